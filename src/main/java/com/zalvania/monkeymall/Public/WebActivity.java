/*
 * Hosts a WebView page and turns selected navigation URLs from that page into native actions. The
 * starting intent supplies url, title and, for order pages, a status code and order-goods id.
 * shouldOverrideUrlLoading matches each requested URL against fixed addresses and either opens
 * another screen (often a new WebActivity with a built URL carrying the stored token), calls a
 * cancel endpoint, starts customer-service chat or a phone call, or opens an image picker. Picked
 * or captured images go through permission checks, onActivityResult, saveImage and
 * upLoadPicWallDatas, which hands the uploaded image address back to the page through JavaScript.
 * Permission requests and activity results are tied together by the integer request codes used
 * throughout.
 */
package com.zalvania.monkeymall.Public;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalvania.monkeymall.MainActivity;
import com.zalvania.monkeymall.Mine.MyAfterOrderActivity;
import com.zalvania.monkeymall.Mine.OrderDetailsActivity;
import com.zalvania.monkeymall.Mine.SubmitAdviceActivtiy;
import com.zalvania.monkeymall.Mine.VipPayActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.PermissionUtil;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web页面，通过WebViewClient拦截H5的跳转地址处理app内操作
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private TextView tv_nav;
    private WebView webView;
    /**
     * url and title come from the starting intent; status and goodsOrderId default to empty
     * strings and only matter for the repeal link, where status picks which cancel request to send
     * with goodsOrderId.
     */
    private String url,title,status,goodsOrderId;
    private int uid;
    /**
     * Login token read once in onCreate; it is sent as a request header for the cancel calls and
     * appended as a query parameter to the page URLs built in shouldOverrideUrlLoading.
     */
    private String token;
    public SharedPreferencesUtil preferencesUtil;
    private LayoutInflater inflater;
    private View layout;//使用PopupWindow
    private PopupWindow menuWindow;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these three to tell
     * album, camera and crop results apart.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    /**
     * Output file handed to the camera app in getPicFromCamera and read again in onActivityResult,
     * so it must still hold the same file when the camera result returns.
     */
    private File tempFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        preferencesUtil = new SharedPreferencesUtil(WebActivity.this);
        uid = preferencesUtil.getInt("userInfoFile","userid",-100);
        token = preferencesUtil.getString("userInfoFile","token","");
        setContentView(R.layout.activity_webview);
        // The starting intent must carry "url" and "title" extras, since both are used without
        // null checks; "status" and "id" fall back to empty strings.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        title = bundle.getString("title");
        status = bundle.getString("status","");
        goodsOrderId = bundle.getString("id","");
        Log.i("i",url);
        Log.i("i","status"+this.status+"goodsOrderId"+this.goodsOrderId);
        // initViews assigns webView, so setWebView has to run after it or its getSettings call
        // would have no view to use.
        initViews();
        setWebView();
    }

    private void initViews() {
        layout_back = (RelativeLayout) this.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_nav = findViewById(R.id.tv_nav);
        // An empty title leaves whatever text the layout gives the navigation bar.
        if (title.length()>0) {
            tv_nav.setText(title);
        }
        webView = (WebView) findViewById(R.id.wv_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Wide viewport plus overview mode lays the page out at its own width and then zooms it
        // out to fit the screen.
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小

        webSettings.setLoadWithOverviewMode(true); // 缩放到屏幕的大小

        webView.loadUrl(url);
    }

    private void setWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        //设置js可以打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // The back key first steps back through the WebView's page history; only when there is no
        // earlier page does it return false, letting the activity's usual back handling close the
        // screen.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Checking ACTION_DOWN keeps one key press from going back twice, since a press
                // also delivers an ACTION_UP event.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // evaluateJavascript exists only from KITKAT (API 19), so on older devices none of
                // these scripts run and the page never learns it is inside the app.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {//appstatus state传入参数 交给H5 是否处于app状态 非app禁用或者屏蔽某些功能
                    webView.evaluateJavascript("appstatus('app')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("mine-----",value);
                        }
                    });
                    // These two scripts turn off the long-press callout and text selection for the
                    // whole document after every page load.
                    webView.evaluateJavascript("document.documentElement.style.webkitTouchCallout='none';", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("mine-----",value);
                        }
                    });
                    webView.evaluateJavascript("document.documentElement.style.webkitUserSelect='none';", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("mine-----",value);
                        }
                    });
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Log.i("i",url+"--------------------------------------------------");
                if (url.equals("https://monkeymall/chat/close")){//关闭webActivity
                    WebActivity.this.finish();
                    return true;
                }
                if (url.contains("http://order/message/id/")){ //订单详情 私信
                    String messageID = url.substring(24,url.length());
                    Log.i("i",messageID+"--------------------------------------------------");
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this,OrderDetailsActivity.class);
                    intent.putExtra("id",messageID);
                    startActivity(intent);
                    return true;
                }
                if (url.contains("http://order/news/id/")) {
                    String orderId = url.substring(21,url.length());
                    Log.i("i",orderId+"--------------------------------------------------");
                    Intent intent = new Intent();
                    // Opens a fresh WebActivity; it supplies title and url as onCreate requires,
                    // and the id extra becomes goodsOrderId there, while status stays empty.
                    intent.setClass(WebActivity.this,WebActivity.class);
                    intent.putExtra("title","售后详情");
                    intent.putExtra("token",WebActivity.this.token);
                    intent.putExtra("id",orderId);
                    intent.putExtra("url","https://mall.example/index.php/app/wap/refund_order_detail?token="+WebActivity.this.token+"&id="+orderId);//售后表id
                    startActivity(intent);
                    return true;
                }
                if (url.equals("http://wksy/app/repeal")){
                    // Only status "202" (cancel refund) and "403" (cancel after-sale) send a
                    // request; any other status, including the empty default, still consumes the
                    // link and does nothing.
                    if (WebActivity.this.status.equals("202")) {//订单详情取消退款
                        loadCancleTuikuanDatas(goodsOrderId);
                    } else if(WebActivity.this.status.equals("403")) {//订单详情取消售后
                        loadCancleShouhouDatas(goodsOrderId);
                    }
                    return true;
                }
                if (url.equals("http://wksy/app/service/appraise")) {//跳转鉴别服务
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this,WebActivity.class);
                    intent.putExtra("title","鉴别服务");
                    intent.putExtra("url","https://mall.example/index.php/app/wap/appraisal.html?token="+WebActivity.this.token);//提交申请
                    startActivity(intent);
                    return true;
                }
                if (url.contains("http://wksy/app/appraise/") && !url.equals("http://wksy/app/appraise/check") && !url.equals("http://wksy/app/appraise/home")){//鉴别详情 读取凭证地址
                    String webUrl = url.substring(25,url.length());
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this,WebActivity.class);
                    intent.putExtra("title","鉴别详情");
                    intent.putExtra("url","https://mall.example/index.php/app/wap/appraisal_detail.html?id="+webUrl+"&token="+WebActivity.this.token);//凭证
                    startActivity(intent);
                    Log.i("i","http://mall.example/index.php/app/wap/appraisal_detail.html?id="+webUrl);
                    return true;
                }
                if (url.equals("http://wksy/app/appraise/check")) {//鉴别列表
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this,WebActivity.class);
                    intent.putExtra("title","鉴别服务");
                    intent.putExtra("url","https://mall.example/index.php/app/wap/appraisal.html?token="+WebActivity.this.token);
                    startActivity(intent);
                    return true;
                }
                if (url.equals("http://wksy/app/appraise/home")) {//回到首页
                    Intent intent = new Intent(WebActivity.this,MainActivity.class);
                    // With CLEAR_TOP, if a MainActivity is already in the task every activity
                    // above it, including stacked web pages, is finished and the main screen comes
                    // to the front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    WebActivity.this.startActivity(intent);
                    return true;
                }
                if (url.equals("http://wksy/app/vip")) {//会员中心
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this,VipPayActivity.class);
                    startActivity(intent);
                    return true;
                }
                if (url.equals("http://wksy/app/chat")) {//联系客服
                    serviceChat();
                    return true;
                }
                if (url.equals("http://wksy/app/phone")) {//拨打电话
                    servicePhone();
                    return true;
                }
                if (url.equals("http://wksy/app/service/refund")) {//售后服务
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, MyAfterOrderActivity.class);
                    startActivity(intent);
                    return true;
                }
                if (url.equals("http://wksy/app/service/bill")) {//开具发票
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this,WebActivity.class);
                    intent.putExtra("title","帮助中心");
                    intent.putExtra("url","http://mall.example/index.php/app/wap/promote");
                    startActivity(intent);
                    return true;
                }
                if (url.equals("http://wksy/app/service/comment")) {//意见投诉
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, SubmitAdviceActivtiy.class);
                    startActivity(intent);
                    return true;
                }
                // The member-service link opens the same chat screen as the contact link.
                if (url.equals("http://wksy/app/service/vip")) {//会员服务
                    serviceChat();
                    return true;
                }
                if (url.equals("http://wksy/app/return")) {//返回
                    WebActivity.this.finish();
                    return true;
                }
                // Opens the bottom sheet for choosing camera or album; the chosen image ends up
                // uploaded and its address passed to the page through imgChange.
                if (url.equals("http://app/apply/upfile")) {//选择图片类型
                    clickPhoneDialogLayout();
                    return true;
                }
                // Any URL not matched above is left for the WebView to load normally.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    request.getUrl().toString();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Starts the customer-service chat screen with the saved nickname, avatar URL and phone as
     * client info, a prefilled text message and the SDK's current client id, so the agent sees who
     * is asking.
     */
    private void serviceChat() {
        String nickName = preferencesUtil.getString("userInfoFile","nickName","");
        String headImage = preferencesUtil.getString("userInfoFile","headImage","");
        String phone = preferencesUtil.getString("userInfoFile","phone","");
        Map<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", nickName);// 添加用户昵称
        clientInfo.put("avatar", headImage);// 添加用户头像 URL
        clientInfo.put("tel", phone);// 添加用户电话
        Intent intent = new MQIntentBuilder(WebActivity.this)
                .setPreSendTextMessage("我想咨询怎样兑换推广会员")
                .setClientInfo(clientInfo)
                .setClientId(MQManager.getInstance(WebActivity.this).getCurrentClientId())
                .build();
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the positive button continues into the permission check
     * and call, and the negative button just closes the dialog.
     */
    private void servicePhone() {
        new AlertDialog.Builder(WebActivity.this)
                .setTitle(null)
                .setMessage("确定要拨打服务热线")
                .setIcon(R.drawable.logo).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCallPermission();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * 检查拨打电话权限
     */
    private void requestCallPermission() {
        // Runtime permissions exist from M (API 23); below that CALL_PHONE is granted at install,
        // so the call starts directly. Request code 300 routes the answer back to callPhone in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 300);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    /**
     * ACTION_CALL dials at once without showing the dialer and needs CALL_PHONE, so the permission
     * is checked again here and the method returns silently if it is missing rather than letting
     * startActivity throw.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "01000000000");
        intent.setData(data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }
    /**
     * Builds a full-width popup at the bottom of the content view with three targets: camera,
     * album and the surrounding background, which only dismisses it. Each option dismisses the
     * popup right after starting its permission flow.
     */
    public void clickPhoneDialogLayout() {
        inflater = (LayoutInflater) WebActivity.this
                .getSystemService(WebActivity.this.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_choose_pic, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 在底部显示PopupWindow
        menuWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        LinearLayout mLayout_center = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        // An empty listener makes the panel clickable, so taps on the panel itself are consumed
        // and do nothing.
        mLayout_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        RelativeLayout mLayout0 = (RelativeLayout) layout.findViewById(R.id.layout_pic_0);//拍照
        mLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraPermission();
                menuWindow.dismiss();
            }
        });
        RelativeLayout mLayout1 = (RelativeLayout) layout.findViewById(R.id.layout_pic_1);//相册
        mLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPicPermission();
                menuWindow.dismiss();
            }
        });
        LinearLayout mLayout2 = (LinearLayout) layout.findViewById(R.id.layout_bg);//背景
        mLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuWindow.dismiss();
            }
        });
    }
    /**
     * 从相册中获取
     */
    private void getPicFromAlbm(){
        // ACTION_PICK with an image type lets the user choose from the gallery; the chosen image
        // comes back to onActivityResult as ALBUM_REQUEST_CODE with its URI in getData.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }
    /**
     * 打开相机
     */
    private void getPicFromCamera(){
        // If CAMERA is missing it asks again with code 222, which has no case of its own in
        // onRequestPermissionsResult and so goes to the default branch.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},222);
        }else{
            // Each capture gets a file named from the current time in milliseconds, so successive
            // photos do not share a name.
            tempFile = new File(Environment.getExternalStorageDirectory().getPath(), "sdcard/photo/"+System.currentTimeMillis()+".jpg");
            final File pathfile = new File(Environment.getExternalStorageDirectory().getPath(), "sdcard/photo");
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri imageUri = FileProvider.getUriForFile(WebActivity.this,"com.sxecsd.esc.fileprovider",tempFile);
                if (!pathfile.exists()){
                    pathfile.mkdirs();//目录不存在的情况下，创建目录。
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                tempFile = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), Calendar.getInstance().getTimeInMillis()+ ".jpg");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            // The camera app writes the photo into tempFile through EXTRA_OUTPUT, so the result
            // intent is not needed to find the image.
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Cancelled pickers and cameras return a result other than RESULT_OK and are ignored;
     * successful ones end in upLoadPicWallDatas.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        // Decodes the full picked image, then saveImage shrinks it to 300x300 and
                        // the saved copy is the one uploaded.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        String filePath = saveImage("crop", bitmap);
                        upLoadPicWallDatas(this,filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // On N and later the photo is read back through the same FileProvider URI and
                    // resized before upload; below N the file path is taken straight from the file
                    // URI and the original photo is uploaded unresized.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoUri = FileProvider.getUriForFile(WebActivity.this,"com.sxecsd.esc.fileprovider",tempFile);
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                            String filePath = saveImage("crop", bitmap);
                            upLoadPicWallDatas(this,filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A file-scheme URI makes getRealFilePath return uri.getPath(), i.e.
                        // tempFile's own path.
                        String imagePath = getRealFilePath(WebActivity.this, Uri.fromFile(tempFile));
                        upLoadPicWallDatas(this,imagePath);//相机或相册取值
                    }
                }
                break;
            case CROP_REQUEST_CODE:
                // The crop result carries the bitmap in the "data" extra because cropPhoto asks
                // for return-data; it is saved and its path shown in a toast.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bmp = bundle.getParcelable("data");
                    String filePath = saveImage("crop", bmp);
                    toast(filePath);
                }
                break;
        }
    }

    /**
     * Queries the media provider for the DATA column of the given content URI and returns the
     * first row's value; the finally block closes the cursor on both the return and the throw
     * path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
            // column, instead of returning -1.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /* 图片剪裁 */
    private void cropPhoto(Uri mUri) {
        // Asks a crop activity for a square 1:1 crop scaled to 300x300 and returned as a bitmap in
        // the result extras, so it comes back to CROP_REQUEST_CODE in onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read and write grants let the crop activity open the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(mUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Returns a filesystem path for a URI: null for a null URI, the URI path for no scheme or file
     * scheme, the media DATA column for content URIs, and null for any other scheme or when the
     * query finds no row or column.
     */
    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Writes the bitmap to a single fixed file, phone.jpg, at the external storage root, so each
     * call overwrites the previous image; returns its absolute path, or null if writing fails.
     */
    public String saveImage(String name, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, "phone.jpg");
        Log.i("i",file.toString());
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Scales to exactly 300x300 without keeping the aspect ratio, e.g. a 4000x3000 photo
            // becomes 300x300. The data is PNG despite the .jpg name, and PNG ignores the quality
            // value of 100 because it is lossless.
            Bitmap mBitmap = Bitmap.createScaledBitmap(bmp,300,300,true);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the file as multipart form field "file" to the upload endpoint on OkHttp's background
     * thread; on success the returned image address is passed to the page's imgChange function.
     */
    public void upLoadPicWallDatas(Context context, String fileName) {
        File file_cache = context.getExternalCacheDir();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()//创建okHttpClient对象
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取数据超时时间
                .cache(new Cache(file_cache.getAbsoluteFile(), 10 * 1024 * 1024))//设置缓存地址和缓存大小
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File f = new File("" + fileName);
        // The part is labelled image/png, which matches what saveImage writes.
        builder.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
        //构建body(请求体)
        MultipartBody multipartBody = builder.build();

        Request request2 = new Request.Builder()
                .header("Authorization", "Client-ID " + "...")//请求头
                .url(AllUrl.上传图片)
                .post(multipartBody)
                .build();

        okHttpClient.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user sees no message and the page is not
                // notified.
                Log.i("info", "onFailure=" + e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, so the body is read here and
                // every WebView or toast call is moved to the UI thread with runOnUiThread.
                String responseString = response.body().string();
                try {
                    JSONObject objectJSON  = new JSONObject(responseString);
                    final int code = objectJSON.optInt("code");
                    final JSONObject dataObj = objectJSON.optJSONObject("data");
                    Log.i("--------",String.valueOf(objectJSON));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For this upload endpoint code 0 means success, unlike the cancel
                            // requests below, which treat code 1 as success.
                            if (code ==0) {
                                // 把上传后的图片地址交给H5
                                String imgScript = "imgChange('"+dataObj.optString("src")+"')";
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                                    webView.evaluateJavascript(imgScript, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            Log.i("mine-----",value);
                                        }
                                    });
                                }
                            }else {
                                // Any nonzero code shows a retry toast; a body that is not valid
                                // JSON is only logged by the catch below.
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
    public void toast(String value) {
        Toast.makeText(WebActivity.this, value, Toast.LENGTH_SHORT).show();
    }
    /* 申请获取CAMERA权限，获取拍照所需要的 */
    private void requestCameraPermission() {

        // Below M permissions are granted at install, so the camera opens directly; otherwise all
        // three permissions are requested together with code 100 if any one is missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getPicFromCamera();
        } else {
            int cameraPermission = ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA);
            int writePermission = ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if ((cameraPermission != PackageManager.PERMISSION_GRANTED) || (writePermission != PackageManager.PERMISSION_GRANTED) || (readPermission != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                getPicFromCamera();
            }
        }
    }

    /**
     * Same pattern as the camera check but only for the two storage permissions, with request code
     * 200 so the answer leads to getPicFromAlbm.
     */
    private void requestPicPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getPicFromAlbm();
        } else {
            int writePermission = ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                getPicFromAlbm();
            }
        }
    }

    /**
     * Routes each permission answer by the request code used when asking: 100 camera, 200 album,
     * 300 phone call; a denial shows a toast asking the user to enable that permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (PermissionUtil.isGranted(grantResults)) {
                    //调用相机
                    getPicFromCamera();
                } else {
                    Toast.makeText(WebActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 200:
                if (PermissionUtil.isGranted(grantResults)) {
                    getPicFromAlbm();
                } else {
                    Toast.makeText(WebActivity.this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 300:
                if (PermissionUtil.isGranted(grantResults)) {
                    callPhone();
                } else {
                    Toast.makeText(WebActivity.this, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            // Other codes, including 222 from getPicFromCamera, fall through to the base activity.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Sends a GET to the cancel-refund endpoint with the order-goods id as a query parameter and
     * the token as a header; code 1 shows the server message and closes this page, any other code
     * only shows the message.
     */
    private void loadCancleTuikuanDatas(String goodsOrderId){//取消退款
        String urlPath = AllUrl.取消退款申请 + "?orderGoodsId="+goodsOrderId;

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Log.i("i",urlPath);
        Log.i("i",goodsOrderId);
        Request request = new Request.Builder()
                .addHeader("token",token)//请求头
                .url(urlPath).get().build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that cannot be read or is not valid JSON is logged and the callback
                // returns without telling the user.
                if (response.body()!=null) {
                    JSONObject jsonObject = null;
                    String res = null;
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    if (code == 1) {
                        // finish and Toast must run on the UI thread, while this callback runs on
                        // an OkHttp worker thread.
                        WebActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
                                WebActivity.this.finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WebActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same request and response handling as loadCancleTuikuanDatas, but sent to the
     * cancel-after-sale endpoint when the page's status is "403".
     */
    private void loadCancleShouhouDatas(String goodsOrderId){//取消售后
        String urlPath = AllUrl.取消售后申请 + "?orderGoodsId="+goodsOrderId;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token",token)//请求头
                .url(urlPath).get().build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body()!=null) {
                    JSONObject jsonObject = null;
                    String res = null;
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    // Code 1 means the cancel succeeded: the message is shown and the page closes;
                    // any other code leaves the page open and only shows the message.
                    if (code==1) {
                        WebActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
                                WebActivity.this.finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WebActivity.this,message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
}
