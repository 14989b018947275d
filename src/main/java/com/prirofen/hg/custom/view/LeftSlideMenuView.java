/*
 * Left slide menu that inflates its item layout into itself and opens site pages. A click toggles
 * the menu in MainActivity, then startFragment compares the item's URL with currentUrl. When they
 * differ, it stores the session-tagged URL and title in fields and posts a message that the
 * handler turns into a HomeFragment 350 ms later. Repeated taps on the page already shown do
 * nothing, and the context passed in must be a MainActivity.
 */
package com.prirofen.hg.custom.view;

import static com.prirofen.hg.constant.Urls.URL_EVENT;
import static com.prirofen.hg.constant.Urls.URL_FANBOARD;
import static com.prirofen.hg.constant.Urls.URL_FROMHG;
import static com.prirofen.hg.constant.Urls.URL_HOME;
import static com.prirofen.hg.constant.Urls.URL_MEDIA;
import static com.prirofen.hg.constant.Urls.URL_NEWS;
import static com.prirofen.hg.constant.Urls.URL_PROFILE;
import static com.prirofen.hg.constant.Urls.URL_SCHEDULE;
import static com.prirofen.hg.constant.Urls.URL_SHOP;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.utils.RelayoutTool;

import java.util.Timer;

public class LeftSlideMenuView extends LinearLayout implements View.OnClickListener{
	private static final String Tag = "LeftSlideMenuView";

	private MainActivity mainActivity;
	private View slideMenuLeftView;
	/**
	 * Starts as a value that matches no URL constant, so the first tap on any item opens its page.
	 */
	private String currentUrl = "profile";
	
	/**
	 * Handed from startFragment to the handler; a second tap within 350 ms overwrites them, so
	 * both queued messages open the last page picked.
	 */
	private String  nextLinkUrl, nextTitle;
	
	private Timer timer;

	public LeftSlideMenuView(Context context) {
		super(context);
		// Any other context type throws ClassCastException here.
		mainActivity = (MainActivity) context;
		timer = new Timer();
		onCreate();
	}
	
	public String getCurrentUrl() {
		return currentUrl;
	}

	/**
	 * Replaces the duplicate guard; storing a value no item uses lets the next tap reopen the
	 * current page.
	 */
	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	/**初始化控件,绑定事件
	 */
	public void onCreate(){
		// Inflating with this as root attaches the layout and returns this view, so
		// slideMenuLeftView is this same object.
		slideMenuLeftView = LayoutInflater.from(mainActivity).inflate(R.layout.slid_menu_left_view, this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_news).setOnClickListener(this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_schedule).setOnClickListener(this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_profile).setOnClickListener(this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_shop).setOnClickListener(this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_event).setOnClickListener(this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_discuss).setOnClickListener(this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_fromuniq).setOnClickListener(this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_home).setOnClickListener(this);
		slideMenuLeftView.findViewById(R.id.slide_menu_left_media).setOnClickListener(this);
		RelayoutTool.relayoutViewHierarchy(this);
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so a click on any registered view toggles the menu, even one
		// with no page.
		mainActivity.slideMenuToggle();
		
		switch (v.getId()) {
		case R.id.slide_menu_left_profile:
			startFragment(URL_PROFILE, "庚.介");
			break;
		case R.id.slide_menu_left_discuss:
			startFragment(URL_FANBOARD, "庚.饭");
			break;
		case R.id.slide_menu_left_schedule:
			startFragment(URL_SCHEDULE, "庚.随");
			break;
		case R.id.slide_menu_left_event:
			startFragment(URL_EVENT, "庚.行");
			break;
		case R.id.slide_menu_left_media:
			startFragment(URL_MEDIA, "庚.视");
			break;
		case R.id.slide_menu_left_news:
			startFragment(URL_NEWS, "庚.讯");
			break;
		case R.id.slide_menu_left_shop:
			startFragment(URL_SHOP, "官.店");
			break;
		case R.id.slide_menu_left_fromuniq:
			startFragment(URL_FROMHG, "庚.言");
			break;
		case R.id.slide_menu_left_home:
			startFragment(URL_HOME, "首页");
			break;
		default:
			break;
		}
	}
	
	private void startFragment(String url, String title){
		// Compared against the bare URL, not the session-tagged one; tapping News twice sends only
		// one message.
		if (!currentUrl.equals(url)){
			currentUrl = url;
			nextLinkUrl = url + "?se=" + MainActivity.getSessionId();
			nextTitle = title;
			handler.sendEmptyMessageDelayed(0, 350);
		}
	}
	
	/**
	 * Created with no looper argument, so messages run on the looper of the thread that constructs
	 * the view.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mainActivity.needShowBottomBar(false);
			HomeFragment homeFragment = new HomeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", nextLinkUrl);
			bundle.putString("title", nextTitle);
			homeFragment.setArguments(bundle);
			mainActivity.startFragment(homeFragment, false, true, "HomeFragment", 2);
		};
	};
}
