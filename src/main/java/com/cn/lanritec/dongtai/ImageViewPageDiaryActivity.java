/*
 * Image pager whose images come as a serialized list of ImageURL objects, and which also shows the
 * optional content text. When opened from a diary, it shows the comment and like counts and a
 * delete button. Confirming the delete posts "delete_" plus the item's index on EventBus and
 * closes the page.
 */
package com.cn.lanritec.dongtai;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.ImageURL;
import com.cn.lanritec.entity.PushEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 动态图片浏览:extras position, datas(List&lt;ImageURL&gt;), content;
 * 从日志进入(from "diary")时另有index, commentCount, favourCount,可删除该条日志
 */
public class ImageViewPageDiaryActivity extends ImageViewPageActivity implements View.OnClickListener {

	@Override
	@SuppressWarnings("unchecked")
	protected void loadImages() {
		List<String> urls = new ArrayList<String>();
		List<ImageURL> imageList = (List<ImageURL>) getIntent().getSerializableExtra("datas");
		if (imageList != null) {
			for (ImageURL image : imageList) {
				urls.add(image.imageUrl);
			}
		}
		String content = getIntent().getStringExtra("content");
		// Null or empty content leaves the text view as the layout defines it.
		if (content != null && !content.equals("")) {
			TextView tvContent = (TextView) findViewById(R.id.content);
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		}
		if ("diary".equals(getIntent().getStringExtra("from"))) {
			findViewById(R.id.diary_bar).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.commentCount)).setText("评论 " + getIntent().getIntExtra("commentCount", 0));
			((TextView) findViewById(R.id.favourCount)).setText("赞 " + getIntent().getIntExtra("favourCount", 0));
			findViewById(R.id.delete).setOnClickListener(this);
		}
		showImages(urls, getIntent().getIntExtra("position", 0));
	}

	@Override
	public void onClick(View v) {
		// This listener is only registered on the delete button, so any click here asks to confirm
		// a delete.
		final Dialog dialog = new Dialog(act, R.style.dialog_view);
		dialog.setContentView(R.layout.dialog_view);
		dialog.show();
		((TextView) dialog.findViewById(R.id.dialog_content)).setText("是否确定删除？");
		dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 日志页(DiaryActivity.onEvent)按index删除该条日志
				EventBus.getDefault().post(new PushEvent("delete_" + getIntent().getIntExtra("index", -1)));
				finish();
			}
		});
	}
}
