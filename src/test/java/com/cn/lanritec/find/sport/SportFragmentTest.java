/*
 * Drives MainActivity's discover tab to the recommended sport page. It checks the looping banner
 * pager, the rows of featured members, and a category title that opens SportActivity with a full
 * grid. setUp waits until the five banner dots and the member rows exist, so each test starts with
 * the page built. tapBanner clicks whichever banner page is on screen and returns the intent that
 * started.
 */
package com.cn.lanritec.find.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.me.PromosionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportFragmentTest {
    /**
     * Rebuilt in setUp for every test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Support.backend();
        main = Robolectric.setupActivity(MainActivity.class);
        Support.tab(main, R.id.main_tab_find);
        // The dots container is checked first because dots() returns null until it exists, and the
        // && short-circuit keeps getChildCount from running on null; five dots match five banners.
        Support.waitFor(() -> main.findViewById(R.id.hint_points) != null && dots().getChildCount() == 5
                && ((ViewGroup) main.findViewById(R.id.ll_muscle)).getChildCount() == 2
                && ((ViewGroup) main.findViewById(R.id.ll_weight)).getChildCount() > 0
                && ((ViewGroup) main.findViewById(R.id.ll_near)).getChildCount() > 0);
    }

    /**
     * The dots under the banners; the enabled one marks the banner on show.
     */
    private ViewGroup dots() {
        return main.findViewById(R.id.hint_points);
    }

    /** Taps the banner on show; returns the screen it opens. */
    private Intent tapBanner() {
        ViewPager banners = main.findViewById(R.id.sport_viewpager);
        // Idling lays out the pager, so its children's positions are current.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < banners.getChildCount(); i++) {
            // A ViewPager places its pages side by side and scrolls to the current one, so the
            // child whose left edge equals scrollX is the page on screen, and only that one is
            // clicked.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) banners.getChildAt(i).findViewById(R.id.sport_viewpager_image).performClick();
        }
        return Support.next(main);
    }

    /**
     * Reads the member name from the i-th child of a row container.
     */
    private static String name(ViewGroup row, int i) {
        return ((TextView) row.getChildAt(i).findViewById(R.id.text_sport_name)).getText().toString();
    }

    @Test
    public void theRecommendedPageShowsBannersAndSpecialMembers() {
        // The starting page maps to dot 0, the banner that opens course k1.
        assertTrue(dots().getChildAt(0).isEnabled());
        Intent course = tapBanner();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("k1", course.getStringExtra("courseId"));

        ViewGroup near = main.findViewById(R.id.ll_near), weight = main.findViewById(R.id.ll_weight);
        // ll_near shows three members; the third, m2001, opens its profile in DongTaiActivity.
        assertEquals(3, near.getChildCount());
        assertEquals("李教练", name(near, 0));
        assertEquals("小明", name(near, 2));
        assertEquals("张教练", name(weight, 2));
        near.getChildAt(2).performClick();
        Intent profile = Support.next(main);
        assertEquals(DongTaiActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("m2001", profile.getStringExtra("memberId"));
    }

    @Test
    public void eachBannerOpensWhatItAdvertises() {
        ViewPager banners = main.findViewById(R.id.sport_viewpager);
        // Page 51 lights dot 1 and page 54 dot 4, so the banner shown is the page number mod 5,
        // for example 51 mod 5 = 1; passing false switches pages without animation, so the check
        // can follow at once.
        banners.setCurrentItem(51, false);
        assertTrue(dots().getChildAt(1).isEnabled() && !dots().getChildAt(0).isEnabled());
        Intent topic = tapBanner();
        assertEquals(ArticleListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("r201", topic.getStringExtra("topicId"));
        assertEquals("练得更强的基础知识", topic.getStringExtra("topicDesc"));

        // Page 52 maps to banner 2, which opens an article with its id and title.
        banners.setCurrentItem(52, false);
        Intent article = tapBanner();
        assertEquals(ArticleXiangQingActivity2.class.getName(), article.getComponent().getClassName());
        assertEquals("r101", article.getStringExtra("articleId"));
        assertEquals("新手如何开始力量训练", article.getStringExtra("title"));

        // Page 53 maps to banner 3, which opens member c1001.
        banners.setCurrentItem(53, false);
        Intent member = tapBanner();
        assertEquals(DongTaiActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("c1001", member.getStringExtra("memberId"));

        // Page 54 maps to banner 4, which opens PromosionActivity with the link as its url extra
        // and lights dot 4.
        banners.setCurrentItem(54, false);
        Intent link = tapBanner();
        assertEquals(PromosionActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.app-server.example/act/spring.html", link.getStringExtra("url"));
        assertTrue(dots().getChildAt(4).isEnabled());
    }

    @Test
    public void aCategoryTitleListsAllItsMembers() {
        // The weight title starts a screen with type "2", and that same intent is built into
        // SportActivity.
        main.findViewById(R.id.weightTitle).performClick();
        Intent intent = Support.next(main);
        assertEquals("2", intent.getStringExtra("type"));
        SportActivity sport = Robolectric.buildActivity(SportActivity.class, intent).setup().get();
        assertEquals("减肥达人推荐", Support.text(sport, R.id.headMiddle));
        GridView grid = sport.findViewById(R.id.sport_grid);
        // The grid fills asynchronously; row 2 is the last of three.
        Support.waitFor(() -> grid.getCount() == 3);
        View last = Support.row(grid, 2);
        assertEquals("张教练", Support.text(last, R.id.text_sport_name));
        assertEquals("瑜伽与普拉提", Support.text(last, R.id.text_sport_slogan));
        // Clicking the last cell opens member c1006, the coach named in that cell.
        grid.performItemClick(last, 2, 2);
        assertEquals("c1006", Support.next(sport).getStringExtra("memberId"));
    }
}
