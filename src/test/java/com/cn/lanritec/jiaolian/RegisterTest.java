/*
 * Drives the coach registration screens under Robolectric, with Support.backend() prepared before
 * each test. The first test checks the web registration page, then answers its file chooser with
 * an album picture and closes the page through its "member" JavaScript bridge. The second fills
 * the native profile form, running into each validation toast in turn, crops and uploads a photo,
 * then submits. It then checks the stored member row and signs in with that account. The third
 * checks that a camera photo also leads to the crop step.
 */
package com.cn.lanritec.jiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.base.MApplication;
import com.cn.zalrefen.flowlayout.FlowLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /**
     * Reads a reflective field and turns the checked IllegalAccessException into an
     * AssertionError, so callers need no try block and a failed read fails the test.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theRegisterPageLoadsWithItsBridgeAndFileChooser() throws Exception {
        String url = "http://www.fitapp.example/fitapp/app/index.html#/register";
        CoachRegisterWebActivity web = Robolectric.buildActivity(CoachRegisterWebActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView webView = web.findViewById(R.id.coach_register_browser);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("注册", Support.text(web, R.id.headMiddle));

        // A one-element array serves as a mutable holder, because the anonymous callback can only
        // capture effectively final locals; it stays null until the chooser answers.
        Uri[][] chosen = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Picking the album entry in the popup and then a picture must deliver that file's Uri to
        // the callback captured above.
        Support.clickInPopup(R.id.xiangce);
        Support.pickPicture(web, "picked.jpg");
        assertTrue(chosen[0][0].getPath().endsWith("picked.jpg"));

        // Fetches the object registered under the JavaScript name "member" and invokes its
        // loginout method reflectively, as page script would; the activity must then be finishing.
        Object member = shadowOf(webView).getJavascriptInterface("member");
        Method loginout = member.getClass().getMethod("loginout");
        loginout.setAccessible(true);
        loginout.invoke(member);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aCoachCompletesTheProfileAndThenSignsInComplete() throws Exception {
        CoachRegisterInfoActivity info = Robolectric.buildActivity(CoachRegisterInfoActivity.class,
                new Intent().putExtra("memberId", "c1002")).setup().get();
        FlowLayout chips = info.findViewById(R.id.flow_key);
        // Waits for the four interest chips to load; clicking all four trips the at-most-three
        // toast, leaving three selected, which the stored projects array confirms later.
        Support.waitFor(() -> chips.getChildCount() == 4);
        for (int i = 0; i < 4; i++) chips.getChildAt(i).performClick();
        assertEquals("最多选择3个", Support.toast());

        ((EditText) info.findViewById(R.id.coach_info_nickname)).setText("孙教练");
        // A nickname alone is refused for lack of sex; the sex dialog's female option then sets
        // the label, stored later as sex 2.
        info.findViewById(R.id.coath_commit).performClick();
        assertEquals("性别不能为空", Support.toast());
        info.findViewById(R.id.coach_info_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nv).performClick();
        assertEquals("女", Support.text(info, R.id.coach_info_sex));

        info.findViewById(R.id.coach_photo).performClick();
        Support.clickInPopup(R.id.xiangce);
        Support.pickPicture(info, "picked.jpg");
        // The album photo leads to a crop intent; a picture is written at its EXTRA_OUTPUT path
        // before the result comes back, so the activity has a cropped file to upload.
        Intent crop = Support.next(info);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Support.picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        Field uploaded = CoachRegisterInfoActivity.class.getDeclaredField("imgFileString");
        uploaded.setAccessible(true);
        // imgFileString turns non-null only when the upload is done; waiting for it keeps the
        // submit below from going out without a head image.
        Support.waitFor(() -> get(uploaded, info) != null);

        info.findViewById(R.id.coath_commit).performClick();
        assertEquals(MainActivity.class.getName(), Support.next(info).getComponent().getClassName());
        JsonObject coach = Support.row("members", "memberId", "c1002");
        assertEquals("孙教练", coach.get("nick").getAsString());
        assertEquals(2, coach.get("sex").getAsInt());
        assertTrue(coach.get("head").getAsString().startsWith("http://www.app-server.example/upload/"));
        assertEquals(3, coach.getAsJsonArray("projects").size());
        // The row must carry the nickname, sex, uploaded head URL and three projects, and that
        // coach's credentials must then sign in to MainActivity.
        assertEquals(MainActivity.class.getName(), SignInTest.signIn("13800000002", "123456").getComponent().getClassName());
    }

    @Test
    public void aPhotoFromTheCameraGoesOnToTheCrop() throws Exception {
        CoachRegisterInfoActivity info = Robolectric.buildActivity(CoachRegisterInfoActivity.class,
                new Intent().putExtra("memberId", "c1002")).setup().get();
        info.findViewById(R.id.coach_photo).performClick();
        Support.clickInPopup(R.id.paizhao);
        Support.takePhoto(info, "path");
        assertEquals("com.android.camera.action.CROP", Support.next(info).getAction());
    }
}
