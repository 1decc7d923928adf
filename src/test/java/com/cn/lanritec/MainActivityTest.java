/*
 * Runs the main screen under Robolectric against the backend, which is reset to its seed data
 * before each test. One test checks the tab bar alone: the training fragment is shown first, and
 * tapping another tab hides it and marks the new tab selected. The other test signs in as the seed
 * coach, opens each tab in turn, and waits until that tab's network-loaded content appears.
 */
package com.cn.lanritec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.find.FindFragment;
import com.cn.lanritec.home.CoachTrainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void opensOnTheTrainingTabAndSwitchesTabs() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The fragment in the content container at start. It is kept so the test can check that it
        // is hidden after switching, without asserting that it was removed.
        Fragment train = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(train instanceof CoachTrainFragment && train.isVisible());
        assertTrue(main.findViewById(R.id.main_tab_train).isSelected());

        Support.tab(main, R.id.main_tab_find);
        assertFalse(train.isVisible());
        assertTrue(main.findViewById(R.id.main_tab_find).isSelected());
        boolean findShown = false;
        // Searches all fragments instead of the container, since where the find fragment is placed
        // is not asserted.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) findShown = f.isVisible();
        }
        assertTrue(findShown);
    }

    @Test
    public void signedInEachTabLoadsItsFirstScreen() {
        // Signs in with the seed password and builds MainActivity from the intent that the sign-in
        // opens.
        MainActivity main = Support.main("13800000001");
        // Delivers an IM message from member m2001 before the message tab opens; the conversation
        // list later has to show that member's name, 小明.
        Support.receive("m2001", "1", "你好");
        ListView courses = main.findViewById(R.id.listView);
        // Network answers come back on the main looper, so waitFor idles it until the condition
        // holds or ten seconds pass. The counts 3 and 4 and the names below are the seed's values.
        Support.waitFor(() -> courses.getCount() == 3);

        Support.tab(main, R.id.main_tab_find);
        ViewPager channels = main.findViewById(R.id.viewPager);
        Support.waitFor(() -> channels.getAdapter().getCount() == 4);

        Support.tab(main, R.id.main_tab_msg);
        // getRootView widens the search to the whole window, not just the list container.
        View conversations = main.findViewById(R.id.xiaoxi_quanzi).getRootView();
        Support.waitFor(() -> Support.shows(conversations, "小明"));

        Support.tab(main, R.id.main_tab_me);
        Support.waitFor(() -> "李教练".equals(Support.text(main, R.id.userName)));
    }
}
