/*
 * Base activity for the app's pages, with one helper that whitens the status bar with dark icons
 * and one that opens the login page.
 */
package com.zalvania.monkeymall.Public;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.zalvania.monkeymall.R;

/**
 * 页面基类
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 白色状态栏，深色字体及图标（setContentView前后都可调用）
     */
    public void clickWhiteColor() {
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.whiteColor));
        // OR-ing into the current flags keeps the others already set on the decor view; assigning
        // the flag alone would clear them.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 跳转登录页（也在网络请求线程中调用）
     */
    public void clickJumpLoginVC() {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
