/*
 * Static contact-details screen. onCreateView inflates the layout and scales it with RelayoutTool.
 * onResume sets the shared title bar to 联系方式 and reports the page start to analytics, which the
 * page end in onPause pairs with.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.R;
import com.prirofen.hg.utils.RelayoutTool;

/**
 * 联系方式界面：客服电话与客服邮箱
 */
public class ContactMethodFragment extends BaseFragment {

	private View contactMethodView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contactMethodView = inflater.inflate(R.layout.fragment_contact_method, null);
		RelayoutTool.relayoutViewHierarchy(contactMethodView);
		return contactMethodView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactMethodFragment");
		mainActivity.setTitleText("联系方式");
		// Passes false as the second flag, where EditMessageFragment, which has a save action,
		// passes true.
		mainActivity.setTitleBarWidgetVisible(true, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactMethodFragment");
	}
}
