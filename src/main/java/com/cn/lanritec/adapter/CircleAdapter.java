/*
 * Binds CircleInfo entries into timeline rows, picking one of three layouts by circleType: 1 shows
 * text with an image grid, 2 a course card and 3 an article card. Taps in each layout start a
 * detail activity with values taken from the entry. After the type-specific part, getView compares
 * the row's createTime day with the previous entry's day. That decides whether the row shows a
 * month/day label and a top connector. It then measures the right column to size the vertical
 * timeline line. A ViewHolder caches the four section containers; the other views are looked up on
 * every bind.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.dongtai.ImageViewPageDiaryActivity;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.ImageURL;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.DensityUtil;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 日记
 */
public class CircleAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept as given; getCount and getView read it directly on each call.
	 */
	private List<CircleInfo> data;
	/**
	 * 10dp in pixels, e.g. 30 at density 3. It is the top padding for the first row of a day after
	 * the first, and it is added to every timeline line height.
	 */
	private int topPX;

	public CircleAdapter(Context context, List<CircleInfo> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.topPX = DensityUtil.dip2px(context, 10f);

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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_item_dongtai, null);
			viewHolder.linear_img = (LinearLayout) convertView.findViewById(R.id.linear_img);
			viewHolder.rel_view = (LinearLayout) convertView.findViewById(R.id.rel_view);
			viewHolder.course_rel = (RelativeLayout) convertView.findViewById(R.id.course_rel);
			viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These views are not cached in the ViewHolder, so findViewById runs for them on every
		// bind.
		TextView xian_top = (TextView) convertView.findViewById(R.id.xian_top);
		TextView xian = (TextView) convertView.findViewById(R.id.xian);
		TextView dateText = (TextView) convertView.findViewById(R.id.date);
		LinearLayout rightView = (LinearLayout) convertView.findViewById(R.id.rightView);
		TextView textContent = (TextView) convertView.findViewById(R.id.content);

		final CircleInfo circleInfo = data.get(position);
		int circleType = circleInfo.circleType;
		textContent.setText(circleInfo.content);
		// The limit is reset on every bind because a recycled row may still carry the 3- or 4-line
		// cap set by the image case.
		textContent.setMaxLines(Integer.MAX_VALUE);

		// The diary case dereferences record and its imageList without a check, so both must be
		// non-null when circleType is 1.
		if (1 == circleType){

			viewHolder.linear_img.setVisibility(View.GONE);
			viewHolder.rel_view.setVisibility(View.VISIBLE);
			viewHolder.course_rel.setVisibility(View.GONE);
			final List<ImageURL> imageList = circleInfo.record.imageList;

			// The grid is one third of the screen width, e.g. 360px on a 1080px screen. Tiles are
			// then 360px for one image, 180px for two to four images, and 120px for five or more.
			int width = new ScreenInfo(context).getWidth()/3;//获取手机屏幕的宽度，以设置ImageView在手机中的比例

			LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.gridView.setLayoutParams(params);//设置gridview的大小、位置，setLayoutParams()使相对布局至正确样式

			// A tap on the row body opens the viewer at the first image; the grid listener below
			// opens it at the tapped index instead.
			viewHolder.rel_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Intent intent = new Intent(context,ImageViewPageDiaryActivity.class);
					intent.putExtra("position",0);
					intent.putExtra("datas",(Serializable)imageList);
					intent.putExtra("content",circleInfo.content);
					context.startActivity(intent);
				}
			});

			viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					Intent intent = new Intent(context,ImageViewPageDiaryActivity.class);
					intent.putExtra("position",arg2);
					intent.putExtra("datas",(Serializable)imageList);
					intent.putExtra("content",circleInfo.content);
					context.startActivity(intent);
				}
			});
			DiaryImgAdapter diaryImgAdapter = null;
			int iSize = imageList.size();
			if (iSize > 0){
				viewHolder.gridView.setVisibility(View.VISIBLE);

				if (iSize == 1){
					viewHolder.gridView.setNumColumns(1);
					diaryImgAdapter = new DiaryImgAdapter(context,imageList,width);
				}

				// Max lines are set only for 2 and for 5–6 images.
				if (iSize > 1 &&  iSize <= 2){
					textContent.setMaxLines(3);
					viewHolder.gridView.setNumColumns(2);
					diaryImgAdapter = new DiaryImgAdapter(context,imageList,width/2);
				}

				// Three or four images get the same two-column layout and tile width as two
				// images, but the text keeps no line limit.
				if (iSize > 2 && iSize <= 4 ){
					viewHolder.gridView.setNumColumns(2);
					diaryImgAdapter = new DiaryImgAdapter(context,imageList,width/2);
				}

				// Five or more images use three columns; only five or six cap the text at 4 lines,
				// and seven or more leave it unlimited.
				if (iSize > 4){
					if (iSize < 7){
						textContent.setMaxLines(4);
					}
					viewHolder.gridView.setNumColumns(3);
					diaryImgAdapter = new DiaryImgAdapter(context,imageList,width/3);
				}

				viewHolder.gridView.setAdapter(diaryImgAdapter);
			}else {
				viewHolder.gridView.setVisibility(View.GONE);
			}
		}

		// A course row hides the diary and article sections. When course is null, the course views
		// are not rebound.
		if (2 == circleInfo.circleType){

			final CourseInfo course = circleInfo.course;

			viewHolder.rel_view.setVisibility(View.GONE);
			viewHolder.linear_img.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.GONE);
			viewHolder.course_rel.setVisibility(View.VISIBLE);

			if (course != null){

				ImageView img = (ImageView) convertView.findViewById(R.id.course_img);
				TextView course_rel_name = (TextView) convertView.findViewById(R.id.course_rel_name);
				TextView number = (TextView) convertView.findViewById(R.id.number);
				TextView time = (TextView) convertView.findViewById(R.id.time);
				TextView read = (TextView) convertView.findViewById(R.id.read);

				course_rel_name.setText(course.courseName);

				// A one-day course shows the single-session label; any other count shows a day
				// total, e.g. 7 gives "共7天".
				if (1 == course.courseDays){
					number.setText("单次训练");
				}else{
					number.setText("共"+ course.courseDays +"天");
				}
				// courseLong is divided by 1000 before it goes to second2StandardTime, e.g. 90000
				// becomes 90. A value of 0 leaves the time text unset.
				if(course.courseLong != 0){
					int i = course.courseLong/1000;

					time.setText(DateTool.second2StandardTime(i));
				}
				read.setText(course.courseTrain+"人在练");

				int screenWide = new ScreenInfo(context).getWidth();
				// The banner spans the screen width at 19/60 of it in height; 1080 gives
				// 1080*19/60 = 342. Multiplying first keeps integer division from truncating
				// early.
				RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(screenWide, screenWide*19/60);
				img.setLayoutParams(params);
				// courseImage must be non-null. An empty value skips the load, so the view keeps
				// whatever it last showed.
				if(course.courseImage.length() != 0){
					ImageLoader.getInstance().displayImage(course.courseImage,img);
				}

				// Values are copied into finals so the listener opens this row's course even after
				// the view is recycled.
				final String courseId = course.courseId;
				final int status = course.status;
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(3 != status){//3、该课程已经被删除
							Intent intent = new Intent(context,CourseDetailActivity.class);
							intent.putExtra("courseId", courseId);
							context.startActivity(intent);
						}else{
							// A course with status 3 only shows a toast and starts no activity.
							ToastTool.showShortMsg(context,"该信息已被删除");
						}

					}
				});
			}
		} else if (3 == circleInfo.circleType){

			// An article row shows only the linear_img section; the article's name, id and image
			// feed the card and its tap target.
			final NewArticleInfo article = circleInfo.article;
			viewHolder.rel_view.setVisibility(View.GONE);
			viewHolder.linear_img.setVisibility(View.VISIBLE);
			viewHolder.gridView.setVisibility(View.GONE);
			viewHolder.course_rel.setVisibility(View.GONE);

			if (article != null){

				TextView course_name = (TextView) convertView.findViewById(R.id.course_name);
				course_name.setText(article.readName);

				ImageView img = (ImageView) convertView.findViewById(R.id.img);
				// An empty readImage clears the picture a recycled row may still show.
				ImageLoader.getInstance().displayImage(article.readImage, img);

				final String articleId = article.readId;
				final String coachId = article.coachId;
				viewHolder.linear_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ArticleXiangQingActivity2.class);
						intent.putExtra("articleId", articleId);
						intent.putExtra("coachId", coachId);
						// imgPath and title are read from the article when the tap happens, not
						// when the row is bound.
						intent.putExtra("imgPath", article.readImage);
						intent.putExtra("title", article.readName);
						context.startActivity(intent);
						
					}
				});
			}
		}

		// createTime is expected as "yyyy-MM-dd HH:mm:ss"; month and day are shown on the first
		// row of each day, whatever the order the rows are drawn in.
		Date dt = DateTool.StringToDate(circleInfo.createTime, "yyyy-MM-dd HH:mm:ss");
		// The "MM/dd" string is the visible label. The "yyyy-MM-dd" key is only for comparison, so
		// entries from the same day in different years do not match.
		String date = DateTool.dateToString(dt, "MM/dd");
		String dateKey = DateTool.dateToString(dt, "yyyy-MM-dd");

		// A new day starts at position 0 or when the previous entry's day key differs. Same-day
		// entries share one label only when they sit next to each other in data.
		if(position == 0 || !dateKey.equals(DateTool.dateToString(DateTool.StringToDate(data.get(position - 1).createTime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"))){
			// Later day-starts get the connector above them and topPX padding; the very first row
			// has neither.
			if(position != 0){
				xian_top.setVisibility(View.VISIBLE);
				rightView.setPadding(0, topPX, 0, 0);
			}else{
				xian_top.setVisibility(View.GONE);
				rightView.setPadding(0, 0, 0, 0);
			}
			// Measuring must follow setPadding so the measured height includes the padding just
			// applied.
			measureView(rightView);

			dateText.setVisibility(View.VISIBLE);
			dateText.setText(date);

			ViewGroup.LayoutParams params = dateText.getLayoutParams();
			// Line height is the measured column height minus the label height minus the top
			// padding plus topPX. For example, 300 − 40 − 30 + 30 = 260. This relies on the date
			// view having a fixed layout height.
			LinearLayout.LayoutParams params_xian =  new LinearLayout.LayoutParams(1, rightView.getMeasuredHeight()- params.height - rightView.getPaddingTop() + topPX);
			xian.setLayoutParams(params_xian);
		}else{
			xian_top.setVisibility(View.GONE);
			rightView.setPadding(0, 0, 0, 0);
			measureView(rightView);

			dateText.setVisibility(View.GONE);
			// Rows without a label run the line the full column height plus topPX, e.g. 300 + 30 =
			// 330, so it reaches the next row.
			LinearLayout.LayoutParams params_xian =  new LinearLayout.LayoutParams(1, rightView.getMeasuredHeight() + topPX);
			xian.setLayoutParams(params_xian);
		}

		return convertView;
	}

	/**
	 * Holds only the section containers whose visibility changes by circleType.
	 */
	class ViewHolder{
		LinearLayout linear_img;
		LinearLayout rel_view;
		GridView gridView;
		RelativeLayout course_rel;
	}

	/**
	 * 计算高度
	 * @param child
	 */
	private void measureView(View child) {
		// The layout params are needed to pick measure specs. A fallback of fill width and wrap
		// height is used when the view has none.
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec is unspecified, so the width is bounded only when lp.width is a fixed
		// size.
		final int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		final int heightSpec;
		// A positive fixed height is measured exactly; wrap or match heights are left unspecified
		// so the content sets the height. Callers read the result through getMeasuredHeight.
		if (lpHeight > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}



}
