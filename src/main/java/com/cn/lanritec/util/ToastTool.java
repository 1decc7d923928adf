/*
 * Builds short custom toasts centred on screen from inflated layouts: show fills a title and
 * content view, showTaskDialog fills content and a score, and the msg helpers route through show
 * with no title.
 */
package com.cn.lanritec.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.lanritec.R;

public class ToastTool {
	
    public static void show(Context context,String title,String content){
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.view_toast, null);
        
        TextView toast_title = (TextView) toastView.findViewById(R.id.toast_title);
        // Only null hides a view; an empty string keeps it visible with no text.
        if(title!=null){
        	toast_title.setText(title);
        }else{
        	toast_title.setVisibility(View.GONE);
        }
        
        TextView toast_content = (TextView) toastView.findViewById(R.id.toast_content);
        if(content!=null){
        	toast_content.setText(content);
        }else{
        	toast_content.setVisibility(View.GONE);
        }
        
        // A Toast built with new and setView uses the inflated layout instead of the standard text
        // toast; gravity CENTER with zero offsets puts it mid-screen.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
    
    public static void showTaskDialog(Context context,String content,String score){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_toast_task, null);
        
        TextView ct = (TextView) view.findViewById(R.id.task_dialog_content);
        TextView st = (TextView) view.findViewById(R.id.task_dialog_score);
        if(content!=null){
        	ct.setText(content);
        }else{
        	ct.setVisibility(View.GONE);
        }
        if(score!=null){
        	// The score is prefixed with a plus sign, so "5" is shown as "+5".
        	st.setText("+"+score);
        }else{
        	st.setVisibility(View.GONE);
        }
        
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
    
	/**
	 * Goes through show like showShortMsg, so the duration here is also LENGTH_SHORT.
	 */
	public static void showLongMsg(Context context, String msg) {
		show(context, null, msg);
	}

	public static void showShortMsg(Context context, String msg) {
		show(context, null, msg);
	}
	
	/**
	 * Resolves the string resource first; an unknown id makes getString throw
	 * Resources.NotFoundException.
	 */
	public static void showShortMsg(Context context, int msgRes) {
		show(context, null, context.getResources().getString(msgRes));
	}
}
