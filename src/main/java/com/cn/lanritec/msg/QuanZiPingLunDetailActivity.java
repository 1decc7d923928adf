/*
 * Shows the header for one circle post or one course, and embeds QuanZiPingLunDetailFragment below
 * it in R.id.fragment. onCreate reads the belongType, circleId and courseId extras and binds the
 * shared views. Each onResume swaps in a new fragment and calls initData. initData posts a JSON
 * request for either a circle or a course and fills the same views from the reply. The like icon
 * posts to a favour or cancel endpoint and then updates the label, the icon and the cached entity.
 * The comment button opens QuanZiPingLunActivity.
 */
package com.cn.lanritec.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.DiaryImgAdapter;
import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.dongtai.ImageViewPageActivity;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.ImageURL;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.RecordInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.cn.lanritec.view.WithScrollGridView;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiPingLunDetailActivity extends BaseFragmentActivity {
	/**
	 * Picks the branch in initData: "0" fetches a circle by circleId, "1" fetches a course by
	 * courseId, and any other value loads nothing. It is also sent as favourType and passed on to
	 * QuanZiPingLunActivity.
	 */
	private String belongType;
	private ImageViewUtil imageUtil;
	private TextViewUtil textUtil;
	/**
	 * Only read when belongType is "0". It is the circle's id in the detail request, in the like
	 * payload and in the comment screen's extras.
	 */
	private String circleId;
	/**
	 * Only read when belongType is "1". It goes out as courseId in the request, as favourValue
	 * when liking, and under the "circleId" key to the comment screen.
	 */
	private String courseId;
	/**
	 * Bound to R.id.gridView, the same view that the text-post case looks up again as a
	 * WithScrollGridView to size it and give it an adapter.
	 */
	private GridView rootGridView;
	/**
	 * Visible only for an article circle (circleType 3); every other branch hides it.
	 */
	private LinearLayout linear_img;
	/**
	 * Course block, visible for a course circle and for the belongType "1" branch.
	 */
	private RelativeLayout course_rel;
	/**
	 * Made visible by the text-post and course branches; the article case leaves its visibility
	 * alone.
	 */
	private ImageView rel_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and the utilities look up ids in it.
		setContentView(R.layout.activity_quanzi_pinglun_detail);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		// These extras are read once; initData calls equals on belongType, so a missing belongType
		// extra throws a NullPointerException on the first onResume.
		belongType = getIntent().getStringExtra("belongType");
		circleId = getIntent().getStringExtra("circleId");
		courseId = getIntent().getStringExtra("courseId");
		// Only binds views and the back button; no data is requested until onResume.
		initView();
	}

	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground: a new fragment replaces the old one, and
		// initData re-sends the request, so the header is rebuilt from fresh server data each
		// time.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm
				.beginTransaction();
		transaction.replace(R.id.fragment, new QuanZiPingLunDetailFragment());
		transaction.commit();
		// The request is asynchronous, so the header fills in after onResume returns, whenever the
		// success callback runs.
		initData();
	}

	// 控件初始化
	private void initView() {
		// Left header button shows the back arrow and closes this screen.
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// Header title reads "circle details".
		textUtil.id(R.id.headMiddle).text("圈子详情");
		linear_img = (LinearLayout) findViewById(R.id.linear_img);
		rootGridView = (GridView) findViewById(R.id.gridView);
		course_rel = (RelativeLayout) findViewById(R.id.course_rel);
		rel_img = (ImageView) findViewById(R.id.rel_img);

	}

	private void initData() {
		// Chooses the request by belongType. Both branches fill the same view ids, so the layout
		// must hold the text, course and article views together.
		if (belongType.equals("0")) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("circleId", circleId);
				// The current member's id goes along so the reply's isFavour reflects that
				// member's like.
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				String url = "http://www.fitclub.example/fitclub/restful/news/circleDetail";
				// The reply is parsed into TaskResult<CircleInfo>. Only success is overridden
				// here, and nothing on screen changes unless isSuccess is true.
				HttpUtil.postTaskJson(4, url, obj,
						new TypeToken<TaskResult<CircleInfo>>() {
						}.getType(),
						new TaskHttpCallBack<CircleInfo>() {

							@Override
							public void success(int arg0,
									TaskResult<CircleInfo> json) {
								if (json.isSuccess()) {
									final CircleInfo circle = json.body;
									int type = circle.circleType;
									// circleType selects the layout: 1 a text post with images, 2
									// a course, 3 an article. Any other value changes nothing.
									switch (type) {
									case 1:// 文字
										// Text-post layout: image grid shown, course and article
										// blocks hidden.
										linear_img.setVisibility(View.GONE);
											rootGridView
													.setVisibility(View.VISIBLE);
											course_rel
													.setVisibility(View.GONE);
											rel_img.setVisibility(View.VISIBLE);
											Member member = circle.member;
											textUtil.id(R.id.textName).text(
													member.nick);
											ImageView head = (ImageView) findViewById(R.id.head);
											String headurl = member.head;
											// Gets the member's head URL with "%3F190" appended
											// and also the plain URL, plus the default head
											// drawable.
											ImageLoaderUtil
													.displayImageView(
															head,
															headurl + "%3F190",
															headurl,
															R.drawable.user_head_default);
											RecordInfo record = circle.record;
											final String str = record.recordContent;
											TextView content = (TextView) findViewById(R.id.content);
											// An empty recordContent hides the text view.
											// Otherwise the text is run through toDBC, so
											// full-width letters and spaces show as their ASCII
											// forms.
											if (str.equals("")) {
												content.setVisibility(View.GONE);
											} else {
												content.setVisibility(View.VISIBLE);
												content.setText(toDBC(str));
											}
											try {
												// createTime must match yyyy-MM-dd HH:mm:ss. On a
												// ParseException the stack trace is printed,
												// textTime keeps its old text, and the rest of the
												// method still runs.
												DateFormat df = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");// 设置日期格式

												java.util.Date d1 = df
														.parse(record.createTime);
												java.util.Date d2 = new Date(
														System.currentTimeMillis());
												long diff = d2.getTime()
														- d1.getTime();
												// Splits the elapsed milliseconds into whole days,
												// leftover hours and leftover minutes using integer
												// division. For example 12,000,000 ms (3 h 20 min)
												// gives days 0, hours 3, minutes 20.
												long days = diff / (1000 * 60 * 60 * 24);
												long hours = (diff - days
														* (1000 * 60 * 60 * 24))
														/ (1000 * 60 * 60);
												long minutes = (diff - days
														* (1000 * 60 * 60 * 24) - hours
														* (1000 * 60 * 60))
														/ (1000 * 60);

												// Only the largest nonzero unit is shown. Days show
												// as "N天前" (days ago); otherwise hours show as
												// "N小时"; otherwise minutes show as "N分钟". If minutes
												// is zero or below the text is "刚刚" (just now): a
												// 30-second gap gives minutes 0 and so "刚刚", and a
												// 90-second gap gives "1分钟".
												if (days != 0) {
													textUtil.id(R.id.textTime)
															.text(days + "天前");
												} else {
													if (days == 0
															&& hours != 0) {
														textUtil.id(
																R.id.textTime)
																.text(hours
																		+ "小时");
													} else {
														if (days == 0
																&& hours == 0
																&& minutes > 0) {
															textUtil.id(
																	R.id.textTime)
																	.text(minutes
																			+ "分钟");
														} else if (minutes <= 0) {
															textUtil.id(
																	R.id.textTime)
																	.text("刚刚");
														}
													}
												}
											} catch (ParseException e1) {
												e1.printStackTrace();
											}
											final TextView zancount = (TextView) findViewById(R.id.zancount);
											int favourCount = circle.favourCount;
											final ImageView zanImg = (ImageView) findViewById(R.id.zanImg);
											TextView pinluncount = (TextView) findViewById(R.id.pinluncount);
											int commentCount = circle.commentCount;
											// A zero count shows the word "评论" (comment) in place
											// of a number; the like count below works the same way
											// with "赞" (like).
											if (commentCount != 0) {
												pinluncount.setText(commentCount
														+ "");
											} else {
												pinluncount.setText("评论");
											}
											if (favourCount != 0) {
												zancount.setText(favourCount
														+ "");
											} else {
												zancount.setText("赞");
											}
											int isFavour = circle.isFavour;
											// 1 draws the liked icon and 0 the unliked one. Any
											// other value leaves the icon as the layout set it.
											if (isFavour == 1) {
												zanImg.setImageResource(R.drawable.icon_88_35);
											} else if (isFavour == 0) {
												zanImg.setImageResource(R.drawable.icon_88_50);
											}
											final List<ImageURL> imageList = record.imageList;
											// Fixed 300-pixel grid width. The image sizes passed
											// to the adapter below, times the column count, come
											// back to this width.
											int width = 300;
											WithScrollGridView gridView = (WithScrollGridView) findViewById(R.id.gridView);
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
													width,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											gridView.setLayoutParams(params);

											// Opens the image pager at the tapped index, passing
											// the list as its toString() text under "datas".
											gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1, int arg2,
														long arg3) {
													Intent intent = new Intent(
															act,ImageViewPageActivity.class);
													intent.putExtra("position", arg2);
													intent.putExtra("datas", imageList.toString());
													act.startActivity(intent);
												}
											});
											DiaryImgAdapter diaryImgAdapter = null;
											int size = imageList.size();
											// Column count follows the image count: 1 image gives
											// 1 column at 300, 2 to 4 give 2 columns at 150, 5 or
											// more give 3 columns at 100. With no images the grid
											// is hidden.
											if (size > 0) {
												gridView.setVisibility(View.VISIBLE);
												if (size == 1) {
													gridView.setNumColumns(1);
													diaryImgAdapter = new DiaryImgAdapter(
															act, imageList,
															300);
												}
												if (size > 1 && size <= 4) {
													gridView.setNumColumns(2);
													diaryImgAdapter = new DiaryImgAdapter(
															act, imageList,150);
												}
												if (size > 4) {
													gridView.setNumColumns(3);
													diaryImgAdapter = new DiaryImgAdapter(
															act, imageList,100);
												}
												gridView.setAdapter(diaryImgAdapter);
											} else {
												gridView.setVisibility(View.GONE);
											}
											// Like toggle for a text post. It reads isFavour from
											// the CircleInfo object when tapped, so after a
											// successful toggle the next tap goes the other way.
											zanImg.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View view) {
													int isFavour = circle.isFavour;
													// A JSONException while building the payload is only
													// printed, and the request is still sent with
													// whatever fields were set.
													JSONObject _obj = new JSONObject();
													try {
														_obj.put(
																"favourValue",
																circleId);
														_obj.put(
																"memberId",
																UserInfo
																		.getUserInfo()
																		.getMemberId());
														_obj.put("favourType",
																belongType);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													// The server gets one form field, "data", holding
													// the JSON text with favourValue, memberId and
													// favourType.
													Map<String, Object> params = new HashMap<String, Object>();
													params.put("data",
															_obj.toString());
													// Liked (1) posts to cancelFavour.do; unliked (0)
													// posts to memberFavour.do. Any other value sends
													// nothing.
													if (isFavour == 1) {// 取消点赞
														HttpUtil.postMap(
																0,
																"http://www.fitclub.example/fitclub/outface/cancelFavour.do",
																params,
																new TypeToken<Result<Map<String, Object>>>() {
																}.getType(),
																new HttpCallBack<Map<String, Object>>() {
																	@Override
																	public void success(
																			int what,
																			Result<Map<String, Object>> json) {
																		if (json.isSuccess()) {
																			// The count is changed on the client, not taken from
																			// the reply. With favourCount 1, cancelling gives 0,
																			// so the label falls back to "赞".
																			int intValue = circle.favourCount;
																			int count = intValue - 1;
																			if (count > 0) {
																				zancount.setText(count
																						+ "");
																			} else {
																				zancount.setText("赞");
																			}
																			zanImg.setImageResource(R.drawable.icon_88_50);
																			// Writes the new state back into circle, so the next
																			// tap and the comment screen's extras see the
																			// updated values.
																			circle.isFavour = 0;
																			circle.favourCount = count;
																		}

																	}
																});
													} else if (isFavour == 0) {// 点赞
														HttpUtil.postMap(
																0,
																"http://www.fitclub.example/fitclub/outface/memberFavour.do",
																params,
																new TypeToken<Result<Map<String, Object>>>() {
																}.getType(),
																new HttpCallBack<Map<String, Object>>() {
																	@Override
																	public void success(
																			int what,
																			Result<Map<String, Object>> json) {
																		if (json.isSuccess()) {
																			int intValue = circle.favourCount;
																			// Liking adds one to the cached count; for example 4
																			// becomes 5, shown as "5".
																			int count = intValue + 1;
																			if (count > 0) {
																				zancount.setText(count
																						+ "");
																			} else {
																				zancount.setText("赞");
																			}
																			zanImg.setImageResource(R.drawable.icon_88_35);
																			circle.isFavour = 1;
																			circle.favourCount = count;
																		}
																	}
																});
													}
												}
											});
											// Opens the comment screen with position -1 and the
											// circle's id, type, counts and memberId. Counts are
											// read when tapped, so likes made here carry over.
											findViewById(R.id.pinlun)
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	act,
																	QuanZiPingLunActivity.class);
															intent.putExtra(
																	"position",
																	-1);
															intent.putExtra(
																	"circleId",
																	circleId);
															intent.putExtra(
																	"belongType",
																	belongType);
															intent.putExtra(
																	"commentCount",
																	circle.commentCount);
															intent.putExtra(
																	"favourCount",
																	circle.favourCount);
															intent.putExtra(
																	"memberId",
																	circle.memberId);
															act.startActivity(intent);
														}
													});
										break;
									case 2:// 课程
										// Course circle layout: the course block is shown and the
										// image grid and article block are hidden. This case sets
										// no like or comment handlers.
										linear_img.setVisibility(View.GONE);
											rootGridView
													.setVisibility(View.GONE);
											course_rel
													.setVisibility(View.VISIBLE);
											ImageView img = (ImageView) findViewById(R.id.course_img);
											final CourseInfo course2 = circle.course;
											textUtil.id(R.id.course_rel_name)
													.text(course2.courseName);
											int courseDays = course2.courseDays;
											// A courseDays of 1 reads "单次训练" (single session); any
											// other value reads "共N天" (N days in all).
											if (courseDays == 1) {
												textUtil.id(R.id.number).text(
														"单次训练");
											} else {
												textUtil.id(R.id.number).text(
														"共" + courseDays + "天");
											}
											int courseLong = course2.courseLong;
											// courseLong is divided by 1000 with integer division
											// before going to DateTool.second2StandardTime. A zero
											// value skips the call and leaves the time view
											// unchanged.
											if (courseLong != 0) {
												textUtil.id(R.id.time).text(
														DateTool
																.second2StandardTime(courseLong / 1000));
											}
											textUtil.id(R.id.read).text(
													course2.courseTrain
															+ "人在练");
											int screenWidth = MApplication.screenInfo
													.getWidth();
											// The cover is full screen width at a 60:19 ratio with
											// integer division; a 1080-pixel width gives
											// 1080*19/60 = 342 pixels high.
											int height = screenWidth * 19 / 60;
											RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
													screenWidth, height);
											img.setLayoutParams(params2);
											// An empty courseImage leaves the cover's visibility
											// as the layout set it; only a non-empty path shows
											// and loads it.
											if (course2.courseImage.length() != 0) {
												img.setVisibility(View.VISIBLE);
												ImageLoaderUtil
														.displaySrcImageView(
																img,
																course2.courseImage,
																0);
											}
											final TextView zancount2 = (TextView) findViewById(R.id.zancount);
											int favourCount2 = course2.favourCount;
											final ImageView zanImg2 = (ImageView) findViewById(R.id.zanImg);
											// The post-text view is hidden because courses have no
											// text body.
											findViewById(R.id.content)
													.setVisibility(View.GONE);
											TextView pinluncount2 = (TextView) findViewById(R.id.pinluncount);
											// The course count field is spelled commontCount,
											// unlike the circle's commentCount.
											int commontCount = course2.commontCount;
											if (commontCount != 0) {
												pinluncount2.setText(commontCount
														+ "");
											} else {
												pinluncount2.setText("评论");
											}
											try {
												DateFormat df = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");// 设置日期格式

												java.util.Date d1 = df
														.parse(course2.createTime);
												java.util.Date d2 = new Date(
														System.currentTimeMillis());
												long diff = d2.getTime()
														- d1.getTime();
												long days = diff / (1000 * 60 * 60 * 24);
												long hours = (diff - days
														* (1000 * 60 * 60 * 24))
														/ (1000 * 60 * 60);
												long minutes = (diff - days
														* (1000 * 60 * 60 * 24) - hours
														* (1000 * 60 * 60))
														/ (1000 * 60);

												if (days != 0) {
													textUtil.id(R.id.textTime)
															.text(days + "天前");
												} else {
													if (days == 0
															&& hours != 0) {
														textUtil.id(
																R.id.textTime)
																.text(hours
																		+ "小时");
													} else {
														if (days == 0
																&& hours == 0
																&& minutes > 0) {
															textUtil.id(
																	R.id.textTime)
																	.text(minutes
																			+ "分钟");
														} else if (minutes <= 0) {
															textUtil.id(
																	R.id.textTime)
																	.text("刚刚");
														}
													}
												}
											} catch (ParseException e1) {
												e1.printStackTrace();
											}
											if (favourCount2 != 0) {
												zancount2.setText(favourCount2
														+ "");
											} else {
												zancount2.setText("赞");
											}
											textUtil.id(R.id.textName).text(
													course2.nick);
											rel_img.setVisibility(View.VISIBLE);
											ImageView head2 = (ImageView) findViewById(R.id.head);
											String headurl2 = course2.head;
											ImageLoaderUtil
													.displayImageView(
															head2,
															headurl2 + "%3F190",
															headurl2,
															R.drawable.user_head_default);
											int isFavour2 = course2.isFavour;
											if (isFavour2 == 1) {
												zanImg2.setImageResource(R.drawable.icon_88_35);
											} else if (isFavour2 == 0) {
												zanImg2.setImageResource(R.drawable.icon_88_50);
											}
											// Tapping the coach's head opens DongTaiActivity for
											// memberCoachId with userType "1" and attention "1".
											head2.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															act,
															DongTaiActivity.class);
													intent.putExtra("memberId",
															course2.memberCoachId);
													intent.putExtra("userType",
															"1");
													intent.putExtra(
															"attention", "1");
													act.startActivity(intent);
												}
											});
										break;
									case 3:// 资讯
										// Article layout: only the article block is shown; its
										// title and image come from circle.article.
										linear_img.setVisibility(View.VISIBLE);
											rootGridView
													.setVisibility(View.GONE);
											course_rel
													.setVisibility(View.GONE);
											final NewArticleInfo article = circle.article;
											textUtil.id(R.id.course_name).text(
													article.readName);
											ImageView img2 = (ImageView) findViewById(R.id.img);
											if (article.readImage.length() != 0) {
												img2.setVisibility(View.VISIBLE);
												ImageLoaderUtil
														.displaySrcImageView(
																img2,
																article.readImage,
																0);
											}
											final String articleId = article.readId;
											final String coachId = article.coachId;
											// Tapping the article block opens
											// ArticleXiangQingActivity2 with the article id, coach
											// id, image path and title.
											findViewById(R.id.linear)
													.setOnClickListener(
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	Intent intent = new Intent(
																			act,
																			ArticleXiangQingActivity2.class);
																	intent.putExtra(
																			"articleId",
																			articleId);
																	intent.putExtra(
																			"coachId",
																			coachId);
																	intent.putExtra(
																			"imgPath",
																			article.readImage);
																	intent.putExtra(
																			"title",
																			article.readName);
																	act.startActivity(intent);
																}
															});
										break;
									default:
										break;
									}
								}
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (belongType.equals("1")) {
			try {
				JSONObject params2 = new JSONObject();
				params2.put("memberId", UserInfo.getUserInfo().getMemberId());
				params2.put("courseId", courseId);
				String url = "http://www.fitclub.example/fitclub/restful/course/courseDetail";
				// Course detail request. The reply is read the same way as the course circle case,
				// but this branch also wires the like and comment buttons.
				HttpUtil.postTaskJson(0, url, params2,
						new TypeToken<TaskResult<CourseInfo>>() {
						}.getType(), new TaskHttpCallBack<CourseInfo>() {
							@Override
							public void success(int arg0,
									TaskResult<CourseInfo> json) {
								if (json.isSuccess()) {
									final CourseInfo course2 = json.body;
									linear_img.setVisibility(View.GONE);
									rootGridView.setVisibility(View.GONE);
									course_rel.setVisibility(View.VISIBLE);
									ImageView img = (ImageView) findViewById(R.id.course_img);
									textUtil.id(R.id.course_rel_name).text(
											course2.courseName);
									int courseDays = course2.courseDays;
									if (courseDays == 1) {
										textUtil.id(R.id.number).text("单次训练");
									} else {
										textUtil.id(R.id.number).text(
												"共" + courseDays + "天");
									}
									int courseLong = course2.courseLong;
									if (courseLong != 0) {
										textUtil.id(R.id.time).text(
												DateTool.second2StandardTime(courseLong / 1000));
									}
									textUtil.id(R.id.read).text(
											course2.courseTrain + "人在练");
									WindowManager wm = (WindowManager) act
											.getSystemService(Context.WINDOW_SERVICE);
									// The width here comes from the default display through
									// WindowManager, not from MApplication.screenInfo as in the
									// course circle case; the 60:19 cover ratio is the same.
									int screenWidth = wm.getDefaultDisplay()
											.getWidth();
									int height = screenWidth * 19 / 60;
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											screenWidth, height);
									img.setLayoutParams(params);
									if (course2.courseImage.length() != 0) {
										img.setVisibility(View.VISIBLE);
										ImageLoaderUtil.displaySrcImageView(
												img, course2.courseImage, 0);
									}
									final TextView zancount2 = (TextView) findViewById(R.id.zancount);
									int favourCount2 = course2.favourCount;
									final ImageView zanImg2 = (ImageView) findViewById(R.id.zanImg);
									findViewById(R.id.content).setVisibility(
											View.GONE);
									TextView pinluncount2 = (TextView) findViewById(R.id.pinluncount);
									int commontCount = course2.commontCount;
									if (commontCount != 0) {
										pinluncount2.setText(commontCount + "");
									} else {
										pinluncount2.setText("评论");
									}
									try {
										DateFormat df = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");// 设置日期格式

										java.util.Date d1 = df
												.parse(course2.createTime);
										java.util.Date d2 = new Date(
												System.currentTimeMillis());
										long diff = d2.getTime() - d1.getTime();
										long days = diff / (1000 * 60 * 60 * 24);
										long hours = (diff - days
												* (1000 * 60 * 60 * 24))
												/ (1000 * 60 * 60);
										long minutes = (diff
												- days * (1000 * 60 * 60 * 24) - hours
												* (1000 * 60 * 60))
												/ (1000 * 60);

										if (days != 0) {
											textUtil.id(R.id.textTime).text(
													days + "天前");
										} else {
											if (days == 0 && hours != 0) {
												textUtil.id(R.id.textTime)
														.text(hours + "小时");
											} else {
												if (days == 0 && hours == 0
														&& minutes > 0) {
													textUtil.id(R.id.textTime)
															.text(minutes
																	+ "分钟");
												} else if (minutes <= 0) {
													textUtil.id(R.id.textTime)
															.text("刚刚");
												}
											}
										}
									} catch (ParseException e1) {
										e1.printStackTrace();
									}
									if (favourCount2 != 0) {
										zancount2.setText(favourCount2 + "");
									} else {
										zancount2.setText("赞");
									}
									textUtil.id(R.id.textName).text(
											course2.nick);
									rel_img.setVisibility(View.VISIBLE);
									ImageView head2 = (ImageView) findViewById(R.id.head);
									String headurl2 = course2.head;
									ImageLoaderUtil.displayImageView(head2,
											headurl2 + "%3F190", headurl2,
											R.drawable.user_head_default);
									int isFavour = course2.isFavour;
									if (isFavour == 1) {
										zanImg2.setImageResource(R.drawable.icon_88_35);
									} else if (isFavour == 0) {
										zanImg2.setImageResource(R.drawable.icon_88_50);
									}
									head2.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(act,
													DongTaiActivity.class);
											intent.putExtra("memberId",
													course2.memberCoachId);
											intent.putExtra("userType", "1");
											intent.putExtra("attention", "1");
											act.startActivity(intent);
										}
									});
									// Like toggle for a course. It works like the text-post
									// toggle, but its state and count live in course2 and
									// favourValue is courseId.
									zanImg2.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											int isFavour = course2.isFavour;
											JSONObject _obj = new JSONObject();
											try {
												_obj.put("favourValue", courseId);
												_obj.put("memberId", UserInfo
														.getUserInfo()
														.getMemberId());
												_obj.put("favourType", belongType);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											Map<String, Object> params = new HashMap<String, Object>();
											params.put("data", _obj.toString());
											if (isFavour == 1) {// 取消点赞
												HttpUtil.postMap(
														0,
														"http://www.fitclub.example/fitclub/outface/cancelFavour.do",
														params,
														new TypeToken<Result<Map<String, Object>>>() {
														}.getType(),
														new HttpCallBack<Map<String, Object>>() {
															@Override
															public void success(
																	int what,
																	Result<Map<String, Object>> json) {
																if (json
																		.isSuccess()) {
																	int intValue = course2.favourCount;
																	int count = intValue - 1;
																	if (count > 0) {
																		zancount2
																				.setText(count
																						+ "");
																	} else {
																		zancount2
																				.setText("赞");
																	}
																	zanImg2.setImageResource(R.drawable.icon_88_50);
																	course2.isFavour = 0;
																	course2.favourCount = count;
																}

															}
														});
											} else if (isFavour == 0) {// 点赞
												HttpUtil.postMap(
														0,
														"http://www.fitclub.example/fitclub/outface/memberFavour.do",
														params,
														new TypeToken<Result<Map<String, Object>>>() {
														}.getType(),
														new HttpCallBack<Map<String, Object>>() {
															@Override
															public void success(
																	int what,
																	Result<Map<String, Object>> json) {
																if (json
																		.isSuccess()) {
																	int intValue = course2.favourCount;
																	int count = intValue + 1;
																	if (count > 0) {
																		zancount2
																				.setText(count
																						+ "");
																	} else {
																		zancount2
																				.setText("赞");
																	}
																	zanImg2.setImageResource(R.drawable.icon_88_35);
																	course2.isFavour = 1;
																	course2.favourCount = count;
																}
															}
														});
											}
										}
									});
									findViewById(R.id.pinlun)
											.setOnClickListener(
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	act,
																	QuanZiPingLunActivity.class);
															intent.putExtra(
																	"position",
																	-1);
															// The comment screen takes the course id under the
															// "circleId" key, with the coach's id as memberId.
															intent.putExtra(
																	"circleId",
																	courseId);
															intent.putExtra(
																	"belongType",
																	belongType);
															intent.putExtra(
																	"commentCount",
																	course2.commontCount);
															intent.putExtra(
																	"favourCount",
																	course2.favourCount);
															intent.putExtra(
																	"memberId",
																	course2.memberCoachId);
															act.startActivity(intent);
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

	/**
	 * 将字符串中的全角字符转换为半角字符
	 */
	public static String toDBC(String str) {
		// Works on a copy of the characters and returns a new String, so the input is left as it
		// was. A null str throws a NullPointerException here.
		char c[] = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space (U+3000) becomes an ASCII space. Characters from U+FF01 to
			// U+FF5E drop by 65248 (0xFEE0) to their ASCII forms, for example 'Ａ' (65313) becomes
			// 'A' (65). Anything else is kept.
			if (c[i] == '　')
				c[i] = ' ';
			else if (c[i] > '＀' && c[i] < '｟')
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
