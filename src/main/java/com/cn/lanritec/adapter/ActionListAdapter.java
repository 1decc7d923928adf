/*
 * Shows the actions of one course as rows with an image, the action name and an amount that is
 * either a repetition count or a duration. Only the first inner list of the supplied list of lists
 * is read. The row count is fixed at construction from that first list's size. Each row is
 * inflated fresh and filled inside a try block, so a failure while binding still returns the
 * partly filled row.
 */
package com.cn.lanritec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.CourseAction;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ImageTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程动作列表
 */
public class ActionListAdapter extends BaseAdapter {

	/**
	 * Only element 0 is read by getView; the constructor needs at least one element, or
	 * list.get(0) throws.
	 */
	private List<ArrayList<CourseAction>> list;
	private Context context;
	/**
	 * Taken once from list.get(0).size(), so items added to that inner list later are not counted
	 * until a new adapter is built.
	 */
	private int size;
	private LayoutInflater inflater;

	public ActionListAdapter(Context context,List<ArrayList<CourseAction>> listTemp) {
		this.context = context;
		list = listTemp;
		inflater = LayoutInflater.from(context);
		size = list.get(0).size();
	}

	public int getCount() {

		return size;
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}

	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call instead of reusing convertView; the lint warning about
		// this is suppressed above.
		View view = inflater.inflate(R.layout.item_kecheng_action_child, null);
		try
		{
			ImageView imageview1;
			TextView textview2, textview3, textView1;
			imageview1 = (ImageView) view.findViewById(R.id.item_all_action_img);
			textView1 = (TextView) view.findViewById(R.id.item_all_action_texttime);
			textview2 = (TextView) view.findViewById(R.id.item_all_action_text);
			textview3 = (TextView) view.findViewById(R.id.item_action_bottom_line);
			
			CourseAction action = list.get(0).get(position);
			int actionTypeNumber = action.actionTypeNumber;
			int actionType = action.actionType;
			
			// Type 2 shows a count, for example 12 becomes "12 个"; type 0 treats the number as
			// seconds and formats it with DateTool. Any other type leaves the layout's default
			// text.
			if (2 == actionType) {
				textView1.setText(String.valueOf(actionTypeNumber)+ " 个");
			} else if (actionType == 0) {
				textView1.setText(DateTool.second2StandardTime(Integer.valueOf(actionTypeNumber)));
			}
			textview2.setText(list.get(0).get(position).actionName);
			// The bottom line stays visible only on the last row. With size 5, rows 0 to 3 hide it
			// and row 4 keeps it.
			if (position != size-1) {
				textview3.setVisibility(View.GONE);
			}
			String img = list.get(0).get(position).actionImg;

			// After the image loads, the callback replaces it with a cropped copy of the bitmap; a
			// null bitmap leaves the view as the loader left it.
			ImageLoaderUt.displayImage(true,imageview1, img, "",-1, new ImageLoaderUt.Process() {
				
				@Override
				public void process(String imageUri, View view, Bitmap loadedImage) {
					if(loadedImage != null){
						ImageView tempImageView = (ImageView) view;
						tempImageView.setImageBitmap(ImageTool.ImageCrop(loadedImage));
					}
				}
			});
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return view;
	}

}
