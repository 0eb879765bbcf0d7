/*
 * Shows a titled block of static agreement text from string resources, with a back button. The
 * subclass reuses the layout and swaps the text through showText.
 */
package com.zalvania.monkeymall.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.R;

/**
 * 服务协议
 */
public class UserAgreeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_user_agree);
        findViewById(R.id.layout_back).setOnClickListener(this);
        showText("服务协议", R.string.user_agree);
    }

    /**
     * 显示标题和协议内容
     */
    protected void showText(String title, int content) {
        ((TextView) findViewById(R.id.tv_nav)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }

    /**
     * Only the back layout is registered, so any click here closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }
}
