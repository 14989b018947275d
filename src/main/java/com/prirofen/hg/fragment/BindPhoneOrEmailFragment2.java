/*
 * Second step of binding a phone number or email: the user types the six-digit code that was sent,
 * and a countdown keeps the resend link disabled. onCreate reads bindWay and phoneOrEmail from the
 * arguments and builds the listener that onResume hands to MainActivity. The title bar's next
 * action then checks the code and calls bind. A background thread posts one message per second to
 * handler, which rewrites the link text and re-enables the link when the count runs out. The
 * shared flag isNeedChangeReceiveVerifyCode ends that loop.
 */
package com.prirofen.hg.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.User;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

public class BindPhoneOrEmailFragment2 extends BaseFragment implements View.OnClickListener{
	private View inputBindVerifyCodeView;
	private ClearEditText verifyCodeEdit;
	private TextView receiverVerifyCodeTextView;
	/**
	 * Holds the most recently started countdown thread; each call to
	 * changeReceiverVerifyCodeTextView replaces it.
	 */
	private Thread changeBtnStatue;
	/**
	 * Shared by the countdown thread, the handler and onDestroy; once any of them sets it false,
	 * the loop stops at its next check.
	 */
	private boolean isNeedChangeReceiveVerifyCode = true;
	private MainActivity.OnNextActionListener onNextActionListener;
	/**
	 * 1 selects phone; any other value is treated as email, both for the toast text and for the
	 * request.
	 */
	private int bindWay;//绑定方式
	/**
	 * Target phone number or email from the arguments, used for both the bind and the resend
	 * requests; stays null without arguments.
	 */
	private String phoneOrEmail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments bindWay stays 0, so the email branch is taken everywhere.
		if(getArguments()!=null){
			bindWay = getArguments().getInt("bindWay");
			phoneOrEmail = getArguments().getString("phoneOrEmail");
		}
		
		onNextActionListener = new MainActivity.OnNextActionListener() {
			@Override
			public void onNext() {
				String verifyCode = verifyCodeEdit.getText().toString().trim();
				// Only the length is checked after trimming: "123456" passes, while "12345" or
				// "1234567" shows the toast that matches bindWay.
				if(verifyCode.length()!=6){
					if(bindWay==1){
						ToastUtils.toast("请输入短信中6位数的验证码");
					}else{
						ToastUtils.toast("请输入邮件中6位数的验证码");
					}
				}else{
					// The defaults are for email; bindWay 1 swaps in the phone action and type.
					String action="UserBindEmail";
					String type = "email";
					if(bindWay==1) {//绑定手机
						action = "UserBindPhone";
						type = "phone";
					}
					bind(action,type,verifyCode);
				}
			}
		};
	}
	/**
	 * Sends the session id, type, target and code; errorcode 0 means success, and any other value
	 * shows the reply's massage field.
	 */
	private void bind(String action,String type,String verifyCode){
		mainActivity.httpServer.requestUserBindPhoneOrEmail(action,
				MainActivity.getSessionId(), type, phoneOrEmail ,verifyCode,
				new HttpServerCompleteListener() {
					@Override
					public void onResult(byte[] data) {
						String result = new String(data);
						int errorcode = Integer.parseInt(JsonUtils.getValue(result,"errorcode"));
						switch (errorcode) {
						case 0://成功
							ToastUtils.toast("绑定成功");
							// The user record is refreshed first, and only in its callback are
							// this step and BindPhoneOrEmailFragment1 removed, so both bind steps
							// close after the refreshed data arrives.
							mainActivity.getUserMessage(new MainActivity.GetUserMessageListener() {
								@Override
								public void onNext(User user) {
									BindPhoneOrEmailFragment2.this.finish();
									mainActivity.removeFragment("BindPhoneOrEmailFragment1");
								}
							});
							break;
						default:
							ToastUtils.toast(JsonUtils.getValue(result,"massage"));
							break;
						}
					}
				});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across onCreateView calls, and a view can have only one parent, so it
		// is detached from its old container before being returned again; init runs only on the
		// first inflation.
		if(inputBindVerifyCodeView!=null){
			ViewGroup vg = (ViewGroup) inputBindVerifyCodeView.getParent();
			if(vg!=null){
				vg.removeView(inputBindVerifyCodeView);
			}
		}else{
			inputBindVerifyCodeView = View.inflate
					(mainActivity, R.layout.fragment_input_bind_verifycode, null);
			init();
		}
		return inputBindVerifyCodeView;
	}
	
	private void init(){
		verifyCodeEdit = (ClearEditText) inputBindVerifyCodeView.findViewById(R.id.input_bind_verifycode_edit);
		receiverVerifyCodeTextView = (TextView)
				inputBindVerifyCodeView.findViewById(R.id.input_bind_verifycode_repeat_receivemsg);
		// The link starts disabled, and the countdown starts at once when the view is first built.
		receiverVerifyCodeTextView.setEnabled(false);
		changeReceiverVerifyCodeTextView();
		
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(inputBindVerifyCodeView);
	}
	private void addOnClickListener(){
		receiverVerifyCodeTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_bind_verifycode_repeat_receivemsg:
			reciveVerifyAgain();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Disables and greys the link and restarts the countdown, then asks for a new code by SMS when
	 * bindWay is 1 and by email otherwise; the reply only produces a toast.
	 */
	public void reciveVerifyAgain(){
		receiverVerifyCodeTextView.setEnabled(false);
		receiverVerifyCodeTextView.setBackgroundResource(R.drawable.send_verify_code_agin_btn2);
		receiverVerifyCodeTextView.setTextColor(Color.parseColor("#888888"));
		changeReceiverVerifyCodeTextView();
		//重发验证码
		if(bindWay==1){
			mainActivity.httpServer.requestSendSmsForgetPassword(phoneOrEmail,
					new HttpServerCompleteListener() {
						@Override
						public void onResult(byte[] data) {
							String result = new String(data);
							int errorcode = JsonUtils.getErrorcode(result);
							switch (errorcode) {
							case 0:
								ToastUtils.toast("给用户发送短信成功，请注意查收");
								break;
							default:
								ToastUtils.toast("发送短信出错");
								break;
							}
						}
					});
		}else{
			mainActivity.httpServer.requestSendEmailForgetPassword(phoneOrEmail,
					new HttpServerCompleteListener() {
						@Override
						public void onResult(byte[] data) {
							String result = new String(data);
							int errorcode = JsonUtils.getErrorcode(result);
							switch (errorcode) {
							case 0:
								ToastUtils.toast("给用户发送邮件成功，请注意查收");
								break;
							default:
								ToastUtils.toast("发送邮件出错");
								break;
							}
						}
					});
		}
	}
	
	/**
	 * Each call sets the flag back to true and starts a new thread counting from 120. It posts
	 * what 0 with texts for 120, 119, down to 0, one second apart, then at i = -1 posts what 1 and
	 * exits, about 121 seconds after starting.
	 */
	private void changeReceiverVerifyCodeTextView(){
		isNeedChangeReceiveVerifyCode = true;
		changeBtnStatue = new Thread() {
			int i = 120;
			@Override
			public void run() {
				try {
					while(isNeedChangeReceiveVerifyCode){
						Message message = handler.obtainMessage();
						if( i < 0){
							message.obj = "重新点击接收验证码";
							message.what = 1;
							handler.sendMessage(message);
							return;
						}
						message.obj = i-- +"秒后可重新点击接收验证码";
						message.what = 0;
						handler.sendMessage(message);
						// An interrupt during the sleep ends the thread through the catch below
						// without posting the final what 1 message.
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		changeBtnStatue.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindPhoneOrEmailFragment2");
		mainActivity.setTitleText("输入验证码");
		mainActivity.setTitleBarWidgetVisible(true, true);
		
		mainActivity.setNextText("完成");
		verifyCodeEdit.setClearIconVisible(false);
		
		// Registered again on every resume, so the activity's next action reaches this fragment's
		// code check whenever it is shown.
		mainActivity.setOnNextActionListener(onNextActionListener);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindPhoneOrEmailFragment2");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag makes the countdown thread leave its loop at the next check.
		isNeedChangeReceiveVerifyCode = false;
	}
	
	/**
	 * Runs on the looper of the thread that created the fragment. Every message sets the link
	 * text, and what 1 also restores the clickable style and clears the flag.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){//倒计时结束，可以重新点击获取验证码
				receiverVerifyCodeTextView.setBackgroundResource(R.drawable.send_verify_code_agin_btn1);
				receiverVerifyCodeTextView.setTextColor(Color.parseColor("#AA222222"));
				receiverVerifyCodeTextView.setEnabled(true);
				isNeedChangeReceiveVerifyCode = false;
			}
			receiverVerifyCodeTextView.setText(msg.obj.toString());
		};
	};
}
