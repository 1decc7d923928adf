/*
 * Shows a drag-sortable list of ActionInfo entries inside CreateCourseActivity, with a tappable
 * placeholder when the list is empty. onCreate reads the list and index from the fragment
 * arguments, and onCreateView builds the view and adapter once. Dropping an item reorders that
 * same list in place, and updata swaps in a new list from outside.
 */
package com.cn.lanritec.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.CreateCourseAdapter;
import com.cn.lanritec.entity.ActionInfo;
import com.cn.lanritec.view.DragSortListView;

import java.util.ArrayList;

public class CreateCourseFragment extends Fragment {
	private View view;
	private CreateCourseActivity act;
	private ArrayList<ActionInfo> infos;
	private ArrayList<String> descs;
	private DragSortListView mListView;
	private CreateCourseAdapter adapter;
	private int currentIndex;
	private CreateCourseAdapter.ExChildClickListener exChildClickListener;
	private LinearLayout ll_course_nodata;
	private TextView text_course_nodata;
	private ArrayList<String> editingList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = (CreateCourseActivity) getActivity();
		currentIndex = getArguments().getInt("currentIndex",0);
		// The "infos" argument must be present, because the log line below calls toString on it.
		infos = (ArrayList<ActionInfo>) getArguments().getSerializable("infos");
		
		Log.i("TAG", "infos----"+infos.toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation, so it must first be detached from its
		// old parent before it is returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_create_course, container, false);
			ll_course_nodata = (LinearLayout) view.findViewById(R.id.ll_course_nodata);
			text_course_nodata = (TextView) view.findViewById(R.id.text_course_nodata);
			initView();
		}else{
			ViewGroup p = (ViewGroup) view.getParent();
            if(p!=null){
                p.removeAllViewsInLayout();
            }
		}
		return view;
	}

	private void initView() {
		mListView = (DragSortListView)view.findViewById(R.id.course_listView);
		
		adapter = new CreateCourseAdapter(act, infos);
		// setExChildClickListener must be called before the view is created, or the adapter gets
		// null here.
		adapter.setExChildClickListener(exChildClickListener,editingList);
		mListView.setAdapter(adapter);
		mListView.setDropListener(onDrop);
		
		if(infos.size()<=0){
			// The placeholder text is replaced only for index 0 or below; other indexes keep the
			// layout's text.
			if (currentIndex <= 0) {
				text_course_nodata.setText("点击添加动作开始你的课程");
			}
			ll_course_nodata.setVisibility(View.VISIBLE);
			text_course_nodata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.addNextDay();
				}
			});
		}
	}
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			//从from交换到to
			ActionInfo info = infos.get(from);
			// Moving an item: in [A,B,C], from 0 to 2 removes A to give [B,C], then inserts it at
			// 2 to give [B,C,A].
			infos.remove(from);
			infos.add(to,info);
			adapter.notifyDataSetChanged();
		}
	};

	public void updata(ArrayList<ActionInfo> infos) {
		this.infos = infos;
		// This only hides the placeholder and never shows it again. ll_course_nodata is set in
		// onCreateView, so this needs the view to exist first.
		if(infos.size()>0){
			ll_course_nodata.setVisibility(View.GONE);
		}
		this.adapter.notifyDataSetChanged();
	}
	
	public void setExChildClickListener(CreateCourseAdapter.ExChildClickListener exChildClickListener,ArrayList<String> editingList){
		this.exChildClickListener = exChildClickListener;
		this.editingList = editingList;
	}
}
