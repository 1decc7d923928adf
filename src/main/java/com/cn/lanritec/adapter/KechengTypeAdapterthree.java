/*
 * Binds NewArticleInfo entries to article rows with an author avatar, author name, title, subtitle
 * and a cover image. The cover goes through the same post-load resize as topic banners, setting a
 * bitmap from ImageTool.zoomBitmap at the loaded width and a height of width*6/16. Rows are
 * recycled through a ViewHolder in the view tag, and each bind resets all five views.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ImageTool;

import java.util.List;

public class KechengTypeAdapterthree extends BaseAdapter {
	protected Context context;
	protected List<NewArticleInfo> list;
	protected LayoutInflater mInflater;

	public KechengTypeAdapterthree(Context context, List<NewArticleInfo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_kechengtypetwo_list, null);
			vh = new ViewHolder();
			vh.head = (ImageView) convertView.findViewById(R.id.head);
			vh.article_img = (ImageView) convertView.findViewById(R.id.article_img);
			vh.article_title = (TextView) convertView.findViewById(R.id.article_title);
			vh.article_desc = (TextView) convertView.findViewById(R.id.article_desc);
			vh.nick = (TextView) convertView.findViewById(R.id.nick);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// list must be non-null once rows are shown; only getCount checks for null.
		NewArticleInfo data = (NewArticleInfo) getItem(position);
		// The avatar URL gets the fixed suffix "%3F190" appended, as in the other member and
		// course rows, while the cover URL is passed unchanged.
		ImageLoaderUt.displayImage(true, vh.head, data.head + "%3F190", "",R.drawable.icon_def_head);
		// A null bitmap skips the resize; a 640-wide bitmap is requested at 640*6/16 = 240 pixels
		// high.
		ImageLoaderUt.displayImage(true, vh.article_img, data.readImage, "", -1, new ImageLoaderUt.Process() {
			@Override
			public void process(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null)
					((ImageView) view).setImageBitmap(ImageTool.zoomBitmap(loadedImage, loadedImage.getWidth(),
							loadedImage.getWidth() * 6 / 16));
			}
		});
		vh.article_title.setText(data.readName);
		vh.article_desc.setText(data.readSubTitle);
		// The author's name comes from data.author on the article itself.
		vh.nick.setText(data.author);
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		ImageView article_img;
		TextView article_title;
		TextView article_desc;
		TextView nick;
	}
}
