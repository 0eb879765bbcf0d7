/*
 * Hosts the cart fragment in its own screen, with a back button that closes it.
 */
package com.zalvania.monkeymall.Home;

import android.os.Bundle;
import android.view.View;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.ShopingCar.ShopingCarFragment;

/**
 * 购物车页（从商品页进入），内容为购物车Fragment
 */
public class ShopingCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_shoping_car);
        // On recreation the fragment manager restores the existing fragment, so adding one only
        // when there is no saved state avoids a second cart fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_fragment, new ShopingCarFragment())
                    .commit();
        }
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
