/*
 * Full-screen image pager with two sources, chosen by loadImages. One is a "datas" JSON array of
 * objects with imageUrl plus a start position. The other, used when datas is absent, is the album
 * of the memberId extra, fetched from the server and opened at page 0. showImages then sets up
 * pages of image views that close the screen on tap and keeps an "n/total" counter up to date.
 */
package com.cn.lanritec.dongtai;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.entity.ImagePager;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootImagePager;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大图浏览:extras position + datas(JSON数组[{imageUrl}]),或只有memberId时加载该用户的相册。点击图片返回
 */
public class ImageViewPageActivity extends BaseActivity {
	protected ViewPager viewPager;
	protected TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view_page);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_index = (TextView) findViewById(R.id.tv_index);
		loadImages();
	}

	/**
	 * Protected so subclasses can change where the urls come from and still reuse the pager setup
	 * in showImages.
	 */
	protected void loadImages() {
		String datas = getIntent().getStringExtra("datas");
		if (datas != null) {
			List<String> urls = new ArrayList<String>();
			try {
				JSONArray ja = new JSONArray(datas);
				for (int i = 0; i < ja.length(); i++) {
					urls.add(ja.getJSONObject(i).getString("imageUrl"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showImages(urls, getIntent().getIntExtra("position", 0));
		} else {
			ajaxMemberImage(getIntent().getStringExtra("memberId"));
		}
	}

	// 用户相册
	private void ajaxMemberImage(String memberId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("memberId", memberId);
			// Only the first page, of up to 100 images, is requested, so a larger album shows just
			// its first 100.
			obj.put("pageIndex", 1);
			obj.put("pageSize", 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0, "http://www.sportsapp.example/sportsapp/outface/findMemberImage.do", params,
				new TypeToken<Result<RootImagePager>>() {
				}.getType(), new HttpCallBack<RootImagePager>() {
					@Override
					public void success(int tag, Result<RootImagePager> json) {
						List<String> urls = new ArrayList<String>();
						// If the call fails or data is missing, urls stays empty. showImages still
						// runs, so the pager has no pages and the counter is blank.
						if (json.isSuccess() && json.data != null && json.data.imagePager != null) {
							for (ImagePager image : json.data.imagePager.datas) {
								urls.add(image.imageUrl);
							}
						}
						showImages(urls, 0);
					}
				});
	}

	protected void showImages(final List<String> urls, int position) {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(ImageViewPageActivity.this);
				String url = urls.get(position);
				// The first address is the url plus a fixed suffix and the second is the plain
				// url, with ic_bg as the default image.
				ImageLoaderUtil.displayImageView(img, url + "%3F500", url, R.drawable.ic_bg);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each page view is added to the container here and removed in destroyItem, and
				// isViewFromObject matches pages by identity.
				container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_index.setText((position + 1) + "/" + urls.size());
			}
		});
		viewPager.setCurrentItem(position);
		// The listener only fires when the page changes, so the counter is set once here. For
		// example, position 2 with 5 images shows "3/5".
		tv_index.setText(urls.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + urls.size());
	}
}
