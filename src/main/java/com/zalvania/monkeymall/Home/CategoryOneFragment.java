/*
 * Shows a paged list of goods for one first-level category, in a ListView inside a pull-up
 * load-more layout. The public categoryId is set before the view is created; onCreateView then
 * loads page 1, and each load-more gesture bumps page and loads the next one. Replies are parsed
 * on the OkHttp worker thread and applied to beanList on the main thread: page 1 replaces the list
 * and later pages append. A failed or rejected load rolls page back, so the next gesture asks for
 * the same page again.
 */
package com.zalvania.monkeymall.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalvania.monkeymall.Bean.GoodsBean;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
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
 * 一个一级分类的商品列表
 */
public class CategoryOneFragment extends Fragment {
    /**
     * Must be set before onCreateView; while it is null nothing is loaded.
     */
    public String categoryId;//一级分类id
    public String title;//一级分类名称

    private View view;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private GoodsListViewAdapt adapter;
    /**
     * Backing list for the adapter. It is changed only inside runnables posted to the main thread,
     * each time followed by notifyDataSetChanged.
     */
    private List<GoodsBean> beanList = new ArrayList<>();
    /**
     * One-based number of the last page asked for. It is incremented before a load-more request
     * and decremented when that request does not succeed.
     */
    private int page = 1;
    /**
     * Rows asked for per page; a reply with fewer rows than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_one, container, false);
        listView = view.findViewById(R.id.list_view);
        adapter = new GoodsListViewAdapt();
        listView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pull-down refresh is off; only the footer's load-more gesture fetches data.
        refreshLayout.setEnableRefresh(false);
        // 下滑加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page advances before the request so the URL asks for the next page, for
                // example from 1 to 2.
                page++;
                loadGoodsListDatas();
            }
        });
        if (categoryId != null) {
            loadGoodsListDatas();
        }
        return view;
    }

    private void loadGoodsListDatas() {
        // Example: categoryId "5" on page 2 gives ?categoryOid=5&pageSize=10&pageNum=2.
        String url = AllUrl.商品列表 + "?categoryOid=" + categoryId + "&pageSize=" + PAGE_SIZE + "&pageNum=" + page;
        Log.i("i", url);
        Request request = new Request.Builder().url(url).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        page--; // 这一页没有取到，下次加载更多仍取这一页
                        Toast.makeText(getActivity(), "网络失败", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadMore(0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    // An unparsable body becomes an empty object, so code reads as 0. The reply
                    // then takes the error branch, which rolls the page back and toasts an empty
                    // message.
                    jsonObject = new JSONObject();
                }
                final int code = jsonObject.optInt("code");
                final String message = jsonObject.optString("message");
                final List<GoodsBean> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (code == 1 && jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(new GoodsBean(jsonArray.optJSONObject(i)));
                    }
                }
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1) {
                            // Page 1 replaces the current rows instead of appending to them.
                            if (page == 1) {
                                beanList.clear();
                            }
                            beanList.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Example: a page that returns 7 rows with PAGE_SIZE 10 shows the
                            // no-more-data footer and stops further load-more. Exactly 10 rows
                            // keeps load-more enabled.
                            if (list.size() < PAGE_SIZE) {
                                refreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据
                            } else {
                                refreshLayout.finishLoadMore(0);
                            }
                        } else if (code == 401) {//未登陆
                            // Rolled back so the same page is asked for again after login.
                            page--;
                            refreshLayout.finishLoadMore(0);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            page--;
                            refreshLayout.finishLoadMore(0);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here so that runOnUi sees the view is gone and skips network callbacks that
        // arrive late.
        view = null;
    }

    // 页面已销毁时不再刷新
    private void runOnUi(Runnable runnable) {
        // Both checks are needed: getActivity() is null once the fragment is detached, and view is
        // null after onDestroyView. In either case the runnable is skipped and no view field is
        // touched.
        if (getActivity() != null && view != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    //商品列表
    class GoodsListViewAdapt extends BaseAdapter {
        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows take their ViewHolder from the tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_goods_two, null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.iv_pic = convertView.findViewById(R.id.iv_pic);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_brief = convertView.findViewById(R.id.tv_brief);
                holder.tv_price = convertView.findViewById(R.id.tv_price);
                holder.tv_price_vip = convertView.findViewById(R.id.tv_price_vip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsBean bean = beanList.get(position);
            holder.tv_title.setText("         " + bean.getName());
            holder.tv_brief.setText(bean.getBrief());
            holder.tv_price.setText(String.valueOf(bean.getRetailPrice()));
            holder.tv_price_vip.setText("¥" + String.valueOf(bean.getVipPrice()));
            // With an empty picture URL, a recycled row would otherwise keep the image of the
            // goods it showed last, or receive an older pending load.
            if (bean.getPicUrl().length() > 0) {
                Picasso.with(getActivity()).load(bean.getPicUrl()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            } else { // 复用的行不留上一件商品的图片
                Picasso.with(getActivity()).cancelRequest(holder.iv_pic);
                holder.iv_pic.setImageDrawable(null);
            }
            // The listener is replaced on every bind, so a recycled row opens the goods it now
            // shows, not the one it showed before.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GoodsDetailsActivity.class);
                    intent.putExtra("goodsId", String.valueOf(bean.getId()));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            ImageView iv_pic;
            TextView tv_title;
            TextView tv_brief;
            TextView tv_price;
            TextView tv_price_vip;
        }
    }
}
