/*
 * Hosts a web registration page in a WebView and bridges it to native features. The page gets a
 * JavaScript object named "member" that can close the screen or report a successful registration,
 * which switches the title through the main-thread handler. When the page asks for a file,
 * MyWebChomeClient calls openFileChooserCallBack, which stores the upload callback and shows a
 * popup offering camera, gallery or cancel. The chosen picture comes back through onActivityResult
 * as a file URI handed to that stored callback, and every cancel path answers it with null.
 */
package com.cn.lanritec.jiaolian;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.MyWebChomeClient;
import com.cn.lanritec.util.MyWebChomeClient.OpenFileChooserCallBack;
import com.cn.lanritec.util.MyWebViewClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class CoachRegisterWebActivity extends BaseActivity implements OnClickListener, OpenFileChooserCallBack{
	private WebView mWebView;
	private String url;
	private TextView title_text;
	private static final int REQUEST_CODE_PICK_IMAGE = 0;
	private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
	private PopupWindow popPhoto;
	/**
	 * Static, so it survives this activity being recreated while the camera or gallery is in
	 * front. It must get exactly one answer per chooser request, including null on cancel.
	 */
	private static ValueCallback<Uri> mUploadMsg;
	private Intent mSourceIntent;
	/**
	 * Target file for the camera app's output, kept statically so onActivityResult can still find
	 * it after the round trip.
	 */
	private static File captureFile;
	private final int REG_SUCCESS = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_register_web);
		// Read before initLayout, which compares this value to choose the title, so a missing
		// "url" extra would fail there.
		url = getIntent().getStringExtra("url");
		initLayout();
		initWebViewSetting();
		mWebView.loadUrl(url);
		// Exposed to page scripts as window.member, offering loginout and regSuccess.
		mWebView.addJavascriptInterface(new InJavaScriptInterface(), "member");
		Log.d("CoachRegister", "CoachRegister onCreate");
	}


	private void initLayout(){
		new  TextViewUtil(act);
		ImageViewUtil imageUtil = new ImageViewUtil(act);
		title_text = (TextView) findViewById(R.id.headMiddle);
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		// Only a URL ending in the registration page address gets the first title; any other URL
		// gets the second title.
		if(url.endsWith("http://www.fitapp.example/fitapp/app/index.html#/register"))
			title_text.setText("注册");
		else
			title_text.setText("认证信息");
		mWebView = (WebView) findViewById(R.id.coach_register_browser);
		
	}
	
	
	private void initWebViewSetting() {
		WebSettings webViewSetting = mWebView.getSettings();
		webViewSetting.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new MyWebChomeClient(this));
		mWebView.setWebViewClient(new MyWebViewClient());
	}
	
	//点击手机返回键，调用网页后退
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back first walks the WebView history and only leaves the activity when there is no
			// earlier page.
			boolean bool = false;
	        //是否触发按键为back键
	        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
	        {
	            //按返回键操作并且能回退网页
	        	mWebView.goBack();
	        	bool = true;
	        }else{
	            //按返回键操作并且不能回退网页
	        	bool = super.onKeyDown(keyCode, event);
	        }
	        
	        return bool;
		}

	final class InJavaScriptInterface{
		@JavascriptInterface
		public void loginout(){
			CoachRegisterWebActivity.this.finish();
		}
		@JavascriptInterface
		public void regSuccess(boolean flag){
			// JavaScript interface methods run on a WebView background thread, so the title change
			// is posted to the handler, which runs on the main thread that created it.
			handler.sendEmptyMessage(REG_SUCCESS);
			
		}
		
	}
	
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			if(msg.what == REG_SUCCESS){
				title_text.setText("认证信息");
			}
		};
	};


	@Override
	public void onClick(View paramView) {
		// The back arrow in the header is the only view given this listener, so any click closes
		// the screen.
		CoachRegisterWebActivity.this.finish();
	}
	
	
//获取图库或拍照相应的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks still answer the pending callback with null, so the page's
		// file input is not left waiting.
		if (resultCode != RESULT_OK) {
	           if (mUploadMsg != null) {
	        	   mUploadMsg.onReceiveValue(null);
	        	   mUploadMsg = null;
	           }
	        return;
	    }
	    switch(requestCode){
			case REQUEST_CODE_PICK_IMAGE:
				try {
		        	if (null != mUploadMsg && null != data) {
		        		String fileStr = ImageTool.getLocalImageUrl(act, data);
		        		String imgFile = new File(fileStr).toString();
		        	    Uri uri = Uri.parse("file://" + imgFile);
		        	    mUploadMsg.onReceiveValue(uri);
		        	}
		       }catch(Exception e) {
		    		e.printStackTrace();
		       } 
		        break;
		    case REQUEST_CODE_IMAGE_CAPTURE:
		    	// The capture result is read from captureFile rather than data, because
		    	// EXTRA_OUTPUT makes the camera write to that file and the returned Intent may be
		    	// null.
		    	if (null != mUploadMsg && null != captureFile) {
		    		Uri caprueUri = Uri.parse("file://" + captureFile.toString());
		    		mUploadMsg.onReceiveValue(caprueUri);
		    		mUploadMsg = null;
		    	}
		        break;
		    }

	}
	
	private String getFileName() {
        java.util.Date date=new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Gives a timestamp of year, month and day, an underscore, then 24-hour hours, minutes and
        // seconds. createTempFile then adds random digits before ".jpg".
        return dateFormat.format(date);
     }
	
	private void popPhoto() {
	    View pop_photo_view = LayoutInflater.from(act).inflate(R.layout.pop_photo_choice, null);
	    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    lp.setMargins(20, 0, 20, 0);
	    popPhoto = new PopupWindow(pop_photo_view);
	    popPhoto.setHeight(lp.height);
	    popPhoto.setWidth(lp.width);
	    // A background drawable, even an empty one, lets the popup close on outside touches and on
	    // the back key.
	    popPhoto.setBackgroundDrawable(new BitmapDrawable());
	    popPhoto.setOutsideTouchable(true);
	    popPhoto.setFocusable(true);
	    if (popPhoto.isShowing()) {
	       popPhoto.dismiss();
	    } else {
	       popPhoto.showAtLocation(mWebView, Gravity.LEFT|Gravity.TOP, 0, 0);
	    }
	    pop_photo_view.findViewById(R.id.paizhao).setOnClickListener(new OnClickListener() {
	   			@Override
	    		public void onClick(View v) {
	    			popPhoto.dismiss();
	    			// FileTool creates the directory, and createTempFile puts a uniquely named jpg
	    			// inside it.
	    			File file = FileTool.createFile("xingan", "image");
	    			try {
	    				captureFile = File.createTempFile("image_" + getFileName(), ".jpg", file);
				
	    		        mSourceIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
	    		        mSourceIntent.putExtra("imagePath", captureFile.toString());
	    	            mSourceIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
	    	   	
	    	            startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
				
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    			
	    		}
	    	});
		
	    pop_photo_view.findViewById(R.id.xiangce).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				IntentTool.localImage(act, REQUEST_CODE_PICK_IMAGE);
			}
		});
	    
	    pop_photo_view.findViewById(R.id.quite).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				// Both cancel paths clear the callback after answering it, so a later chooser
				// request starts fresh.
				if (null != mUploadMsg) {
					mUploadMsg.onReceiveValue(null);
		            mUploadMsg = null;;
		        }
			}
		});
	    
	    
	    pop_photo_view.findViewById(R.id.pop_outside_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				if (null != mUploadMsg) {
					mUploadMsg.onReceiveValue(null);
		            mUploadMsg = null;;
		        }
			}
		});
	}

	@Override
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
			String acceptType) {
		// Stored before the popup is built because every popup button reads mUploadMsg.
		mUploadMsg = uploadMsg;
		popPhoto();
	}


	
}
