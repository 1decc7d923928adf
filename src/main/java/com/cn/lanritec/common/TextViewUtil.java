/*
 * Fluent helper that finds a TextView in the given Activity with id() and then sets its
 * background, text, color, visibility or click listener, returning itself for chaining. id() must
 * come first; text(String) is the only setter that skips a missing view instead of failing.
 */
package com.cn.lanritec.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class TextViewUtil {
	private Activity act;
	public TextView getTextView(){
		return textView;
	}
	public TextViewUtil(Activity act) {
		this.act=act;
	}
	
	private TextView textView;
	public TextViewUtil id(int id){
		textView=(TextView) act.findViewById(id);
		return this;
	}
	
	public TextViewUtil backgroup(int imageId){
		textView.setBackgroundResource(imageId);
		return this;
	}
	
	public TextViewUtil text(String text){
		if (textView!=null) {
			textView.setText(text);
		}
		return this;
	}
	
	public TextViewUtil text(int resid){
		// Here the int is a string resource id, unlike the color value taken by textColor.
		textView.setText(resid);
		return this;
	}
	
	public TextViewUtil textColor(int colorId){
		// The value is applied as a packed color, not as a color resource id.
		textView.setTextColor(colorId);
		return this;
	}
	
	public TextViewUtil visible(){
		textView.setVisibility(View.VISIBLE);
		return this;
	}
	
	public TextViewUtil gone(){
		textView.setVisibility(View.GONE);
		return this;
	}
	
	public TextViewUtil clicked(View.OnClickListener listener){
		textView.setOnClickListener(listener);
		return this;
	}
}
