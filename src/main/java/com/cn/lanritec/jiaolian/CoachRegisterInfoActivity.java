/*
 * Collects a coach's registration details (nickname, sex, avatar photo and up to three coaching
 * projects) and submits them. On create it fetches the project list and renders each project as a
 * tappable tag; taps toggle membership in map, keyed by project id. The avatar comes from the
 * camera or gallery through a popup, passes through a crop step in onActivityResult, is shown and
 * uploaded at once, and the path the server returns is kept in imgFileString. Commit checks the
 * fields, requires that uploaded path, then posts memberId, base info and the selected project ids
 * and opens MainActivity on success.
 */
package com.cn.lanritec.jiaolian;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.zalrefen.flowlayout.FlowLayout;
import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.entity.CoachProjectEntity;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootCoachProject;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.DensityUtil;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachRegisterInfoActivity extends BaseActivity implements OnClickListener{

	private ImageView coath_photo;
	private TextView sex,commit;
	private Dialog dialog;
	/**拍照或者本地选取照片的file**/
	public static File imgFile;
	private TextViewUtil textUtil;

	private FlowLayout flow_key;
	private Bitmap coathBP;

	private WindowManager.LayoutParams p_lp;
	private Window window;
	private int screenHeight;

	/**
	 * Read from the launching intent in onCreate and used only at commit, as coachId.
	 */
	private static String memberId;//用户id

	/**
	 * Server path of the uploaded avatar, set only when the upload reply has result "200"; commit
	 * is refused while it is null or empty.
	 */
	private String imgFileString;

	private List<CoachProjectEntity> coachProjectList = new ArrayList<>();

	public static final int GET_COACH_PROJECT = 0;
	public static final int COMMIT_COACH_INFO = 1;

	/**
	 * Selected projects keyed by projectId, valued by their tag view so a later tap can restyle
	 * that view; choiceType caps it at 3 and its keys become the coachProject array.
	 */
	HashMap<String, TextView> map = new HashMap<>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_info);
		textUtil = new TextViewUtil(act);

		// Prepares a fresh temp jpg path in MApplication.outFile; if creation throws, outFile
		// keeps whatever value it already had.
		File f = FileTool.createFile("xingan", "image");
		try {
			MApplication.outFile = File.createTempFile("image_" + FileTool.getDateFileName(), ".jpg", f).toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		initLayout();
		initListener();
		initData();

		memberId = getIntent().getStringExtra("memberId");



	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (coathBP != null && !coathBP.isRecycled()){
			coathBP.recycle();
			coathBP = null;

		}
	}

	/**
	 * Posts an empty parameter map, so the project request carries no filters.
	 */
	private void initData() {
		Map<String,Object> params = new HashMap<>();

		HttpUtil.postMap(GET_COACH_PROJECT, "http://www.coach-service.example/app/outface/findCoachProject.do", params, new TypeToken<Result<RootCoachProject>>(){}.getType(), new HttpCallBack<RootCoachProject>() {
			@Override
			public void success(int tag, Result<RootCoachProject> json) {
				// On an unsuccessful reply nothing is added, the flow layout stays empty and no
				// project can be chosen.
				if (json.isSuccess()){
					coachProjectList.addAll(json.data.coachProject);

					// One LayoutParams instance is shared by every tag: 5dp left and right, 10dp
					// top, 0 bottom.
					FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(DensityUtil.dip2px(act, 5), DensityUtil.dip2px(act, 10), DensityUtil.dip2px(act, 5), 0);

					for (int i=0; i<coachProjectList.size(); i++){
						final TextView textView = (TextView) LayoutInflater.from(act).inflate(R.layout.item_coach_register_info_type, null);
						textView.setText(coachProjectList.get(i).projectName);
						textView.setPadding(20, 20, 20, 20);
						// index and textView are final captures so each listener passes its own
						// entity and the very view it is attached to.
						final int index = i;
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								choiceType(coachProjectList.get(index), textView);
							}
						});
						flow_key.addView(textView, params);
					}

				}
			}
		});
	}

	private void initLayout() {
		coath_photo = (ImageView) findViewById(R.id.coach_photo);
		sex = (TextView) findViewById(R.id.coach_info_sex);
		flow_key = (FlowLayout) findViewById(R.id.flow_key);

		commit = (TextView) findViewById(R.id.coath_commit);

		new ImageViewUtil(act).id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		new TextViewUtil(act).id(R.id.headMiddle).backgroup(R.drawable.coach_logo_icon);

		// Screen height and window attributes are cached here for placing and dimming the photo
		// popup.
		screenHeight = new ScreenInfo(act).getHeight();
		window = act.getWindow();
		p_lp = window.getAttributes();
	}

	private void initListener() {
		coath_photo.setOnClickListener(this);
		sex.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	/**
	 * 选择健身教练项目
	 * @param entity
	 * @param temporaryView
	 */
	@SuppressWarnings("static-access")
	private void choiceType(CoachProjectEntity entity, TextView temporaryView) {
		// Toggles a project. Below 3 selections a tap on a selected tag greys it and removes it,
		// otherwise adds and highlights it white on dark blue. At 3 only removal works. Example:
		// with A, B, C selected, tapping D shows the toast; tapping B drops to 2, and then D is
		// accepted.
		if (map == null){
			map = new HashMap<>();
		}
		if (map.size() < 3){
			if (map.containsKey(entity.projectId)){
				map.get(entity.projectId).setTextColor(getResources().getColor(R.color.font_dark_grey));
				map.get(entity.projectId).setBackgroundResource(R.drawable.shape_rectangle);
				map.remove(entity.projectId);
			}else {
				map.put(entity.projectId, temporaryView);
				map.get(entity.projectId).setTextColor(getResources().getColor(R.color.white));
				map.get(entity.projectId).setBackgroundResource(R.color.dark_blue);
			}

		}else {
			if (map.containsKey(entity.projectId)){
				map.get(entity.projectId).setTextColor(getResources().getColor(R.color.font_dark_grey));
				map.get(entity.projectId).setBackgroundResource(R.drawable.shape_rectangle);
				map.remove(entity.projectId);
			}else {
				ToastTool.showLongMsg(act, "最多选择3个");
			}

		}


	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop returns here, leaving the current photo and upload
		// path untouched.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			// 拍照返回
			case 16:
				try {
					// Each crop gets a fresh output file in MApplication.outFile; request code 18
					// is passed so the crop result lands in case 18.
					File f = FileTool.createFile("xingan", "image");
					MApplication.outFile = File.createTempFile("image_" + FileTool.getDateFileName(), ".jpg", f).toString();
					// The camera wrote to imgFile, which the popup's camera button created just
					// before launching it.
					Uri uri = Uri.parse("file://" + imgFile.toString());
					IntentTool.cutImage(act, uri, MApplication.outFile, 18, 1, 1, 150, 150, false, false);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			// 相册选取返回
			case 17:
				try {
					File f = FileTool.createFile("xingan", "image");
					MApplication.outFile = File.createTempFile("image_" + FileTool.getDateFileName(), ".jpg", f).toString();
					// The gallery choice is resolved to a local path and replaces imgFile, so the
					// avatar check at commit sees a file.
					imgFile = new File(ImageTool.getLocalImageUrl(act, data));
					Uri uri = Uri.parse("file://" + imgFile.toString());
					IntentTool.cutImage(act, uri, MApplication.outFile, 18, 1, 1, 150, 150, false, false);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			// 裁剪返回
			case 18:
				try {
					// The cropped image is displayed and uploaded straight away; until the upload
					// reply arrives imgFileString may still be unset, and a commit in that window
					// stops at the upload toast.
					coathBP = BitmapFactory.decodeFile(MApplication.outFile);
					coath_photo.setImageBitmap(coathBP);
					ajaxImage(new File(MApplication.outFile), new JSONObject().put("fileType", 1).put("moduleType", 1).put("memberId", "0"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Reads imgFile directly, shows a cropped version via ImageTool.ImageCrop, and uploads
			// the file at imgFile itself rather than the displayed crop.
			case 19:
				Bitmap bitMap = ImageTool.readImage(imgFile.toString());
				coath_photo.setImageBitmap(ImageTool.ImageCrop(bitMap));
				try {
					ajaxImage(new File(imgFile.toString()), new JSONObject().put("fileType", 1).put("moduleType", 1).put("memberId", "0"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Multipart post of the image with the metadata JSON as a string field; the
	 * FileNotFoundException from adding the file is thrown to the caller, which catches it.
	 */
	private void ajaxImage(File file, JSONObject dataJson) throws FileNotFoundException {
		RequestParams params = new RequestParams();

		params.put("data", dataJson.toString());
		params.put("file", file);
		params.put("content-type", "application/octet-stream");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://www.coach-service.example/app/outface/uploadFile.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject jsonObject = new JSONObject(new String(arg2));
					// Any other result code leaves imgFileString as it was, so an earlier
					// successful upload path remains in use.
					if (jsonObject.getString("result").equals("200")) {
						imgFileString = jsonObject.getJSONObject("data").getString("filePath");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A failed upload only shows a toast; imgFileString is not cleared.
				ToastTool.showLongMsg(CoachRegisterInfoActivity.this.act, "更换头像,请重新上传");
			}
		});
	}

	private void popPhoto(View v) {
		View pop_photo_view = LayoutInflater.from(act).inflate(R.layout.pop_photo, null);
		// lp only supplies the size constants: full width and wrap-content height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);
		final PopupWindow popPhoto = new PopupWindow(pop_photo_view);
		popPhoto.setHeight(lp.height);
		popPhoto.setWidth(lp.width);

		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setOutsideTouchable(true);
		popPhoto.setFocusable(true);

		// Restores full window alpha however the popup closes: a button, an outside tap or back.
		popPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				p_lp.alpha = 1.0f;
				window.setAttributes(p_lp);
			}
		});

		if (popPhoto.isShowing()) {
			popPhoto.dismiss();
		} else {
			// Dims the activity to half alpha while the popup is up, placing it at x 0 with y
			// derived from the cached screen height minus the popup's stored height.
			p_lp.alpha = 0.5f;
			window.setAttributes(p_lp);
			popPhoto.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, screenHeight - popPhoto.getHeight());
		}

		pop_photo_view.findViewById(R.id.paizhao).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				File f = FileTool.createFile("xingan", "image");
				try {
					// A new temp file is made for each shot and stored in imgFile, the path the
					// camera writes to and case 16 then crops.
					imgFile = File.createTempFile("image_" + FileTool.getDateFileName(), ".jpg", f);
					IntentTool.camera(act, imgFile.toString(), MApplication.outFile, 0, 16);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		pop_photo_view.findViewById(R.id.xiangce).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				// Request code 17 routes the gallery result to the album case.
				IntentTool.localImage(act, 17);
			}
		});
		pop_photo_view.findViewById(R.id.quite).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
			}
		});
	}

	/**
	 * Serves both the activity's views and the sex dialog's buttons, since the dialog buttons are
	 * given this listener too.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coach_photo:
				popPhoto(v);
				break;
			case R.id.coach_info_sex:
				View view_sex = LayoutInflater.from(act).inflate(R.layout.dialog_sex, null);
				// The dialog is kept in a field so the tv_nan and tv_nv cases can dismiss it after
				// setting the sex text.
				dialog = DialogView.creatDialog(act, view_sex);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				dialog.findViewById(R.id.tv_nan).setOnClickListener(this);
				dialog.findViewById(R.id.tv_nv).setOnClickListener(this);
				dialog.findViewById(R.id.tv_nan).setOnClickListener(this);
				dialog.findViewById(R.id.tv_nv).setOnClickListener(this);
				break;
			case R.id.coath_commit:
				// Checks run in order (nickname, sex, avatar file, upload path); the first failure
				// shows a toast and breaks without sending anything.
				String nickname = textUtil.id(R.id.coach_info_nickname).getTextView().getText().toString();
				if (nickname == null || nickname.equals("")){
					ToastTool.showLongMsg(this, "昵称不能为空");
					break;
				}

				String coachSex = textUtil.id(R.id.coach_info_sex).getTextView().getText().toString();
				if (coachSex == null || coachSex.equals("")){
					ToastTool.showLongMsg(this, "性别不能为空");
					break;
				}

				if (imgFile == null || imgFile.equals("")){
					ToastTool.showLongMsg(this, "头像不能为空");
					break;
				}

				if (imgFileString == null || imgFileString.equals("")){
					ToastTool.showLongMsg(this, "头像上传不成功");
					break;
				}

				Map<String, Object> commitCoachInfoP = new HashMap<>();

				JSONObject oneJsonObject = new JSONObject();
				JSONObject twoEdJsonObject = new JSONObject();
				JSONArray threeEdJSONArray = new JSONArray();

				try {
					oneJsonObject.put("coachId", memberId);
					twoEdJsonObject.put("nick", nickname);
					// "男" maps to 1 and any other text, in practice "女", maps to 2.
					twoEdJsonObject.put("sex", coachSex.equals("男") ? 1 : 2);
					twoEdJsonObject.put("isPro", 1);
					twoEdJsonObject.put("head", imgFileString.toString());
					oneJsonObject.put("baseInfo", twoEdJsonObject);

					// One {"projectId": key} object per selected project, in HashMap iteration
					// order; with nothing selected the array is empty, since choosing a project is
					// not required.
					Set<String> keyset = map.keySet();
					Iterator<String> it = keyset.iterator();
					while (it.hasNext()) {
						String key = it.next();
						JSONObject threeEdJsonObject = new JSONObject();
						threeEdJsonObject.put("projectId", key);
						threeEdJSONArray.put(threeEdJsonObject);
					}

					oneJsonObject.put("coachProject", threeEdJSONArray);

					// The whole payload is sent as a single "data" string field.
					commitCoachInfoP.put("data", oneJsonObject.toString());

					Log.d("CoachRegisterInfo", "commit info:"+oneJsonObject.toString());


					HttpUtil.postMap(COMMIT_COACH_INFO, "http://www.coach-service.example/app/outface/manageCoach.do", commitCoachInfoP, new TypeToken<Result<JSONObject>>(){}.getType(), new HttpCallBack<JSONObject>() {
						@Override
						public void success(int tag, Result<JSONObject> json) {
							// On success MainActivity is opened and this screen finished so back
							// does not return to it; an unsuccessful reply shows nothing here.
							if (json.isSuccess()){
								Intent intentMain = new Intent(act, MainActivity.class);
								startActivity(intentMain);
								finish();
							}
						}
					});


				} catch (JSONException e) {
					e.printStackTrace();
				}


				break;
			case R.id.left1:
				finish();
				break;

			case R.id.tv_nan:
				// Sets the sex text that the commit check later reads and maps to 1 or 2.
				textUtil.id(R.id.coach_info_sex).text("男");
				dialog.dismiss();
				break;

			case R.id.tv_nv:
				textUtil.id(R.id.coach_info_sex).text("女");
				dialog.dismiss();
				break;
		}

	}

}
