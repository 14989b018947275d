/*
 * First step of binding a phone number or email address: the user enters one, and the title bar's
 * next action checks it and starts the server round trips. bindWay from the arguments (1 phone, 2
 * email) sets the hint, keyboard type, title, and which checks and requests run. The next handler
 * checks the format locally, then asks the server whether the value is already registered. Only an
 * unregistered value gets an SMS or email, and on success step two opens with bindWay and the
 * value. The handler is built in onCreate but registered only in onResume, after onCreateView has
 * set up the field it reads.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.StringUtils;
import com.prirofen.hg.utils.ToastUtils;

public class BindPhoneOrEmailFragment1 extends BaseFragment implements View.OnClickListener {

	private View bindPhoneOrEmailView; // 全局视图
	private MainActivity.OnNextActionListener onNextActionListener;// 点击下一歩开始验证输入的手机号或邮箱
	/**
	 * Defaults to 0 when no argument is given, and every check below treats 0 like 2, the email
	 * flow.
	 */
	private int bindWay; // 绑定方式 1、手机 ，2、邮箱
	private ClearEditText inputBindWayEdit; // 要绑定的手机、邮箱输入框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			bindWay = getArguments().getInt("bindWay"); // 获取到传过来的绑定方式
		}

		onNextActionListener = new MainActivity.OnNextActionListener() {
			@Override
			public void onNext() {
				// The field is read only when next is tapped, so the value is whatever it holds at
				// that moment.
				String phoneOrEmail = inputBindWayEdit.getText().toString().trim();

				// 校验手机号
				if (bindWay == 1) { // 异常手机号码格式
					// A format failure returns early, so no network request is made for invalid
					// input.
					if (!StringUtils.matchPhoneNumber(phoneOrEmail)) {
						ToastUtils.toast("请输入正确的手机号进行注册");
						return;
					}
				} else { // 异常邮箱格式
					if (!StringUtils.matchEmail(phoneOrEmail)) {
						ToastUtils.toast("请输入正确的邮箱地址进行注册");
						return;
					}
				}

				// 验证手机号或者邮箱是否已绑定
				if (bindWay == 1) { // 表示验证手机号是否存在
					vaildateIsBind("phone", phoneOrEmail);
				} else { // 表示验证邮箱是否存在
					vaildateIsBind("email", phoneOrEmail);
				}
			}
		};
	}

	private void vaildateIsBind(String tag, final String phoneOrEmail) {
		mainActivity.httpServer.requestExistsPhone(tag, phoneOrEmail, new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] data) {
				String json = new String(data);
				
				// errorcode 0 means the value is already registered, so the server's message is
				// shown and nothing is sent; 1 means it is free and triggers the SMS or email; any
				// other code shows the server's message.
				switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
				case 0: // 表示 手机号和邮箱存在
					ToastUtils.toast(JsonUtils.getValue(json, "massage"));
					break;
					
				case 1: // 表示 手机号和邮箱不存在 ，则发送短信或邮件
					if (bindWay == 1) {
						requestSendMessagePhone(phoneOrEmail);
					} else {
						requestSendMessageEmail(phoneOrEmail);
					}
					break;
					
				default:
					ToastUtils.toast(JsonUtils.getValue(json, "massage"));
					break;
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached across onCreateView calls, and a View can have only one parent, so it
		// is detached from its old container before being returned again; init runs only on first
		// inflation.
		if (bindPhoneOrEmailView != null) {
			ViewGroup parent = (ViewGroup) bindPhoneOrEmailView.getParent();
			if (parent != null) {
				parent.removeView(bindPhoneOrEmailView);
			}
		} else {
			bindPhoneOrEmailView = View.inflate(mainActivity, R.layout.fragment_input_bind_way, null);
			init();
		}
		return bindPhoneOrEmailView;
	}

	private void init() {
		inputBindWayEdit = (ClearEditText) bindPhoneOrEmailView.findViewById(R.id.input_bind_way_edit);
		TextView tipTextView = (TextView) bindPhoneOrEmailView.findViewById(R.id.input_bind_way_tip);
		if (bindWay == 1) { // 1 表示绑定手机号
			// 添加绑定手机软键盘类型 数字 小键盘
			inputBindWayEdit.setHint("请输入您要绑定的手机号码");
			// The number input type brings up a numeric keyboard for phone entry; the email
			// variation below gives an email-address keyboard.
			inputBindWayEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			tipTextView.setText("绑定手机后，下次登录可以使用绑定手机号码登录，也可以用于找回密码。");
		} else { // 2 表示绑定邮箱
			// 添加绑定邮箱软键盘类型 邮箱
			inputBindWayEdit.setHint("请输入您要绑定的邮箱地址");
			inputBindWayEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			tipTextView.setText("绑定邮箱后，下次登录可以使用绑定的邮箱登录，也可以用于找回密码。");
		}

		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(bindPhoneOrEmailView);
	}

	private void addOnClickListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * 发送短信给用户
	 */
	public void requestSendMessagePhone(final String phone) {
		// phone is final so the callback can pass it to step two.
		mainActivity.httpServer.requestSendSmsForgetPassword(phone, new HttpServerCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				String json = new String(data);
				switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
				case 0:
					// 发送成功
					BindPhoneOrEmailFragment2 bindPhoneOrEmailFragment2 = new BindPhoneOrEmailFragment2();
					Bundle bundle = new Bundle();
					bundle.putInt("bindWay", 1);
					bundle.putString("phoneOrEmail", phone);
					bindPhoneOrEmailFragment2.setArguments(bundle);
					// Step two starts only after the server reports the SMS as sent, and the toast
					// follows the navigation.
					mainActivity.startFragment(bindPhoneOrEmailFragment2, true, true, "BindPhoneOrEmailFragment2");

					ToastUtils.toast("给用户发送短信成功，请注意查收");
					break;
				default:
					ToastUtils.toast(JsonUtils.getValue(json, "massage"));
					break;
				}
			}
		});
	}

	/**
	 * 发送邮件给用户
	 */
	public void requestSendMessageEmail(final String email) {
		// Same pattern as the phone path, except that the success toast comes before navigation
		// and bindWay 2 is passed on.
		mainActivity.httpServer.requestSendEmailForgetPassword(email, new HttpServerCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				String json = new String(data);
				switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
				case 0:
					// 发送成功
					ToastUtils.toast("邮件发送成功，请注意查收");
					
					BindPhoneOrEmailFragment2 bindPhoneOrEmailFragment2 = new BindPhoneOrEmailFragment2();
					Bundle bundle = new Bundle();
					bundle.putInt("bindWay", 2);
					bundle.putString("phoneOrEmail", email);
					bindPhoneOrEmailFragment2.setArguments(bundle);
					mainActivity.startFragment(bindPhoneOrEmailFragment2, true, true, "Register2Fragment");
					break;
				default:
					ToastUtils.toast(JsonUtils.getValue(json, "massage"));
					break;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindPhoneOrEmailFragment1");

		if (bindWay == 1) { // 显示绑定手机号的界面
			mainActivity.setTitleText("绑定手机");
		} else { // 否则便是绑定邮箱界面
			mainActivity.setTitleText("绑定邮箱");
		}

		mainActivity.setTitleBarWidgetVisible(true, true);
		// inputBindWayEdit is set here because onCreateView, which runs init, comes before
		// onResume.
		inputBindWayEdit.setClearIconVisible(false);
		mainActivity.setNextText("下一步");
		// Registered again each time the screen returns to the foreground, so mainActivity's next
		// action runs this screen's handler.
		mainActivity.setOnNextActionListener(onNextActionListener);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindPhoneOrEmailFragment1");
	}
}
