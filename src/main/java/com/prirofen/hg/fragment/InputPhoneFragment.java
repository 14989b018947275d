/*
 * Runs the phone branch of password recovery. When the activity's title-bar "next" button fires,
 * the entered number is checked with the server. If that returns errorcode 0, a second request
 * asks for an SMS code, and a successful send opens ResetPasswordFragment with the number as an
 * argument. onResume installs this fragment's listener and titles on the shared activity, so the
 * button reaches validateVerifyCode only while this fragment is the one most recently resumed.
 */
package com.prirofen.hg.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

public class InputPhoneFragment  extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag for the raw SMS response below.
     */
    protected static final String TAG = "InputPhoneFragment";
	private ClearEditText phoneNumberEditText;
    private View inputPhoneNumberView;
    private MainActivity.OnNextActionListener onNextActionListener;
	
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 获取SharedPreferences对象
		sharedPreferences = mainActivity.getSharedPreferences("sessionId", Context.MODE_PRIVATE);
		
        // Created in onCreate and re-registered in onResume, so returning from the reset screen
        // restores this fragment's button action.
        onNextActionListener = new MainActivity.OnNextActionListener() {
            @Override
            public void onNext() {
            	validateVerifyCode();
            }
        };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inputPhoneNumberView = inflater.inflate(R.layout.fragment_input_phone_number, null);
		
		init();
		return inputPhoneNumberView;
	}
	/**
     * 初始化界面上的控件
     */
    private void init() {
        // editText
    	phoneNumberEditText = (ClearEditText) inputPhoneNumberView.findViewById(R.id.input_phone_number_edit);
        
        addOnClickListener();
        
        RelayoutTool.relayoutViewHierarchy(inputPhoneNumberView);
    }
    
    /**
     * 给相应的控件添加点击事件
     */
    private void addOnClickListener() {
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		}
	}
    
	/**
	 * 判断手机号是否存在，存在则请求发送短信
	 */
	private void validateVerifyCode() {
		// Trimmed, so a blank or all-space entry only shows the prompt and sends nothing.
		final String phone = phoneNumberEditText.getText().toString().trim();
		if ("".equals(phone)) {
			ToastUtils.toast("请输入电话号码");
			return ;
		}else {
			MainActivity.showLoadingProgress("请稍候....");
			// Sends the literal "phone" with the number to the same existence check that the email
			// screen calls with "email".
			mainActivity.httpServer.requestExistsPhone("phone", phone, new HttpServerCompleteListener() {
				@Override
				public void onResult(byte[] data) {
					MainActivity.closeLoadingProgress();
                    String jsonString = new String(data);
                    // parseInt throws NumberFormatException if errorcode is not a decimal integer.
                    // Any nonzero code shows the server's "massage" text and stops here.
                    int errorCode = Integer.parseInt(JsonUtils.getValue(jsonString, "errorcode"));
                    switch (errorCode) {
                    case 0:
                    	// Only code 0 chains to the SMS request. The check's dialog is already
                    	// closed, so the next one can open.
                    	requestSendMessage(phone);
						break;
					default:
						ToastUtils.toast(JsonUtils.getValue(jsonString, "massage"));
						break;
					}
				}
			});
		}
	}
	
	/**
	 * 通过手机号发送验证码到其手机中
	 */
	public void requestSendMessage(final String phone) {
		MainActivity.showLoadingProgress("请求下发短信中...");
		mainActivity.httpServer.requestSendSmsForgetPassword(phone, new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] data) {
				MainActivity.closeLoadingProgress();
				String json = new String(data);
				// Logs the whole response at error level before it is parsed.
				Log.e(TAG, json);
				int errorCode = Integer.parseInt(JsonUtils.getValue(json, "errorcode"));
				switch (errorCode) {
				case 0:
					// On success the new fragment is started before the toast is shown. The number
					// travels under the key "phoneNumber".
					ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
					Bundle bundle = new Bundle();
					bundle.putString("phoneNumber", phone);
					resetPasswordFragment.setArguments(bundle);
					mainActivity.startFragment(resetPasswordFragment, true);
					ToastUtils.toast("给用户发送短信成功，请注意查收");
					break;
				// Codes 1 and 2 both show the same fixed local message instead of the server text.
				// Every other nonzero code falls through to the server's "massage" value.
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

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InputPhoneFragment");
        
        // 重新给titleBar上的按钮赋值
        mainActivity.setOnNextActionListener(onNextActionListener);
        mainActivity.setTitleText("忘记密码");
        mainActivity.setNextText("下一步");
        mainActivity.setTitleBarWidgetVisible(true, true);
        // The clear icon is hidden on each resume, whatever the field holds.
        phoneNumberEditText.setClearIconVisible(false);
        mainActivity.hideSoftInput(phoneNumberEditText);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span opened by onPageStart in onResume.
        MobclickAgent.onPageEnd("InputPhoneFragment");
    }
}
