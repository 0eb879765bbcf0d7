/*
 * Hosts a bottom bar of five tabs and the entry rows shown under the first and last tabs. Tabs 0
 * and 4 show layouts that live in this activity. Tabs 1 to 3 show fragments that are created on
 * first use, kept in fragments, and shown or hidden rather than replaced. Every entry row and tab
 * shares one click handler, which either starts the activity for that row or switches tabs.
 * clickHome and clickDialogLayout are public entry points that return to tab 0 or open a type
 * picker.
 */
package com.zalvania.monkeymall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalvania.monkeymall.Category.CategoryFragment;
import com.zalvania.monkeymall.Community.AddPicActivity;
import com.zalvania.monkeymall.Community.NewCommunityFragment;
import com.zalvania.monkeymall.Home.AllGoodsListActivity;
import com.zalvania.monkeymall.Home.CategoryActivity;
import com.zalvania.monkeymall.Home.CheapGoodsListActivity;
import com.zalvania.monkeymall.Home.GoodsListActivity;
import com.zalvania.monkeymall.Home.MessageActivity;
import com.zalvania.monkeymall.Home.MessageAllActivity;
import com.zalvania.monkeymall.Home.MessageListActivity;
import com.zalvania.monkeymall.Home.SearchHistoryActivity;
import com.zalvania.monkeymall.Mine.BindWechatActivity;
import com.zalvania.monkeymall.Mine.MyAfterOrderActivity;
import com.zalvania.monkeymall.Mine.MyBillActivity;
import com.zalvania.monkeymall.Mine.MyCollectionActivity;
import com.zalvania.monkeymall.Mine.MyCouponActivity;
import com.zalvania.monkeymall.Mine.MyGoodsOrderActivity;
import com.zalvania.monkeymall.Mine.MyOrderActivity;
import com.zalvania.monkeymall.Public.LoginActivity;
import com.zalvania.monkeymall.ShopingCar.ShopingCarFragment;

/**
 * 首页：底部五个标签 首页 分类 社区 购物车 我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private TextView[] tabs;
    private View layout_home, layout_mine;
    /**
     * One slot per tab, filled lazily. Slots 0 and 4 stay null unless the fragment manager holds a
     * fragment under that tab's tag.
     */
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
        // 首页、我的 的入口
        for (ViewGroup rows : new ViewGroup[]{findViewById(R.id.layout_home_rows), findViewById(R.id.layout_mine_rows)}) {
            // Every child of both row containers gets the shared listener, so a new row only needs
            // a case in onClick.
            for (int i = 0; i < rows.getChildCount(); i++) {
                rows.getChildAt(i).setOnClickListener(this);
            }
        }
        // Starts on tab 0, which also hides the layout_mine rows.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_row_goods_1: //一级品质
            case R.id.tv_row_goods_2: //二级品质
            case R.id.tv_row_goods_3: //三级品质
            case R.id.tv_row_goods_4: //补贴榜
                intent.setClass(this, GoodsListActivity.class);
                // The tag is the row's position among its parent's children plus one, so the first
                // child sends 1 and the fourth sends 4. Reordering the rows changes the tag each
                // row sends.
                intent.putExtra("tag", ((ViewGroup) v.getParent()).indexOfChild(v) + 1);
                break;
            case R.id.tv_row_cheap_goods:
                intent.setClass(this, CheapGoodsListActivity.class);
                break;
            case R.id.tv_row_all_goods:
                intent.setClass(this, AllGoodsListActivity.class);
                break;
            case R.id.tv_row_category:
                intent.setClass(this, CategoryActivity.class);
                break;
            case R.id.tv_row_search:
                intent.setClass(this, SearchHistoryActivity.class);
                break;
            case R.id.tv_row_message_all:
                intent.setClass(this, MessageAllActivity.class);
                break;
            case R.id.tv_row_message_list:
                intent.setClass(this, MessageListActivity.class);
                break;
            case R.id.tv_row_login:
                intent.setClass(this, LoginActivity.class);
                break;
            case R.id.tv_row_goods_order:
                intent.setClass(this, MyGoodsOrderActivity.class);
                break;
            case R.id.tv_row_order:
                intent.setClass(this, MyOrderActivity.class);
                break;
            case R.id.tv_row_after_order:
                intent.setClass(this, MyAfterOrderActivity.class);
                break;
            case R.id.tv_row_address:
                intent.setClass(this, MyAddressActivity.class);
                break;
            case R.id.tv_row_bill:
                intent.setClass(this, MyBillActivity.class);
                break;
            case R.id.tv_row_coupon:
                intent.setClass(this, MyCouponActivity.class);
                break;
            case R.id.tv_row_collection:
                intent.setClass(this, MyCollectionActivity.class);
                break;
            case R.id.tv_row_setting:
                intent.setClass(this, MessageActivity.class);
                break;
            case R.id.tv_row_set_password:
                intent.setClass(this, SetPasswordActivity.class);
                break;
            case R.id.tv_row_change_name:
                intent.setClass(this, ChangeNameActivity.class);
                break;
            case R.id.tv_row_bind_wechat:
                intent.setClass(this, BindWechatActivity.class);
                break;
            // Any view not matched above is compared with the tabs. The return keeps the
            // class-less intent from being started, and a click that matches no tab does nothing.
            default: //底部标签
                for (int i = 0; i < tabs.length; i++) {
                    if (v == tabs[i]) {
                        selectTab(i);
                    }
                }
                return;
        }
        startActivity(intent);
    }

    /**
     * 切换标签：首页、我的是本页的入口列表，其余标签显示对应的Fragment
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.mainColor : R.color.contentColor));
            // After the activity is recreated this array starts empty while the fragment manager
            // has restored the fragments. Looking them up by their "tab" + index tag keeps them
            // from being added twice.
            if (fragments[i] == null) { // 重建后系统恢复的Fragment
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            // Every known fragment is hidden first, so at most the selected one is visible after
            // commit.
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] != null) {
            transaction.show(fragments[index]);
        } else if (index == 1 || index == 2 || index == 3) {
            // Only tabs 1 to 3 get a fragment. It is created once and added under the "tab" +
            // index tag that the restore lookup above searches for. Tabs 0 and 4 rely on the
            // layout visibility set below.
            fragments[index] = index == 1 ? new CategoryFragment() : index == 2 ? new NewCommunityFragment() : new ShopingCarFragment();
            transaction.add(R.id.layout_fragment, fragments[index], "tab" + index);
        }
        transaction.commit();
        // Example: selecting 2 hides both in-activity layouts and shows the NewCommunityFragment;
        // selecting 4 shows layout_mine with no fragment visible.
        layout_home.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        layout_mine.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * 购物车"去逛逛"：回到首页
     */
    public void clickHome() {
        selectTab(0);
    }

    /**
     * 社区"申请鉴定"：选择鉴定类型后进入提交鉴定页面
     */
    public void clickDialogLayout() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_add_pic_type, null);
        // The window fills the screen; tapping layout_bg only dismisses it.
        final PopupWindow menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        final TextView tv_type_0 = layout.findViewById(R.id.tv_type_0);
        layout.findViewById(R.id.layout_type_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                // The window is dismissed first. The chosen type is the text of tv_type_0, passed
                // as the "type" extra.
                startActivity(new Intent(MainActivity.this, AddPicActivity.class).putExtra("type", String.valueOf(tv_type_0.getText())));
            }
        });
        layout.findViewById(R.id.layout_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }
}
