/*
 * Shows a member's diary posts in a list that loads more when pulled up, and lets the user start a
 * new post from a camera shot or a gallery image. initData loads page 1 behind a loading dialog
 * and onRefresh fetches later pages; both post the same circlePager query and share cList,
 * pageIndex and pageCount. Posting runs as a chain of activity results: camera (16) then
 * CameraPreviewActivity (2), or gallery (17), then SendActivity (REFRESHIMG), after which the list
 * reloads from page 1. Delete notices arrive as EventBus PushEvents between registration in
 * onCreate and unregistration in onDestroy.
 */
package com.cn.lanritec.me;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.DiaryAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CirclePager;
import com.cn.lanritec.entity.PushEvent;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryActivity extends BaseActivity implements View.OnClickListener {
	
	private WindowManager.LayoutParams windowParams;
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	private PullToRefreshListView mListView;
	private DiaryAdapter listAdapter;
	private List<CircleInfo> cList = new ArrayList<CircleInfo>();
	private String memberId;
	/**
	 * Static, so it outlives a recreated activity within the same process. It is also written to
	 * the instance state so the camera's output path can be restored when only the bundle
	 * survives.
	 */
	private static File imgFile;
	private String courseImage;
	private int screenHeight;
	private Window window;
	/**
	 * Request code for SendActivity. An OK result under it triggers a full reload of the list.
	 */
	public static final int REFRESHIMG = 1;
	/**
	 * Set from every response. pageIndex is the last page requested and starts at 1, and both
	 * queries use PAGESIZE as the page size.
	 */
	private int pageCount;
	private final int PAGESIZE = 10;
	private int pageIndex = 1;
	private String memberIdValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary);
		if (savedInstanceState != null && imgFile == null) {
			String savedPath = savedInstanceState.getString("imgFile");
			if (savedPath != null) {
				imgFile = new File(savedPath);
			}
		}
		EventBus.getDefault().register(this);
		memberIdValue = getIntent().getStringExtra("memberId");
		screenHeight = new ScreenInfo(act).getHeight();
		// Kept so the photo popup can dim the activity while it shows and undo the dim on dismiss.
		window = act.getWindow();
		windowParams = window.getAttributes();
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imgFile != null) {
			outState.putString("imgFile", imgFile.getPath());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (listAdapter != null) {
			listAdapter.destroyImage();
		}
	}
	/**
	 * Messages are "_"-separated: "delete_42" splits into ["delete", "42"] and calls
	 * deleteLog(42). Any other prefix is ignored.
	 */
	public void onEvent(PushEvent event) {
		String[] msg = event.getMsg().split("_");
		if ("delete".equals(msg[0])) {
			if (listAdapter != null) {
				listAdapter.deleteLog(Integer.parseInt(msg[1]));
			}
		}
	}
	private void initView() {
		textUtil.id(R.id.headMiddle).text("日志");
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);
		imageUtil.id(R.id.right1).background(R.drawable.camera_icon).visible()
		.clicked(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listView_diary);
		
		listAdapter = new DiaryAdapter(act, cList);
		mListView.setAdapter(listAdapter);
		initData(pageIndex);
		// Only pulling up at the end loads more; there is no pull-down refresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex is advanced before the check. With pageCount 3 and pageIndex 3 it
				// becomes 4, which exceeds 3, so no request is sent, the indicator is ended, and
				// the "no more" toast shows while isMore is set.
				pageIndex++;
				Log.i("TAG", "pageIndex=" + pageIndex + ",pageCount="
						+ pageCount);
				if (pageIndex <= pageCount) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("memberId", memberIdValue);
						obj.put("type", "1");
						obj.put("pageIndex", pageIndex);
						obj.put("pageSize", PAGESIZE);

						HttpUtil.postTaskJson(
								4,
								"http://www.fitapp.example/fitapp/restful/news/circlePager",
								obj,
								new TypeToken<TaskResult<CirclePager>>() {
								}.getType(),
								new TaskHttpCallBack<CirclePager>() {
									@Override
									public void success(int tag,
											TaskResult<CirclePager> json) {
										// Each page updates pageCount and is appended to cList
										// followed by a notify, with no new adapter.
										CirclePager cPager = json.body;
										pageCount = cPager.pageCount;
										int dataCount = cPager.dataCount;
										if (dataCount > 0) {
											textUtil.id(R.id.tv).gone();
											mListView.setVisibility(View.VISIBLE);
											cList.addAll(cPager.datas);
										} else {
											mListView.setVisibility(View.GONE);
											textUtil.id(R.id.tv).visible();
										}
										listAdapter.notifyDataSetChanged();
										new FinishRefresh().execute();
									}

									@Override
									public void error(int tag, String desc) {
										// A failed page rolls pageIndex back, so the next pull
										// asks for the same page again.
										pageIndex--;
										new FinishRefresh().execute();
									}
								});
					} catch (JSONException e1) {
						// Each branch of the pull handler ends with FinishRefresh, so the pull
						// indicator is released on success, error, JSON failure and past the last
						// page.
						new FinishRefresh().execute();
						e1.printStackTrace();
					}
				} else {
					new FinishRefresh().execute();
					if (isMore) {
						isMore = false;
						ToastTool.showShortMsg(act, "没有更多了");
					}
				}
			}
		});
	}

	/**
	 * The parameter shadows the field, and callers pass the field. The loading dialog spans the
	 * start and end callbacks.
	 */
	private void initData(int pageIndex) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("memberId", memberIdValue);
			obj.put("type", "1");
			obj.put("pageIndex", pageIndex);
			obj.put("pageSize", PAGESIZE);

			HttpUtil.postTaskJson(
					4,
					"http://www.fitapp.example/fitapp/restful/news/circlePager",
					obj, new TypeToken<TaskResult<CirclePager>>() {
					}.getType(), new TaskHttpCallBack<CirclePager>() {
						@Override
						public void start(int tag) {
							DialogView.creatLoadingDialog(act, "loading",
									R.drawable.logo);
						}

						@Override
						public void success(int tag,
								TaskResult<CirclePager> json) {
							CirclePager cPager = json.body;
							pageCount = cPager.pageCount;
							int dataCount = cPager.dataCount;
							if (dataCount > 0) {
								textUtil.id(R.id.tv).gone();
								mListView.setVisibility(View.VISIBLE);
								cList.addAll(cPager.datas);
								// On a non-empty first page the adapter is recreated over cList.
								// An empty page hides the list and shows the empty label, and
								// pageCount is still stored.
								listAdapter = new DiaryAdapter(act, cList);
								mListView.setAdapter(listAdapter);
								listAdapter.notifyDataSetChanged();
								new FinishRefresh().execute();
							} else {
								mListView.setVisibility(View.GONE);
								textUtil.id(R.id.tv).visible();
							}
						}

						@Override
						public void end(int tag) {
							DialogView.dismiss();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// Ends the pull-to-refresh state once control is back on the UI thread.
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.right1:
			popPhoto(v);
			break;
		}
	}

	private void popPhoto(View v) {

		// A new popup is built on every click, full width with wrap-content height. The background
		// drawable plus outside-touchable lets a tap outside dismiss it.
		final View pop_photo_view = LayoutInflater.from(act).inflate(R.layout.pop_photo, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);
		final PopupWindow popPhoto = new PopupWindow(pop_photo_view);
		popPhoto.setHeight(lp.height);
		popPhoto.setWidth(lp.width);
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setOutsideTouchable(true);
		popPhoto.setFocusable(true);
		popPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.5 dim applied when the popup is shown. Each of the three buttons
				// dismisses first, so the dim is lifted on any choice.
				windowParams.alpha = 1.0f;
				window.setAttributes(windowParams);
			}
		});

		if (popPhoto.isShowing()) {
			popPhoto.dismiss();
		} else {
			windowParams.alpha = 0.5f;
			window.setAttributes(windowParams);
			// The popup is placed with a y offset of the screen height minus the popup's set
			// height value.
			popPhoto.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0,
					screenHeight - popPhoto.getHeight());
		}
		pop_photo_view.findViewById(R.id.paizhao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popPhoto.dismiss();
						// The photo goes into the directory from FileTool. createTempFile adds a
						// unique part between "image_<timestamp>" and ".png", so two shots in the
						// same second still differ, and imgFile keeps the path for
						// onActivityResult.
						File file = FileTool.createFile("xingan", "image");
						try {
							imgFile = File.createTempFile("image_"
									+ getFileName(), ".png", file);
							IntentTool.camera(act, imgFile.toString(), "",
									1, 16);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				});
		pop_photo_view.findViewById(R.id.xiangce).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popPhoto.dismiss();
						IntentTool.localImage(act, 17);
					}
				});
		pop_photo_view.findViewById(R.id.quite).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popPhoto.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed step returns early, so the chain stops and the list is not
		// reloaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		Intent intent = new Intent(act, SendActivity.class);
		switch (requestCode) {
		case 16:
			Log.i("TAG", "TO_CAMERA=" + imgFile);

			// The camera wrote to imgFile. That path goes to CameraPreviewActivity under request
			// 2, which returns the chosen path as "imgPath".
			Intent intet = new Intent(act, CameraPreviewActivity.class);
			intet.putExtra("imgPath", imgFile.toString());
			startActivityForResult(intet, 2);

			break;
		case 2:
			String path = data.getStringExtra("imgPath");
			Log.i("TAG", "onActivityResult_imgFile=" + path);
			// The previewed photo and the gallery pick (case 17, path read by ImageTool from the
			// result intent) both reach SendActivity with type 16 and are awaited under
			// REFRESHIMG.
			intent.putExtra("type", 16);
			intent.putExtra("img", path);
			startActivityForResult(intent, REFRESHIMG);
			break;
		case 17:
			intent.putExtra("type", 16);
			intent.putExtra("img",new File(ImageTool.getLocalImageUrl(act, data)).toString());
			startActivityForResult(intent, REFRESHIMG);
			break;
		case REFRESHIMG:
			Log.i("TAG", "REFRESHIMG....");
			// Resetting to page 1 and clearing before the reload shows the new post at the top
			// without duplicating earlier pages.
			pageIndex = 1;
			cList.clear();
			initData(pageIndex);
			break;
		}
	}

	/**
	 * Local time down to the second in the pattern yyyyMMdd_HHmmss, used as part of the photo file
	 * name.
	 */
	private String getFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}
}
