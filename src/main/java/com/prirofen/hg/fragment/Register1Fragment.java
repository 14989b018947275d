/*
 * Runs the first registration step: the user picks phone or email on two tabs, types an account
 * name and a password, and presses the title bar's next action. registerNext validates the input,
 * and CheckUserNameHasRegister asks the server whether the account exists. If the account is free,
 * an SMS or email code is sent and Register2Fragment opens with the username, the password and a
 * channel tag. registerWay is the shared mode flag: 0 means phone and any other value is treated
 * as email. The view is cached and each tab keeps its own text, so entries survive tab switches
 * and a return from step two.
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

//注册第一步的fragment
public class Register1Fragment extends BaseFragment implements View.OnClickListener{

	private TextView register1PhoneNav;
	private TextView register1EmailNav;
	private ClearEditText usernameEditText;
	private ClearEditText passwrdEditText;
	
	private View registerView1;
	private String username;
	private String password;
	/**
	 * These hold the text saved for the mode that is not showing; each is null until the user
	 * first switches away from that mode.
	 */
	private String userNameFromPhone;
	private String passwordFromPhone;
	private String userNameFromEmail;
	private String passwordFromEmail;
	
	/**
	 * Created once in onCreate and installed on the main activity in onResume, so the title bar's
	 * next action reaches registerNext once this fragment has resumed.
	 */
	private MainActivity.OnNextActionListener onNextActionListener;
	
	
	//0选择手机号注册，1选择邮箱注册
	int registerWay = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onNextActionListener = new MainActivity.OnNextActionListener() {
			
			@Override
			public void onNext() {
				registerNext();
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a repeat call the cached view is detached from its previous parent, because a view
		// that already has a parent cannot be added to another one. init runs only on the first
		// inflation.
		if (registerView1 != null) {
            ViewGroup parent = (ViewGroup) registerView1.getParent();
            if (parent != null) {
                parent.removeView(registerView1);
            }
        } else {
            registerView1 = View.inflate(mainActivity, R.layout.fragment_register1,null);
            init();
        }
        return registerView1;
	}
	
	private void init(){
		usernameEditText = (ClearEditText) registerView1.findViewById(R.id.register1_username_edit);
		passwrdEditText = (ClearEditText) registerView1.findViewById(R.id.register1_password_edit);
		register1PhoneNav = (TextView) registerView1.findViewById(R.id.register1_phone_nav);
		register1EmailNav = (TextView) registerView1.findViewById(R.id.register1_email_nav);
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(registerView1);
	}
	
	private void addOnClickListener(){
		register1PhoneNav.setOnClickListener(this);
		register1EmailNav.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register1_phone_nav:
			register1PhoneNav();
			usernameEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.register1_email_nav:
			register1EmaileNav();
			usernameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Switching to email saves the current fields as the phone entries and restores the email
	 * entries. Example: with 13800000000 typed in phone mode, tapping email stores that number in
	 * userNameFromPhone and shows the email typed earlier, or an empty field the first time.
	 */
	private void register1EmaileNav(){
		register1EmailNav.setEnabled(false);
		register1PhoneNav.setEnabled(true);
		registerWay = 0x01;
		usernameEditText.setHint("请输入邮箱地址");
		userNameFromPhone = usernameEditText.getText().toString().trim();
		passwordFromPhone = passwrdEditText.getText().toString().trim();
		usernameEditText.setText(userNameFromEmail);
		passwrdEditText.setText(passwordFromEmail);
		
		
	}
	
	private void register1PhoneNav(){
		register1PhoneNav.setEnabled(false);
		register1EmailNav.setEnabled(true);
		registerWay = 0x00;
		usernameEditText.setHint("请输入手机号");
		userNameFromEmail = usernameEditText.getText().toString().trim();
		passwordFromEmail = passwrdEditText.getText().toString().trim();
		usernameEditText.setText(userNameFromPhone);
		passwrdEditText.setText(passwordFromPhone);
	}
	
	//注册下一步动作
	private void registerNext(){
		// Both values are kept in fields because the response callbacks and the bundle for step
		// two read them later.
		username = usernameEditText.getText().toString().trim();
		password = passwrdEditText.getText().toString().trim();
		// The checks run in this order: a non-empty account, the format for the current mode, then
		// a non-empty password. Only after all three pass is the progress shown and the network
		// used.
		if(!"".equals(username)){
			if(registerWay == 0x00){
				if(!StringUtils.matchPhoneNumber(username)){
					ToastUtils.toast("请输入正确的手机号进行注册");
					return;
				}
			}else{
				if(!StringUtils.matchEmail(username)){
					ToastUtils.toast("请输入正确的邮箱地址进行注册");
					return;
				}
			}
			if("".equals(password)){
				ToastUtils.toast("请输入密码");
			}else{
				MainActivity.showLoadingProgress("请稍候...");
				if(registerWay == 0x00){
					// The existence check takes the tag "phone" or "email", while step two
					// receives "1" or "2" for the same choice.
					CheckUserNameHasRegister("phone");
				}else{
					CheckUserNameHasRegister("email");
				}
			}
			
		}else{
			if(registerWay == 0x00){
				ToastUtils.toast("请输入手机号进行注册");
			}else{
				ToastUtils.toast("请输入邮箱地址进行注册");
			}
		}
	}
	
	//验证用户账户是否被注册过了，再判断注册方式
	private void CheckUserNameHasRegister(String phoneOrEmailTag){
		mainActivity.httpServer.requestExistsPhone(phoneOrEmailTag, username, new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] data) {
				// This progress is closed before the result is read; a send request then opens its
				// own progress.
				MainActivity.closeLoadingProgress();
				String json = new String(data);
				// Here 0 means the account already exists and 1 means it is free. registerWay is
				// read when the response arrives, so a tab switch during the request changes which
				// branch runs, while username keeps the earlier value.
				switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
				case 0:
					//该账号已经注册过了
					if(registerWay == 0x00){
						//选择的是手机号注册，提示该手机号已注册
						ToastUtils.toast("该手机已经注册过，可使用该账号进行登陆");
					}else{
						ToastUtils.toast("该邮箱已经注册过，可使用该账号进行登陆");
					}
					break;
				case 1:
					//用户可用
					if(registerWay == 0x00){
						//选择的是手机号注册，发送短信
						requestSendMessagePhone();
					}else{
						//选择的是邮箱注册，发送邮箱验证
						requestSendMessageEmail();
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Register1Fragment");
		mainActivity.setTitleText("注册(1/2)");
		mainActivity.setNextText("下一步");
		mainActivity.setTitleBarWidgetVisible(true, true);
		mainActivity.setOnNextActionListener(onNextActionListener);
		
		// The clear icons are hidden every time the screen resumes, including on return from step
		// two with the cached fields.
		usernameEditText.setClearIconVisible(false);
		passwrdEditText.setClearIconVisible(false);
		
		mainActivity.hideSoftInput(passwrdEditText);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Register1Fragment"); 
	}
	
	//发送手机验证信息
	public void requestSendMessagePhone(){
		MainActivity.showLoadingProgress("下发短信验证码中...");
		mainActivity.httpServer.requestSendSmsForgetPassword(username, 	new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] data) {
				MainActivity.closeLoadingProgress();
				String json = new String(data);
				// 0 opens step two; 1 and 2 both show the same invalid-number message; any other
				// value shows the server's message.
				switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
				case 0:
					//给用户发送短信成功,跳转到短信输入显示页面
					Register2Fragment register2Fragment = new Register2Fragment();
					Bundle bundle = new Bundle();
					bundle.putString("username", username);
					bundle.putString("password", password);
					// "1" tags the phone channel for step two; the email path passes "2".
					bundle.putString("phoneOrEmailTag", "1");
					register2Fragment.setArguments(bundle);
					
					mainActivity.startFragment(register2Fragment, true, true, "Register2Fragment");
					ToastUtils.toast("给用户发送短信成功，请注意查收");
					break;
				case 1:
					ToastUtils.toast("请输入正确的手机号");
					break;
				case 2:
					ToastUtils.toast("请输入正确的手机号");
					break;
				default:
					ToastUtils.toast(JsonUtils.getValue(json, "massage"));
					break;
				}
			}
		});
	}
	
	public void requestSendMessageEmail(){
		MainActivity.showLoadingProgress("下发邮件验证码中...");
		mainActivity.httpServer.requestSendEmailForgetPassword(username, new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] data) {
				MainActivity.closeLoadingProgress();
				String json = new String(data);
				switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
				case 0:
					ToastUtils.toast("邮件发送成功，请注意查收");
					
					Register2Fragment register2Fragment = new Register2Fragment();
					Bundle bundle = new Bundle();
					bundle.putString("username", username);
					bundle.putString("password", password);
					bundle.putString("phoneOrEmailTag", "2");
					register2Fragment.setArguments(bundle);
					
					mainActivity.startFragment(register2Fragment, true, true, "Register2Fragment");
					break;
				default:
					ToastUtils.toast(JsonUtils.getValue(json, "massage"));
					break;
				}
			}
		});
	}
}
