package com.cn.lanritec.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The signed-in coach 李教练 (c1001) chatting with a member: the chat screen and its rows. */
public final class Chats {
    private Chats() {
    }

    /** The chat with a member, as a tap on the conversation opens it. */
    public static ChatActivity open(String target) {
        // "JPushName" carries the chat target. It is the same extra the message notification puts
        // in its intent.
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("JPushName", target)).setup().get();
    }

    /** The rows of the chat once it shows n messages (a sent message shows after the chat's 500 ms refresh). */
    public static ListView messages(ChatActivity chat, int n) {
        ListView list = chat.findViewById(R.id.listView);
        Support.waitFor(() -> {
            // Each poll moves the main looper 500 ms so the chat's refresh can run. Without it a
            // sent message would never appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getAdapter().getCount() == n;
        });
        return list;
    }

    /** The row the chat draws for a message, once it shows the text (cards load what they show). */
    static View row(ListView list, int position, String text) {
        View row = Support.row(list, position);
        // Cards fill in after loading, so wait for the text rather than reading it once.
        Support.waitFor(() -> Support.shows(row, text));
        return row;
    }
}
