/*
 * Shows the logged-in user's profile (avatar, nickname, email, badge, bound phone and email) and
 * routes taps to the bind, change-password and logout screens. Every value is read from
 * mainActivity's current user when the view is created. An empty phone or email string counts as
 * unbound, both for its label and for whether its row accepts taps. Logout goes through a lazily
 * built full-screen confirmation popup whose buttons report back to this same onClick. Confirming
 * tears down the home-related fragments, opens the login screen and asks the server to end the
 * session, then falls through to dismiss the popup.
 */
package com.prirofen.hg.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.custom.view.AsyncImageView;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;

public class AccountManageFragment extends BaseFragment implements View.OnClickListener {
	
	private static final String TAG = "AccountManageFragment";
	private View accountManageView;
	private PopupWindow isExitPopupWindow;//退出登录提示
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		accountManageView = inflater.inflate(R.layout.fragment_account_manage, null);
		init();
		return accountManageView;
	}

	public void init(){
		AsyncImageView userHeadPhoto = (AsyncImageView) accountManageView.findViewById(R.id.account_manage_user_head_photo);
		// Loads the avatar from the value getHeadimg returns, with user_default_photo as the
		// placeholder resource.
		userHeadPhoto.loadImage(mainActivity.getCurrentUser().getHeadimg(), 
				R.drawable.user_default_photo, 5, 200, 200);
		
		ImageView isVipIcon = (ImageView) accountManageView.findViewById(R.id.account_manage_isvip_image);
		// Written as "1".equals(...), so a null value hides the badge instead of throwing.
		if("1".equals(mainActivity.getCurrentUser().getRz())){
			isVipIcon.setVisibility(View.VISIBLE);
		}else{
			isVipIcon.setVisibility(View.GONE);
		}
		
		TextView userNickName = (TextView) accountManageView.findViewById(R.id.account_manage_nickname);
		userNickName.setText(mainActivity.getCurrentUser().getNickname());
		
		TextView userEmail = (TextView) accountManageView.findViewById(R.id.account_manage_email);
		userEmail.setText(mainActivity.getCurrentUser().getEmail());
		
		TextView bindPhone = (TextView) accountManageView.findViewById(R.id.account_manage_bind_phone);
		// An empty phone string shows the unbound placeholder; addOnClickListener uses the same
		// test to decide whether this row accepts taps.
		if(!mainActivity.getCurrentUser().getPhone().equals("")){
			bindPhone.setText(mainActivity.getCurrentUser().getPhone());
		}else{
			bindPhone.setText("未绑定手机号");
		}
		
		TextView bindEmail = (TextView) accountManageView.findViewById(R.id.account_manage_bind_email);
		if(!mainActivity.getCurrentUser().getEmail().equals("")){
			bindEmail.setText(mainActivity.getCurrentUser().getEmail());
		}else{
			bindEmail.setText("未绑定邮箱");
		}
	
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(accountManageView);
	}
	
	private void addOnClickListener(){
		accountManageView.findViewById(R.id.account_manage_update_password).setOnClickListener(this);
		accountManageView.findViewById(R.id.account_manage_exit_login).setOnClickListener(this);
		
		// Bind rows are clickable only while the matching value is empty, so an already bound
		// phone or email cannot be bound again from this screen.
		if(mainActivity.getCurrentUser().getPhone().equals("")){
			accountManageView.findViewById(R.id.account_manage_bind_phone_layout).setOnClickListener(this);
		}
		if(mainActivity.getCurrentUser().getEmail().equals("")){
			accountManageView.findViewById(R.id.account_manage_bind_email_layout).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_manage_bind_phone_layout:
			//绑定 手机 并进入输入手机号验证界面
			BindPhoneOrEmailFragment1 bindPhoneFragment = new BindPhoneOrEmailFragment1();
			Bundle bindPhoneBundle = new Bundle();
			// BindPhoneOrEmailFragment1 reads bindWay: 1 selects the phone flow and 2 the email
			// flow.
			bindPhoneBundle.putInt("bindWay", 1);//绑定手机
			bindPhoneFragment.setArguments(bindPhoneBundle);
			mainActivity.startFragment(bindPhoneFragment, true, true, "BindPhoneOrEmailFragment1");
			break;
		case R.id.account_manage_bind_email_layout:
			//绑定 邮箱 并进入输入邮箱验证界面
			BindPhoneOrEmailFragment1 bindEmailFragment = new BindPhoneOrEmailFragment1();
			Bundle bindEmailBundle = new Bundle();
			bindEmailBundle.putInt("bindWay", 2);//绑定邮箱
			bindEmailFragment.setArguments(bindEmailBundle);
			mainActivity.startFragment(bindEmailFragment, true, true, "BindPhoneOrEmailFragment1");
			break;
		case R.id.account_manage_update_password:
			UpdatePasswordFragment uf = new UpdatePasswordFragment();
			mainActivity.startFragment(uf, true, true, "UpdatePasswordFragment");
			break;
		case R.id.account_manage_exit_login:
			//显示退出登录确认弹框
			showIsExitPopupWindow();
			break;
		case R.id.is_exit_yes_btn:
			//退出即转到登录页面并需要把 HomeFragment 设置为非首页
			HomeFragment.isShowBottomBar = false;
			mainActivity.removeFragment("HomeFragment");
			mainActivity.removeFragment("AccountManageFragment");
			mainActivity.removeFragment("SetFragment");
			
			//杀死保存在首页的webview
			mainActivity.setWebView(null);
			
			LoginFragment lf = new LoginFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isNeedShowBackBtn", false);
			bundle.putString("username", mainActivity.getCurrentUser().getUsername());
			lf.setArguments(bundle);
			mainActivity.startFragment(lf, false, true, "LoginFragment");
			
			//请求服务器注销session
			mainActivity.httpServer.requestUserLoginOut(MainActivity.getSessionId(), new HttpServerCompleteListener() {
				
				@Override
				public void onResult(byte[] data) {
					String json = new String(data);
					Log.i(TAG, JsonUtils.getValue(json, "massage"));
				}
			});
			
			//继续执行，关闭弹框
		case R.id.is_exit_layout:
		case R.id.is_exit_no_btn:
			if(isExitPopupWindow != null && isExitPopupWindow.isShowing()){
				isExitPopupWindow.dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示退出登录弹框提示
	 */
	private void showIsExitPopupWindow() {
		// Built once and reused on later taps; its three views share this fragment's onClick,
		// which is why their ids appear in the switch.
		if(isExitPopupWindow == null){
			//弹框布局
			View isExitView = View.inflate(mainActivity, R.layout.is_exit_poupwindow, null);
			isExitView.findViewById(R.id.is_exit_layout).setOnClickListener(this);
			isExitView.findViewById(R.id.is_exit_no_btn).setOnClickListener(this);
			isExitView.findViewById(R.id.is_exit_yes_btn).setOnClickListener(this);
			
			// MATCH_PARENT in both directions makes the popup cover the screen, and the final true
			// makes it focusable.
			isExitPopupWindow = new PopupWindow(isExitView, 
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			//设置动画
			isExitPopupWindow.setAnimationStyle(R.style.updateAimation);
			isExitPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			RelayoutTool.relayoutViewHierarchy(isExitView);
		}
		
		// Prevents a second showAtLocation while the popup is already visible.
		if(isExitPopupWindow != null && !isExitPopupWindow.isShowing()){
			isExitPopupWindow.showAtLocation(accountManageView, Gravity.CENTER, 0, 0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mainActivity.setTitleText("账号管理");
		mainActivity.setTitleBarWidgetVisible(true, false);
		MobclickAgent.onPageStart("AccountManageFragment");
		
		// Hides any soft keyboard each time the screen returns to the foreground.
		mainActivity.hideSoftInput(accountManageView);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountManageFragment");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "AccountManageFragment onDestory");
	}
	
}
