/*
 * Lists comments addressed to the current member in a paged list, with an empty-state text and a
 * reload panel. onCreateView inflates the layout once and calls initView, which wires the adapter
 * over cList, the page callback and the request, then starts loading behind a loading dialog.
 * Pages arrive in the success callback, which clears cList on refresh and appends otherwise; error
 * messages arrive through handler, which can show the reload panel.
 */
package com.cn.lanritec.msg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.MessageCommentAdapter;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.CommentInfo;
import com.cn.lanritec.entity.CommentPager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**评论消息界面*/
public class MessagCommentFragment extends Fragment {
	private Activity act;
	private View view;
	private MessageCommentAdapter adapter;
	private TextView dongtai_nodata;
    private LinearLayout  reset_ll;
    /**
     * The adapter is given this same list, so notifyDataSetChanged shows every append and clear
     * made by the callback.
     */
    private List<CommentInfo> cList=new ArrayList<CommentInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached across onCreateView calls; on reuse it is detached from its old
		// parent before being returned, since a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dongtai, container, false);
			//点击重新加载
			reset_ll=(LinearLayout)view.findViewById(R.id.reset_ll);
			view.findViewById(R.id.reset_load).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reload runs initView again, which builds a new adapter and request.
					initView();
				}
			});
			initView();
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		return view;
	}

	
	private void initView() {
		dongtai_nodata=(TextView)view.findViewById(R.id.dongtai_nodata);
		final TaskCommonListView<CommentPager> commonListView = (TaskCommonListView<CommentPager>) view.findViewById(R.id.listView);
		ListView listView = commonListView.getListView();
		// Paging starts at page 1 with 10 items per page, sent as pageIndex and pageSize.
		commonListView.setPageIndex("pageIndex", 1);
		commonListView.setPageSize("pageSize", 10);
		adapter = new MessageCommentAdapter(act, cList);
		adapter.setIAdapterOnClickListener(new MessageCommentAdapter.IAdapterOnClickListener(){
			@Override
			public void huifu() {
				// A reply made through the adapter triggers the list view's refresh.
				commonListView.refresh();
				
			}
		});
		listView.setAdapter(adapter);
		commonListView.setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<CommentPager>() {
			@Override
			public void success(int ajaxId, CommentPager data, boolean isRefresh) {
				reset_ll.setVisibility(View.GONE);
				// On a refresh the old items are cleared so the first page replaces the list
				// instead of being appended.
				if (isRefresh) {
					cList.clear();
				}
				commonListView.setPageCount(data.pageCount);
				cList.addAll(data.datas); 
				// The empty state depends on the total list size, not on the size of the page just
				// received.
				if(cList.size()>0){
					dongtai_nodata.setVisibility(View.GONE);
					commonListView.setVisibility(View.VISIBLE);
				}else{
					commonListView.setVisibility(View.GONE);
					dongtai_nodata.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				DialogView.dismiss();
			}
		});
		try {
			JSONObject params = new JSONObject();
			params.put("memberId", UserInfo.getUserInfo().getMemberId());
			params.put("apiType", 0);
			commonListView.setType(new TypeToken<TaskResult<CommentPager>>() {
			}.getType());
			commonListView.ajaxPost(0, "http://www.app-server.example/app/restful/news/memberCommentPager", params);
			commonListView.setHandler(handler);
			commonListView.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The dialog is created after the request starts; the success callback or message 16
		// dismisses it.
		DialogView.creatLoadingDialog(act,"loading",R.drawable.logo);
	}
	private Handler handler = new Handler(new Handler.Callback() {
	    @Override
	    public boolean handleMessage(Message msg) {
	        switch (msg.what) {
	        	// Message 16 carries a status string in obj; "01" shows the reload panel, and "02"
	        	// changes nothing.
	        	case 16:
	        		DialogView.dismiss();
	        		String desc=(String)msg.obj;
	        		if("01".equals(desc)){
	        			reset_ll.setVisibility(View.VISIBLE);
	        			
	        		}else if("02".equals(desc)){
	        			
	        		}

	                break;
	        }
	        // Returning false lets the Handler's own handleMessage run as well.
	        return false;
	    }
	});
	}
