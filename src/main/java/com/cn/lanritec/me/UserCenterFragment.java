/*
 * Profile tab for the current user. It inflates its layout once and reuses that view whenever the
 * fragment is recreated. On each resume, if a user is logged in, it loads the member's counts,
 * points, nickname, slogan and avatar, plus the number of unfinished tasks for today as a badge.
 * All clicks go through onClick, which sends logged-out users to the login screen and otherwise
 * opens the screen for the tapped view, passing the member id where that screen needs it.
 */
package com.cn.lanritec.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.ImageViewPageActivity;
import com.cn.lanritec.entity.LoginTask;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMember;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.jiaolian.JiaoLianMessageActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Captured once when the fragment is constructed. onClick uses it for the login check and the
	 * member id, while onResume and the avatar code call UserInfo.getUserInfo() again.
	 */
	private UserInfo userInfo=UserInfo.getUserInfo();
	private View view;//缓存视图
	private Activity act;
	private TextView shoucangNum,guanzhuNum,fensiNum,userName,user_solgan,shop_count,task_count;
	/**
	 * Set in onResume for a logged-in user and used by both requests and by the rl_collection
	 * click.
	 */
	private String memberId=null;
	private ImageView userImg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,Bundle savedInstanceState) {
		Log.i("TAG", "UserCenter_onCreateView");
		//view为null时inflate，否则清空其父视图
		if(view==null){
			view=inflater.inflate(R.layout.fragment_usercenter, group,false);
			// The host activity is captured here together with the widgets, only on the first
			// inflate; later recreations reuse all of them.
			act = getActivity();
			shoucangNum=(TextView) view.findViewById(R.id.shoucangNum);
			guanzhuNum=(TextView) view.findViewById(R.id.guanzhuNum);
			fensiNum=(TextView) view.findViewById(R.id.fensiNum);
			shop_count=(TextView) view.findViewById(R.id.shop_count);
			userName=(TextView) view.findViewById(R.id.userName);
			user_solgan=(TextView) view.findViewById(R.id.user_solgan);
			task_count=(TextView) view.findViewById(R.id.task_count);
			userImg=(ImageView) view.findViewById(R.id.userImg);
		}else{
			ViewGroup parent = (ViewGroup)view.getParent();
			if(parent!=null){
				// A view that still has a parent cannot be added to a new container, so the old
				// container is emptied before the cached view is returned.
				parent.removeAllViewsInLayout();
			}
		}
		
		//拦截触摸事件
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the root, so taps on empty areas do not
				// reach views lying beneath the fragment.
				return true;
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("TAG", "UserCenter_onResume");
		// Both requests need a member id, so they run only for a logged-in user; otherwise the
		// views keep what they last showed.
		if(UserInfo.getUserInfo().isLogin()){
			this.memberId = UserInfo.getUserInfo().getMemberId();
			ajaxUserInfo();
			try {
				getTodayTask();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs on every resume, setting the title and registering the click listener on each view
		// again; each repeated call replaces the previous listener.
		initView();
	}
	
	private void initView() {
		((TextView) view.findViewById(R.id.headMiddle)).setText("我");
		view.findViewById(R.id.btCollec).setOnClickListener(this);
		view.findViewById(R.id.btGuanzhu).setOnClickListener(this);
		view.findViewById(R.id.btFans).setOnClickListener(this);
		view.findViewById(R.id.userImg).setOnClickListener(this);
		view.findViewById(R.id.user_infos).setOnClickListener(this);
		view.findViewById(R.id.w2).setOnClickListener(this);
		view.findViewById(R.id.w6).setOnClickListener(this);
		view.findViewById(R.id.rl_collection).setOnClickListener(this);
		view.findViewById(R.id.w14).setOnClickListener(this);
		view.findViewById(R.id.w10).setOnClickListener(this);
		view.findViewById(R.id.promosion_layout).setOnClickListener(this);
	}

	/**
	 * Posts the member id as a JSON string under the "data" form key. On success it fills the
	 * counters, points, name, slogan and avatar.
	 */
	@SuppressLint("NewApi")
	private void ajaxUserInfo(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", memberId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("data", jsonObject.toString());
		HttpUtil.postMap(0, "http://www.sample-host.example/app/outface/memberDetail.do", params, new TypeToken<Result<RootMember>>(){}.getType(), new HttpCallBack<RootMember>(){
			@Override
			public void success(int tag,Result<RootMember> json) {
				if(json.data!=null&&json.isSuccess()){
					SuperMember sMember=json.data.member;
					Member member=sMember.member;
					
					shoucangNum.setText(sMember.coachAttention==0?"0":""+sMember.coachAttention);
					guanzhuNum.setText(sMember.memberAttention==0?"0":""+sMember.memberAttention);
					fensiNum.setText(sMember.memberFans==0?"0":""+sMember.memberFans);
					
					shop_count.setText(""+member.point);
					String nick=member.nick;
					// A missing or empty nickname or slogan falls back to the placeholder text 昵称
					// or 个性签名.
					userName.setText(nick==null||nick.equals("")?"昵称":nick);
					String solgan=member.solgan;
					user_solgan.setText(solgan==null||solgan.equals("")?"个性签名":solgan);
					
					String urlHead=member.head;
					// The head URL is stored in UserInfo so that the avatar click can show it in
					// the image pager later.
					UserInfo.getUserInfo().setHead(urlHead);
					ImageLoaderUtil.displayImageView(userImg, urlHead+"%3F190", urlHead,R.drawable.icon_def_head);
				}
			}
		});
	}

	/**
	 * 点击事件
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(!userInfo.isLogin()){//先判断用户是否登录
			// Every tap made while logged out ends here and opens the login screen with isLogin
			// set to true, so no target screen opens without a logged-in user.
			Intent it=new Intent(act, CoachLoginActivity.class);
			it.putExtra("isLogin", true);
			startActivity(it);
			return;
		}
		Intent it=null;
		switch (v.getId()) {
		case R.id.headRight:
			it=new Intent(act, CoachLoginActivity.class);
			startActivity(it);
			break;
		case R.id.w14:
			it=new Intent(act,BrowserActivity.class);
			startActivity(it);
			break;
		case R.id.w10:
			it = new Intent(act,SettingActivity.class);
			startActivity(it);
			break;
		case R.id.w2:
			Intent intent = new Intent(act,TaskActivity.class);
			intent.putExtra("memberId", userInfo.getMemberId());
			startActivity(intent);
			break;
		case R.id.w6:
			Intent intent1 = new Intent(act,DiaryActivity.class);
			intent1.putExtra("memberId", userInfo.getMemberId());
			startActivity(intent1);
			break;
		case R.id.rl_collection:
			Intent intent2 = new Intent(act,CollectionMainActivity.class);
			intent2.putExtra("memberId", memberId);
			intent2.putExtra("type", "0");
			startActivity(intent2);
			break;
		case R.id.promosion_layout:
			Intent intent3 = new Intent(act,PromosionActivity.class);
			startActivity(intent3);
			break;
		case R.id.user_infos:
		// user_infos and top share one branch. userType 0 opens UserMessageActivity and any other
		// type opens JiaoLianMessageActivity, both with the member id.
		case R.id.top:
			if(MApplication.userType==0){
				Intent it2=new Intent(act,UserMessageActivity.class);
				it2.putExtra("memberId", userInfo.getMemberId());
				startActivity(it2);
			}else{
				Intent it2=new Intent(act,JiaoLianMessageActivity.class);
				it2.putExtra("memberId", userInfo.getMemberId());
				startActivity(it2);
			}
			break;
		case R.id.userImg:
			
			// The avatar goes to the image pager as a one-entry array [{imageUrl: head}] opened at
			// position 0. The head comes from the last successful detail load.
			try {
				JSONObject obj = new JSONObject();
				obj.put("imageUrl", UserInfo.getUserInfo().getHead());
				JSONArray ja = new JSONArray();
				ja.put(obj);
				Intent intent_image = new Intent(act, ImageViewPageActivity.class);
				intent_image.putExtra("position", 0);
				intent_image.putExtra("datas", ja.toString());
				startActivity(intent_image);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			break;
		// btCollec, btGuanzhu and btFans all open CollectionActivity and differ only by type "0",
		// "1" and "2"; the last two also pass share false.
		case R.id.btCollec:
			it=new Intent(act,CollectionActivity.class);
			it.putExtra("memberId", userInfo.getMemberId());
			it.putExtra("type", "0");
			startActivity(it);	
		break;
		case R.id.btGuanzhu:
			it=new Intent(act,CollectionActivity.class);
			it.putExtra("memberId", userInfo.getMemberId());
			it.putExtra("type", "1");
			it.putExtra("share", false);
			startActivity(it);
			
		break;
		case R.id.btFans:
			it=new Intent(act,CollectionActivity.class);
			it.putExtra("memberId", userInfo.getMemberId());
			it.putExtra("share", false);
			it.putExtra("type", "2");
			startActivity(it);
		break;
		
		default:
			break;
		}
	}
	
	/**
	 * 获取今日任务
	 * @throws JSONException 
	 */
	private void getTodayTask() throws JSONException{
		// Sends the same request as TaskActivity but only counts tasks whose fscore is "0" to
		// drive the task_count badge. For example, tasks with fscore "0", "1", "0" give a badge of
		// 2, and with none unfinished the badge is hidden.
		JSONObject json = new JSONObject();
		json.put("umid", memberId);
		// Same mapping as in TaskActivity: userType 0 sends umtype "1", any other value sends "0".
		if(MApplication.userType == 0){
			json.put("umtype", "1");
		}else{
			json.put("umtype", "0");
		}
		HttpUtil.postTaskJson(0, "http://www.sample-host.example/api/ztask/onday", json, new TypeToken<TaskResult<List<LoginTask>>>() {}.getType(), new TaskHttpCallBack<List<LoginTask>>() {
			
			@Override
			public void success(int tag, TaskResult<List<LoginTask>> json) {
				if(json.isSuccess()){
					int taskCount = 0;
					List<LoginTask> taskList = json.body;
					for (LoginTask task : taskList) {
						if("0".equals(task.fscore)){
							taskCount++;
						}
					}
					if(taskCount > 0){
						task_count.setText(""+taskCount);
						task_count.setVisibility(View.VISIBLE);
					}else{
						task_count.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
}
