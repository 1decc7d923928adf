/*
 * Robolectric test of the member home header. Its three tabs and the pager stay in step in both
 * directions: a tab click moves the pager, and moving the pager moves the red highlight. The pages
 * hold the sport, course and read fragments in that order, and the right title button opens the
 * course type search.
 */
package com.cn.lanritec.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.find.search.KechengTypeActivity2;
import com.cn.lanritec.find.sport.SportFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The tab ids are in pager order, so an index into this array is the page the tab selects.
     */
    private static final int[] TABS = {R.id.home_tab_01, R.id.home_tab_02, R.id.home_tab_03};

    @Rule
    public final TestRule memberBuild = Support.memberBuild();

    /** Which tab is shown as chosen (red on white), checking that only one is. */
    private static int chosen(View home) {
        int chosen = -1;
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = home.findViewById(TABS[i]);
            if (tab.getCurrentTextColor() == home.getResources().getColor(R.color.red)) {
                assertEquals(-1, chosen);
                chosen = i;
            }
        }
        return chosen;
    }

    @Test
    public void theMemberHomeSwitchesSportCourseAndReadPagesWithItsTabs() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Support.tab(main, R.id.main_tab_find);
        View home = null;
        // Only the visible HomeFragment is taken, since the fragment manager may also hold
        // fragments of other tabs.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.isVisible()) home = f.getView();
        }
        ViewPager pager = home.findViewById(R.id.home_content);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, chosen(home));
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof SportFragment);

        home.findViewById(R.id.home_tab_02).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, chosen(home));
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof CourseFragment);

        home.findViewById(R.id.home_tab_03).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, chosen(home));
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof ReadFragment);

        // Setting the page in code, without a tab click, must still move the highlight back to the
        // first tab.
        pager.setCurrentItem(0);
        assertEquals(0, chosen(home));

        home.findViewById(R.id.home_title_right).performClick();
        assertEquals(KechengTypeActivity2.class.getName(), Support.next(main).getComponent().getClassName());
    }
}
