/*
 * Collects the last step of a profile setup. A seek bar picks a body shape, and two pop-up pickers
 * pick an exercise frequency and a job type; birthday, weight, height and target arrive through
 * the launching intent. Moving the bar swaps the shape image and slides a caption along the bar,
 * and the same placement runs again when the window gains focus. Pressing next checks that both
 * pickers were used, builds a JSON profile with a computed BMI and posts it through manageMember.
 * A successful reply stores the returned member, opens the course recommendation screen and closes
 * this one.
 */
package com.cn.lanritec.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.DensityUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainActivityDialog_3 extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private TextView seekbarText;
	private Dialog dialog;
	private ImageView image_icon;
	/**
	 * Layout params reused for the caption; only leftMargin is changed, so the caption's
	 * horizontal offset follows the bar's progress.
	 */
	private LinearLayout.LayoutParams params;

	/**
	 * Shape images indexed by progress / 21, in step with titles, so index 0 pairs the first image
	 * with the first title.
	 */
	private int[] imgs = { R.drawable.icon_body_type5,
			R.drawable.icon_body_type4, R.drawable.icon_body_type3,
			R.drawable.icon_body_type2, R.drawable.icon_body_type1 };
	private String[] titles = { "偏瘦", "健体", "匀称", "微胖", "肥胖" };
	private String birthday;
	private String weight;
	private String height;
	private String target;
	private String jobType;
	private String exercise;
	private SeekBar seekbar_weight;
	/**
	 * Pixel value of 105dp, set once in onCreate and added to every caption margin.
	 */
	private int offSeekBar;
	private TextView text_sport;
	private TextView text_work;
	private HttpClient httpClient;
	private Resources resources;
	protected UserInfo userInfo = UserInfo.getUserInfo();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_dialog_3);
		Intent intent = getIntent();
		// Values entered on earlier steps; they are sent back unchanged in the JSON, and weight
		// and height also feed the BMI.
		birthday = intent.getStringExtra("birthday");
		weight = intent.getStringExtra("weight");
		height = intent.getStringExtra("height");
		target = intent.getStringExtra("target");
		offSeekBar = DensityUtil.dip2px(act, 105);
		resources = getResources();
		initview();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Repeats the placement from onProgressChanged because the bar's width is only known after
		// layout, so the caption lands in the right spot for the initial progress once the window
		// is shown.
		if (hasFocus) {
			image_icon.setBackground(getResources().getDrawable(
					imgs[seekbar_weight.getProgress() / 21]));
			params.leftMargin = (int) ((seekbar_weight.getWidth() - DensityUtil
					.dip2px(act, 40)) * seekbar_weight.getProgress() / 100f)
					+ offSeekBar;
			seekbarText.setLayoutParams(params);
			seekbarText.setText(titles[seekbar_weight.getProgress() / 21]);
		}
	}

	private void initview() {
		image_icon = (ImageView) findViewById(R.id.image_icon);
		seekbarText = (TextView) findViewById(R.id.seekbar_tag);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		seekbar_weight = (SeekBar) findViewById(R.id.seekbar_weight);
		seekbar_weight.setOnSeekBarChangeListener(this);
		text_sport = (TextView) findViewById(R.id.text_sport);
		text_work = (TextView) findViewById(R.id.text_work);
		findViewById(R.id.rl_sport_tag).setOnClickListener(this);
		findViewById(R.id.rl_work_tag).setOnClickListener(this);
		findViewById(R.id.target_finish_3).setOnClickListener(this);
		findViewById(R.id.target_next_3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.target_finish_3:
			finish();
			break;
		case R.id.rl_sport_tag:
			View view = LayoutInflater.from(act).inflate(
					R.layout.dialog_exercise_nums, null);
			// The dialog field holds whichever picker was opened last; the option handlers below
			// dismiss through it, so each one runs only after the matching show.
			dialog = DialogView.creatDialog(act, view);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.findViewById(R.id.tv44).setOnClickListener(this);
			dialog.findViewById(R.id.tv55).setOnClickListener(this);
			dialog.findViewById(R.id.tv66).setOnClickListener(this);
			break;
		case R.id.rl_work_tag:
			View view_work_type = LayoutInflater.from(act).inflate(
					R.layout.dialog_work_type, null);
			dialog = DialogView.creatDialog(act, view_work_type);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.findViewById(R.id.tv11).setOnClickListener(this);
			dialog.findViewById(R.id.tv22).setOnClickListener(this);
			dialog.findViewById(R.id.tv33).setOnClickListener(this);
			break;
		case R.id.tv44:
			dialog.dismiss();
			// Codes "1" to "3" are sent as exercise; the label replaces the placeholder text that
			// the next-step check looks for.
			exercise = "1";
			text_sport.setText(resources.getString(R.string.exercise_num_01));
			break;
		case R.id.tv55:
			dialog.dismiss();
			exercise = "2";
			text_sport.setText(resources.getString(R.string.exercise_num_02));
			break;
		case R.id.tv66:
			dialog.dismiss();
			exercise = "3";
			text_sport.setText(resources.getString(R.string.exercise_num_03));
			break;
		case R.id.tv11:
			dialog.dismiss();
			// Codes "1" to "3" are sent as jobType, and the label replaces the placeholder text in
			// the same way.
			jobType = "1";
			text_work.setText(resources.getString(R.string.work_type_01));
			break;
		case R.id.tv22:
			dialog.dismiss();
			jobType = "2";
			text_work.setText(resources.getString(R.string.work_type_02));
			break;

		case R.id.tv33:
			dialog.dismiss();
			jobType = "3";
			text_work.setText(resources.getString(R.string.work_type_03));
			break;
		// Until both pickers are used, their labels still show the placeholder text and exercise
		// or jobType is still null, so the request is held back with a toast.
		case R.id.target_next_3:
			// 判断是否为空
			if (text_work.getText().toString().equals("请选择")
					|| text_sport.getText().toString().equals("请选择")) {
				ToastTool.showShortMsg(act, "请完善个人资料");
			} else {
				// figure is the shape index; for example, progress 63 gives 63 / 21 = 3.
				int s = seekbar_weight.getProgress() / 21;
				int t = 0;
				String figure = s + "";
				try {
					// BMI is weight in kilograms over height in metres squared, truncated: weight
					// "70" and height "175" give 70 / 1.75² ≈ 22.86, sent as 22. Height must parse
					// as an integer; on a parse failure the exception is printed and 0 is sent.
					t = (int) (Double.parseDouble(weight) / Math.pow(
							Integer.parseInt(height) / 100.0, 2));
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				try {

					JSONObject obj = new JSONObject();
					obj.put("memberId", UserInfo.getUserInfo().getMemberId());
					obj.put("jobType", jobType);
					obj.put("exercise", exercise);
					obj.put("figure", figure);
					obj.put("birthday", birthday);
					obj.put("height", height);
					obj.put("weight", weight);
					obj.put("bmi", t);
					obj.put("target", target);
					obj.put("isPro", "1");
					manageMember(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sends the profile as a string under the key "data" with request tag 0, and parses the reply
	 * as Result<MemberRoot>.
	 */
	private void manageMember(JSONObject obj) {
		Map<String, Object> params = new HashMap<>();
		params.put("data", obj.toString());
		Type type = new TypeToken<Result<MemberRoot>>() {
		}.getType();
		HttpUtil.postMap(0, "https://www.fitness-app.example/api/outface/manageMember.do", params,
				type, new HttpCallBack<MemberRoot>() {

					@Override
					public void success(int tag, Result<MemberRoot> json) {
						// Only a successful result moves on; a failed result leaves the screen
						// open without a message. The extras come from the member the server
						// returned, not from the local fields.
						if (json.isSuccess()) {
							Member member =  json.data.member;
							userInfo.dealUser(member);
							
							Intent intent = new Intent(act, CourseRecommendActivity.class);
							intent.putExtra("target", member.target);
							intent.putExtra("bmi", member.bmi);
							intent.putExtra("figure", member.figure);
							intent.putExtra("exercise", member.exercise);
							startActivity(intent);
							// Finishing after starting the next screen keeps back navigation from
							// returning to this step.
							TrainActivityDialog_3.this.finish();
						}
					}

					@Override
					public void error(int tag, String desc) {
						super.error(tag, desc);
					}
				});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		image_icon.setBackground(getResources().getDrawable(
				imgs[seekBar.getProgress() / 21]));
		Log.i("TAG", "a数值 : " + String.valueOf(seekBar.getProgress()) + ",left="
				+ seekBar.getWidth());
		// Caption offset example: with a bar 800 px wide, 40dp = 80 px and offSeekBar = 210 px
		// (density 2), progress 50 gives (800 − 80) × 50 / 100 + 210 = 570 px.
		params.leftMargin = (int) ((seekBar.getWidth() - DensityUtil.dip2px(
				act, 40)) * seekBar.getProgress() / 100f)
				+ offSeekBar;
		seekbarText.setLayoutParams(params);
		seekbarText.setText(titles[seekBar.getProgress() / 21]);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
