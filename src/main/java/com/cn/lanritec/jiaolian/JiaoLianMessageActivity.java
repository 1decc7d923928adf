/*
 * Hosts JiaoLianBaseMessageFragment and fills its views with the profile of the member id from the
 * intent, reloading on every resume. It also completes the avatar flow. An album pick is sent to a
 * crop that writes into a fresh temp file held in MApplication.outFile. A finished crop (request
 * 16 or to_CAIJIAN) is previewed, uploaded by ajaxImage, and then saved as the coach's head
 * through a second request. isHead skips the one refresh that follows that flow, so the server's
 * old avatar does not overwrite the local preview. Region results (request 2) are passed on to the
 * fragment.
 */
package com.cn.lanritec.jiaolian;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.cn.lanritec.entity.MemberProjectPO;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMember;
import com.cn.lanritec.entity.SuperMember;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练资料:承载JiaoLianBaseMessageFragment,加载并显示extra memberId的资料;
 * 查看自己时处理换头像(拍照16/相册1001/裁剪1002)和选择地区(2)的返回
 */
public class JiaoLianMessageActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Static, so every instance of this activity shares one value, and opening another profile
	 * overwrites it.
	 */
	public static String memberId;
	private JiaoLianBaseMessageFragment baseMessageFragment;
	private boolean isHead;// 刚换过头像时不刷新,以免盖掉本地图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaolian_message);
		memberId = getIntent().getStringExtra("memberId");
		new TextViewUtil(act).id(R.id.headMiddle).text("个人信息");
		new ImageViewUtil(act).id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		// outFile is prepared here before any photo or crop result arrives. It is null if the file
		// could not be created.
		MApplication.outFile = newImageFile();
		baseMessageFragment = new JiaoLianBaseMessageFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_tab, baseMessageFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is used once: the resume right after an avatar result skips the reload and
		// clears the flag, and later resumes reload as usual.
		if (!isHead) {
			refresh();
		} else {
			isHead = false;
		}
	}

	private void refresh() {
		JSONObject object = new JSONObject();
		try {
			object.put("memberId", memberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", object.toString());
		HttpUtil.postMap(0, "http://www.coach-service.example/app/outface/memberDetail.do", params, new TypeToken<Result<RootMember>>() {
		}.getType(), new HttpCallBack<RootMember>() {
			@Override
			public void success(int tag, Result<RootMember> json) {
				View view = baseMessageFragment.getView();
				// Responses that failed, carry no data, or arrive after the fragment's view is
				// gone are ignored.
				if (json.data == null || !json.isSuccess() || view == null) {
					return;
				}
				// Missing values show as blanks: age 0 shows empty, sex 1 and 2 map to the two
				// labels and any other value shows empty, and the second area name is appended
				// after two spaces only when it is non-null.
				SuperMember sMember = json.data.member;
				Member member = sMember.member;
				((TextView) view.findViewById(R.id.u2)).setText(member.nick);
				((TextView) view.findViewById(R.id.u3)).setText(member.memberId);
				((TextView) view.findViewById(R.id.u4)).setText(member.age == 0 ? "" : member.age + "");
				((TextView) view.findViewById(R.id.u5)).setText(member.sex == 1 ? "男" : member.sex == 2 ? "女" : "");
				((TextView) view.findViewById(R.id.u6)).setText((sMember.areaName1 == null ? "" : sMember.areaName1)
						+ (sMember.areaName2 == null ? "" : "  " + sMember.areaName2));
				String projects = "";
				if (sMember.projectsList != null) {
					for (MemberProjectPO project : sMember.projectsList) {
						// Project names are joined with single spaces. For example, names A, B, C
						// give "A B C", with no leading space because the first name is added to
						// an empty string.
						projects += (projects.equals("") ? "" : " ") + project.projectName;
					}
				}
				((TextView) view.findViewById(R.id.u7)).setText(projects);
				((TextView) view.findViewById(R.id.u8)).setText(member.solgan);
				ImageLoaderUtil.displayImageView((ImageView) view.findViewById(R.id.u1_base), member.head + "%3F190", member.head,
						R.drawable.user_head_default);
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 昵称/签名由Fragment自己发起,交给FragmentActivity转发
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result stops here, including a cancelled crop, so outFile and isHead stay
		// unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 16:// 拍照并已裁剪到MApplication.outFile
		case JiaoLianBaseMessageFragment.to_CAIJIAN:// 相册图片裁剪完成
			// Without an output file there is nothing to preview or upload.
			if (MApplication.outFile == null) {
				break;
			}
			// Set before the upload so that the onResume following this result does not reload the
			// profile over the local preview.
			isHead = true;
			// The preview comes from the local file straight away. The server copy becomes the
			// stored head only after both the upload and the profile save succeed.
			ImageLoader.getInstance().displayImage("file://" + MApplication.outFile,
					(ImageView) baseMessageFragment.getView().findViewById(R.id.u1_base));
			try {
				// The FileNotFoundException comes from RequestParams.put in ajaxImage when the
				// file is missing; the upload is then skipped without any message.
				ajaxImage(new File(MApplication.outFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case JiaoLianBaseMessageFragment.to_XIANGCE:
			if (data != null) {
				// Each album pick gets a new temp file so the crop writes to a fresh path. The
				// crop's result returns as to_CAIJIAN and is handled by the branch above.
				MApplication.outFile = newImageFile();
				Uri uri = Uri.parse("file://" + ImageTool.getLocalImageUrl(act, data));
				IntentTool.cutImage(act, uri, MApplication.outFile, JiaoLianBaseMessageFragment.to_CAIJIAN, 1, 1, 150, 150, false, false);
			}
			break;
		case 2:// 选择地区,结果码3001
			// The region choice is handled by the fragment, which receives the same request code,
			// result code and data.
			baseMessageFragment.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private String newImageFile() {
		try {
			// The file is created in the directory from FileTool.createFile, named "image_" plus a
			// date-based part and a random suffix that createTempFile adds, ending in ".jpg". On
			// IOException the method returns null, which callers treat as no file.
			return File.createTempFile("image_" + FileTool.getDateFileName(), ".jpg", FileTool.createFile("xingan", "image")).toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 上传头像,成功后保存到教练资料
	private void ajaxImage(File file) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		// The upload and the save below use the logged-in member's id from UserInfo, not the
		// static memberId of the profile being viewed.
		params.put("data", "{\"fileType\":1,\"moduleType\":1,\"memberId\":\"" + UserInfo.getUserInfo().getMemberId() + "\"}");
		params.put("file", file);
		new AsyncHttpClient().post("http://www.coach-service.example/app/outface/uploadFile.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject data = new JSONObject(new String(responseBody));
					// Only result "200" continues; any other result code is ignored without a
					// message, while transport failures go to onFailure.
					if (data.getString("result").equals("200")) {
						final String head = data.getJSONObject("data").getString("filePath");
						JSONObject obj = new JSONObject();
						obj.put("coachId", UserInfo.getUserInfo().getMemberId());
						// baseInfo is a nested object holding only the new head path, so that is
						// the only coach field sent.
						obj.put("baseInfo", new JSONObject().put("head", head));
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("data", obj.toString());
						HttpUtil.postMap(1, "http://www.coach-service.example/app/outface/manageCoach.do", params,
								new TypeToken<Result<JSONObject>>() {
								}.getType(), new HttpCallBack<JSONObject>() {
									@Override
									public void success(int tag, Result<JSONObject> json) {
										if (json.isSuccess()) {
											// The local user's head is changed only after the
											// profile save succeeds.
											UserInfo.getUserInfo().setHead(head);
										}
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastTool.showLongMsg(act, "头像上传失败,请重新上传");
			}
		});
	}
}
