/*
 * Walks the main screen's tabs and header buttons for a signed-in account. The tab area starts on
 * the courses fragment, and tab2 and tab1 swap the fragment in fragment_tab. The left header
 * button starts the catalogue, and the right header menu starts either course creation or a
 * booking invitation.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoachTrainFragmentTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /**
     * Runs pending fragment transactions first, because a tab click only queues the swap; without
     * this the old fragment would still be found.
     */
    private static Fragment tab(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
    }

    /**
     * Class name of the next activity the main screen started, read through Support.next.
     */
    private static String started(MainActivity main) {
        return Support.next(main).getComponent().getClassName();
    }

    @Test
    public void switchesSubTabsAndOpensCatalogueNewCourseAndInvitation() {
        MainActivity main = Support.main("13800000001");
        assertTrue(tab(main) instanceof CoursesFragment);
        main.findViewById(R.id.tab2).performClick();
        assertTrue(tab(main) instanceof CoachBookingFragment);
        main.findViewById(R.id.tab1).performClick();
        assertTrue(tab(main) instanceof CoursesFragment);

        main.findViewById(R.id.left1).performClick();
        assertEquals(CourseActivity.class.getName(), started(main));

        String[] items = {CreateCourseActivity.class.getName(), BookInvitationActivity.class.getName()};
        int[] ids = {R.id.tv_add_course, R.id.tv_add_appoint};
        // The menu is opened anew with right2 for each of the two items. The latest popup window
        // is read after each opening, and the item at the same index in ids must start the class
        // at that index in items.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.right2).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(ids[i]).performClick();
            assertEquals(items[i], started(main));
        }
    }
}
