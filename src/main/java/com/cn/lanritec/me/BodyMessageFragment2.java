/*
 * Shows and edits the member's body profile: height, weight, a derived BMI, job type, exercise
 * frequency, a body-figure level and up to three training targets. initView reads the starting
 * values from the Member object held in MApplication.member. Each edit goes through a dialog, a
 * popup wheel or the figure seek bar, then manageMember posts it to the server while the label and
 * the Member object are updated at once. BMI is worked out locally whenever height or weight
 * changes and both are known. The training-target dialog opens only after its target list
 * downloads; keys, sparesArray and checkCount carry its selection between the target buttons and
 * the confirm handler.
 */
package com.cn.lanritec.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.cn.zalrefen.flowlayout.FlowLayout;
import com.cn.zalrefen.wheel.OnWheelScrollListener;
import com.cn.zalrefen.wheel.WheelView;
import com.cn.zalrefen.wheel.adapter.NumericWheelAdapter;
import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TargetEntity;
import com.cn.lanritec.entity.TargetRoot;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.DensityUtil;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves the profile rows, the work-type and exercise dialog items, and the
 * target dialog's confirm and close buttons; the class is also the figure seek bar's listener.
 */
public class BodyMessageFragment2 extends Fragment implements OnClickListener,OnSeekBarChangeListener {
	private TextView u9, u10, u11, u13, u14, u15, tv11, tv22, tv33, tv44, tv55, tv66;
	private View view;
	private LinearLayout.LayoutParams params;
	private FlowLayout.LayoutParams paramsKey;
	private Dialog dialog;
	private SeekBar seekbar_weight;
	private ImageView image_icon;
	private TextView seekbarText;
	private FlowLayout flowKey;
	private Member objData;
	/**
	 * imgs and titles are indexed by figure level 0–4, which is seek bar progress divided by 21
	 * with integer division.
	 */
	private int[] imgs = new int[] { R.drawable.icon_25, R.drawable.icon_24, R.drawable.icon_23, R.drawable.icon_22, R.drawable.icon_21 };
	private String[] titles = new String[] { "偏瘦", "健体", "匀称", "微胖", "肥胖" };
	private boolean isMeasured;
	private int offSeekBar;// seekbar 偏移值
	private String figure;
	private Resources resource;
	public final static int to_SEND = 1003;
	public final static int from_SEND = to_SEND + 107;
	private Activity act;
	private int screenHeight;
	private Window window;
	/**
	 * Holds the activity window's attributes; each popup sets alpha to 0.5 to dim the screen and
	 * restores 1.0 when dismissed.
	 */
	private LayoutParams p_lp;
	private int checkCount;// 记录点击总数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Work that does not need the view: offSeekBar converts 115dp to pixels, and screen height
		// and window attributes are cached for popup placement.
		super.onCreate(savedInstanceState);
		act = this.getActivity();
		offSeekBar = DensityUtil.dip2px(act, 115);
		screenHeight = new ScreenInfo(act).getHeight();
		window = act.getWindow();
		p_lp = window.getAttributes();
		resource = getResources();
		
		// One params object is shared by every target button added to the FlowLayout, so each
		// button gets the same 10px margins.
		paramsKey = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsKey.bottomMargin = 10;
		paramsKey.topMargin = 10;
		paramsKey.leftMargin = 10;
		paramsKey.rightMargin = 10;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept in a field, so initView runs only on first inflation. On
		// reuse, every child of the view's previous parent is cleared so the same view can be
		// returned and attached again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_body_message, container, false);
			initView();
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		return view;
	}

	@SuppressLint("NewApi")
	private void initView() {
		view.findViewById(R.id.shengao).setOnClickListener(this);
		view.findViewById(R.id.tizhong).setOnClickListener(this);
		view.findViewById(R.id.bmi).setOnClickListener(this);
		view.findViewById(R.id.work_type).setOnClickListener(this);
		view.findViewById(R.id.exercise_nums).setOnClickListener(this);
		view.findViewById(R.id.train).setOnClickListener(this);

		// Every label below is filled from this shared Member object, and the edit handlers write
		// their new values back into it.
		objData = MApplication.member.get("member");

		u9 = (TextView) view.findViewById(R.id.u9);
		u10 = (TextView) view.findViewById(R.id.u10);
		u11 = (TextView) view.findViewById(R.id.u11);
		u13 = (TextView) view.findViewById(R.id.u13);
		u14 = (TextView) view.findViewById(R.id.u14);
		u15 = (TextView) view.findViewById(R.id.u15);
		
		//textView 设置值
		StringBuilder target = new StringBuilder();
		// Target names from UserMessageActivity.targetList are joined with commas; with no list or
		// an empty one, u15 keeps its layout text.
		if(UserMessageActivity.targetList != null && !UserMessageActivity.targetList.isEmpty()) {
			for(TargetEntity item : UserMessageActivity.targetList) {
				target.append(item.targetName + ",");
			}
			// Drops the trailing comma, so "A,B," becomes "A,B".
			u15.setText(target.substring(0, target.length() - 1));
		}
		
		// 设置体重、BMI、身高
		String _weight = objData.weight;
		String _height = objData.height;
		if (_weight != null && !_weight.equals("") && _height != null && !_height.equals("")) {
			// Units are stripped before parsing, and height in cm becomes metres squared. For
			// example, 70kg and 175cm give 70 / (1.75 * 1.75) = 22.857, which DecimalFormat "0.0"
			// shows as "22.9".
			double bmid = Double.valueOf(_weight.replace("kg", "")) / (Double.valueOf(_height.replace("cm", "")) / 100 * Double.valueOf(_height.replace("cm", "")) / 100);
			DecimalFormat df = new DecimalFormat("0.0");
			String result = df.format(bmid);
			u10.setText(_weight.replace("kg", "") + "kg");
			u11.setText(result);
		}
		if (_height != null && !"".equals(_height)) {
			u9.setText(_height.replace("cm", "") + "cm");
		}

		int jobType = objData.jobType;
		// Only codes 1–3 set a text; any other jobType, or exercise value below, leaves the
		// layout's default text.
		switch (jobType) {
		case 1:
			u13.setText(resource.getString(R.string.work_type_01));
			break;
		case 2:
			u13.setText(resource.getString(R.string.work_type_02));
			break;
		case 3:
			u13.setText(resource.getString(R.string.work_type_03));
			break;
		}
		int exercise = objData.exercise;
		switch (exercise) {
		case 1:
			u14.setText(resource.getString(R.string.exercise_num_01));
			break;
		case 2:
			u14.setText(resource.getString(R.string.exercise_num_02));
			break;
		case 3:
			u14.setText(resource.getString(R.string.exercise_num_03));
			break;
		}

		figure = objData.figure;
		// A missing figure falls back to level 2, the middle entry of imgs and titles.
		if (figure == null || figure.equals(""))
			figure = "2";
		Log.e("figure", figure);

		image_icon = (ImageView) view.findViewById(R.id.image_icon);
		seekbarText = (TextView) view.findViewById(R.id.seekbar_tag);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		seekbar_weight = (SeekBar) view.findViewById(R.id.seekbar_weight);
		seekbar_weight.setOnSeekBarChangeListener(this);
		// Sets the icon for the progress the bar starts with; onPreDraw later moves the bar to the
		// stored figure.
		image_icon.setBackground(getResources().getDrawable(imgs[seekbar_weight.getProgress() / 21]));
		ViewTreeObserver observer = seekbar_weight.getViewTreeObserver();
		observer.addOnPreDrawListener(new OnPreDrawListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onPreDraw() {
				// Seek bar width is zero until layout, so positioning waits for the first pre-draw
				// pass. isMeasured makes it happen once, and the listener returns true so drawing
				// goes on.
				if (!isMeasured) {
					// Level n maps to progress (n+1)*20, which divides back to n: level 2 gives
					// 60, and 60/21 = 2; level 4 gives 100, and 100/21 = 4.
					seekbar_weight.setProgress((Integer.parseInt(figure) + 1) * 20);
					// The label follows the thumb. At density 2, a 600px bar at progress 60 gives
					// (600 - 80) * 0.6 = 312, plus offSeekBar 230, for a left margin of 542px.
					params.leftMargin = (int) ((seekbar_weight.getWidth() - DensityUtil.dip2px(act, 40)) * seekbar_weight.getProgress() / 100.0f) + offSeekBar;
					seekbarText.setLayoutParams(params);
					seekbarText.setText(titles[seekbar_weight.getProgress() / 21]);
					isMeasured = true;
				}
				return true;
			}
		});

	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shengao:
			popHeight(v);
			break;
		case R.id.tizhong:
			popWeight(v);
			break;
		case R.id.work_type:
			// Each dialog replaces the shared dialog field. Its three items are found here and
			// handled by later cases of this same switch.
			View view_work_type = LayoutInflater.from(act).inflate(R.layout.dialog_work_type, null);
			dialog = DialogView.creatDialog(act, view_work_type);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			tv11 = (TextView) dialog.findViewById(R.id.tv11);
			tv11.setOnClickListener(this);
			tv22 = (TextView) dialog.findViewById(R.id.tv22);
			tv22.setOnClickListener(this);
			tv33 = (TextView) dialog.findViewById(R.id.tv33);
			tv33.setOnClickListener(this);
			break;
		case R.id.exercise_nums:
			View view2 = LayoutInflater.from(act).inflate(R.layout.dialog_exercise_nums, null);
			dialog = DialogView.creatDialog(act, view2);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			tv44 = (TextView) dialog.findViewById(R.id.tv44);
			tv44.setOnClickListener(this);
			tv55 = (TextView) dialog.findViewById(R.id.tv55);
			tv55.setOnClickListener(this);
			tv66 = (TextView) dialog.findViewById(R.id.tv66);
			tv66.setOnClickListener(this);
			break;
		case R.id.train:
			String _keys = u15.getText().toString();
			// The comma-joined names now shown are split so matching buttons can start checked.
			final String[] trainKeys = _keys.split(",");
			// Selection state is reset because each opening builds a fresh dialog and FlowLayout.
			checkCount = 0;
			keys.clear();
			View view_train = LayoutInflater.from(act).inflate(R.layout.activity_train_goal, null);
			dialog = DialogView.creatDialog(act, view_train);
			dialog.setCanceledOnTouchOutside(true);
			flowKey = (FlowLayout) dialog.findViewById(R.id.goal_flow_key);
			dialog.findViewById(R.id.goal_ok).setOnClickListener(this);
			dialog.findViewById(R.id.goal_finish).setOnClickListener(this);
			
			// The dialog is shown only inside a successful response; on failure nothing opens.
			HttpUtil.postMap(0, "http://www.app-server.example/server/outface/findTargetList.do", null, new TypeToken<Result<TargetRoot>>() {
			}.getType(), new HttpCallBack<TargetRoot>() {
				@Override
				public void success(int tag, Result<TargetRoot> json) {
					if (json.isSuccess()) {
						ArrayList<TargetEntity> ja = json.data.targetList;
						for (int i = 0; i < ja.size(); i++) {
							final int ii = i;
							final TargetEntity item = ja.get(i);
							// Index i ties together sparesArray entry i, keys element i and the
							// i-th button added to flowKey.
							sparesArray.put(ii, false);
							keys.add(item);
							final Button btn = new Button(act);
							btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// checkCount is changed first, then tested. With three
									// checked, a fourth tap raises it to 4, the else branch lowers
									// it back to 3 and a toast appears. Unchecking always brings
									// the count below 4, so it goes through.
									if (sparesArray.get(ii)) {
										checkCount--;
									} else {
										checkCount++;
									}
									if (checkCount < 4) {
										if (sparesArray.get(ii)) {
											sparesArray.put(ii, false);
											btn.setBackground(getResources().getDrawable(R.drawable.shape_uncheck));
											btn.setTextColor(getResources().getColor(R.color.font_dark_grey));
										} else {
											sparesArray.put(ii, true);
											btn.setBackground(getResources().getDrawable(R.drawable.shape_checked));
											btn.setTextColor(getResources().getColor(R.color.white));
										}
									} else {
										checkCount--;
										ToastTool.showShortMsg(act, "最多只能选3个");
									}
								}
							});
							btn.setBackground(getResources().getDrawable(R.drawable.shape_uncheck));
							btn.setTextColor(getResources().getColor(R.color.font_dark_grey));
							btn.setPadding(55, 15, 55, 15);
							btn.setText(item.targetName);
							btn.setTextSize(12);
							// A button whose name matches a current target starts checked and
							// counts toward the limit.
							for(String str : trainKeys) {
								if(str.equals(item.targetName)) {
									sparesArray.put(ii, true);
									checkCount++;
									btn.setBackground(getResources().getDrawable(R.drawable.shape_checked));
									btn.setTextColor(getResources().getColor(R.color.white));
									break;
								}
							}
							flowKey.addView(btn, paramsKey);
						}
						dialog.show();
					}
				}
			});
			break;
		case R.id.tv11:
			try {
				// Each item sends its fixed code 1, 2 or 3 and updates the label and Member right
				// away, without waiting for the server's reply.
				String str11 = tv11.getText().toString();
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("jobType", 1);
				manageMember(obj);
				dialog.dismiss();
				u13.setText(str11);
				objData.jobType = 1;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.tv22:
			try {
				String str22 = tv22.getText().toString();
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("jobType", 2);
				manageMember(obj);
				dialog.dismiss();
				u13.setText(str22);
				objData.jobType = 2;
			} catch (Exception e) {
			}
			break;
		case R.id.tv33:
			try {
				String str33 = tv33.getText().toString();
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("jobType", 3);
				manageMember(obj);
				dialog.dismiss();
				u13.setText(str33);
				objData.jobType = 3;
			} catch (Exception e) {
			}
			break;
		case R.id.tv44:
			try {
				String str44 = tv44.getText().toString();
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("exercise", 1);
				manageMember(obj);
				dialog.dismiss();
				u14.setText(str44);
				objData.exercise = 1;
			} catch (Exception e) {
			}
			break;
		case R.id.tv55:
			try {
				String str55 = tv55.getText().toString();
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("exercise", 2);
				manageMember(obj);
				dialog.dismiss();
				u14.setText(str55);
				objData.exercise = 2;
			} catch (Exception e) {
			}
			break;
		case R.id.tv66:
			try {
				String str66 = tv66.getText().toString();
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("exercise", 3);
				manageMember(obj);
				dialog.dismiss();
				u14.setText(str66);
				objData.exercise = 3;
			} catch (Exception e) {
			}
			break;
		case R.id.goal_ok:
			StringBuilder sbKey = new StringBuilder();
			StringBuilder sbKeyName = new StringBuilder();

			// Walks the buttons by position; position i reads sparesArray and keys at the same
			// index to build comma-joined ids for the server and names for the label.
			int childCount = flowKey.getChildCount();
			int targetCount = 0;
			for (int i = 0; i < childCount; i++) {
				if (sparesArray.get(i)) {
					targetCount++;
					sbKey.append(keys.get(i).targetId + ",");
					sbKeyName.append(keys.get(i).targetName + ",");
				}
			}
			// With nothing selected a toast appears; with more than three selected nothing is
			// sent.
			if (targetCount > 0) {
				if (targetCount <=3 ) {
					JSONObject obj_ok = new JSONObject();
					try {
						obj_ok.put("memberId", UserInfo.getUserInfo().getMemberId());
						obj_ok.put("target", sbKey.substring(0, sbKey.length() - 1));
					} catch (Exception e) {
					}
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("data", obj_ok.toString());
					HttpUtil.postMap(0, "http://www.app-server.example/server/outface/manageMember.do", params, new TypeToken<Result<MemberRoot>>() {
					}.getType(), new HttpCallBack<MemberRoot>() {
						@Override
						public void success(int tag, Result<MemberRoot> json) {
							if (json.isSuccess()) {
								dialog.dismiss();
								// This local keys hides the keys field. The label and Member
								// change only after the server confirms, unlike the other edits.
								String keys = sbKeyName.substring(0, sbKeyName.length() - 1);
								u15.setText(keys);
								objData.target = keys;
							}
						}
						@Override
						public void error(int tag, String desc) {
							super.error(tag, desc);
						}
					});
				}
			} else
				ToastTool.showShortMsg(act, "请选择训练目标");
			break;

		case R.id.goal_finish:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Targets in the order of the last fetched list, refilled each time the target dialog opens.
	 */
	private List<TargetEntity> keys = new ArrayList<TargetEntity>();
	/**
	 * Checked state per target index, read by goal_ok and toggled by the target buttons.
	 */
	private SparseBooleanArray sparesArray = new SparseBooleanArray();

	/**
	 * Wraps the JSON under a "data" key and posts it. On failure it only shows the server's desc
	 * in a toast, and callers never wait for the result.
	 */
	private void manageMember(JSONObject obj) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0, "http://www.app-server.example/server/outface/manageMember.do", params, new TypeToken<Result<MemberRoot>>() {
		}.getType(), new HttpCallBack<MemberRoot>() {
			@Override
			public void success(int tag, Result<MemberRoot> json) {
				if (!json.isSuccess()) {
					ToastTool.showShortMsg(act, "" + json.desc);
				}
			}
		});
	}

	private void popHeight(View v) {
		final int MAX_HEIGHT = 240;
		int currentHeight = 170;
		String _height = u9.getText().toString();
		if (!_height.equals("")) {
			// The label ends in "cm", so the last two characters are cut: "175cm" gives 175. An
			// empty label keeps 170.
			currentHeight = Integer.parseInt(_height.substring(0, _height.length() - 2));
		}

		/**--------------------------------popHeight start---------------------------------------------------------------------**/
		View pop_height_view = LayoutInflater.from(act).inflate(R.layout.pop_height, null);
		final WheelView wv_height = (WheelView) pop_height_view.findViewById(R.id.wv_height);
		wv_height.setViewAdapter(new NumericWheelAdapter(act, 100, MAX_HEIGHT));
		wv_height.setCyclic(true);
		// The wheel runs from 100 to 240, so the item index is height minus 100: 175 is index 75.
		wv_height.setCurrentItem(currentHeight - 100);
		wv_height.setVisibleItems(7);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the popup takes its width and height from
		// them.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.setMargins(20, 0, 20, 0);
		final PopupWindow popHeight = new PopupWindow(pop_height_view);
		popHeight.setHeight(lp.height);
		popHeight.setWidth(lp.width);
		popHeight.setBackgroundDrawable(new BitmapDrawable());
		popHeight.setOutsideTouchable(true);
		popHeight.setFocusable(true);
		popHeight.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				p_lp.alpha = 1.0f;
				window.setAttributes(p_lp);
			}
		});
		if (popHeight.isShowing()) {
			popHeight.dismiss();
		} else {
			// The screen is dimmed before showing; the dismiss listener above undoes it however
			// the popup closes.
			p_lp.alpha = 0.5f;
			window.setAttributes(p_lp);
			popHeight.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, screenHeight - popHeight.getHeight());
		}
		final TextView tv_pop_tip = (TextView) pop_height_view.findViewById(R.id.tv_pop_tip);
		tv_pop_tip.setText(currentHeight + "cm");
		pop_height_view.findViewById(R.id.tv_pop_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popHeight.dismiss();
			}
		});
		pop_height_view.findViewById(R.id.tv_pop_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popHeight.dismiss();// 关闭
				
				try {
					JSONObject obj = new JSONObject();
					obj.put("memberId", UserInfo.getUserInfo().getMemberId());
					// The selected index is turned back into centimetres by adding the wheel's
					// start value, 100.
					obj.put("height", wv_height.getCurrentItem() + 100);
					manageMember(obj);
					u9.setText((wv_height.getCurrentItem() + 100) + "cm");
					objData.height = "" + (wv_height.getCurrentItem() + 100);
					// With no weight yet, the new height is still saved but BMI is not worked out.
					if (objData.weight == null || objData.weight.equals("")) {
						return;// 还没有体重,不算BMI
					}
					double bmid = Double.valueOf(objData.weight.replace("kg", "")) / (Double.valueOf(objData.height) / 100 * Double.valueOf(objData.height) / 100);
					DecimalFormat df = new DecimalFormat("0.0");
					String result = df.format(bmid);
					u11.setText(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		OnWheelScrollListener listener = new OnWheelScrollListener() {//滑动监听
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The tip text updates only when scrolling stops, not on each step.
				tv_pop_tip.setText((wv_height.getCurrentItem() + 100) + "cm");
			}
		};
		wv_height.addScrollingListener(listener);
		/**--------------------------------popHeight end---------------------------------------------------------------------**/
	}

	private void popWeight(View v) {
		int currentBef = 45;
		int currentAft = 0;
		String _weight = u10.getText().toString();
		if (!_weight.equals("")) {
			// "70.5kg" becomes "70.5", then splits into 70 and "5". One digit gives 5. Two digits
			// such as "75" give 75/10 = 7, so only the first decimal is kept. With no decimal
			// part, 0 is used.
			_weight = _weight.substring(0, _weight.length() - 2);
			String[] __ww = _weight.split("\\.");
			currentBef = Integer.parseInt(__ww[0]);
			String str = __ww.length > 1 ? __ww[1] : "";// 整数体重没有小数部分
			if (str.length() == 1) {
				currentAft = Integer.parseInt(__ww[1]) % 10;
			} else if (str.length() == 2) {
				currentAft = Integer.parseInt(__ww[1]) / 10;
			}
		}

		/**--------------------------------popWeight start---------------------------------------------------------------------**/
		View view = LayoutInflater.from(act).inflate(R.layout.pop_weight, null);
		final WheelView wv_bef = (WheelView) view.findViewById(R.id.weight_bef);
		wv_bef.setViewAdapter(new NumericWheelAdapter(act, 30, 200));
		wv_bef.setCyclic(true);
		// The whole-kilogram wheel starts at 30, so 70kg is index 40; the decimal wheel's index
		// equals its digit.
		wv_bef.setCurrentItem(currentBef - 30);
		wv_bef.setVisibleItems(7);
		final WheelView wv_aft = (WheelView) view.findViewById(R.id.weight_aft);
		wv_aft.setViewAdapter(new NumericWheelAdapter(act, 0, 9));
		wv_aft.setCyclic(true);
		wv_aft.setCurrentItem(currentAft);
		wv_aft.setVisibleItems(7);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.setMargins(20, 0, 20, 0);
		final PopupWindow popWeight = new PopupWindow(view);
		popWeight.setHeight(lp.height);
		popWeight.setWidth(lp.width);
		popWeight.setBackgroundDrawable(new BitmapDrawable());
		popWeight.setOutsideTouchable(true);
		popWeight.setFocusable(true);
		popWeight.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				p_lp.alpha = 1.0f;
				window.setAttributes(p_lp);
			}
		});
		if (popWeight.isShowing()) {
			popWeight.dismiss();
		} else {
			p_lp.alpha = 0.5f;
			window.setAttributes(p_lp);
			popWeight.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, screenHeight - popWeight.getHeight());
		}
		final TextView tv_pop_tip = (TextView) view.findViewById(R.id.tv_pop_tip);
		tv_pop_tip.setText(currentBef + "." + currentAft + "kg");
		view.findViewById(R.id.tv_pop_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWeight.dismiss();
			}
		});
		view.findViewById(R.id.tv_pop_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWeight.dismiss();
				try {
					JSONObject obj = new JSONObject();
					obj.put("memberId", UserInfo.getUserInfo().getMemberId());
					// Weight is sent as a string built from both wheels, for example "70.5".
					obj.put("weight", wv_bef.getCurrentItem() + 30 + "." + wv_aft.getCurrentItem());
					manageMember(obj);
					u10.setText((wv_bef.getCurrentItem() + 30) + "." + wv_aft.getCurrentItem() + "kg");
					objData.weight = (wv_bef.getCurrentItem() + 30) + "." + wv_aft.getCurrentItem();
					if (objData.height == null || objData.height.equals("")) {
						return;// 还没有身高,不算BMI
					}
					double bmid = Double.valueOf(objData.weight) / (Double.valueOf(objData.height) / 100 * Double.valueOf(objData.height) / 100);
					DecimalFormat df = new DecimalFormat("0.0");
					String result = df.format(bmid);
					u11.setText(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		OnWheelScrollListener listener = new OnWheelScrollListener() {//滑动监听
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				tv_pop_tip.setText((wv_bef.getCurrentItem() + 30) + "." + wv_aft.getCurrentItem() + "kg");
			}
		};
		wv_bef.addScrollingListener(listener);
		wv_aft.addScrollingListener(listener);
		/**--------------------------------popWeight end---------------------------------------------------------------------**/
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// 根据值的变化设置图片背景和文字
		image_icon.setBackground(getResources().getDrawable(imgs[seekBar.getProgress() / 21]));
		Log.i("TAG", "a数值 : " + String.valueOf(seekBar.getProgress()) + ",left=" + seekBar.getWidth());
		params.leftMargin = (int) ((seekBar.getWidth() - DensityUtil.dip2px(act, 40)) * seekBar.getProgress() / 100.0f) + offSeekBar;
		seekbarText.setLayoutParams(params);
		seekbarText.setText(titles[seekBar.getProgress() / 21]);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			// Uses the same progress/21 mapping as the display, and saves only when the user lifts
			// the thumb.
			int figure = seekBar.getProgress() / 21;
			JSONObject obj = new JSONObject();
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			obj.put("figure", figure);
			manageMember(obj);
			objData.figure = "" + figure;
		} catch (Exception e) {
		}
	}

}
