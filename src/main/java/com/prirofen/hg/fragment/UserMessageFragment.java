/*
 * Shows the current user's profile and routes taps to related pages. init finds the views and
 * fills them once from mainActivity.getCurrentUser() while the view is built. onClick reads the
 * user again to pick which membership page to open. onResume sets the title bar and hides the soft
 * keyboard.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.User;
import com.prirofen.hg.custom.view.AsyncImageView;
import com.prirofen.hg.utils.RelayoutTool;

/**
 * Read-only profile page for mainActivity.getCurrentUser(). It links to the points, membership and edit
 * screens.
 */
public class UserMessageFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; init and addOnClickListener search it for child views.
	 */
	private View userMessageView;

	private AsyncImageView userHeadPhoto;
	private TextView userName;
	private TextView nickeName;
	private ImageView userSex;
	private TextView userAutograph;
	private TextView userIntegral;
	private TextView powerValueTextView;
	private TextView vipSort;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userMessageView = inflater.inflate(R.layout.fragment_user_message,
				null);
		init();
		return userMessageView;
	}

	/**
	 * 初始化界面
	 */
	public void init() {
		userHeadPhoto = (AsyncImageView) userMessageView
				.findViewById(R.id.user_message_head_photo);
		userName = (TextView) userMessageView
				.findViewById(R.id.user_message_username);
		nickeName = (TextView) userMessageView
				.findViewById(R.id.user_message_nickename);
		userSex = (ImageView) userMessageView
				.findViewById(R.id.user_message_sex);
		userAutograph = (TextView) userMessageView
				.findViewById(R.id.user_message_autograph);
		userIntegral = (TextView) userMessageView
				.findViewById(R.id.user_message_integral);
		powerValueTextView = (TextView) userMessageView
				.findViewById(R.id.user_message_power_value);
		vipSort = (TextView) userMessageView
				.findViewById(R.id.user_message_vip_srot_text);

		// The user is read once here, while the view is being built.
		setUserMessage(mainActivity.getCurrentUser());// 设置会员信息

		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(userMessageView);
	}

	/**
	 * 设置个人信息
	 *
	 * @param user
	 */
	public void setUserMessage(User user) {
		// The nickname is the main label, and the username follows in parentheses.
		userName.setText(user.getNickname());
		nickeName.setText("(" + user.getUsername() + ")");
		userHeadPhoto.loadImage(user.getHeadimg(), R.drawable.user_default_photo, 5, 200, 200);
		userAutograph.setText(user.getIntroduction());
		// The score is underlined to mark it as tappable; a tap opens the points page.
		userIntegral.setText(Html.fromHtml("<u>" + user.getScore() + "</u>"));
		// Prestige arrives as a decimal string and is shown rounded up, so "12.3" shows "13"; an
		// empty string shows "0".
		if (!user.getPrestige().equals("")) {// 判断威望值
			double powerValue = Double.parseDouble(user.getPrestige());
			powerValueTextView.setText((int) Math.ceil(powerValue) + "");
		} else {
			powerValueTextView.setText("0");
		}

		// The badge view is shown only for "1"; any other value gets the ordinary member label and
		// hides the badge.
		if (user.getRz().equals("1")) {// 判断是否为认证会员。1为已认证，0为未认证
			vipSort.setText(Html.fromHtml("<u>认证会员</u>"));// 设置vip等级
			userMessageView.findViewById(R.id.user_message_is_rzvip).setVisibility(View.VISIBLE);
		} else {
			vipSort.setText(Html.fromHtml("<u>普通会员</u>"));
			userMessageView.findViewById(R.id.user_message_is_rzvip).setVisibility(View.GONE);
		}
		// "1" shows the male icon; any other value, null included, shows the female icon.
		if ("1".equals(user.getSex())) {// 决定性别信息
			userSex.setImageResource(R.drawable.user_message_boy);
		} else {
			userSex.setImageResource(R.drawable.user_message_giral);
		}
	}

	private void addOnClickListener() {
		userMessageView.findViewById(R.id.user_message_edit_message_btn)
				.setOnClickListener(this);
		userIntegral.setOnClickListener(this);
		vipSort.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_message_vip_srot_text:
			// Only "0" opens the welfare page, with the apply button turned on through the
			// isShowApplyBtn argument; any other value opens the member center.
			if (mainActivity.getCurrentUser().getRz().equals("0")) {
				VipWelfareFragment vipWelfareFragment = new VipWelfareFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShowApplyBtn", true);
				vipWelfareFragment.setArguments(bundle);
				mainActivity.startFragment(vipWelfareFragment, true, true,
						"VipWelfareFragment");
			} else {
				MyVipCenterFragment myVipCenterFragment = new MyVipCenterFragment();
				mainActivity.startFragment(myVipCenterFragment, true, true,
						"MyVipCenterFragment");
			}
			break;

		case R.id.user_message_integral:
			mainActivity.startFragment(new MyIntegralFragment(), true, true,
					"MyIntegralFragment");
			break;

		case R.id.user_message_edit_message_btn:
			mainActivity.startFragment(new EditMessageFragment(), true, true,
					"UserMessageFragment");
			break;

		default:

			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserMessageFragment"); // 统计页面
		mainActivity.setTitleText("个人资料");
		mainActivity.setTitleBarWidgetVisible(true, false);
		// Hides any keyboard still open when this page is shown or returned to.
		mainActivity.hideSoftInput(userMessageView);// 隐藏键盘
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume.
		MobclickAgent.onPageEnd("UserMessageFragment");
	}
}
