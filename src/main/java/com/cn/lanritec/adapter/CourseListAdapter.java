/*
 * Builds the rows of a course list, one fresh row per getView call with no reuse of convertView.
 * Each row shows the course length in days, its title, a formatted duration, a trainee count, an
 * author head image and a cover image sized to the screen width. The isEditing flag, set at
 * construction or by setEditing, decides whether a selection icon is shown, and each course's own
 * flag picks which icon. setEditing only stores the flag, so rows change only when getView runs
 * again.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.List;

public class CourseListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<CourseInfo> courseInfoList;

	/**
	 * When true, every row shows the selection icon, chosen by that CourseInfo's flag field; when
	 * false the icon is GONE.
	 */
	private boolean isEditing;

	public CourseListAdapter(Context context,List<CourseInfo> courseInfoList,boolean editing){

		this.context=context;
		this.courseInfoList=courseInfoList;
		isEditing=editing;
		inflater=LayoutInflater.from(context);
	}
	public void setEditing(boolean editing)
	{
		this.isEditing=editing;
		
	}

	@Override
	public int getCount() {
		return courseInfoList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return courseInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		// A new row is inflated with a null parent on every call, so convertView is never reused
		// and no state carries over between rows.
		View view=inflater.inflate(R.layout.item_course_manage_list,null);
		
		ImageView checkbox_img=(ImageView)view.findViewById(R.id.checkBox);
		ImageView head_img=(ImageView)view.findViewById(R.id.head);
		ImageView img=(ImageView)view.findViewById(R.id.img);
		TextView number_text=(TextView)view.findViewById(R.id.number);
		TextView title_text=(TextView)view.findViewById(R.id.title);
		TextView time_text=(TextView)view.findViewById(R.id.time);
	    TextView read_text=(TextView)view.findViewById(R.id.read);
        
	    if(isEditing)  //管理状态
	    {
	    	checkbox_img.setVisibility(View.VISIBLE);
	    	boolean flag=courseInfoList.get(position).flag;
	    	if(flag)  //编辑状态，选中
	    	{
	    		checkbox_img.setImageResource(R.drawable.course_edit_choice);
	    	}
	    	else
	    	{
	    		checkbox_img.setImageResource(R.drawable.course_manage_choice_icon);
	    	}
	    }else  //正常状态
	    {
	    	checkbox_img.setVisibility(View.GONE);
	    }
		// A value of exactly 1 is labelled as a single session; any other value, including 0, is
		// shown as "共N天", e.g. 7 becomes "共7天".
		if(courseInfoList.get(position).courseDays==1)
		{
			number_text.setText("单次训练");
		}else
		{
			number_text.setText("共"+courseInfoList.get(position).courseDays+"天");
		}
		
		title_text.setText(courseInfoList.get(position).courseName);
		// courseLong is divided by 1000 before being formatted as seconds, e.g. 90000 becomes 90.
		// When it is 0 the time text keeps its layout default.
		if(courseInfoList.get(position).courseLong !=0)
		{
			int mCourseLong=courseInfoList.get(position).courseLong;
			int h=mCourseLong/1000;
			time_text.setText(DateTool.second2StandardTime(h));
		}
		read_text.setText(courseInfoList.get(position).courseTrain+"人在练");
		// An empty or null head URL falls back straight to the default head drawable instead of
		// calling the loader.
		if(!TextUtils.isEmpty(courseInfoList.get(position).head))
		{
			
			ImageLoaderUtil.displaySrcImageView(head_img, courseInfoList.get(position).head, R.drawable.icon_def_head);
		}else
		{
			head_img.setImageResource(R.drawable.icon_def_head);
		}
		// The cover is as wide as the screen and 23/60 as tall, using integer division: a 1080 px
		// wide screen gives 1080*23/60 = 414 px.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// 按屏幕宽度以 60:23 的比例设置图片大小
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(width,  width*23/60);
		img.setLayoutParams(params);
        ImageLoaderUtil.displaySrcImageView(img, courseInfoList.get(position).courseImage, R.drawable.bg_train_add);
		return view;
	}

}
