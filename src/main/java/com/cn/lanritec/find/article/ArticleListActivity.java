/*
 * Shows the articles of one topic as a list, filled either from a JSON array passed in the intent
 * (type "0") or by posting the topic id to the server (type "1"). onCreate fills or requests data
 * before initView builds the adapter over the shared topictList; the network callback adds rows
 * later and notifies that adapter. Tapping a row opens a detail screen with that article's id,
 * coach, image and title. onClick finishes on the back button and, for right1, posts a collect
 * request for the topic.
 */
package com.cn.lanritec.find.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ArticleListAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章专题列表
 * 
 */
public class ArticleListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Backing list shared with the adapter; rows are appended here and never replaced, so the
	 * adapter's reference stays valid.
	 */
	private ArrayList<NewArticleInfo> topictList = new ArrayList<NewArticleInfo>();
	private ArticleListAdapter listAdapter;
	private AQuery aq;
	private String topicName;
	private String topicImage;
	private String topicDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		aq = AQuery.get(act);
		String type = getIntent().getStringExtra("type");
		// Any type other than "0" or "1" loads nothing and leaves the list empty.
		if (type.equals("0")) {
			mAjax();
		} else if (type.equals("1")) {
			ajax();
		}

		// Runs after loading; for type "0" the list is already filled when the adapter is made, so
		// no notify is needed.
		initView();

	}

	/**
	 * 根据主页才获得的数据进行初始化
	 */
	private void mAjax() {
		Gson gson = new Gson();
		String json = getIntent().getStringExtra("wenzhangList");
		ArrayList<NewArticleInfo> result = gson.fromJson(json,
				new TypeToken<ArrayList<NewArticleInfo>>() {
				}.getType());

		// Rows are appended to the existing list object instead of assigning result, keeping the
		// adapter's reference intact.
		topictList.addAll(result);
	}

	/**
	 * 设置专题 加载每个专题的内容
	 */
	private void ajax() {
		String topicId = getIntent().getStringExtra("topicId");
		topicName = getIntent().getStringExtra("topicName");
		topicDesc = getIntent().getStringExtra("topicDesc");
		topicImage = getIntent().getStringExtra("topicImage");
		aq.id(R.id.title).text(topicName);
		aq.id(R.id.titleDesc).text(topicDesc);
		ImageView img = (ImageView) findViewById(R.id.img);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Banner height is width × 25 / 54 with integer division, e.g. a 1080-pixel-wide screen
		// gives 500.
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				width, width * 25 / 54);
		img.setLayoutParams(rparams);

		ImageLoaderUt.displayImage(true, img, topicImage,
				"", R.drawable.bg_def_course);

		JSONObject obj = new JSONObject();
		try {
			obj.put("readId", topicId);
			// The callback reads listAdapter, which initView sets during onCreate after this
			// request is started.
			HttpUtil.postTaskJson(0, "http://www.fitapp.example/service/restful/read/topicArticle", obj,
					new TypeToken<TaskResult<List<NewArticleInfo>>>() {

					}.getType(),
					new TaskHttpCallBack<List<NewArticleInfo>>() {

						@Override
						public void success(int tag,
								TaskResult<List<NewArticleInfo>> json) {
							// Rows are added only when the call succeeded and has a body; the
							// adapter is refreshed either way.
							if (json.isSuccess() && json.body != null) {
								topictList.addAll(json.body);
							}
							listAdapter.notifyDataSetChanged();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		aq.id(R.id.headMiddle).text("专题");
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listAdapter = new ArticleListAdapter(act, topictList);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(act,
						ArticleXiangQingActivity2.class);
				// Position indexes topictList directly, the same list the adapter displays.
				NewArticleInfo article = topictList.get(position);
				intent.putExtra("articleId", article.readId);
				intent.putExtra("coachId", article.coachId);
				intent.putExtra("imgPath", article.readImage);
				intent.putExtra("title", article.readName);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.right1: {

			String topicId = getIntent().getStringExtra("topicId");
			topicName = getIntent().getStringExtra("topicName");
			topicImage = getIntent().getStringExtra("topicImage");
			String memberId = UserInfo.getUserInfo().getMemberId();
			JSONObject obj = new JSONObject();
			try {
				obj.put("memberId", memberId);
				// The topic id is sent as the collected value, read again from the intent rather
				// than from the fields.
				obj.put("collectValue", topicId);// 收藏的专题Id
				obj.put("topicName", topicName);
				obj.put("collectType", 4);
				Map<String, Object> params = new HashMap<String, Object>();
				// The whole JSON object is sent as a string under the single form key "data".
				params.put("data", obj.toString());
				HttpUtil.postMap(0, "http://www.fitapp.example/service/outface/addCollect.do", params,
						new TypeToken<Result<Map<String, Object>>>() {
						}.getType(),
						new HttpCallBack<Map<String, Object>>() {

							@Override
							public void success(int tag,
									Result<Map<String, Object>> json) {

								// With no data nothing is shown; with data, a non-success result
								// is reported as already collected.
								if (json.data != null) {
									if (json.isSuccess()) {
										ToastTool
												.showShortMsg(act, "收藏成功");
									} else {
										ToastTool
												.showShortMsg(act, "已经收藏过了");
									}
								}

							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}

}
