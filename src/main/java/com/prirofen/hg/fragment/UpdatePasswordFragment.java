/*
 * Lets the signed-in user change the password: init finds the fields, and the activity's next
 * action, registered in onResume, runs updatePassword. The new password must be typed the same
 * twice and not be empty before the old and new passwords go to the server with the session id. On
 * errorcode 0 the account, settings and home fragments are removed and a login screen opens with
 * the username filled in; any other code shows the server's message.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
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
import com.prirofen.hg.utils.ToastUtils;

public class UpdatePasswordFragment extends BaseFragment implements View.OnClickListener {
	
	private View updatePasswordView;
	private ClearEditText oldPassowd;
	private ClearEditText newPassword;
	private ClearEditText newPasswordConfirm;
	
	private TextView currentAccount;
	
	private MainActivity.OnNextActionListener onNextActionListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created once per fragment instance and handed to the activity in onResume, so the
		// activity's next action calls updatePassword here.
		onNextActionListener = new MainActivity.OnNextActionListener(){
			@Override
			public void onNext() {
				updatePassword();
			}
		};
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	updatePasswordView = inflater.inflate(R.layout.fragment_update_password, null);
    	
    	init();
    	
    	return updatePasswordView;
    }
	
    public void init(){
    	currentAccount = (TextView) updatePasswordView.findViewById(R.id.update_password_current_account);
    	// getCurrentUser must return a user here; the same username is passed to the login screen
    	// after a successful change.
    	currentAccount.setText(mainActivity.getCurrentUser().getUsername());
    	
    	oldPassowd = (ClearEditText) updatePasswordView.findViewById(R.id.update_password_current);
    	newPassword = (ClearEditText) updatePasswordView.findViewById(R.id.update_password_new);
    	newPasswordConfirm = (ClearEditText) updatePasswordView.findViewById(R.id.update_password_new_confirm);
    	
    	addOnClickListener();
    	
    	RelayoutTool.relayoutViewHierarchy(updatePasswordView);
    }
    
    private void addOnClickListener(){
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        	
        }
    }
    
    private void updatePassword(){
    	String newPasswordString = newPassword.getEditableText().toString();
    	String newPasswordConfirmString = newPasswordConfirm.getEditableText().toString();
    	// Both empty gives the prompt; one empty and one filled falls through to the mismatch
    	// branch.
    	if(newPasswordString.equals("") && newPasswordConfirmString.equals("")){
    		ToastUtils.toast("请输入密码");
    	}else if(newPasswordConfirmString.equals(newPasswordString)){
    		String oldPasswordString = oldPassowd.getEditableText().toString();
    		// The old password is not checked locally; the server decides through errorcode.
    		mainActivity.httpServer.requestUpdatePassword(MainActivity.getSessionId(), newPasswordString,
    				oldPasswordString, new HttpServerCompleteListener(){
    					@Override
    					public void onResult(byte[] data) {
    						String json = new String(data);
    						// A non-numeric errorcode makes parseInt throw inside this callback.
    						switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
							case 0: // 修改成功
								HomeFragment.isShowBottomBar = false;
								// Fragments are removed by the tags they were started with before
								// the login screen is started.
								mainActivity.removeFragment("AccountManageFragment");
								mainActivity.removeFragment("SetFragment");
								mainActivity.removeFragment("HomeFragment");
								LoginFragment loginFragment = new LoginFragment();
								Bundle bundle = new Bundle();
								// The login screen gets no back button and receives the current
								// username to fill in.
								bundle.putBoolean("isNeedShowBackBtn", false);
								bundle.putString("username", mainActivity.getCurrentUser().getUsername());
								loginFragment.setArguments(bundle);
								mainActivity.startFragment(loginFragment, false, true, "LoginFragment");
								
								break;

							default:
								ToastUtils.toast(JsonUtils.getValue(json, "massage"));
								break;
							}
    					}
    				});
    	}else{
    		ToastUtils.toast("两次输入的新密码不一致");
    	}
    }
    
    
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("UpdatePasswordFragment");
		mainActivity.setTitleText("修改密码");
		mainActivity.setTitleBarWidgetVisible(true, true);
		// Registered in each onResume, so returning to this screen points the activity's next
		// action back at updatePassword.
		mainActivity.setOnNextActionListener(onNextActionListener);
		// The clear icons are hidden again each time the screen resumes.
		newPassword.setClearIconVisible(false);
		oldPassowd.setClearIconVisible(false);
		newPasswordConfirm.setClearIconVisible(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("UpdatePasswordFragment");
	}
	
}
