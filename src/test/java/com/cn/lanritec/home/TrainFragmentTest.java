/*
 * Hosts TrainFragment in a bare FragmentActivity and checks three things: the header text, a
 * course list holding the signed-in member's two courses in progress, and that the right2 button
 * starts CourseActivity. The memberBuild rule and AsMember.signIn set up the member before the
 * fragment is added.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TrainFragment, the older training page that nothing in the app hosts: it works where it is hosted. */
@RunWith(RobolectricTestRunner.class)
public class TrainFragmentTest {

    @Rule
    public final TestRule memberBuild = Support.memberBuild();

    @Test
    public void hostedItListsMyCoursesInProgressAndItsPlusOpensTheCatalogue() {
        AsMember.signIn();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        TrainFragment train = new TrainFragment();
        // The commit is only queued here. executePendingTransactions on the next line runs it at
        // once, so getView below returns the inflated page rather than null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, train).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View page = train.getView();
        assertEquals("训练", Support.text(page, R.id.headMiddle));
        ListView courses = page.findViewById(R.id.train_listView);
        // The adapter is set only after the courses load, so the test waits for it before counting
        // rows.
        Support.waitFor(() -> courses.getAdapter() != null);
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("晨间燃脂", Support.text(Support.row(courses, 0), R.id.title));

        page.findViewById(R.id.right2).performClick();
        // right2 is the plus button, and the started intent must target CourseActivity.
        assertEquals(CourseActivity.class.getName(), Support.next(host).getComponent().getClassName());
    }
}
