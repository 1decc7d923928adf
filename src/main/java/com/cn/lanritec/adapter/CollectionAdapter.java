/*
 * Binds CollectInfo entries into saved-item rows that show a course card when collectType is 1 or
 * an article card when it is 5. Each card also fills an avatar, a name and a date header. Tapping
 * the avatar opens DongTaiActivity for the course's memberCoachId or the article's coachId. For
 * any other collectType, or a null course or article, getView leaves the row's views as they were.
 * The ViewHolder caches the header views and both section containers; the course card's inner
 * views are looked up on each bind.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.CollectInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.cn.lanritec.util.ImageTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 收藏
 */
public class CollectionAdapter extends BaseAdapter {
	
	/**
	 * The context is used both to inflate rows and to start activities from click listeners.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept as given and read directly by getCount, getItem and getView.
	 */
	private List<CollectInfo> data;

	public CollectionAdapter(Context context,List<CollectInfo> data){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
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
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_colletion, null);
			viewHolder.rel_course = (RelativeLayout) convertView.findViewById(R.id.rel_course);
			viewHolder.rl_article_collection = (RelativeLayout) convertView.findViewById(R.id.rl_article_collection);
			viewHolder.textDate = (TextView)convertView.findViewById(R.id.textDate);
			viewHolder.textName = (TextView)convertView.findViewById(R.id.textName);
			viewHolder.textKecheng = (TextView)convertView.findViewById(R.id.textKecheng);
			viewHolder.userId = (ImageView) convertView.findViewById(R.id.userId);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CollectInfo collectInfo = data.get(position);

		if (1 == collectInfo.collectType){
			final CourseInfo course = collectInfo.course;
			if (course != null){
				ImageView rel_course_img;
				TextView rel_course_text,rel_course_nums,rel_course_times,rel_course_reads;

				viewHolder.rel_course.setVisibility(View.VISIBLE);
				viewHolder.rl_article_collection.setVisibility(View.GONE);
				viewHolder.textName.setText(course.nick);
				viewHolder.textDate.setText(DateTool.CompleteDate2simpleDate(course.createTime));

				String head = course.head;
				// displayImageView gets the head URL with a suffix appended, the bare head URL,
				// and a default drawable.
				ImageLoaderUtil.displayImageView(viewHolder.userId, head+"%3F190",head,R.drawable.user_head_default);

				// Both card types open the same activity with userType "1" and attention "0". Only
				// the member id source differs.
				viewHolder.userId.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, DongTaiActivity.class);
						intent.putExtra("memberId", course.memberCoachId);
						intent.putExtra("userType", "1");
						intent.putExtra("attention","0");
						context.startActivity(intent);
					}
				});

				rel_course_img = (ImageView) convertView.findViewById(R.id.rel_course_img);
				rel_course_text = (TextView) convertView.findViewById(R.id.rel_course_text);
				rel_course_nums = (TextView) convertView.findViewById(R.id.rel_course_nums);
				rel_course_times = (TextView) convertView.findViewById(R.id.rel_course_times);
				rel_course_reads = (TextView) convertView.findViewById(R.id.rel_course_reads);

				// The course image is loaded through displaySrcImageView with 0 as its third
				// argument.
				ImageLoaderUtil.displaySrcImageView(rel_course_img,course.courseImage,0);

				rel_course_text.setText(course.courseName);

				if(course.courseDays == 1){
					rel_course_nums.setText("单次训练");
				}else{
					rel_course_nums.setText("共"+course.courseDays+"天");
				}
				if(course.courseLong != 0){
					// Integer division by 1000 feeds second2StandardTime, e.g. 45000 becomes 45. A
					// zero courseLong leaves the time text unset.
					int i = course.courseLong/1000;
					rel_course_times.setText(DateTool.second2StandardTime(i));
				}
				rel_course_reads.setText(course.courseTrain+"人在练");
			}
		} else if (5 == collectInfo.collectType){
			final NewArticleInfo article = collectInfo.article;
			if (article != null){
				viewHolder.rel_course.setVisibility(View.GONE);
				viewHolder.rl_article_collection.setVisibility(View.VISIBLE);
				viewHolder.textName.setText(article.author);
				viewHolder.textDate.setText(DateTool.CompleteDate2simpleDate(article.createTime));
				viewHolder.textKecheng.setText(article.readName);
				
				String head = article.head;
				ImageLoaderUtil.displayImageView(viewHolder.userId, head+"%3F190",head,R.drawable.icon_def_head);
				viewHolder.userId.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DongTaiActivity.class);
						intent.putExtra("memberId", article.coachId);
						intent.putExtra("userType", "1");
						intent.putExtra("attention","0");
						context.startActivity(intent);
					}
				});
				// A final copy lets the anonymous listener below reach this row's image view.
				final ImageView  ivImg = viewHolder.img;
				// The options cache the article image in memory and on disk and apply its EXIF
				// orientation.
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).build();
				ImageLoader.getInstance().displayImage(article.readImage, viewHolder.img, options, new SimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// A loaded bitmap goes through ImageTool.ImageCrop before display. A null
						// bitmap, like a failed load, shows the default head drawable.
						if(loadedImage != null){
							ivImg.setImageBitmap(ImageTool.ImageCrop(loadedImage));
						}else{
							ivImg.setImageResource(R.drawable.icon_def_head);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						ivImg.setImageResource(R.drawable.icon_def_head);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Holds the header views and both section containers shared by the course and article cards.
	 */
	class ViewHolder{
		RelativeLayout rel_course;
		RelativeLayout rl_article_collection;
		TextView textName;
		TextView textDate;
		TextView textKecheng;
		ImageView userId;
		ImageView img;
	}
}
