/*
 * Builds the sport tab: three rows of recommended members for categories "1", "2" and "3", plus a
 * swipeable advert carousel with dot indicators. The root view is inflated once and cached.
 * initView fires three member requests and one advert request at that point. The advert callback
 * converts each item to an Advert and posts a Handler message. That message runs initViewPager,
 * which sizes length and calls initDatas to build the dots and jump to a starting page. Tapping a
 * row title opens SportActivity for that category, but only after that row has received members.
 */
package com.cn.lanritec.find.sport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseFragment;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.Advert;
import com.cn.lanritec.entity.BaseAdvertVOList;
import com.cn.lanritec.entity.MemberSpecial;
import com.cn.lanritec.entity.MemberSpecialPagerRoot;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ImageLoaderUt;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动界面
 * 
 */
public class SportFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private AQuery aq;
	/**
	 * The root view is kept across onCreateView calls, so initView and its four requests run only
	 * once per fragment instance.
	 */
	private View view, view_sport;

	private LinearLayout ll_near, ll_weight, ll_muscle;

	/**
	 * 轮播广告
	 */
	private ViewPager mSportViewPager;
	private List<Advert> sports = new ArrayList<Advert>();
	private LinearLayout hintPointsLayout;
	private int previousSelectPosition;
	private SportFragmentPagerAdapter adapter;

	/**
	 * w_4 is a quarter of the screen width, for example 270 px on a 1080 px screen, so four items
	 * fill a row. length is the advert count and is used as the modulus for dot positions.
	 */
	private int w_4, length;

	public static final int CODE_Advert = 1000, CODE_Topic = 1001,
			CODE_Recommend = 1002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		w_4 = MApplication.screenInfo.getWidth() / 4;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("TAG", "ReadFragment_onCreateView");
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_sport, container, false);
			aq = AQuery.get(view);
			initView();
		} else {
			// A cached view may still be attached to its old container. Removing the container's
			// children frees it to be returned, since a View with a parent cannot be added again.
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null)
				p.removeAllViewsInLayout();
		}
		return view;
	}

	/**
	 * The Handler is created with the fragment, so initViewPager runs on that thread's looper
	 * rather than inside the network callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initViewPager();
		};
	};

	private void initView() {
		aq.id(R.id.nearTitle).clicked(this);
		aq.id(R.id.weightTitle).clicked(this);
		aq.id(R.id.muscleTitle).clicked(this);

		ll_near = (LinearLayout) view.findViewById(R.id.ll_near);
		// Each row loads its own category, and members are inflated straight into that
		// LinearLayout.
		loadData(1, ll_near, "1");
		ll_weight = (LinearLayout) view.findViewById(R.id.ll_weight);
		loadData(2, ll_weight, "2");
		ll_muscle = (LinearLayout) view.findViewById(R.id.ll_muscle);
		loadData(3, ll_muscle, "3");

		HttpUtil.postTaskJson(4, "http://api.example/server/restful/look/advertList", null,
				new TypeToken<TaskResult<List<BaseAdvertVOList>>>() {
				}.getType(),
				new SKTaskHttpCallback.Build<List<BaseAdvertVOList>>(act)
						.showDialog().callback(
						new SKTaskHttpCallback.AbsTaskHttpCallBack<List<BaseAdvertVOList>>() {
							@Override
							public void success(
									int tag,
									TaskResult<List<BaseAdvertVOList>> json) {
								if (!json.isSuccess() || (json.body == null)) {
									return;
								}
								ArrayList<BaseAdvertVOList> js = (ArrayList<BaseAdvertVOList>) json.body;
								if (js == null || js.isEmpty()) {
									return;
								}
								for (int i = 0; i < js.size(); i++) {
									BaseAdvertVOList advert = js.get(i);
									Advert ad = new Advert();
									int adType = advert.advertType;
									ad.adType = adType;
									// Each advert type fills different fields. Type 0 takes an
									// image path from advertValue, type 1 takes a course id, types
									// 3 and 4 copy topic or article data, and type 5 takes a
									// member id. Any other type keeps only the advert image set
									// below.
									switch (adType) {
									case 0:
										ad.imgPath = advert.advertValue;
										break;
									case 1:
										ad.id = advert.course.courseId;
										break;
									case 3:
										NewArticleInfo channel = advert.topic;
										ad.id = channel.readId;
										ad.imgPath = channel.readImage;
										ad.title = channel.readName;
										// id2 holds the subtitle for topics but the coach id for
										// articles, so its meaning depends on adType.
										ad.id2 = channel.readSubTitle;
										break;
									case 4:
										NewArticleInfo article = advert.article;
										ad.id = article.readId;
										ad.id2 = article.coachId;
										ad.imgPath = article.readImage;
										ad.title = article.readName;
										break;
									case 5:
										ad.id = advert.member.memberId;
										break;
									}
									ad.advertImage = advert.advertImage;
									sports.add(ad);
								}
								// This is reached only when at least one advert was parsed, so the
								// pager and dots are never built from an empty list.
								handler.sendEmptyMessage(0);
							}
						}).build());
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		hintPointsLayout = (LinearLayout) view.findViewById(R.id.hint_points);
		mSportViewPager = (ViewPager) view.findViewById(R.id.sport_viewpager);
		adapter = new SportFragmentPagerAdapter(getChildFragmentManager(),
				sports);
		mSportViewPager.setAdapter(adapter);
		mSportViewPager.setOnPageChangeListener(this);
		// length must be set before initDatas and before any onPageSelected call, because both use
		// it as the dot count and modulus.
		length = sports.size();
		// 添加点datas是指定轮播的图片
		initDatas();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.nearTitle:
			// A title opens the full list only if its row got at least one member, so an empty
			// category does nothing when tapped.
			if (ll_near.getChildCount() > 0) {
				intent = new Intent(act, SportActivity.class);
				intent.putExtra("title", "广州达人推荐");
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;
		case R.id.weightTitle:
			if (ll_weight.getChildCount() > 0) {
				intent = new Intent(act, SportActivity.class);
				intent.putExtra("title", "减肥达人推荐");
				intent.putExtra("type", "2");
				startActivity(intent);
			}
			break;
		case R.id.muscleTitle:
			if (ll_muscle.getChildCount() > 0) {
				intent = new Intent(act, SportActivity.class);
				intent.putExtra("title", "增肌达人推荐");
				intent.putExtra("type", "3");
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The pager position is reduced modulo length to find the dot. For example, with 3
		// adverts, position 31 lights dot 1 and dims the dot that was lit before.
		hintPointsLayout.getChildAt(previousSelectPosition).setEnabled(false);
		hintPointsLayout.getChildAt(position % length).setEnabled(true);
		// 记录当前的position
		previousSelectPosition = position % length;
	}

	/**
	 * 底部小圆点
	 */
	public void initDatas() {
		// One 20 by 20 px dot with a 5 px left margin is added per advert, all disabled except the
		// first.
		for (int i = 0; i < length; i++) {
			view_sport = new View(act);
			view_sport.setBackground(getResources().getDrawable(
					R.drawable.point_background));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.leftMargin = 5;
			view_sport.setLayoutParams(lp);
			view_sport.setEnabled(false);
			hintPointsLayout.addView(view_sport);
		}
		hintPointsLayout.getChildAt(0).setEnabled(true);
		// The start page is a multiple of length, for example 30 for 3 adverts. position % length
		// is then 0, which matches the first dot enabled above.
		mSportViewPager.setCurrentItem(length * 10);
	}

	private void loadData(final int flag, final LinearLayout views,
			String type) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			obj.put("specialType", type);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", obj.toString());
			params.put("pageIndex", 1);
			// Ten members are requested, but at most four are shown in the row.
			params.put("pageSize", 10);
			HttpUtil.postMap(0, "http://api.example/server/outface/findMemberSpecialPager.do",
					params,
					new TypeToken<Result<MemberSpecialPagerRoot>>() {
					}.getType(),
					new HttpCallBack<MemberSpecialPagerRoot>() {

						@Override
						public void success(int tag,
								Result<MemberSpecialPagerRoot> json) {
							if (!json.isSuccess() || json.data == null) {
								return;
							}
							List<MemberSpecial> js = json.data.memberSpecialPager.datas;
							if (js == null || js.isEmpty()) {
								return;
							}
							int size = js.size();
							// The item count is capped at four. For example, 10 results give 4
							// items, each w_4 wide, which exactly fills the row.
							if (size > 4) {
								size = 4;
							}
							for (int i = 0; i < size; i++) {
								// obj is final so each item's click listener captures its own
								// member.
								final MemberSpecial obj = js.get(i);
								LinearLayout sport_recommend_item = (LinearLayout) LayoutInflater
										.from(act).inflate(
												R.layout.item_sport, null);
								LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(w_4,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								sport_recommend_item.setLayoutParams(_params);

								String urlHead = obj.head;
								ImageView ivHead = (ImageView) sport_recommend_item
										.findViewById(R.id.image_sport_icon);
								LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w_4, w_4);
								ivHead.setLayoutParams(para);
								ImageLoaderUt.displayImage(true, ivHead,
										urlHead, urlHead, R.drawable.icon_def_head);
								TextView nick = (TextView) sport_recommend_item
										.findViewById(R.id.text_sport_name);
								nick.setText(obj.nick);
								TextView solgan = (TextView) sport_recommend_item
										.findViewById(R.id.text_sport_slogan);
								solgan.setText(obj.solgan);
								// Items are appended to the row, so the nearTitle, weightTitle and
								// muscleTitle checks in onClick see a non-zero child count once
								// this runs.
								views.addView(sport_recommend_item);
								sport_recommend_item
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														act,
														DongTaiActivity.class);
												intent.putExtra("memberId",
														obj.memberId);
												intent.putExtra("userType", "1");
												startActivity(intent);
											}
										});
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
