/*
 * Edits the user's signature: the field starts with the "str" extra, and tapping the back arrow
 * saves the text to the server. On success the new text is returned under "solgan" with result
 * code BaseMessageFragment.to_SIGNATURE and the screen closes; on a failed result it stays open.
 */
package com.cn.lanritec.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.MemberRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureActivity extends BaseActivity implements View.OnClickListener {
	private ImageViewUtil imageUtil;
	private TextViewUtil textUtil;
	private EditText nick;
	private String str;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		str = getIntent().getStringExtra("str");
		initView();
	}

	private void initView() {
		textUtil.id(R.id.headMiddle).text("个性签名");
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);
		nick = (EditText) findViewById(R.id.nick);
		nick.setText(str);
		// Puts the cursor at the end of the prefilled text; a null extra gives position 0.
		nick.setSelection(str != null ? str.length() : 0);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		// The back arrow is the save action; the activity finishes only from the success callback.
		case R.id.left1:
			try {
				Map<String, Object> infoParams = new HashMap<String, Object>();
				JSONObject baseInfo = new JSONObject();
				baseInfo.put("memberId", UserInfo.getUserInfo().getMemberId());
				// The key "solgan" is used as written, both in this request and in the returned
				// extra.
				baseInfo.put("solgan", nick.getEditableText().toString());
				// The server reads the JSON as a string in the "data" form field.
				infoParams.put("data", baseInfo.toString());
				HttpUtil.postMap(
						0,
						"http://www.sportapp.example/sportapp/outface/manageMember.do",
						infoParams, new TypeToken<Result<MemberRoot>>() {
						}.getType(), new HttpCallBack<MemberRoot>() {

							public void success(int tag,
									Result<MemberRoot> json) {
								if (json.isSuccess()) {
									Intent intent = new Intent();
									intent.putExtra("solgan", nick
											.getEditableText().toString());
									// The value is passed as the result code, not a request code,
									// so the caller has to match it as a resultCode in
									// onActivityResult.
									setResult(BaseMessageFragment.to_SIGNATURE, intent);
									finish();
								}
							}

						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
