/*
 * Robolectric tests of a member's own profile screen under the member build rule, opened from the
 * me tab for a given mobile and used once its loaded data fills u3. The basic tab edits sex, area,
 * nick and head. Nick edits happen on NickActivity and reach the profile through a pause and
 * resume, and head pictures reach it through a crop result. The body tab shows height, weight and
 * a BMI, and saves each measure through wheel popups and dialogs. Every change is checked both on
 * screen and in the backend's "members" row for m2001.
 */
package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.zalrefen.flowlayout.FlowLayout;
import com.cn.zalrefen.wheel.WheelView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The member build's own profile (MApplication.userType 0). */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {

    @Rule
    public final TestRule memberBuild = Support.memberBuild();

    /** The profile the member's me tab opens, once loaded. */
    private static ActivityController<UserMessageActivity> open(String mobile) {
        MainActivity main = Me.meTab(mobile);
        // Tapping the user info area must open UserMessageActivity, which is then built from that
        // same intent.
        main.findViewById(R.id.user_infos).performClick();
        Intent intent = Support.next(main);
        assertEquals(UserMessageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UserMessageActivity> controller = Robolectric.buildActivity(UserMessageActivity.class, intent).setup();
        // u3 is filled only after the profile's data arrives, so a non-empty u3 marks it as
        // loaded.
        Support.waitFor(() -> !Support.text(controller.get(), R.id.u3).isEmpty());
        return controller;
    }

    private static JsonObject row(String memberId) {
        return Support.row("members", "memberId", memberId);
    }

    private static WheelView wheel(int id) {
        // The wheels live in the popup window, not in the activity's own views.
        return Support.popup().findViewById(id);
    }

    @Test
    public void aMemberEditsTheBasicTab() throws Exception {
        ActivityController<UserMessageActivity> controller = open("13900000001");
        UserMessageActivity profile = controller.get();
        assertEquals("小明", Support.text(profile, R.id.u2));
        assertEquals("男", Support.text(profile, R.id.u5));
        assertEquals("广东省  深圳市", Support.text(profile, R.id.u6));

        profile.findViewById(R.id.sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nv).performClick();
        assertEquals("女", Support.text(profile, R.id.u5));

        profile.findViewById(R.id.area).performClick();
        // The first wheel's item 1 is the province and the second is the named district; both are
        // shown joined by two spaces.
        Support.chooseArea(profile, 1, "朝阳区");// 北京市
        assertEquals("北京市  朝阳区", Support.text(profile, R.id.u6));

        profile.findViewById(R.id.nick).performClick();
        NickActivity nick = Robolectric.buildActivity(NickActivity.class, Support.next(profile)).setup().get();
        ((EditText) nick.findViewById(R.id.nick)).setText("小明明");
        nick.findViewById(R.id.left1).performClick();
        Support.waitFor(nick::isFinishing);
        // Pausing and resuming the profile is what brings the nick saved on NickActivity onto this
        // screen.
        controller.pause().resume();
        Support.waitFor(() -> Support.text(profile, R.id.u2).equals("小明明"));

        profile.findViewById(R.id.head).performClick();
        Support.clickInPopup(R.id.xiangce);
        Support.pickPicture(profile, "head.jpg");
        Intent crop = Support.next(profile);
        // Writes a picture where the crop intent asked for its output, so that returning RESULT_OK
        // gives the profile a real file to upload.
        Support.picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        Support.waitFor(() -> row("m2001").get("head").getAsString().startsWith("http://www.app-server.example/upload/"));

        JsonObject saved = row("m2001");
        // Choosing 女 is saved as sex 2, and 北京市 朝阳区 as the two area ids.
        assertEquals(2, saved.get("sex").getAsInt());
        assertEquals("110000", saved.get("areaId1").getAsString());
        assertEquals("110105", saved.get("areaId2").getAsString());
    }

    @Test
    public void aHeadFromTheCameraIsUploaded() throws Exception {
        UserMessageActivity profile = open("13900000001").get();
        profile.findViewById(R.id.head).performClick();
        Support.clickInPopup(R.id.paizhao);
        Support.takePhoto(profile, "outPath");
        Support.waitFor(() -> row("m2001").get("head").getAsString().startsWith("http://www.app-server.example/upload/"));
    }

    @Test
    public void theBodyTabShowsTheBmiAndSavesEachMeasure() {
        UserMessageActivity profile = open("13900000001").get();
        Support.tab(profile, R.id.tab2);
        assertEquals("175cm", Support.text(profile, R.id.u9));
        assertEquals("70kg", Support.text(profile, R.id.u10));
        // BMI is kg divided by metres squared, to one decimal: 70 / 1.75² = 22.86, shown as 22.9.
        assertEquals("22.9", Support.text(profile, R.id.u11));

        profile.findViewById(R.id.tizhong).performClick();
        // The whole-kilogram wheel is at index 40 for 70 kg, so index 42 is 72, and index 5 on the
        // second wheel adds .5, which gives 72.5 kg.
        assertEquals(40, wheel(R.id.weight_bef).getCurrentItem());
        wheel(R.id.weight_bef).setCurrentItem(42);
        wheel(R.id.weight_aft).setCurrentItem(5);
        Support.clickInPopup(R.id.tv_pop_ok);
        assertEquals("72.5kg", Support.text(profile, R.id.u10));
        // 72.5 / 1.75² = 23.67, shown as 23.7.
        assertEquals("23.7", Support.text(profile, R.id.u11));

        profile.findViewById(R.id.shengao).performClick();
        // Index 80 on the height wheel gives 180 cm, so the BMI becomes 72.5 / 1.80² = 22.38,
        // shown as 22.4.
        wheel(R.id.wv_height).setCurrentItem(80);
        Support.clickInPopup(R.id.tv_pop_ok);
        assertEquals("180cm", Support.text(profile, R.id.u9));
        assertEquals("22.4", Support.text(profile, R.id.u11));

        profile.findViewById(R.id.work_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv22).performClick();
        profile.findViewById(R.id.exercise_nums).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv66).performClick();

        profile.findViewById(R.id.train).performClick();
        // The goal chips are loaded after the dialog opens, so this waits for the dialog, its flow
        // layout and all 5 chips.
        Support.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.goal_flow_key) != null
                && ((FlowLayout) ShadowDialog.getLatestDialog().findViewById(R.id.goal_flow_key)).getChildCount() == 5);
        FlowLayout goals = ShadowDialog.getLatestDialog().findViewById(R.id.goal_flow_key);
        goals.getChildAt(1).performClick();
        goals.getChildAt(3).performClick();
        // The click on child 3 is refused with the limit of three goals.
        assertEquals("最多只能选3个", Support.toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.goal_ok).performClick();
        // Saving sends the chosen goals as comma-joined ids.
        Support.waitFor(() -> "t1,t2,t3".equals(row("m2001").get("target").getAsString()));

        JsonObject saved = row("m2001");
        assertEquals("72.5", saved.get("weight").getAsString());
        assertEquals(180, saved.get("height").getAsInt());
        // tv22 is stored as jobType 2 and tv66 as exercise 3.
        assertEquals(2, saved.get("jobType").getAsInt());
        assertEquals(3, saved.get("exercise").getAsInt());
    }

    @Test
    public void aBodyChangeTheServerRefusesIsReported() {
        UserMessageActivity profile = open("13900000001").get();
        Support.tab(profile, R.id.tab2);
        // The member row is removed after the profile has loaded, so the next save meets a missing
        // member.
        Support.remove("members", "memberId", "m2001");
        Toast before = ShadowToast.getLatestToast();
        profile.findViewById(R.id.work_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv22).performClick();
        // Waits for a toast other than any earlier one, which is the server's refusal.
        Support.waitFor(() -> ShadowToast.getLatestToast() != before);
        assertEquals("会员不存在", Support.toast());
    }

    @Test
    public void unsetHeightAndWeightAreChosenFromTheDefaults() {
        UserMessageActivity profile = open("13800000006").get();// 没有身高体重
        Support.tab(profile, R.id.tab2);
        // An unset height leaves u9 empty but still visible.
        assertEquals("", Support.text(profile, R.id.u9));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.u9).getVisibility());

        profile.findViewById(R.id.shengao).performClick();
        Support.clickInPopup(R.id.tv_pop_ok);
        // Confirming the wheels untouched saves the defaults, 170 cm and 45.0 kg, and the BMI
        // comes out as 45 / 1.70² = 15.57, shown as 15.6.
        assertEquals("170cm", Support.text(profile, R.id.u9));
        profile.findViewById(R.id.tizhong).performClick();
        Support.clickInPopup(R.id.tv_pop_ok);
        assertEquals("45.0kg", Support.text(profile, R.id.u10));
        assertEquals("15.6", Support.text(profile, R.id.u11));
    }
}
