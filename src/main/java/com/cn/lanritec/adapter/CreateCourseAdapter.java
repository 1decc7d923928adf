/*
 * Renders the actions added while creating a course, each row showing its one-based index, name,
 * image, an amount with a unit chosen by actionType, and an optional note. Row clicks are not
 * handled here but forwarded to the ExChildClickListener given through setExChildClickListener,
 * which must be set before rows are touched because every handler calls it without a check.
 * Handlers capture the position and the freshly inflated row, so callbacks report which item and
 * view were used. Each getView inflates a new row and ignores convertView.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.ActionInfo;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 创建训练时添加动作后listview的adapter
 */
public class CreateCourseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ActionInfo> actionList;
	/**
	 * Receiver for long presses, count edits and note toggles; supplied together with editingList
	 * by setExChildClickListener.
	 */
	private ExChildClickListener exChildClickListener;
	private ArrayList<String> editingList;
	public void setExChildClickListener(
			ExChildClickListener exChildClickListener,
			ArrayList<String> editingList) {
		this.exChildClickListener = exChildClickListener;
		this.editingList = editingList;
	}

	public CreateCourseAdapter(Context context, ArrayList<ActionInfo> actionList) {

		this.context = context;
		this.actionList = actionList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return actionList.size();
	}

	@Override
	public Object getItem(int position) {
		return actionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final View view = inflater.inflate(R.layout.item_record, null);
		// Final copies let the anonymous listeners below use them; fconvertView is the newly
		// inflated row, not the convertView argument.
		final int fposition = position;
		final View fconvertView = view;
		final ViewGroup fparent = parent;
		final TextView text = (TextView) view.findViewById(R.id.item_num);

		final TextView all_action_text = (TextView) view
				.findViewById(R.id.item_all_action_text);
		final TextView mText_text = (TextView) view.findViewById(R.id.mText);
		final TextView item_t_text = (TextView) view.findViewById(R.id.item_t);
		final ImageView item_img = (ImageView) view.findViewById(R.id.item_img);

		final RelativeLayout icText_layout = (RelativeLayout) view
				.findViewById(R.id.icText);
		final RelativeLayout belows_layout = (RelativeLayout) view
				.findViewById(R.id.belows);
		// 修改
		LinearLayout change_layout = (LinearLayout) view
				.findViewById(R.id.change);
		final CheckBox imgtext_cbox = (CheckBox) view.findViewById(R.id.imgtext);
		TextView text_number = (TextView) view
				.findViewById(R.id.text_number);


		// 序号
		text_number.setText(position + 1 + "");

		view.findViewById(R.id.v_line_h);
		// Returning false leaves the long click unconsumed, so Android may still pass it on after
		// the callback.
		all_action_text.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				exChildClickListener.onlongItemClick(fposition, fconvertView,
						fparent);
				return false;
			}
		});
		String desc = actionList.get(position).courseActionDesc;
		// 判断是否为空
		if (desc == null || "".equals(desc)) {
			belows_layout.setVisibility(View.GONE);
			imgtext_cbox.setText("备注");
		} else {
			belows_layout.setVisibility(View.VISIBLE);
			icText_layout.setVisibility(View.VISIBLE);
			mText_text.setText(actionList.get(position).courseActionDesc);
			mText_text.setVisibility(View.VISIBLE);
			imgtext_cbox.setText("修改");
		}
		// The action image is only loaded when a URL is present; otherwise the layout's default
		// image remains.
		if (!TextUtils.isEmpty(actionList.get(position).actionImg)) {
			ImageLoaderUtil.displaySrcImageView(item_img,
					actionList.get(position).actionImg, R.drawable.icon_def_head);
		}
		all_action_text.setText(actionList.get(position).actionName);

		// actionType 0 is counted in seconds, 1 in groups and 2 in repetitions; any other value
		// leaves the unit text as the layout sets it.
		if (actionList.get(position).actionType == 0) {
			item_t_text.setText("秒");
		} else if (actionList.get(position).actionType == 1) {
			item_t_text.setText("组");

		} else if (actionList.get(position).actionType == 2) {
			item_t_text.setText("次");
		}

		// actionTypeNumber is a string. For type 0 it is parsed with Integer.valueOf, so a
		// non-numeric value throws NumberFormatException, and the seconds are formatted by
		// second2Time. For null the number is cleared and the unit becomes a prompt to set it.
		if (actionList.get(position).actionTypeNumber != null) {
			if (actionList.get(position).actionType == 0) {
				int number = Integer
						.valueOf(actionList.get(position).actionTypeNumber);
				text.setText(DateTool.second2Time(number));
			} else {
				text.setText(actionList.get(position).actionTypeNumber);
			}

		} else {
			text.setText("");
			if (actionList.get(position).actionType == 0) {

				item_t_text.setText("设置时长");
			} else if (actionList.get(position).actionType == 1) {

				item_t_text.setText("设置组数");
			} else if (actionList.get(position).actionType == 2) {

				item_t_text.setText("设置次数");
			}
		}

		change_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exChildClickListener.onICountItemClick(fposition, fconvertView,
						fparent);
			}
		});
		
		// On any check change the note area is made visible even when unchecking, then
		// onItemEditClick receives the action id before onItemTextClick receives the current note
		// text and action name.
		imgtext_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChoice) {
				belows_layout.setVisibility(View.VISIBLE);
				exChildClickListener.onItemEditClick(actionList.get(fposition).actionId);
				exChildClickListener.onItemTextClick(fconvertView, fposition, isChoice, mText_text.getText().toString(), actionList.get(fposition).actionName);
				
			}
		});
		return view;
	}

	/**
	 * Callbacks use the list position as groupPosition, together with the row view and the parent
	 * ListView group where given.
	 */
	public interface ExChildClickListener {
		public void onItemTextClick(View v, int groupPosition, boolean isChecked,String mDesc,String name);

		public void onlongItemClick(int groupPosition, View v, ViewGroup parent);

		public void onlongTextItemClick(int groupPosition, View v,
				ViewGroup parent);

		public void onICountItemClick(int groupPosition, View v,
				ViewGroup parent);
		public void onItemEditClick(String actionId);

	}

}
