/*
 * Runs the email branch of password recovery: one email field, driven by the activity's title-bar
 * "next" button. The button first checks the address with the server, and only if that returns
 * errorcode 0 asks the server to send a recovery mail. A successful send opens
 * ResetPasswordFragment with the address in its arguments. The listener and title texts are handed
 * to the activity in onResume, so the button acts for whichever of these fragments resumed last.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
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

public class InputEmailFragment extends BaseFragment implements View.OnClickListener {

    private ClearEditText emailEditText;
    private View inputEmailView;
    private MainActivity.OnNextActionListener onNextActionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance, so every resume re-registers this same listener
        // object.
        onNextActionListener = new MainActivity.OnNextActionListener() {
            @Override
            public void onNext() {
                resetPassword();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout params for the root;
        // RelayoutTool adjusts the tree afterwards.
        inputEmailView = inflater.inflate(R.layout.fragment_input_email, null);

        init();
        return inputEmailView;
    }

    /**
     * 初始化界面上的控件
     */
    private void init() {
        emailEditText = (ClearEditText) inputEmailView.findViewById(R.id.input_email);
        
        addOnClickListener();
        
        RelayoutTool.relayoutViewHierarchy(inputEmailView);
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
     * 重置密码操作
     */
    private void resetPassword() {
        // Trimmed first, so input of only spaces counts as empty and shows the prompt without
        // sending any request.
        final String email = emailEditText.getText().toString().trim();
        if ("".equals(email)) {
            ToastUtils.toast("请输入邮箱");
            return ;
        }else {
            // Each callback closes the dialog before anything else, so the chained mail request
            // can open its own dialog.
            MainActivity.showLoadingProgress("请稍候...");
            mainActivity.httpServer.requestExistsPhone("email", email, new HttpServerCompleteListener() {
                @Override
                public void onResult(byte[] data) {
                    MainActivity.closeLoadingProgress();
                    String jsonString = new String(data);
                    // parseInt throws NumberFormatException if the errorcode value is not a
                    // decimal integer. Any code other than 0 shows the server's "massage" text and
                    // stops the chain.
                    int errorCode = Integer.parseInt(JsonUtils.getValue(jsonString, "errorcode"));
                    switch (errorCode) {
                    case 0:
                    	// The trimmed address captured above is passed on, so the mail is
                    	// requested for exactly the address that was checked.
                    	requestSendMessage(email);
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
     * 发送邮件
     */
    public void requestSendMessage(final String email) {
    	MainActivity.showLoadingProgress("请求下发邮件中....");
		mainActivity.httpServer.requestSendEmailForgetPassword(email, new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] data) {
				MainActivity.closeLoadingProgress();
				String json = new String(data);
				int errorCode = Integer.parseInt(JsonUtils.getValue(json, "errorcode"));
				switch (errorCode) {
				case 0:
					ToastUtils.toast("邮件发送成功，请注意查收");
					ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
					Bundle bundle = new Bundle();
					// The reset screen receives the address under the key "email", where the phone
					// flow uses "phoneNumber".
					bundle.putString("email", email);
					resetPasswordFragment.setArguments(bundle);
					mainActivity.startFragment(resetPasswordFragment, true);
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
        MobclickAgent.onPageStart("InputEmailFragment");

        // 重新给titleBar上的按钮赋值
        mainActivity.setOnNextActionListener(onNextActionListener);
        mainActivity.setTitleText("忘记密码");
        mainActivity.setNextText("下一步");
        mainActivity.setTitleBarWidgetVisible(true, true);
        // The clear icon is hidden on every resume, whether or not the field already holds text.
        emailEditText.setClearIconVisible(false);
        mainActivity.hideSoftInput(emailEditText);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics page span covers only the time the
        // fragment is in the foreground.
        MobclickAgent.onPageEnd("InputEmailFragment");
    }
}
