package com.cn.lanritec.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.jiaolian.CoachLoginActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;

/** The signed-in coach 李教练 (c1001) chatting with a member: the chat screen, its rows, the member's messages. */
final class Chats {
    private Chats() {
    }

    static void signIn() {
        CoachLoginActivity login = Robolectric.setupActivity(CoachLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        Support.next(login);
    }

    /** The chat with a member, as a tap on the conversation opens it. */
    static ChatActivity open(String target) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("JPushName", target)).setup().get();
    }

    /** The rows of the chat once it shows n messages (a sent message shows after the chat's 500 ms refresh). */
    static ListView messages(ChatActivity chat, int n) {
        ListView list = chat.findViewById(R.id.listView);
        Support.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getAdapter().getCount() == n;
        });
        return list;
    }

    /** The row the chat draws for a message, once it shows the text (cards load what they show). */
    static View row(ListView list, int position, String text) {
        View row = list.getAdapter().getView(position, null, list);
        Support.waitFor(() -> shows(row, text));
        return row;
    }

    static boolean shows(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A chat message of the given dialogType that the member sends through the IM. */
    static void receive(String from, String dialogType, String content) {
        Map<String, String> extras = new HashMap<>();
        extras.put("memberId", from);
        extras.put("memberDialogId", "c1001");
        extras.put("dialogType", dialogType);
        extras.put("content", content);
        CustomContent custom = new CustomContent();
        custom.setExtras(extras);
        JMessageClient.receiveMessage(from, custom);
    }

    /** Writes a small picture, as the camera or the gallery would leave it. */
    static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
