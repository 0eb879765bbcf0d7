package com.zalvania.monkeymall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tabBarSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = activity.findViewById(R.id.layout_home);
        View mine = activity.findViewById(R.id.layout_mine);
        TextView tabMine = activity.findViewById(R.id.tv_tab_4);
        assertEquals(View.VISIBLE, home.getVisibility());

        tabMine.performClick();
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(activity.getColor(R.color.mainColor), tabMine.getCurrentTextColor());

        activity.<TextView>findViewById(R.id.tv_tab_0).performClick();
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, mine.getVisibility());
    }
}
