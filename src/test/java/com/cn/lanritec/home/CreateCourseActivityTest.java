/*
 * Covers a coach account building a course. The path runs from the main menu's add item to
 * CreateCourseActivity, through a series dialog and ActionChoiceActivity for picking actions, to
 * per-action count wheels and a note. KechengAddActivity2 then takes the title and two list fields
 * and saves. Robolectric records started activities without running them, so each next screen is
 * opened by hand from the started intent, and the chooser's result is fed back through the shadow.
 * The saved course is checked in the backend records and again on a new main screen. Two shorter
 * tests cover saving with no actions and the three-video guide.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.zalrefen.wheel.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A coach builds a course: CreateCourseActivity, ActionChoiceActivity, KechengAddActivity2. */
@RunWith(RobolectricTestRunner.class)
public class CreateCourseActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /** The row of the day's list that shows the action. */
    private static View row(CreateCourseActivity create, String action) {
        // Scans every row of the day list for the one whose action name matches. A missing action
        // fails the test with that name.
        ListView day = create.findViewById(R.id.course_listView);
        for (int i = 0; i < day.getCount(); i++) {
            View row = Support.row(day, i);
            if (action.equals(Support.text(row, R.id.item_all_action_text))) return row;
        }
        throw new AssertionError(action);
    }

    /** Opens the count or duration picker of the action, turns its wheels to the items and confirms. */
    private static void count(CreateCourseActivity create, String action, int... items) {
        // One item means the single wheel wv_height, and two mean the weight_bef and weight_aft
        // wheels. Items are wheel positions set directly.
        row(create, action).findViewById(R.id.change).performClick();
        View pop = Support.popup();
        int[] wheels = items.length == 1 ? new int[]{R.id.wv_height} : new int[]{R.id.weight_bef, R.id.weight_aft};
        for (int i = 0; i < items.length; i++) ((WheelView) pop.findViewById(wheels[i])).setCurrentItem(items[i]);
        pop.findViewById(R.id.tv_pop_ok).performClick();
    }

    /** Opens the list dialog of the field, once its list has the rows, and picks one. */
    private static void pick(KechengAddActivity2 add, int field, int rows, int position) {
        // The dialog is held in an array so the lambda can replace it on each try. A dialog from
        // an earlier try is dismissed before the field is clicked again, until one shows the
        // expected number of rows.
        Dialog[] shown = new Dialog[1];
        Support.waitFor(() -> {
            if (shown[0] != null) shown[0].dismiss();
            add.findViewById(field).performClick();
            shown[0] = ShadowDialog.getLatestDialog();
            return ((ListView) shown[0].findViewById(R.id.listView)).getCount() == rows;
        });
        ((ListView) shown[0].findViewById(R.id.listView)).performItemClick(null, position, position);
    }

    @Test
    public void aCoachBuildsACourseOfPickedActionsThatThenListsUnderHisCourses() {
        MainActivity main = Support.main("13800000001");
        main.findViewById(R.id.right2).performClick();
        Support.clickInPopup(R.id.tv_add_course);
        CreateCourseActivity create = CourseScreens.next(main, CreateCourseActivity.class);

        Dialog before = ShadowDialog.getLatestDialog();
        // addnext offers five series. Picking position 1 starts ActionChoiceActivity for a result
        // with labelId s11.
        create.findViewById(R.id.addnext).performClick();
        ListView series = CourseScreens.dialogAfter(before).findViewById(R.id.listView);
        assertEquals(5, series.getCount());
        series.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult choose = shadowOf(create).getNextStartedActivityForResult();
        assertEquals("s11", choose.intent.getStringExtra("labelId"));

        // The started intent is opened by hand, so the chooser gets the same extras.
        ActionChoiceActivity choice = CourseScreens.open(ActionChoiceActivity.class, choose.intent);
        ListView actions = choice.findViewById(R.id.commonListView);
        Support.waitFor(() -> actions.getAdapter() != null && actions.getCount() == 2);
        assertEquals(3, ((GridView) choice.findViewById(R.id.grid)).getCount());
        // Row 0 of the first list is picked before grid cell 1 replaces the list, and row 1 of the
        // new list is picked after it. The choice therefore holds actions from two grid cells.
        actions.performItemClick(null, 0, 0);
        // 腹部: 卷腹, 平板支撑
        ((GridView) choice.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        Support.waitFor(() -> actions.getAdapter().getCount() == 2 && "卷腹".equals(Support.text(Support.row(actions, 0), R.id.actionName)));
        actions.performItemClick(null, 1, 1);
        choice.findViewById(R.id.headRight).performClick();
        assertTrue(choice.isFinishing());
        // Feeds the chooser's result code and intent back to the create screen with the original
        // request. The create screen then starts AddCourseGuideActivity.
        shadowOf(create).receiveResult(choose.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals(AddCourseGuideActivity.class.getName(), Support.next(create).getComponent().getClassName());

        // Wheel item 11 shows a count of 12, and the two duration wheels at 0 and 6 show 30, both
        // in item_num.
        count(create, "俯卧撑", 11);
        count(create, "平板支撑", 0, 6);
        assertEquals("12", Support.text(row(create, "俯卧撑"), R.id.item_num));
        assertEquals("30", Support.text(row(create, "平板支撑"), R.id.item_num));
        ((CheckBox) row(create, "平板支撑").findViewById(R.id.imgtext)).setChecked(true);
        ((TextView) create.findViewById(R.id.text)).setText("保持腰背平直");
        // Checking a row's box and confirming the note puts the text on that row's mText.
        create.findViewById(R.id.text_ok).performClick();
        assertEquals("保持腰背平直", Support.text(row(create, "平板支撑"), R.id.mText));

        create.findViewById(R.id.headRight1).performClick();
        // Saving from the create screen first starts KechengAddActivity2 for the course's own
        // fields.
        KechengAddActivity2 add = CourseScreens.next(create, KechengAddActivity2.class);
        ((TextView) add.findViewById(R.id.title)).setText("核心入门");
        // qixie waits for 4 rows and gongkai for 2, and each picks position 1.
        pick(add, R.id.qixie, 4, 1);
        pick(add, R.id.gongkai, 2, 1);
        add.findViewById(R.id.headRight1).performClick();
        // Saving finishes both the add screen and the create screen.
        Support.waitFor(() -> add.isFinishing() && create.isFinishing());

        JsonObject course = Support.row("courses", "courseName", "核心入门");
        // The picks show in the stored course as courseMachineId cm2 and courseOpen 0.
        assertEquals("cm2", course.get("courseMachineId").getAsString());
        assertEquals(0, course.get("courseOpen").getAsInt());
        JsonArray day = course.getAsJsonArray("days").get(0).getAsJsonObject().getAsJsonArray("actionList");
        assertEquals(2, day.size());
        String saved = day.toString();
        // The checks match text in the serialized array, so field order inside an action does not
        // matter, and a failure prints the saved array.
        assertTrue(saved, saved.contains("\"actionId\":\"a1\"") && saved.contains("\"actionTypeNumber\":12"));
        assertTrue(saved, saved.contains("\"actionTypeNumber\":30") && saved.contains("\"courseActionDesc\":\"保持腰背平直\""));

        // A new main screen's list has four rows, with the new course at row 0.
        MainActivity again = Support.main("13800000001");
        ListView mine = again.findViewById(R.id.listView);
        Support.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 4);
        assertEquals("核心入门", Support.text(Support.row(mine, 0), R.id.title));
    }

    @Test
    public void aCourseWithoutActionsIsNotSaved() {
        CreateCourseActivity create = Robolectric.setupActivity(CreateCourseActivity.class);
        create.findViewById(R.id.headRight1).performClick();
        // With no action picked, saving is refused by a toast.
        assertEquals("动作内容不能为空!", Support.toast());
    }

    @Test
    public void theGuidePlaysItsThreeVideosThenOpensANewCourse() {
        CourseGuideActivity guide = Robolectric.setupActivity(CourseGuideActivity.class);
        VideoView video = guide.findViewById(R.id.guide_videoview);
        TextView next = guide.findViewById(R.id.guide_next_text);
        // For each video, the path is built from its raw resource id, and next stays unclickable
        // until the completion listener runs. After the third video, next starts
        // CreateCourseActivity and finishes the guide.
        int[] videos = {R.raw.course_guide_1, R.raw.course_guide_2, R.raw.course_guide_3};
        for (int v : videos) {
            assertEquals("android.resource://com.cn.lanritec/" + v, shadowOf(video).getVideoPath());
            assertFalse(next.isClickable());
            // Completion is fired by hand through the shadow, as no video plays under Robolectric.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            assertTrue(next.isClickable());
            next.performClick();
        }
        assertEquals(CreateCourseActivity.class.getName(), Support.next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
