/*
 * Shows the configured pictures in a ViewPager, with each page loaded by Picasso and the
 * placeholder used while loading and on error. It opens at config.position and, when isShowNumber
 * is set, lays an "n/total" counter over the pager; for example, position 2 of 5 shows "3/5".
 */
package com.SuperKotlin.pictureviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for the picture viewer library (no registry serves it): pages through the given pictures, from the
 * given index, with an "n/total" page number when asked. Downloading is not offered.
 */
public class ImagePagerActivity extends Activity {
    private static final String CONFIG = "config";

    public static void startActivity(Context context, PictureConfig config) {
        context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra(CONFIG, config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PictureConfig config = (PictureConfig) getIntent().getSerializableExtra(CONFIG);
        final TextView tv_number = new TextView(this);
        tv_number.setVisibility(config.isShowNumber ? View.VISIBLE : View.GONE);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return config.list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                Picasso.with(ImagePagerActivity.this).load(config.list.get(position))
                        .placeholder(config.placeHolder).error(config.placeHolder).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_number.setText((position + 1) + "/" + config.list.size());
            }
        });
        pager.setCurrentItem(config.position);
        tv_number.setText((config.position + 1) + "/" + config.list.size());
        FrameLayout layout = new FrameLayout(this);
        layout.addView(pager);
        layout.addView(tv_number);
        setContentView(layout);
    }
}
