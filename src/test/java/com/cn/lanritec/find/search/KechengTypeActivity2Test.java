/*
 * Checks KechengTypeActivity2 while signed in as 13800000001. One test covers the recommended
 * courses and coaches the screen opens with, including follow and unfollow as the backend stores
 * them. The others cover keyword search: sections with no match stay hidden, and the articles'
 * more link opens SearchMoreActivity. setUp builds the activity after sign-in, so every test
 * starts with that member. Started intents are taken one at a time through Support.next, so clicks
 * and reads keep the same order.
 */
package com.cn.lanritec.find.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KechengTypeActivity2Test {
    /**
     * Built fresh in setUp for each test, after the backend and sign-in are in place.
     */
    private KechengTypeActivity2 search;

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
        search = Robolectric.setupActivity(KechengTypeActivity2.class);
    }


    /** Whether c1001 follows the member, as the backend keeps it. */
    private static boolean follows(String memberId) {
        // Looks for an attentions row with memberId c1001 and memberAttenId set to the given
        // member; the follows made on this screen are stored under c1001.
        return Support.has("attentions", "memberId", "c1001", "memberAttenId", memberId);
    }

    /** Searches for the keyword; returns the toast it brings, or null when the articles found show. */
    private String searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.etsearch)).setText(keyword);
        // Keeping the previous toast lets a new one be told apart by identity.
        Toast before = ShadowToast.getLatestToast();
        search.findViewById(R.id.tv_search).performClick();
        // && binds tighter than ||, so the wait ends on a new toast, or on the article list being
        // visible with at least one row.
        Support.waitFor(() -> ShadowToast.getLatestToast() != before || search.findViewById(R.id.listView3).getVisibility() == View.VISIBLE
                && ((ListView) search.findViewById(R.id.listView3)).getCount() > 0);
        // A new toast wins over shown results, so a search that both shows results and toasts
        // returns the toast.
        return ShadowToast.getLatestToast() != before ? Support.toast() : null;
    }

    @Test
    public void itOpensWithRecommendedCoursesAndCoachesToFollow() {
        ListView courses = search.findViewById(R.id.list_rec_course), coaches = search.findViewById(R.id.list_rec_user);
        Support.waitFor(() -> courses.getCount() == 2 && coaches.getCount() == 2);
        // Idling the main looper lays out the rows so getChildAt can reach them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("晨间燃脂", Support.text(courses.getChildAt(0), R.id.title));
        assertEquals("陈教练", Support.text(coaches.getChildAt(1), R.id.textUser));

        // Row 1 starts unfollowed, so a click follows at once with no question; the wait is on the
        // icon turning to focused_small_icon before the backend is checked.
        coaches.getChildAt(1).findViewById(R.id.btAttention).performClick();
        Support.waitFor(() -> shadowOf(((ImageView) coaches.getChildAt(1).findViewById(R.id.btAttention)).getDrawable())
                .getCreatedFromResId() == R.drawable.focused_small_icon);
        assertTrue(follows("c1007"));

        // Row 0 starts followed, so a click asks first; pressing OK on that dialog unfollows, and
        // the wait ends when the backend no longer holds the c1006 row.
        coaches.getChildAt(0).findViewById(R.id.btAttention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> !follows("c1006"));

        // A coach row opens DongTaiActivity with userType 1, and a course row opens
        // CourseDetailActivity with its id.
        coaches.performItemClick(coaches.getChildAt(1), 1, 0);
        Intent coach = Support.next(search);
        assertEquals(DongTaiActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("c1007", coach.getStringExtra("memberId"));
        assertEquals("1", coach.getStringExtra("userType"));
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        Intent course = Support.next(search);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("k4", course.getStringExtra("courseId"));
    }

    @Test
    public void aSearchShowsWhatMatchesAndMoreOpensTheFullList() {
        assertNull(searchFor("训练"));
        ListView articles = search.findViewById(R.id.listView3), topics = search.findViewById(R.id.listView2);
        // Nine articles and one topic match; no course or coach does, so those titles stay hidden,
        // and the topics' more link is gone while the articles' one is used below.
        assertEquals(9, articles.getCount());
        assertEquals(1, topics.getCount());
        assertEquals(View.GONE, search.findViewById(R.id.course_title).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.user_title).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.zhuanti_more).getVisibility());

        topics.performItemClick(null, 0, 0);
        Intent topic = Support.next(search);
        assertEquals(ArticleListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("r201", topic.getStringExtra("topicId"));

        search.findViewById(R.id.article_more).performClick();
        Intent more = Support.next(search);
        assertEquals(SearchMoreActivity.class.getName(), more.getComponent().getClassName());
        // The intent from the more link is built into the screen unchanged, so the keyword and
        // type it carries decide what loads.
        SearchMoreActivity all = Robolectric.buildActivity(SearchMoreActivity.class, more).setup().get();
        assertEquals("训练", Support.text(all.findViewById(android.R.id.content), R.id.headMiddle));
        ListView list = all.findViewById(R.id.list_more);
        // Nine rows with none ahead of them, so position 8 is the last article, r112.
        Support.waitFor(() -> list.getCount() == 9);
        assertEquals("家庭训练不用器械", Support.text(Support.row(list, 8), R.id.search_title));
        list.performItemClick(null, 8, 8);
        Intent article = Support.next(all);
        assertEquals(ArticleXiangQingActivity2.class.getName(), article.getComponent().getClassName());
        assertEquals("r112", article.getStringExtra("articleId"));
    }

    @Test
    public void anEmptyKeywordOrNoMatchSaysSo() {
        // The empty keyword is refused with a toast before any results appear.
        assertEquals("关键字不能为空", searchFor(""));
        // A matching search first fills the article section, so the no-match search that follows
        // has to clear it.
        assertNull(searchFor("训练"));
        ((EditText) search.findViewById(R.id.etsearch)).setText("没有这个词");
        search.findViewById(R.id.tv_search).performClick();
        // The wait is on the no-data view rather than the toast, so the visibility checks run
        // after the screen has switched.
        Support.waitFor(() -> search.findViewById(R.id.kecheng_type_nodata).getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到相应数据", Support.toast());
        assertEquals(View.GONE, search.findViewById(R.id.article_title).getVisibility()); // the earlier results are gone
    }
}
