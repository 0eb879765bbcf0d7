/*
 * Lets the user fill up to nine image slots and a remark, then sends them to the server as one
 * JSON post. Tapping a slot stores its index in imgTag and opens a bottom popup that offers camera
 * or gallery. The permission helpers either launch the chosen picker at once or ask for
 * permissions and resume in onRequestPermissionsResult. onActivityResult turns the returned image
 * into a file, saveImage shrinks it to a 300×300 PNG, and upLoadPicWallDatas posts it as
 * multipart; on code 0 the returned src goes into the slot named by imgTag and is shown with
 * Picasso. Confirm collects every non-empty slot URL into a storages array and posts it with the
 * stored token; on code 1 the form is reset and a result page opens.
 */
package com.zalvania.monkeymall.Community;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.Public.WebActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.PermissionUtil;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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
 * One listener serves the back bar, the confirm bar and all nine slot images; onClick tells them
 * apart by view id.
 */
public class AddPicActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_confirm;
    private RelativeLayout layout_back;

    /**
     * Reassigned each time a popup is built, so the dismiss handlers, which read this field when
     * clicked, close the most recently shown popup.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater = null;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate from the userInfoFile preferences with an empty default, then sent as
     * the token header when the form is submitted.
     */
    private String token;
    /**
     * Slot views 0 to 8; each is paired with the pic_url field of the same index, and imgTag picks
     * which pair an upload fills.
     */
    private ImageView iv_pic_0;
    private ImageView iv_pic_1;
    private ImageView iv_pic_2;
    private ImageView iv_pic_3;
    private ImageView iv_pic_4;
    private ImageView iv_pic_5;
    private ImageView iv_pic_6;
    private ImageView iv_pic_7;
    private ImageView iv_pic_8;
    private EditText et_remark;
    /**
     * Uploaded URL per slot. A slot counts as filled only when its string has length above zero,
     * which is the test loadAddAppraisalDatas uses to include it.
     */
    private String pic_url_0;
    private String pic_url_1;
    private String pic_url_2;
    private String pic_url_3;
    private String pic_url_4;
    private String pic_url_5;
    private String pic_url_6;
    private String pic_url_7;
    private String pic_url_8;
    /**
     * Taken from the launching intent's "type" extra and sent as the post's title.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All slots start empty, so the length checks in loadAddAppraisalDatas never meet null
        // before any upload has run.
        pic_url_0 = "";
        pic_url_1 = "";
        pic_url_2 = "";
        pic_url_3 = "";
        pic_url_4 = "";
        pic_url_5 = "";
        pic_url_6 = "";
        pic_url_7 = "";
        pic_url_8 = "";
        type = this.getIntent().getStringExtra("type");
        clickWhiteColor();
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile",
                "token", "");
        // The content view must be set before initView, because every findViewById there needs the
        // inflated layout.
        setContentView(R.layout.activity_add_pic);
        initView();
    }

    /**
     * Binds the confirm, back and nine slot views to this activity's onClick, then asks the input
     * method to hide the soft keyboard for the remark field's window.
     */
    private void initView() {
        layout_confirm = (RelativeLayout)findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);
        layout_back = (RelativeLayout)findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        iv_pic_0 = findViewById(R.id.iv_pic_0);
        iv_pic_0.setOnClickListener(this);
        iv_pic_1 = findViewById(R.id.iv_pic_1);
        iv_pic_1.setOnClickListener(this);
        iv_pic_2 = findViewById(R.id.iv_pic_2);
        iv_pic_2.setOnClickListener(this);
        iv_pic_3 = findViewById(R.id.iv_pic_3);
        iv_pic_3.setOnClickListener(this);
        iv_pic_4 = findViewById(R.id.iv_pic_4);
        iv_pic_4.setOnClickListener(this);
        iv_pic_5 = findViewById(R.id.iv_pic_5);
        iv_pic_5.setOnClickListener(this);
        iv_pic_6 = findViewById(R.id.iv_pic_6);
        iv_pic_6.setOnClickListener(this);
        iv_pic_7 = findViewById(R.id.iv_pic_7);
        iv_pic_7.setOnClickListener(this);
        iv_pic_8 = findViewById(R.id.iv_pic_8);
        iv_pic_8.setOnClickListener(this);
        et_remark = (EditText)findViewById(R.id.et_remark);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
    }
    /**
     * Shared by both popup builders; each call inflates a fresh view and overwrites it, so it
     * always holds the last popup's content.
     */
    private View layout;
    /**
     * Shows the dialog_add_pic_type popup along the bottom of layout_add_pic; both the type_0 row
     * and the background only dismiss it, and no choice is recorded.
     */
    public void clickDialogLayout() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_add_pic_type, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View) AddPicActivity.this.findViewById(R.id.layout_add_pic), Gravity.BOTTOM, 0, 0);
        RelativeLayout layout_type_0 = (RelativeLayout)layout.findViewById(R.id.layout_type_0);
        layout_type_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        LinearLayout layout_bg = (LinearLayout)layout.findViewById(R.id.layout_bg);
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Builds the submit payload from the remark, the title type and the filled slots, then posts
     * it asynchronously; the UI is updated only from the response callback.
     */
    private void loadAddAppraisalDatas() {
        String remarks = "";
        // The remark becomes the content field; an empty field yields an empty string.
        if (String.valueOf(et_remark.getText()).length() > 0) {
            remarks = String.valueOf(et_remark.getText());
        } else {
            remarks = "";
        }
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONArray array = new JSONArray();
        // Each filled slot adds one {url, resType "1"} entry in slot order, and empty slots are
        // skipped. Example: with only slots 0 and 3 filled, storages holds two entries, u0 then
        // u3.
        if (pic_url_0.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_0);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pic_url_1.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_1);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pic_url_2.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_2);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pic_url_3.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_3);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pic_url_4.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_4);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pic_url_5.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_5);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pic_url_6.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_6);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pic_url_7.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_7);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pic_url_8.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", pic_url_8);
                jsonObject.put("resType", "1");
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Final body is {title: type, content: remarks, storages: [...]}, serialized with
        // String.valueOf when the request is built.
        JSONObject jsonObject_push = new JSONObject();
        try {
            jsonObject_push.put("title", type);
            jsonObject_push.put("content", remarks);
            jsonObject_push.put("storages", array);
            Log.i("i",  "url: "+ AllUrl.提交鉴定) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", "tokensss:" + array) ;
        // The stored token travels as a header; the body is posted as application/json.
        final Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.提交鉴定)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject_push)))
                .build();
        // OkHttp runs this callback on a background thread, which is why every view change below
        // is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                int code = 0;
                // A body that is missing, unreadable or not valid JSON ends the callback without
                // any UI feedback.
                if(response != null && response.body() != null)
                {
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonResponse = null;
                    try {
                        jsonResponse = new JSONObject(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonResponse == null) {
                        return;
                    }
                    // optInt gives 0 and optString gives an empty string when the key is missing,
                    // so a reply without a code takes the else branch.
                    code = jsonResponse.optInt("code") ;
                    final String message = jsonResponse.optString("message");
                    // For this endpoint 1 means accepted; the upload endpoint below treats 0 as
                    // success instead.
                    if (code == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddPicActivity.this, "已提交", Toast.LENGTH_SHORT).show();
                                et_remark.setText("");
                                // Clearing every URL and restoring the add placeholder keeps the
                                // next submit from resending the same images.
                                pic_url_0 = pic_url_1 = pic_url_2 = pic_url_3 = pic_url_4 = pic_url_5 = pic_url_6 = pic_url_7 = pic_url_8 = "";
                                iv_pic_0.setImageResource(R.mipmap.community_add);
                                iv_pic_1.setImageResource(R.mipmap.community_add);
                                iv_pic_2.setImageResource(R.mipmap.community_add);
                                iv_pic_3.setImageResource(R.mipmap.community_add);
                                iv_pic_4.setImageResource(R.mipmap.community_add);
                                iv_pic_5.setImageResource(R.mipmap.community_add);
                                iv_pic_6.setImageResource(R.mipmap.community_add);
                                iv_pic_7.setImageResource(R.mipmap.community_add);
                                iv_pic_8.setImageResource(R.mipmap.community_add);
                                // Opens WebActivity with a title and a fixed result-page URL
                                // passed as extras.
                                Intent intent = new Intent();
                                intent.setClass(AddPicActivity.this, WebActivity.class);
                                intent.putExtra("title", "发布结果");
                                intent.putExtra("url", "http://portal.example/index.php/app/wap/notice_ok.html");
                                startActivity(intent);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddPicActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Set just before the picker popup opens and read only when an upload response arrives, so it
     * must keep the same value until that slot's upload has returned.
     */
    private String imgTag;
    @Override
    public void onClick(View v) {
        // Back finishes the screen, confirm submits, and a slot tap records its index before
        // showing the camera-or-gallery popup.
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_confirm:
                loadAddAppraisalDatas();
                break;
            case R.id.iv_pic_0:
                imgTag = "0";
                clickPhoneDialogLayout();
                break;
            case R.id.iv_pic_1:
                imgTag = "1";
                clickPhoneDialogLayout();
                break;
            case R.id.iv_pic_2:
                imgTag = "2";
                clickPhoneDialogLayout();
                break;
            case R.id.iv_pic_3:
                imgTag = "3";
                clickPhoneDialogLayout();
                break;
            case R.id.iv_pic_4:
                imgTag = "4";
                clickPhoneDialogLayout();
                break;
            case R.id.iv_pic_5:
                imgTag = "5";
                clickPhoneDialogLayout();
                break;
            case R.id.iv_pic_6:
                imgTag = "6";
                clickPhoneDialogLayout();
                break;
            case R.id.iv_pic_7:
                imgTag = "7";
                clickPhoneDialogLayout();
                break;
            case R.id.iv_pic_8:
                imgTag = "8";
                clickPhoneDialogLayout();
                break;
        }
    }
    /**
     * Shows the dialog_choose_pic popup at the bottom of the root content view. Option 0 goes to
     * the camera path, option 1 to the gallery path, and the background dismisses.
     */
    public void clickPhoneDialogLayout() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_choose_pic, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        LinearLayout layout_dialog = (LinearLayout)layout.findViewById(R.id.layout_dialog);
        // A listener that does nothing, so taps on the dialog body are consumed without dismissing
        // the popup.
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        RelativeLayout layout_pic_0 = (RelativeLayout)layout.findViewById(R.id.layout_pic_0);
        layout_pic_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check runs first and may only open a system dialog; the popup is
                // dismissed either way, and the flow resumes in onRequestPermissionsResult.
                requestCameraPermission();
                menuWindow.dismiss();
            }
        });
        RelativeLayout layout_pic_1 = (RelativeLayout)layout.findViewById(R.id.layout_pic_1);
        layout_pic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPicPermission();
                menuWindow.dismiss();
            }
        });
        LinearLayout layout_bg = (LinearLayout)layout.findViewById(R.id.layout_bg);
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }
    /**
     * Target file for the camera app's output; it must still point at the same file when
     * onActivityResult handles CAMERA_REQUEST_CODE, since that handler reads from it.
     */
    private File tempFile ;

    /***
     * 使用照相机拍照获取图片
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    //相册...
    private static final int ALBUM_REQUEST_CODE = 1;
    //剪切...
    private static final int CROP_REQUEST_CODE = 3;
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Checks CAMERA once more; if it is missing, the request uses code 222, which
     * onRequestPermissionsResult passes to the superclass, so the camera does not start from that
     * reply.
     */
    private void getPicFromCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 222);
        } else {
            // The photo path is built under the external storage root with the sub-path
            // sdcard/photo and the current millisecond time as its name; on N and above its parent
            // directory is created before launch.
            tempFile = new File(Environment.getExternalStorageDirectory().getPath(),
                    "sdcard/photo/"+System.currentTimeMillis() + ".jpg");
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "sdcard/photo");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //判断是否是AndroidN以及更高的版本
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "com.sxecsd.esc.fileprovider", tempFile);
                if (!file.exists()) {
                    file.mkdirs();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                // Below N, tempFile is replaced by a DCIM file named by the current time and
                // passed as a plain file URI.
                tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), Calendar.getInstance().getTimeInMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            // The result comes back to onActivityResult under CAMERA_REQUEST_CODE; the photo
            // itself is in tempFile, not in the returned intent.
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * The picked image's content URI arrives as data.getData() under ALBUM_REQUEST_CODE.
     */
    private void getPicFromAlbm() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * 剪切图片
     */
    private void cropPhoto(Uri uri) {
        //com.android.camera.action.CROP这个action是用来裁剪图片用的
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时授权给系统进行图片的读写操作
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The extras ask the crop activity for a 1:1 aspect ratio and a 300×300 result returned
        // inline as the "data" parcelable, which setImageToHeadView reads under CROP_REQUEST_CODE.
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
     * 裁剪之后，保存图片并提示保存路径
     */
    private void setImageToHeadView(Intent intent) {
        // Takes the inline bitmap from the "data" extra, saves it through saveImage and toasts the
        // path that saveImage returns; with no extras, nothing happens.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            toast(saveImage("crop", photo));
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch ends in an upload whose result lands in the slot named by imgTag; a canceled
        // picker gives a result code other than RESULT_OK and is ignored.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE://调用相册后返回
                if (resultCode == RESULT_OK) {
                    // The gallery URI is decoded to a bitmap through the content resolver, then
                    // rescaled and re-saved by saveImage before upload.
                    Uri uri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        upLoadPicWallDatas(AddPicActivity.this, saveImage("crop", bitmap));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CAMERA_REQUEST_CODE://调用相机后返回
                if (resultCode ==RESULT_OK) {
                    // On N and above the same FileProvider URI is rebuilt for tempFile and decoded
                    // through the resolver, then re-saved through saveImage. Below N,
                    // getRealFilePath on a file URI just returns tempFile's path, so the camera
                    // file is uploaded as it is.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(this, "com.sxecsd.esc.fileprovider", tempFile);
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
                            String saveImage = saveImage("crop", bitmap);
                            upLoadPicWallDatas(AddPicActivity.this, saveImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String realFilePath = getRealFilePath(this,  Uri.fromFile(tempFile));
                        upLoadPicWallDatas(AddPicActivity.this,  realFilePath);
                    }
                }
                break;
            case CROP_REQUEST_CODE:
                setImageToHeadView(data);
                break;

        }
    }
    /**
     * Reads the MediaStore DATA column from the first row of the query. getColumnIndexOrThrow
     * throws IllegalArgumentException when the column is absent, and the finally block closes the
     * cursor on every path.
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
    /**
     * Resolves a URI to a file-system path by scheme: no scheme or file gives uri.getPath(),
     * content gives the DATA column of the first row when it exists, and any other scheme, or a
     * null URI, gives null.
     */
    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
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
     * Always writes to the same phone.jpg in the external storage root, so each call overwrites
     * the previous image. The content is PNG despite the .jpg name, which matches the image/png
     * type used for upload.
     */
    public String saveImage(String name, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, "phone.jpg");
        Log.i("i", file.toString());
        try {
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap destBitmap = null;
//图片的压缩处理
            destBitmap = Bitmap.createScaledBitmap(bmp, 300, 300, true);
//图片保存在路径
            destBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // On success the absolute path is returned; after an IOException the method returns
            // null.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public void upLoadPicWallDatas(Context mActivity, String imgPath) {
        // Each upload builds its own client with 15 s connect and 20 s read and write timeouts,
        // plus a response cache in the external cache dir limited to 10 × 1024 × 1024 = 10,485,760
        // bytes.
        File cacheDirectory = mActivity.getExternalCacheDir();
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        OkHttpClient building = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取数据超时时间
                .cache(new Cache(cacheDirectory.getAbsoluteFile(), cacheSize))
                .build();
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File("" + imgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        // The file is sent as form field "file" under its own name, declared image/png.
        multipartBody.addFormDataPart("file", file.getName(), requestFile);
        RequestBody requestBody = multipartBody.build();
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID ...")
                .url(AllUrl.上传图片)
                .post(requestBody)
                .build();

        // Runs on an OkHttp background thread; a failure is only logged, and the slot keeps its
        // previous state.
        building.newCall(request).enqueue(new Callback() {// 异步等待服务器返回消息。
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once; if it is not valid JSON, the exception is printed and no
                // slot changes.
                String body = response.body().string();
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    Log.i("--------", String.valueOf(jsonObject));
                    AddPicActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run(){
                            // For the upload endpoint 0 means success, and the image URL is under
                            // data.src.
                            if (code == 0) {
                                String  src = data.optString("src");
                                // imgTag is compared as a string; "8", or any value not matched
                                // above, falls through to slot 8.
                                if(imgTag.equals("0")) {
                                    pic_url_0 = src;
                                    // Stores the remote URL for submit and shows it with Picasso's
                                    // 2.x with() API; the logo drawable is shown if loading fails.
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_0);
                                } else if(imgTag.equals("1")) {
                                    pic_url_1 = src;
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_1);
                                } else if(imgTag.equals("2")) {
                                    pic_url_2 = src;
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_2);
                                } else if(imgTag.equals("3")) {
                                    pic_url_3 = src;
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_3);
                                } else if(imgTag.equals("4")) {
                                    pic_url_4 = src;
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_4);
                                } else if(imgTag.equals("5")) {
                                    pic_url_5 = src;
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_5);
                                } else if(imgTag.equals("6")) {
                                    pic_url_6 = src;
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_6);
                                } else if(imgTag.equals("7")) {
                                    pic_url_7 = src;
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_7);
                                } else {
                                    pic_url_8 = src;
                                    Picasso.with(AddPicActivity.this).load(src).error(R.drawable.logo).into(iv_pic_8);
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
     * Short toast on this activity; callers from background threads must wrap it in runOnUiThread.
     */
    public void toast(String string){
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }
    /**
     * From Marshmallow on, the camera path needs camera, write storage and read storage granted at
     * runtime. If any one is missing, all three are requested under code 100; otherwise, or below
     * Marshmallow where install-time grants apply, the camera starts directly.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED || hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED || hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                //未授权，申请授权(拍照需要相机和读写sdcard的权限)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                //已授权
                getPicFromCamera();
            }
        } else {
            //23以下，不用动态授权
            this.getPicFromCamera();
        }
    }
    /**
     * Same pattern for the gallery, with read and write storage requested together under code 200.
     */
    private void requestPicPermission(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadStoragePermission!=PackageManager.PERMISSION_GRANTED || hasWriteStoragePermission!=PackageManager.PERMISSION_GRANTED){
                //未授权，申请授权(从相册选择图片需要读写sdcard的权限)
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
            }else{
                getPicFromAlbm();
            }
        }else{
            this.getPicFromAlbm();
        }
    }


    /**
     * Resumes the flow that asked for permission: 100 opens the camera and 200 the gallery when
     * PermissionUtil.isGranted accepts the grant results, and any other code goes to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 100:
                if (PermissionUtil.isGranted(grantResults)){
                    getPicFromCamera();
                }else{
                    Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 200:
                if (PermissionUtil.isGranted(grantResults)){
                    getPicFromAlbm();
                }else{
                    Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
