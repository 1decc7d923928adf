/*
 * Shows a member's profile in two tabs, reloads the member's details from the server each time the
 * screen resumes, and lets the user replace the avatar. onCreate prepares a temp output path in
 * MApplication.outFile and shows the first tab; refresh fills that tab's views when the detail
 * request answers. onActivityResult chains the picture flow: a camera or gallery result goes to a
 * crop request writing to outFile, then the crop result is shown, uploaded by ajaxImage, and the
 * returned path is saved through manageMember. The isHead flag set after cropping makes the next
 * onResume skip one refresh.
 */
package com.cn.lanritec.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMember;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.entity.TargetEntity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 * <p>Description: 人物信息<／p>  
 */
public class UserMessageActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Fragment[] fragments;
	private TextView[] tabs = new TextView[2];
	private BaseMessageFragment baseMessageFragment;
	private BodyMessageFragment2 bodyMessageFragment2;
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	private UserInfo userInfo;
	/**
	 * Public and static, so it keeps the target list from the latest detail response for the whole
	 * process rather than per activity instance.
	 */
	public static ArrayList<TargetEntity> targetList;
	private String memberId;
	/**
	 * Assigned only inside refresh's callback, so it stays null until a detail response finds the
	 * base tab's view.
	 */
	private ImageView u1_base;
	/**
	 * Server path of the last uploaded avatar, written in ajaxImage's success handler.
	 */
	private String headFile;
	/**
	 * Set only when a crop result arrives; onResume reads it and clears it, so exactly one refresh
	 * is skipped.
	 */
	private boolean isHead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_user_message);
		userInfo = UserInfo.getUserInfo();
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		// Creates a uniquely named jpg up front so MApplication.outFile names a file before any
		// crop request; the prefix is "image_" plus getFileName's timestamp, and createTempFile
		// adds its own unique part. On IOException outFile keeps its earlier value.
		File file = FileTool.createFile("xingan", "image");
		try {
			MApplication.outFile = File.createTempFile("image_" + getFileName(), ".jpg", file).toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
			// The first onResume after onCreate always refreshes, since isHead starts false.
			if(isHead==false){
				refresh(); 
			}else{
				isHead=false;
			}
	}

	private void refresh() {
		// The member id is read from the launching intent on every refresh.
		memberId = this.getIntent().getStringExtra("memberId");
		JSONObject object = new JSONObject();
		try {
			object.put("memberId", memberId);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", object.toString());
			HttpUtil.postMap(0, "http://www.app-server.example/app/outface/memberDetail.do", params, new TypeToken<Result<RootMember>>() {
			}.getType(), new HttpCallBack<RootMember>() {

				@Override
				public void success(int tag, Result<RootMember> json) {
					// Views are touched only when the response has data and reports success;
					// otherwise the screen is left as it was.
					if (json.data != null && json.isSuccess()) {
						SuperMember sMember = json.data.member;

						Member member = sMember.member;
						targetList = sMember.targetList;
						// getView is null if the base tab has not built its view yet or the second
						// tab has replaced it; then only targetList is applied.
						View view = baseMessageFragment.getView();
						if (view != null) {
							TextView nick = (TextView) view.findViewById(R.id.u2);
							TextView memberId = (TextView) view.findViewById(R.id.u3);
							TextView age = (TextView) view.findViewById(R.id.u4);
							TextView sex = (TextView) view.findViewById(R.id.u5);
							TextView area = (TextView) view.findViewById(R.id.u6);
							TextView solgan = (TextView) view.findViewById(R.id.u8);
							u1_base = (ImageView) view.findViewById(R.id.u1_base);
							nick.setText(member.nick);
							memberId.setText(member.memberId);
							int _age = member.age;
							// An age of 0 shows as empty text, any other value as its number, e.g.
							// 25 shows "25".
							age.setText(_age == 0 ? "" : _age + "");
							solgan.setText(member.solgan);
							String urlHead = member.head;
							// The head URL is also stored in the shared UserInfo.
							UserInfo.getUserInfo().setHead(urlHead);
							ImageLoaderUtil.displayImageView(u1_base, urlHead + "%3F190",urlHead,R.drawable.user_head_default);
							// Sex 1 shows "男"; any other value, including 0, shows "女".
							if (member.sex == 1) {
								sex.setText("男");
							} else {
								sex.setText("女");
							}
							String area1 = sMember.areaName1;
							String area2 = sMember.areaName2;
							area.setText(area1 + "  " + area2);
							// Caches the member in the application-wide map under the key
							// "member".
							MApplication.member.put("member", member);
						}
					}
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		textUtil.id(R.id.headMiddle).text("个人信息");
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back);
		imageUtil.id(R.id.left1).visible().clicked(UserMessageActivity.this);
		tabs[0] = (TextView) findViewById(R.id.tab1);
		tabs[0].setOnClickListener(this);
		tabs[1] = (TextView) findViewById(R.id.tab2);
		tabs[1].setOnClickListener(this);
		// The first tab starts selected, matching fragment 0 shown below.
		tabs[0].setSelected(true);
		baseMessageFragment = new BaseMessageFragment();
		bodyMessageFragment2 = new BodyMessageFragment2();
		
		// Index order matches the tabs: 0 is the base tab, 1 the body tab.
		fragments = new Fragment[] { baseMessageFragment, bodyMessageFragment2 };
		setShowFragment(0);
	}

	@SuppressLint("NewApi")
	protected void setShowFragment(int currentIndex) {
		FragmentManager fm = getSupportFragmentManager();
		// FragmentTransaction开启一个事务
		FragmentTransaction transaction = fm.beginTransaction();
		// replace keeps one fragment in the container at a time, so switching tabs destroys the
		// other fragment's view.
		transaction.replace(R.id.fragment_tab, fragments[currentIndex]);
		transaction.commit();
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	// 修改基本信息
				case R.id.tab1:
					setShowFragment(0);
					// The selected tab's underline turns red and the other goes back to bg_lv3.
					imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.red));
					imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.bg_lv3));
				break;
			// 修改身体信息
			case R.id.tab2:
				setShowFragment(1);
				imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.red));
				imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.bg_lv3));
				break;
			case R.id.left1:
				this.finish();
				break;
			default:
				
			break;
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);// Fragment发起的(选择地区)交给它
		// May be null; only the to_NICK case uses it.
		View view = baseMessageFragment.getView();
		switch (requestCode) {
		// 处理照相传值
		case BaseMessageFragment.TO_CAMERA:
			try {
				Log.i("TAG", "-----------TO_CAMERA");
				File file = FileTool.createFile("xingan", "image");
				// A fresh outFile is created for each picture so the crop writes to a new file.
				MApplication.outFile = File.createTempFile("image_" + getFileName(), ".jpg", file).toString();
				// Builds a file URI from the path BaseMessageFragment stored in imgFile.
				Uri uri = Uri.parse("file://" + BaseMessageFragment.imgFile.toString());
				// The crop result returns to this method with request code to_CAIJIAN, its image
				// written to outFile.
				IntentTool.cutImage(act, uri, MApplication.outFile, BaseMessageFragment.to_CAIJIAN, 1, 1, 150, 150, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// 处理相册选图
		case BaseMessageFragment.to_XIANGCE:
			// A cancelled or empty gallery pick ends the flow here.
			if (resultCode != RESULT_OK || data == null) {
				break;
			}
			try {
				File file = FileTool.createFile("xingan", "image");
				Log.i("TAG", "data===" + data);
				MApplication.outFile = File.createTempFile("image_" + getFileName(), ".jpg", file).toString();
				// Resolves the picked gallery item to a local file path.
				File imgFile = new File(ImageTool.getLocalImageUrl(act, data));
				Uri uri = Uri.parse("file://" + imgFile.toString());
				IntentTool.cutImage(act, uri, MApplication.outFile, BaseMessageFragment.to_CAIJIAN, 1, 1, 150, 150, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// 裁剪完成，显示并上传头像
		case BaseMessageFragment.to_CAIJIAN:
			// Only a cancel stops here; any other result code counts as a finished crop.
			if (resultCode == RESULT_CANCELED) {
				break;
			}
			// Set before the display so the onResume that follows this result does not reload the
			// old head over the new preview.
			isHead=true;
			// Shows the cropped file at once, before the upload finishes.
			ImageLoader.getInstance().displayImage("file://" + MApplication.outFile, u1_base);
			try {
				// Sends fileType 1 and moduleType 1 with the current member id as the JSON "data"
				// part.
				ajaxImage(new File(MApplication.outFile), new JSONObject().put("fileType", 1).put("moduleType", 1)
						.put("memberId", userInfo.getMemberId()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case BaseMessageFragment.to_NICK:
			TextView nick = (TextView) view.findViewById(R.id.u2);
			nick.setText(data.getStringExtra("nick"));
			break;
		}
	}
	/**
	 * Posts a multipart request with the JSON in "data" and the image in "file"; putting the File
	 * throws FileNotFoundException if it does not exist.
	 */
	private void ajaxImage(File file, JSONObject json) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("data", json.toString());
		params.put("file", file);
		params.put("content-type" , "application/octet-stream");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://www.app-server.example/app/outface/uploadFile.do", params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject data =new JSONObject(new String(responseBody));
					Log.i("TAG", "ajaxImage:"+data.toString());
					// The result is compared as the string "200"; only then is the returned
					// filePath saved through manageMember.
					if(data.getString("result").equals("200")){
						JSONObject obj = new JSONObject();
						obj.put("memberId", userInfo.getMemberId());
						obj.put("head", data.getJSONObject("data").getString("filePath"));
						headFile=obj.getString("head");
						Log.i("TAG", "headFile:"+headFile);
						manageMember(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any failure only shows a toast; the local preview stays on screen.
				ToastTool.showLongMsg(act, "更换头像,请重新上传");
			}
		});
	}
	
	/**
	 * Posts memberId and the new head path to the server; the response is not used.
	 */
	private void manageMember(JSONObject obj) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0, "http://www.app-server.example/app/outface/manageMember.do", params, new TypeToken<Result<MemberRoot>>() {
		}.getType(), new HttpCallBack<MemberRoot>() {

			@Override
			public void success(int tag, Result<MemberRoot> json) {
			}
		});
	}

	private String getFileName() {

		// Formats the current time as yyyyMMdd_HHmmss, so files made in the same second share a
		// prefix and rely on createTempFile for distinct names.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

}
