package com.zalvania.monkeymall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * 首页：底部五个标签 首页 分类 社区 购物车 我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private TextView[] tabs;
    private View layout_home, layout_mine;
    private Fragment[] fragments = new Fragment[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        layout_home = findViewById(R.id.layout_home);
        layout_mine = findViewById(R.id.layout_mine);
        tabs = new TextView[]{findViewById(R.id.tv_tab_0), findViewById(R.id.tv_tab_1), findViewById(R.id.tv_tab_2),
                findViewById(R.id.tv_tab_3), findViewById(R.id.tv_tab_4)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * 切换标签：首页、我的是本页的入口列表，其余标签显示对应的Fragment
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.mainColor : R.color.contentColor));
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] != null) {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        layout_home.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        layout_mine.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
    }
}
