/*
 * Builds a training course of up to five days, where each day is a list of actions shown in its
 * own CreateCourseFragment page. childDataList holds one action list per day, indexed in step with
 * fragmentsList and the days tabs: currentDay is the last day created and currentIndex is the page
 * on screen. Adding actions runs in order: a label list is fetched over HTTP and shown in a
 * dialog, ActionChoiceActivity is started for a level-3 label, and onActivityResult copies the
 * returned actions into the current day. Per-row edits (note, count or time wheels, copy, delete,
 * clear note) arrive through MExChildClickListener and end with dataRresh. Saving checks that
 * every action has a count and passes one CourseSaveInfo per day to KechengAddActivity2.
 */
package com.cn.lanritec.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrefen.wheel.OnWheelScrollListener;
import com.cn.zalrefen.wheel.WheelView;
import com.cn.zalrefen.wheel.adapter.ArrayWheelAdapter;
import com.cn.zalrefen.wheel.adapter.NumericWheelAdapter;
import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ActionSeriesAdapter;
import com.cn.lanritec.adapter.CreateCourseAdapter;
import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.entity.ActionDayInfo;
import com.cn.lanritec.entity.ActionInfo;
import com.cn.lanritec.entity.ActionSaveInfo;
import com.cn.lanritec.entity.Actionlist;
import com.cn.lanritec.entity.CourseSaveInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootActionLabel;
import com.cn.lanritec.entity.SeriesLabelList;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.NoScrollViewPager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建 编辑课程
 * 
 */
public class CreateCourseActivity extends BaseFragmentActivity implements
		OnClickListener {
	/**
	 * Pager of day pages; the day tabs move it with setCurrentItem, and MyOnPageChangeListener
	 * keeps currentIndex in step with it.
	 */
	private NoScrollViewPager mPager;
	/**
	 * The same list object is handed to the pager adapter, so adding or removing fragments here
	 * changes the pager once notifyDataSetChanged is called.
	 */
	private ArrayList<CreateCourseFragment> fragmentsList;
	private BaseFragmentPagerAdapter adapter;
	/**
	 * Fixed five tabs: tab i, page i and childDataList entry i always refer to the same day.
	 */
	private TextView[] days = new TextView[5];   //5天
	/** day,child ,group */
	private ArrayList<ActionDayInfo> groupDataList = new ArrayList<>();
	/**
	 * One action list per day. Entry 0 is created in initView and further entries are appended
	 * only in the addnextday branch, so the size stays currentDay + 1.
	 */
	private ArrayList<ArrayList<ActionInfo>> childDataList = new ArrayList<>();
	/**
	 * Used only as the insert index 0 for the first day's list in initView.
	 */
	private int day = 0;

	/**
	 * Time of the previous add click in milliseconds, used by addNextDay to drop repeats. It
	 * starts at 0, so the first click always passes.
	 */
	private long clickStartTime;   //上次加载的时间
	/**
	 * Row index, within the list of day currentIndex, that the open popup, action menu or note
	 * editor applies to. The listener callbacks set it before any of these appear.
	 */
	public int mchildPosition = 0;
	private Resources res;
	private TextView right_save_text, add_next_text, add_next_day_text;
	private ImageView left_back;
	private TextView headMiddle;
	private LinearLayout bottmLayout;
	private RelativeLayout bottom_layout;
	private EditText edit_action_desc;     //编辑动作描述
	private TextView text_ok, text_title;   //文字输入的确, 标题

	/**
	 * actionIds whose note is being edited. It is shared with every fragment through
	 * setExChildClickListener, grown by onItemEditClick and shrunk when a note is confirmed.
	 */
	private ArrayList<String> editingList = new ArrayList<>();
	private Dialog dgCourse;     //动作操作弹窗
	/**
	 * Set to 1 while the bottom note editor is open and reset to 0 by resetBottonLayout;
	 * popWindow's parameter of the same name is a different value.
	 */
	private int type = 0;
	/**
	 * currentDay ranges from 0 to 4 and only grows in the addnextday branch; currentIndex may
	 * point at any earlier day the user switched to.
	 */
	private int currentDay = 0;		// 当前选中的天数
	private int currentIndex = 0;   // 当前选中的索引

	private ArrayList<ActionSaveInfo> actionSaveList;   //保存要上传的数据
	/**
	 * Stays true until the first batch of actions arrives for a new day, so onActivityResult adds
	 * exactly one ActionDayInfo per day.
	 */
	private boolean isAddNewDay = true;   //是否是添加新的一天
	// 弹窗
	private Dialog dg;
	/**
	 * Flattened copy of allSeriesList shown in the label dialog; a ListView position indexes
	 * straight into it.
	 */
	private ArrayList<SeriesLabelList> adapterList;
	private ArrayList<SeriesLabelList> allSeriesList = new ArrayList<>();
	private Window window;
	private WindowManager.LayoutParams p_lp;
	private int screenHeight;
	/**
	 * Second choices in steps of 5. A wheel index times 5 gives seconds (index 3 → 15 s), and
	 * seconds / 5 maps back (35 s → index 7).
	 */
	private String[] secondChoiceArray = new String[] { "0", "5", "10", "15",
			"20", "25", "30", "35", "40", "45", "50", "55" };   //选择要运动的时间,5的倍数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_course);

		res = getResources();
		initView();
	}

	private void initView() {
		// The window and its attributes are kept so the popups can dim the screen through alpha
		// and restore it on dismiss.
		window = act.getWindow();
		p_lp = window.getAttributes();
		// Screen height is used as the vertical reference when anchoring the wheel popups.
		screenHeight = new ScreenInfo(act).getHeight();

		headMiddle = (TextView) findViewById(R.id.headMiddle);
		left_back = (ImageView) findViewById(R.id.left1);
		right_save_text = (TextView) findViewById(R.id.headRight1);				// 保存按钮
		add_next_text = (TextView) findViewById(R.id.addnext);				    // 下一步  组按钮
		add_next_day_text = (TextView) findViewById(R.id.addnextday);
		text_ok = (TextView) findViewById(R.id.text_ok);
		text_title = (TextView) findViewById(R.id.text_title);
		edit_action_desc = (EditText) findViewById(R.id.text);				    // 动作描述
		bottmLayout = (LinearLayout) findViewById(R.id.bottm);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom);
		days[0] = (TextView) findViewById(R.id.day1);
		days[1] = (TextView) findViewById(R.id.day2);
		days[2] = (TextView) findViewById(R.id.day3);
		days[3] = (TextView) findViewById(R.id.day4);
		days[4] = (TextView) findViewById(R.id.day5);

		for (int i = 0; i < 5; i++) {
			days[i].setOnClickListener(this);
		}

		// 初始化底部viewPager
		mPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		fragmentsList = new ArrayList<CreateCourseFragment>();
		// 绑定适配器
		adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		headMiddle.setText("新建课程");   //新建课程
		left_back.setImageResource(R.drawable.arrow_back);
		left_back.setVisibility(View.VISIBLE);
		left_back.setOnClickListener(this);
		right_save_text.setText("保存");
		right_save_text.setTextColor(getResources().getColor(
				R.color.half_transparent_white));
		right_save_text.setOnClickListener(this);
		add_next_text.setOnClickListener(this);
		add_next_day_text.setOnClickListener(this);
		text_ok.setOnClickListener(this);
		findViewById(R.id.text_cancel).setOnClickListener(this);

		// On first creation the list is empty, so day 0's list goes in at index 0 (day is 0), and
		// the fragment below can read it.
		if (childDataList.isEmpty()) {
			ArrayList<ActionInfo> dataList = new ArrayList<>();
			childDataList.add(day, dataList);
		}
		
		// 创建新的Fragment
		CreateCourseFragment fragment = new CreateCourseFragment();
		fragment.setExChildClickListener(new MExChildClickListener(),editingList);
		Bundle bundle = new Bundle();
		bundle.putInt("currentIndex", currentIndex);
		bundle.putSerializable("infos",
				childDataList.get(currentIndex));
		fragment.setArguments(bundle);
		fragmentsList.add(fragment);
		// 通知适配器数据已经改变
		adapter.notifyDataSetChanged();
		// 切换到当前的tab
		mPager.setCurrentItem(currentIndex);
		// Only the first tab is made visible here; later tabs are shown as days are added.
		days[currentIndex].setVisibility(View.VISIBLE);
	}

	/**
	 * Pushes the list of day currentIndex, not of position, to the fragment at position. Every
	 * caller passes currentIndex, so both refer to the same day.
	 */
	private void dataRresh(int position) {
		fragmentsList.get(position).updata(childDataList.get(currentIndex));
	}

	@Override
	public void onClick(View v) {
		// One handler for the header buttons, the day tabs, the add buttons, the note editor and
		// the buttons of the per-action menu dialog dgCourse.
		switch (v.getId()) {
		// The back arrow only asks for confirmation. The activity finishes only from the dialog's
		// ok button, and cancel just closes the dialog.
		case R.id.left1:
			final Dialog dialog = new Dialog(act, R.style.dialog_view);
			dialog.setContentView(R.layout.dialog_view);
			dialog.show();
			TextView dialog_title = (TextView) dialog
					.findViewById(R.id.dialog_title);
			dialog_title.setText("退出确定");
			TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
			btn_ok.setText("确定");
			TextView dialog_content = (TextView) dialog
					.findViewById(R.id.dialog_content);
			dialog_content.setText("是否退出该页面？");
			dialog.findViewById(R.id.btn_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					CreateCourseActivity.this.finish();
				}
			});
			break;
		// Tab clicks only move the pager. currentIndex and the tab colours change in
		// onPageSelected.
		case R.id.day1:
			mPager.setCurrentItem(0);
			break;
		case R.id.day2:
			mPager.setCurrentItem(1);
			break;
		case R.id.day3:
			mPager.setCurrentItem(2);
			break;
		case R.id.day4:
			mPager.setCurrentItem(3);
			break;
		case R.id.day5:
			mPager.setCurrentItem(4);
			break;
		// Starts the action-adding flow by loading the label list, which then opens the label
		// dialog.
		case R.id.addnext:   //下一步
			addNextDay();
			break;
		case R.id.addnextday:
			// currentDay 4 means all five days already exist.
			if (currentDay >= 4) {
				ToastTool.showLongMsg(act, "最多只能添加5天");
				break;
			}
			isAddNewDay = true;      //可以添加新的一天
			// The check is on the last created day, not the page on screen. For example, with day
			// 2 empty while viewing day 1, a new day is refused.
			if (childDataList.get(currentDay).isEmpty()) {
				ToastTool.showLongMsg(act, "必须先添加动作,才能继续添加下一天");   //当天没有添加动作
				add_next_day_text.setTextColor(getResources().getColor(
						R.color.font_light_grey));
				break;
			}
			add_next_day_text.setTextColor(getResources().getColor(
					R.color.font_dark_grey));
			
			// The new day's index is currentDay + 1, and appending to childDataList puts its list
			// at that same index because the size was currentDay + 1 before.
			currentDay++;
			currentIndex = currentDay;
			// The new tab starts grey. Moving the pager to it triggers onPageSelected, which
			// recolours the tabs.
			days[currentIndex].setTextColor(res
					.getColor(R.color.font_light_grey));
			days[currentIndex].setVisibility(View.VISIBLE);
			ArrayList<ActionInfo> dataList = new ArrayList<>();
			childDataList.add(dataList);
			// 创建新的Fragment
			CreateCourseFragment fragment = new CreateCourseFragment();
			fragment.setExChildClickListener(new MExChildClickListener(),editingList);
			Bundle bundle = new Bundle();
			bundle.putInt("currentIndex", currentIndex);
			bundle.putSerializable("infos",
					childDataList.get(currentIndex));
			fragment.setArguments(bundle);
			fragmentsList.add(fragment);
			// 通知适配器数据已经改变
			adapter.notifyDataSetChanged();
			// 切换到当前的tab
			mPager.setCurrentItem(currentIndex);
			break;
		// Closes the note editor without storing anything. The final hideSoftInputFromWindow call
		// is what leaves the keyboard hidden.
		case R.id.text_cancel:
			resetBottonLayout(v);
			InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			imm1.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			// 隐藏键盘
			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.text_ok:  //编辑备注的确定
			String desc = edit_action_desc.getText().toString();  //编辑动作描述
			// An empty note is stored as null. That hides the clear-note item in the long-press
			// menu, and saving then sends "".
			if("".equals(desc)){
				desc = null;
			}
			childDataList.get(currentIndex).get(mchildPosition).courseActionDesc = desc;

			// Ends the editing state for this row's action by dropping its id from editingList.
			editingList.remove(childDataList.get(currentIndex).get(mchildPosition).actionId);
			edit_action_desc.setText("");

			resetBottonLayout(v);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			// 隐藏键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			dataRresh(currentIndex);
			break;
		// Field-by-field copy appended at the end of the day. actionTypeNumber, courseActionDesc,
		// courseActionVoice and voiceLong are not copied, so the copy starts with no count and
		// must be set before saving.
		case R.id.text_action_copy:   //复制此动作
			ActionInfo action = childDataList.get(currentIndex).get(
					mchildPosition);
			ActionInfo info = new ActionInfo();
			info.actionCalorie = action.actionCalorie;
			info.actionDesc = action.actionDesc;
			info.actionDescUrl = action.actionDescUrl;
			info.actionDescUrlName = action.actionDescUrlName;
			info.actionDescUrlSize = action.actionDescUrlSize;
			info.actionId = action.actionId;
			info.actionImg = action.actionImg;
			info.actionImgName = action.actionImgName;
			info.actionImgSize = action.actionImgSize;
			info.actionImgUrl = action.actionImgUrl;
			info.actionName = action.actionName;
			info.actionType = action.actionType;
			info.actionUrl = action.actionUrl;
			info.actionUrlName = action.actionUrlName;
			info.actionUrlSize = action.actionUrlSize;
			info.actionVideoTimes = action.actionVideoTimes;
			info.assess1 = action.assess1;
			info.assess2 = action.assess2;
			info.assess3 = action.assess3;
			info.attrLabelId = action.attrLabelId;
			info.attrLabelName = action.attrLabelName;
			info.createTime = action.createTime;
			info.descVideoTimes = action.descVideoTimes;
			childDataList.get(currentIndex).add(info);
			dgCourse.dismiss();
			dataRresh(currentIndex);
			break;
		case R.id.text_action_delete:     //删除此动作
			dgCourse.dismiss();
			// Removes by row index; rows after it shift down by one.
			childDataList.get(currentIndex).remove(mchildPosition);
			dataRresh(currentIndex);
			break;
		// Clears this row's note and refreshes the page.
		case R.id.text_action_desc:      //我得是备注
			dgCourse.dismiss();
			childDataList.get(currentIndex).get(mchildPosition).courseActionDesc = null;
			dataRresh(currentIndex);		
			break;
		case R.id.text_action_cancel:      //取消
			dgCourse.dismiss();
			break;
		case R.id.headRight1:    //保存课程   
			// Day 0 must hold at least one action, otherwise nothing is saved.
			if (childDataList.get(0).size() <= 0) {
				ToastTool.showLongMsg(act, "动作内容不能为空!");
				break;
			}
			// A last day with no actions is left out. For example, three lists with the third
			// empty give size 2, so only days 1 and 2 are sent.
			int size = 0;
			if (childDataList.get(currentDay).size() > 0) {
				size = childDataList.size();
			} else {
				size = childDataList.size() - 1;   //不包括最后一个
			}
			ArrayList<CourseSaveInfo> courseDays = new ArrayList<>();
			for (int i = 0; i < size; i++) {     //几天  以及每天的动作
				ArrayList<ActionInfo> list = childDataList.get(i);   //一天的动作
				// A fresh list for each day, so every CourseSaveInfo owns its own action list.
				actionSaveList = new ArrayList<>();
				for (int j = 0; j < list.size(); j++) {
					String actionTypeNumber = "";
					String courseActionDesc = "";
					String courseActionVoice = "";
					String coursevoiceLong = "";
					// Null fields are sent as empty strings.
					if (list.get(j).actionTypeNumber != null) {  //动作的个数
						actionTypeNumber = list.get(j).actionTypeNumber;
					}
					if (list.get(j).courseActionDesc != null) {    //第j个动作的备注
						courseActionDesc = list.get(j).courseActionDesc;
					}
					if (list.get(j).courseActionVoice != null) {
						courseActionVoice = list.get(j).courseActionVoice;
					}
					if (list.get(j).voiceLong != null) {
						coursevoiceLong = list.get(j).voiceLong;
					}
					// One action without a count aborts the whole save with a toast, and no screen
					// is opened.
					if (actionTypeNumber == null || "".equals(actionTypeNumber)) {
						ToastTool.showLongMsg(act, "请设置所有动作数");   //动作数
						return;
					}
					// Actions are numbered from 1 in list order, so the first row gets position 1.
					actionSaveList.add(new ActionSaveInfo(list.get(j).actionId,
							j + 1, actionTypeNumber, courseActionDesc,
							courseActionVoice, coursevoiceLong));  //动作保存信息数据
				}

				CourseSaveInfo courseInfo = new CourseSaveInfo();
				courseInfo.actionList = actionSaveList;
				// Day numbers are one-based: list index 0 becomes courseDay 1.
				courseInfo.courseDay = i + 1;
				courseDays.add(courseInfo);
			}
			Intent intent = new Intent(act, KechengAddActivity2.class);
			intent.putExtra("courseDays", courseDays);    //课程保存数据
			startActivity(intent);
			break;
		}
	}

	/**
	 * 当天没有动作时删除该天
	 */
	private void deleteDayData() {
		// A day is removed only when it has no actions and is not the last day. Example: with days
		// 0 to 2 and empty day 1 on screen, day 1's list and page go, currentDay drops to 1, tabs
		// 0 and 1 stay visible with tab 1 black, and tabs 2 to 4 are hidden. Otherwise the page is
		// just refreshed.
		if (childDataList.get(currentIndex).size() == 0
				&& currentIndex != currentDay) {
			int beforeDSize = childDataList.size();   //删除前数据天数
			int beforeFSize = fragmentsList.size();   //删除前界面的天数
			childDataList.remove(currentIndex);         //移除当天数据
			fragmentsList.remove(currentIndex);         //移除当天界面
			adapter.notifyDataSetChanged();
			currentDay--;
			int afterDSize = childDataList.size();   //删除后数据天数
			int afterFSize = fragmentsList.size();   //删除后界面的天数
			Log.d("Size log", "before beforeDSize size log:" + beforeDSize);
			Log.d("Size log", "before beforeFSize size log:" + beforeFSize);
			Log.d("Size log", "before afterDSize size log:" + afterDSize);
			Log.d("Size log", "before afterFSize size log:" + afterFSize);
			for (int i = 0; i < days.length; i++) {
				if (i <= currentDay) {
					if (currentIndex == i) {
						days[i].setTextColor(res.getColor(R.color.font_black));
						days[i].setVisibility(View.VISIBLE);
					} else {
						days[i].setTextColor(res
								.getColor(R.color.font_light_grey));
						days[i].setVisibility(View.VISIBLE);
					}
				} else {
					days[i].setVisibility(View.GONE);
				}
			}
		} else {
			dataRresh(currentIndex);
		}
	}

	/**
	 * 重置底部布局
	 */
	private void resetBottonLayout(View view) {
		// The text is cleared and the keyboard hidden only when the editor was open (type 1); the
		// two bottom layouts are swapped back in every case.
		if (type == 1) {
			type = 0;
			edit_action_desc.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			// 隐藏键盘
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

			bottmLayout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
	}

	/** 加载动作标签列表 */
	public void addNextDay() {
		// A request goes out only if over 1000 ms have passed since the previous click and no
		// DialogView is showing. The time is stored on every click, including ignored ones, so
		// taps spaced under a second apart keep being ignored.
		long clickEndTime = System.currentTimeMillis();
		if (clickEndTime - clickStartTime > 1000 && !DialogView.isShowing) {
			// Tag 0 marks this request in httpCallBack; no parameters are sent, and the reply is
			// parsed as Result<RootActionLabel>.
			HttpUtil.postMap(0,
					"http://www.courseapp.example/courseapp/outface/findActionSeriesLabelList.do", null,
					new TypeToken<Result<RootActionLabel>>() {
					}.getType(), httpCallBack);
		}
		clickStartTime = clickEndTime;
	}

	/**
	 * Errors go to the base HttpCallBack. On a success with tag 0, the cached series list is
	 * replaced and the label dialog opens.
	 */
	private HttpCallBack<RootActionLabel> httpCallBack = new HttpCallBack<RootActionLabel>() {

		@Override
		public void error(int tag, String desc) {
			super.error(tag, desc);
		}

		@Override
		public void success(int tag, Result<RootActionLabel> json) {

			switch (tag) {
			case 0:
				// A reply whose isSuccess is false leaves allSeriesList unchanged and opens no
				// dialog.
				if (json.isSuccess()) {
					allSeriesList.clear();
					for (int i = 0; i < json.data.seriesLabelList.size(); i++) {
						allSeriesList.add(json.data.seriesLabelList
								.get(i));
					}
					createDialog();
				}
				break;
			}
		}
	};

	/**
	 * 弹出窗啊 
	 */
	private void popWindow(View view, int type) {
		// type comes from the row's actionType: 0 opens minute and second wheels, 2 opens a
		// repeat-count wheel, and any other value does nothing.
		if (type == 0) {      //0是时间
			TextView itemNumView = (TextView) view.findViewById(R.id.item_num);
			// The current value is read from the row's item_num text; empty text means no value
			// has been set yet.
			String currentTime = "";
			if (itemNumView.getText() == null
					|| itemNumView.getText().equals("")) {
				currentTime = "";
			} else {
				currentTime = itemNumView.getText().toString();
			}

			//动作时间
			View pop_time_view = LayoutInflater.from(act).inflate(
					R.layout.pop_weight, null);
			final WheelView wv_min = (WheelView) pop_time_view
					.findViewById(R.id.weight_bef);
			// Minute wheel from 0 to 60, where the wheel index equals the minute.
			wv_min.setViewAdapter(new NumericWheelAdapter(act, 0, 60));
			wv_min.setCyclic(true);
			wv_min.setCurrentItem(DateTool.getMin(currentTime));     //时间
			wv_min.setVisibleItems(7);

			final WheelView wv_second = (WheelView) pop_time_view
					.findViewById(R.id.weight_aft);
			wv_second.setViewAdapter(new ArrayWheelAdapter<String>(act,
					secondChoiceArray));
			wv_second.setCyclic(true);
			// Seconds are mapped to an index by dividing by 5, so a stored 35 s starts the wheel
			// at index 7 ("35").
			wv_second.setCurrentItem(DateTool.getSecond(currentTime) / 5);    //秒
			wv_second.setVisibleItems(7);  //可见 

			// Supplies the popup's MATCH_PARENT width and WRAP_CONTENT height through setWidth and
			// setHeight.
			LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 20, 0);
			final PopupWindow popTime = new PopupWindow(pop_time_view);
			popTime.setHeight(lp.height);
			popTime.setWidth(lp.width);
			// A background is set together with outside-touchable and focusable so that taps
			// outside, or back, close the popup.
			popTime.setBackgroundDrawable(new BitmapDrawable());
			popTime.setOutsideTouchable(true);
			popTime.setFocusable(true);
			// Whichever way the popup closes, the window returns to full opacity.
			popTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					p_lp.alpha = 1f;
					window.setAttributes(p_lp);
				}
			});
			// popTime was just created, so it is never showing here: the window is dimmed to half
			// alpha and the popup is shown anchored to the row view.
			if (popTime.isShowing()) {
				popTime.dismiss();
			} else {
				p_lp.alpha = 0.5f;
				window.setAttributes(p_lp);
				popTime
						.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0,
								screenHeight - popTime.getHeight());
			}

			final TextView tv_pop_tip = (TextView) pop_time_view
					.findViewById(R.id.tv_pop_tip);
			if (("").equals(currentTime)) {
				tv_pop_tip.setText("该组动作时长（0分0秒）");
			} else {
				tv_pop_tip.setText("该组动作时长（" + currentTime + "秒）");
			}
			pop_time_view.findViewById(R.id.tv_pop_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popTime.dismiss();
						}
					});
			pop_time_view.findViewById(R.id.tv_pop_ok).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Zero minutes with zero seconds is rejected and the popup stays open.
							// Otherwise the count is stored as DateTool.time2Second(minutes, index
							// * 5) as a string; for example, minute 2 with index 3 passes (2, 15).
							if (wv_min.getCurrentItem() == 0
									&& wv_second.getCurrentItem() == 0) {  //时间不能为0
								ToastTool.showShortMsg(act, "时间不能为0");
							} else {
								popTime.dismiss();
								childDataList
										.get(currentIndex)
										.get(mchildPosition).actionTypeNumber =
												DateTool.time2Second(
														wv_min.getCurrentItem(),
														wv_second
																.getCurrentItem() * 5)
														+ "";
								dataRresh(currentIndex);
							}
						}
					});
			// After either wheel stops, the tip shows the minute index and the second index times
			// 5.
			OnWheelScrollListener listener = new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					tv_pop_tip.setText("该组动作时长（" + wv_min.getCurrentItem()
							+ "分" + wv_second.getCurrentItem() * 5 + "秒）");
				}
			};
			wv_min.addScrollingListener(listener);
			wv_second.addScrollingListener(listener);
		} else if (type == 2) {   //重复

			// The repeat count defaults to 1. The wheel runs from 1 to 100, so it starts at index
			// count − 1 (count 12 → index 11).
			int currentNum = 1;
			TextView number = (TextView) view.findViewById(R.id.item_num);
			if (number.getText() == null || number.getText().equals("")) {
				currentNum = 1;
			} else {
				// The row text must be a decimal integer, or parseInt throws
				// NumberFormatException.
				currentNum = Integer.parseInt(number.getText().toString());
			}
			View pop_num_view = LayoutInflater.from(act).inflate(
					R.layout.pop_height, null);
			final WheelView wv_Num = (WheelView) pop_num_view
					.findViewById(R.id.wv_height);
			wv_Num.setViewAdapter(new NumericWheelAdapter(act, 1, 100));
			wv_Num.setCyclic(true);
			wv_Num.setCurrentItem(currentNum - 1);     //次数
			wv_Num.setVisibleItems(7);
			LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 0, 20, 0);
			final PopupWindow popNum = new PopupWindow(pop_num_view);
			popNum.setHeight(lp.height);
			popNum.setWidth(lp.width);
			popNum.setBackgroundDrawable(new BitmapDrawable());
			popNum.setOutsideTouchable(true);
			popNum.setFocusable(true);
			 popNum.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						p_lp.alpha = 1f;
						window.setAttributes(p_lp);
					}
				});

			if (popNum.isShowing()) {
				popNum.dismiss();
			} else {
				p_lp.alpha = 0.5f;
				window.setAttributes(p_lp);
				popNum.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0,
						screenHeight - popNum.getHeight());
			}
			final TextView tv_pop_tip = (TextView) pop_num_view
					.findViewById(R.id.tv_pop_tip);
			tv_pop_tip.setText("该组动作重复（" + currentNum + "次）");
			pop_num_view.findViewById(R.id.tv_pop_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popNum.dismiss();
						}
					});
			pop_num_view.findViewById(R.id.tv_pop_ok).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The count stored is the wheel index + 1, matching the 1-based wheel
							// values.
							popNum.dismiss();
							childDataList
									.get(currentIndex)
									.get(mchildPosition).actionTypeNumber =
											(wv_Num.getCurrentItem() + 1) + "";   //次数
							dataRresh(currentIndex);
						}
					});
			OnWheelScrollListener listener = new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// Shows the chosen count (index + 1) once scrolling stops.
					tv_pop_tip.setText("该组动作重复（" + (wv_Num.getCurrentItem() + 1)
							+ "次）");
				}
			};
			wv_Num.addScrollingListener(listener);
		}
	}

	/**
	 * 创建动作标签列表
	 */
	private void createDialog() {
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_list, null);
		dg = DialogView.creatDialog(act, view);
		dg.setCanceledOnTouchOutside(true);
		ImageView topImg = (ImageView) dg.findViewById(R.id.dialog_list_top_img);
		topImg.setBackground(act.getResources().getDrawable(R.drawable.list_top_gray));
		ListView listView = (ListView) dg.findViewById(R.id.listView);
		adapterList = new ArrayList<SeriesLabelList>();
		// Each top-level series is followed by its direct children, one level deep, so A with
		// children A1 and A2, then B, gives [A, A1, A2, B]. A null childList is skipped.
		for (int i = 0; i < allSeriesList.size(); i++) {
			adapterList.add(allSeriesList.get(i));
			List<SeriesLabelList> childList = allSeriesList.get(i).childList;
			if (childList != null) {
				for (int j = 0; j < allSeriesList.get(i).childList.size(); j++) {
					adapterList.add(childList.get(j));
				}
			}
		}
		//动作标签选择类型
		ActionSeriesAdapter adapter = new ActionSeriesAdapter(act, adapterList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String level = adapterList.get(position).level;

				// Only level "3" rows react: they open the action choice screen with the label id,
				// the label name and the full series list under request code 0, then close the
				// dialog. Other rows ignore the tap and the dialog stays open.
				if ("3".equals(level)) {
					Intent intent = new Intent();
					intent.setClass(act, ActionChoiceActivity.class);
					intent.putExtra("labelId", adapterList.get(position).actionLabelId);    //标签id
					intent.putExtra("labelName", adapterList.get(position).labelName);      // 标签名字
					intent.putExtra("seriesList", allSeriesList);
					startActivityForResult(intent, 0);
					dg.dismiss();
				}
			}
		});
		dg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {
		// Request and result codes are not checked; any non-null data intent is taken as chosen
		// actions. It lights the save text and, while fewer than five days exist, the next-day
		// button.
		if (dataIntent != null) {
			right_save_text.setTextColor(getResources().getColor(R.color.white));
			if (currentDay < 4) {
				add_next_day_text.setTextColor(getResources().getColor(
						R.color.green));
				add_next_day_text.setVisibility(View.VISIBLE);
			}
			// The "data" extra is read as an ArrayList of Actionlist and cast without a check.
			ArrayList<Actionlist> actionlist = (ArrayList<Actionlist>) dataIntent.getSerializableExtra("data");
			// Each chosen action is copied field by field into a new ActionInfo and appended to
			// the day on screen, which need not be the last day.
			for (int i = 0; i < actionlist.size(); i++) {
				ActionInfo info = new ActionInfo();
				info.actionCalorie = actionlist.get(i).actionCalorie;
				info.actionDesc = actionlist.get(i).actionDesc;
				info.actionDescUrl = actionlist.get(i).actionDescUrl;
				info.actionDescUrlName = actionlist.get(i).actionDescUrlName;
				info.actionDescUrlSize = actionlist.get(i).actionDescUrlSize;
				info.actionId = actionlist.get(i).actionId;
				info.actionImg = actionlist.get(i).actionImg;
				info.actionImgName = actionlist.get(i).actionImgName;
				info.actionImgSize = actionlist.get(i).actionImgSize;
				info.actionImgUrl = actionlist.get(i).actionImgUrl;
				info.actionName = actionlist.get(i).actionName;
				info.actionType = actionlist.get(i).actionType;
				info.actionUrl = actionlist.get(i).actionUrl;
				info.actionUrlName = actionlist.get(i).actionUrlName;
				info.actionUrlSize = actionlist.get(i).actionUrlSize;
				info.actionVideoTimes = actionlist.get(i).actionVideoTimes;
				info.assess1 = actionlist.get(i).assess1;
				info.assess2 = actionlist.get(i).assess2;
				info.assess3 = actionlist.get(i).assess3;
				info.attrLabelId = actionlist.get(i).attrLabelId;
				info.attrLabelName = actionlist.get(i).attrLabelName;
				info.createTime = actionlist.get(i).createTime;
				info.descVideoTimes = actionlist.get(i).descVideoTimes;
				childDataList.get(currentIndex).add(info);   //新增动作
			}
			// Runs once per new day. The label is the one-based day number, for example "2" for
			// index 1.
			if (isAddNewDay) {
				ActionDayInfo aInfo = new ActionDayInfo();
				aInfo.labelName = (currentIndex + 1) + "";
				groupDataList.add(aInfo);
				isAddNewDay = false;
			}

			Bundle bundle = new Bundle();
			bundle.putInt("currentIndex", currentIndex);
			bundle.putSerializable("infos",
					childDataList.get(currentIndex));
			
			// The page is refreshed directly with the updated list and brought to the front.
			fragmentsList.get(currentIndex).updata(childDataList.get(currentIndex));
			mPager.setCurrentItem(currentIndex);
			SharedPreferences courseGuideSP = act.getSharedPreferences("course_guide_sp", Context.MODE_PRIVATE);
			// Shows the guide screen only the first time actions are added: first_add defaults to
			// true and is set to false with a synchronous commit before the guide opens.
			boolean isFirstAdd = courseGuideSP.getBoolean("first_add", true);   //第一次添加
			if(isFirstAdd){
				SharedPreferences.Editor editor = courseGuideSP.edit();
				editor.putBoolean("first_add", false);
				editor.commit();
				Intent intent = new Intent(act,AddCourseGuideActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	  // Back is consumed by returning true and asks for confirmation; only the dialog's ok
	  // finishes the activity. All other keys get the default handling.
	  if (keyCode == KeyEvent.KEYCODE_BACK) 
	  { 
		  final Dialog dialog = new Dialog(act, R.style.dialog_view);
			dialog.setContentView(R.layout.dialog_view);
			dialog.show();
			TextView dialog_title = (TextView) dialog
					.findViewById(R.id.dialog_title);
			dialog_title.setText("退出确定");
			TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
			btn_ok.setText("确定");
			TextView dialog_content = (TextView) dialog
					.findViewById(R.id.dialog_content);
			dialog_content.setText("是否退出该页面?");
			dialog.findViewById(R.id.btn_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					CreateCourseActivity.this.finish();
				}
			});
			return true;
	  } 
	  return super.onKeyDown(keyCode, event); 
	 } 
	
	/**
	 * 头部天数切换选中初始化
	 */
	private void selectedTab(int position) {
		// Colours the selected tab black and the rest grey; tab visibility is not changed.
		int j = days.length;
		for (int i = 0; i < j; i++) {
			if (i == position) {
				days[i].setTextColor(res.getColor(R.color.font_black));
			} else {
				days[i].setTextColor(res.getColor(R.color.font_light_grey));
			}
		}
	}

	/**
	 * 设置一个页面的适配器数据
	 *
	 */
	class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The activity's fragmentsList, shared by reference, so the adapter always sees the
		 * current pages.
		 */
		private ArrayList<CreateCourseFragment> fragmentsList;

		public BaseFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public BaseFragmentPagerAdapter(FragmentManager fm,
				ArrayList<CreateCourseFragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public CreateCourseFragment getItem(int position) {
			// Returns the fragments already built by the activity instead of creating new ones.
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// The base result reports existing pages as unchanged, so notifyDataSetChanged picks
			// up a change in count but keeps the pages already built.
			return super.getItemPosition(object);  
		}
	}

	/**
	 * Every fragment gets its own instance, but all of them act on the day at currentIndex and its
	 * row mchildPosition.
	 */
	class MExChildClickListener implements CreateCourseAdapter.ExChildClickListener {

		@Override
		public void onItemEditClick(String actionId) {
			// An id is added at most once, so repeated edit taps do not create duplicates.
			if(!editingList.contains(actionId)){
				//点击edit之后开始编辑备注
				editingList.add(actionId);    //这个动作正在编辑
			}
		}

		@Override
		public void onItemTextClick(View view, int childPosition,boolean isChoice, String content, String title) {

			// Opens the bottom note editor for this row: it records the row, sets type to 1, swaps
			// the bottom layouts and focuses the text field. Any existing note is filled in with
			// the cursor at its end before the keyboard is shown.
			text_title.setText(title+"的备注");
			mchildPosition = childPosition;
			type = 1;
			bottmLayout.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);

				edit_action_desc.setFocusable(true);
				edit_action_desc.setFocusableInTouchMode(true);
				edit_action_desc.requestFocus();
			if(content!=null&&!"".equals(content)){
				edit_action_desc.setText(content);
				edit_action_desc.setSelection(content.length());
			}
			InputMethodManager inputManager = (InputMethodManager) edit_action_desc.getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.showSoftInput(edit_action_desc, 0);
		}

		@Override
		public void onlongTextItemClick(final int childPosition, View convertView,
				ViewGroup parent) {
			// Long-pressing a note asks for confirmation; ok sets that row's note to null, using
			// the captured childPosition rather than mchildPosition.
			final Dialog dialog = new Dialog(act, R.style.dialog_view);
			dialog.setContentView(R.layout.dialog_view);
			dialog.show();
			TextView dialog_content = (TextView) dialog
					.findViewById(R.id.dialog_content);
			dialog_content.setText("是否确定删除？");
			
			dialog.findViewById(R.id.btn_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					childDataList.get(currentIndex).get(childPosition).courseActionDesc = null;
					dataRresh(currentIndex);		
				}
			});
		}

		@Override
		public void onlongItemClick(int childPosition, View convertView,
				ViewGroup parent) {
			// Opens the per-action menu. Its buttons route to the activity's onClick, which uses
			// dgCourse and mchildPosition.
			mchildPosition = childPosition;
			View view = LayoutInflater.from(act).inflate(R.layout.dialog_course,
					null);
			dgCourse = DialogView.creatDialog(act, view);
			dgCourse.setCanceledOnTouchOutside(true);
			
			String courseActionDesc = childDataList.get(currentIndex).get(mchildPosition).courseActionDesc;
			TextView text_action_desc = (TextView) view
					.findViewById(R.id.text_action_desc);
			View text_action_desc_line = view.findViewById(R.id.text_action_desc_line);
			
			// The clear-note item and its divider appear only when the row has a non-empty note.
			if(courseActionDesc!=null&&!"".equals(courseActionDesc)){
				text_action_desc.setVisibility(View.VISIBLE);
				text_action_desc_line.setVisibility(View.VISIBLE);
				text_action_desc.setOnClickListener(CreateCourseActivity.this);//我得是备注
			}else{
				text_action_desc.setVisibility(View.GONE);
				text_action_desc_line.setVisibility(View.GONE);
			}
			
			view.findViewById(R.id.text_action_copy).setOnClickListener(
					CreateCourseActivity.this);//复制此动作
			view.findViewById(R.id.text_action_delete).setOnClickListener(
					CreateCourseActivity.this);//删除此动作
			view.findViewById(R.id.text_action_cancel).setOnClickListener(
					CreateCourseActivity.this);
			dgCourse.show();
		}
		@Override
		public void onICountItemClick(int childPosition, View convertView,
				ViewGroup parent) {
			// The row's actionType picks the popup: time wheels for 0, repeat wheel for 2.
			mchildPosition = childPosition;
			int actionType = childDataList.get(currentIndex).get(mchildPosition).actionType;
			popWindow(convertView, actionType);
		}
	}
	/**
	 * Only page selection matters: currentIndex follows the shown page and the tabs are
	 * recoloured, so every later edit applies to that day.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			selectedTab(position);
		}
	}
}
