/*
 * Collects a review of one ordered item (three 1-to-5 scores for goods, service and logistics, a
 * text and up to four pictures) and posts it as JSON with the stored login token. A picture goes
 * through several steps. Tapping a slot sets imgTag and opens a popup. The popup checks
 * permissions, then opens the camera or the gallery. onActivityResult saves or locates the image
 * and upLoadPicWallDatas uploads it as multipart. The server's returned src is stored in the
 * pic_url field that imgTag names, and the next slot is shown. imgTag and tempFile are shared
 * between a launch and its later callback, so they must be set before the result arrives.
 */
package com.zalvania.monkeymall.Mine;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.PermissionUtil;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click handler serves the submit button, the four picture slots and all fifteen stars, and
 * onClick dispatches on the view id.
 */
public class SubmitCommentActivtiy extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on these three
     * values to decide how to treat the returned image.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;

    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;

    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    RelativeLayout layout_back;
    private View layout;
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private ImageView iv_comment_0;
    private ImageView iv_comment_1;
    private ImageView iv_comment_2;
    private ImageView iv_comment_3;
    private ImageView iv_goods;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Server-side address of the picture in each slot, or "" when the slot is empty;
     * loadAddCommentDatas turns the filled ones into the storages array.
     */
    private String pic_url_0;
    private String pic_url_1;
    private String pic_url_2;
    private String pic_url_3;
    /**
     * Slot index "0" to "3" recorded when a slot is tapped and read only when the upload response
     * arrives; any value other than "0", "1" or "2" writes into slot 3.
     */
    private String imgTag;
    private ImageView iv_star_0;
    private ImageView iv_star_1;
    private ImageView iv_star_2;
    private ImageView iv_star_3;
    private ImageView iv_star_4;
    private ImageView iv_service_star_0;
    private ImageView iv_service_star_1;
    private ImageView iv_service_star_2;
    private ImageView iv_service_star_3;
    private ImageView iv_service_star_4;
    private ImageView iv_post_star_0;
    private ImageView iv_post_star_1;
    private ImageView iv_post_star_2;
    private ImageView iv_post_star_3;
    private ImageView iv_post_star_4;
    private TextView tv_level;
    private TextView tv_post_level;
    /**
     * Goods score 1 to 5, sent as goodsScore; the service and logistics scores below follow the
     * same range and default.
     */
    private int level;
    private int post_level;
    private String picUrl;
    private String orderId;
    private TextView tv_service_level;
    private int service_level;
    private String token;
    private TextView tv_comment_hint;
    private RelativeLayout layout_submit;
    private EditText et_comment;
    private TextView tv_img_hint;
    /**
     * Target file for the camera capture, assigned in getPicFromCamera and read again in the
     * CAMERA_REQUEST_CODE branch of onActivityResult.
     */
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_submit_comment);
        preferencesUtil=new SharedPreferencesUtil(this);
        // Token read from the "userInfoFile" preferences with "" as fallback; it is sent unchanged
        // as the token header on submit.
        token=preferencesUtil.getString("userInfoFile","token","");

        // All three scores start at 5, so a review submitted without touching any star sends 5 for
        // each.
        level=5;
        post_level=5;
        service_level=5;
        // initViews calls picUrl.length(), so the launching intent must supply the "picUrl" extra;
        // orderId is sent to the server as orderGoodsId.
        picUrl=getIntent().getStringExtra("picUrl");
        orderId=getIntent().getStringExtra("orderId");
        // Slots start as "" rather than null because the submit code tests them with length().
        pic_url_0="";
        pic_url_1="";
        pic_url_2="";
        pic_url_3="";
        // Runs after picUrl is read, since the product image is loaded from it here.
        initViews();
    }

    private void initViews() {
        layout_back=(RelativeLayout)findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_submit=(RelativeLayout)findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        iv_goods=(ImageView)findViewById(R.id.iv_goods);
        // An empty URL skips the Picasso load and leaves the layout's default image; a failed load
        // shows ic_launcher_background.
        if (picUrl.length()>0){
            Picasso.with(this).load(picUrl).error(R.drawable.ic_launcher_background).into(iv_goods);
        }


        // The four picture slots only record which slot was tapped and open the chooser; a
        // successful upload reveals the following slot.
        iv_comment_0=(ImageView)findViewById(R.id.iv_comment_0);
        iv_comment_0.setOnClickListener(this);
        iv_comment_1=(ImageView)findViewById(R.id.iv_comment_1);
        iv_comment_1.setOnClickListener(this);
        iv_comment_2=(ImageView)findViewById(R.id.iv_comment_2);
        iv_comment_2.setOnClickListener(this);
        iv_comment_3=(ImageView)findViewById(R.id.iv_comment_3);
        iv_comment_3.setOnClickListener(this);

        iv_star_0=(ImageView)findViewById(R.id.iv_star_0);
        iv_star_0.setOnClickListener(this);
        iv_star_1=(ImageView)findViewById(R.id.iv_star_1);
        iv_star_1.setOnClickListener(this);
        iv_star_2=(ImageView)findViewById(R.id.iv_star_2);
        iv_star_2.setOnClickListener(this);
        iv_star_3=(ImageView)findViewById(R.id.iv_star_3);
        iv_star_3.setOnClickListener(this);
        iv_star_4=(ImageView)findViewById(R.id.iv_star_4);
        iv_star_4.setOnClickListener(this);

        iv_service_star_0=(ImageView)findViewById(R.id.iv_service_star_0);
        iv_service_star_0.setOnClickListener(this);
        iv_service_star_1=(ImageView)findViewById(R.id.iv_service_star_1);
        iv_service_star_1.setOnClickListener(this);
        iv_service_star_2=(ImageView)findViewById(R.id.iv_service_star_2);
        iv_service_star_2.setOnClickListener(this);
        iv_service_star_3=(ImageView)findViewById(R.id.iv_service_star_3);
        iv_service_star_3.setOnClickListener(this);
        iv_service_star_4=(ImageView)findViewById(R.id.iv_service_star_4);
        iv_service_star_4.setOnClickListener(this);

        iv_post_star_0=(ImageView)findViewById(R.id.iv_post_star_0);
        iv_post_star_0.setOnClickListener(this);
        iv_post_star_1=(ImageView)findViewById(R.id.iv_post_star_1);
        iv_post_star_1.setOnClickListener(this);
        iv_post_star_2=(ImageView)findViewById(R.id.iv_post_star_2);
        iv_post_star_2.setOnClickListener(this);
        iv_post_star_3=(ImageView)findViewById(R.id.iv_post_star_3);
        iv_post_star_3.setOnClickListener(this);
        iv_post_star_4=(ImageView)findViewById(R.id.iv_post_star_4);
        iv_post_star_4.setOnClickListener(this);


        et_comment=(EditText) findViewById(R.id.et_comment);

        tv_level=(TextView)findViewById(R.id.tv_level);
        tv_post_level=(TextView)findViewById(R.id.tv_post_level);
        tv_service_level=(TextView)findViewById(R.id.tv_service_level);
        tv_comment_hint=(TextView)findViewById(R.id.tv_comment_hint);
        tv_img_hint=(TextView)findViewById(R.id.tv_img_hint);
        // Each change rewrites the counter hint as "(current length)/300", taking the length from
        // the field's full text rather than from the changed range.
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = String.valueOf(et_comment.getText());
                tv_comment_hint.setText("（至少输入15字）"+String.valueOf(s1.length())+"/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 评论
     */
    private void loadAddCommentDatas() {
        // A request is sent only when the text is non-empty; otherwise a toast asks for content
        // and nothing is posted.
        if (String.valueOf(et_comment.getText()).length()>0){
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json");
            // Exactly one branch runs, chosen by the highest slot that holds a URL, and it copies
            // slots 0 up to that one with resType "1". Example: slots 0 and 1 filled and 2 and 3
            // empty give the pic_url_1 branch and a two-entry array.
            JSONArray array=new JSONArray();
            if (pic_url_3.length()>0){
                JSONObject object=new JSONObject();
                JSONObject object1=new JSONObject();
                JSONObject object2=new JSONObject();
                JSONObject object3=new JSONObject();
                try {
                    object.put("url",pic_url_0);
                    object.put("resType","1");
                    object1.put("url",pic_url_1);
                    object1.put("resType","1");
                    object2.put("url",pic_url_2);
                    object2.put("resType","1");
                    object3.put("url",pic_url_3);
                    object3.put("resType","1");
                    array.put(0,object);
                    array.put(1,object1);
                    array.put(2,object2);
                    array.put(3,object3);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (pic_url_2.length()>0){
                JSONObject object=new JSONObject();
                JSONObject object1=new JSONObject();
                JSONObject object2=new JSONObject();
                try {
                    object.put("url",pic_url_0);
                    object.put("resType","1");
                    object1.put("url",pic_url_1);
                    object1.put("resType","1");
                    object2.put("url",pic_url_2);
                    object2.put("resType","1");
                    array.put(0,object);
                    array.put(1,object1);
                    array.put(2,object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (pic_url_1.length()>0){

                JSONObject object=new JSONObject();
                JSONObject object1=new JSONObject();
                try {
                    object.put("url",pic_url_0);
                    object.put("resType","1");
                    object1.put("url",pic_url_1);
                    object1.put("resType","1");
                    array.put(0,object);
                    array.put(1,object1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (pic_url_0.length()>0){

                JSONObject object=new JSONObject();
                try {
                    object.put("url",pic_url_0);
                    object.put("resType","1");
                    array.put(0,object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Logs the finished storages array before the body is assembled.
            Log.i("i","tokensss:"+array);
            // Request body: the text, the order item id, isPraise fixed at "1", the three scores
            // as strings (for example service_level 4 becomes "4") and the pictures array.
            JSONObject object=new JSONObject();

            try {
                object.put("content",String.valueOf(et_comment.getText()));
                object.put("orderGoodsId",orderId);
                object.put("isPraise","1");
                object.put("attitudeScore",String.valueOf(service_level));
                object.put("goodsScore",String.valueOf(level));
                object.put("logisticsScore",String.valueOf(post_level));
                object.put("storages",array);
                Log.i("i","url: "+AllUrl.评价订单商品);
                Log.i("i","orderGoodsId: "+orderId);
                Log.i("i","content: "+String.valueOf(et_comment.getText()));
                Log.i("i","isPraise: 1");
                Log.i("i","attitudeScore: "+String.valueOf(service_level));
                Log.i("i","goodsScore: "+String.valueOf(level));
                Log.i("i","logisticsScore: "+String.valueOf(post_level));
                Log.i("i","storages: "+array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Posts the JSON body to the review URL from AllUrl, authenticated only by the token
            // header.
            Request request = new Request.Builder()
                    .addHeader("token",token)
                    .url(AllUrl.评价订单商品)
                    .post(RequestBody.create(mediaType, String.valueOf(object)))
                    .build();
            // enqueue returns at once; both callbacks run on an OkHttp worker thread, so every UI
            // change below is posted through runOnUiThread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Read or parse errors are logged and end the callback with no message to the
                    // user.
                    if (null != response.body()){
                        String body = null;
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // optInt yields 0 when "code" is missing, so only an explicit 1 counts as
                        // success here; the image upload treats 0 as success instead.
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code==1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SubmitCommentActivtiy.this,"已提交",Toast.LENGTH_SHORT).show();
                                    // Clearing the field fires the TextWatcher again, so the
                                    // counter drops back to 0/300.
                                    et_comment.setText("");
                                }
                            });

                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SubmitCommentActivtiy.this,message,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
        }else {
            Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Picture slots set imgTag and open the chooser popup; star taps set one of the three
        // scores and redraw that row.
        switch (v.getId()){
            case R.id.layout_submit:
            loadAddCommentDatas();
                break;
            case R.id.iv_comment_0:
                imgTag="0";
                clickDialogLayout();
                // Only the first slot hides tv_img_hint; the later slots leave it as it is.
                tv_img_hint.setVisibility(View.GONE);
                break;
            case R.id.iv_comment_1:
                imgTag="1";
                clickDialogLayout();
                break;
            case R.id.iv_comment_2:
                imgTag="2";
                clickDialogLayout();
                break;
            case R.id.iv_comment_3:
                imgTag="3";
                clickDialogLayout();
                break;
            // Tapping star k (0-based) sets the score to k+1, sets the label and shows
            // comment_star_1 on stars 0 to k and comment_star_0 on the rest. Example: iv_star_2
            // gives level 3, with three filled stars and two empty.
            case R.id.iv_star_0:
                level=1;
                tv_level.setText("非常不满意");
                iv_star_0.setImageResource(R.mipmap.comment_star_1);
                iv_star_1.setImageResource(R.mipmap.comment_star_0);
                iv_star_2.setImageResource(R.mipmap.comment_star_0);
                iv_star_3.setImageResource(R.mipmap.comment_star_0);
                iv_star_4.setImageResource(R.mipmap.comment_star_0);
                break;
            case R.id.iv_star_1:
                level=2;
                tv_level.setText("不满意");
                iv_star_0.setImageResource(R.mipmap.comment_star_1);
                iv_star_1.setImageResource(R.mipmap.comment_star_1);
                iv_star_2.setImageResource(R.mipmap.comment_star_0);
                iv_star_3.setImageResource(R.mipmap.comment_star_0);
                iv_star_4.setImageResource(R.mipmap.comment_star_0);
                break;
            case R.id.iv_star_2:
                level=3;
                tv_level.setText("一般");
                iv_star_0.setImageResource(R.mipmap.comment_star_1);
                iv_star_1.setImageResource(R.mipmap.comment_star_1);
                iv_star_2.setImageResource(R.mipmap.comment_star_1);
                iv_star_3.setImageResource(R.mipmap.comment_star_0);
                iv_star_4.setImageResource(R.mipmap.comment_star_0);
                break;
            case R.id.iv_star_3:
                level=4;
                tv_level.setText("满意");
                iv_star_0.setImageResource(R.mipmap.comment_star_1);
                iv_star_1.setImageResource(R.mipmap.comment_star_1);
                iv_star_2.setImageResource(R.mipmap.comment_star_1);
                iv_star_3.setImageResource(R.mipmap.comment_star_1);
                iv_star_4.setImageResource(R.mipmap.comment_star_0);
                break;
            case R.id.iv_star_4:
                level=5;
                tv_level.setText("非常满意");
                iv_star_0.setImageResource(R.mipmap.comment_star_1);
                iv_star_1.setImageResource(R.mipmap.comment_star_1);
                iv_star_2.setImageResource(R.mipmap.comment_star_1);
                iv_star_3.setImageResource(R.mipmap.comment_star_1);
                iv_star_4.setImageResource(R.mipmap.comment_star_1);
                break;
                // Same star pattern for the service row; service_level is sent as attitudeScore.
                case R.id.iv_service_star_0:
                    service_level=1;
                    tv_service_level.setText("非常不满意");
                    iv_service_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_1.setImageResource(R.mipmap.comment_star_0);
                    iv_service_star_2.setImageResource(R.mipmap.comment_star_0);
                    iv_service_star_3.setImageResource(R.mipmap.comment_star_0);
                    iv_service_star_4.setImageResource(R.mipmap.comment_star_0);
                    break;
                case R.id.iv_service_star_1:
                    service_level=2;
                    tv_service_level.setText("不满意");
                    iv_service_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_1.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_2.setImageResource(R.mipmap.comment_star_0);
                    iv_service_star_3.setImageResource(R.mipmap.comment_star_0);
                    iv_service_star_4.setImageResource(R.mipmap.comment_star_0);
                    break;
                case R.id.iv_service_star_2:
                    service_level=3;
                    tv_service_level.setText("一般");
                    iv_service_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_1.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_2.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_3.setImageResource(R.mipmap.comment_star_0);
                    iv_service_star_4.setImageResource(R.mipmap.comment_star_0);
                    break;
                case R.id.iv_service_star_3:
                    service_level=4;
                    tv_service_level.setText("满意");
                    iv_service_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_1.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_2.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_3.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_4.setImageResource(R.mipmap.comment_star_0);
                    break;
                case R.id.iv_service_star_4:
                    service_level=5;
                    tv_service_level.setText("非常满意");
                    iv_service_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_1.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_2.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_3.setImageResource(R.mipmap.comment_star_1);
                    iv_service_star_4.setImageResource(R.mipmap.comment_star_1);
                    break;
                // Same star pattern for the logistics row; post_level is sent as logisticsScore.
                case R.id.iv_post_star_0:
                    post_level=1;
                    tv_post_level.setText("非常不满意");
                    iv_post_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_1.setImageResource(R.mipmap.comment_star_0);
                    iv_post_star_2.setImageResource(R.mipmap.comment_star_0);
                    iv_post_star_3.setImageResource(R.mipmap.comment_star_0);
                    iv_post_star_4.setImageResource(R.mipmap.comment_star_0);
                    break;
                case R.id.iv_post_star_1:
                    post_level=2;
                    tv_post_level.setText("不满意");
                    iv_post_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_1.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_2.setImageResource(R.mipmap.comment_star_0);
                    iv_post_star_3.setImageResource(R.mipmap.comment_star_0);
                    iv_post_star_4.setImageResource(R.mipmap.comment_star_0);
                    break;
                case R.id.iv_post_star_2:
                    post_level=3;
                    tv_post_level.setText("一般");
                    iv_post_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_1.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_2.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_3.setImageResource(R.mipmap.comment_star_0);
                    iv_post_star_4.setImageResource(R.mipmap.comment_star_0);
                    break;
                case R.id.iv_post_star_3:
                    post_level=4;
                    tv_post_level.setText("满意");
                    iv_post_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_1.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_2.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_3.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_4.setImageResource(R.mipmap.comment_star_0);
                    break;
                case R.id.iv_post_star_4:
                    post_level=5;
                    tv_post_level.setText("非常满意");
                    iv_post_star_0.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_1.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_2.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_3.setImageResource(R.mipmap.comment_star_1);
                    iv_post_star_4.setImageResource(R.mipmap.comment_star_1);
                    break;
        }
    }
    /**
     * Inflates a new chooser popup on every call, full width and wrap-content height, shown at the
     * bottom of the activity's content view; imgTag must already be set by the caller.
     */
    public void clickDialogLayout() {
        inflater=(LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        layout=inflater.inflate(R.layout.dialog_choose_pic, null);   // 获取选择图片弹窗布局的视图
        menuWindow=new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);    // 创建PopupWindow实例,后两个参数分别是宽度和高度
        menuWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);    // 设置layout在PopupWindow中显示的位置

        // A no-op listener makes the panel clickable, so a tap on it is handled here and does not
        // reach an enclosing clickable view such as layout_bg, if it is enclosed.
        LinearLayout layout_dialog=(LinearLayout)layout.findViewById(R.id.layout_dialog);
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Camera choice: starts the permission check (which may open a system dialog), then closes
        // the popup.
        RelativeLayout layout_pic_0 = (RelativeLayout)layout.findViewById(R.id.layout_pic_0);
        layout_pic_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();
                menuWindow.dismiss();
            }
        });
        // Gallery choice: same order as the camera option, but with the storage permission check.
        RelativeLayout layout_pic_1 = (RelativeLayout)layout.findViewById(R.id.layout_pic_1);
        layout_pic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPicPermission();
                menuWindow.dismiss();
            }
        });

        // A tap on the background only closes the popup, with no image request.
        LinearLayout layout_bg = (LinearLayout)layout.findViewById(R.id.layout_bg);
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

    }

    /**
     * 打开相册
     */
    private void getPicFromAlbm() {
        // Asks any app that handles ACTION_PICK for an image; the chosen content URI comes back
        // under ALBUM_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * 打开相机
     */
    private void getPicFromCamera() {
        // Checks the camera permission again; if it is missing, it requests code 222.
        // onRequestPermissionsResult has no case for 222 and passes it to super, so the camera
        // opens only on a later tap.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 222);
            return;
        } else {
            // Capture target is named by the current time in milliseconds under a "sdcard/photo"
            // folder below the external storage root. The folder is only created in the API 24+
            // branch.
            tempFile =new File(Environment.getExternalStorageDirectory().getPath(),
                    "sdcard/photo/"+ System.currentTimeMillis() + ".jpg");

            File file = new File(Environment.getExternalStorageDirectory().getPath(),
                    "sdcard/photo");
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Grants the camera app write access to the content URI so it can store the photo
                // there.
                intentFromCapture.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri photoURI = FileProvider.getUriForFile(this, "com.sxecsd.esc.fileprovider", tempFile);
                if (!file.exists()) {
                    file.mkdirs();
                }
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                // Before API 24 the target is replaced by a timestamped file in the public DCIM
                // folder and passed as a plain file URI.
                tempFile = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath(), Calendar.getInstance().getTimeInMillis() + ".jpg");
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            // The camera writes into tempFile, and the result handler reads it from there.
            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch handles one request code, and any other code is ignored. The album and
        // camera branches upload the image and leave the slot update to the upload callback.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The gallery result is decoded to a full bitmap and scaled and saved by
                    // saveImage, and the saved path is uploaded. On IOException it only logs and
                    // no upload happens.
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        String s = saveImage("crop", bitmap);
                        upLoadPicWallDatas(SubmitCommentActivtiy.this, s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The camera branch ignores data because the photo is already in tempFile. On
                    // API 24+ the same FileProvider URI is rebuilt to read it back, then scaled
                    // and saved like a gallery image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 7.0及以上通过FileProvider读取拍照文件
                        Uri uri = FileProvider.getUriForFile(this, "com.sxecsd.esc.fileprovider", tempFile);

                        try {
                            Bitmap decodeUriAsBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            String s = saveImage("crop", decodeUriAsBitmap);
                            upLoadPicWallDatas(SubmitCommentActivtiy.this, s);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Before API 24 getRealFilePath on a file URI just returns its path, so
                        // the original photo is uploaded without the 300x300 scaling.
                        String path = getRealFilePath(this, Uri.fromFile(tempFile));
                        upLoadPicWallDatas(SubmitCommentActivtiy.this, path);
                    }
                }
                break;
            case CROP_REQUEST_CODE:
                // The crop result carries the bitmap in its extras under "data" (requested by
                // return-data in cropPhoto). It is saved and its path is shown in a toast, not
                // uploaded.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    String s = saveImage("crop", photo);
                    toast(s);
                }
                break;
        }
    }

    /**
     * Sends the image to an app that handles the crop action. It asks for a 1:1 crop scaled to
     * 300x300 and for the bitmap to come back in the result extras, which CROP_REQUEST_CODE reads.
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Looks up the file path stored in the MediaStore DATA column for a content URI, taken from
     * the first row. getColumnIndexOrThrow throws if the column is absent, and the finally block
     * closes the cursor on every exit.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Scales the bitmap to 300x300 and writes it as PNG to "phone.jpg" in the external storage
     * root, returning the absolute path, or null on IOException. The name is fixed, so each call
     * overwrites the previous image.
     */
    public String saveImage(String title, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, "phone.jpg");
        Log.i("i", file.toString());
        try {
            FileOutputStream outputStream = new FileOutputStream(file);

            // createScaledBitmap sets both sides to 300 independently. Example: a 600x300 image is
            // halved in width and kept in height. For PNG the quality value 100 is ignored, since
            // the format is lossless.
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 300, 300, true);//创建缩略图
            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uploads one image file as multipart form field "file" under its own file name. The client
     * uses timeouts of 15 s to connect and 20 s for each read and write, plus a 10 * 1024 * 1024 =
     * 10,485,760-byte response cache in the external cache directory.
     */
    public void upLoadPicWallDatas(Context context, String str) {    //上传评论图片
        File externalCacheDir = context.getExternalCacheDir();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .cache(new Cache(externalCacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();

        // A FORM multipart body sends the file as a single part with its file name and the
        // declared type image/png.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(str + "");//路径+文件名
        builder.addFormDataPart("file",  //设置上传的参数key
                file.getName(),  //设置上传的文件名字
                RequestBody.create(MediaType.parse("image/png"), file)); //创建RequestBody
        RequestBody requestBody = builder.build();

        // The request carries a fixed Authorization header and posts to the upload URL from
        // AllUrl. The result is handled asynchronously on an OkHttp worker thread.
        okHttpClient.newCall(new Request.Builder()
                .header("Authorization", "Client-ID " + "...")
                .url(AllUrl.上传图片)
                .post(requestBody)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("info", "onFailure=" + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the worker thread. A JSON parse error is only
                        // logged, and the slot is left unchanged.
                        String string = response.body().string();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(string);
                            final int code = jsonObject.optInt("code");
                            final JSONObject data = jsonObject.optJSONObject("data");
                            Log.i("--------", String.valueOf(jsonObject));
                            // Fields and views are updated on the UI thread. code 0 means success,
                            // with the stored image address in data.src, and any other code asks
                            // the user to upload again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (code == 0) {
                                        String src = data.optString("src");
                                        // The src goes to the slot named by imgTag, and the next
                                        // slot becomes visible. Example: with imgTag "1",
                                        // pic_url_1 is set and iv_comment_2 appears. Slot 3 has no
                                        // next slot to show.
                                        if (imgTag.equals("0")) {
                                            pic_url_0 = src;
                                            Picasso.with(SubmitCommentActivtiy.this).load(src).error(R.drawable.logo).into(iv_comment_0);
                                            iv_comment_1.setVisibility(View.VISIBLE);
                                        } else if (imgTag.equals("1")) {
                                            pic_url_1 = src;
                                            Picasso.with(SubmitCommentActivtiy.this).load(src).error(R.drawable.logo).into(iv_comment_1);
                                            iv_comment_2.setVisibility(View.VISIBLE);
                                        } else if (imgTag.equals("2")) {
                                            pic_url_2 = src;
                                            Picasso.with(SubmitCommentActivtiy.this).load(src).error(R.drawable.logo).into(iv_comment_2);
                                            iv_comment_3.setVisibility(View.VISIBLE);
                                        } else {
                                            pic_url_3 = src;
                                            Picasso.with(SubmitCommentActivtiy.this).load(src).error(R.drawable.logo).into(iv_comment_3);
                                        }
                                    } else {
                                        toast("请重新上传");
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Shows a short toast. Must be called on the UI thread, as both callers here already are.
     */
    public void toast(String str) {
        Toast.makeText(SubmitCommentActivtiy.this, str, Toast.LENGTH_SHORT).show();
    }

    //要申请的权限
    private void requestCameraPermission() {
        // From API 23, camera, write storage and read storage need runtime grants. If any is
        // missing, all three are requested with code 100 and the camera waits for
        // onRequestPermissionsResult; below API 23 the permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断权限1：是否已经授权
            int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int external = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (camera != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED || external != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        100);
                return;
            } else {
                getPicFromCamera();
            }
        } else {
            getPicFromCamera();
        }
    }

    private void requestPicPermission() {
        // The gallery path checks read and write storage. If either is missing, both are requested
        // with code 200 and the picker opens from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断权限1：是否已经授权
            int external = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (external != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        200);
                return;
            } else {
                getPicFromAlbm();
            }
        } else {
            getPicFromAlbm();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 resumes the camera and code 200 the gallery when PermissionUtil.isGranted
        // accepts the results; otherwise a toast asks for permission. Every other code, including
        // 222 from getPicFromCamera, goes to the base class.
        switch (requestCode) {
            case 100:
                if (PermissionUtil.isGranted(grantResults)) {
                    getPicFromCamera();
                } else {
                    Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();

                }
                break;
            case 200:
                if (PermissionUtil.isGranted(grantResults)) {
                    getPicFromAlbm();
                } else {
                    Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);//系统默认会处理

        }
    }
}
