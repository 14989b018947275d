/*
 * Shows the current user's photo, verified badge, nickname and email from
 * mainActivity.getCurrentUser(), plus four menu entries. Every click first clears the left slide
 * menu's current URL. Each entry then stores a title and a session-bearing URL on the activity and
 * closes this fragment. Tapping the photo instead opens UserMessageFragment and keeps this
 * fragment open.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.custom.view.AsyncImageView;
import com.prirofen.hg.custom.view.LeftSlideMenuView;
import com.prirofen.hg.utils.RelayoutTool;

public class MyFragmet extends BaseFragment implements View.OnClickListener
{
	
	private View myView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		myView = inflater.inflate(R.layout.fragment_my, null);
		init();
		return myView;
	}
	
	/**
	 * 我的界面初始化工作
	 */
	public void init()
	{
		AsyncImageView userHeadPhoto = (AsyncImageView) myView.findViewById(R.id.my_head_photo);
		// The current user must be non-null when the view is created.
		// R.drawable.user_default_photo is passed as the fallback image.
		userHeadPhoto.loadImage(mainActivity.getCurrentUser().getHeadimg(), R.drawable.user_default_photo, 5, 200, 200);
		ImageView isVip = (ImageView) myView.findViewById(R.id.my_isvip_image);
		// The badge shows only when getRz() is exactly "1". A null value would make equals throw.
		if(mainActivity.getCurrentUser().getRz().equals("1"))
			isVip.setVisibility(View.VISIBLE);
		else 
			isVip.setVisibility(View.GONE);
		TextView userNickName = (TextView) myView.findViewById(R.id.my_nickname);
		userNickName.setText(mainActivity.getCurrentUser().getNickname());
		TextView userEmail = (TextView) myView.findViewById(R.id.my_email);
		userEmail.setText(mainActivity.getCurrentUser().getEmail());
		
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(myView);
	}
	
	/**
	 * 添加点击事件监听
	 */
	private void addOnClickListener()
	{
		myView.findViewById(R.id.my_topic_layout).setOnClickListener(this);
		myView.findViewById(R.id.my_friend_layout).setOnClickListener(this);
		myView.findViewById(R.id.my_event_layout).setOnClickListener(this);
		myView.findViewById(R.id.my_message_layout).setOnClickListener(this);
		myView.findViewById(R.id.my_head_photo).setOnClickListener(this);
	}


	@Override
	public void onClick(View view)
	{
		// Runs for every click, including the photo, before the switch.
		LeftSlideMenuView leftSlideMenuView = (LeftSlideMenuView) mainActivity.getLeftSlideMenuView();
		if (leftSlideMenuView != null) {
			leftSlideMenuView.setCurrentUrl("");
		}
		
		switch (view.getId())
		{
		case R.id.my_head_photo:
			UserMessageFragment userMessageFragment = new UserMessageFragment();
			mainActivity.startFragment(userMessageFragment, true, true, "UserMessageFragment");
			// Returns early so finish() is skipped and this fragment stays open.
			return;
		case R.id.my_topic_layout:
			mainActivity.setMyPageTitle("我的话题");
			// The session id is appended as the last query parameter, for example ending in "?se="
			// followed by the value from MainActivity.getSessionId().
			mainActivity.setMyPageUrl("http://fans.example/app/taolun/taolun_my.html?se=" + MainActivity.getSessionId());
			break;
		case R.id.my_friend_layout:
			mainActivity.setMyPageTitle("我的好友");
			mainActivity.setMyPageUrl("http://fans.example/app/user/user_friend.html?se=" + MainActivity.getSessionId());
			break;
		case R.id.my_event_layout:
			mainActivity.setMyPageTitle("我的活动");
			mainActivity.setMyPageUrl("http://fans.example/app/huodong/huodong.html?openlist=mylist&se=" + MainActivity.getSessionId());
			break;
		case R.id.my_message_layout:
			mainActivity.setMyPageTitle("我的私信");
			mainActivity.setMyPageUrl("http://fans.example/app/user/user_sixin_list.html?se=" + MainActivity.getSessionId());
			break;
		// Unrecognised ids also reach finish(), so any other click closes the fragment.
		default:
			break;
		}
		
		// 关闭自己
		finish();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyFragmet");
		// Resets the title and title bar each time the fragment becomes visible, since the
		// activity's title bar is shared between screens.
		mainActivity.setTitleText("我的");
		mainActivity.setTitleBarWidgetVisible(true, false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFragmet");
	}
	
	
}
