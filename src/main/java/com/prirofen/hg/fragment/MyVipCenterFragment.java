/*
 * Shows the current user's nickname on the member card screen and opens either the member benefits
 * screen or the screen for updating member details. init runs on each onCreateView: it binds the
 * nickname text and registers this fragment as the click handler for both buttons. onClick then
 * picks the next fragment by the clicked view's id.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.R;
import com.prirofen.hg.utils.RelayoutTool;

public class MyVipCenterFragment extends BaseFragment implements View.OnClickListener{

	private View vipCenterView;
	private TextView usernameTextView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vipCenterView = inflater.inflate(R.layout.fragment_vip_center, null);
		
		init();
		return vipCenterView;
	}

	private void init(){
		usernameTextView = (TextView) vipCenterView.findViewById(R.id.vip_center_username);
		// The nickname is read from the user the main activity holds when the view is built, so it
		// is not refreshed on resume.
		usernameTextView.setText(mainActivity.getCurrentUser().getNickname());
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(vipCenterView);
	}
	
	private void addOnClickListener(){
		vipCenterView.findViewById(R.id.update_vip_message_btn).setOnClickListener(this);
		vipCenterView.findViewById(R.id.vip_center_welfare_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vip_center_welfare_btn:
			VipWelfareFragment vipWelfareFragment = new VipWelfareFragment();
			mainActivity.startFragment(vipWelfareFragment, true, true, "VipWelfareFragment");
			break;
		case R.id.update_vip_message_btn:
			UpdateVipMessageFragment updateVipMessageFragment = new UpdateVipMessageFragment();
			mainActivity.startFragment(updateVipMessageFragment, true, true, "UpdateVipMessageFragment");
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("MyVipCenterFragment");
		mainActivity.setTitleText("我的会员卡");
		mainActivity.setTitleBarWidgetVisible(true, false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyVipCenterFragment");
	}
}
