/*
 * Lets the user pick course actions and returns the picks to the caller. Starting from the series
 * id in the intent, getParts fetches the body-part labels and setParts draws them as a one-row
 * grid. getActions then loads the actions for the first part, or for a tapped part, and
 * refreshList shows them. Taps on actions toggle entries in choicedMap, which survives part and
 * attribute changes and is cleared whenever the series chooser is opened. The header's right
 * button returns the picks, and the search icon starts ActionChoiceActivity2, whose result list is
 * passed back as this screen's result.
 */
package com.cn.lanritec.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ActionAdapter;
import com.cn.lanritec.adapter.ActionSeriesAdapter;
import com.cn.lanritec.adapter.PartsAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.entity.Actionlist;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootCourseAction;
import com.cn.lanritec.entity.RootPartLabel;
import com.cn.lanritec.entity.SeriesLabelList;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionChoiceActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView first_level_text,second_level_text;
	private LinearLayout first_level_choice,second_level_choice;
	/**
	 * Series tree from the intent, read by createDialog; it must be present before the series
	 * chooser is opened, or that loop fails.
	 */
	private ArrayList<SeriesLabelList> seriesList; 
	private ImageView left_back_img,search_img;
	private TextView headMiddle_text,headRight_text;
	private Dialog dg;
	private ListView commonListView;
	private int day=0;
	private PartsAdapter mPartsAdapter;
	private ActionAdapter mActionAdapter;
	/**
	 * Chosen actions keyed by actionId, so a second tap on the same action removes it instead of
	 * adding a duplicate. Every ActionAdapter built in refreshList receives this same map.
	 */
	private Map<String, Actionlist> choicedMap=new HashMap<String, Actionlist>();
	private List<SeriesLabelList> partsList=new ArrayList<SeriesLabelList>();
	private List<SeriesLabelList> actionAttrList=new ArrayList<SeriesLabelList>();
	private List<Actionlist> actionsList=new ArrayList<Actionlist>();
	private String seriesId,seriesName;
	private final static int GET_SERIES=3000;
	private final static int GET_PARTS=3001;
	private final static int GET_ACTIONS=3002;
	private final static int CODE_XILIE=10001;
	private final static int CODE_BUWEI=10002;//部位
	private final static int CODE_SHUXING=10003;//属性
	private final static int CODE_SECOND=10004;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_choice);
		initView();
		seriesList=(ArrayList<SeriesLabelList>) getIntent().getSerializableExtra("seriesList");
		seriesId=getIntent().getStringExtra("labelId");
		seriesName=getIntent().getStringExtra("labelName");
		if(seriesName!=null){
			first_level_text.setText(seriesName);
		}
		first_level_choice.setOnClickListener(this);
		second_level_choice.setOnClickListener(this);
		// Loads parts for the incoming series right away. A missing labelId is still sent as the
		// request value.
		getParts(seriesId);
	}
	private void getParts(final String seriesId){
		try {
    		Map<String, Object> params = new HashMap<String, Object>();
    		JSONObject object=new JSONObject();
    		object.put("labelId", seriesId);
    		params.put("data", object.toString());
    		HttpUtil.postMap(0, "http://www.app.example/app/outface/findActionPartLabelList.do", params,
    				new TypeToken<Result<RootPartLabel>>(){}.getType(),
    				new HttpCallBack<RootPartLabel>() {
    					@Override
    					public void success(int tag, Result<RootPartLabel> json) {
    						if (json.isSuccess()) {
    							// A null part list becomes empty, so setParts can size the grid
    							// from it (zero columns, width 50) instead of failing.
    							partsList=json.data.partLabelList;
    							if(partsList==null){
    								partsList=new ArrayList<SeriesLabelList>();
    							}
    							setParts();
    							// Only when at least one part exists are actions fetched, always
    							// for the first part, which matches the grid's initial position.
    							if(partsList!=null&&partsList.size()>0){
    								getActions(seriesId,partsList.get(0).actionLabelId);
    							}
    						}
    					}
    				});
    		//获取动作部位列表
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
	}
	/**
	 * Both ids are sent, so the server filters actions by series and by body part. On success this
	 * replaces the attribute list and the full action list, and rebuilds the visible list.
	 */
	private void getActions(String seriesId,String partId) {
		try {
    		Map<String, Object> params = new HashMap<String, Object>();
    		JSONObject object=new JSONObject();
    		object.put("labelId", seriesId);
    		object.put("partLabelId", partId);
    		params.put("data", object.toString());
    		HttpUtil.postMap(0, "http://www.app.example/app/outface/findCourseActionList.do", params,
    				new TypeToken<Result<RootCourseAction>>(){}.getType(),
    				new HttpCallBack<RootCourseAction>() {
    					@Override
    					public void success(int tag, Result<RootCourseAction> json) {
    						if (json.isSuccess()) {
    							// Empties the previous list object before the field is pointed at
    							// the new server list below.
    							actionsList.clear();
    							actionAttrList=json.data.courseActionList.attrList;
    							// With no attributes, or only one, filtering cannot narrow
    							// anything, so the attribute chooser is hidden. For example, 3
    							// server attributes become 4 entries after the "all" entry is
    							// inserted, and the chooser is shown.
    							if(actionAttrList==null||actionAttrList.size()<2){
    								second_level_choice.setVisibility(View.GONE);	
    							}else{
    								//在属性列表前插入“全部”选项
    								SeriesLabelList  seriesLabel=new SeriesLabelList();
    								seriesLabel.labelName=getResources().getString(R.string.action_attr_all);
    								seriesLabel.level="3";
    								// The "all" entry must sit at index 0, because the attribute
    								// dialog treats position 0 as "show everything".
    								actionAttrList.add(0, seriesLabel);
    								second_level_choice.setVisibility(View.VISIBLE);
    								String attrName=actionAttrList.get(0).labelName;
    								if(attrName!=null){
    									second_level_text.setText(attrName);
    								}
    							}
    							// The full list is kept in actionsList so that later attribute
    							// filters always start from every action of the current part.
    							actionsList=json.data.courseActionList.actionlist;
    							refreshList(actionsList);
    						}
    					}
    				});
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		
	}
	private void initView(){
		
		
		
		first_level_choice=(LinearLayout) findViewById(R.id.first_level_choice);
		second_level_choice=(LinearLayout) findViewById(R.id.second_level_choice);
		first_level_text=(TextView) findViewById(R.id.first_level_text);
		second_level_text=(TextView) findViewById(R.id.second_level_text);
		left_back_img=(ImageView) findViewById(R.id.left1);
		headMiddle_text=(TextView) findViewById(R.id.headMiddle);
		headRight_text=(TextView) findViewById(R.id.headRight);
		search_img=(ImageView) findViewById(R.id.hImg);
		left_back_img.setImageResource(R.drawable.arrow_back);
		left_back_img.setVisibility(View.VISIBLE);
		left_back_img.setOnClickListener(this);
		headMiddle_text.setText("选择动作");
		headRight_text.setBackgroundResource(R.drawable.action_select_complete);
		headRight_text.setOnClickListener(this);
		search_img.setOnClickListener(this);
	}
	private void createAttrDialog(){
		// The dialog is built only when DialogView.isShowing is false, which keeps a second dialog
		// from stacking over an open one.
		if (!DialogView.isShowing) {
			View view = LayoutInflater.from(act).inflate(
					R.layout.dialog_actionattr_list, null);
			dg = DialogView.creatDialog(act, view);
			dg.setCanceledOnTouchOutside(true);
			ImageView topImg=(ImageView) dg.findViewById(R.id.dialog_list_top_img);
			topImg.setBackground(act.getResources().getDrawable(R.drawable.list_top_gray));
			ListView listView = (ListView) dg.findViewById(R.id.listView);
			// The dialog adapter works on a copy, so its positions map one-to-one onto the
			// attribute list as it was when the dialog opened.
			final ArrayList<SeriesLabelList>  adapterList=new ArrayList<SeriesLabelList>();
			for(int i=0;i<actionAttrList.size();i++){
				adapterList.add(actionAttrList.get(i));
			}
			ActionSeriesAdapter adapter = new ActionSeriesAdapter(act, adapterList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String attrName=adapterList.get(position).labelName;
					if(attrName!=null){
						second_level_text.setText(attrName);
                        // A row with a null label name changes nothing but still closes the
                        // dialog.
                        if(position!=0)//不是全部
                        {
                            ArrayList<Actionlist> attrActionList = new ArrayList<Actionlist>();
                            for (int i = 0; i < actionsList.size(); i++) {
                                // Matches by attribute label name, so actions whose attrLabelName
                                // equals the tapped name are shown. Selections in choicedMap are
                                // kept for actions that are now filtered out.
                                if (actionsList.get(i).attrLabelName.equals(attrName)) {
                                    attrActionList.add(actionsList.get(i));
                                }
                            }
                            refreshList(attrActionList);
                        }//是全部
                        else
                        {
                            refreshList(actionsList);
                        }
					}
					dg.dismiss();
				}
			});
			dg.show();
		}
	}
	private void createDialog() {
		if (!DialogView.isShowing) {
			View view = LayoutInflater.from(act).inflate(
					R.layout.dialog_list, null);
			dg = DialogView.creatDialog(act, view);
			dg.setCanceledOnTouchOutside(true);
			ImageView topImg=(ImageView) dg.findViewById(R.id.dialog_list_top_img);
			topImg.setBackground(act.getResources().getDrawable(R.drawable.list_top_gray));
			ListView listView = (ListView) dg.findViewById(R.id.listView);
			// Flattens the tree one level deep. Series A with children A1 and A2, plus B with
			// none, gives the rows A, A1, A2, B.
			final ArrayList<SeriesLabelList>  adapterList=new ArrayList<SeriesLabelList>();
			for(int i=0;i<seriesList.size();i++){
				adapterList.add(seriesList.get(i));
				List<SeriesLabelList> childList=seriesList.get(i).childList;
				if (childList!=null) {
					for(int j=0;j<seriesList.get(i).childList.size();j++){
						adapterList.add(childList.get(j));
					}
				}
			}
			ActionSeriesAdapter adapter = new ActionSeriesAdapter(act, adapterList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String level=adapterList.get(position).level;
					// Only rows at level "3" can be chosen. Tapping any other row leaves the
					// dialog open and changes nothing.
					if("3".equals(level)){
						seriesName=adapterList.get(position).labelName;
						if(seriesName!=null){
							first_level_text.setText(seriesName);
						}
						seriesId=adapterList.get(position).actionLabelId;
						getParts(seriesId);
						dg.dismiss();
					}
				}
			});
			dg.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hImg://全局搜索
			Intent intent11 = new Intent(act, ActionChoiceActivity2.class);
			startActivityForResult(intent11, 1000);
			break;
		case R.id.first_level_choice://选择系列
			// Selections are cleared as soon as the chooser opens, even if the dialog is then
			// closed without a new series being chosen.
			choicedMap.clear();
			createDialog();
			break;
		case R.id.second_level_choice://选择属性
			createAttrDialog();
			break;
		case R.id.left1:
			finish();
			break;
		case R.id.headRight:
			// The header's right button does nothing but show a toast until at least one action is
			// chosen.
			if(!choicedMap.isEmpty()){
				Iterator iter = choicedMap.keySet().iterator();
				Gson gson = new Gson();
				ArrayList<Actionlist> dataList = new ArrayList<Actionlist>();
				// Copies the map's values, so the result follows HashMap iteration order, not the
				// order of the taps.
				while (iter.hasNext()) {
					String key = (String) iter.next();
					Actionlist entity = choicedMap.get(key);
					dataList.add(entity);
				}
				Intent intent = new Intent();
				intent.putExtra("data", dataList);
				// Result code 0 is returned together with an ArrayList of Actionlist under the key
				// "data".
				setResult(0, intent);
				finish();
			}else{
				ToastTool.showLongMsg(act, "请选动作");
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Rebuilds the adapter and click listener each time, so positions always index the list passed
	 * in, whether that is the full list or a filtered one.
	 */
	private void refreshList(final List<Actionlist>  list) {
		commonListView = (ListView) findViewById(R.id.commonListView);
		mActionAdapter = new ActionAdapter(act, list,
				choicedMap, R.layout.item_jiaolian_action);
		commonListView.setAdapter(mActionAdapter);
		commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String actionId = list.get(position).actionId;
				if (choicedMap.containsKey(actionId)) {
					
				}
				// Toggles the action: it is added when absent and removed when present. Each
				// toggle redraws the list so the adapter can reflect the shared map.
				if (!choicedMap.containsKey(actionId)) {
					choicedMap.put(actionId, list.get(position));
					mActionAdapter.notifyDataSetChanged();
				} else {
					choicedMap.remove(actionId);
					mActionAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void setParts() {

		GridView partsView = (GridView) findViewById(R.id.grid);
		// Fixed pixel sizing of 125 per column plus 50; for example, 4 parts give a width of
		// 4*125+50 = 550.
		int width = partsList.size() * 125 + 50;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		partsView.setLayoutParams(params);
		partsView.setColumnWidth(125);
		partsView.setHorizontalSpacing(5);
		partsView.setStretchMode(GridView.NO_STRETCH);
		// One column per part puts every part on a single row, which the explicit width above
		// makes room for.
		partsView.setNumColumns(partsList.size());
		mPartsAdapter = new PartsAdapter(act, partsList);
		partsView.setAdapter(mPartsAdapter);

		partsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int i,
					long id) {
				// Walks the grid's current child views, painting the child whose index equals the
				// tapped position red and every other child gray.
				for (int k = 0; k < parentView.getChildCount(); k++) {
					if (k == i) {
						View v = parentView.getChildAt(k);
						TextView text = (TextView) v.findViewById(R.id.item_part_text);
						RelativeLayout bg = (RelativeLayout) v
								.findViewById(R.id.imgBg);
						text.setTextColor(Color.RED);
						bg.setBackgroundColor(Color.RED);
					} else {
						View v = parentView.getChildAt(k);
						TextView text = (TextView) v.findViewById(R.id.item_part_text);
						RelativeLayout bg = (RelativeLayout) v
								.findViewById(R.id.imgBg);
						text.setTextColor(Color.GRAY);
						bg.setBackgroundColor(Color.GRAY);
					}
				}
				// Reloads actions for the tapped part within the current series. choicedMap is
				// left untouched, so picks from other parts are kept.
				getActions(seriesId, partsList.get(i).actionLabelId);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any non-null data is forwarded, whatever the request or result code, as a string
			// list under "data", and this screen then closes.
			if (data != null) {
				Intent intent = new Intent();
				intent.putExtra("data", data.getStringArrayListExtra("data"));
				setResult(0, intent);
				finish();
			}
	}

}
