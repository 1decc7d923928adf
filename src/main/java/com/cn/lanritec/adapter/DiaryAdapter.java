/*
 * Binds a list of CircleInfo records to timeline rows. Each row shows the record text and, by
 * circleType (1, 2 or 3), an image grid, a course card or an article card, plus a date label and a
 * vertical line. getView reuses rows through ViewHolder and picks which block is visible. It wires
 * click handlers that start detail activities, then measures the right-hand column to size the
 * line. Long-pressing an image record asks for confirmation and calls deleteLog, which posts the
 * record id and, on success, removes the entry from data and refreshes. The image adapter built
 * for each row is kept in sparseAdapter so destroyImage can release them all.
 */
package com.cn.lanritec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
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
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.ImageViewPageDiaryActivity;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.ImageURL;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.DensityUtil;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Keyed by row position. The entry is overwritten each time a type-1 row with images is bound,
	 * and an entry stays after its position stops being an image row.
	 */
	private SparseArray<DiaryImgAdapter> sparseAdapter = new SparseArray<DiaryImgAdapter>();
	/**
	 * This is the same list object the caller passed in, so removals made by deleteLog show up in
	 * the caller's list too.
	 */
	private List<CircleInfo> data;	//历练数据
	/**
	 * 10dp converted to pixels. A row that starts a new day gets it as top padding, and every row
	 * adds it to the line height.
	 */
	private int topPX;

	public DiaryAdapter(Context context, List<CircleInfo> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
		//每个item上下间距
		topPX = DensityUtil.dip2px(context, 10f);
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

	/**
	 * Resets text and visibility, fills the block that matches circleType, then decides on the
	 * date label by comparing this row's day with the previous row's day in data.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_item_dongtai, null);
			viewHolder.linear_img = (LinearLayout) convertView
					.findViewById(R.id.linear_img);
			viewHolder.rel_view = (LinearLayout) convertView
					.findViewById(R.id.rel_view);
			viewHolder.course_rel = (RelativeLayout) convertView
					.findViewById(R.id.course_rel);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.gridView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These views are looked up on every bind; only the four containers are cached in
		// ViewHolder.
		TextView xian_top = (TextView) convertView.findViewById(R.id.xian_top);
		TextView xian = (TextView) convertView.findViewById(R.id.xian);
		TextView dateText = (TextView) convertView.findViewById(R.id.date);
		LinearLayout rightView = (LinearLayout) convertView.findViewById(R.id.rightView);
		TextView textContent = (TextView) convertView.findViewById(R.id.content);
		//历练信息
		final CircleInfo circleInfo = data.get(position);
		//历练类型 1:图片 2:课程 3:文章
		final int circleType = circleInfo.circleType;
		
		//历练文字
		textContent.setText(circleInfo.content);
		// Removes any line limit left on a recycled row; the image branch below then sets a limit
		// for some image counts.
		textContent.setMaxLines(Integer.MAX_VALUE);
		if (1 == circleType) { //图片
			viewHolder.linear_img.setVisibility(View.GONE);
			viewHolder.rel_view.setVisibility(View.VISIBLE);
			viewHolder.course_rel.setVisibility(View.GONE);
			//长按删除
			viewHolder.rel_view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Log.i("TAG", "onLongClick");
					final Dialog dialog = new Dialog(context, R.style.dialog_view);//创建自定义样式dialog
					dialog.setContentView(R.layout.dialog_view);//设置资源
					dialog.show();
					TextView dialog_content=(TextView) dialog.findViewById(R.id.dialog_content);
					dialog_content.setText("是否确定删除？");
					dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// The record's current index is looked up at confirmation, since the
							// list may have changed after the row was bound.
							int index = data.indexOf(circleInfo);
							if (index >= 0) {
								deleteLog(index);
							}
						}
					});
					return true;
				}
			});

			final List<ImageURL> imageList = circleInfo.record.imageList;
			ScreenInfo sc = new ScreenInfo(context);
			//图片展示宽度
			int width = sc.getWidth() / 3;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.gridView.setLayoutParams(params);
			// Tapping the block outside a cell opens the viewer at image 0; index carries the row
			// position.
			viewHolder.rel_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImageViewPageDiaryActivity.class);
					intent.putExtra("commentCount", circleInfo.commentCount);
					intent.putExtra("favourCount", circleInfo.favourCount);
					intent.putExtra("position", 0);
					intent.putExtra("index", position);
					intent.putExtra("from", "diary");
					intent.putExtra("datas", (Serializable) imageList);
					intent.putExtra("content", circleInfo.content);
					context.startActivity(intent);
				}
			});

			// Tapping a cell opens the viewer at arg2, the index of that cell in imageList.
			viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(context,
							ImageViewPageDiaryActivity.class);
					intent.putExtra("commentCount", circleInfo.commentCount);
					intent.putExtra("favourCount", circleInfo.favourCount);
					intent.putExtra("from", "diary");
					intent.putExtra("index", position);
					intent.putExtra("position", arg2);
					intent.putExtra("datas", (Serializable) imageList);
					intent.putExtra("content", circleInfo.content);
					context.startActivity(intent);
				}
			});

			DiaryImgAdapter diaryImgAdapter = null;
			int iSize = imageList.size();

			if(iSize > 0){
				viewHolder.gridView.setVisibility(View.VISIBLE);
				
				// Column count and cell size come from the image count: 1 image uses one cell of
				// the full width (a third of the screen), 2–4 use two columns of width/2, 5 or more
				// use three of width/3. With a 1080px screen, width is 360, giving cells of 360, 180
				// or 120.
				if(iSize == 1){
					viewHolder.gridView.setNumColumns(1);
					diaryImgAdapter = new DiaryImgAdapter(context, imageList, width);
				}
				
				if(iSize > 1&&iSize <=2){
					// Max lines are set only for 2 images (3 lines) and 5–6 images (4 lines).
					textContent.setMaxLines(3);
					viewHolder.gridView.setNumColumns(2);
					diaryImgAdapter = new DiaryImgAdapter(context, imageList, width/2);
				}
				if(iSize>2 && iSize<=4){
					viewHolder.gridView.setNumColumns(2);
					diaryImgAdapter = new DiaryImgAdapter(context, imageList, width/2);
				}
				// With 7 or more images no line limit is set, so the text keeps the
				// Integer.MAX_VALUE set earlier.
				if(iSize > 4){
					if(iSize<7){
						textContent.setMaxLines(4);
					}
					viewHolder.gridView.setNumColumns(3);
					diaryImgAdapter = new DiaryImgAdapter(context, imageList, width/3);
				}
				// Stored so destroyImage can reach this adapter later; binding the same position
				// again replaces the earlier one.
				sparseAdapter.put(position, diaryImgAdapter);
				viewHolder.gridView.setAdapter(diaryImgAdapter);
			}
			else {
				viewHolder.gridView.setVisibility(View.GONE);
			}
		}

		//课程
		if (2 == circleInfo.circleType) {
			// The course card is made visible even when course is null, and in that case none of
			// its views are filled.
			CourseInfo course = circleInfo.course;
			viewHolder.rel_view.setVisibility(View.GONE);
			viewHolder.linear_img.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.GONE);
			viewHolder.course_rel.setVisibility(View.VISIBLE);
			if(course != null){
				ImageView img = (ImageView) convertView.findViewById(R.id.course_img);
				TextView course_rel_name = (TextView) convertView.findViewById(R.id.course_rel_name);
				TextView number = (TextView) convertView.findViewById(R.id.number);
				TextView time = (TextView) convertView.findViewById(R.id.time);
				TextView read = (TextView) convertView.findViewById(R.id.read); //在练人数
				

				//设置课程数据
				course_rel_name.setText(course.courseName);
				if(1 == course.courseDays){
					number.setText("单次训练");
				}else{
					number.setText("共"+course.courseDays+"天");
				}
				if(0 != course.courseLong){
					// courseLong is divided by 1000 before formatting, so 90000 becomes 90
					// seconds. A zero value leaves the time text unchanged.
					int i=course.courseLong/1000;
					time.setText(DateTool.second2StandardTime(i));
				}
				read.setText(course.courseTrain+"人在练");
				ScreenInfo sc = new ScreenInfo(context);
				int width = sc.getWidth();
				// The banner is full screen width with a 60:19 shape; at a 1080px width that is
				// 1080×342.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width*19/60);
				//设置大图片高度
				img.setLayoutParams(layoutParams);
				// An empty courseImage skips loading.
				if(course.courseImage.length() != 0){
					ImageLoader.getInstance().displayImage(course.courseImage, img);
				}
				
				final String courseId = course.courseId;
				final int status = course.status;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A status of 3 shows a short toast instead of opening the course detail.
						if(3 != status){
							Intent intent = new Intent(context,CourseDetailActivity.class);
							intent.putExtra("courseId", courseId);
							context.startActivity(intent);
						}else{
							ToastTool.showShortMsg(context, "该信息已被删除");
						}
						
					}
				});
			}
		}
		else if(3 == circleInfo.circleType) { //文章
			final NewArticleInfo article = circleInfo.article;
			viewHolder.rel_view.setVisibility(View.GONE);
			viewHolder.linear_img.setVisibility(View.VISIBLE);
			viewHolder.gridView.setVisibility(View.GONE);
			viewHolder.course_rel.setVisibility(View.GONE);
			if(article != null){
				TextView course_name = (TextView) convertView.findViewById(R.id.course_name);//文章名称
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
						intent.putExtra("imgPath", article.readImage);
						intent.putExtra("title", article.readName);
						context.startActivity(intent);
					}
				});
			}
		}
		//设置时间
		Date dt = DateTool.StringToDate(circleInfo.createTime, "yyyy-MM-dd HH:mm:ss");
		String date=DateTool.dateToString(dt, "MM/dd");
		String dateKey = DateTool.dateToString(dt, "yyyy-MM-dd");
		
		//分割线在顶部, 当天第一条显示日期
		if(position == 0 || !dateKey.equals(DateTool.dateToString(DateTool.StringToDate(data.get(position - 1).createTime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"))){
			if(position != 0){
				xian_top.setVisibility(View.VISIBLE);
				rightView.setPadding(0, topPX, 0, 0);
			} else {
				xian_top.setVisibility(View.GONE);
				rightView.setPadding(0, 0, 0, 0);
			}
			// Measuring must come after the text, visibility and padding are set, because the line
			// height below is taken from the measured height.
			measureView(rightView);
			dateText.setVisibility(View.VISIBLE);
			dateText.setText(date);
			// The line runs from below the date label to the next row: measured height minus label
			// height minus top padding, plus topPX. With height 300, label 40 and topPX 30 as
			// padding, that is 300−40−30+30 = 260. This relies on the label having a fixed
			// positive height in its layout params.
			LinearLayout.LayoutParams params_xian = new LinearLayout.LayoutParams(1, rightView.getMeasuredHeight()-dateText.getLayoutParams().height-rightView.getPaddingTop()+topPX);
			xian.setLayoutParams(params_xian);
		}else {
			xian_top.setVisibility(View.GONE);
			rightView.setPadding(0, 0, 0, 0);
			measureView(rightView);
			dateText.setVisibility(View.GONE);
			// With no date label and no padding, the line covers the whole column plus topPX.
			LinearLayout.LayoutParams params_xian = new LinearLayout.LayoutParams(1, rightView.getMeasuredHeight()+topPX);
			xian.setLayoutParams(params_xian);
		}
		return convertView;
	}
	
	/**
	 * Measures a view before it is laid out so getMeasuredHeight can be read during binding. A
	 * positive width in the layout params gives an exact width spec. A positive height is used
	 * exactly; any other height is measured unconstrained, so content decides the height.
	 */
	private void measureView(View child){
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if(lp == null){
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childMeasureWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int childMeasureHeight;
		if(lp.height>0) {
			childMeasureHeight = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
		} else {
			childMeasureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childMeasureWidth, childMeasureHeight);
	}

	/**
	 * position indexes data at call time, both for the record id and for the removal after
	 * success. The server gets one "data" form field holding a JSON string with memberId and
	 * recordId.
	 */
	public void deleteLog(final int position){
		//创建参数
		JSONObject obj = new JSONObject();
		try {
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			obj.put("recordId", data.get(position).recordeId);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", obj.toString());

			// Tells HttpUtil to parse the response as a Result wrapping a string-keyed map.
			Type type = new TypeToken<Result<Map<String, Object>>>(){}.getType();
			HttpUtil.postMap(0, "http://www.diary-app.example/app/outface/deleteLog.do", params, type,
					new HttpCallBack<Map<String, Object>>() {
						@Override
						public void success(int tag, Result<Map<String, Object>> json) {
							try {
								// Only a response with isSuccess true removes the row. A false
								// result or an exception inside this handler shows the failure
								// toast and leaves data unchanged.
								if(json.isSuccess()){
									ToastTool.showLongMsg(context, "删除成功");
									// Removing from data then calling notifyDataSetChanged makes
									// the list rebind, so dates and line heights of the rows below
									// are worked out again.
									data.remove(position);
									notifyDataSetChanged();
								} else {
									ToastTool.showLongMsg(context, "删除失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastTool.showLongMsg(context, "删除失败");
							}
						}
					});
		} catch (JSONException e) {
			// Building the JSON body failed, so no request is sent.
			e.printStackTrace();
			ToastTool.showLongMsg(context, "删除失败");
		}
	}

	//清空adapter里面image对象
	public void destroyImage(){
		// Visits every image adapter stored so far, whatever row it was built for, and has each
		// release its images.
		int j = sparseAdapter.size();
		for (int i = 0; i < j; i++) {
			DiaryImgAdapter diaryImgAdapter = sparseAdapter.valueAt(i);
			diaryImgAdapter.destroyImage();
		}
	}

	/**
	 * Caches the four containers whose visibility changes by record type, so a recycled row can be
	 * switched between image, course and article layouts.
	 */
	class ViewHolder {
		LinearLayout linear_img;
		LinearLayout rel_view;
		RelativeLayout course_rel;
		GridView gridView;
	}
}
