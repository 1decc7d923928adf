/*
 * Exercises the course screen as opened from the catalogue, with a courseId extra and isJoin 0. It
 * runs as the account signed in by setUp or, in one test, as a member from AsMember. The course
 * helper opens the screen through CourseScreens and waits for the course name before returning, so
 * the day list, counters and buttons are filled in. tearDown calls AsMember.done after every test,
 * also after tests that never call AsMember.signIn.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.view.TaskCommonListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A course opened from the catalogue (CourseActivity's rows). */
@RunWith(RobolectricTestRunner.class)
public class CourseADDActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.main("13800000001");
    }

    @After
    public void tearDown() {
        AsMember.done();
    }

    private static CourseADDActivity course(String courseId, String name) {
        // Robolectric's setup runs the screen through create, start and resume before the wait
        // begins.
        CourseADDActivity course = CourseScreens.open(CourseADDActivity.class, new Intent().putExtra("courseId", courseId).putExtra("isJoin", 0));
        Support.waitFor(() -> name.equals(Support.text(course, R.id.couseName)));
        return course;
    }

    @Test
    public void theCourseShowsItsDaysAndStartsTrainingWithoutReportingTheDay() {
        CourseADDActivity course = course("k1", "七天减脂入门");
        ExpandableListView days = course.findViewById(R.id.elist);
        assertEquals(3, days.getExpandableListAdapter().getGroupCount());
        assertTrue(days.isGroupExpanded(0));
        // With only the first day expanded, flat position 0 is its header and 1 and 2 are its
        // actions. Position 2 starts PlayerActivity with the second action's video.
        days.performItemClick(null, 2, 1);
        Intent action = Support.next(course);
        assertEquals(PlayerActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("http://www.app-server.example/video/a1.mp4?v=1", action.getStringExtra("videoUrl"));

        course.findViewById(R.id.text_course_play).performClick();
        Intent play = Support.next(course);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play button passes day index 0 and train as false. The default of true in
        // getBooleanExtra makes the check fail if the extra is absent.
        assertEquals(0, play.getIntExtra("mDay", -1));
        assertFalse(play.getBooleanExtra("train", true));
    }

    @Test
    public void anActionOfAnotherDayPlaysThatDaysAction() {
        CourseADDActivity course = course("k1", "七天减脂入门");
        ExpandableListView days = course.findViewById(R.id.elist);
        // the screen opens the first day; with the second day open too, its first action is row 5
        days.expandGroup(1);
        // Row 5 being the second day's first action means the first day has three actions at rows
        // 1 to 3, and the second day's header is at row 4.
        days.performItemClick(null, 5, 0);
        assertEquals("http://www.app-server.example/video/a8.mp4?v=1", Support.next(course).getStringExtra("videoUrl"));
    }

    @Test
    public void itsCommentsAreListedAndPostedAndItsLikesListed() {
        CourseADDActivity course = course("k1", "七天减脂入门");
        // talkNum and dingNum show the comment and like counts that come with the course.
        assertEquals("2", Support.text(course, R.id.talkNum));
        assertEquals("1", Support.text(course, R.id.dingNum));
        course.findViewById(R.id.linear_imgtalkNum).performClick();
        KeChengPingLunActivity comments = CourseScreens.next(course, KeChengPingLunActivity.class);
        ListView list = ((TaskCommonListView<?>) comments.findViewById(R.id.listView)).getListView();
        // The 3 rows are a header and two comments; the second comment sits at row 2.
        Support.waitFor(() -> list.getCount() == 3);
        assertEquals("第一天就出汗了，很有效", Support.text(Support.row(list, 2), R.id.comment_content));

        ((TextView) comments.findViewById(R.id.et_huifu)).setText("周末再练一次");
        comments.findViewById(R.id.tv_huifu).performClick();
        // The post counts as done once both the list and the tab11 count have grown. The backend
        // check then confirms the comment is stored under k1.
        Support.waitFor(() -> list.getCount() == 4 && "3".equals(Support.text(comments, R.id.tab11)));
        assertTrue(Support.has("comments", "belongId", "k1", "content", "周末再练一次"));

        Support.tab(comments, R.id.tab222);
        // The likes list lives in the fragment that tab222 brings in, so it is looked up under
        // R.id.fragment. Its 2 rows are a header and one like.
        ListView likes = ((TaskCommonListView<?>) comments.findViewById(R.id.fragment).findViewById(R.id.listView)).getListView();
        Support.waitFor(() -> likes.getCount() == 2);
        assertEquals("小明", Support.text(Support.row(likes, 1), R.id.zan_nick));
    }

    @Test
    public void aMemberJoinsTheCourseAndQuitsItOnTheSameScreen() {
        // Signs in a member in place of the account from setUp; tearDown undoes this through
        // AsMember.done.
        AsMember.signIn();
        CourseADDActivity course = course("k2", "胸肌塑造");
        // On this screen, joining keeps the screen open and flips the button label. Quitting needs
        // the confirmation dialog that appears after the one recorded as before.
        course.findViewById(R.id.text_course_state).performClick();
        Support.waitFor(() -> "退出训练".equals(Support.text(course, R.id.text_course_state)));
        Dialog before = ShadowDialog.getLatestDialog();
        course.findViewById(R.id.text_course_state).performClick();
        CourseScreens.dialogAfter(before).findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> "加入训练".equals(Support.text(course, R.id.text_course_state)));
        // After quitting, no courseCompletes record links m2001 to k2.
        assertFalse(Support.has("courseCompletes", "memberId", "m2001", "courseId", "k2"));
    }
}
