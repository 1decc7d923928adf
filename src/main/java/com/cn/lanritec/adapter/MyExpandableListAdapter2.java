/*
 * Shows a course's days as an expandable list, one group per CourseActionList, with that day's
 * actions as children from childList at the same index. A group row shows the day number through
 * ArabicToChineseUtils, the total time, the action count and a play or lock icon. The play icon
 * marks currentDay, or group 0 while currentDay is -1. For userType 1 the other days' icons are
 * made invisible, and for other users they show a lock. setBackgroup changes currentDay, and a new
 * group or child view is inflated on every call.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.entity.CourseAction;
import com.cn.lanritec.entity.CourseActionList;
import com.cn.lanritec.util.ArabicToChineseUtils;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ImageTool;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListAdapter2 extends BaseExpandableListAdapter {
	/**
	 * childList.get(i) holds the actions of groupList.get(i), so both lists must keep the same
	 * length and order.
	 */
	private List<ArrayList<CourseAction>> childList;
	private List<CourseActionList> groupList;
	private Context context;
	public final static String  PLAY_COURSE_ACTION = "com.cn.lanritec.MyExpandableListAdapter2.playCourse";
	/** 从哪里传过来的天数 */
	public final static String  PLAY_COURSE_DAY_POSITION = "com.cn.lanritec.MyExpandableListAdapter2.dayPosition";
	/**
	 * The value -1 means no day was given, and then group 0 gets the play icon. The four-argument
	 * constructor and setBackgroup replace it.
	 */
	private int currentDay=-1;
	/**
	 * Maps each group position to the play ImageView built for it most recently. Every
	 * getGroupView call overwrites the entry for its position.
	 */
	private SparseArray<ImageView> sparseArray =  new SparseArray<ImageView>();

	public MyExpandableListAdapter2(List<CourseActionList> groupList,
			List<ArrayList<CourseAction>> mList, Context context) {

		this.groupList = groupList;
		this.childList = mList;
		this.context = context;
	}

	public MyExpandableListAdapter2(List<CourseActionList> groupList,
			List<ArrayList<CourseAction>> mList, Context context,int currentDay) {

		this.groupList = groupList;
		this.childList = mList;
		this.context = context;
		this.currentDay = currentDay;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}
//获取对应分组下标的子项目数量
	@Override
	public int getChildrenCount(int groupPosition) {

		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a new group row is inflated each time, so no icon or text
		// carries over from an earlier row.
		View gtoupview = LayoutInflater.from(context).inflate(
				R.layout.item_kecheng_action_group, null);
		final ImageView playCourseImage = (ImageView) gtoupview.findViewById(R.id.kecheng_item_play_image);

		sparseArray.put(groupPosition, playCourseImage);
		TextView date = (TextView) gtoupview.findViewById(R.id.time);
		TextView action_nums = (TextView) gtoupview.findViewById(R.id.action_nums);
		TextView action_min = (TextView) gtoupview.findViewById(R.id.action_min);
		// MApplication.userType is read on every bind, so a change to it shows on the next redraw.
		int userType = MApplication.userType;
		// For userType 1, only the chosen day is VISIBLE and the others are INVISIBLE, which keeps
		// their space. The else branch never changes visibility. It swaps the background between
		// the play and lock drawables.
		if (userType==1) {
			if (currentDay!=-1) {
				if (groupPosition==currentDay) {
					//当前天显示播放图标
					playCourseImage.setVisibility(View.VISIBLE);
					playCourseImage.setBackgroundResource(R.drawable.course_play);
				}else{
					//其余天隐藏图标
					playCourseImage.setVisibility(View.INVISIBLE);
				}
			}else{
				if (groupPosition==0) {
					//显示播放图标
					playCourseImage.setVisibility(View.VISIBLE);
					playCourseImage.setBackgroundResource(R.drawable.course_play);
				}else{
					//其余天隐藏图标
					playCourseImage.setVisibility(View.INVISIBLE);
				}
			}
			

		}else{
			if (currentDay!=-1) {
				if (groupPosition==currentDay) {
					//当前天显示播放图标，其余天显示锁住的图标
					playCourseImage.setBackgroundResource(R.drawable.course_play);
				}else{
					playCourseImage.setBackgroundResource(R.drawable.course_lock);
				}
			}else{
				if (groupPosition==0) {
					playCourseImage.setBackgroundResource(R.drawable.course_play);
				}else{
					playCourseImage.setBackgroundResource(R.drawable.course_lock);
				}
			}
			
		}
		
		CourseActionList courseActionList = groupList.get(groupPosition);
		// courseDays is a boxed Integer passed straight to ArabicToChineseUtils.foematInteger. The
		// result is wrapped as 第…天.
		Integer courseDays2 = courseActionList.courseDays;
		//获取到第多少天，转换为中文显示
		String foematInteger = ArabicToChineseUtils
				.foematInteger(courseDays2);
		date.setText("第" + foematInteger + "天");
		int actionTime2 = courseActionList.courseActionLong;
		// courseActionLong is divided by 1000 with integer division, so 125400 becomes 125 before
		// second2StandardTime.
		int actionTime = actionTime2 / 1000;
		String second2StandardTime = DateTool
				.second2StandardTime(actionTime);
		//课程的总时间
		action_min.setText(second2StandardTime);
		// The count is shown with the suffix " 动作", so 8 gives "8 动作".
		int courseActionNums = courseActionList.courseActionNums;
		String courseAllActionNumber = String.valueOf(courseActionNums);
		action_nums.setText(courseAllActionNumber + " 动作");
		return gtoupview;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Like the group view, each child row is inflated fresh on every call.
		View childview = LayoutInflater.from(context).inflate(
				R.layout.item_kecheng_action_child, null);
		// Any exception while filling the row, such as a bad index or a null field, is caught. The
		// bare inflated row is then returned.
		try {
			TextView item_all_action_texttime = (TextView) childview
					.findViewById(R.id.item_all_action_texttime);
			TextView item_all_action_text = (TextView) childview
					.findViewById(R.id.item_all_action_text);
			final ImageView item_all_action_img = (ImageView) childview
					.findViewById(R.id.item_all_action_img);
			CourseAction courseAction = childList.get(
					groupPosition).get(childPosition);
			//课程动作的类型 ：0 是要计时 
			int actionType = courseAction.actionType;
			//动作类型的具体数值
			int actionTypeNumber = courseAction.actionTypeNumber;
			// actionType 2 shows a count, so 12 gives "12 个". actionType 0 passes actionTypeNumber
			// straight to second2StandardTime without dividing by 1000. Other types leave the text
			// as inflated.
			if (2 == actionType) {
				item_all_action_texttime.setText(actionTypeNumber+" 个");
			} else if (0 == actionType) {
				item_all_action_texttime.setText(DateTool
						.second2StandardTime(actionTypeNumber));
			}
			String actionName = courseAction.actionName;
			item_all_action_text.setText(actionName);
			final String actionImg = courseAction.actionImg;
			//异步加载课程的图片
			ImageLoaderUt.displayImage(true, item_all_action_img, actionImg, "", -1, new ImageLoaderUt.Process() {
						@Override
						public void process(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								ImageView imageView = (ImageView) view;
								imageView.setImageBitmap(ImageTool.ImageCrop(loadedImage));
							}
						}
					});
		} catch (Exception e) {

		}
		return childview;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * This only stores the new day. The icons change at the next getGroupView, so the caller has
	 * to redraw the list, for example with notifyDataSetChanged.
	 */
	public void setBackgroup(int groupPosition){
		currentDay = groupPosition;
	}
}
