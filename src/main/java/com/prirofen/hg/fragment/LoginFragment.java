/*
 * Provides a login screen with username and password entry, third-party sign-in through the Weibo,
 * QQ and WeChat SDKs, and a popup offering password recovery by phone or email. Password login
 * starts from the main activity's top-right action, which calls validateUser through the listener
 * built in onCreate and registered in onResume. Weibo sign-in runs LoginButton, then AuthListener,
 * then getUserWeiBoMessage, then thirdPartyLoginWeibo. QQ sign-in runs loginFromQQ, then
 * getUserInfo, then thirdPartyLoginQQ. When the server answers with errorcode 0, each server path
 * stores the returned "se" value as "sessionId", removes the login and welcome fragments, and asks
 * the activity to load user data.
 */
package com.prirofen.hg.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.AccessTokenKeeper;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：用户登陆界面
 *
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Used both as the log tag and as the page name reported to MobclickAgent.
	 */
	private final static String TAG = "LoginFragment";

	/** 参数是否需要显示后退按钮 */
	private boolean isNeedShowBackBtn = true;
	/** 主界面右上角点击事件监听器 */
	private MainActivity.OnNextActionListener onNextActionListener;
	
	/**
	 * Root of the inflated layout, assigned in onCreateView. Every lookup in init and the popup
	 * anchor in forgetPassword depend on it.
	 */
	private View loginView;
	
	/** 快速注册按钮 */
	private TextView quickRegisterTextView;
	/** 用户输入框 */
	private ClearEditText usernameEditText;
	/** 密码输入框 */
	private ClearEditText passwordEditText;
	/** 传入的用户名 */
	private String username;
	/** 跳转到找回密码界面的弹窗 */
	private PopupWindow forgetPasswordPopupWindow;
	/** 找回密码界面的布局文件 */
	private View forgetPasswordView;
	/** 微博登陆按钮*/
	private LoginButton weiboLoginButton;
	/**
	 * Weibo auth configuration, built in onCreate and handed to the LoginButton in init, so
	 * onCreate must run before init.
	 */
	private AuthInfo mAuthInfo;
	/**
	 * Set by AuthListener.onComplete. getUserWeiBoMessage reads its uid, and thirdPartyLoginWeibo
	 * sends that uid to the server.
	 */
	private Oauth2AccessToken accessToken;
	/**
	 * Created on the first user-info request and reused on later ones.
	 */
	private UsersAPI mUsersAPI;
	/** 本地化存储对象 */
	private SharedPreferences sharedPreferences;
	/**
	 * WeChat API handle, created and registered once per fragment instance in onCreate and used by
	 * weixinLogin.
	 */
	private IWXAPI api;
	
	/**
	 * Given to the Weibo LoginButton in init; receives the outcome of the Weibo authorization.
	 */
	private AuthListener mLoginListener = new AuthListener();
	
	
	/**
	 * Receives the Weibo user-info response. An empty response is dropped without a toast. A
	 * response that parses into a User passes its screen_name on to the server login, and a failed
	 * parse shows a retry toast.
	 */
	private RequestListener mListener = new RequestListener() {
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				User user = User.parse(response);
				if(user!=null)
					thirdPartyLoginWeibo(user.screen_name);
				else
					ToastUtils.toast("获取用户信息失败，请尝试重新登录");
			}
		}

		// The exception message is parsed as ErrorInfo, and its text is appended to the toast.
		public void onWeiboException(WeiboException e) {
			LogUtil.e(TAG, e.getMessage());
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			ToastUtils.toast("获取用户信息失败，请尝试重新登录"+"   "+info.toString());
		}
	};
	
	/** 收到消息时隐藏底部栏 */
	Handler handler = new Handler() {
		// Ignores the message content, so any message posted to this handler hides the bottom bar.
		@Override
		public void handleMessage(Message msg) {
			mainActivity.needShowBottomBar(false);
		}
	};
	
	/**
	 * Only called from AuthListener after a valid session exists, so accessToken is non-null here.
	 * A uid that is not numeric text makes parseLong throw.
	 */
	private void getUserWeiBoMessage()
	{
		// 获取用户信息接口
		if (mUsersAPI == null) {
			mUsersAPI = new UsersAPI(mainActivity, "YOUR_WEIBO_APP_KEY", accessToken);
		}
		long uid = Long.parseLong(accessToken.getUid());
		mUsersAPI.show(uid, mListener);
	}
	
	/**
	 *	模拟注册/登录
	 */
	
	private void thirdPartyLoginWeibo(String username)
	{
		// Sends the Weibo screen name and uid to the server. The errorcode value must be numeric
		// text, otherwise parseInt throws inside the callback.
		mainActivity.httpServer.requestThirdUserRegister(username, accessToken.getUid(),
				new HttpServerCompleteListener()
		{
			@Override
			public void onResult(byte[] result)
			{
				String content = new String(result);
				switch (Integer.parseInt(JsonUtils.getValue(content, "errorcode")))
				{
					case 0:// 登录成功
						// commit() writes synchronously, so the session id is saved before the
						// fragments are removed and user data is loaded.
						sharedPreferences.edit().putString("sessionId", JsonUtils.getValue(content, "se")).commit();
						mainActivity.removeFragment("LoginFragment");
						mainActivity.removeFragment("WelcomeFragment");
						mainActivity.loadUserMessage(); 
						break;

					// Any nonzero errorcode shows the server's message text and leaves the login
					// screen open.
					default: // 未登录成功
						ToastUtils.toast(JsonUtils.getValue(content, "massage"));
						break;
				}
				
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The preferences file is named "sessionId" and holds a key of the same name, which the
		// server login callbacks write.
		super.onCreate(savedInstanceState);
		// 获取本地化存储对象
		sharedPreferences = mainActivity.getSharedPreferences("sessionId", Context.MODE_PRIVATE);
		
		// If arguments exist but lack "isNeedShowBackBtn", getBoolean returns false and overrides
		// the default of true. Without arguments the field stays true.
		if (getArguments() != null)
		{
			isNeedShowBackBtn = getArguments().getBoolean("isNeedShowBackBtn");
			if (getArguments().getString("username") != null)
			{
				username = getArguments().getString("username");
			}
		}
        // 实例化主界面右上角点击事件监听器
		onNextActionListener = new MainActivity.OnNextActionListener() {
            // The top-right "完成" action in the title bar submits the username and password form.
            @Override
            public void onNext() {
                validateUser();
            }
        };
        // 微博
        mAuthInfo = new AuthInfo(mainActivity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // 微信
        if(api == null)
        {
            // The null check means creation and registerApp run only once per instance. The
            // registration result is only logged.
            api = WXAPIFactory.createWXAPI(mainActivity, "YOUR_WECHAT_APP_ID");
            Log.i(TAG, "appid: " + "YOUR_WECHAT_APP_ID");
    		Log.i(TAG, "将该app注册到微信： " + api.registerApp("YOUR_WECHAT_APP_ID"));
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		loginView = inflater.inflate(R.layout.fragment_login, null);
		// init must run after loginView is assigned, because every view lookup goes through it.
		init();
		return loginView;
	}
	
	/**
	 * 初始化登录界面
	 */
	private void init()
	{
		quickRegisterTextView = (TextView) loginView.findViewById(R.id.loginf_register_quick);
		usernameEditText = (ClearEditText) loginView.findViewById(R.id.loginf_account_edit);
		// Pre-fills the username from the arguments. A null username leaves the field empty.
		usernameEditText.setText(username);
		passwordEditText = (ClearEditText) loginView.findViewById(R.id.loginf_password_edit);
		weiboLoginButton = (LoginButton) loginView.findViewById(R.id.loginf_weibo);
		// The Weibo button takes its clicks through this auth info and listener, which is why
		// addOnClickListener does not register it.
		weiboLoginButton.setWeiboAuthInfo(mAuthInfo, mLoginListener);  
        weiboLoginButton.setStyle(4);  
        // Hands the button to the activity. onDestroy clears this reference again.
        mainActivity.setCurrentLoginButton(weiboLoginButton);
		addOnClickListener();
		// Runs last, so the relayout covers the fully configured view tree.
		RelayoutTool.relayoutViewHierarchy(loginView);
	}
	
	/**
	 * 添加点击事件监听
	 */
	private void addOnClickListener()
	{
		// Only the login layout's buttons are registered here. The popup's buttons are registered
		// in forgetPassword.
		quickRegisterTextView.setOnClickListener(this);
		loginView.findViewById(R.id.loginf_forget_password_btn).setOnClickListener(this);
		loginView.findViewById(R.id.loginf_qq).setOnClickListener(this);
		loginView.findViewById(R.id.loginf_weixin).setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v)
	{
		// Serves both the login layout and the password-recovery popup, since both register this
		// fragment as their listener.
		switch (v.getId())
		{
			case R.id.loginf_weixin://微信登录
				weixinLogin();
				break;
			case R.id.loginf_qq://QQ登录
				loginFromQQ();
				break;
			case R.id.loginf_register_quick:// 快速注册
				// Closes the recovery popup, if it is showing, before opening registration, so it
				// does not stay over the new fragment.
				dismissForgetPasswordPupWindow();
				mainActivity.startFragment(new Register1Fragment(), true, "Register1Fragment");
				break;
			case R.id.loginf_forget_password_btn:// 弹出忘记密码弹窗
				forgetPassword();
				break;

			// Tapping the popup's backdrop layout and tapping its cancel button both just dismiss
			// it.
			case R.id.forget_password_rellayout:// 消失弹窗
			case R.id.forgetp_cancel:
				dismissForgetPasswordPupWindow();
				break;
			case R.id.forgetp_from_phone:// 从手机号找回密码
				findPasswordFromPhone();
				break;
				
			case R.id.forgetp_from_email:// 从邮箱找回密码
				findPasswordFromEmail();
				break;
				
			default:
				break;
		}
	}
	

	/**
	 *	微信登录
	 */
	private void weixinLogin() {
		// Requests the snsapi_userinfo scope with a fixed state string. Only whether sendReq
		// accepted the request is logged here.
		SendAuth.Req req = new SendAuth.Req(); 
		req.scope = "snsapi_userinfo"; 
		req.state = "1605";
		 
		Log.i(TAG, "发送登陆请求：" + api.sendReq(req));
	}
	
	/**
	 * Set from the "openid" field in the QQ login callback and later sent to the server as the uid
	 * by getUserInfo.
	 */
	private String QQopenId;
	private Tencent mTencent;
	private void loginFromQQ()
	{
		
		// The Tencent instance is created on the first QQ login, shared with the activity, and
		// reused on later attempts.
		if (mTencent == null) 
		{
			//QQ为应用申请时生成的id  
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mainActivity.getApplicationContext());
			mainActivity.setmTencent(mTencent);
		}
		
		IUiListener loginListener = new IUiListener() 
		{  
		    @Override  
		    public void onComplete(Object response) 
		    {  
		    	// If the response lacks "openid" or is not JSON, the stack trace is only printed,
		    	// the flow stops, and the success toast has already been shown.
		    	String result = response.toString();
		    	ToastUtils.toast("授权成功！");
		    	try {
					JSONObject jsonObject = new JSONObject(result);
					QQopenId = jsonObject.getString("openid");
					getUserInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	

		    }  
		  @Override  
		    public void onError(UiError error) {  
		    	ToastUtils.toast("授权出错，请重试！");
		    }  
		    @Override   
		    public void onCancel() { 
		    	ToastUtils.toast("取消授权");
		    }
		};
		
		// Requests the "all" scope. The listener then continues to getUserInfo on success.
		mTencent.login(mainActivity, "all", loginListener);
	}
	
	/**
	 *  走模拟登录
	 */
	private void thirdPartyLoginQQ(String nickName, String uid, String third)
	{
		// The same errorcode handling as the Weibo path, with the platform passed as the third
		// argument ("qq" from getUserInfo).
		mainActivity.httpServer.requestThirdUserRegisterQQ(nickName, uid, third, new HttpServerCompleteListener(){

			@Override
			public void onResult(byte[] result)
			{
				String content = new String(result);
				switch (Integer.parseInt(JsonUtils.getValue(content, "errorcode")))
				{
					case 0:// 登录成功
						sharedPreferences.edit().putString("sessionId", JsonUtils.getValue(content, "se")).commit();
						mainActivity.removeFragment("LoginFragment");
						mainActivity.removeFragment("WelcomeFragment");
						mainActivity.loadUserMessage(); 
						break;

					default: // 未登录成功
						ToastUtils.toast(JsonUtils.getValue(content, "massage"));
						break;
				}
				
			}
			
		});
	}
	
	/**
	 * Relies on mTencent holding a token from a completed QQ login. The QQ nickname and the stored
	 * openid are sent to the server.
	 */
	public void getUserInfo()
	{
		UserInfo info = new UserInfo(mainActivity, mTencent.getQQToken());
		info.getUserInfo(new IUiListener()
		{
			@Override
			public void onCancel()
			{
				ToastUtils.toast("获取用户信息失败，请重试！");
			}

			@Override
			public void onComplete(Object response)
			{
				Log.i(TAG, response + "");
				
				try
				{
					JSONObject jsonObject = new JSONObject(response.toString());
					// A missing "nickname" field lands in the catch block and shows the retry
					// toast instead of logging in.
					thirdPartyLoginQQ(jsonObject.getString("nickname"), QQopenId, "qq");
				} catch (JSONException e)
				{
					e.printStackTrace();
					ToastUtils.toast("获取用户信息失败，请重试！");
				}
				
			}

			@Override
			public void onError(UiError error)
			{
				ToastUtils.toast("获取用户信息失败，请重试！");
			}
		});
	}
	
	/**
	 * 从邮箱验证找回密码
	 */
	private void findPasswordFromEmail()
	{
		// Dismisses the popup first so it does not cover the email recovery fragment.
		dismissForgetPasswordPupWindow();
		mainActivity.startFragment(new InputEmailFragment(), true, "InputEmailFragment");
	}

	/**
	 * 从手机验证找回密码
	 */
	private void findPasswordFromPhone()
	{
		dismissForgetPasswordPupWindow();
		mainActivity.startFragment(new InputPhoneFragment(), true, "InputPhoneFragment");
	}

	/**
	 * 关闭找回密码弹窗
	 */
	private void dismissForgetPasswordPupWindow()
	{
		// The popup is null until forgetPassword first runs, so both checks are needed.
		if (forgetPasswordPopupWindow != null && forgetPasswordPopupWindow.isShowing())
		{
			forgetPasswordPopupWindow.dismiss();
		}
	}

	/**
	 * 加载找回密码页面
	 */
	private void forgetPassword()
	{
		// Hides the keyboard before showing the popup. The view and popup are built on the first
		// call only and reused afterwards.
		mainActivity.hideSoftInput(usernameEditText);
		if (forgetPasswordView == null)
		{
			forgetPasswordView = View.inflate(mainActivity, R.layout.forgetpassword_popupwindow, null);
			RelayoutTool.relayoutViewHierarchy(forgetPasswordView);

			// Passing true makes the popup focusable, so it receives key events such as Back.
			forgetPasswordPopupWindow = new PopupWindow(forgetPasswordView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			forgetPasswordPopupWindow.setAnimationStyle(R.style.aimationFade);
			forgetPasswordView.findViewById(R.id.forget_password_rellayout).setOnClickListener(this);
			forgetPasswordView.findViewById(R.id.forgetp_from_phone).setOnClickListener(this);
			forgetPasswordView.findViewById(R.id.forgetp_from_email).setOnClickListener(this);
			forgetPasswordView.findViewById(R.id.forgetp_cancel).setOnClickListener(this);
			// Needed so the popup view can take focus and its key listener receives Back.
			forgetPasswordView.setFocusableInTouchMode(true);
			forgetPasswordView.setOnKeyListener(new View.OnKeyListener()
			{

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						dismissForgetPasswordPupWindow();
					}
					// Returns false even after dismissing, so the Back event is not consumed here.
					return false;
				}
			});
		}
		// Skips showAtLocation when the popup is already visible, so repeated taps do not show it
		// twice.
		if (!forgetPasswordPopupWindow.isShowing())
		{
			forgetPasswordPopupWindow.showAtLocation(loginView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	/**
	 * 用户登陆的方法，包括本地验证用户输入的东西是否合理，然后再走http请求
	 */
	private void validateUser()
	{
		// 取出用户输入的内容
		String username = usernameEditText.getText().toString().trim();
		// Both inputs are trimmed, so whitespace-only text counts as empty. With both fields
		// blank, only the username prompt appears, because username is checked first.
		String password = passwordEditText.getText().toString().trim();

		// 判断用户输入内容是否合法
		if ("".equals(username))
		{
			ToastUtils.toast("请输入用户名");
		} else if ("".equals(password))
		{
			ToastUtils.toast("请输入密码");
		} else
		{
			// The progress dialog opens before the request, and onResult closes it before parsing,
			// so it closes on success and on failure alike.
			MainActivity.showLoadingProgress("正在为您登陆...");
			mainActivity.httpServer.requestUserLogin(username, password, new HttpServerCompleteListener()
			{

				@Override
				public void onResult(byte[] result)
				{
					MainActivity.closeLoadingProgress();
					
					String content = new String(result);
					switch (Integer.parseInt(JsonUtils.getValue(content, "errorcode")))
					{
						case 0:// 登录成功
							sharedPreferences.edit().putString("sessionId", JsonUtils.getValue(content, "se")).commit();
							mainActivity.removeFragment("WelcomeFragment");
							mainActivity.removeFragment("LoginFragment");
							mainActivity.loadUserMessage(); 
							break;

						default: // 未登录成功
							ToastUtils.toast(JsonUtils.getValue(content, "massage"));
							break;
					}
				}

			});
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume re-registers this screen's title, action listener and title bar state, since
		// other screens change them on the shared activity.
		MobclickAgent.onPageStart(TAG);
		// 设置下个界面点击事件管理者为自己
		mainActivity.setOnNextActionListener(onNextActionListener);
		// 设置标题显示的文字
		mainActivity.setTitleText("登陆");
		// 设置右上角的显示文字
		mainActivity.setNextText("完成");
		// 参数1为 标题左边的显示内容控制；参数2为 标题右边第二个的显示内容控制
		mainActivity.setTitleBarWidgetVisible(isNeedShowBackBtn, true);
		// 隐藏菜单栏
		mainActivity.hideSlideMenu();
		// 设置返回标记
		mainActivity.setBackTag(1);

		// Hides both clear icons on every resume.
		passwordEditText.setClearIconVisible(false);
		usernameEditText.setClearIconVisible(false);

		// 隐藏键盘，防止输入法顶起界面
		mainActivity.hideSoftInput(usernameEditText);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume for page tracking.
		MobclickAgent.onPageEnd(TAG);
	}
	
	/**
     * 移除fragment之前所需要先移除weibo授权监听器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the LoginButton reference that init gave the activity.
        mainActivity.setCurrentLoginButton(null);

    }

    /***********************************授权监听器********************************************/
    /**
     * 微博认证授权回调类。授权成功后保存 AccessToken 并获取用户信息。
     */
    private class AuthListener implements WeiboAuthListener {

    	@Override
    	public void onComplete(Bundle values) {
    		// The token is saved through AccessTokenKeeper, and user info is fetched, only when
    		// the parsed token is non-null and its session is valid.
    		accessToken = Oauth2AccessToken.parseAccessToken(values);
    		if (accessToken != null && accessToken.isSessionValid()) {
    			AccessTokenKeeper.writeAccessToken(mainActivity, accessToken);
    			ToastUtils.toast("授权成功");
    			getUserWeiBoMessage();
    		} else {
    			ToastUtils.toast("授权失败");
    		}
    	}

		@Override
		public void onWeiboException(WeiboException e) {
			// Shows the same "授权失败" toast as an invalid token, and logs the exception.
			ToastUtils.toast("授权失败");
			Log.i(TAG, e.toString());
		}

		@Override
		public void onCancel() {
			ToastUtils.toast("授权取消");
		}
    }
}
