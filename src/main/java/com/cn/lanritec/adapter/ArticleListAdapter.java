/*
 * Binds NewArticleInfo items to rows of a read-channel list using the view-holder pattern: the
 * five child views are looked up once per inflated row and cached in the row's tag. Each bind
 * loads the background and head images through ImageLoaderUtil, fills the title and subtitle, and
 * sets a fixed tag label and background, so every row reads as an article.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context context;
	protected List<NewArticleInfo> list;

	public ArticleListAdapter(Context context, List<NewArticleInfo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		ImageView iv_read_bg;
		ImageView iv_read_head;
		TextView tv_read_tag;
		TextView tv_read_title;
		TextView tv_read_desc;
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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_read_channel, null);
			holder.iv_read_bg = (ImageView) view.findViewById(R.id.iv_read_bg);
			holder.iv_read_head = (ImageView) view
					.findViewById(R.id.iv_read_head);
			holder.tv_read_tag = (TextView) view.findViewById(R.id.tv_read_tag);
			holder.tv_read_title = (TextView) view
					.findViewById(R.id.tv_read_title);
			holder.tv_read_desc = (TextView) view
					.findViewById(R.id.tv_read_desc);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		NewArticleInfo info = (NewArticleInfo) getItem(position);
		ImageLoaderUtil.displaySrcImageView(holder.iv_read_bg,
				info.readImage, R.drawable.ic_bg);
		holder.tv_read_title.setText(info.readName);
		holder.tv_read_desc.setText(info.readSubTitle);
		String head = info.head;
		// The head URL is passed twice, once with a fixed suffix appended. 0 stands where
		// AttentionAdapter passes a default drawable id.
		ImageLoaderUtil.displayImageView(holder.iv_read_head, head + "%3F190",
				head, 0);

		// Tag styling is reapplied on every bind, so a recycled row never shows stale tag text or
		// colour.
		holder.tv_read_tag.setBackgroundResource(R.color.wenzhang_bg);
		holder.tv_read_tag.setText("文章");
		return view;
	}
}
