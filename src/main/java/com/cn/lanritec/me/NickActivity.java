/*
 * Edits the member's nickname: the current value arrives in the "str" extra and fills the field,
 * and pressing the header's back icon posts the edited nick. On a successful reply the new nick
 * goes back to the caller in the result intent with result code BaseMessageFragment.to_NICK and
 * the screen closes.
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

public class NickActivity extends BaseActivity implements View.OnClickListener {

	private EditText nick;
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	private String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		str = getIntent().getStringExtra("str");
		initView();
	}

	private void initView() {
		textUtil.id(R.id.headMiddle).text("修改昵称");
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);

		nick = (EditText) findViewById(R.id.nick);
		nick.setText(str);
		// The cursor goes to the end of the pre-filled text; with no extra, str is null and the
		// cursor is placed at 0.
		nick.setSelection(str != null ? str.length() : 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left1:// 返回时保存昵称
			try {
				// The text is read before the request and kept final, so the callback returns
				// exactly what was sent.
				final String tNick = nick.getEditableText().toString();
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("nick", tNick);

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("data", obj.toString());

				HttpUtil.postMap(0, "http://www.fitness-app.example/server/outface/manageMember.do",
						params,
						new TypeToken<Result<MemberRoot>>() {
						}.getType(),
						new HttpCallBack<MemberRoot>() {
							@Override
							public void success(int tag,
									Result<MemberRoot> json) {
								// If the server reports failure the activity stays open with the
								// edited text, and the caller receives nothing.
								if (json.isSuccess()) {
									Intent intent = new Intent();
									intent.putExtra("nick", tNick);
									// to_NICK is passed as the result code, so the caller
									// identifies this reply by that value in its result handler.
									NickActivity.this.setResult(BaseMessageFragment.to_NICK, intent);
									NickActivity.this.finish();
								}
							}

							@Override
							public void error(int tag, String desc) {
								super.error(tag, desc);

							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
