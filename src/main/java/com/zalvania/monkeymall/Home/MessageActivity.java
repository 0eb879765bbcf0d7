/*
 * Shows a settings screen with the app's total cache size and an exit-account action. onCreate
 * sets the content view before initViews looks up views. Confirming the exit dialog stores a false
 * login flag and then closes the screen.
 */
package com.zalvania.monkeymall.Home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.DataCleanManager;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_change,layout_clean,layout_about_us;
    private RelativeLayout layout_user_agree,layout_user_private,layout_exit,layout_address;
    RelativeLayout layout_back;
    public SharedPreferencesUtil preferencesUtil;
    private TextView tv_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_setting);

        preferencesUtil = new SharedPreferencesUtil(MessageActivity.this);
        initViews();
    }

    private void initViews(){
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_exit = findViewById(R.id.layout_exit);
        layout_exit.setOnClickListener(this);

        tv_size = findViewById(R.id.tv_size);
        // Errors from the cache size lookup are only printed, so tv_size keeps the text from the
        // layout.
        try {
            String totalCacheSize =  DataCleanManager.getTotalCacheSize(MessageActivity.this);
            tv_size.setText(totalCacheSize);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back and exit rows are registered with this listener, so these are the only
        // cases that can arrive.
        switch (view.getId()){

            case R.id.layout_back:
               finish();
                break;
            case R.id.layout_exit:{//--弹出对话框
                new AlertDialog.Builder(this)
                        .setTitle(null)
                        .setMessage("确定要退出此账号吗")
                        .setIcon(R.mipmap.ic_launcher_round)
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Logging out here only sets isLogin to false in "userInfoFile";
                                // the stored token is left as it is.
                                preferencesUtil.putBoolean("userInfoFile", "isLogin",false);//当前登录状态

                                finish();
                            }

                        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond the dialog's own dismissal.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();


                break;
            }
        }
    }

}
