/*
 * Shows the delivery trail of one ordered item. onCreate reads the stored token and the
 * orderGoodsId and time extras, wires the back and copy buttons, then calls loadPostInfoListDatas,
 * which sends the request with OkHttp's enqueue. The callback builds a list of PostInfoBean rows,
 * adds two fixed order steps in both its success and fallback branches, and hands the adapter and
 * header texts to the UI thread. Copying reads postNum, which stays empty until a successful
 * response sets it.
 */
package com.zalvania.monkeymall.Mine;

import android.content.ClipData;
import android.content.ClipboardManager;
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

import com.zalvania.monkeymall.Bean.PostInfoBean;
import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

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

public class PostInfoActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout layout_back;
    private ListView listView;
    private View headerView;

    private TextView tv_post_num,tv_post_title;
    private RelativeLayout layout_copy;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_post_info);
        preferencesUtil=new SharedPreferencesUtil(this);
        // When no token is stored, the empty default is what gets sent as the token header.
        token=preferencesUtil.getString("userInfoFile","token","");

        orderGoodsId=getIntent().getStringExtra("orderGoodsId");
        time=getIntent().getStringExtra("time");
        // Starting empty makes the copy button report no number until a successful response stores
        // one.
        postNum="";
        listView=(ListView) findViewById(R.id.list_view);
        headerView= LayoutInflater.from(this).inflate(R.layout.post_info_header_view,null);
        // Header rows are not counted in the adapter's own positions, so position 0 in getView is
        // the first trail row, not this header.
        listView.addHeaderView(headerView);

        layout_back=(RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_post_title=(TextView) findViewById(R.id.tv_post_title);
        tv_post_num=(TextView) findViewById(R.id.tv_post_num);

        layout_copy=(RelativeLayout) findViewById(R.id.layout_copy);
        layout_copy.setOnClickListener(this);

        loadPostInfoListDatas();

    }
    private PostListViewAdapt adapt;

    public SharedPreferencesUtil preferencesUtil;
    private String time,postNum;
    private String orderGoodsId;
    private void loadPostInfoListDatas() {
        // A missing extra leaves orderGoodsId null, which string concatenation turns into the text
        // null in the query.
        String url= AllUrl.查看商品物流+"?orderGoodsId="+orderGoodsId;
        OkHttpClient okHttpClient=new OkHttpClient();
        Request.Builder builder=new Request.Builder().addHeader("token",token).url(url).get();
        Request request=builder.build();
        Log.i("i",url);
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // enqueue runs this callback off the main thread, so views are only touched inside
                // the runOnUiThread blocks; any HTTP status with a body is parsed and the JSON
                // code decides the branch.
                if(response.body()!=null){

                    String string= null;
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonObject;
                    try {
                        jsonObject=new JSONObject(string);
                        final int code=jsonObject.optInt("code");
                        jsonObject.optString("message");
                        // Only code 1 counts as success; any other value, including a missing code
                        // that optInt reads as 0, takes the fallback branch.
                        if(code==1){
                            final JSONObject data=jsonObject.optJSONObject("data");
                            JSONArray jsonArray=data.optJSONArray("list");
                            List<PostInfoBean>postInfoBeans=new ArrayList<>();
                            // Walks the array backwards, so the server's last entry becomes row 0,
                            // the highlighted top row: entries A, B, C become C, B, A, followed by
                            // the fixed steps.
                            for(int i=jsonArray.length()-1;i>=0;i--){
                                JSONObject jsonObject1=jsonArray.optJSONObject(i);
                                PostInfoBean bean=new PostInfoBean(jsonObject1);
                                postInfoBeans.add(bean);
                            }
                            PostInfoBean bean1=new PostInfoBean(null);
                            bean1.setDatetime(time);
                            bean1.setRemark("您已提交订单成功，正在等待系统确认");

                            PostInfoBean bean5=new PostInfoBean(null);
                            bean5.setDatetime(time);
                            bean5.setRemark("您已付款成功，正在等待拣货");

                            // Adding the payment step before the submission step makes submission
                            // the final row, which getView draws without a lower connector; both
                            // rows show the time extra.
                            postInfoBeans.add(bean5);
                            postInfoBeans.add(bean1);

                            adapt=new PostListViewAdapt(postInfoBeans);
                            // postNum is written here on the UI thread, the same thread onClick
                            // reads it on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setAdapter(adapt);
                                    adapt.notifyDataSetChanged();
                                    String ship_name=data.optString("shipName");
                                    String ship_sn=data.optString("shipSn");
                                    tv_post_num.setText("运单编号："+ship_sn);
                                    tv_post_title.setText("物流公司："+ship_name);
                                    postNum=ship_sn;
                                    layout_copy.setVisibility(View.VISIBLE);
                                }
                            });

                        }else{
                            // Without server data the list still holds the two fixed rows, so
                            // getView's first-row and last-row cases both apply.
                            List<PostInfoBean>postInfoBeans=new ArrayList<>();
                            PostInfoBean bean1=new PostInfoBean(null);
                            bean1.setDatetime(time);
                            bean1.setRemark("您已提交订单成功，正在等待系统确认");

                            PostInfoBean bean5=new PostInfoBean(null);
                            bean5.setDatetime(time);
                            bean5.setRemark("您已付款成功，正在等待拣货");

                            postInfoBeans.add(bean5);
                            postInfoBeans.add(bean1);

                            adapt=new PostListViewAdapt(postInfoBeans);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setAdapter(adapt);
                                    adapt.notifyDataSetChanged();
                                    tv_post_num.setText("运单编号："+"暂无数据");
                                    tv_post_title.setText("物流公司："+"暂无数据");
                                    layout_copy.setVisibility(View.GONE);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // A malformed body is only logged; the screen keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_copy:
                // Empty both before any successful response and when shipSn is absent, since
                // optString returns an empty string for a missing key.
                if(postNum.length()>0){
                    ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Label", postNum));
                    Toast.makeText(this,"已复制运单编号",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this,"暂无运单编号",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }

    }


    /**
     * Keeps a reference to the list passed in; getCount, getItem and getView all read that same
     * list.
     */
    class PostListViewAdapt extends BaseAdapter{
        List<PostInfoBean>list;

        public PostListViewAdapt(List<PostInfoBean> list){
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the holder stored as the tag saves repeated
            // findViewById calls on recycled rows.
            if(convertView==null){
                convertView= LayoutInflater.from(PostInfoActivity.this).inflate(R.layout.item_post,null);
                holder=new ViewHolder();
                holder.layout_bottom_line=(RelativeLayout) convertView.findViewById(R.id.layout_bottom_line);
                holder.layout_top_line=(RelativeLayout) convertView.findViewById(R.id.layout_top_line);
                holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_choose=(ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            // Every branch below sets both connectors, the title colour and the marker, because a
            // recycled row may still carry another position's styling.
            PostInfoBean bean=list.get(position);
            holder.tv_title.setText(bean.getRemark());
            holder.tv_time.setText(bean.getDatetime());

            // Row 0 hides its upper connector and uses the highlight colour and post_round_1
            // marker, while the last row hides its lower connector. Both response branches produce
            // at least two rows, so these two cases never fall on the same row.
            if(position==0){
                holder.layout_top_line.setVisibility(View.INVISIBLE);
                holder.layout_bottom_line.setVisibility(View.VISIBLE);
                holder.tv_title.setTextColor(getResources().getColor(R.color.titleColor));
                holder.iv_choose.setImageResource(R.mipmap.post_round_1);
            }else if(position==list.size()-1){
                holder.layout_bottom_line.setVisibility(View.INVISIBLE);
                holder.layout_top_line.setVisibility(View.VISIBLE);
                holder.tv_title.setTextColor(getResources().getColor(R.color.contentColor));
                holder.iv_choose.setImageResource(R.mipmap.post_round_0);
            }else{
                holder.layout_bottom_line.setVisibility(View.VISIBLE);
                holder.layout_top_line.setVisibility(View.VISIBLE);
                holder.tv_title.setTextColor(getResources().getColor(R.color.contentColor));
                holder.iv_choose.setImageResource(R.mipmap.post_round_0);
            }




            return convertView;
        }

        class ViewHolder{
            RelativeLayout layout_top_line,layout_bottom_line;
            TextView tv_title,tv_time;
            ImageView iv_choose;
        }
    }

}
