/*
 * Article detail screen. onCreate reads the ids, title and cover path from the intent, fills the
 * header and cover, then calls ajax to fetch the article and render it in the WebView. The right
 * header button calls collect, which posts a favourite record linking the logged-in member to this
 * article and its coach. Both requests use the ids stored in fields during onCreate, so those
 * fields must be set before either request runs.
 */
package com.cn.lanritec.find.article;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cn.lanritec.R;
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
import com.cn.lanritec.util.MyWebViewClient;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情:extras articleId、coachId、imgPath、title。
 * 按articleId取文章,有htmlUrl时在WebView中打开,否则显示正文content;右上角收藏(collectType 5)。
 */
public class ArticleXiangQingActivity2 extends BaseActivity implements View.OnClickListener {
	private AQuery aq;
	private WebView webView;
	private String articleId;
	private String coachId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_xiangqing);
		aq = AQuery.get(act);
		articleId = getIntent().getStringExtra("articleId");
		coachId = getIntent().getStringExtra("coachId");
		aq.id(R.id.headMiddle).text(getIntent().getStringExtra("title"));
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		aq.id(R.id.right1).clicked(this);
		// The cover comes from the caller's extra rather than from the detail response, so it is
		// shown before the request finishes.
		ImageLoaderUt.displayImage(true, (ImageView) findViewById(R.id.img),
				getIntent().getStringExtra("imgPath"), "", R.drawable.bg_def_course);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new MyWebViewClient());
		ajax();
	}

	/**
	 * 文章详情
	 */
	private void ajax() {
		try {
			JSONObject obj = new JSONObject();
			// The request key is "readId", but the value sent is the article id.
			obj.put("readId", articleId);
			HttpUtil.postTaskJson(0, "http://www.app.example/app/restful/read/articleDetail", obj,
					new TypeToken<TaskResult<NewArticleInfo>>() {
					}.getType(),
					new TaskHttpCallBack<NewArticleInfo>() {
						@Override
						public void success(int tag, TaskResult<NewArticleInfo> json) {
							// A failed result or an empty body shows a toast and leaves the
							// WebView blank.
							if (!json.isSuccess() || json.body == null) {
								ToastTool.showShortMsg(act, "文章加载失败");
								return;
							}
							NewArticleInfo article = json.body;
							// htmlUrl takes priority. content is used only when htmlUrl is null or
							// empty, and it is loaded with no base URL, so relative links inside
							// it have nothing to resolve against.
							if (!TextUtils.isEmpty(article.htmlUrl)) {
								webView.loadUrl(article.htmlUrl);
							} else {
								webView.loadDataWithBaseURL(null, article.content, "text/html", "utf-8", null);
							}
						}

						@Override
						public void error(int tag, String desc) {
							// Transport failures arrive here with HttpUtil's code as desc: "01"
							// for a timeout, "02" for anything else.
							ToastTool.show(act, "加载失败", desc);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏文章
	 */
	private void collect() {
		try {
			JSONObject obj = new JSONObject();
			// The favourite is recorded for the current UserInfo member, with belongId set to the
			// coach id from the intent.
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			obj.put("collectValue", articleId);
			obj.put("collectType", 5);
			obj.put("belongId", coachId);
			Map<String, Object> params = new HashMap<String, Object>();
			// The form endpoint receives the whole JSON object as a string in a single "data"
			// field.
			params.put("data", obj.toString());
			HttpUtil.postMap(0, "http://www.app.example/app/outface/addCollect.do", params,
					new TypeToken<Result<Map<String, Object>>>() {
					}.getType(),
					new HttpCallBack<Map<String, Object>>() {
						@Override
						public void success(int tag, Result<Map<String, Object>> json) {
							// Every non-success result is shown as the already-collected message;
							// json.desc is not used.
							ToastTool.showShortMsg(act, json.isSuccess() ? "收藏成功" : "已经收藏过了");
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.right1:
			collect();
			break;
		default:
			break;
		}
	}
}
