/*
 * Final step of a password reset: takes the mobile number handed over by the previous screen, has
 * the user type a new password twice and posts it to the reset endpoint. onCreate stores the
 * number and builds the view helpers before initview wires the back arrow and send button to
 * onClick. A successful reply opens the coach login screen.
 */
package com.cn.lanritec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPasswordThreeActivity extends BaseActivity implements View.OnClickListener {
    private TextViewUtil textUtil;
    private EditText register_phone;
    private EditText register_password;
    private ImageViewUtil imageUtil;
    private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_three);
        // Read once here; getStringExtra yields null when the launching Intent lacks "mobile", and
        // that value goes into the request unchanged.
        mobile=getIntent().getStringExtra("mobile");
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
	    initview();
	}
     
	private void initview() {
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		textUtil.id(R.id.headMiddle).text("重置密码");
		imageUtil.id(R.id.findpassword_send).clicked(this);
		register_phone=(EditText) findViewById(R.id.register_phone);
		register_password = (EditText)findViewById(R.id.register_password);
		
	}
   @Override
    public void onClick(View v) {
	    switch (v.getId())
	    {
	    case R.id.left1:
		       finish();
	    	break;
	    case R.id.findpassword_send:
        // The first field holds the new password and the second its confirmation; both are
        // trimmed, so surrounding spaces never count.
        String phone=register_phone.getText().toString().trim();
		String password = register_password.getText().toString().trim();
        // Only the first entry is tested for emptiness; an empty confirmation then fails the
        // equality check below.
        if (phone==null||phone.equals("")) {
			ToastTool.showLongMsg(act, "密码不能为空");
			break;
		}
        if (!phone.equals(password)) {
			ToastTool.showLongMsg(act, "两次密码不一致");
			break;
		}
		try {
			// The body is a JSON string sent as the single form field "data", e.g.
			// data={"mobile":"…","password":"abc123"}.
			JSONObject obj = new JSONObject();
			obj.put("mobile", mobile);
			obj.put("password", phone);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", obj.toString());
			HttpUtil.postMap(0, "https://www.workout.example/workout/outface/resetPassword.do", params, new TypeToken<Result<JSONObject>>() {
			}.getType(), new HttpCallBack<JSONObject>() {
				@Override
				public void success(int tag, Result<JSONObject> json) {
					// This callback acts only on a successful result; otherwise it does nothing
					// and this screen stays open.
					if (json.isSuccess()) {
						Intent intent =new Intent(act,CoachLoginActivity.class);
		            	startActivity(intent);
					}
				}
			});
		} catch (Exception e)
		{
		}

    break;
    }
  }
}
