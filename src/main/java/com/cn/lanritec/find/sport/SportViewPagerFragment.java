/*
 * Shows one advert as a clickable image inside the sport pager. The pager adapter stores the
 * Advert in the arguments, and onCreate reads it back along with the host activity. onCreateView
 * loads the image and wires a click that opens a screen chosen by the advert's adType, passing
 * fields of the advert as intent extras.
 */
package com.cn.lanritec.find.sport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.lanritec.R;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.Advert;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.me.PromosionActivity;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ImageLoaderUtil;

public class SportViewPagerFragment extends Fragment{
	private Advert advert;
	private AQuery aq;
	private Activity act;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key must match the one the pager adapter writes. Without arguments, getArguments()
		// returns null and this line fails, so the fragment must be created with its Bundle set.
		advert=(Advert) getArguments().getSerializable("advert");
		act=getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.sport_viewpager_item, null);
		aq=AQuery.get(view);
		ImageView image=(ImageView) view.findViewById(R.id.sport_viewpager_image);
		// Passes a suffixed form of the image URL, then the plain URL, with ic_bg as the
		// placeholder drawable; how the two URLs are used is decided inside ImageLoaderUtil.
		ImageLoaderUtil.displayImageView(image, advert.advertImage + "%3F500", advert.advertImage,R.drawable.ic_bg);
		aq.id(R.id.sport_viewpager_image).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 2 and any unlisted type do nothing on click. The meaning of id and id2
				// depends on the type: id is the course, topic, article or member id, and id2 is
				// the topic description or the coach id.
				switch (advert.adType) {
				case 1://课程
					Intent intent=new Intent(act,CourseDetailActivity.class);
					intent.putExtra("courseId", advert.id);
					startActivity(intent);
					break;
				case 0://外链
					Intent intent_=new Intent(act,PromosionActivity.class);
					intent_.putExtra("url", advert.imgPath);
					startActivity(intent_);
					break;
				case 2://活动或者新闻
					break;
				case 3://话题
					Intent intent_3=new Intent(act,ArticleListActivity.class);
					intent_3.putExtra("topicId", advert.id);
					intent_3.putExtra("topicImage", advert.imgPath);
					intent_3.putExtra("topicName", advert.title);
					intent_3.putExtra("topicDesc", advert.id2);
					intent_3.putExtra("type", "1");
					startActivity(intent_3);
					break;
				case 4://新闻或者攻略或者心得
					Intent intent_4=new Intent(act,ArticleXiangQingActivity2.class);
					intent_4.putExtra("articleId", advert.id);
					intent_4.putExtra("coachId", advert.id2);
					intent_4.putExtra("imgPath", advert.imgPath);
					intent_4.putExtra("title", advert.title);
					startActivity(intent_4);
					break;
				case 5://用户动态
					Intent intent_5=new Intent(getActivity(),DongTaiActivity.class);
			    	intent_5.putExtra("memberId", advert.id);
			    	intent_5.putExtra("userType", "1");
			    	startActivity(intent_5);
					break;

				default:
					break;
				}
			}
		});
		return view;
	}

}
