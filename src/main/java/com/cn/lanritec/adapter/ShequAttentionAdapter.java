/*
 * Binds CircleInfo feed entries into item_attention_dynamic rows, each showing the author, a
 * relative post time, like and comment counts, and one body chosen by circleType: a diary image
 * grid, a course card or an article card. getView fills a recycled ViewHolder and wires taps that
 * open other activities or post a like or unlike request through HttpUtil. A successful like or
 * unlike response changes the CircleInfo in place and calls the listener's guangzhu, so
 * setiAdapterOnClickListener must be called before any such response arrives. pinluncount writes a
 * new comment count into the model and into the view remembered for that position.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.dongtai.ImageViewPageDiaryActivity;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.ImageURL;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.msg.QuanZiPingLunActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.DensityUtil;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShequAttentionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CircleInfo> data;
	private Context context;
	/**
	 * Maps each position to the comment-count TextView last bound for it; getView records it on
	 * every bind and pinluncount reads it back. Because rows are recycled, the same TextView can
	 * be stored under more than one position.
	 */
	private SparseArray<TextView> sparseArray = new SparseArray<TextView>();
	/**
	 * Screen width less 100 dp; the diary image grid is laid out at this width and its cells at a
	 * half or a third of it. Being static, it is set by whichever adapter was constructed last and
	 * is shared by all instances.
	 */
	public static int width;

	public ShequAttentionAdapter(Context context, List<CircleInfo> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		ScreenInfo sc = new ScreenInfo(context);
		width = sc.getWidth() - DensityUtil.dip2px(context, 100);
	}

	private IAdapterOnClickListener iAdapterOnClickListener;

	public void setiAdapterOnClickListener(IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	/**
	 * guangzhu is called after each successful like or unlike response.
	 */
	public interface IAdapterOnClickListener {
		public void guangzhu();

		public void mguangzhu();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when there is no view to recycle; its child lookups are kept
		// in a ViewHolder stored as the tag. Course and article views are not in the holder and
		// are looked up again on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_attention_dynamic, null);

			viewHolder.linear_img = (LinearLayout) convertView.findViewById(R.id.linear_img);
			viewHolder.course_rel = (RelativeLayout) convertView.findViewById(R.id.course_rel);
			viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			viewHolder.zanImg = (ImageView) convertView.findViewById(R.id.zanImg);
			viewHolder.zancount = (TextView) convertView.findViewById(R.id.zancount);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.pinluncount = (TextView) convertView.findViewById(R.id.pinluncount);
			viewHolder.textTime = (TextView) convertView.findViewById(R.id.textTime);
			viewHolder.textfrom = (TextView) convertView.findViewById(R.id.textfrom);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.textName);
			viewHolder.rel_img = (ImageView) convertView.findViewById(R.id.rel_img);
			viewHolder.pinlun = (LinearLayout) convertView.findViewById(R.id.pinlun);
			viewHolder.zan = (LinearLayout) convertView.findViewById(R.id.zan);

			viewHolder.head = (ImageView) convertView.findViewById(R.id.head);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CircleInfo circleInfo = data.get(position);

		// Recorded before filling so pinluncount can later update this row's count without a full
		// rebind.
		sparseArray.put(position, viewHolder.pinluncount);

		int commentCount = circleInfo.commentCount;
		// A zero count shows the label "评论" in place of a number.
		if (commentCount != 0) {
			viewHolder.pinluncount.setText(commentCount + "");
		} else {
			viewHolder.pinluncount.setText("评论");
		}
		String content = circleInfo.content;
		if (content.equals("")) {
			viewHolder.content.setVisibility(View.GONE);
		} else {
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(toDBC(content));
			// Reset to unlimited because the diary branch below may cap it at 3 or 4 lines, and a
			// recycled row would otherwise keep that cap.
			viewHolder.content.setMaxLines(Integer.MAX_VALUE);
		}
		// 时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Splits the age into whole days, then leftover hours, then leftover minutes, and shows
		// only the largest nonzero unit. Example: 26 hours gives days 1, so "1天前"; 90 minutes
		// gives days 0 and hours 1, so "1小时"; 30 seconds gives minutes 0, so "刚刚". If createTime
		// fails to parse, textTime keeps what it showed before.
		try {
			java.util.Date d1 = df.parse(circleInfo.createTime);
			java.util.Date d2 = new Date(System.currentTimeMillis());
			long diff = d2.getTime() - d1.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

			if (days != 0) {
				viewHolder.textTime.setText(new StringBuilder().append(days).append("天前").toString());
			} else if (days == 0 && hours != 0) {
				viewHolder.textTime.setText(new StringBuilder().append(hours).append("小时").toString());
			} else {
				if (minutes > 0) {
					viewHolder.textTime.setText(new StringBuilder().append(minutes).append("分钟").toString());
				} else {
					viewHolder.textTime.setText("刚刚");
				}
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// 赞的数量
		int favourCount = circleInfo.favourCount;
		// A zero count shows the label "赞" in place of a number.
		if (favourCount != 0) {
			viewHolder.zancount.setText(favourCount + "");
		} else {
			viewHolder.zancount.setText("赞");
		}

		// 1 日志 2 课程 3 文章
		int circleType = circleInfo.circleType;

		if (1 == circleType) {
			viewHolder.textfrom.setText("发布了一篇日志");
			viewHolder.linear_img.setVisibility(View.GONE);
			viewHolder.course_rel.setVisibility(View.GONE);

			// Transparent selector so tapping a grid cell draws no highlight.
			viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			final List<ImageURL> imageList = circleInfo.record.imageList;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.gridView.setLayoutParams(params);
			// The inner position is the tapped image's index in the grid, not the row position;
			// the whole image list and the text go along so the viewer can page through them.
			viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, ImageViewPageDiaryActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("datas", (Serializable) imageList);
					intent.putExtra("content", circleInfo.content);
					context.startActivity(intent);
				}
			});
			DiaryImgAdapter diaryImgAdapter = null;
			int iSize = imageList.size();
			// Column count and cell width follow the image count: 1 gives one full-width column, 2
			// to 4 give two columns at width/2, 5 or more give three at width/3.
			if (iSize > 0) {
				viewHolder.gridView.setVisibility(View.VISIBLE);
				if (iSize == 1) {
					viewHolder.gridView.setNumColumns(1);
					diaryImgAdapter = new DiaryImgAdapter(context, imageList, width);
				}
				// Two images also cap the text at 3 lines.
				if (iSize > 1 && iSize <= 2) {
					viewHolder.content.setMaxLines(3);
					viewHolder.gridView.setNumColumns(2);
					diaryImgAdapter = new DiaryImgAdapter(context, imageList, (width / 2));
				}
				if (iSize > 2 && iSize <= 4) {
					viewHolder.gridView.setNumColumns(2);
					diaryImgAdapter = new DiaryImgAdapter(context, imageList, (width / 2));
				}
				if (iSize > 4) {
					// Five or six images cap the text at 4 lines; seven or more leave it
					// unlimited.
					if (iSize < 7) {
						viewHolder.content.setMaxLines(4);
					}
					viewHolder.gridView.setNumColumns(3);
					diaryImgAdapter = new DiaryImgAdapter(context, imageList, (width / 3));
				}
				viewHolder.gridView.setAdapter(diaryImgAdapter);
			} else {
				viewHolder.gridView.setVisibility(View.GONE);
			}
		}

		// Course card: hides the article card and the image grid, then fills the course views if a
		// course is attached.
		if (2 == circleInfo.circleType) {
			viewHolder.textfrom.setText("分享了一个课程");
			final CourseInfo course = circleInfo.course;
			viewHolder.linear_img.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.GONE);
			viewHolder.course_rel.setVisibility(View.VISIBLE);
			if (course != null) {
				// Looked up from convertView on each bind because these views are not held in the
				// ViewHolder.
				ImageView img = (ImageView) convertView.findViewById(R.id.course_img);
				TextView course_rel_name = (TextView) convertView.findViewById(R.id.course_rel_name);
				TextView number = (TextView) convertView.findViewById(R.id.number);
				TextView time = (TextView) convertView.findViewById(R.id.time);
				TextView read = (TextView) convertView.findViewById(R.id.read);
				course_rel_name.setText(course.courseName);
				// A one-day course shows "单次训练"; any other day count shows "共N天".
				if (1 == course.courseDays) {
					number.setText("单次训练");
				} else {
					number.setText("共" + course.courseDays + "天");
				}
				if (course.courseLong != 0) {
					// courseLong is divided by 1000 before DateTool.second2StandardTime formats
					// it, e.g. 125000 becomes 125. A zero courseLong leaves the time text as it
					// was.
					int i = course.courseLong / 1000;
					time.setText(DateTool.second2StandardTime(i));
				}
				read.setText(course.courseTrain + "人在练");
				ScreenInfo sc = new ScreenInfo(context);
				int width = sc.getWidth();
				// This local width is the full screen width, shadowing the reduced static field;
				// the image height is 19/60 of it, e.g. 1080 gives 342.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 19 / 60);
				img.setLayoutParams(params);
				// An empty courseImage skips loading, so the ImageView keeps whatever it showed
				// before.
				if (course.courseImage.length() != 0) {
					ImageLoader.getInstance().displayImage(course.courseImage, img);
				}
				final String courseId = course.courseId;
				final int status = course.status;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A status of 3 shows a toast in place of opening the course detail.
						if (3 != status) {
							Intent intent = new Intent(context, CourseDetailActivity.class);
							intent.putExtra("courseId", courseId);
							context.startActivity(intent);
						} else {
							ToastTool.showShortMsg(context, "该信息已被删除");
						}
					}
				});
			}
		} else if (3 == circleInfo.circleType) {
			// Article card: shows linear_img with the article title and image and hides the grid
			// and course card.
			viewHolder.textfrom.setText("分享了一篇文章");
			final NewArticleInfo article = circleInfo.article;

			viewHolder.linear_img.setVisibility(View.VISIBLE);
			viewHolder.gridView.setVisibility(View.GONE);
			viewHolder.course_rel.setVisibility(View.GONE);
			if (article != null) {
				TextView course_name = (TextView) convertView.findViewById(R.id.course_name);
				course_name.setText(article.readName);
				ImageView img = (ImageView) convertView.findViewById(R.id.img);
				// An empty readImage clears the picture a recycled row may still show.
				ImageLoader.getInstance().displayImage(article.readImage, img);
				final String articleId = article.readId;
				final String coachId = article.coachId;
				// Opens the article detail with its id, coach id, image path and title.
				viewHolder.linear_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ArticleXiangQingActivity2.class);
						intent.putExtra("articleId", articleId);
						intent.putExtra("coachId", coachId);
						intent.putExtra("imgPath", article.readImage);
						intent.putExtra("title", article.readName);
						context.startActivity(intent);
					}
				});
			}
		}

		final Member member = circleInfo.member;

		viewHolder.textName.setText(member.nick);
		final int userType = member.userType;
		// rel_img is shown for any userType other than 0.
		if (userType == 0) {
			viewHolder.rel_img.setVisibility(View.GONE);
		} else {
			viewHolder.rel_img.setVisibility(View.VISIBLE);
		}
		String headurl = member.head;
		// Passes the head URL both with a suffix and as is, plus a default drawable, to
		// ImageLoaderUtil.
		ImageLoaderUtil.displayImageView(viewHolder.head, headurl + "%3F190", headurl, R.drawable.user_head_default);

		viewHolder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the member's page, passing userType as a string and attention as "1".
				Intent intent = new Intent(context, DongTaiActivity.class);
				intent.putExtra("memberId", member.memberId);
				intent.putExtra("userType", "" + userType);
				intent.putExtra("attention", "1");
				context.startActivity(intent);
			}
		});

		// 赞(是否是自己点赞的) 无《0》 有《1》
		int isFavour = circleInfo.isFavour;
		// Values other than 0 and 1 leave the icon as the recycled row had it.
		if (1 == isFavour) {
			viewHolder.zanImg.setImageResource(R.drawable.icon_88_35);
		} else if (isFavour == 0) {
			viewHolder.zanImg.setImageResource(R.drawable.icon_88_50);
		}

		// 评论
		viewHolder.pinlun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment screen with this row's position, counts and ids, and
				// belongType "0".
				Intent intent = new Intent(context, QuanZiPingLunActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("circleId", circleInfo.circleId);
				intent.putExtra("commentCount", circleInfo.commentCount);
				intent.putExtra("favourCount", circleInfo.favourCount);
				intent.putExtra("memberId", circleInfo.memberId);
				intent.putExtra("belongType", "0");
				context.startActivity(intent);
			}
		});

		// Final copies for the listener below, so its response callback updates the views captured
		// at click time.
		final String circleId = circleInfo.circleId;
		final TextView tZancount = viewHolder.zancount;
		final ImageView iZanImg = viewHolder.zanImg;
		viewHolder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 赞(是否是自己点赞的) 无《0》 有《1》
				int isFavour = circleInfo.isFavour;
				// The request body is one form field "data" holding a JSON object of the circle
				// id, the current user's member id and favourType 0.
				JSONObject _obj = new JSONObject();
				try {
					_obj.put("favourValue", circleId);
					_obj.put("memberId", UserInfo.getUserInfo().getMemberId());
					_obj.put("favourType", 0);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("data", _obj.toString());

				// A liked entry posts the cancel request and an unliked one posts the like
				// request; any other isFavour value sends nothing.
				if (1 == isFavour) {
					HttpUtil.postMap(0, "http://www.sample.example/app/outface/cancelFavour.do", params, new TypeToken<Result<Map<String, Object>>>() {
					}.getType(), new HttpCallBack<Map<String, Object>>() {
						@Override
						public void success(int tag, Result<Map<String, Object>> json) {
							if (json.isSuccess()) {
								// Example: favourCount 1 becomes 0, so the label "赞" is shown in
								// place of the number.
								int count = circleInfo.favourCount - 1;
								if (count > 0) {
									tZancount.setText(new StringBuilder().append(count).toString());
								} else {
									tZancount.setText("赞");
								}
								iZanImg.setImageResource(R.drawable.icon_88_50);
								// The model is updated too, so the next click takes the other
								// branch and a rebind shows the same state.
								circleInfo.isFavour = 0;
								circleInfo.favourCount = count;
								iAdapterOnClickListener.guangzhu();
							}
						}
					});

				} else if (isFavour == 0) {
					// 无赞 点赞
					HttpUtil.postMap(0, "http://www.sample.example/app/outface/memberFavour.do", params, new TypeToken<Result<Map<String, Object>>>() {
					}.getType(), new HttpCallBack<Map<String, Object>>() {
						@Override
						public void success(int tag, Result<Map<String, Object>> json) {
							if (json.isSuccess()) {

								// Example: favourCount 0 becomes 1, so "1" is shown.
								int count = circleInfo.favourCount + 1;
								if (count > 0) {
									tZancount.setText(new StringBuilder().append(count).toString());
								} else {
									tZancount.setText("赞");
								}
								iZanImg.setImageResource(R.drawable.icon_88_35);
								circleInfo.isFavour = 1;
								circleInfo.favourCount = count;
								iAdapterOnClickListener.guangzhu();
							}
						}
					});

				}

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView textfrom;
		ImageView head;
		ImageView rel_img;
		TextView textName;
		TextView textTime;
		TextView content;
		ImageView zanImg;
		TextView zancount;
		TextView pinluncount;
		RelativeLayout course_rel;
		LinearLayout linear_img;
		GridView gridView;
		LinearLayout zan;
		LinearLayout pinlun;
	}

	/**
	 * Returns a copy in which char 12288 becomes 32 and each char from 65281 to 65374 is lowered
	 * by 65248, e.g. 65313 becomes 65; all other chars are kept as they are.
	 */
	public static String toDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Sets the model's commentCount and writes the number into the TextView stored for that
	 * position by getView; a count of 0 is written as "0" and not as the label.
	 */
	public void pinluncount(int position, int count) {
		data.get(position).commentCount = count;
		sparseArray.get(position).setText(count + "");
	}
}
