/*
 * Checks the coach profile screen JiaoLianMessageActivity. For the signed-in coach c1001 it shows
 * the stored fields, and these can be edited: nick and signature in their own screens, age by a
 * wheel, sex by a dialog, area by a picker. The saved values come back when the screen is opened
 * again. The avatar can be replaced by a camera shot or by a cropped gallery picture, each
 * uploaded and written to the member row. Another coach's profile is only displayed, with its rows
 * not clickable.
 */
package com.cn.lanritec.jiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.me.NickActivity;
import com.cn.lanritec.me.SignatureActivity;
import com.cn.zalrefen.wheel.WheelView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JiaoLianMessageActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        SignInTest.signIn("13800000001", "123456");
    }

    private static JiaoLianMessageActivity open(String memberId) {
        JiaoLianMessageActivity profile = Robolectric.buildActivity(JiaoLianMessageActivity.class,
                new Intent().putExtra("memberId", memberId)).setup().get();
        // Text in u3 is taken as the sign that the profile has loaded, and open waits for it
        // before returning.
        Support.waitFor(() -> !Support.text(profile, R.id.u3).isEmpty());
        return profile;
    }


    private static JsonObject me() {
        // Reads the member row afresh on each call, so the waits below see values written after
        // the call site was set up.
        return Support.row("members", "memberId", "c1001");
    }

    /** Edits the text screen the row opens and goes back, handing its result to the profile. */
    private static void editText(JiaoLianMessageActivity profile, int row, Class<? extends Activity> screen, String text) {
        profile.findViewById(row).performClick();
        // The row starts the edit screen, and the intent it used is read back from the profile.
        Intent intent = Support.next(profile);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The edit screen is built from that same intent, so it starts with what the profile
        // passed.
        Activity edit = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) edit.findViewById(R.id.nick)).setText(text);
        edit.findViewById(R.id.left1).performClick();
        // The result code and intent are only read once the edit screen is finishing.
        Support.waitFor(edit::isFinishing);
        // The activities are built separately, so the edit screen's result is handed to the
        // profile by hand through receiveResult.
        shadowOf(profile).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void myProfileIsEditedFieldByFieldAndShownAgainOnReload() {
        JiaoLianMessageActivity profile = open("c1001");
        assertEquals("李教练", Support.text(profile, R.id.u2));
        assertEquals("30", Support.text(profile, R.id.u4));
        assertEquals("男", Support.text(profile, R.id.u5));
        assertEquals("广东省  广州市", Support.text(profile, R.id.u6));
        assertEquals("减脂 增肌", Support.text(profile, R.id.u7));

        editText(profile, R.id.layout_nick, NickActivity.class, "李大教练");
        assertEquals("李大教练", Support.text(profile, R.id.u2));
        editText(profile, R.id.layout_signature, SignatureActivity.class, "每天一小步");
        assertEquals("每天一小步", Support.text(profile, R.id.u8));

        profile.findViewById(R.id.layout_age).performClick();
        WheelView ages = Support.popup().findViewById(R.id.wv_height);
        // The wheel starts at index 29 for age 30, so index 39 selects 40.
        assertEquals(29, ages.getCurrentItem());
        ages.setCurrentItem(39);
        Support.clickInPopup(R.id.tv_pop_ok);
        assertEquals("40", Support.text(profile, R.id.u4));

        profile.findViewById(R.id.layout_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nv).performClick();
        assertEquals("女", Support.text(profile, R.id.u5));

        profile.findViewById(R.id.layout_area).performClick();
        Support.chooseArea(profile, 2, "浦东新区");// 上海市
        assertEquals("上海市  浦东新区", Support.text(profile, R.id.u6));

        // The saved age and sex must reach the backend before a second screen is opened to read
        // them.
        Support.waitFor(() -> me().get("age").getAsInt() == 40 && me().get("sex").getAsInt() == 2);
        JiaoLianMessageActivity again = open("c1001");
        assertEquals("李大教练", Support.text(again, R.id.u2));
        assertEquals("40", Support.text(again, R.id.u4));
        assertEquals("女", Support.text(again, R.id.u5));
        assertEquals("上海市  浦东新区", Support.text(again, R.id.u6));
        assertEquals("每天一小步", Support.text(again, R.id.u8));
    }

    @Test
    public void aNewAvatarFromTheCameraOrTheGalleryIsUploaded() throws Exception {
        JiaoLianMessageActivity profile = open("c1001");
        profile.findViewById(R.id.layout_head).performClick();
        Support.clickInPopup(R.id.paizhao);
        // The camera shot is passed back under the outPath key, then uploaded, and the head URL
        // changes to an upload path.
        Support.takePhoto(profile, "outPath");
        Support.waitFor(() -> me().get("head").getAsString().startsWith("http://www.app-server.example/upload/"));
        String fromCamera = me().get("head").getAsString();
        // The signed-in user's cached head must also switch to the new URL.
        Support.waitFor(() -> fromCamera.equals(UserInfo.getUserInfo().getHead()));

        profile.findViewById(R.id.layout_head).performClick();
        Support.clickInPopup(R.id.xiangce);
        Support.pickPicture(profile, "picked.jpg");
        // A gallery pick leads on to a crop intent instead of uploading at once.
        Intent crop = Support.next(profile);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A picture is written to the crop's output file, and the profile is then told the crop
        // succeeded, with no data intent.
        Support.picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // The crop result is uploaded, so the head moves away from the camera URL.
        Support.waitFor(() -> !me().get("head").getAsString().equals(fromCamera));
    }

    @Test
    public void anotherCoachsProfileIsOnlyShown() {
        JiaoLianMessageActivity profile = open("c1006");
        assertEquals("张教练", Support.text(profile, R.id.u2));
        assertEquals("瑜伽与普拉提", Support.text(profile, R.id.u8));
        // For another coach the nick row has no click listener, so it cannot be edited.
        assertFalse(profile.findViewById(R.id.layout_nick).hasOnClickListeners());
    }
}
