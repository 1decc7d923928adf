/*
 * Robolectric tests of a coach's diary list, run as the account 13800000001 and opened for member
 * c1001. The list is a pull-to-refresh view whose row 0 is a header, so the seed's 4 logs show as
 * 5 rows. New logs are posted through SendActivity, either from the diary's album picker or
 * directly with a picture path and type 16. After posting, the test delivers a result back to the
 * diary so it reloads. Deletion is tried from a long press on a row and from the picture viewer,
 * each time checked both in the list and in the backend's "records" table. A video entry with no
 * app to play it must produce a toast.
 */
package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.dongtai.ImageViewPageDiaryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
    }

    private static DiaryActivity open() {
        // The diary is opened for the member c1001.
        return Robolectric.buildActivity(DiaryActivity.class, new Intent().putExtra("memberId", "c1001")).setup().get();
    }

    private static ListView list(DiaryActivity diary) {
        // Row counts and row views come from the inner ListView, not the pull-to-refresh wrapper.
        return ((PullToRefreshListView) diary.findViewById(R.id.listView_diary)).getRefreshableView();
    }

    /** Publishes a log with one picture on the send screen the intent opens; returns that screen once it is done. */
    private static SendActivity publish(Intent intent, String text) {
        // Setup runs onCreate through onResume, so the content field exists before it is filled.
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.content)).setText(text);
        send.findViewById(R.id.headRight).performClick();
        // The send screen finishes only after the post completes, so this also waits for the
        // network call.
        Support.waitFor(send::isFinishing);
        return send;
    }

    @Test
    public void aPhotoLogIsPostedAndListsFirst() throws Exception {
        DiaryActivity diary = open();
        ListView list = list(diary);
        Support.waitFor(() -> list.getCount() == 5);// 头部行 + 4条

        diary.findViewById(R.id.right1).performClick();
        Support.clickInPopup(R.id.xiangce);
        Support.pickPicture(diary, "log.jpg");
        Intent intent = Support.next(diary);
        // The picker hands the send screen type 16, which is the photo-log type the other test
        // passes directly.
        assertEquals(16, intent.getIntExtra("type", 0));
        SendActivity send = publish(intent, "今晚练腿");
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals("发布一条日志", Support.text(ShadowToast.getLatestToast().getView(), R.id.task_dialog_content));

        // Feeding RESULT_OK back to the diary makes it reload, and the count grows from 5 to 6
        // with the new log at row 1, under the header.
        shadowOf(diary).receiveResult(intent, Activity.RESULT_OK, null);
        Support.waitFor(() -> list.getCount() == 6);
        assertEquals("今晚练腿", Support.text(Support.row(list, 1), R.id.content));
    }

    @Test
    public void olderLogsLoadOnPullingUp() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        // Gives the posts a picture file to upload.
        Support.picture(picture);
        // Seven logs plus the seed's 4 make 11.
        for (int i = 1; i <= 7; i++) publish(new Intent().putExtra("type", 16).putExtra("img", picture.toString()), "第" + i + "条");

        DiaryActivity diary = open();
        ListView list = list(diary);
        // 11 rows means the header plus a first page of 10 logs.
        Support.waitFor(() -> list.getCount() == 11);
        Support.pullUp(diary.findViewById(R.id.listView_diary));
        // The pull loads the 11th log, and a second pull finds none left.
        Support.waitFor(() -> list.getCount() == 12);
        Support.pullUp(diary.findViewById(R.id.listView_diary));
        Support.waitFor(() -> ShadowToast.getLatestToast() != null && "没有更多了".equals(Support.toast()));
    }

    @Test
    public void aLogIsDeletedByALongPressOrFromItsPictures() {
        DiaryActivity diary = open();
        ListView list = list(diary);
        Support.waitFor(() -> list.getCount() == 5);
        // the text-only log drawn in the row of the log with two pictures (3 lines) shows all its text
        assertEquals(Integer.MAX_VALUE, ((TextView) list.getAdapter().getView(3, Support.row(list, 4), list).findViewById(R.id.content)).getMaxLines());
        // Row 3 here is the text-only log rec3, which the long press deletes after the dialog's
        // OK.
        Support.row(list, 3).findViewById(R.id.rel_view).performLongClick();// 只有文字的一条
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> list.getCount() == 4);
        assertEquals("删除成功", Support.toast());
        assertNull(Support.row("records", "recordId", "rec3"));

        // With rec3 gone, row 3 is now the two-picture log rec1.
        Support.row(list, 3).findViewById(R.id.rel_view).performClick();// 两张图片的一条
        Intent intent = Support.next(diary);
        ImageViewPageDiaryActivity pictures = Robolectric.buildActivity(ImageViewPageDiaryActivity.class, intent).setup().get();
        // The viewer starts on the first of its two pictures.
        assertEquals("1/2", Support.text(pictures, R.id.tv_index));
        assertEquals("今天带学员做了一组HIIT，大家都很棒！", Support.text(pictures, R.id.content));
        pictures.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Deleting from the viewer removes rec1 from the list too, leaving 3 rows.
        Support.waitFor(() -> list.getCount() == 3);
        assertNull(Support.row("records", "recordId", "rec1"));
    }

    @Test
    public void aVideoNoAppPlaysIsReported() {
        // Attaches a video (imageType 2) to rec3, so that log's grid shows it.
        Support.add("recordImages", "{recordImageId: 'ri5', recordId: 'rec3', memberId: 'c1001', imageUrl: 'http://www.app-server.example/upload/seed/clip.mp4', imageType: 2, createTime: '2024-05-12 09:00:00'}");
        // With activity checking on, starting an activity that no app resolves throws, and the
        // diary turns that into the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);// no app here plays a video
        DiaryActivity diary = open();
        ListView list = list(diary);
        Support.waitFor(() -> list.getCount() == 5);
        GridView grid = Support.row(list, 3).findViewById(R.id.gridView);
        Support.row(grid, 0).findViewById(R.id.img).performClick();
        assertEquals("没有可以播放该视频的应用", Support.toast());
    }
}
