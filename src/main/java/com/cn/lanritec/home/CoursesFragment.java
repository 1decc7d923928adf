/*
 * Shows the signed-in coach's courses in a list, fetched from the course pager service each time
 * the fragment resumes; every successful fetch builds a new adapter. A header dialog offers two
 * visibility labels, and picking one clears the list and fetches it again. Edit mode, switched by
 * the edit button, makes list taps toggle each CourseInfo's flag and shows a bar for select-all,
 * send and delete. Send and delete both join the flagged course ids into one comma-separated
 * string: send passes it to another activity, and delete posts it and reloads the list on success.
 */
package com.cn.lanritec.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ActionTypeAdapter;
import com.cn.lanritec.adapter.CourseListAdapter;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.ActionType;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.NewCoursePager;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursesFragment extends Fragment implements View.OnClickListener {

	private TextView top_headMiddle;
	private ImageView top_right_add;
	private View view;
	private RelativeLayout choc;
	private ImageView check;
	private LinearLayout cho ;
	private TextView del,send;
	/**
	 * True means the next tap on the select-all row will check every course. False means it will
	 * uncheck them all.
	 */
	private boolean choice = true;
	/**
	 * Comma-joined ids of the flagged courses, rebuilt from scratch on each send or delete tap.
	 */
	private String ids = "";
	private LinearLayout kecheng_nodata_layout;
	private TextView kecheng_ll_nodata;
	private FragmentActivity act;
	private LinearLayout open;
	private TextView edit,name;
	private ListView listView;
	private CourseListAdapter courseListAdapter;
	private List<CourseInfo> courseInfoList = new ArrayList<CourseInfo>();
	private ImageView left1;
	private Dialog dg;
	private List<ActionType> actionTypeList = new ArrayList<ActionType>();
	/**
	 * Flipped on every resume and pause. It starts false, so the first onResume fetches and sets
	 * it true, and onPause sets it false again.
	 */
	private boolean isResume = false;
	/**
	 * Decides whether a list tap opens the course or toggles its flag. It is also passed to the
	 * adapter so rows can show their check state.
	 */
	private boolean isEditing = false;

    @Override
	public void onResume() {
		super.onResume();
		// The success callback appends to courseInfoList, so the list must be cleared before each
		// fetch to avoid duplicate rows.
		if (!this.isResume) {
			this.courseInfoList.clear();
			getData();
		}
		this.isResume = !this.isResume;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		this.isResume = !this.isResume;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is not attached here because the Fragment returns it to its container.
		this.view = inflater.inflate(R.layout.activity_course_manage, container, false);
		this.act = getActivity();

		initView();

		return view;
	}

	private void initView() {
		this.choc = (RelativeLayout)this.view.findViewById(R.id.choc);
		this.name = (TextView)this.view.findViewById(R.id.name);
		this.check = (ImageView)this.view.findViewById(R.id.check);
		this.open = (LinearLayout)this.view.findViewById(R.id.open);
		this.edit = (TextView)this.view.findViewById(R.id.edit);
		this.cho = (LinearLayout)this.view.findViewById(R.id.cho);
		this.send = (TextView)this.view.findViewById(R.id.send);
		this.del = (TextView)this.view.findViewById(R.id.del);
		
		this.kecheng_ll_nodata = (TextView) this.view.findViewById(R.id.kecheng_ll_nodata);
		this.kecheng_nodata_layout = (LinearLayout) this.view.findViewById(R.id.kecheng_nodata_layout);
		
		this.open.setOnClickListener(this);
		this.edit.setOnClickListener(this);
		this.cho.setOnClickListener(this);
		this.send.setOnClickListener(this);
		this.del.setOnClickListener(this);
		this.kecheng_ll_nodata.setOnClickListener(this);
		
		this.listView = (ListView) this.view.findViewById(R.id.listView);
		
		// Outside edit mode a tap opens the course detail with its courseId. In edit mode the tap
		// only inverts that row's flag and redraws the list.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if(!isEditing){
					Intent intent = new Intent(act, CourseDetailActivity.class);
					intent.putExtra("courseId", courseInfoList.get(position).courseId);
					startActivity(intent);
				}else if(isEditing){
					boolean isChoice = courseInfoList.get(position).flag;
					if(isChoice){
						courseInfoList.get(position).flag=false;
						courseListAdapter.notifyDataSetChanged();
					}else{
						courseInfoList.get(position).flag=true;
						courseListAdapter.notifyDataSetChanged();
					}
				}
				
				
				
			}
		});
	}
	
	/**
	 * Builds and shows a dialog listing the given action types, and returns its ListView. A pick
	 * dismisses the dialog, shows the chosen label in the header and reloads the course list.
	 */
	private ListView createDialog(List<ActionType> list) {
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_list, null);
		dg = DialogView.creatDialog(act, view);
		dg.setCanceledOnTouchOutside(true);
		ListView listView = (ListView) dg.findViewById(R.id.listView);
		ActionTypeAdapter adapter = new ActionTypeAdapter(act, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				dg.dismiss();
				// This indexes actionTypeList, so the list passed to the adapter must be that same
				// field.
				name.setText(actionTypeList.get(position).getLabelName());
				// The list is emptied and redrawn before getData, because the fetch appends rather
				// than replaces.
				if (courseInfoList != null && courseInfoList.size() > 0) {
					courseInfoList.clear();
					courseListAdapter.notifyDataSetChanged();
				}
				getData();
			}
		});
		dg.show();
		return listView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left1:
			getActivity().finish();
			break;

		case R.id.open:
			// The list is refilled on every tap, so repeated opens always show exactly two
			// entries, with types 0 and 1.
			actionTypeList.clear();
			ActionType actionType1 = new ActionType();
			actionType1.setType(0);
			actionType1.setLabelName("不公开课程");
			ActionType actionType2 = new ActionType();
			actionType2.setType(1);
			actionType2.setLabelName("公开课程");
			actionTypeList.add(actionType1);
			actionTypeList.add(actionType2);
			createDialog(actionTypeList);
			// When the edit bar is showing, opening the dialog also leaves edit mode and resets
			// the select-all icon and state. The flags themselves are left as they are.
			if(choc.isShown()){
				this.isEditing = false;
				this.courseListAdapter.setEditing(this.isEditing);
				this.edit.setText("编辑");
				this.choice = true;
				this.check.setImageResource(R.drawable.course_manage_choice_icon);
				this.choc.setVisibility(View.GONE);
			}
			break;
			
		case R.id.edit:
			// Edit mode can only start when at least one course is loaded. Otherwise just a toast
			// is shown, which also keeps courseListAdapter from being used before a fetch has
			// created it.
			if(this.courseInfoList != null && this.courseInfoList.size() > 0){
				if(!isEditing){
					this.isEditing = true;
					this.courseListAdapter.setEditing(this.isEditing);
					// Entering edit mode clears every flag, so no rows start out checked.
					for(int i=0;i<this.courseInfoList.size();i++){
						this.courseInfoList.get(i).flag=false;
					}
					this.courseListAdapter.notifyDataSetChanged();
					this.edit.setText("取消");
					this.choc.setVisibility(View.VISIBLE);
				}else if(isEditing){
					this.isEditing = false;
					this.courseListAdapter.setEditing(this.isEditing);
					this.edit.setText("编辑");
					this.choice = true;
					this.check.setImageResource(R.drawable.course_manage_choice_icon);
					this.choc.setVisibility(View.GONE);
					// Leaving edit mode clears the flags and resets choice. The next edit session
					// then starts from an unchecked state.
					for(int i=0;i<this.courseInfoList.size();i++){
						this.courseInfoList.get(i).flag=false;
					}
					this.courseListAdapter.notifyDataSetChanged();
				}
			}else{
				ToastTool.showLongMsg(act, "没有可编辑课程");
			}
			break;
			
		case R.id.kecheng_ll_nodata:
			Intent intent = new Intent(act, CreateCourseActivity.class);
			startActivity(intent);
			break;
			
		// Select-all flips choice, swaps the icon and sets every flag to the new state. For
		// example, the first tap checks all rows and the second unchecks them.
		case R.id.cho:
			if(choice){
				choice = false;
				this.check.setImageResource(R.drawable.course_edit_choice);
				for(int i=0;i<this.courseInfoList.size();i++){
					this.courseInfoList.get(i).flag=true;
				}
				this.courseListAdapter.notifyDataSetChanged();
			}else{
				choice = true;
				this.check.setImageResource(R.drawable.course_manage_choice_icon);
				for(int i=0;i<this.courseInfoList.size();i++){
					this.courseInfoList.get(i).flag=false;
				}
				this.courseListAdapter.notifyDataSetChanged();
			}
			break;
		
		case R.id.send:
			// Joins the flagged ids in list order. With courses a, b and c where a and c are
			// flagged, ids becomes "a,c". With nothing flagged it stays empty and is still sent.
			this.ids="";
			for(int i=0;i<this.courseInfoList.size();i++){
				boolean is = this.courseInfoList.get(i).flag;
				if(is){
					if(this.ids.equals("")){
						this.ids = this.courseInfoList.get(i).courseId;
					}else{
						this.ids = this.ids+","+this.courseInfoList.get(i).courseId;
					}
				}
			}
			Intent intent1 = new Intent(getActivity(),SendMenberListActivity.class);
			intent1.putExtra("courseIds", this.ids);
			this.startActivity(intent1);
			break;
			
		case R.id.del:
			// Builds ids in the same way as send, then posts them in a single delete request.
			this.ids="";
			for(int i=0;i<this.courseInfoList.size();i++){
				boolean is = this.courseInfoList.get(i).flag;
				if(is){
					if(this.ids.equals("")){
						this.ids = this.courseInfoList.get(i).courseId;
					}else{
						this.ids = this.ids+","+this.courseInfoList.get(i).courseId;
					}
				}
			}
			this.delete();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Request and result codes that onActivityResult compares before it reads the memberId extra.
	 */
	public static final int from_SEND = 1110;
	public static final int to_SEND = 1111;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == from_SEND && resultCode == to_SEND){
			String memberId = data.getStringExtra("memberId");
		}
	}
	
	/**
	 * Requests page 1 with up to 100 courses of type "3" for the current coach. The label chosen
	 * in the dialog does not change these parameters. The result arrives through httpCallBack with
	 * tag 0.
	 */
	private void getData() {
		try {
			JSONObject params = new JSONObject();
			params.put("coachId", UserInfo.getUserInfo().getMemberId());
			params.put("pageIndex", "1");
			params.put("pageSize", "100");
			params.put("type", "3");
			// The anonymous TypeToken subclass keeps the generic type TaskResult<NewCoursePager>,
			// so the response body can be parsed into that type.
			TypeToken<TaskResult<NewCoursePager>> typeToken = new TypeToken<TaskResult<NewCoursePager>>(){};
			HttpUtil.postTaskJson(0, "https://www.coachapp.example/coachapp/restful/course/coursePager", params, typeToken.getType(), httpCallBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the course-list response. A failure only goes to the base error handling, and the
	 * list and views stay as they were.
	 */
	private TaskHttpCallBack<NewCoursePager> httpCallBack = new TaskHttpCallBack<NewCoursePager>() {
		@Override
		public void error(int tag, String desc) {
			super.error(tag, desc);
		}

		@Override
		public void success(int tag, TaskResult<NewCoursePager> json) {
			switch (tag) {
			case 0:
				if (json.isSuccess()) {
					// The new page is appended to whatever the list already holds, so callers
					// clear it beforehand.
					courseInfoList.addAll(json.body.datas);
					if (courseInfoList != null && courseInfoList.size() > 0) {
						// Both branches clear every flag, so loaded courses always start
						// unchecked. In edit mode the edit bar is also kept visible.
						if (!isEditing) {
							for (int i = 0; i < courseInfoList.size(); i++) {
								courseInfoList.get(i).flag = false;
							}
						} else if (isEditing) {
							choc.setVisibility(View.VISIBLE);
							for (int i = 0; i < courseInfoList.size(); i++) {
								courseInfoList.get(i).flag = false;
							}
						}
						
						// A new adapter is created from the current list and edit state on each
						// successful non-empty load. This keeps the adapter in step with
						// isEditing.
						courseListAdapter = new CourseListAdapter(act, courseInfoList, isEditing);
						listView.setAdapter(courseListAdapter);
						listView.setVisibility(View.VISIBLE);
						kecheng_nodata_layout.setVisibility(View.GONE);
					} else {
						// An empty result hides the list and shows the no-data layout, whose text
						// opens course creation.
						listView.setVisibility(View.GONE);
						kecheng_nodata_layout.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Sends ids and the member id as a JSON string under the "data" form key, with tag 1. Success
	 * leaves edit mode, empties the list and reloads it. Failure only shows a toast, and the
	 * selection stays as it was.
	 */
	private void delete(){
		try {
			Map<String, Object> params = new HashMap<String, Object>();

			JSONObject requestObject = new JSONObject();
			requestObject.put("courseId", ids);
			requestObject.put("memberId", UserInfo.getUserInfo().getMemberId());
			params.put("data", requestObject.toString());
			HttpUtil.postMap(1,
					"https://www.coachapp.example/coachapp/outface/deleteCourse.do", params,
					new TypeToken<Result<JSONObject>>() {
					}.getType(),
					new HttpCallBack<JSONObject>() {

						@Override
						public void success(int tag, Result<JSONObject> json) {
							if (json.isSuccess()) {
								// The edit state is reset before reloading, so the success
								// callback of getData builds the adapter outside edit mode.
								isEditing=false;
								edit.setText("编辑");
								choc.setVisibility(View.GONE);
								ToastTool.showLongMsg(act, "删除成功");
								courseInfoList.clear();
								courseListAdapter.notifyDataSetChanged();
								getData();
							}else{
								ToastTool.showLongMsg(act, "删除失败");
							}
						}
					});
		} catch (Exception e) {
		}
	}

}
