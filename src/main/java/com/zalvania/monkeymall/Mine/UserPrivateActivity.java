/*
 * Reuses the agreement screen; after the parent sets its text in onCreate, this replaces the title
 * and body with the privacy policy.
 */
package com.zalvania.monkeymall.Mine;

import android.os.Bundle;

import com.zalvania.monkeymall.R;

/**
 * 隐私政策
 */
public class UserPrivateActivity extends UserAgreeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("隐私政策", R.string.user_private);
    }
}
