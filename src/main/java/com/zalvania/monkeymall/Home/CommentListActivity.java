/*
 * Shows a paged list of comments for one goods item, fetched with OkHttp and shown in a ListView.
 * onCreate reads the goods id from the launching Intent and a stored token, sets up
 * pull-to-refresh and load-more, then requests page 1. Each gesture resets or advances the shared
 * page counter before calling the same loader. The loader's callbacks parse the JSON reply on
 * OkHttp's worker thread, then switch to the UI thread to replace or extend beanList and to stop
 * the refresh indicators. The inner adapter picks one of seven row layouts by picture count,
 * caches each row's views in a holder, and opens a full-screen image pager at the tapped picture.
 */
package com.zalvania.monkeymall.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.zalvania.monkeymall.Bean.CommentBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.LTRoundImageView;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for its back button. Its static helpers for screen width
 * and dip-to-pixel conversion are used by the inner adapter to size picture rows when they are
 * inflated.
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in onCreate with this activity as its context, and read there only once to get the
     * token. Later token changes made elsewhere are not picked up while this screen stays open.
     */
    public SharedPreferencesUtil preferencesUtil; //存储工具
    /**
     * Gets a new adapter each time a page-1 response arrives. Later pages only notify the existing
     * adapter.
     */
    private ListView listView;
    private RelativeLayout layout_back;
    /**
     * Replaced on every page-1 response. For pages above 1 it is only notified of changes, so it
     * must already exist from an earlier page-1 response by the time a later page arrives.
     */
    private CommentListViewAdapt adapt;
    /**
     * Holds every comment loaded so far across pages, in server order. A new list is created when
     * page is 1 and later pages append to it. It is only modified inside runOnUiThread, so the
     * adapter never sees it change off the UI thread.
     */
    private List<CommentBean> beanList;
    /**
     * The 1-based page number sent as pageNum. onCreate and pull-to-refresh set it to 1, and
     * load-more increments it before the request is sent. The response handler reads it again to
     * decide between replacing and appending, so it must still hold the requested page when the
     * reply arrives.
     */
    private int page;
    private RefreshLayout refreshLayout;
    /**
     * Sent unchanged as the token request header. It is the empty string when nothing is stored
     * under key token in the userInfoFile preferences.
     */
    private String token;
    /**
     * Taken from the launching Intent and concatenated into the query string as is. Java string
     * concatenation turns a missing extra (null) into the literal text null in the URL.
     */
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is initialised before anything else. The inherited helper below is called
        // before the layout is set.
        super.onCreate(savedInstanceState);

        clickWhiteColor();
        // setContentView must come before any findViewById call in this method and in
        // setUpFreshLayout, or those lookups have no view tree to search.
        setContentView(R.layout.activity_comment_list);

        // The token read here is sent with every page request made by this screen, including
        // refreshes and load-more.
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");//获取login存过的token

        // Null when the caller did not put a goodsId extra. Every later request uses this same
        // value.
        goodsId = getIntent().getStringExtra("goodsId");
        listView = (ListView)findViewById(R.id.list_view);
        layout_back = (RelativeLayout)findViewById(R.id.layout_back);
        // The activity itself handles the tap. onClick checks for this view's id and finishes the
        // screen.
        layout_back.setOnClickListener(this);

        // Starts at the first page. The response handler treats page 1 as a full reset that builds
        // a new list and a new adapter.
        page = 1;
        // Must run before the first load. Both response paths call refreshLayout, which is only
        // assigned inside this method.
        setUpFreshLayout();
        // Fires the first request asynchronously. The list stays empty until the page-1 reply is
        // handled on the UI thread.
        loadGoodsListDatas();
    }

    //下拉刷新上拉加载
    private void setUpFreshLayout(){
        // The header handles pull-down and the footer handles pull-up; both use the
        // SmartRefreshLayout classic styles. setEnableHeaderTranslationContent(true) lets the list
        // content move down together with the header while the user drags.
        refreshLayout = (RefreshLayout)findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableHeaderTranslationContent(true);
        // Pull-down resets to page 1, so the response replaces beanList, installs a fresh adapter
        // and ends the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadGoodsListDatas();
                Log.i("i","刷新");
            }
        });
        // Pull-up advances the counter before requesting. For example, after pages 1 and 2 have
        // loaded, this sends pageNum=3, and the reply is appended below the existing rows.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page ++;
                loadGoodsListDatas();
                Log.i("i","加载更多");
            }
        });
    }

    /**
     * Builds a GET request for the current page and hands it to OkHttp. The method returns at
     * once, before the reply arrives, so callers cannot rely on beanList being updated when it
     * returns. All results, including errors, come back through the Callback below.
     */
    private void loadGoodsListDatas() {
        // Example: with goodsId 42 and page 2, the query part is
        // ?goodsId=42&pageNum=2&pageSize=10. The page size of 10 is also the number the success
        // handler compares against to decide whether more pages exist, so the two must change
        // together.
        String url = AllUrl.评论列表+"?goodsId="+goodsId+"&pageNum="+String.valueOf(page)+"&pageSize=10";
        // A new OkHttpClient is created on every call. No client instance or configuration carries
        // over between pages.
        OkHttpClient client = new OkHttpClient();
        // The token goes in a request header named token, not in the query string. The request is
        // a plain GET with no body.
        Request request = new Request.Builder().addHeader("token",token).url(url).get().build();
        Log.i("---i",url);
        // enqueue runs the call on OkHttp's worker threads, so both callbacks run off the UI
        // thread. That is why every view or list change below is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure, such as no network or a timeout. The user gets a short toast,
                // and both indicators are stopped with zero delay.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CommentListActivity.this, "网络失败", Toast.LENGTH_SHORT).show();
                        // Both finish calls are made because this path does not know whether a
                        // pull-down or a pull-up started the request.
                        refreshLayout.finishRefresh(0);
                        refreshLayout.finishLoadMore(0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply without a body is ignored entirely. No toast is shown, and no indicator
                // is stopped.
                if (response.body() != null) {
                    JSONObject json = null;
                    String result = null;
                    try {
                        // Reads the whole body into a string. A read error is routed to onFailure,
                        // so the user sees the same toast and both indicators stop as on a network
                        // failure.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        // The return keeps parsing from running on a null result after the failure
                        // path has already been taken.
                        return;
                    }
                    try {
                        // A body that is not a JSON object, such as an HTML error page, is wrapped
                        // in an IOException and sent down the same failure path.
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    // org.json's optInt returns 0 and optString returns an empty string when the
                    // field is absent. A reply without a code therefore falls into the last branch
                    // and shows an empty toast.
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    // Code 1 means success, and data is expected to be an array of comment
                    // objects. The array is fetched here, on the worker thread, before switching
                    // to the UI thread.
                    if (code == 1) {
                        Log.i("----i",result);
                        // Captured by the Runnable below. It is effectively final, which lets the
                        // anonymous class read it.
                        JSONArray array = json.optJSONArray("data");
                        CommentListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For page 1, a new list object is created rather than clearing
                                // the old one. The old adapter keeps its own list until it is
                                // replaced a few lines below.
                                if (page == 1) {
                                    beanList = new ArrayList<>();
                                }
                                // Each element becomes a CommentBean through its JSONObject
                                // constructor. Items are added in server order after whatever
                                // earlier pages added.
                                for (int i = 0 ; i < array.length(); i+=1) {
                                    JSONObject dic = array.optJSONObject(i);
                                    CommentBean bean = new CommentBean(dic);
                                    beanList.add(bean);
                                }
                                // Page 1 installs a new adapter over the new list and ends the
                                // pull-down. Later pages reuse the adapter, which holds the same
                                // list object as beanList, so appended items show after the notify
                                // call below.
                                if (page == 1) {
                                    adapt = new CommentListViewAdapt(beanList);
                                    listView.setAdapter(adapt);
                                    refreshLayout.finishRefresh(0);
                                }else {
                                    // A short page is taken as the last one. For example, page 3
                                    // returning 4 items switches the footer to its no-more-data
                                    // state. A full page of 10 keeps load-more available. If the
                                    // total is a multiple of 10, the next pull-up gets 0 items,
                                    // which also counts as short.
                                    if (array.length() < 10) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }else {
                                        refreshLayout.finishLoadMore(0);
                                    }
                                }
                                // Runs for both branches. For page 1 it directly follows
                                // setAdapter on the same adapter.
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else if (code == 401) {
                        // Code 401 opens LoginActivity straight from the worker-thread callback.
                        // The list is not changed.
                        Intent intent = new Intent();
                        intent.setClass(CommentListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else {
                        // Any other code shows the server's message text and stops both
                        // indicators, as on a network failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommentListActivity.this, message, Toast.LENGTH_SHORT).show();
                                refreshLayout.finishRefresh(0);
                                refreshLayout.finishLoadMore(0);
                            }
                        });
                    }
                }
            }
        });
    }

    //评论列表适配器，按图片数量区分布局
    class CommentListViewAdapt extends BaseAdapter {

        /**
         * Built from the activity with beanList itself, not a copy. Items appended to beanList on
         * later pages are therefore seen here without a new adapter.
         */
        List<CommentBean> list;
        public CommentListViewAdapt(List<CommentBean> mlist) {
            super();
            // Keeps the reference as given. Every count, item and row reads this one list.
            list = mlist;
        }

        @Override
        public int getCount() {
            // Counts every loaded comment across all pages fetched since the last refresh.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the CommentBean at that position. Positions come from ListView and lie
            // within getCount().
            return list.get(i);
        }

        /**
         * Row type constants, indexed by picture count. Values must stay within 0 to 6, because
         * ListView uses them as indexes into recycle bins sized by getViewTypeCount.
         */
        public static final int TYPE_0 = 0 ; //无图
        public static final int TYPE_1 = 1; //1张
        public static final int TYPE_2 = 2;//2张
        public static final int TYPE_3 = 3;//3张
        public static final int TYPE_4 = 4;//4张
        public static final int TYPE_5 = 5;//5张
        public static final int TYPE_6 = 6;//6张及以上
        @Override
        public int getViewTypeCount() {
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            // Tests thresholds from the largest down, so the first match wins. For example, 3
            // pictures fail >5, >4 and >3, then match >2 and give TYPE_3. 8 pictures give TYPE_6,
            // and an empty storages list gives TYPE_0. getStorages() must not return null, since
            // size() is called on it directly.
            CommentBean dic = list.get(position);
            if (dic.getStorages().size() > 5) {
                return TYPE_6;
            }else if (dic.getStorages().size() > 4) {
                return TYPE_5;
            }else if (dic.getStorages().size() > 3) {
                return TYPE_4;
            }else if (dic.getStorages().size() > 2) {
                return TYPE_3;
            }else if (dic.getStorages().size() > 1) {
                return TYPE_2;
            }else if (dic.getStorages().size() > 0) {
                return TYPE_1;
            }else {
                return TYPE_0;
            }
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id. Ids are not stable across a refresh that rebuilds
            // the list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // One comment drives the whole row. The same object feeds the type switch, the picture
            // URLs and every field set below.
            final CommentBean dic = list.get(i);
            ViewHolder0 holder_0 ;
            ViewHolder1 holder_1 ;
            ViewHolder2 holder_2 ;
            ViewHolder3 holder_3 ;
            ViewHolder4 holder_4 ;
            ViewHolder5 holder_5 ;
            ViewHolder6 holder_6 ;
            // Collects every picture URL of this comment in order, including any beyond the sixth
            // that the largest grid cannot show. The full list goes to the pager. A new list is
            // made on each call and captured by the click listeners set below, so each listener
            // sees this comment's pictures.
            final List<String> picUrlList = new ArrayList<>();
            for (int a = 0 ; a < dic.getStorages().size() ; a+=1) {
                picUrlList.add(dic.getStorages().get(a).getUrl());
            }
            // Calls getItemViewType again with the same position, so the branch always agrees with
            // the type ListView used to choose convertView.
            switch (getItemViewType(i)) {
            case TYPE_0: {
                if (view == null) {
                    // Inflated without a parent, so root layout params from the XML are not
                    // applied to the row itself.
                    view = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.item_comment_0, null);
                    // A new holder is made only for a freshly inflated row. A recycled row reuses
                    // the holder stored in its tag.
                    holder_0 = new ViewHolder0();

                    holder_0.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_reply);
                    holder_0.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

                    holder_0.tv_user = (TextView) view.findViewById(R.id.tv_user);
                    holder_0.iv_user = (LTRoundImageView) view.findViewById(R.id.iv_user);
                    holder_0.tv_title = (TextView) view.findViewById(R.id.tv_title);

                    holder_0.iv_star_0 =  (ImageView) view.findViewById(R.id.iv_star_0);
                    holder_0.iv_star_1 =  (ImageView) view.findViewById(R.id.iv_star_1);
                    holder_0.iv_star_2 =  (ImageView) view.findViewById(R.id.iv_star_2);
                    holder_0.iv_star_3 =  (ImageView) view.findViewById(R.id.iv_star_3);
                    holder_0.iv_star_4 =  (ImageView) view.findViewById(R.id.iv_star_4);

                    // Storing the holder as the tag lets a recycled row skip all of the
                    // findViewById calls above.
                    view.setTag(holder_0);

                } else {
                    // The cast is sound because a view of this type was tagged with a ViewHolder0
                    // when it was inflated.
                    holder_0 = (ViewHolder0) view.getTag();
                }

                // A comment without a user gets a blank name. The avatar is loaded only when a URL
                // is present, with erro_pic shown if Picasso cannot load it.
                if (dic.getUser() == null) {
                    holder_0.tv_user.setText("");
                }else {
                    holder_0.tv_user.setText(dic.getUser().getNickName());
                    if (dic.getUser().getHeadImageUrl() != null) {
                        Picasso.with(CommentListActivity.this)
                                .load(dic.getUser().getHeadImageUrl())
                                .error(R.mipmap.erro_pic)
                                .into(holder_0.iv_user);
                    }
                }

                // Sets the comment text on every bind, replacing text left over from a recycled
                // row.
                holder_0.tv_title.setText(dic.getContent());
                // Lights the first N of five stars for scores 1 to 4, using comment_star_1 for lit
                // and comment_star_0 for unlit. Any other score, including 5, 0 or a negative
                // value, falls into the else branch and lights all five. Every branch sets all
                // five views, because a recycled row may still show another comment's rating.
                if (dic.getGoodsScore() == 1) {
                    holder_0.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_1.setImageResource(R.mipmap.comment_star_0);
                    holder_0.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_0.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_0.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 2) {
                    holder_0.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_0.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_0.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 3) {
                    holder_0.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_0.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 4) {
                    holder_0.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else {
                    holder_0.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_0.iv_star_4.setImageResource(R.mipmap.comment_star_1);
                }

                // A positive reply id shows the reply box, with the reply content after a fixed
                // shop label. getReply() must be non-null whenever getReplyId() is above 0.
                // Otherwise the box is hidden and its text cleared, so a recycled row never keeps
                // an old reply.
                if (dic.getReplyId()>0) {
                    holder_0.layout_reply.setVisibility(View.VISIBLE);
                    holder_0.tv_reply.setText("星河商家："+dic.getReply().getContent());
                }else {
                    holder_0.layout_reply.setVisibility(View.GONE);
                    holder_0.tv_reply.setText("");
                }
                break;
            }
            // Exactly one picture: a single image in layout_pic_top, plus the same name, avatar,
            // stars and reply fields as the no-picture row.
            case TYPE_1: {
                if (view == null) {
                    view = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.item_comment_1, null);
                    holder_1 = new ViewHolder1();

                    // Only the container of the single image is resized. The image view inside it
                    // is sized by the XML.
                    holder_1.layout_pic_top = (LinearLayout) view.findViewById(R.id.layout_pic_top);

                    holder_1.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_reply);
                    holder_1.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

                    holder_1.tv_user = (TextView) view.findViewById(R.id.tv_user);
                    holder_1.iv_user = (LTRoundImageView) view.findViewById(R.id.iv_user);
                    holder_1.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    holder_1.iv_pic_0 = (ImageView) view.findViewById(R.id.iv_pic_0);

                    holder_1.iv_star_0 =  (ImageView) view.findViewById(R.id.iv_star_0);
                    holder_1.iv_star_1 =  (ImageView) view.findViewById(R.id.iv_star_1);
                    holder_1.iv_star_2 =  (ImageView) view.findViewById(R.id.iv_star_2);
                    holder_1.iv_star_3 =  (ImageView) view.findViewById(R.id.iv_star_3);
                    holder_1.iv_star_4 =  (ImageView) view.findViewById(R.id.iv_star_4);

                    // Sizes the picture area from the screen width: half of what remains after two
                    // 20dp side margins and one 5dp gap, plus 50dp. On a 1080px screen at density
                    // 3 this is 60px margins and a 15px gap, so (1080-120-15)/2 = 472, plus 150
                    // gives 622px for both width and height. It is computed only when the row is
                    // inflated.
                    int margin_left_right = dip2px(CommentListActivity.this,20);
                    int minWidth = dip2px(CommentListActivity.this,5);
                    int moreH =  dip2px(CommentListActivity.this,50);
                    int pwidth = (getScreenWidth(CommentListActivity.this)-margin_left_right*2-minWidth)/2;
                    int pheigh = pwidth + moreH;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder_1.layout_pic_top.getLayoutParams();
                    layoutParams.width = pheigh;
                    layoutParams.height = pheigh;
                    holder_1.layout_pic_top.setLayoutParams(layoutParams);

                    // The tag is set after the resize, so recycled rows keep the size computed
                    // here and skip the calculation.
                    view.setTag(holder_1);

                } else {
                    holder_1 = (ViewHolder1) view.getTag();
                }

                // Loads the only picture. If the load fails, the launcher background drawable is
                // shown instead.
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(0).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_1.iv_pic_0);
                // Opens the image pager at index 0 with the comment's full URL list. The listener
                // is replaced on every bind, so it always points at the current comment's
                // pictures.
                holder_1.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast to ArrayList is valid because picUrlList was created as one.
                        // The config turns the page-number display on and downloading off, and
                        // uses erro_pic as the placeholder.
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(0)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });

                // The comment text is set before the user fields. The order has no effect, because
                // each call touches a different view.
                holder_1.tv_title.setText(dic.getContent());
                // Both the user and its nickname are checked, so a user without a nickname also
                // shows an empty name.
                if (dic.getUser() != null && dic.getUser().getNickName() != null) {
                    holder_1.tv_user.setText(dic.getUser().getNickName());
                }else{
                    holder_1.tv_user.setText("");
                }
                // The avatar load is skipped when there is no user or no URL. When it runs,
                // erro_pic is shown if the load fails.
                if (dic.getUser() != null && dic.getUser().getHeadImageUrl() != null) {
                    Picasso.with(CommentListActivity.this)
                            .load(dic.getUser().getHeadImageUrl())
                            .error(R.mipmap.erro_pic)
                            .into(holder_1.iv_user);
                }

                // Uses the same score-to-stars mapping as the no-picture row: scores 1 to 4 light
                // that many stars, and any other score lights all five.
                if (dic.getGoodsScore() == 1) {
                    holder_1.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_1.setImageResource(R.mipmap.comment_star_0);
                    holder_1.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_1.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_1.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 2) {
                    holder_1.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_1.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_1.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 3) {
                    holder_1.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_1.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 4) {
                    holder_1.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else {
                    holder_1.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_1.iv_star_4.setImageResource(R.mipmap.comment_star_1);
                }

                // Shows the reply box, with the fixed shop label before the content, when the
                // reply id is positive. Otherwise it hides the box and clears its text.
                if (dic.getReplyId()>0) {
                    holder_1.layout_reply.setVisibility(View.VISIBLE);
                    holder_1.tv_reply.setText("星河商家："+dic.getReply().getContent());
                }else {
                    holder_1.layout_reply.setVisibility(View.GONE);
                    holder_1.tv_reply.setText("");
                }
                break;
            }
            // Exactly two pictures, side by side in layout_pic_top.
            case TYPE_2: {
                if (view == null) {
                    view = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.item_comment_2, null);
                    holder_2 = new ViewHolder2();

                    holder_2.layout_pic_top = (LinearLayout) view.findViewById(R.id.layout_pic_top);

                    holder_2.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_reply);
                    holder_2.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

                    holder_2.tv_user = (TextView) view.findViewById(R.id.tv_user);
                    holder_2.iv_user = (LTRoundImageView) view.findViewById(R.id.iv_user);
                    holder_2.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    holder_2.iv_pic_0 = (ImageView) view.findViewById(R.id.iv_pic_0);
                    holder_2.iv_pic_1 = (ImageView) view.findViewById(R.id.iv_pic_1);

                    holder_2.iv_star_0 =  (ImageView) view.findViewById(R.id.iv_star_0);
                    holder_2.iv_star_1 =  (ImageView) view.findViewById(R.id.iv_star_1);
                    holder_2.iv_star_2 =  (ImageView) view.findViewById(R.id.iv_star_2);
                    holder_2.iv_star_3 =  (ImageView) view.findViewById(R.id.iv_star_3);
                    holder_2.iv_star_4 =  (ImageView) view.findViewById(R.id.iv_star_4);

                    // Two square cells per row: each side is half of what remains after two 20dp
                    // margins and one 5dp gap. On a 1080px screen at density 3 this is
                    // (1080-120-15)/2 = 472px. Only the container height is set; its width comes
                    // from the XML.
                    int margin_left_right = dip2px(CommentListActivity.this,20);
                    int minWidth = dip2px(CommentListActivity.this,5);
                    int pwidth = (getScreenWidth(CommentListActivity.this)-margin_left_right*2-minWidth)/2;
                    int pheigh =  pwidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder_2.layout_pic_top.getLayoutParams();
                    layoutParams.height = pheigh;
                    holder_2.layout_pic_top.setLayoutParams(layoutParams);

                    view.setTag(holder_2);

                } else {
                    holder_2 = (ViewHolder2) view.getTag();
                }

                // Indexes 0 and 1 exist because this branch is chosen only for exactly two
                // pictures.
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(0).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_2.iv_pic_0);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(1).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_2.iv_pic_1);

                // Tapping the first cell opens the pager at position 0 of the full URL list.
                holder_2.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(0)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                // Tapping the second cell opens the pager at position 1, so the pager starts on
                // the picture that was tapped.
                holder_2.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(1)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });

                // From here on, the text, user, stars and reply fields are bound exactly as in the
                // one-picture row.
                holder_2.tv_title.setText(dic.getContent());
                // A missing user or nickname gives an empty name, so a recycled row does not show
                // the previous commenter.
                if (dic.getUser() != null && dic.getUser().getNickName() != null) {
                    holder_2.tv_user.setText(dic.getUser().getNickName());
                }else{
                    holder_2.tv_user.setText("");
                }
                if (dic.getUser() != null && dic.getUser().getHeadImageUrl() != null) {
                    Picasso.with(CommentListActivity.this)
                            .load(dic.getUser().getHeadImageUrl())
                            .error(R.mipmap.erro_pic)
                            .into(holder_2.iv_user);
                }

                // Stars follow the shared mapping: scores 1 to 4 light that many, and any other
                // value lights all five.
                if (dic.getGoodsScore() == 1) {
                    holder_2.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_1.setImageResource(R.mipmap.comment_star_0);
                    holder_2.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_2.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_2.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 2) {
                    holder_2.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_2.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_2.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 3) {
                    holder_2.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_2.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 4) {
                    holder_2.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else {
                    holder_2.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_2.iv_star_4.setImageResource(R.mipmap.comment_star_1);
                }

                // Reply box handling matches the other row types: visible with the labelled
                // content for a positive reply id, otherwise hidden and cleared.
                if (dic.getReplyId()>0) {
                    holder_2.layout_reply.setVisibility(View.VISIBLE);
                    holder_2.tv_reply.setText("星河商家："+dic.getReply().getContent());
                }else {
                    holder_2.layout_reply.setVisibility(View.GONE);
                    holder_2.tv_reply.setText("");
                }
                break;
            }
            // Exactly three pictures, in one row of three cells.
            case TYPE_3: {
                if (view == null) {
                    view = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.item_comment_3, null);
                    holder_3 = new ViewHolder3();

                    holder_3.layout_pic_top = (LinearLayout) view.findViewById(R.id.layout_pic_top);

                    holder_3.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_reply);
                    holder_3.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

                    holder_3.tv_user = (TextView) view.findViewById(R.id.tv_user);
                    holder_3.iv_user = (LTRoundImageView) view.findViewById(R.id.iv_user);
                    holder_3.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    holder_3.iv_pic_0 = (ImageView) view.findViewById(R.id.iv_pic_0);
                    holder_3.iv_pic_1 = (ImageView) view.findViewById(R.id.iv_pic_1);
                    holder_3.iv_pic_2 = (ImageView) view.findViewById(R.id.iv_pic_2);

                    holder_3.iv_star_0 =  (ImageView) view.findViewById(R.id.iv_star_0);
                    holder_3.iv_star_1 =  (ImageView) view.findViewById(R.id.iv_star_1);
                    holder_3.iv_star_2 =  (ImageView) view.findViewById(R.id.iv_star_2);
                    holder_3.iv_star_3 =  (ImageView) view.findViewById(R.id.iv_star_3);
                    holder_3.iv_star_4 =  (ImageView) view.findViewById(R.id.iv_star_4);

                    int margin_left_right = dip2px(CommentListActivity.this,20);
                    int minWidth = dip2px(CommentListActivity.this,5);
                    // Three cells with two 5dp gaps. On a 1080px screen at density 3 this is
                    // (1080-120-30)/3 = 310px, used as the container height so the cells come out
                    // square.
                    int pwidth = (getScreenWidth(CommentListActivity.this)-margin_left_right*2-2*minWidth)/3;
                    int pheigh =  pwidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder_3.layout_pic_top.getLayoutParams();
                    layoutParams.height = pheigh;
                    holder_3.layout_pic_top.setLayoutParams(layoutParams);

                    view.setTag(holder_3);

                } else {
                    holder_3 = (ViewHolder3) view.getTag();
                }

                // Indexes 0 to 2 exist because this branch runs only for exactly three pictures.
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(0).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_3.iv_pic_0);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(1).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_3.iv_pic_1);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(2).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_3.iv_pic_2);

                // Each cell's listener passes its own index as the start position, over the same
                // shared URL list.
                holder_3.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(0)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                // Opens the pager on the second picture.
                holder_3.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(1)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                // Opens the pager on the third picture, the last one for this row type.
                holder_3.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(2)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });

                // Text, name and avatar binding matches the other picture rows.
                holder_3.tv_title.setText(dic.getContent());
                if (dic.getUser() != null && dic.getUser().getNickName() != null) {
                    holder_3.tv_user.setText(dic.getUser().getNickName());
                }else{
                    holder_3.tv_user.setText("");
                }
                if (dic.getUser() != null && dic.getUser().getHeadImageUrl() != null) {
                    Picasso.with(CommentListActivity.this)
                            .load(dic.getUser().getHeadImageUrl())
                            .error(R.mipmap.erro_pic)
                            .into(holder_3.iv_user);
                }

                // Same star mapping. Each branch sets all five stars because the row may be
                // recycled.
                if (dic.getGoodsScore() == 1) {
                    holder_3.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_1.setImageResource(R.mipmap.comment_star_0);
                    holder_3.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_3.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_3.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 2) {
                    holder_3.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_3.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_3.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 3) {
                    holder_3.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_3.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 4) {
                    holder_3.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else {
                    holder_3.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_3.iv_star_4.setImageResource(R.mipmap.comment_star_1);
                }

                // Same reply rule. getReply() must be present whenever the reply id is positive.
                if (dic.getReplyId()>0) {
                    holder_3.layout_reply.setVisibility(View.VISIBLE);
                    holder_3.tv_reply.setText("星河商家："+dic.getReply().getContent());
                }else {
                    holder_3.layout_reply.setVisibility(View.GONE);
                    holder_3.tv_reply.setText("");
                }
                break;
            }
            // Exactly four pictures, laid out in two containers: layout_pic_top and
            // layout_pic_bottom.
            case TYPE_4: {
                if (view == null) {
                    view = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.item_comment_4, null);
                    holder_4 = new ViewHolder4();

                    holder_4.layout_pic_top = (LinearLayout) view.findViewById(R.id.layout_pic_top);
                    holder_4.layout_pic_bottom = (LinearLayout) view.findViewById(R.id.layout_pic_bottom);

                    holder_4.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_reply);
                    holder_4.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

                    holder_4.tv_user = (TextView) view.findViewById(R.id.tv_user);
                    holder_4.iv_user = (LTRoundImageView) view.findViewById(R.id.iv_user);
                    holder_4.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    holder_4.iv_pic_0 = (ImageView) view.findViewById(R.id.iv_pic_0);
                    holder_4.iv_pic_1 = (ImageView) view.findViewById(R.id.iv_pic_1);
                    holder_4.iv_pic_2 = (ImageView) view.findViewById(R.id.iv_pic_2);
                    holder_4.iv_pic_3 = (ImageView) view.findViewById(R.id.iv_pic_3);

                    holder_4.iv_star_0 =  (ImageView) view.findViewById(R.id.iv_star_0);
                    holder_4.iv_star_1 =  (ImageView) view.findViewById(R.id.iv_star_1);
                    holder_4.iv_star_2 =  (ImageView) view.findViewById(R.id.iv_star_2);
                    holder_4.iv_star_3 =  (ImageView) view.findViewById(R.id.iv_star_3);
                    holder_4.iv_star_4 =  (ImageView) view.findViewById(R.id.iv_star_4);

                    // Both rows get the three-column cell height computed here. On a 1080px screen
                    // at density 3 that is (1080-120-30)/3 = 310px each.
                    int margin_left_right = dip2px(CommentListActivity.this,20);
                    int minWidth = dip2px(CommentListActivity.this,5);
                    int pwidth = (getScreenWidth(CommentListActivity.this)-margin_left_right*2-2*minWidth)/3;
                    int pheigh =  pwidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder_4.layout_pic_top.getLayoutParams();
                    layoutParams.height = pheigh;
                    holder_4.layout_pic_top.setLayoutParams(layoutParams);
                    // The bottom container gets the same height, so both rows of cells match.
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder_4.layout_pic_bottom.getLayoutParams();
                    layoutParams1.height = pheigh;
                    holder_4.layout_pic_bottom.setLayoutParams(layoutParams1);

                    view.setTag(holder_4);

                } else {
                    holder_4 = (ViewHolder4) view.getTag();
                }

                // Indexes 0 to 3 exist because this branch is chosen only for exactly four
                // pictures.
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(0).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_4.iv_pic_0);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(1).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_4.iv_pic_1);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(2).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_4.iv_pic_2);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(3).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_4.iv_pic_3);

                // Picture taps open the pager at the tapped index over the full list, as in the
                // smaller grids.
                holder_4.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(0)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_4.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(1)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_4.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(2)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                // The fourth cell opens the pager at position 3.
                holder_4.iv_pic_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(3)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });

                // Bound the same way as the other picture rows.
                holder_4.tv_title.setText(dic.getContent());
                if (dic.getUser() != null && dic.getUser().getNickName() != null) {
                    holder_4.tv_user.setText(dic.getUser().getNickName());
                }else{
                    holder_4.tv_user.setText("");
                }
                if (dic.getUser() != null && dic.getUser().getHeadImageUrl() != null) {
                    Picasso.with(CommentListActivity.this)
                            .load(dic.getUser().getHeadImageUrl())
                            .error(R.mipmap.erro_pic)
                            .into(holder_4.iv_user);
                }

                // Same score-to-stars mapping as every other row type.
                if (dic.getGoodsScore() == 1) {
                    holder_4.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_1.setImageResource(R.mipmap.comment_star_0);
                    holder_4.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_4.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_4.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 2) {
                    holder_4.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_4.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_4.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 3) {
                    holder_4.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_4.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 4) {
                    holder_4.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else {
                    holder_4.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_4.iv_star_4.setImageResource(R.mipmap.comment_star_1);
                }

                // Same reply box rule as every other row type.
                if (dic.getReplyId()>0) {
                    holder_4.layout_reply.setVisibility(View.VISIBLE);
                    holder_4.tv_reply.setText("星河商家："+dic.getReply().getContent());
                }else {
                    holder_4.layout_reply.setVisibility(View.GONE);
                    holder_4.tv_reply.setText("");
                }
                break;
            }
            // Exactly five pictures, split across the top and bottom containers.
            case TYPE_5: {
                if (view == null) {
                    view = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.item_comment_5, null);
                    holder_5 = new ViewHolder5();

                    holder_5.layout_pic_top = (LinearLayout) view.findViewById(R.id.layout_pic_top);
                    holder_5.layout_pic_bottom = (LinearLayout) view.findViewById(R.id.layout_pic_bottom);

                    holder_5.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_reply);
                    holder_5.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

                    holder_5.tv_user = (TextView) view.findViewById(R.id.tv_user);
                    holder_5.iv_user = (LTRoundImageView) view.findViewById(R.id.iv_user);
                    holder_5.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    holder_5.iv_pic_0 = (ImageView) view.findViewById(R.id.iv_pic_0);
                    holder_5.iv_pic_1 = (ImageView) view.findViewById(R.id.iv_pic_1);
                    holder_5.iv_pic_2 = (ImageView) view.findViewById(R.id.iv_pic_2);
                    holder_5.iv_pic_3 = (ImageView) view.findViewById(R.id.iv_pic_3);
                    holder_5.iv_pic_4 = (ImageView) view.findViewById(R.id.iv_pic_4);

                    holder_5.iv_star_0 =  (ImageView) view.findViewById(R.id.iv_star_0);
                    holder_5.iv_star_1 =  (ImageView) view.findViewById(R.id.iv_star_1);
                    holder_5.iv_star_2 =  (ImageView) view.findViewById(R.id.iv_star_2);
                    holder_5.iv_star_3 =  (ImageView) view.findViewById(R.id.iv_star_3);
                    holder_5.iv_star_4 =  (ImageView) view.findViewById(R.id.iv_star_4);

                    // Cell height uses the same three-column formula: 310px on a 1080px screen at
                    // density 3.
                    int margin_left_right = dip2px(CommentListActivity.this,20);
                    int minWidth = dip2px(CommentListActivity.this,5);
                    int pwidth = (getScreenWidth(CommentListActivity.this)-margin_left_right*2-2*minWidth)/3;
                    int pheigh =  pwidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder_5.layout_pic_top.getLayoutParams();
                    layoutParams.height = pheigh;
                    holder_5.layout_pic_top.setLayoutParams(layoutParams);
                    // The bottom row is given the same height as the top row.
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder_5.layout_pic_bottom.getLayoutParams();
                    layoutParams1.height = pheigh;
                    holder_5.layout_pic_bottom.setLayoutParams(layoutParams1);

                    view.setTag(holder_5);

                } else {
                    holder_5 = (ViewHolder5) view.getTag();
                }

                // Indexes 0 to 4 exist because this branch runs only for exactly five pictures.
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(0).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_5.iv_pic_0);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(1).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_5.iv_pic_1);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(2).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_5.iv_pic_2);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(3).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_5.iv_pic_3);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(4).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_5.iv_pic_4);

                // Each of the five listeners starts the pager at its own index.
                holder_5.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(0)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_5.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(1)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_5.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(2)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_5.iv_pic_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(3)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                // The fifth cell opens the pager at position 4.
                holder_5.iv_pic_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(4)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });

                // Text, user and avatar binding as in the other picture rows.
                holder_5.tv_title.setText(dic.getContent());
                if (dic.getUser() != null && dic.getUser().getNickName() != null) {
                    holder_5.tv_user.setText(dic.getUser().getNickName());
                }else{
                    holder_5.tv_user.setText("");
                }
                if (dic.getUser() != null && dic.getUser().getHeadImageUrl() != null) {
                    Picasso.with(CommentListActivity.this)
                            .load(dic.getUser().getHeadImageUrl())
                            .error(R.mipmap.erro_pic)
                            .into(holder_5.iv_user);
                }

                // Same star mapping: scores 1 to 4 light that many stars, and anything else lights
                // all five.
                if (dic.getGoodsScore() == 1) {
                    holder_5.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_1.setImageResource(R.mipmap.comment_star_0);
                    holder_5.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_5.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_5.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 2) {
                    holder_5.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_5.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_5.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 3) {
                    holder_5.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_5.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 4) {
                    holder_5.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else {
                    holder_5.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_5.iv_star_4.setImageResource(R.mipmap.comment_star_1);
                }

                // Same reply box rule as the other row types.
                if (dic.getReplyId()>0) {
                    holder_5.layout_reply.setVisibility(View.VISIBLE);
                    holder_5.tv_reply.setText("星河商家："+dic.getReply().getContent());
                }else {
                    holder_5.layout_reply.setVisibility(View.GONE);
                    holder_5.tv_reply.setText("");
                }
                break;
            }
            // Six or more pictures. Only six cells exist, so a comment with eight pictures also
            // lands here.
            case TYPE_6: {
                if (view == null) {
                    view = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.item_comment_6, null);
                    holder_6 = new ViewHolder6();

                    holder_6.layout_pic_top = (LinearLayout) view.findViewById(R.id.layout_pic_top);
                    holder_6.layout_pic_bottom = (LinearLayout) view.findViewById(R.id.layout_pic_bottom);

                    holder_6.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_reply);
                    holder_6.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

                    holder_6.tv_user = (TextView) view.findViewById(R.id.tv_user);
                    holder_6.iv_user = (LTRoundImageView) view.findViewById(R.id.iv_user);
                    holder_6.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    holder_6.iv_pic_0 = (ImageView) view.findViewById(R.id.iv_pic_0);
                    holder_6.iv_pic_1 = (ImageView) view.findViewById(R.id.iv_pic_1);
                    holder_6.iv_pic_2 = (ImageView) view.findViewById(R.id.iv_pic_2);
                    holder_6.iv_pic_3 = (ImageView) view.findViewById(R.id.iv_pic_3);
                    holder_6.iv_pic_4 = (ImageView) view.findViewById(R.id.iv_pic_4);
                    holder_6.iv_pic_5 = (ImageView) view.findViewById(R.id.iv_pic_5);

                    holder_6.iv_star_0 =  (ImageView) view.findViewById(R.id.iv_star_0);
                    holder_6.iv_star_1 =  (ImageView) view.findViewById(R.id.iv_star_1);
                    holder_6.iv_star_2 =  (ImageView) view.findViewById(R.id.iv_star_2);
                    holder_6.iv_star_3 =  (ImageView) view.findViewById(R.id.iv_star_3);
                    holder_6.iv_star_4 =  (ImageView) view.findViewById(R.id.iv_star_4);

                    // Same three-column cell height, applied to both containers.
                    int margin_left_right = dip2px(CommentListActivity.this,20);
                    int minWidth = dip2px(CommentListActivity.this,5);
                    int pwidth = (getScreenWidth(CommentListActivity.this)-margin_left_right*2-2*minWidth)/3;
                    int pheigh =  pwidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder_6.layout_pic_top.getLayoutParams();
                    layoutParams.height = pheigh;
                    holder_6.layout_pic_top.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder_6.layout_pic_bottom.getLayoutParams();
                    layoutParams1.height = pheigh;
                    holder_6.layout_pic_bottom.setLayoutParams(layoutParams1);

                    view.setTag(holder_6);

                } else {
                    holder_6 = (ViewHolder6) view.getTag();
                }

                // Only the first six URLs are drawn into cells. picUrlList still holds all of
                // them, so the pager receives the complete list.
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(0).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_6.iv_pic_0);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(1).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_6.iv_pic_1);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(2).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_6.iv_pic_2);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(3).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_6.iv_pic_3);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(4).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_6.iv_pic_4);
                Picasso.with(CommentListActivity.this)
                        .load(dic.getStorages().get(5).getUrl())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder_6.iv_pic_5);

                // Each of the six listeners opens the pager at its own index.
                holder_6.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(0)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_6.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(1)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_6.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(2)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_6.iv_pic_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(3)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                holder_6.iv_pic_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(4)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });
                // The sixth cell opens the pager at position 5. Any pictures after it are only
                // reachable inside the pager.
                holder_6.iv_pic_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig config = new PictureConfig.Builder()
                                .setListData((ArrayList<String>) picUrlList)
                                .setPosition(5)
                                .setDownloadPath("pictureviewer")
                                .setIsShowNumber(true)
                                .needDownload(false)
                                .setPlacrHolder(R.mipmap.erro_pic)
                                .build();
                        ImagePagerActivity.startActivity(CommentListActivity.this, config);
                    }
                });

                // Bound the same way as the other picture rows.
                holder_6.tv_title.setText(dic.getContent());
                if (dic.getUser() != null && dic.getUser().getNickName() != null) {
                    holder_6.tv_user.setText(dic.getUser().getNickName());
                }else{
                    holder_6.tv_user.setText("");
                }
                if (dic.getUser() != null && dic.getUser().getHeadImageUrl() != null) {
                    Picasso.with(CommentListActivity.this)
                            .load(dic.getUser().getHeadImageUrl())
                            .error(R.mipmap.erro_pic)
                            .into(holder_6.iv_user);
                }

                // Same star mapping. All five views are set on every bind.
                if (dic.getGoodsScore() == 1) {
                    holder_6.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_1.setImageResource(R.mipmap.comment_star_0);
                    holder_6.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_6.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_6.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 2) {
                    holder_6.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_2.setImageResource(R.mipmap.comment_star_0);
                    holder_6.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_6.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 3) {
                    holder_6.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_3.setImageResource(R.mipmap.comment_star_0);
                    holder_6.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else if (dic.getGoodsScore() == 4) {
                    holder_6.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_4.setImageResource(R.mipmap.comment_star_0);
                }else {
                    holder_6.iv_star_0.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_1.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_2.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_3.setImageResource(R.mipmap.comment_star_1);
                    holder_6.iv_star_4.setImageResource(R.mipmap.comment_star_1);
                }

                // Same reply box rule as the other row types.
                if (dic.getReplyId()>0) {
                    holder_6.layout_reply.setVisibility(View.VISIBLE);
                    holder_6.tv_reply.setText("星河商家："+dic.getReply().getContent());
                }else {
                    holder_6.layout_reply.setVisibility(View.GONE);
                    holder_6.tv_reply.setText("");
                }
                break;
            }
            // getItemViewType only returns values from 0 to 6, so this branch is not reached.
            default: break;
            }
            // Returns the freshly inflated or recycled row, now bound to this comment.
            return view;
        }

        /**
         * Views of a row without pictures, looked up once at inflation and kept as the row's tag.
         */
        class ViewHolder0 {
                RelativeLayout layout_reply;
                TextView tv_reply;
                TextView tv_user;
                LTRoundImageView iv_user;
                TextView tv_title;
                ImageView iv_star_0;
                ImageView iv_star_1;
                ImageView iv_star_2;
                ImageView iv_star_3;
                ImageView iv_star_4;
        }

        /**
         * Adds the single picture view and the layout_pic_top container that is resized at
         * inflation.
         */
        class ViewHolder1 {
                LinearLayout layout_pic_top;
                RelativeLayout layout_reply;
                TextView tv_reply;
                TextView tv_user;
                LTRoundImageView iv_user;
                TextView tv_title;
                ImageView iv_pic_0;
                ImageView iv_star_0;
                ImageView iv_star_1;
                ImageView iv_star_2;
                ImageView iv_star_3;
                ImageView iv_star_4;
        }

        /**
         * Holds two picture views in one row container, whose height is set once at inflation.
         */
        class ViewHolder2 {
            LinearLayout layout_pic_top;
            RelativeLayout layout_reply;
            TextView tv_reply;
            TextView tv_user;
            LTRoundImageView iv_user;
            TextView tv_title;
            ImageView iv_pic_0;
            ImageView iv_pic_1;
            ImageView iv_star_0;
            ImageView iv_star_1;
            ImageView iv_star_2;
            ImageView iv_star_3;
            ImageView iv_star_4;
        }

        /**
         * Holds three picture views in one row container, sized with the three-column height.
         */
        class ViewHolder3 {
            LinearLayout layout_pic_top;
            RelativeLayout layout_reply;
            TextView tv_reply;
            TextView tv_user;
            LTRoundImageView iv_user;
            TextView tv_title;
            ImageView iv_pic_0;
            ImageView iv_pic_1;
            ImageView iv_pic_2;
            ImageView iv_star_0;
            ImageView iv_star_1;
            ImageView iv_star_2;
            ImageView iv_star_3;
            ImageView iv_star_4;
        }

        /**
         * Holds four picture views across the top and bottom containers, both sized at inflation.
         */
        class ViewHolder4 {
            LinearLayout layout_pic_top;
            LinearLayout layout_pic_bottom;
            RelativeLayout layout_reply;
            TextView tv_reply;
            TextView tv_user;
            LTRoundImageView iv_user;
            TextView tv_title;
            ImageView iv_pic_0;
            ImageView iv_pic_1;
            ImageView iv_pic_2;
            ImageView iv_pic_3;
            ImageView iv_star_0;
            ImageView iv_star_1;
            ImageView iv_star_2;
            ImageView iv_star_3;
            ImageView iv_star_4;
        }

        /**
         * Holds five picture views across two containers of equal height.
         */
        class ViewHolder5 {
            LinearLayout layout_pic_top;
            LinearLayout layout_pic_bottom;
            RelativeLayout layout_reply;
            TextView tv_reply;
            TextView tv_user;
            LTRoundImageView iv_user;
            TextView tv_title;
            ImageView iv_pic_0;
            ImageView iv_pic_1;
            ImageView iv_pic_2;
            ImageView iv_pic_3;
            ImageView iv_pic_4;
            ImageView iv_star_0;
            ImageView iv_star_1;
            ImageView iv_star_2;
            ImageView iv_star_3;
            ImageView iv_star_4;
        }

        /**
         * Holds six picture views, the most any row shows. Longer picture lists are only reachable
         * through the pager.
         */
        class ViewHolder6 {
            LinearLayout layout_pic_top;
            LinearLayout layout_pic_bottom;
            RelativeLayout layout_reply;
            TextView tv_reply;
            TextView tv_user;
            LTRoundImageView iv_user;
            TextView tv_title;
            ImageView iv_pic_0;
            ImageView iv_pic_1;
            ImageView iv_pic_2;
            ImageView iv_pic_3;
            ImageView iv_pic_4;
            ImageView iv_pic_5;
            ImageView iv_star_0;
            ImageView iv_star_1;
            ImageView iv_star_2;
            ImageView iv_star_3;
            ImageView iv_star_4;
        }
    }

    @Override
    public void onClick(View view) {
        // setOnClickListener(this) is called only for layout_back in this class, so this id check
        // matches that view. Tapping it closes the screen.
        if (view.getId() == R.id.layout_back) {
            finish();
        }
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Context context)
    {
        // Reads the default display's width in pixels through the WindowManager system service. It
        // is called each time a picture row is inflated, so sizes follow the width at that moment.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    //dip转像素px
    public static int dip2px(Context context, float dipValue) {
        // Multiplies by the display density, then adds 0.5 before truncating, which rounds to the
        // nearest pixel for positive input. At density 3, 20dp gives 60.5, truncated to 60, and
        // 5dp gives 15.5, truncated to 15. At density 2.75, 5dp gives 13.75 + 0.5 = 14.25,
        // truncated to 14.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    //px转dip
    public static int px2dip(Context context, float pxValue) {
        // Divides by density and rounds the same way as dip2px. For example, 100px at density 3
        // gives 33.33 + 0.5 = 33.83, truncated to 33.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
