/*
 * Walks the three-step training profile. Step one picks targets, step two confirms the birth,
 * weight and height wheels, and step three sets the weight seek bar and the work and sport
 * selectors, ending in CourseRecommendActivity. The main test checks the values written to the
 * member's row, then checks that picking a recommended course opens its detail and picking a coach
 * opens DongTaiActivity. Other tests cover following and unfollowing a coach, the one-to-three
 * limit on targets, and the last step refusing to save without an exercise choice.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The training profile (TrainActivityDialog_1, _2, _3) and the recommendations it leads to. */
@RunWith(RobolectricTestRunner.class)
public class TrainProfileTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.main("13800000001");
    }

    /** Picks a row of the selector dialog the tag opens. */
    private static void choose(TrainActivityDialog_3 three, int tag, int row) {
        // The latest dialog is noted before the click, so dialogAfter can tell the selector just
        // opened apart from any earlier dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        three.findViewById(tag).performClick();
        CourseScreens.dialogAfter(before).findViewById(row).performClick();
    }

    /** Confirms the wheel popup the field opens, at the value it starts on. */
    private static void confirmWheel(TrainActivityDialog_2 two, int field) {
        two.findViewById(field).performClick();
        // The popup is confirmed without turning the wheel, so the stored birthday, weight and
        // height are the wheels' starting values.
        Support.clickInPopup(R.id.tv_pop_ok);
    }

    /**
     * Runs all three steps with fixed choices and returns the recommendation screen they end on;
     * the expected member values in the first test follow from these choices.
     */
    private static CourseRecommendActivity profile() {
        TrainActivityDialog_1 one = Robolectric.setupActivity(TrainActivityDialog_1.class);
        ViewGroup targets = one.findViewById(R.id.flow_key);
        // The target tags fill in asynchronously, and all five must be present before children 0
        // and 2 are clicked.
        Support.waitFor(() -> targets.getChildCount() == 5);
        targets.getChildAt(0).performClick();
        targets.getChildAt(2).performClick();
        one.findViewById(R.id.target_next).performClick();
        TrainActivityDialog_2 two = CourseScreens.next(one, TrainActivityDialog_2.class);
        confirmWheel(two, R.id.registerfinal_birth_2);
        confirmWheel(two, R.id.registerfinal_weight_2);
        confirmWheel(two, R.id.registerfinal_height_2);
        two.findViewById(R.id.target_next_2).performClick();
        TrainActivityDialog_3 three = CourseScreens.next(two, TrainActivityDialog_3.class);
        ((SeekBar) three.findViewById(R.id.seekbar_weight)).setProgress(50);
        // Work is set through tv22 and sport through tv55; the member row afterwards holds jobType
        // 2 and exercise 2.
        choose(three, R.id.rl_work_tag, R.id.tv22);
        choose(three, R.id.rl_sport_tag, R.id.tv55);
        three.findViewById(R.id.target_next_3).performClick();
        return CourseScreens.next(three, CourseRecommendActivity.class);
    }

    @Test
    public void theProfileIsSavedAndRecommendsCoursesAndCoaches() {
        CourseRecommendActivity rec = profile();
        JsonObject me = Support.row("members", "memberId", "c1001");
        // Tags 0 and 2 were picked in profile, giving "t1,t3".
        assertEquals("t1,t3", me.get("target").getAsString());
        assertEquals("1985-6-15", me.get("birthday").getAsString());
        assertEquals("45.0", me.get("weight").getAsString());
        assertEquals("170", me.get("height").getAsString());
        // 15 matches 45.0 divided by 1.70 squared, about 15.6, with the fraction dropped.
        assertEquals(15, me.get("bmi").getAsInt());
        assertEquals("2", me.get("figure").getAsString());
        assertEquals("2", me.get("jobType").getAsString());
        assertEquals("2", me.get("exercise").getAsString());

        ListView courses = rec.findViewById(R.id.lv_rec_course), coaches = rec.findViewById(R.id.lv_rec_user);
        // The course and coach lists load separately, so the wait covers both reaching two rows.
        Support.waitFor(() -> courses.getCount() == 2 && coaches.getCount() == 2);
        assertEquals("晨间燃脂", Support.text(Support.row(courses, 0), R.id.title));
        assertEquals("张教练", Support.text(Support.row(coaches, 0), R.id.textUser));
        // Course row 0 must open CourseDetailActivity for course k4.
        courses.performItemClick(null, 0, 0);
        Intent detail = Support.next(rec);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k4", detail.getStringExtra("courseId"));
        // Coach row 1 is c1007, whose page opens in DongTaiActivity.
        coaches.performItemClick(null, 1, 1);
        Intent coach = Support.next(rec);
        assertEquals(DongTaiActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("c1007", coach.getStringExtra("memberId"));
    }

    @Test
    public void aCoachIsFollowedAtOnceAndUnfollowedAfterConfirming() {
        CourseRecommendActivity rec = profile();
        ListView coaches = rec.findViewById(R.id.lv_rec_user);
        Support.waitFor(() -> coaches.getCount() == 2);
        // c1007 is not followed yet, c1006 is
        Support.row(coaches, 1).findViewById(R.id.btAttention).performClick();
        // A follow takes effect with no dialog; the attentions table gains the c1001 to c1007 row.
        Support.waitFor(() -> Support.has("attentions", "memberId", "c1001", "memberAttenId", "c1007"));
        // Noted so dialogAfter finds the confirmation that the unfollow click opens.
        Dialog before = ShadowDialog.getLatestDialog();
        Support.row(coaches, 0).findViewById(R.id.btAttention).performClick();
        CourseScreens.dialogAfter(before).findViewById(R.id.btn_ok).performClick();
        // Only after btn_ok does the c1006 attention row disappear.
        Support.waitFor(() -> !Support.has("attentions", "memberId", "c1001", "memberAttenId", "c1006"));
    }

    @Test
    public void theFirstStepTakesOneToThreeTargets() {
        TrainActivityDialog_1 one = Robolectric.setupActivity(TrainActivityDialog_1.class);
        ViewGroup targets = one.findViewById(R.id.flow_key);
        Support.waitFor(() -> targets.getChildCount() == 5);
        // With no tag chosen, the next button only shows a toast.
        one.findViewById(R.id.target_next).performClick();
        assertEquals("请选择训练目标", Support.toast());
        // Four clicks, but the fourth tag is refused with a toast, so the intent below carries
        // just t1,t2,t3.
        for (int i = 0; i < 4; i++) targets.getChildAt(i).performClick();
        assertEquals("最多只能选3个", Support.toast());
        one.findViewById(R.id.target_next).performClick();
        assertEquals("t1,t2,t3", Support.next(one).getStringExtra("target"));
    }

    @Test
    public void theLastStepAsksForTheExerciseAndTheJob() {
        // Step three is built directly, with the extras the earlier steps would hand on.
        TrainActivityDialog_3 three = Robolectric.buildActivity(TrainActivityDialog_3.class,
                new Intent().putExtra("weight", "70.0").putExtra("height", "175").putExtra("target", "t1")).setup().get();
        choose(three, R.id.rl_work_tag, R.id.tv11);
        three.findViewById(R.id.target_next_3).performClick();
        assertEquals("请完善个人资料", Support.toast());
        // Because the save is refused, the member row never gains a jobType field.
        assertFalse(Support.row("members", "memberId", "c1001").has("jobType"));
    }
}
