/*
 * Runs the first step of password recovery. The user types a phone number and taps send to request
 * a reset code, then types the code and submits it. On a successful check it opens
 * FindPasswordThreeActivity with the number. Each request puts its fields into a JSON object,
 * serializes it into one "data" form parameter, and posts it through HttpUtil.postMap; results
 * come back in HttpCallBack.success. The inner TimeCount countdown runs after each successful send
 * and, when it ends, installs a resend listener that starts a fresh countdown.
 */
package com.cn.lanritec;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	private EditText register_phone ;
	private EditText register_password;
	private TextView tv_new_send;
	private TimeCount time;
	/**
	 * Set on each send or submit click and read later by the verification callback to pass the
	 * number on.
	 */
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		initview();
	}
	private void initview() {
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		textUtil.id(R.id.headMiddle).text("找回密码");
		imageUtil.id(R.id.findpassword_send).clicked(this);
		tv_new_send = (TextView) findViewById(R.id.tv_new_send);
		tv_new_send.setOnClickListener(this);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_password = (EditText) findViewById(R.id.register_password);
		
	}
	@Override
	public void onClick(View v) {
    switch(v.getId()){
    case R.id.left1:
    	finish();
    	break;
    case R.id.tv_new_send:
        mobile=register_phone.getText().toString();
        // An empty field shows a toast and returns before any request is built; the
        // getText().toString() result is not null, so only the empty check has effect.
        if (mobile==null||mobile.equals("")) 
        {
        	ToastTool.showLongMsg(act, "手机号不能为空");
    		break;
		}
        JSONObject obj1= new JSONObject();
		try {
			obj1.put("mobile", mobile);
			 Map<String, Object> params1 = new HashMap<String, Object>();
			 params1.put("data", obj1.toString());
	        // The anonymous TypeToken subclass captures the generic type Result<JSONObject> so the
	        // response can be parsed into it; only success is overridden here.
	        HttpUtil.postMap(0,"http://www.workout.example/workout/outface/sendResetCode.do",params1,new TypeToken<Result<JSONObject>>() {}.getType(), new HttpCallBack<JSONObject>(){
			 	@Override
			 	public void success(int tag,Result<JSONObject> json) { 
			 	 if(json.isSuccess()){
						// 60000 ms total with 1000 ms ticks gives about a minute of onTick updates
						// before onFinish.
						time = new TimeCount(60000, 1000);
						time.start();
			 	 }
			 	 else{
					    // Any non-success answer to the send request is reported as an
					    // unregistered number.
					    ToastTool.showShortMsg(act,"您还没有注册，请先注册");
				 } 
		    }	 	
		  });
	    }
		catch (JSONException e)	
		{
			e.printStackTrace();
		}
        break;
    case R.id.findpassword_send:
    	mobile=register_phone.getText().toString();
    	// Only the code is trimmed; the phone number is sent exactly as typed.
    	String resetCode = register_password.getText().toString().trim();
        JSONObject obj= new JSONObject();
		try {
			obj.put("mobile", mobile);
			obj.put("validResetCode", resetCode);
		} 
		catch (JSONException e1) {
			e1.printStackTrace();
		}
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("data", obj.toString());
        HttpUtil.postMap(0,"http://www.workout.example/workout/outface/validResetCode.do",params,new TypeToken<Result<JSONObject>>() {}.getType(), new HttpCallBack<JSONObject>(){
		 	@Override
		 	public void success(int tag,Result<JSONObject> json) { 
            	if(json.isSuccess()){
            		Intent intent =new Intent(act,FindPasswordThreeActivity.class);
            		intent.putExtra("mobile", mobile);
            		startActivity(intent);
            	}
            	else{
            		ToastTool.showShortMsg(act,"验证码错误，请重新输入");
            	}
		 	}	
		  });
        break;
    }
}	
	/**
	 * Inner, not static, so it can reach tv_new_send, register_phone, act and the time field of
	 * the enclosing activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			tv_new_send.setText("重新发送");
			tv_new_send.setBackgroundResource(R.drawable.send_code_read_bg);
			// Replaces the label's listener, which also makes it clickable again. This resend path
			// skips the empty-number check, and a success starts a new countdown in the time
			// field.
			tv_new_send.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                      final String mobile=register_phone.getText().toString();
                      JSONObject obj1= new JSONObject();
                		 try {
                			obj1.put("mobile", mobile);
                		 } 
                		 catch (JSONException e)	
                		 {
                			e.printStackTrace();
               	    }
                			 Map<String, Object> params1 = new HashMap<String, Object>();
                			 params1.put("data", obj1.toString());
		        HttpUtil.postMap(0,"http://www.workout.example/workout/outface/sendResetCode.do",params1,new TypeToken<Result<JSONObject>>() {}.getType(), new HttpCallBack<JSONObject>(){
				 	@Override
				 	public void success(int tag,Result<JSONObject> json) { 
				 	 if(json.isSuccess()){
		                    ToastTool.showLongMsg(act, "验证码已发送");
							time = new TimeCount(60000, 1000);
							time.start();
				 	 }
				     }
		        	 });	
			 }});
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is turned off again on every tick, so taps are ignored while the
			// countdown runs.
			tv_new_send.setClickable(false);
			tv_new_send.setBackgroundResource(R.drawable.send_code_bg);
			// Integer division drops the fraction, so for example 59500 ms remaining shows 59.
			tv_new_send.setText("重新发送(" + millisUntilFinished / 1000 + ")s");
		}
	}
	
}
