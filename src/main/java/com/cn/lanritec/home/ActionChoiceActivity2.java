/*
 * Searches actions by name, lets the user select several, and returns the choices to the caller.
 * actionsList holds the current search results, and choiceList holds one checked flag per row at
 * the same index for JiaoLianActionAdapter to read. choicedMap, keyed by actionId, is the actual
 * selection and survives new searches. Each search rebuilds both lists and re-derives the flags
 * from choicedMap, and the header's right button returns the map's values as the "data" extra.
 */
package com.cn.lanritec.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.JiaoLianActionAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.entity.Actionlist;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootCourseAction;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局搜索动作：按动作名称搜索，可多选，完成后把选中的动作返回给ActionChoiceActivity
 */
public class ActionChoiceActivity2 extends BaseActivity implements View.OnClickListener {

	private EditText search_edit;
	private JiaoLianActionAdapter mAdapter;
	/**
	 * Must stay the same length and order as choiceList; search clears and refills both together.
	 */
	private List<Actionlist> actionsList = new ArrayList<Actionlist>();
	private List<Boolean> choiceList = new ArrayList<Boolean>();
	// 选中的动作，换关键字搜索后仍保留
	private Map<String, Actionlist> choicedMap = new LinkedHashMap<String, Actionlist>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_choice2);
		ImageView left_back_img = (ImageView) findViewById(R.id.left1);
		left_back_img.setImageResource(R.drawable.arrow_back);
		left_back_img.setOnClickListener(this);
		((TextView) findViewById(R.id.headMiddle)).setText("搜索动作");
		findViewById(R.id.headRight).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.search_edit);

		ListView listView = (ListView) findViewById(R.id.listView);
		mAdapter = new JiaoLianActionAdapter(act, actionsList, choiceList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Actionlist action = actionsList.get(position);
				// A tap toggles membership by actionId, so an action found through two different
				// searches still counts as one selection.
				if (choicedMap.containsKey(action.actionId)) {
					choicedMap.remove(action.actionId);
				} else {
					choicedMap.put(action.actionId, action);
				}
				// The flag is read back from the map instead of being flipped, which keeps the row
				// and the map in agreement. Example: tapping unselected action "a1" puts it in the
				// map, containsKey returns true, and the row shows checked; a second tap removes
				// it and sets false.
				choiceList.set(position, choicedMap.containsKey(action.actionId));
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void search() {
		String keyword = search_edit.getText().toString().trim();
		// Blank or whitespace-only input is rejected before any request is made, because trim
		// reduces it to "".
		if (keyword.equals("")) {
			ToastTool.showShortMsg(act, "请输入动作名称");
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("actionName", keyword);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", object.toString());
			HttpUtil.postMap(0, "http://www.app.example/app/outface/findCourseActionList.do", params,
					new TypeToken<Result<RootCourseAction>>(){}.getType(),
					new HttpCallBack<RootCourseAction>() {
						@Override
						public void success(int tag, Result<RootCourseAction> json) {
							// On failure, the previous results and flags stay as they were and the
							// server's desc is shown.
							if (json.isSuccess()) {
								actionsList.clear();
								choiceList.clear();
								// Missing data at any level counts as zero results. The list is
								// still refreshed and the not-found toast is shown.
								if (json.data != null && json.data.courseActionList != null
										&& json.data.courseActionList.actionlist != null) {
									actionsList.addAll(json.data.courseActionList.actionlist);
								}
								for (Actionlist action : actionsList) {
									choiceList.add(choicedMap.containsKey(action.actionId));
								}
								mAdapter.notifyDataSetChanged();
								if (actionsList.isEmpty()) {
									ToastTool.showShortMsg(act, "没有找到相关动作");
								}
							} else {
								ToastTool.showShortMsg(act, json.desc);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.search_btn:
			search();
			break;
		case R.id.headRight:
			if (choicedMap.isEmpty()) {
				ToastTool.showLongMsg(act, "请选动作");
				break;
			}
			Intent intent = new Intent();
			// The values are copied into an ArrayList in the order they were selected, so the
			// extra is a Serializable list.
			intent.putExtra("data", new ArrayList<Actionlist>(choicedMap.values()));
			// The result code is 0, the same value as RESULT_CANCELED, so a caller has to look for
			// the "data" extra rather than check for RESULT_OK.
			setResult(0, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
