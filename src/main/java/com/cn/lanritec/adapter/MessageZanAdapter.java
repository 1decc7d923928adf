/*
 * Fills a list of like notifications, one row per FavourInfo, in a recycled item_message_zan
 * layout. getView first picks the panel to show. favourType 1 always shows the course card.
 * favourType 0 uses the circle's circleType: 1 shows the body-data panel, 2 the course card and 3
 * the article panel. Each shown panel gets a click listener that opens the matching screen with
 * the extras that screen needs. After that branch, every row gets the common parts: the badge icon
 * chosen by the liker's userType, the liker's avatar with a fallback URL, the nickname and a
 * shortened time. The screen width is read once in the constructor and sizes the course cover.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.dongtai.ImageViewPageDiaryActivity;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.FavourInfo;
import com.cn.lanritec.entity.ImageURL;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.cn.lanritec.util.ScreenInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MessageZanAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, not copied, so getCount and getView always read its
	 * current contents.
	 */
	private List<FavourInfo> data;
	/**
	 * Screen width from ScreenInfo, read once at construction and used as the layout width of
	 * course covers. Their height is width * 19 / 60, so a width of 1080 gives 342.
	 */
	private int width;

	public MessageZanAdapter(Context context, List<FavourInfo> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
		ScreenInfo screen = new ScreenInfo(context);
		width = screen.getWidth();
	}

	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a fresh row is inflated. The ViewHolder stored as
		// the row's tag lets a recycled row skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message_zan, null);
			viewHolder.linear_wenzhang = (LinearLayout) convertView
					.findViewById(R.id.linear_wenzhang);
			viewHolder.linear_quanzi = (LinearLayout) convertView
					.findViewById(R.id.linear_quanzi);
			viewHolder.rel_course = (RelativeLayout) convertView
					.findViewById(R.id.rel_course);
			viewHolder.user_content = (TextView) convertView
					.findViewById(R.id.user_content);
			viewHolder.zan_head = (ImageView) convertView
					.findViewById(R.id.zan_head);
			viewHolder.rel_img = (ImageView) convertView
					.findViewById(R.id.rel_img);
			viewHolder.zan_nick = (TextView) convertView
					.findViewById(R.id.zan_nick);
			viewHolder.zan_tiem = (TextView) convertView
					.findViewById(R.id.zan_tiem);
			viewHolder.zan_huifu = (TextView) convertView
					.findViewById(R.id.zan_huifu);
			viewHolder.user_head = (ImageView) convertView
					.findViewById(R.id.user_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// member is dereferenced further down for every row, whatever favourType is, so each
		// FavourInfo must carry a non-null member.
		FavourInfo fItem = this.data.get(position);
		// 获取点赞列表的用户集合
		Member member = fItem.member;
		// 用类型点赞的，0是圈子1是课程
		int favourType = fItem.favourType;
		// A favourType of 0 is a like on a circle post and 1 is a like on a course. Any other
		// value skips both branches and leaves the panel visibility as it was.
		if (favourType == 0) {
			// 圈子的对象
			final CircleInfo circle = fItem.circle;
			// With a null circle no panel visibility is set. circleType 1, 2 and 3 each show
			// exactly one of the three panels and hide the other two.
			if (circle != null) {
				// 圈子的类型 1 身体数据.2是课程.3是文章
				switch (circle.circleType) {
				// 身体数据
				case 1:
					viewHolder.linear_wenzhang.setVisibility(View.GONE);
					viewHolder.linear_quanzi.setVisibility(View.VISIBLE);
					viewHolder.rel_course.setVisibility(View.GONE);
					viewHolder.user_content.setText(circle.content);
					// This avatar comes from circle.member, the member attached to the circle
					// post. It is not fItem.member, which fills zan_head further down.
					String head = circle.member.head;
					// The avatar is given a fixed size of 190 by 190.
					// ImageLoaderUtil.displayImageView then gets the head URL with %3F190
					// appended, the plain head URL and a default drawable.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							190, 190);
					viewHolder.user_head.setLayoutParams(params);
					ImageLoaderUtil.displayImageView(viewHolder.user_head,head+"%3F190",
							head, R.drawable.user_head_default);
					// The listener is set again on every bind, so a recycled row always opens the
					// circle of its current position.
					viewHolder.linear_quanzi
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									String content = circle.content;
									// 图片
									List<ImageURL> imageList = circle.record.imageList;

									Intent intent = new Intent(context,
											ImageViewPageDiaryActivity.class);
									// The image pager opens at index 0. A null content is sent as
									// an empty string, so the "content" extra is always a non-null
									// String.
									intent.putExtra("position", 0);
									// The cast to Serializable only succeeds if the runtime class
									// of imageList implements Serializable; otherwise it throws
									// ClassCastException when clicked.
									intent.putExtra("datas",
											(Serializable) imageList);
									if (content != null) {
										intent.putExtra("content", content);
									} else {
										intent.putExtra("content", "");
									}
									context.startActivity(intent);
								}
							});
					break;

				// 课程
				case 2:
					viewHolder.linear_wenzhang.setVisibility(View.GONE);
					viewHolder.linear_quanzi.setVisibility(View.GONE);
					viewHolder.rel_course.setVisibility(View.VISIBLE);

					// For circleType 2, circle.course must be non-null, because its fields are
					// read without checks.
					final CourseInfo course = circle.course;
					ImageView img = (ImageView) convertView
							.findViewById(R.id.course_img);
					// 课程名称
					TextView course_rel_name = (TextView) convertView
							.findViewById(R.id.course_rel_name);
					// 天数
					TextView number = (TextView) convertView
							.findViewById(R.id.number);
					// 在练多少人
					TextView read = (TextView) convertView
							.findViewById(R.id.read);

					course_rel_name.setText(course.courseName);
					int courseDays1 = course.courseDays;
					// A courseDays value of 1 shows a single-session label. Any other value is
					// shown as a count, so 21 gives 共21天.
					if (courseDays1 == 1) {
						number.setText("单次训练");
					} else {
						number.setText("共" + courseDays1 + "天");
					}
					int courseLong = course.courseLong;
					if (courseLong != 0) {
						// Integer division drops the remainder, so 90500 becomes 90 before
						// DateTool.second2StandardTime formats it. A courseLong of 0 leaves the
						// time text unset.
						int longtime = courseLong / 1000;
						TextView time = (TextView) convertView
								.findViewById(R.id.time);
						time.setText(DateTool.second2StandardTime(longtime));
					}
					int courseTrain = course.courseTrain;
					String courseNumber = String.valueOf(courseTrain);
					read.setText(courseNumber + "人在练");

					// The multiplication happens before the division so integer math keeps the
					// precision. A width of 720 gives a height of 13680 / 60 = 228.
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							width, width * 19 / 60);
					img.setLayoutParams(params2);
					String courseImage = course.courseImage;
					// courseImage must be non-null. An empty string skips loading and leaves img
					// as it was.
					if (courseImage.length() != 0) {
						ImageLoader.getInstance().displayImage(courseImage, img);
					}
					viewHolder.user_content.setText(course.courseName);

					// A click passes only courseId to CourseDetailActivity.
					viewHolder.rel_course
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,CourseDetailActivity.class);
									// 课程ID
									intent.putExtra("courseId",
											course.courseId);
									context.startActivity(intent);
								}
							});
					break;

				// 文章图文
				case 3:
					viewHolder.linear_wenzhang.setVisibility(View.VISIBLE);
					viewHolder.linear_quanzi.setVisibility(View.GONE);
					viewHolder.rel_course.setVisibility(View.GONE);
					// For circleType 3, circle.article must be non-null. readImage must also be
					// non-null, because length() is called on it.
					final NewArticleInfo article = circle.article;
					// 文章标题
					TextView course_name = (TextView) convertView
							.findViewById(R.id.course_name);
					// 设置文章标题
					course_name.setText(article.readName);
					// 设置文章图片
					ImageView img2 = (ImageView) convertView
							.findViewById(R.id.img);
					String readImage = article.readImage;
					// The image is shown when the article has one and hidden otherwise, so a
					// recycled row does not keep an old bitmap visible.
					if (readImage.length() != 0) {
						img2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(readImage, img2);
					} else {
						img2.setVisibility(View.GONE);
					}

					// The detail screen gets the article id, coach id, image path and title as
					// separate extras, read from the article captured for this row.
					viewHolder.linear_wenzhang
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											ArticleXiangQingActivity2.class);
									// 文章ID
									intent.putExtra("articleId", article.readId);
									// 教练ID
									intent.putExtra("coachId", article.coachId);
									// 图片路径
									intent.putExtra("imgPath",
											article.readImage);
									// 文章标题
									intent.putExtra("title", article.readName);
									context.startActivity(intent);
								}
							});
					break;
				}
			}
		} else if (favourType == 1) {
			// 课程的对象
			viewHolder.linear_wenzhang.setVisibility(View.GONE);
			// Visibility is set before the null check, so a course like shows the course card even
			// when fItem.course is null.
			viewHolder.linear_quanzi.setVisibility(View.GONE);
			viewHolder.rel_course.setVisibility(View.VISIBLE);
			final CourseInfo course = fItem.course;
			if (course != null) {
				ImageView img = (ImageView) convertView
						.findViewById(R.id.course_img);
				// 课程名称
				TextView course_rel_name = (TextView) convertView
						.findViewById(R.id.course_rel_name);
				// 天数
				TextView number = (TextView) convertView
						.findViewById(R.id.number);
				// 在练多少人
				TextView read = (TextView) convertView.findViewById(R.id.read);
				course_rel_name.setText(course.courseName);
				// 获取到课程的天数
				int courseDays1 = course.courseDays;
				if (courseDays1 == 1) {
					number.setText("单次训练");
				} else {
					number.setText("共" + courseDays1 + "天");
				}
				int courseLong = course.courseLong;
				if (courseLong != 0) {
					int longtime = courseLong / 1000;
					TextView time = (TextView) convertView
							.findViewById(R.id.time);
					time.setText(DateTool.second2StandardTime(longtime));
				}
				// 获取到参加课程的人数
				int courseTrain = course.courseTrain;
				String courseNumber = String.valueOf(courseTrain);
				read.setText(courseNumber + "人在练");

				// This uses the same cover sizing as the circle course case: width by width * 19 /
				// 60.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width, (width * 19) / 60);
				img.setLayoutParams(params);
				// 获取到课程的图片路径
				String courseImage = course.courseImage;
				if (courseImage.length() != 0) {
					// 加载课程的图片
					ImageLoader.getInstance().displayImage(courseImage, img);
				}
				viewHolder.user_content.setText(course.courseName);

				viewHolder.rel_course.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CourseDetailActivity.class);
						// 课程ID
						intent.putExtra("courseId", course.courseId);
						context.startActivity(intent);
					}
				});
			}
		}
		//member.userType==0是普通用户，userType==1是运动专业人才
		if (member.userType==0) {
			//普通用户隐藏标识图标
			viewHolder.rel_img.setVisibility(View.GONE);
		}else{
			//运动专业人才显示标识图标
			viewHolder.rel_img.setVisibility(View.VISIBLE);
		}
		// headurl is captured as final so the failure callback can retry it. The first request
		// adds %3F190 to it, and onLoadingFailed loads the plain URL into the same view.
		final String headurl = member.head;
		ImageLoader.getInstance().displayImage(headurl+"%3F190", viewHolder.zan_head,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Only a non-null bitmap replaces the view's image.
						if (loadedImage != null) {
							ImageView imageView = (ImageView) view;
							imageView.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// 缩略图加载失败时加载原图
						ImageLoader.getInstance().displayImage(headurl,
								(ImageView) view);
					}
				});
		// 添加到点赞的用户昵称
		viewHolder.zan_nick.setText(member.nick);
		// createTime must match the full "yyyy-MM-dd HH:mm:ss" pattern. It is shown as "MM-dd
		// HH:mm", which drops the year and the seconds.
		String createTime = fItem.createTime;
		Date toDate = DateTool.StringToDate(createTime,
				"yyyy-MM-dd HH:mm:ss");
		String dateToString = DateTool.dateToString(toDate, "MM-dd HH:mm");
		// 创建的时间
		viewHolder.zan_tiem.setText(dateToString);
		return convertView;
	}

	/**
	 * Callback type with a single no-argument method, huifu.
	 */
	public interface IAdapterOnClickListener {
		void huifu();
	}

	/**
	 * One instance per inflated row, stored as its tag. The fields mirror the ids looked up in
	 * getView.
	 */
	class ViewHolder {
		ImageView zan_head;
		ImageView user_head;
		TextView zan_nick;
		TextView zan_tiem;
		TextView zan_huifu;
		TextView user_content;

		LinearLayout linear_wenzhang;
		LinearLayout linear_quanzi;
		RelativeLayout rel_course;
		ImageView rel_img;

	}
}
