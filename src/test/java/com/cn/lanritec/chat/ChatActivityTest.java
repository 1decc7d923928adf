/*
 * Drives the coach's chat screen against the backend, with each test starting on a reset backend
 * and the coach c1001 signed in. A test opens a chat with a member, sends or receives one kind of
 * message, and checks the rows the message list draws. Incoming messages come from Support.receive
 * as IM custom messages whose extras carry memberId, dialogType and content. Screens that the chat
 * starts for a result are answered through Robolectric's shadow, in a fixed order: click the
 * choice, take the started intent, prepare the answer, then call receiveResult.
 */
package com.cn.lanritec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.crop.TakePhoteActivity;
import com.cn.lanritec.home.BookInvitationActivity;
import com.cn.lanritec.view.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() {
        // The reset comes before sign-in so that the login sees seed data and no request left from
        // an earlier test answers into this one.
        Support.backend();
        // Only the session that the sign-in leaves behind is needed; the screen it opens is never
        // built.
        Support.signIn("13800000001");
    }

    @Test
    public void aTextIsSentAnAnswerArrivesAndBothStayInTheConversation() {
        ChatActivity chat = Chats.open("m2001");
        // The header shows the member's nickname only after the chat has loaded the member, so
        // typing waits for that.
        Support.waitFor(() -> "小明".equals(Support.text(chat, R.id.headMiddle)));
        ((EditText) chat.findViewById(R.id.dtietext)).setText("明天九点训练");
        chat.findViewById(R.id.send).performClick();
        // The sent text must appear as row 0, the first and only message so far.
        Chats.row(Chats.messages(chat, 1), 0, "明天九点训练");

        // dialogType "0" is the kind this test uses for a plain text answer; it lands as row 1,
        // after the coach's message.
        Support.receive("m2001", "0", "好的教练");
        Chats.row(Chats.messages(chat, 2), 1, "好的教练");
        // Closing and reopening the chat checks that both messages are kept in the conversation
        // and not only in the open screen's list.
        chat.finish();

        ListView again = Chats.messages(Chats.open("m2001"), 2);
        Chats.row(again, 0, "明天九点训练");
        Chats.row(again, 1, "好的教练");
    }

    /** The picture the chat shows for an image message, once it is sent (its URL is the uploaded file's). */
    private static String sentImage(ChatActivity chat, int n) {
        // n is the number of messages expected so far, so the newest one sits at position n - 1.
        ListView list = Chats.messages(chat, n);
        View row = Support.row(list, n - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img).getVisibility());
        // The image URL is read from the Message's "content" extra, not from the drawn view.
        return ((Message) list.getAdapter().getItem(n - 1)).getContent().getStringExtra("content");
    }

    @Test
    public void photosFromTheCameraAndTheGalleryAreUploadedAndSent() throws Exception {
        ChatActivity chat = Chats.open("m2001");
        chat.findViewById(R.id.choice2).performClick();
        // Taking the started intent removes it, so the later gallery click is read fresh from the
        // shadow.
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(TakePhoteActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The picture is written to the path the camera intent names before the result arrives, so
        // the chat finds a real file to upload.
        Support.picture(new File(camera.intent.getStringExtra("path")));
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A camera photo must come back as a URL under the server's upload path.
        assertTrue(sentImage(chat, 1).startsWith("http://www.app-server.example/upload/"));

        chat.findViewById(R.id.choice1).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = Support.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A gallery picture keeps its file name at the end of the URL it is sent with.
        assertTrue(sentImage(chat, 2).endsWith("/gallery.png"));
    }

    private static void touch(View v, int action) {
        // Down time and event time are the same instant, and every touch lands at (5, 5) inside
        // the view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void aHeldVoiceRecordingIsSentWithItsLengthAndATooShortOneIsNot() throws Exception {
        ChatActivity chat = Chats.open("m2001");
        // This switches the input to voice, which makes the speak button usable.
        chat.findViewById(R.id.yuyin).performClick();
        View speak = chat.findViewById(R.id.speak);
        touch(speak, MotionEvent.ACTION_DOWN);
        Thread.sleep(1200); // too short: not sent
        touch(speak, MotionEvent.ACTION_UP);
        touch(speak, MotionEvent.ACTION_DOWN);
        // A hold of 2100 ms must show as 2'' (whole seconds). Because the 1200 ms hold before it
        // was dropped, this is the only row.
        Thread.sleep(2100);
        touch(speak, MotionEvent.ACTION_UP);

        View row = Chats.row(Chats.messages(chat, 1), 0, "2''");
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_voice).getVisibility());
    }

    /** Opens the screen the chat started for a result, lets the user pick in it, and hands its answer back to the chat. */
    private static void pickIn(ChatActivity chat, Class<? extends Activity> screen, Consumer<Activity> pick) {
        // The started intent is taken only once; the class check catches a choice button that
        // opened the wrong screen.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(screen, started.intent).setup().get();
        pick.accept(picker);
        // The picker must have finished, which means it has set its result before that result is
        // handed back.
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aCourseAndACollectedArticleAreSentAsCards() {
        ChatActivity chat = Chats.open("m2001");
        // choice5 opens the course picker for a course card.
        chat.findViewById(R.id.choice5).performClick();
        pickIn(chat, SendKechengListActivity.class, picker -> {
            ListView courses = picker.findViewById(R.id.listView);
            Support.waitFor(() -> courses.getCount() == 3);
            int k1 = 0;
            while (!Support.shows(Support.row(courses, k1), "七天减脂入门")) k1++;
            courses.performItemClick(null, k1, k1);
        });
        View course = Chats.row(Chats.messages(chat, 1), 0, "七天减脂入门");
        assertEquals(View.VISIBLE, course.findViewById(R.id.rel_course).getVisibility());

        chat.findViewById(R.id.choice6).performClick();
        pickIn(chat, CollectionListActvity.class, picker -> {
            ListView collected = ((CommonListView<?>) picker.findViewById(R.id.listView)).getListView();
            Support.waitFor(() -> collected.getCount() == 3);
            // Row 1 of the three collected articles is picked, and the dialog that follows has to
            // be confirmed before the picker closes.
            collected.performItemClick(null, 1, 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        });
        View article = Chats.row(Chats.messages(chat, 2), 1, "跑步前的热身");
        assertEquals(View.VISIBLE, article.findViewById(R.id.kecheng).getVisibility());
        assertFalse(Support.plain("www.backend.example/")); // the cards are looked up over https
    }

    @Test
    public void aClassInvitationGoesToTheMemberAndShowsAsACard() {
        ChatActivity chat = Chats.open("m2001");
        // choice7 starts the class invitation, which must name the member of this chat.
        chat.findViewById(R.id.choice7).performClick();
        Intent book = Support.next(chat);
        assertEquals(BookInvitationActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("m2001", book.getStringExtra("memberId"));

        // Result code 2 with content "iv1001" is how the booking screen hands back the invitation;
        // the card is titled with the coach's name and shows the not-accepted state.
        shadowOf(chat).receiveResult(book, 2, new Intent().putExtra("content", "iv1001"));
        View card = Chats.row(Chats.messages(chat, 1), 0, "李教练的上课邀请");
        assertTrue(Support.shows(card, "未接受"));
    }

    @Test
    public void aMembersBodyDataShowsAsACardThatOpensIt() {
        ChatActivity chat = Chats.open("m2001");
        // dialogType "5" with the member's own id as content arrives as a body-data card.
        Support.receive("m2001", "5", "m2001");
        View card = Chats.row(Chats.messages(chat, 1), 0, "小明的身体数据信息");
        card.findViewById(R.id.rl_body).performClick();
        Intent body = Support.next(chat);
        assertEquals(BodyDataActivity.class.getName(), body.getComponent().getClassName());
        assertEquals("m2001", body.getStringExtra("memberId"));
        // The "chat" extra set to "yes" tells the body-data screen that it was opened from a chat.
        assertEquals("yes", body.getStringExtra("chat"));
    }

    @Test
    public void onlyMembersAreInvitedAndWithoutAnImSessionTheChatCloses() {
        // c1006 is not a member, so the invitation is refused with a toast and no screen is
        // started.
        ChatActivity chat = Chats.open("c1006");
        chat.findViewById(R.id.choice7).performClick();
        Support.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("只能预约学员", Support.toast());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // After an IM logout there is no session, so a newly opened chat finishes at once and
        // shows the re-login toast.
        JMessageClient.logout();
        assertTrue(Chats.open("m2001").isFinishing());
        assertEquals("账号登陆异常，请重新登陆", Support.toast());
    }
}
