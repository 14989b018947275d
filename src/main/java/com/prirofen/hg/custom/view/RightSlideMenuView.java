/*
 * Right slide menu showing the user's photo, nickname and verified badge, plus entries for
 * messages, VIP, points, a personal page and settings. onClick closes the menu, hides the bottom
 * bar and posts a delayed message whose code, 0 to 4, tells the handler which fragment to open.
 * The photo, name and badge views live in static fields so the static setUserMessage can fill them
 * without holding a menu instance. onTouch tints three text entries while pressed, and a red dot
 * on settings marks a newer version found at creation.
 */
package com.prirofen.hg.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.User;
import com.prirofen.hg.fragment.MyFragmet;
import com.prirofen.hg.fragment.MyIntegralFragment;
import com.prirofen.hg.fragment.MyVipCenterFragment;
import com.prirofen.hg.fragment.SetFragment;
import com.prirofen.hg.fragment.UserMessageFragment;
import com.prirofen.hg.fragment.VipWelfareFragment;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.UpdateManager;

public class RightSlideMenuView extends LinearLayout implements View.OnClickListener, View.OnTouchListener{
	private static final String TAG = "RightSlideMenuView";
	private MainActivity mainActivity;
	private View rightSlideMenuView;
	/**
	 * These are static, so each new menu overwrites them; setUserMessage reaches only the latest
	 * one and skips them while they are null.
	 */
	private static AsyncImageView userHeadPhoto;
	private static TextView userName;
	private static ImageView isRZVip;
	private static ImageView setting;
	private ImageView setTip;
	
	public static int[] vipLevels;
	
	/**
	 * Codes come from onClick: 0 photo, 1 VIP center, 2 points, 3 personal page, 4 settings; any
	 * other code only sets the back tag.
	 */
	Handler handler =  new Handler(){
		public void handleMessage(Message msg) {
			mainActivity.setBackTag(1);
			switch (msg.what) {
			case 0:
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelf", true);
				UserMessageFragment userMessageFragment = new UserMessageFragment();
				userMessageFragment.setArguments(bundle);
				mainActivity.startFragment(userMessageFragment, true, true, "UserMessageFragment");
				break;
			case 1:
				// An rz of "0" opens the welfare page with its apply button, and any other value
				// opens the VIP center; the same test hides or shows the badge in setUserMessage.
				// getCurrentUser() and its rz must be non-null here.
				if (mainActivity.getCurrentUser().getRz().equals("0")) {
					VipWelfareFragment vipWelfareFragment = new VipWelfareFragment();
					Bundle welfareBundle = new Bundle();
					welfareBundle.putBoolean("isShowApplyBtn", true);
					vipWelfareFragment.setArguments(welfareBundle);
					mainActivity.startFragment(vipWelfareFragment, true, true, "VipWelfareFragment");
				}else {
					MyVipCenterFragment myVipCenterFragment = new MyVipCenterFragment();
					mainActivity.startFragment(myVipCenterFragment, true, true, "MyVipCenterFragment");
				}
				break;
			case 2:
				mainActivity.startFragment(new MyIntegralFragment(),true,true,"MyIntegralFragment");
				break;
			case 3:
				mainActivity.startFragment(new MyFragmet(), true, true, "MyFragmet");
				break;
			case 4:
				mainActivity.startFragment(new SetFragment(),true,true,"SetFragment");
				break;
			default:
				break;
			}
		};
	};

	public RightSlideMenuView(Context context) {
		super(context);
		mainActivity = (MainActivity) context;
		onCreate();
	}
	
	/**初始化控件,绑定事件
	 */
	public void onCreate(){
		rightSlideMenuView = LayoutInflater.from(mainActivity).inflate(R.layout.slid_menu_right_view, this);
		userHeadPhoto = (AsyncImageView) rightSlideMenuView.findViewById(R.id.slide_right_menu_user_photo);
		userName = (TextView) rightSlideMenuView.findViewById(R.id.slide_right_menu_username);
		isRZVip = (ImageView) rightSlideMenuView.findViewById(R.id.slide_right_menu_user_isrzvip);
		setting = (ImageView) rightSlideMenuView.findViewById(R.id.slide_menu_right_set);
		setTip = (ImageView) rightSlideMenuView.findViewById(R.id.set_tip);
		//设置小红点
		if(UpdateManager.compareVersion(mainActivity.getNewVersion(), mainActivity.getVersionName()) > 0) {
			setTip.setVisibility(View.VISIBLE);
		}else {
			setTip.setVisibility(View.GONE);
		}
		
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(this);
	}
	
	/**
	 * Only the three text entries get the touch listener; the photo and the settings icon get
	 * clicks alone.
	 */
	private void addOnClickListener() {
		setting.setOnClickListener(this);
		userHeadPhoto.setOnClickListener(this);
		rightSlideMenuView.findViewById(R.id.vip_center_text_btn).setOnClickListener(this);
		rightSlideMenuView.findViewById(R.id.my_integral_text_btn).setOnClickListener(this);
		rightSlideMenuView.findViewById(R.id.my).setOnClickListener(this);
		
		rightSlideMenuView.findViewById(R.id.vip_center_text_btn).setOnTouchListener(this);
		rightSlideMenuView.findViewById(R.id.my_integral_text_btn).setOnTouchListener(this);
		rightSlideMenuView.findViewById(R.id.my).setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// These run before the switch, so every click closes the menu and hides the bottom bar
		// even when no page follows.
		mainActivity.slideMenuToggle();
		mainActivity.hideSlideMenu();
		mainActivity.needShowBottomBar(false);
		switch (v.getId()) {
		case R.id.slide_right_menu_user_photo:
			// The page opens 300 ms later through the handler rather than directly from the click.
			handler.sendEmptyMessageDelayed(0, 300);
			break;
		case R.id.vip_center_text_btn:
			handler.sendEmptyMessageDelayed(1, 300);
			break;
		case R.id.my_integral_text_btn:
			handler.sendEmptyMessageDelayed(2, 300);
			break;
		case R.id.my:
			handler.sendEmptyMessageDelayed(3, 300);
			break;
		case R.id.slide_menu_right_set:
			handler.sendEmptyMessageDelayed(4, 300);
			break;

		default:
			break;
		}
	}
	
	/**设置用户信息
	 * @param user
	 */
	public static void setUserMessage(User user){
		// The null checks let this run before any menu exists; user and its rz must not be null.
		if (userHeadPhoto != null)
			userHeadPhoto.loadImage(user.getHeadimg(), R.drawable.user_default_photo, 6, 200, 200);
		if (isRZVip != null){
			if (user.getRz().equals("0")){
				isRZVip.setVisibility(View.GONE);
			}else{
				isRZVip.setVisibility(View.VISIBLE);
			}
		}
		if (userName != null){
			userName.setText(user.getNickname());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the menu and consumes the key only while the menu is showing; other keys,
		// and back with the menu hidden, go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mainActivity.isShowSlideMenu()){
				mainActivity.slideMenuToggle();
				return true;
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the click listener still fires; a down event sets the pressed colour
		// and an up event restores the normal one.
		switch (v.getId()) {
		case R.id.vip_center_text_btn:
		case R.id.my_integral_text_btn:
		case R.id.my:
			if(event.getAction()==MotionEvent.ACTION_DOWN) {
				TextView tv = (TextView) v;
				tv.setTextColor(Color.parseColor("#9B770C"));
				
			}else if(event.getAction()==MotionEvent.ACTION_UP) {
				TextView tv = (TextView) v;
				tv.setTextColor(Color.parseColor("#010101"));
				
			}
			break;

		default:
			break;
		}
		return false;
	}
}
