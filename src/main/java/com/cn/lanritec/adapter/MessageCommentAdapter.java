/*
 * Renders a list of CommentInfo entries, each showing the commenting member, a preview of what was
 * commented on, the comment text and a reply button. getView picks the preview by belongType. With
 * 0 it uses the entry's circle, whose circleType 3, 1 or 2 selects an article, picture-post or
 * course panel. With 1 it shows a course panel. Both cases open QuanZiPingLunDetailActivity from
 * the frame area, using extras taken from the entry. The reply button opens a bottom dialog whose
 * text is posted as a commentType 1 reply; on success the dialog closes, huifu() runs on the
 * registered listener and the editor is cleared.
 */
package com.cn.lanritec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.ImageViewPageDiaryActivity;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CommentInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.ImageURL;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.msg.QuanZiPingLunDetailActivity;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.MyTextView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CommentInfo> data;
	private Context context;
	/**
	 * Overwritten each time a reply dialog opens; the send callback reads this field, so it always
	 * acts on the most recently opened dialog.
	 */
	private Dialog dialog;
	/**
	 * Editor of the latest reply dialog, read when the reply is sent and cleared after a
	 * successful post.
	 */
	private EditText et_huifu;
	/**
	 * Screen width, read once in the constructor, used to size course images to width by
	 * width*19/60, e.g. 1080 gives 1080 by 342 after integer division.
	 */
	private int width;
	
	private IAdapterOnClickListener iAdapterOnClickListener;

	public interface IAdapterOnClickListener {
		void huifu();
	}
	
	public void setIAdapterOnClickListener(
			IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	public MessageCommentAdapter(Context context, List<CommentInfo> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		width = new ScreenInfo(context).getWidth();

	}

	@Override
	public int getCount() {
		// The list must be non-null; it is used without a check.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final CommentInfo cItem;
		
		// Only the views shared by every row are cached in the holder; panel children such as
		// course_name or course_img are looked up again on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message_comment, null);
			viewHolder.linear_wenzhang=(LinearLayout) convertView.findViewById(R.id.linear_wenzhang);
			viewHolder.linear_quanzi=(LinearLayout) convertView.findViewById(R.id.linear_quanzi);
			viewHolder.rel_course=(RelativeLayout) convertView.findViewById(R.id.rel_course);
			viewHolder.linear=(FrameLayout) convertView.findViewById(R.id.linear);
			viewHolder.user_content = (TextView) convertView.findViewById(R.id.user_content);
			viewHolder.rel_img = (ImageView) convertView
					.findViewById(R.id.rel_img);
			viewHolder.zan_head = (ImageView) convertView
					.findViewById(R.id.zan_head);
			viewHolder.zan_nick = (TextView) convertView
					.findViewById(R.id.zan_nick);
			viewHolder.zan_tiem = (TextView) convertView
					.findViewById(R.id.zan_tiem);

			viewHolder.comment_content = (MyTextView) convertView
					.findViewById(R.id.comment_content);

			viewHolder.reply_content = (MyTextView) convertView
					.findViewById(R.id.reply_content);

			viewHolder.zan_huifu = (TextView) convertView
					.findViewById(R.id.zan_huifu);
			viewHolder.user_head = (ImageView) convertView
					.findViewById(R.id.user_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // Kept final so the click listeners created below can capture it.
        cItem = data.get(position);
		final Member commentMember = cItem.commentMember;
		final Member belongMember =cItem.belongMember;

		final int belongType = cItem.belongType;
		
		// For a belongType other than 0 or 1, or for a null circle, the panel visibility and frame
		// listener stay as the recycled cell had them.
		if(belongType==0){
			final CircleInfo circle = cItem.circle;

			if(circle!=null){
				
				viewHolder.linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								QuanZiPingLunDetailActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("circleId",cItem.belongId);
						// The counts and belongType are concatenated with "" so they travel as
						// String extras; the whole entry goes along as its toString() under
						// "json".
						intent.putExtra("commentCount", ""+circle.commentCount);
						intent.putExtra("favourCount", ""+circle.favourCount);
						intent.putExtra("belongType", ""+belongType);
						intent.putExtra("memberId", cItem.belongMemberId);
						intent.putExtra("json", cItem.toString());
						
						context.startActivity(intent);
						
					}
				});
				
				// A circleType other than 1, 2 or 3 changes no panel, so the recycled cell's
				// panels stay as they were.
				int circleType = circle.circleType;
				switch (circleType) {
				
				//文章
				case 3:
					viewHolder.linear_wenzhang.setVisibility(View.VISIBLE);
					viewHolder.linear_quanzi.setVisibility(View.GONE);
					viewHolder.rel_course.setVisibility(View.GONE);
					 NewArticleInfo article = circle.article;
					 TextView course_name = (TextView) convertView
								.findViewById(R.id.course_name);
					 course_name.setText(article.readName);
					 
					 ImageView img=(ImageView) convertView
							 .findViewById(R.id.img);
					 String img_url = article.readImage;
					    // readImage must be non-null; an empty value leaves the image view
					    // unchanged rather than hiding it.
					    if(img_url.length()!=0){
					    	img.setVisibility(View.VISIBLE);
					    	ImageLoader.getInstance().displayImage(img_url, img);
					    }
					break;

				//圈子
				case 1:
					viewHolder.linear_wenzhang.setVisibility(View.GONE);
					viewHolder.linear_quanzi.setVisibility(View.VISIBLE);
					viewHolder.rel_course.setVisibility(View.GONE);
					
					viewHolder.user_content.setText(circle.content);
					String head = circle.member.head;
				   // The head image is forced to 190 by 190, which LayoutParams reads as raw
				   // pixels, not density-scaled units.
				   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(190, 190);
					viewHolder.user_head.setLayoutParams(params);
					ImageLoaderUtil.displayImageView(viewHolder.user_head, new StringBuilder(String.valueOf(head)).append("%3F190").toString(),head,
							R.drawable.user_head_default);
					// Opens the image viewer at index 0 with the record's image list; the cast
					// only succeeds if the list's runtime class is Serializable.
					viewHolder.linear_quanzi.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							String content = circle.content;
							List<ImageURL> imageList = circle.record.imageList;
							
							Intent intent = new Intent(context, ImageViewPageDiaryActivity.class);
							intent.putExtra("position", 0);
							intent.putExtra("datas", (Serializable) imageList);
							// A null content is sent as an empty string, so the viewer always
							// receives the extra.
							if(content!=null){
								intent.putExtra("content", content);
							}else{
								intent.putExtra("content", "");
							}
							context.startActivity(intent);
						}
					});
					break;
				//课程
				case 2:
					viewHolder.linear_wenzhang.setVisibility(View.GONE);
					viewHolder.linear_quanzi.setVisibility(View.GONE);
					viewHolder.rel_course.setVisibility(View.VISIBLE);
					CourseInfo course = circle.course;
					
					
					ImageView img2=(ImageView) convertView
							 .findViewById(R.id.course_img);
					 TextView course_rel_name = (TextView) convertView
								.findViewById(R.id.course_rel_name);
					TextView number = (TextView) convertView
							.findViewById(R.id.number);
					TextView read = (TextView) convertView
							.findViewById(R.id.read);

					// 课程名字
					course_rel_name.setText(course.courseName);

					int courseDays = course.courseDays;
					// A one-day course gets the single-session label; any other count, including
					// 0, is put into the day-count label, e.g. 7 gives a seven-day label.
					if (courseDays == 1) {
						number.setText("单次训练");
					} else {
						number.setText("共" + courseDays + "天");
					}

					int courseLong = course.courseLong;
					// courseLong is divided by 1000 with integer division, e.g. 90500 becomes 90
					// before formatting; a zero value leaves the time view untouched.
					if (courseLong != 0) {
						int i = courseLong / (1000);
						TextView time = (TextView) convertView
								.findViewById(R.id.time);
						time.setText(DateTool.second2StandardTime(i));
					} 
					read.setText(course.courseTrain + "人在练");
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							width, width * 19 / 60);
					img2.setLayoutParams(params2);
					if(course.courseImage.length()!=0){
						ImageLoader.getInstance().displayImage(
								course.courseImage, img2);
					}
					// The course name also goes into user_content, which sits in the hidden
					// picture-post panel.
					viewHolder.user_content.setText(course.courseName);
					break;

				}
			}
		 } else if(belongType==1) {
				viewHolder.linear_wenzhang.setVisibility(View.GONE);
				viewHolder.linear_quanzi.setVisibility(View.GONE);
				viewHolder.rel_course.setVisibility(View.VISIBLE);
				
				// Course rows read the entry's own course, not a course nested in a circle.
				final CourseInfo course = cItem.course;
				if(course!=null){
					ImageView img2=(ImageView) convertView
							 .findViewById(R.id.course_img);
					 TextView course_rel_name = (TextView) convertView
								.findViewById(R.id.course_rel_name);
					TextView number = (TextView) convertView
							.findViewById(R.id.number);
					TextView read = (TextView) convertView
							.findViewById(R.id.read);

					// 课程名字
					course_rel_name.setText(course.courseName);

					int courseDays = course.courseDays;
					if (courseDays == 1) {
						number.setText("单次训练");
					} else {
						number.setText("共" + courseDays + "天");
					}

					int courseLong = course.courseLong;
					if (courseLong != 0) {
						int i = courseLong / (1000);
						TextView time = (TextView) convertView
								.findViewById(R.id.time);
						time.setText(DateTool.second2StandardTime(i));
					} 
					read.setText(course.courseTrain + "人在练");
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							width, width * 19 / 60);
					img2.setLayoutParams(params2);
					if(course.courseImage.length()!=0){
						ImageLoader.getInstance().displayImage(
								course.courseImage, img2);
					}
					viewHolder.linear.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									QuanZiPingLunDetailActivity.class);
							
							
							 // A course with status 3 shows a short toast instead of opening the
							 // detail screen.
							 if(course.status!=3){
								 intent.putExtra("position", position);
								 intent.putExtra("circleId",cItem.belongId);
								 // Unlike the circle branch, the counts and ids are put as the
								 // course fields' own types, so the detail screen receives
								 // different extra types depending on belongType.
								 intent.putExtra("commentCount",course.commontCount);
								 intent.putExtra("favourCount",course.favourCount);
								 intent.putExtra("courseId",course.courseId);
								 intent.putExtra("belongType",""+belongType);
								 intent.putExtra("memberId", course.memberCoachId);
								 context.startActivity(intent);
							 }else{
								 ToastTool.showShortMsg(context, "该信息已被删除");
								 return;
							 }
							
						}
					});
					viewHolder.user_content.setText(course.courseName);
				}
			
			}
            

		
		// userType 0 hides the rel_img badge; any other value shows it.
		if (commentMember.userType == 0) {
			viewHolder.rel_img.setVisibility(View.GONE);
		} else {
			viewHolder.rel_img.setVisibility(View.VISIBLE);
		}

		final String headurl = commentMember.head;
		// The suffixed head URL is tried first; if loading fails, the plain URL is loaded into the
		// same view instead.
		ImageLoader.getInstance().displayImage(
				new StringBuilder(String.valueOf(headurl)).append("%3F190").toString(), viewHolder.zan_head, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							((ImageView) view).setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						ImageLoader.getInstance().displayImage(headurl,
								(ImageView) view);
					}
				});

		viewHolder.zan_nick.setText(commentMember.nick);
		String createTime = cItem.createTime;
		// The stored time is parsed with a full "yyyy-MM-dd HH:mm:ss" pattern and shown in the
		// shorter "MM-dd HH:mm" form.
		Date toDate = DateTool.StringToDate(createTime, "yyyy-MM-dd HH:mm:ss");
		String dateToString = DateTool.dateToString(toDate, "MM-dd HH:mm");
		viewHolder.zan_tiem.setText(dateToString);

		int commentType = cItem.commentType;
		// commentType 0 shows comment_content and 1 shows reply_content, both given the owner's
		// nick and the text; any other value leaves both views as the recycled cell had them.
		if (commentType == 0) {
			viewHolder.reply_content.setVisibility(View.GONE);
			viewHolder.comment_content.setVisibility(View.VISIBLE);
			viewHolder.comment_content.setPingLun(belongMember.nick,
					cItem.content);

		} else if (commentType == 1) {
			viewHolder.reply_content.setVisibility(View.VISIBLE);
			viewHolder.comment_content.setVisibility(View.GONE);
			viewHolder.reply_content.setPingLun(belongMember.nick,
					cItem.content);
		}

		// 回复评论
		viewHolder.zan_huifu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new bottom dialog is built on each click and stored in the field, replacing
				// any earlier one.
				dialog = DialogView.dialogBottom(context,
						R.layout.dialog_kecheng_huifu, true);
				dialog.setCanceledOnTouchOutside(true);
				et_huifu = (EditText) dialog.findViewById(R.id.et_huifu);

				// The soft keyboard is requested 100 ms later through a Handler on the current
				// thread's Looper rather than at once.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_huifu
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et_huifu, 0);
					}
				}, 100);

				TextView tv_huifu = (TextView) dialog
						.findViewById(R.id.tv_huifu);
				tv_huifu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							JSONObject jsonObject = new JSONObject();

							// The text is read when send is tapped; an empty text is still posted.
							String huifu = et_huifu.getText().toString();

							jsonObject.put("commentType", "1");
							jsonObject.put("belongType", belongType);
							jsonObject.put("memberCommentId", UserInfo
									.getUserInfo().getMemberId());
							// The reply is addressed to the author of the comment being answered,
							// and oneCommentId links it to that comment.
							jsonObject.put("belongMemberId",
									cItem.memberCommentId);
							jsonObject.put("belongId", cItem.belongId);
							jsonObject.put("oneCommentId", cItem.commentId);
							jsonObject.put("content", huifu);

							// Sent with tag 4; the callback is built with showDialog() and the
							// response is parsed as TaskResult<Map>.
							HttpUtil.postTaskJson(
									4,
									"http://www.sport-app.example/app/restful/news/memberComment",
									jsonObject,
									new TypeToken<TaskResult<Map<String, Object>>>() {
									}.getType(),
									new SKTaskHttpCallback.Build<Map<String, Object>>(
											context)
											.showDialog()
											.callback(
													new SKTaskHttpCallback.AbsTaskHttpCallBack<Map<String, Object>>() {
														@Override
														public void success(
																int tag,
																TaskResult<Map<String, Object>> json) {

															// If the reply is not a success, the dialog stays
															// open with its text kept.
															if (json.isSuccess()) {
																dialog.dismiss();
																   iAdapterOnClickListener.huifu();						
																et_huifu.setText("");
															}
														}
													}).build());

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			}
		});

		return convertView;
	}

	class ViewHolder {

		ImageView zan_head;
		TextView zan_nick, zan_tiem, zan_huifu;
		LinearLayout linear_wenzhang;
		LinearLayout linear_quanzi;
		RelativeLayout rel_course;
		TextView user_content;
		ImageView rel_img;
		FrameLayout linear;
		ImageView user_head;
		

		MyTextView comment_content;
		MyTextView reply_content;

	}
}
