/*
 * Shows a comment or reply line with the nickname in dark blue. Each setter builds the full text,
 * and show() colors the nickname span within it.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cn.lanritec.R;

/**
 * 评论内容：昵称高亮显示在前
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 评论："昵称：内容" */
    public void setPingLun(String nick, String content) {
        show(nick, nick + "：" + content);
    }

    /** 回复："回复 昵称：内容" */
    public void setHuiFu(String nick, String content) {
        show(nick, "回复 " + nick + "：" + content);
    }

    private void show(String nick, String text) {
        // String.valueOf turns a null nick into "null", matching what the concatenation put in the
        // text, so indexOf still finds it.
        nick = String.valueOf(nick);
        SpannableString span = new SpannableString(text);
        // The first occurrence is colored; in a reply it starts at index 3, right after "回复 ".
        int start = text.indexOf(nick);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_blue)), start, start + nick.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(span);
    }
}
