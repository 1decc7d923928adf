/*
 * Lists TaskEntity rows with a title, a score and a done or not-done marker, greying out completed
 * tasks. getView inflates a fresh item_task view on every call, ignoring convertView. For the
 * first and last rows it posts a Runnable that resizes the connecting line once layout has given
 * the views their heights.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.TaskEntity;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context context;
	private List<TaskEntity> taskList;
	private LayoutInflater inflater;

	public TaskAdapter(Context context, List<TaskEntity> taskList) {
		this.context = context;
		this.taskList = taskList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on each call, so no state carries over between rows.
		View view = inflater.inflate(R.layout.item_task, null);

		final TextView taskNotComplete = (TextView) view.findViewById(R.id.item_task_not_complete_text);
		final ImageView taskComplete = (ImageView) view.findViewById(R.id.item_task_complete_img);
		TextView taskTitle = (TextView) view.findViewById(R.id.item_task_title);
		TextView taskScore = (TextView) view.findViewById(R.id.item_task_score_text);
		ImageView task_coin = (ImageView) view.findViewById(R.id.item_task_coin_img);
		final View task_line = view.findViewById(R.id.item_task_line);
		final View task_layout = view.findViewById(R.id.item_task_complete_layout);

		TaskEntity task = taskList.get(position);

		taskTitle.setText(task.tosubject);
		taskScore.setText("+" + task.toscore);

		// An fscore other than "0" counts as done: the not-done text is hidden, the done image
		// shown, and the title, score and coin switched to grey.
		if (task.fscore.equals("0")) { // 没做这个任务
			taskNotComplete.setVisibility(View.VISIBLE);
			taskComplete.setVisibility(View.GONE);
			taskNotComplete.setText(taskList.get(position).icodesc);
		} else {
			taskNotComplete.setVisibility(View.GONE);
			taskComplete.setVisibility(View.VISIBLE);
			taskTitle.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
			taskScore.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
			task_coin.setBackground(context.getResources().getDrawable(R.drawable.task_coin_gray));
		}

		// Heights are zero until layout, so the line adjustments run in view.post after the row
		// has been measured.
		if (position == 0) {
			if (task.fscore.equals("0")) { // 没做这个任务
				view.post(new Runnable() {
					public void run() {
						int height = task_layout.getHeight();
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) task_line.getLayoutParams();
						// Example: a layout 100 px high with a 40 px marker moves the line's top
						// to 50 + 20 = 70, the marker's vertical middle, so the line begins at the
						// first marker.
						params.topMargin = height / 2;
						task_line.setTop(height / 2);
						int task_bg_height = taskNotComplete.getHeight();
						task_line.setTop(height / 2 + task_bg_height / 2);
					}
				});
			} else {
				view.post(new Runnable() {
					public void run() {
						int height = task_layout.getHeight();
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) task_line.getLayoutParams();
						params.topMargin = height / 2;
						int task_bg_height = taskComplete.getHeight();
						task_line.setTop(height / 2 + task_bg_height / 2);
					}
				});
			}
		} else if (position == getCount() - 1) {
			// On the last row the line's bottom is moved to the marker's bottom so it stops there.
			if (task.fscore.equals("0")) { // 没做这个任务
				view.post(new Runnable() {

					@Override
					public void run() {
						task_line.setBottom(taskNotComplete.getBottom());
					}
				});
			} else {
				view.post(new Runnable() {

					@Override
					public void run() {
						task_line.setBottom(taskComplete.getBottom());
					}
				});
			}
		}

		return view;
	}

}
