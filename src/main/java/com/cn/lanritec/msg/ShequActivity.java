/*
 * Shows a paged feed of circle posts in a pull-to-refresh list and lets the user start a new post
 * from a camera shot or a gallery image. initData loads page 1 on open and on retry. Pulling down
 * re-fetches page 1, and pulling up appends the next page. All three share pageIndex, pageCount
 * and cList, the list handed to the adapter. A chain of activity results (camera or gallery, then
 * preview, then SendActivity) ends by clearing cList and reloading the feed, while EventBus push
 * events update comment counts in place.
 */
package com.cn.lanritec.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ShequAttentionAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CirclePager;
import com.cn.lanritec.entity.PushEvent;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.me.CameraPreviewActivity;
import com.cn.lanritec.me.SendActivity;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.network.SKTaskHttpCallback.AbsTaskHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

@SuppressLint("NewApi")
public class ShequActivity extends BaseActivity implements OnClickListener {
	/**
	 * Its mode is set to BOTH, so both the pull-down and the pull-up callbacks fire.
	 */
	private PullToRefreshListView mListView;
	private ShequAttentionAdapter listAdapter;
	private final int PAGESIZE = 10;
	/**
	 * One-based number of the last page merged into cList. A pull-up raises it before requesting,
	 * and a failed request lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * Total page count as reported by the server on a page-1 load. A pull-up only requests a page
	 * while pageIndex is at most this value.
	 */
	private int pageCount;
	/**
	 * The same instance is given to the adapter, so every load changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<CircleInfo> cList=new ArrayList<CircleInfo>();
	/**
	 * Window attributes captured once in onCreate and reused to dim the screen to alpha 0.5 while
	 * the photo popup is open, then restore it to 1 on dismiss.
	 */
	private WindowManager.LayoutParams p_lp;
	private int screenHeight;
	private Window window;

	/**
	 * Static so the camera output path is still set when the camera result arrives in
	 * onActivityResult under request code 16.
	 */
	private static File imgFile;
	/**
	 * Request code for SendActivity; a successful result clears the feed and reloads page 1.
	 */
	public static final int REFRESHIMG = 0x01;
	private LinearLayout reset_ll;
	private TextViewUtil textUtil;
	private String memberId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shequ);
		// memberId and textUtil must be set before initView, because initView builds requests with
		// memberId and binds views through textUtil.
		memberId = UserInfo.getUserInfo().getMemberId();
		textUtil = new TextViewUtil(act);
		// Registers for PushEvent delivery to onEvent; onDestroy unregisters so the bus drops its
		// reference to this activity.
		EventBus.getDefault().register(this);
		screenHeight = new ScreenInfo(act).getHeight();
		window = act.getWindow();
		p_lp = window.getAttributes();
		Log.i("TAG", "=============onCreate");
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Splits the message on "-". For "pinlun-3-5", the adapter gets pinluncount(3, 5). A message
	 * starting with "pinlun" needs two more parts that parse as integers, or parseInt or the array
	 * index throws.
	 */
	public void onEvent(PushEvent event) {
		String msg = event.getMsg();
		Log.i("TAG", "pinlun===" + msg);
		String[] msgs = msg.split("-");
		if (("pinlun").equals(msgs[0])) {
			listAdapter.pinluncount(Integer.parseInt(msgs[1]), Integer.parseInt(msgs[2]));
		}
	}

	private void initView() {
		reset_ll = (LinearLayout) findViewById(R.id.reset_ll);
		findViewById(R.id.reset_load).setOnClickListener(this);
		textUtil.id(R.id.shequ_nodata).clicked(this);
		findViewById(R.id.headLeft).setOnClickListener(this);
		findViewById(R.id.headRight).setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		listAdapter = new ShequAttentionAdapter(act, cList);
		listAdapter.setiAdapterOnClickListener(new ShequAttentionAdapter.IAdapterOnClickListener() {

			@Override
			public void mguangzhu() {

			}

			@Override
			public void guangzhu() {
				mListView.refreshDrawableState();
			}
		});
		mListView.setAdapter(listAdapter);
		// The first load is sent before the refresh listener is attached. Its success handler also
		// posts a FinishRefresh.
		initData();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(//下拉刷新
					final PullToRefreshBase<ListView> refreshView) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("memberId", memberId);
					jsonObject.put("type", "0");
					jsonObject.put("pageIndex", 1);
					jsonObject.put("pageSize", PAGESIZE);
					HttpUtil.postTaskJson(4, "http://www.app.example/restful/news/circlePager", jsonObject, new TypeToken<TaskResult<CirclePager>>() {
					}.getType(), new SKTaskHttpCallback.Build<CirclePager>(act).callback(new AbsTaskHttpCallBack<CirclePager>() {
						@Override
						public void error(int tag, String desc) {
							new FinishRefresh().execute();
						}

						@Override
						public void success(int tag, TaskResult<CirclePager> json) {
							CirclePager cPager = json.body;
							// pageCount is updated on every page-1 reply, even when the list below
							// is not replaced.
							pageCount = cPager.pageCount;
							List<CircleInfo> list = cPager.datas;
							// The current items are replaced only when the reply has items and
							// either nothing is shown yet or DateTool.disDate returns true for the
							// shown and fetched first createTime. Otherwise the shown items and
							// pageIndex stay as they are.
							if (list != null && !list.isEmpty()
									&& (cList.isEmpty() || DateTool.disDate(cList.get(0).createTime, list.get(0).createTime))) {
								cList.clear();
								pageIndex = 1;
								cList.addAll(list);
							}
							if (cList.size() > 0) {
								listAdapter.notifyDataSetChanged();
							} else {
								textUtil.id(R.id.shequ_ll_nodata).visible();
							}
							listAdapter.notifyDataSetChanged();
							new FinishRefresh().execute();
						}
					}).build());
				} catch (JSONException e) {
					new FinishRefresh().execute();
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(	//上拉加载更多
					final PullToRefreshBase<ListView> refreshView) {
				// With pageCount 3 and pageIndex 3, this becomes 4, so no request is sent and the
				// "no more" branch runs.
				pageIndex += 1;
				if (pageIndex <= pageCount) {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("memberId", memberId);
						jsonObject.put("type", "0");
						jsonObject.put("pageIndex", pageIndex);
						jsonObject.put("pageSize", PAGESIZE);
						HttpUtil.postTaskJson(4, "http://www.app.example/restful/news/circlePager", jsonObject, new TypeToken<TaskResult<CirclePager>>() {
						}.getType(), new SKTaskHttpCallback.Build<CirclePager>(act).callback(new AbsTaskHttpCallBack<CirclePager>() {
							@Override
							public void error(int tag, String desc) {
								// Undoes the early increment so the same page is requested on the
								// next pull-up.
								pageIndex -= 1;
								new FinishRefresh().execute();
							}

							@Override
							public void success(int tag, TaskResult<CirclePager> json) {
								CirclePager cPager = json.body;
								List<CircleInfo> list = cPager.datas;
								if (list != null && !list.isEmpty()) {
									cList.addAll(list);
								}
								if (cList.size() > 0) {
									listAdapter.notifyDataSetChanged();
								} else {
									textUtil.id(R.id.shequ_ll_nodata).visible();
								}
								listAdapter.notifyDataSetChanged();
								new FinishRefresh().execute();
							}
						}).build());
					} catch (JSONException e) {
						new FinishRefresh().execute();
						e.printStackTrace();
					}
				} else {
					new FinishRefresh().execute();
					// isMore limits the "no more" toast to the first time it applies until it is
					// set true again.
					if (isMore) {
						isMore = false;
						ToastTool.showShortMsg(act, "没有更多了");
					}
				}
			}
		});
	}

	/**
	 * Appends page 1 to cList without clearing it, so a caller that needs a fresh list must clear
	 * cList first, as the REFRESHIMG result does. The start and end callbacks show and dismiss a
	 * loading dialog around the request.
	 */
	private void initData() {
		pageIndex = 1;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberId", memberId);
			jsonObject.put("type", "0");
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", PAGESIZE);
			HttpUtil.postTaskJson(4, "http://www.app.example/restful/news/circlePager", jsonObject, new TypeToken<TaskResult<CirclePager>>() {
			}.getType(), new SKTaskHttpCallback.Build<CirclePager>(act).callback(new AbsTaskHttpCallBack<CirclePager>() {
				
				@Override
				public void error(int tag, String desc) {
					// For the error text "01", shows the retry row whose reset_load button calls
					// initData again. A success hides the row.
					if ("01".equals(desc)) {
						reset_ll.setVisibility(View.VISIBLE);
					} else if ("02".equals(desc)) {
					}
				}

				@Override
				public void success(int tag, TaskResult<CirclePager> json) {
					reset_ll.setVisibility(View.GONE);
					CirclePager cPager = json.body;
					pageCount = cPager.pageCount;
					List<CircleInfo> list = cPager.datas;
					if (list != null && !list.isEmpty()) {
						cList.addAll(list);
					}
					if (cList.size() > 0) {
						listAdapter.notifyDataSetChanged();
					} else {
						findViewById(R.id.shequ_ll_nodata).setVisibility(View.VISIBLE);
					}
					listAdapter.notifyDataSetChanged();
					new FinishRefresh().execute();
				}

				@Override
				public void start(int tag) {
					DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
				}

				@Override
				public void end(int tag) {
					DialogView.dismiss();
				}

			}).build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reset_load:
				initData();
				break;
			case R.id.headLeft:
				finish();
				break;
			case R.id.headRight:
				popPhoto(v);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a new popup on each call with three actions: camera, gallery and cancel. Each action
	 * dismisses the popup first, which triggers the listener that restores full window brightness.
	 */
	private void popPhoto(View v) {
		View pop_photo_view = LayoutInflater.from(act).inflate(R.layout.pop_photo, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);
		final PopupWindow popPhoto = new PopupWindow(pop_photo_view);
		popPhoto.setHeight(lp.height);
		popPhoto.setWidth(lp.width);
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setOutsideTouchable(true);
		popPhoto.setFocusable(true);
		popPhoto.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				p_lp.alpha = 1f;
				window.setAttributes(p_lp);
			}
		});
		if (popPhoto.isShowing()) {
			popPhoto.dismiss();
		} else {
			p_lp.alpha = 0.5f;
			window.setAttributes(p_lp);
			popPhoto.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, screenHeight - popPhoto.getHeight());
		}
		pop_photo_view.findViewById(R.id.paizhao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				// Makes a uniquely named .png in the app image folder. createTempFile adds a
				// random part after the timestamp prefix, so two shots in the same second do not
				// collide. IntentTool.camera is passed 16, the code the camera result is matched
				// on.
				File file = FileTool.createFile("xingan", "image");
				try {
					imgFile = File.createTempFile("image_" + getFileName(), ".png", file);
					IntentTool.camera(act, imgFile.toString(), "", 1, 16);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		pop_photo_view.findViewById(R.id.xiangce).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// Request code 17 routes the picked image straight to SendActivity, skipping the
				// preview step.
				startActivityForResult(intent, 17);
			}
		});
		pop_photo_view.findViewById(R.id.quite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
			}
		});
	}

	/**
	 * Timestamp in the form yyyyMMdd_HHmmss with a 24-hour clock, used as the filename prefix so
	 * captured images sort by time.
	 */
	private String getFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "onActivityResult_SheQu");
		// Cancelled or failed results are ignored, so a chain stops at any step the user backs out
		// of.
		if (resultCode != RESULT_OK)
			return;
		Intent intent = new Intent(act, SendActivity.class);
		switch (requestCode) {
			case REFRESHIMG: 
			{
				Log.i("TAG", "REFRESHIMG....");
				pageIndex = 1;
				cList.clear();
				// Clearing before initData is needed because initData appends to cList.
				initData();
				break;
			}
			case 16:// 相机返回
			{
				Log.i("TAG", "TO_CAMERA=" + imgFile);
				Intent intent2 = new Intent(act, CameraPreviewActivity.class);
				intent2.putExtra("imgPath", imgFile.toString());
				// The preview result comes back as request code 2 with the image path to post in
				// its "imgPath" extra.
				startActivityForResult(intent2, 2);
				break;
			}
			case 2: {
				String imgPath = data.getStringExtra("imgPath");
				Log.i("TAG", "onActivityResult_imgFile=" + imgPath);
				intent.putExtra("type", 16);
				intent.putExtra("form", "shequ");
				intent.putExtra("img", imgPath);
				// Requesting with REFRESHIMG means a successful post reloads the feed when
				// SendActivity returns.
				startActivityForResult(intent, REFRESHIMG);
				break;
			}
			case 17:// 相册返回
			{
				intent.putExtra("type", 16);
				intent.putExtra("form", "shequ");
				// ImageTool.getLocalImageUrl turns the returned content data into a local path for
				// SendActivity.
				intent.putExtra("img", new File(ImageTool.getLocalImageUrl(act, data)).toString());
				startActivityForResult(intent, REFRESHIMG);
				break;
			}
		}
	}

	/**
	 * The background step is empty. The task only moves onRefreshComplete to onPostExecute, which
	 * runs on the UI thread after the current callback returns.
	 */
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
}
