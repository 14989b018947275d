/*
 * Shows one help question's title and answer, taken from the title and content arguments, with a
 * button that opens ContactMethodFragment on top of it. onCreate reads the arguments, and
 * onCreateView inflates the layout and calls init to fill the two text views and wire the button.
 * onResume and onPause set the title bar and report the page to MobclickAgent.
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

/**
 * 联系客服界面
 */
public class ContactServerFragment extends BaseFragment implements View.OnClickListener {
	
	private View contactServerView;
	
	private String content;
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments, title and content stay null.
		if (getArguments() != null) {
			content = getArguments().getString("content");
			title = getArguments().getString("title");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unlike the other fragments here, the view is inflated again on every onCreateView, so
		// init also runs each time.
		contactServerView = inflater.inflate(R.layout.fragment_contact_person1, null);
		init();
		return contactServerView;
	}
	
	private void init() {
		TextView problemTitle = (TextView) contactServerView.findViewById(R.id.problem_title);
		problemTitle.setText(title);
		TextView problemContent = (TextView) contactServerView.findViewById(R.id.problem_content);
		problemContent.setText(content);
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(contactServerView);
	}
	
	private void addOnClickListener() {
		contactServerView.findViewById(R.id.contact_person_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_person_btn://联系客服
			ContactMethodFragment contactMethodFragment = new ContactMethodFragment();
			// No arguments are passed; it is started with the same flags that HelpFragment uses to
			// open this fragment.
			mainActivity.startFragment(contactMethodFragment, true, true, "ContactMethodFragment");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactServerFragment");
		mainActivity.setTitleText("联系客服");
		mainActivity.setTitleBarWidgetVisible(true, false);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactServerFragment");
	}
}
