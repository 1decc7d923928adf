/*
 * Robolectric test of the discover tab's channel strip. It checks that 推荐 comes first and the
 * three channels follow, that tapping a channel pages to its read list, and that the right header
 * button opens the course type search.
 */
package com.cn.lanritec.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.find.search.KechengTypeActivity2;
import com.cn.lanritec.find.sport.SportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void theTabShowsRecommendedFirstThenTheChannels() {
        MainActivity main = Screens.discover();
        View find = Screens.fragment(main, f -> f instanceof FindFragment).getView();
        View indicator = find.findViewById(R.id.indicator);
        // Each tab title must appear in the indicator, and the pager must hold one page per title,
        // four in all.
        for (String tab : new String[]{"推荐", "健身", "营养", "康复"}) assertTrue(Support.shows(indicator, tab));
        ViewPager pager = find.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // On page 0 the sport fragment is the visible one, which is what the recommended tab
        // shows.
        assertTrue(Screens.fragment(main, f -> f instanceof SportFragment).isVisible());

        Screens.withText(indicator, "营养").performClick();
        assertEquals(2, pager.getCurrentItem());
        // The nutrition page is found by its channel id ch2 in the fragment arguments, because
        // every channel page is the same class.
        View nutrition = Screens.fragment(main, f -> f instanceof ReadChannelFragment && "ch2".equals(f.getArguments().getString("readChannelId"))).getView();
        Support.waitFor(() -> Support.shows(nutrition, "减脂期怎么吃"));
        assertTrue(Support.shows(nutrition, "健康饮食专题"));

        find.findViewById(R.id.right1).performClick();
        assertEquals(KechengTypeActivity2.class.getName(), Support.next(main).getComponent().getClassName());
    }
}
