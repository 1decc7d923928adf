/*
 * Two-level region picker backed by one ListView. ajaxArea fills areaList and the adapter's names
 * with the children of a parent id, starting from "0". area1 records the first-level pick: while
 * it is null, a tap selects an area and loads its children; otherwise a tap saves the pair. save
 * posts to the member or the coach profile endpoint depending on MApplication.userType and, on
 * success, returns the joined name with result code 3001.
 */
package com.cn.lanritec.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.AreaInfo;
import com.cn.lanritec.entity.AreaList;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地区:先选省市,再选区;保存到资料后setResult(3001, "area"=地区名)
 */
public class AreaChoiceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept index-aligned with the adapter's strings, so a tapped position maps to the matching
	 * AreaInfo.
	 */
	private List<AreaInfo> areaList = new ArrayList<AreaInfo>();
	private ArrayAdapter<String> adapter;
	private AreaInfo area1;// 已选的省市,null时在选第一级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_choice);
		new TextViewUtil(act).id(R.id.headMiddle).text("选择地区");
		new ImageViewUtil(act).id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaInfo area = areaList.get(position);
				if (area1 == null) {
					area1 = area;
					ajaxArea(area.areaId);
				} else {
					save(area);
				}
			}
		});
		// The back arrow also reloads with "0" to return to this top level.
		ajaxArea("0");
	}

	private void ajaxArea(String parentId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("parentId", parentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0, "http://www.fitapp.example/fitapp/outface/findAreaList.do", params, new TypeToken<Result<AreaList>>() {
		}.getType(), new HttpCallBack<AreaList>() {
			@Override
			public void success(int tag, Result<AreaList> json) {
				// A failed result or missing data is folded into a null list.
				List<AreaInfo> list = json.isSuccess() && json.data != null ? json.data.areaList : null;
				// Only a second-level load can save from here. When the chosen first-level area
				// has no children, it is saved on its own with an empty areaId2. At the top level,
				// an empty result just clears the list.
				if (area1 != null && (list == null || list.isEmpty())) {
					save(null);// 没有下一级,只保存省市
					return;
				}
				// Both lists are cleared together to stay aligned; a null list leaves the screen
				// empty.
				areaList.clear();
				adapter.clear();
				if (list != null) {
					areaList.addAll(list);
					for (AreaInfo area : list) {
						adapter.add(area.areaName);
					}
				}
			}
		});
	}

	private void save(AreaInfo area2) {
		// Example: area1 "X" with area2 "Y" gives "X  Y", joined by two spaces; without area2 the
		// name is just "X".
		final String areaName = area1.areaName + (area2 == null ? "" : "  " + area2.areaName);
		String memberId = UserInfo.getUserInfo().getMemberId();
		String url;
		JSONObject obj = new JSONObject();
		try {
			// For userType 0, info and obj are the same object, so the area ids sit at the top
			// level next to memberId. For any other type, they are nested under baseInfo next to
			// coachId.
			JSONObject info = MApplication.userType == 0 ? obj : new JSONObject();
			info.put("areaId1", area1.areaId);
			info.put("areaId2", area2 == null ? "" : area2.areaId);
			if (MApplication.userType == 0) {
				obj.put("memberId", memberId);
				url = "http://www.gym-service.example/gym/outface/manageMember.do";
			} else {
				obj.put("coachId", memberId);
				obj.put("baseInfo", info);
				url = "http://www.coach-service.example/app/outface/manageCoach.do";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the request fails, nothing is sent and the screen stays open.
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(1, url, params, new TypeToken<Result<JSONObject>>() {
		}.getType(), new HttpCallBack<JSONObject>() {
			@Override
			public void success(int tag, Result<JSONObject> json) {
				if (json.isSuccess()) {
					Intent intent = new Intent();
					intent.putExtra("area", areaName);
					// The caller receives 3001 rather than RESULT_OK, along with the display name
					// under "area".
					setResult(3001, intent);
					finish();
				} else {
					// Prefixing "" turns a null desc into the text "null" instead of failing.
					ToastTool.showShortMsg(act, "" + json.desc);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (area1 != null) {// 返回上一级
			area1 = null;
			ajaxArea("0");
		} else {
			finish();
		}
	}
}
