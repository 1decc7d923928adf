/*
 * Collects free-text feedback, shows a live character count, and posts it with the logged-in
 * member's id as one JSON string in the "data" form field. The header's right text submits and the
 * back icon leaves; an empty entry is refused with a toast and nothing is sent.
 */
package com.cn.lanritec.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText content;
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		initView();
	}

	private void initView() {
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);
		textUtil.id(R.id.headRight1).visible().text("提交").clicked(this);
		textUtil.id(R.id.headMiddle).text("用户反馈");
		content = ((EditText) findViewById(R.id.content));
		tv = ((TextView) findViewById(R.id.content_ttv));
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows the current length after each edit, e.g. typing "abc" displays
				// 3.
				tv.setText(new StringBuilder(String.valueOf(s.length()))
						.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.headRight1:
			String str = content.getText().toString();
			// TextUtils.isEmpty only rejects null or zero-length text, so input made only of
			// spaces is still sent.
			if (!TextUtils.isEmpty(str)) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("memberId", UserInfo.getUserInfo().getMemberId());
					obj.put("content", str);
				} catch (Exception e) {
				}
				Map<String, Object> params = new HashMap<String, Object>();
				// The server receives a single "data" field whose value is the JSON text, not
				// separate form fields.
				params.put("data", obj.toString());

				HttpUtil.postMap(0, "http://www.fitness-app.example/server/outface/memberFeedback.do", params,
						new TypeToken<Result<Map<String, Object>>>() {
						}.getType(),
						new HttpCallBack<Map<String, Object>>() {
							@Override
							public void success(int tag,
									Result<Map<String, Object>> json) {
								// The screen closes whenever success is called; the Result body is
								// not examined here.
								FeedbackActivity.this.finish();
							}
						});

			} else {
				ToastTool.showShortMsg(act, "提交内容不能为空");
				return;
			}
			break;
		}
	}
}
