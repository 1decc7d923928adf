/*
 * Fluent helper that finds an ImageView in the given Activity with id() and then sets its image,
 * background, visibility or click listener, returning itself so calls can be chained. id() must
 * come first, because every other method uses the stored view directly.
 */
package com.cn.lanritec.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageViewUtil {
	private Activity act;
	public ImageViewUtil(Activity act) {
		this.act=act;
	}
	
	private ImageView imageView;
	
	public ImageViewUtil id(int id){
		// Replaces the stored view, so one instance can be reused for several views in turn.
		imageView=(ImageView) act.findViewById(id);
		return this;
	}
	
	public ImageViewUtil image(int imageId){
		imageView.setImageResource(imageId);
		return this;
	}
	
	public ImageViewUtil image(Drawable drawable){
		imageView.setImageDrawable(drawable);
		return this;
	}
	
	public ImageViewUtil image(Bitmap bm){
		imageView.setImageBitmap(bm);
		return this;
	}
	
	public ImageViewUtil background(int imageId){
		imageView.setBackgroundResource(imageId);
		return this;
	}
	
	public ImageViewUtil backgroundColor(int colorId){
		// The argument is used as a packed color value, not looked up as a resource.
		imageView.setBackgroundColor(colorId);
		return this;
	}
	
	public ImageViewUtil visible(){
		imageView.setVisibility(View.VISIBLE);
		return this;
	}
	
	public ImageViewUtil clicked(View.OnClickListener listener){
		imageView.setOnClickListener(listener);
		return this;
	}
}
