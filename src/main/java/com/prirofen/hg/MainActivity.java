/*
 * Hosts the app's single screen: a title bar, a bottom bar, optional left and right sliding menus
 * and one fragment container whose content is swapped by the startFragment overloads. On creation
 * it counts launches in preferences. The first launch shows the welcome fragment. Later launches
 * ask the server whether the stored session is logged in, then either open the login fragment or
 * load the user and the home fragment. Static fields (session preferences, mainView, context,
 * user, wait popup) let other classes call the static helpers, which work only between onCreate
 * and onDestroy. It also drives the sign-in popup, image-pick results and third-party login
 * callbacks.
 */
package com.prirofen.hg;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.prirofen.hg.bean.User;
import com.prirofen.hg.custom.view.GifView;
import com.prirofen.hg.custom.view.LeftSlideMenuView;
import com.prirofen.hg.custom.view.RightSlideMenuView;
import com.prirofen.hg.fragment.HomeFragment;
import com.prirofen.hg.fragment.LoginFragment;
import com.prirofen.hg.fragment.WelcomeFragment;
import com.prirofen.hg.http.server.HttpServer;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.ImageUtil;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;
import com.prirofen.hg.utils.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick serves the title bar and bottom bar buttons, onResponse receives share results through
 * the Weibo share API, and uncaughtException forwards any throwable to MobclickAgent.reportError.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, IWeiboHandler.Response, Thread.UncaughtExceptionHandler{
	
	private static final String TAG = "HGMainActivity";
	
	//activity内的组件
	private RelativeLayout titleBar;
	private RelativeLayout bottomBar;
	private ImageView bottomBarCenterBtn;
	private ImageView back;
	private TextView next;
	private TextView titleText;
	/**
	 * Static so the static getSessionId can read it. It is assigned in onCreate and nulled in
	 * onDestroy, so getSessionId throws a NullPointerException outside that window.
	 */
	private static SharedPreferences sessionIdSharedPreferences;	//存储sessionId
	/**
	 * Holds a launch counter under key "loginCount": 0 means first launch, and onCreate increments
	 * it on every launch.
	 */
	private SharedPreferences loginCountSharedPreferences;	//存储登录次数
	private SharedPreferences recordSessionIdSharedPreferences;	//存储每次登录的sessionId
	/**
	 * Static so it can be set from outside; onResume reads its code only when isLoginFromWX is
	 * true.
	 */
	public static SendAuth.Resp resp = null;
	
	/**
	 * Application context assigned in onCreate and used by the static isNetworkAvailable; it is
	 * null before onCreate and after onDestroy.
	 */
	public static Context context;
	public HttpServer httpServer;
	/**
	 * Anchor view for both popups. It is static so the static showLoadingProgress can reach it.
	 */
	public static View mainView;
	public static boolean isLoginFromWX = false; 	//标识是否是微信登陆
	public static String userAgentString;	//获取UA
	public static String currentVersion;	//当前应用版本
	private String myPageTitle;	//记录当前个人中心的标题
	private String myPageUrl;//记录当前个人中心的url
	private SlidingMenu menu;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private IWeiboShareAPI mWeiboShareAPI;		//微博分享实例
	private SelectImageCompleteListener selectImageCompleteListener;
	private OnNextActionListener onNextActionListener;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; a second press
	 * within 1500 ms of it finishes the activity.
	 */
	private long currentTime = 0;
	private WebView webView;
	/**
	 * Read only by the title bar back button in onClick; values other than 0 and 1 make that
	 * button do nothing.
	 */
	private int backTag = 1;									//0为webview运行同级页面回退，1为空白fragment返回
	/**
	 * One-shot guard: addSlideMenu builds the menu only while this is true and clears it on the
	 * first call.
	 */
	private boolean isAddSlideMenu = true;
	private Tencent mTencent;									//用于在slide菜单登录时，调用onActivityResult方法
	private LoginButton currentLoginButton;		//用于在slide菜单登录时，调用onActivityResult方法
	/**
	 * Built lazily by showSignPopupWindow together with signView and the gif and text views, so
	 * all of them are null until the bottom centre button is first opened; the null checks below
	 * depend on that.
	 */
	private PopupWindow signPopupWindow;
	private GifView gifTipSign;
	private GifView gifAnimation;
	private LinearLayout signMessageLayout;
	private TextView signMessageDays;
	private TextView signMessageGXB;
	private View signView;
	public boolean isNeedShowLoginPage = true;
	/**
	 * Static cache filled by loadUserMessage and getUserMessage; getCurrentUser substitutes
	 * User.createNullUser() while it is null.
	 */
	private static User user;
	private static String imei;
	private String newVersion = "";
	private InputMethodManager imm;
	private PushAgent mPushAgent;		//友盟推送服务管理类，初始化、开启、关闭、注册消息接收地址等
	private View leftSlideMenuView;
	private View rightSlideMenuView;
	/**
	 * Inflated once by createWaitLoadPopupWindow. showLoadingProgress wraps it in a new
	 * PopupWindow on every call and overwrites loadWaitPopupWindow, so closeLoadingProgress can
	 * reach only the latest one.
	 */
	private static View waitLoadView;
	private static PopupWindow loadWaitPopupWindow;

	//提供左边菜单的view
	public View getLeftSlideMenuView() {
		return leftSlideMenuView;
	}
	public void setLeftSlideMenuView(View leftSlideMenuView) {
		this.leftSlideMenuView = leftSlideMenuView;
	}
	//提供右边边菜单的view
	public View getRightSlideMenuView() {
		return rightSlideMenuView;
	}
	public void setRightSlideMenuView(View rightSlideMenuView) {
		this.rightSlideMenuView = rightSlideMenuView;
	}
	//获取imei码
	public static String getIMEI(){
		
		return imei;
	}
	
	public String getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	
	public String getMyPageTitle() {
		return myPageTitle;
	}
	public void setMyPageTitle(String myPageTitle) {
		this.myPageTitle = myPageTitle;
	}

	public String getMyPageUrl() {
		return myPageUrl;
	}
	public void setMyPageUrl(String myPageUrl) {
		this.myPageUrl = myPageUrl;
	}
	public IWeiboShareAPI getmWeiboShareAPI() {
		return mWeiboShareAPI;
	}
	public void setmWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
		this.mWeiboShareAPI = mWeiboShareAPI;
	}
	public User getCurrentUser(){
		// Returns a placeholder instead of null, so callers such as the sign popup can call
		// getDays and getScore without a null check.
		return user == null ? User.createNullUser() : user;
	}
	public void setUser(User user){
		MainActivity.user = user;
	}
	public void setBackTag(int backTag){
		this.backTag = backTag;
	}
	public void setWebView(WebView webView){
		this.webView = webView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//软键盘弹起时，平移窗口内容，不改变父layout大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//获取UA
		userAgentString = new WebView(this).getSettings().getUserAgentString();
		//获取IMEI码
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);  
		imei = TelephonyMgr.getDeviceId();
		//获取当前应用版本
		currentVersion = getVersionName();
		//layout初始化响应式
		new RelayoutTool(this, 720, 1280);
		
		mainView = View.inflate(this, R.layout.activity_main, null);
		bottomBarCenterBtn = (ImageView)mainView.findViewById(R.id.bottombar_center_btn);
		// Tag "0" means the sign popup is closed. onClick reads the tag to choose between showing
		// and dismissing, showSignPopupWindow sets "1", and disMissSignPoupWindow resets it to
		// "0".
		bottomBarCenterBtn.setTag("0");
		RelayoutTool.relayoutViewHierarchy(mainView);
		// Must be set before any static helper that uses context runs; getApplicationContext is
		// stored so the static field does not hold the activity itself.
		context = getApplicationContext();
		setContentView(mainView);
		
		MobclickAgent.updateOnlineConfig(this);
		// Automatic activity timing is turned off because onResume and onPause report the page
		// manually with onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);
		AnalyticsConfig.enableEncrypt(true);
		
		//获取推送服务实例
		mPushAgent = PushAgent.getInstance(this);
		
		titleBar = (RelativeLayout)mainView.findViewById(R.id.titlebar);
		titleText = (TextView)mainView.findViewById(R.id.titlebar_text);
		back = (ImageView)mainView.findViewById(R.id.titlebar_back);
		next = (TextView)mainView.findViewById(R.id.titlebar_next);
		
		//绑定点击事件
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		
		//获取底部bar引用
		bottomBar = (RelativeLayout)mainView.findViewById(R.id.bottom_bar);
		mainView.findViewById(R.id.open_slid_menu_left).setOnClickListener(this);
		mainView.findViewById(R.id.open_slid_menu_right).setOnClickListener(this);
		bottomBarCenterBtn.setOnClickListener(this);
		
		//初始化底部bar的visibility
		bottomBar.setVisibility(View.GONE);
		//将fragment manager实例化
		fragmentManager = getSupportFragmentManager();
		
		//初始化网络访问server
		httpServer = HttpServer.getInstance();
		
		loginCountSharedPreferences = getSharedPreferences("loginCount",MODE_PRIVATE);
		sessionIdSharedPreferences = getSharedPreferences("sessionId",MODE_PRIVATE);
		recordSessionIdSharedPreferences = getSharedPreferences("recordSessionId",MODE_PRIVATE);
		
		//启动后检查更新
		new UpdateManager(this).checkUpdate();
		//首次启动显示欢迎页面
		int loginCount = loginCountSharedPreferences.getInt("loginCount", 0);
		// A non-zero count means this is not the first launch. The current session id is stored in
		// recordSessionId under a key built from the count before the count is incremented.
		// Example: count 3 stores the session under "第3次" and saves 4.
		if(loginCount != 0){
			//记录登录信息
			SharedPreferences.Editor editor = recordSessionIdSharedPreferences.edit();
			editor.putString("第" + (loginCount)+ "次" , getSessionId()).commit();
			loginCountSharedPreferences.edit().putInt("loginCount", ++loginCount).commit();
			
			//调试用，遍历出recordSessionIdSharedPreferences中的键
			Map<String, String> m = (Map<String, String>)recordSessionIdSharedPreferences.getAll();
			Set<String> keys = m.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext()){
				String key = it.next();
				Log.i(TAG,key);
			}
			
				//询问后台用户是否登录，若登录则拉取数据信息。若未登录则跳转到登陆界面
				httpServer.requestUserIsLogin(getSessionId(), new HttpServerCompleteListener() {
					@Override
					public void onResult(byte[] b) {
						//根据服务端返回的消息进行业务逻辑操作
						if(b != null && b.length != 0){
							String message = new String(b);
							switch (Integer.parseInt(JsonUtils.getValue(message, "errorcode"))) {
							case 0:
								loadUserMessage();
								break;
							case 1:
								startLoginFragment();
								break;
							default:
								ToastUtils.toast(JsonUtils.getValue(message, "massage"));
								break;
							}
						}else{
							startLoginFragment();
						}
					}
				});
		}else{
			// First launch: the welcome fragment replaces the container with animation but without
			// a back stack entry, and the counter goes from 0 to 1.
			startFragment(new WelcomeFragment(), false, true, "WelcomeFragment");
			loginCountSharedPreferences.edit().putInt("loginCount", ++loginCount).commit();
			
			// Push is enabled only on this first-launch branch; later launches leave the enabled
			// state as it was last set through needPushMessage.
			needPushMessage(true);
		}
		
		//新建一个待加载窗口
		createWaitLoadPopupWindow();
		
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mPushAgent.onAppStart();
	}
	
	/**
	 * Switches the push service on or off; isStartedUMengService reports the resulting state.
	 */
	public void needPushMessage(boolean isNeedPushMessage){
		if(isNeedPushMessage){
			mPushAgent.enable();
		}else{
			mPushAgent.disable();
		}
	}
	
	public boolean isStartedUMengService(){
		return mPushAgent.isEnabled();
	}
	
	public void hideSoftInput(View w){
		// The view only supplies a window token, so any view attached to the same window works.
		imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
	}
	
	//手动跳转到登录界面
	public void startLoginFragment(){
		LoginFragment  loginFragment = new LoginFragment();
		Bundle bundle = new Bundle();
		// The login fragment reads this flag to hide its back button, because it opens with no
		// back stack entry and pressing back would have nothing to return to.
		bundle.putBoolean("isNeedShowBackBtn",false);
		loginFragment.setArguments(bundle);
		startFragment(loginFragment, false, true, "LoginFragment");
	}
	
	/**
	 * 设置默认标题
	 * @param title
	 */
	public void setTitleText(String title){
		titleText.setText(title);
		// Only the message is posted; handler ignores its what value and always shows the title
		// bar, so the bar appears 400 ms after each call.
		handler.sendEmptyMessageDelayed(0, 400);
	}
	
	/**
	 * 设置默认next按钮文本
	 * @param nextText
	 */
	public void setNextText(String nextText){
		next.setText(nextText);
	}
	
	/**
	 * 新建待加载窗口
	 */
	private void createWaitLoadPopupWindow(){
		
		// Only the content view is created here; each showLoadingProgress call builds a fresh
		// PopupWindow around it.
		waitLoadView = View.inflate(this, R.layout.wait_load_popupwindow, null);
		RelayoutTool.relayoutViewHierarchy(waitLoadView);
	}
	
	public static void showLoadingProgress(){
		showLoadingProgress("正在加载...");
	}
	public static void showLoadingProgress(String tipText){
		
		if(waitLoadView != null){
			TextView text = (TextView) waitLoadView.findViewById(R.id.wait_load_tip_text);
			text.setText(tipText);
		}
		
		// Full-screen and focusable, so it covers the screen and takes input while loading. The
		// empty ColorDrawable gives the popup a background, which PopupWindow needs on older
		// platform versions to handle the back key and outside touches.
		loadWaitPopupWindow = new PopupWindow(waitLoadView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
		loadWaitPopupWindow.setBackgroundDrawable(new ColorDrawable());
		try {
			// showAtLocation can throw when mainView has no valid window, for example during
			// teardown; the exception is only printed and no popup appears.
			loadWaitPopupWindow.showAtLocation(mainView,Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void closeLoadingProgress(){
			Log.i(TAG,"close线程名：" + Thread.currentThread().getName());
			// Does nothing when no popup was created or it is already hidden, so callbacks can
			// call it without checking state.
			if(loadWaitPopupWindow != null && loadWaitPopupWindow.isShowing()){
				try {
					loadWaitPopupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 初始化侧边栏
	 */
	public void addSlideMenu(){
		if(isAddSlideMenu){
			isAddSlideMenu = false;
			// 左右侧滑动菜单设置
			menu = new SlidingMenu(this);
			// 设置侧边栏可以全屏滑动
	        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	        // 设置阴影宽度
	        menu.setShadowWidthRes(R.dimen.shadow_width);
	        // 设置阴影图片
	        menu.setShadowDrawable(R.drawable.shadow);
	        // 设置右边（二级）侧滑菜单阴影
	        menu.setSecondaryShadowDrawable(R.drawable.shadowright);
	        // 滑动菜单沿第一屏的右边缘的宽度
	        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	        // 渐入渐出效果的值
	        menu.setFadeDegree(0.35f);
	        // 菜单在滑出时保持不动
	        menu.setBehindScrollScale(0.0f);
	        // 设置slding menu的几种展现方式
	        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	        // Both menu views are kept in fields so the getters return them; the getters return
	        // null before addSlideMenu runs.
	        leftSlideMenuView = new LeftSlideMenuView(this);
	        menu.setMenu(leftSlideMenuView);
	        // 设置slding menu的几种展现方式
	        menu.setMode(SlidingMenu.LEFT_RIGHT);
	        //右边侧边栏布局文件的引入
	        rightSlideMenuView = new RightSlideMenuView(this);
	        menu.setSecondaryMenu(rightSlideMenuView);
	        
	        // 设置3D滑动效果
	        menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
	            @Override
	            public void transformCanvas(Canvas canvas, float percentOpen) {
	            	//使中心页面在拉出菜单时呈现缩放效果，缩放比例在0.75到1之间
	            	float scale = (float) (percentOpen*0.25 + 0.75);
	            	canvas.scale(scale, scale, canvas.getWidth()/2, canvas.getHeight()/2);
	            }
	        });
	        //为右边的菜单更新数据
	        RightSlideMenuView.setUserMessage(getCurrentUser());
	        //请求后端最新数据，拿到后更新界面
	        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				
				@Override
				public void onOpened() {
					// Only opening the secondary (right) menu refreshes user data from the server;
					// opening the left menu sends no request.
					if(menu.isSecondaryMenuShowing()){
						getUserMessage(new GetUserMessageListener() {
							
							@Override
							public void onNext(User user) {
								RightSlideMenuView.setUserMessage(user);
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * 滑动菜单无效化
	 */
	public void hideSlideMenu(){
		if(menu != null){
			// The menu exists only after addSlideMenu, so this and the other menu helpers silently
			// do nothing before then.
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}
	
	/**
	 * 滑动菜单有效化
	 */
	public void showSlideMenu(){
		if(menu != null){
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
	}
	
	/**
	 * 切换滑动菜单的显示或关闭
	 */
	public void slideMenuToggle(){
		if(menu != null){
			menu.toggle(true);
		}
	}
	
	/**
	 * 判断左右菜单是否有一个处于显示状态
	 * @return
	 */
	public boolean isShowSlideMenu(){
		if(menu == null){
			return false;
		}else{
			if(menu.isMenuShowing() || menu.isSecondaryMenuShowing()){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * 打开左边的侧边栏
	 */
	public void openLeftSlideMenu(){
		if(menu != null){
			menu.showMenu(true);
		}
	}
	
	/**
	 * 打开右边的侧边栏
	 */
	public void openRightSlideMenu(){
		if(menu != null){
			menu.showSecondaryMenu(true);
		}
	}
	
	/**
	 * 默认开启帧，并加入回退栈，同时拥有进入退出动画
	 * @param fragment
	 */
	public void startFragment(Fragment fragment){
		// The short overloads all end in the five-argument version with animDifferent 1. The
		// one-boolean overloads use the same flag both for the back stack and for animation.
		startFragment(fragment,true,true,null);
	}
	/**
	 * 开启帧，并加入回退栈，同时拥有进入退出动画
	 * @param fragment
	 * @param fragmentName:帧的名称
	 */
	public void startFragment(Fragment fragment,String fragmentName){
		startFragment(fragment,true,true,fragmentName);
	}
	/**
	 * 开启帧，是否加入回退栈，是否拥有进入退出动画
	 * @param fragment
	 * @param isAddBackStack：是否加入回退栈
	 */
	public void startFragment(Fragment fragment,boolean isAddBackStack){
		startFragment(fragment,isAddBackStack,isAddBackStack,null);
	}
	public void startFragment(Fragment fragment,boolean isAddBackStack,String fragmentName){
		startFragment(fragment,isAddBackStack,isAddBackStack,fragmentName);
	}
	public void startFragment(Fragment fragment,boolean isAddBackStack,boolean isAnimation,String fragmentName){
		startFragment(fragment, isAddBackStack, isAnimation, fragmentName,1);
	}
	/**
	 * 开启帧，是否加入回退栈，是否有过渡动画，启动方式
	 * @param fragment
	 * @param isAddBackStack:加入回退栈
	 * @param isAnimation：拥有过渡动画
	 * @param animDifferent:1与2为方向相反的两种过渡动画
	 */
	public void startFragment(Fragment fragment,boolean isAddBackStack,boolean isAnimation,String fragmentName,int animDifferent){
		fragmentTransaction = fragmentManager.beginTransaction();
		if(isAddBackStack){
			fragmentTransaction.addToBackStack(fragmentName);
		}
		if(isAnimation){
			// 1 uses the enter animations for this transaction and the out animations when it is
			// popped; 2 swaps the pairs so motion runs the opposite way; any other value applies
			// no animation even when isAnimation is true.
			switch (animDifferent) {
				case 1:
					fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_fade_in, R.anim.fragment_enter_fade_out, R.anim.fragment_out_fade_in, R.anim.fragment_out_fade_out);
					break;
				case 2:
					fragmentTransaction.setCustomAnimations(R.anim.fragment_out_fade_in, R.anim.fragment_out_fade_out, R.anim.fragment_enter_fade_in, R.anim.fragment_enter_fade_out);
					break;
				default:
					break;
			}
		}
		// replace removes whatever fragment is in the container. commitAllowingStateLoss lets
		// network callbacks that arrive after onSaveInstanceState commit without an
		// IllegalStateException, at the cost that this change is not restored if the state is
		// later rebuilt.
		fragmentTransaction.replace(R.id.fragment_container, fragment,fragmentName).commitAllowingStateLoss();
		Log.e(TAG, "fragment的数量：" + fragmentManager.getBackStackEntryCount());
	}
	/**
	 * 移除帧
	 */
	public void removeFragment(){
		// Pops only the top back stack entry; the pop is scheduled rather than run immediately.
		fragmentManager.popBackStack();
	}
	public void removeFragment(String fragmentName){
		// Inclusive: pops the entry with this name and every entry above it. If no back stack
		// entry has that name, nothing is popped.
		fragmentManager.popBackStack(fragmentName,FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	/**
	 * 判断某一Fragment是否已经存在了
	 * @param tag
	 * @return
	 */
	public boolean isExistsFragment(String tag){
		// Checks fragments by tag, so it only finds fragments started with a non-null
		// fragmentName.
		return fragmentManager.findFragmentByTag(tag)==null?false:true;
	}
	/**
	 * 获取本地保存的SessionId
	 * @return
	 */
	public static String getSessionId(){
		// When no session is stored, the fixed fallback text is returned and sent to the server as
		// the session id.
		return sessionIdSharedPreferences.getString("sessionId","未能取到SessionId");
	}
	/**
	 * 在注销时，清空所有本地保存的用户数据。
	 */
	public void deleteSessionId(){
		// clear empties the whole "sessionId" preferences file, not just the one key.
		sessionIdSharedPreferences.edit().clear().commit();
	}
	
	/**
	 * 重写返回键的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: close an open slide menu, dismiss the sign popup, pop
		// a back stack entry, step back in the WebView, and finally ask for a second press before
		// exiting.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//如果侧拉菜单处于弹出状态，则点击退再取消
				if(isShowSlideMenu()){
					menu.toggle(true);
					return true;
				}else{
					if(signPopupWindow != null && signPopupWindow.isShowing()){
						disMissSignPoupWindow();
						return true;
					}
					//如果有fragment，则点击返回时调用父类方法，也就是本类fragment自带的fragment.popbackstack()
					if(fragmentManager.getBackStackEntryCount()>0){
						return super.onKeyDown(keyCode, event);
					}
					if(webView != null && webView.canGoBack()){
						webView.goBack();
						return true;
					}
					//防止误操作时直接关闭程序
					if(System.currentTimeMillis()-currentTime<1500){
						ToastUtils.cancelToast();
						// This branch does not return, so after finish() control falls through to
						// super.onKeyDown at the end of the method.
						finish();
						fragmentManager.getBackStackEntryCount();
						Log.e(TAG, "fragment的数量：" + fragmentManager.getBackStackEntryCount());
					}else{
						ToastUtils.toast("再按一次退出程序");
						currentTime = System.currentTimeMillis();
						return true;
					}

				}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 获取用户点击的微博登录按钮，用于返回回调处理
	 * @return 点击的按钮
	 */
	public LoginButton getCurrentLoginButton() {
		return currentLoginButton;
	}
	/**
	 * 设置用户点击的微博登录按钮，用于返回回调处理
	 */
	public void setCurrentLoginButton(LoginButton currentLoginButton) {
		this.currentLoginButton = currentLoginButton;
	}
	/**
	 * 获取QQ登录实例
	 * @return
	 */
	public Tencent getmTencent() {
		return mTencent;
	}
	/**
	 * 设置QQ实例，一般是从分享按钮或者登录按钮被赋予了数值
	 * @param mTencent
	 */
	public void setmTencent(Tencent mTencent) {
		this.mTencent = mTencent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.i(TAG, "request: " + requestCode + ",resultCode: " + resultCode);
		
		//选择头像的回调
		if (resultCode == RESULT_OK && requestCode == 1) {  
            Uri uri = data.getData();  
            
            //解决小米三星等部分手机返回头像无法修改问题，牺牲部分内存资源，取多少像素取决于现实情况
            ContentResolver cr = getContentResolver();
            
            try {  
            	InputStream inputStream = cr.openInputStream(uri);
            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
            	byte[] realImageData = new byte[1024];
            	int length;
            	while((length = inputStream.read(realImageData)) != -1){
            		baos.write(realImageData, 0, length);
            	}
            	inputStream.close();
            	byte[] thumbData = baos.toByteArray();
				Bitmap bitmap = ImageUtil.scaleBitmap(thumbData, 200, 200);
                Cursor cursor= cr.query(uri, null, null, null, null);
                // The cursor is expected to hold at least one row; any exception here or above is
                // logged, and the listener is not called.
                cursor.moveToFirst();
                int pathIndex=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider without the DATA column yields a null path, which the listener
                // receives together with the bitmap.
                String path=pathIndex<0 ? null : cursor.getString(pathIndex);
                cursor.close();
                if(selectImageCompleteListener != null){
                	selectImageCompleteListener.onResult(bitmap,path);
                }
                
                Log.i(TAG, "select image:" + bitmap.getByteCount());
  
            } catch (Exception e) {  
                  
                Log.e("Exception", e.getMessage(),e);  
            }  
        } 
		
		// Request code 2 passes only the raw URI to the listener, with no decoding or scaling.
		if(resultCode==RESULT_OK&&requestCode == 2){
			ToastUtils.toast("选择图片成功！");
			if(selectImageCompleteListener != null){
				selectImageCompleteListener.onResult(data.getData());
			}
		}
		
      //调用LoginButton组件的onActivityResult，从而获得微博登录的回调方法
      if (currentLoginButton != null) {
      	currentLoginButton.onActivityResult(requestCode, resultCode, data);
      }
      //获取QQ登录之后的回调，并将信息保存在Tencent实例中。
      if(mTencent != null){
     	mTencent.onActivityResult(requestCode, resultCode, data);
      }
      
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 更新图片
	 *
	 */
	public interface SelectImageCompleteListener{
		/**
		 * @param tBitmap：裁剪完成的bitmap
		 * @param path：照片路径，原始照片的路径
		 */
		public void onResult(Bitmap tBitmap, String path);
		/**
		 * 
		 * @param uri：选择图片完成后返回的uri
		 */
		public void onResult(Uri uri);
	}
	/**
	 * 接收SelectImageCompleteListener监听器
	 * @param selectImageCompleteListener
	 */
	public void setSelectedImageCompleteListener(SelectImageCompleteListener selectImageCompleteListener) {
		this.selectImageCompleteListener = selectImageCompleteListener;
	}
	/**
	 * 获取SelectImageCompleteListener监听器
	 * @return
	 */
	public SelectImageCompleteListener getSelectImageCompleteListener() {
		return selectImageCompleteListener;
	}
	
	/**
	 * next监听器实现接口
	 *
	 */
	public interface OnNextActionListener{
		public void onNext();
	}
	/**
	 * 实现next监听器
	 * @param onNextActionListener
	 */
	public void setOnNextActionListener(OnNextActionListener onNextActionListener) {
		this.onNextActionListener = onNextActionListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			// Mode 0 steps the WebView back and restores the bottom bar and the slide gesture;
			// when there is no history it hides the back and next buttons instead. Mode 1 pops one
			// back stack entry.
			switch (backTag) {
			case 0:
				if(webView != null && webView.canGoBack()){
					webView.goBack();
					needShowBottomBar(true);
					showSlideMenu();
				}else{
					setTitleBarWidgetVisible(false, false);
				}
				break;
			case 1:
				removeFragment();
				break;
			}
			break;
		case R.id.titlebar_next:
			/**
			 * 为next设置OnNextActionListener
			 */
			if(onNextActionListener != null){
				onNextActionListener.onNext();
			}
			break;
		case R.id.open_slid_menu_left: //打开左边菜单
			// The sign popup is dismissed first so it does not remain over the opened menu.
			disMissSignPoupWindow();
			openLeftSlideMenu();
			break;
		case R.id.open_slid_menu_right: //打开右边菜单
			disMissSignPoupWindow();
			openRightSlideMenu();
			break;
		case R.id.bottombar_center_btn:
			// The tag toggles between the two states, so repeated taps alternately open and close
			// the popup.
			if(bottomBarCenterBtn.getTag().equals("0")){
				showSignPopupWindow();
			}else{
				disMissSignPoupWindow();
			}
			break;
		default:
			break;
		}
	}
	
	private void showSignPopupWindow(){
		// The tag changes before the popup is built, so a second tap always takes the dismiss
		// path.
		bottomBarCenterBtn.setTag("1");
		rotateBottomBarCenterBar(bottomBarCenterBtn, 0f, 135f); 
		// Built once; the days and score labels are filled from the cached user at creation time
		// only and change afterwards only through the sign request below.
		if(signView == null){
			signView = View.inflate(this, R.layout.sign_popupwindow, null);
			RelayoutTool.relayoutViewHierarchy(signView);
			
			//签到控件组件
			signMessageLayout = (LinearLayout)signView.findViewById(R.id.sign_message_layout);
			gifTipSign = (GifView)signView.findViewById(R.id.sign_tip_gif);
			gifAnimation = (GifView)signView.findViewById(R.id.sign_animation_gif);
			signMessageDays = (TextView)signView.findViewById(R.id.sign_message_day);
			signMessageGXB = (TextView)signView.findViewById(R.id.sign_message_gxb);
			
			signMessageDays.setText("连续签到：" + getCurrentUser().getDays() + "天");
			signMessageGXB.setText("总庚心币：" + getCurrentUser().getScore());
			
			//为签到图片注册监听事件，点击后开始播放签到动画
			gifTipSign.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap swaps the idle tip gif for the clicked animation and schedules
						// handler message 0 after 2840 ms to pause it; the sign request is sent at
						// the same time.
						gifTipSign.setPaused(true);
						gifTipSign.setVisibility(View.GONE);
						gifAnimation.setVisibility(View.VISIBLE);
						gifAnimation.setMovieResource(R.raw.clicked);
						gifAnimation.setPaused(false);
						pauseGifAnimationHandler.sendEmptyMessageDelayed(0, 2840);
						
						httpServer.requestUserSign(getSessionId(), new HttpServerCompleteListener() {
							@Override
							public void onResult(byte[] b) {
								String message = new String(b);
								// Set before errorcode is read, so the next opening of the popup
								// shows the signed state.
								userIsSignState = "2";
								switch (Integer.parseInt(JsonUtils.getValue(message, "errorcode"))) {
								case 0:
									try {
										// The labels show the cached values plus one, and an empty
										// value counts as 0. Example: score "12" shows 13 and days
										// "" shows 1. A non-numeric value throws
										// NumberFormatException, which is caught and leaves that
										// label unchanged.
										if("".equals(getCurrentUser().getScore())){
											signMessageGXB.setText("总庚心币：1");
										}else{
											signMessageGXB.setText("总庚心币：" + (Integer.parseInt(getCurrentUser().getScore()) + 1));
										}
										if("".equals(getCurrentUser().getDays())){
											signMessageDays.setText("连续签到：1天");
										}else{
											signMessageDays.setText("连续签到：" + (Integer.parseInt(getCurrentUser().getDays()) + 1) + "天");
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									break;
								default:
									ToastUtils.toast(JsonUtils.getValue(message, "massage"));
									break;
								}
							}
						});
					}
				});
			
			//根据屏幕尺寸和底部bar的高度来制定pop的高度
			Display display = getWindowManager().getDefaultDisplay();
			// The popup is not focusable, so the bottom bar under it still receives taps; its
			// height is then set from the display size.
			signPopupWindow = new PopupWindow(signView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,false);
			// Only a 1152x1920 display gets the special height. Example: with a 150 px bar it is
			// 1920 - 300 + 15 = 1635; a 1280-high display with a 100 px bar gets 1180.
			if(display.getHeight() == 1920 && display.getWidth() == 1152){
				signPopupWindow.setHeight(display.getHeight() - (bottomBar.getHeight() * 2) + 15);
			}else{
				signPopupWindow.setHeight(display.getHeight() - bottomBar.getHeight());
			}
			signPopupWindow.setAnimationStyle(R.style.signAimation);
			signPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// "0" shows the looping tip gif with the message hidden. "2" shows the signed gif and
		// posts message 1, which pauses it and shows the message at once. Any other value, such as
		// the initial "", leaves the views as they were.
		if("0".equals(userIsSignState)){
			gifTipSign.setVisibility(View.VISIBLE);
			gifTipSign.setMovieResource(R.raw.no_clicked);
			gifTipSign.setPaused(false);
			gifAnimation.setVisibility(View.GONE);
			signMessageLayout.setVisibility(View.GONE);
		}else if("2".equals(userIsSignState)){
			gifTipSign.setVisibility(View.GONE);
			gifAnimation.setVisibility(View.VISIBLE);
			gifAnimation.setMovieResource(R.raw.signed);
			pauseGifAnimationHandler.sendEmptyMessage(1);
		}
		if(signPopupWindow != null && !signPopupWindow.isShowing()){
			signPopupWindow.showAtLocation(mainView, Gravity.TOP, 0, 0);
		}
	}
	
	private void disMissSignPoupWindow(){
		// The tag is reset even when the popup is not showing; the reverse rotation and the gif
		// pause only run if it was actually open.
		bottomBarCenterBtn.setTag("0");
		if(signPopupWindow != null && signPopupWindow.isShowing()){
			signPopupWindow.dismiss();
			rotateBottomBarCenterBar(bottomBarCenterBtn, 135f, 0f);
			gifTipSign.setPaused(true);
		}
	}
	
	/**
	 * Created on the UI thread with the activity, so messages run there. Message 0 pauses the
	 * animation, shows the message and queues 2 after 1500 ms; 1 does the same without
	 * auto-closing; 2 dismisses the popup. After a tap the popup therefore closes about 2840 +
	 * 1500 = 4340 ms later.
	 */
	Handler pauseGifAnimationHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(gifAnimation!=null){
					gifAnimation.setPaused(true);
					signMessageLayout.setVisibility(View.VISIBLE);
				}
				pauseGifAnimationHandler.sendEmptyMessageDelayed(2, 1500);
				break;
			case 1:
				if(gifAnimation!=null){
					gifAnimation.setPaused(true);
					signMessageLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				disMissSignPoupWindow();
				break;
			default:
				break;
			}
		};
	};
	
	//旋转底部bar的中间按钮
	private void rotateBottomBarCenterBar(View v, float fromDgree, float toDgree){
		// Animates the "rotation" property over 500 ms with a bounce; showing and dismissing use 0
		// to 135 and 135 to 0 degrees.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "rotation", fromDgree, toDgree);
		objectAnimator.setDuration(500);
		objectAnimator.setInterpolator(new BounceInterpolator());
		objectAnimator.start();
	}
	
	//延时显示titlebar
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			needShowTitleBar(true);
		}
	};
	/**
	 * 是否显示titlebar
	 * @param isNeed
	 */
	public void needShowTitleBar(Boolean isNeed){
		// Boolean is unboxed here, so callers pass a non-null value.
		if(isNeed){
			titleBar.setVisibility(View.VISIBLE);
		}else{
			titleBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 控制back按钮的显示与隐藏
	 * @param isNeed
	 */
	private void needShowBackBtn(Boolean isNeed){
		if(isNeed){
			back.setVisibility(View.VISIBLE);
		}else{
			back.setVisibility(View.GONE);
		}
	}
	/**
	 * 控制next按钮的显示与隐藏
	 * @param isNeed
	 */
	private void needShowNextBtn(Boolean isNeed){
		if(isNeed){
			next.setVisibility(View.VISIBLE);
		}else{
			next.setVisibility(View.GONE);
		}
	}
	
	//延时显示底部bar
	Handler showBottomBarHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			bottomBar.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * 控制底部bar的显示与隐藏
	 * @param isNeed
	 */
	public void needShowBottomBar(Boolean isNeed){
		if(isNeed){
			// Only queues the delayed show when the bar is not already visible; hiding is
			// immediate.
			if(bottomBar.getVisibility() != View.VISIBLE){
				//延时200毫秒后再显示
				showBottomBarHandler.sendEmptyMessageDelayed(0, 200); 
			}
		}else{
			bottomBar.setVisibility(View.GONE);
		}
	}
	public interface GetUserMessageListener{
		public void onNext(User user);
	}
	
	/**
	 * Stays "" until getUserIsSignState gets an errorcode of 0 or 2; a tap on the tip gif also
	 * sets "2".
	 */
	private String userIsSignState = "";	//0：未签到；2：已签到
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HGMainActivity"); //统计页面
		MobclickAgent.onResume(this);
		// The flag is cleared before use, so a SendAuth result is processed once per resume even
		// if resp is still set.
		if(isLoginFromWX){
			ToastUtils.toast("开始微信登陆...");
			isLoginFromWX = false;
			if(resp != null){
				getOpenId(resp.code); 
			}
		}
	}
	
	/**
	 * 用微信授权码获取用户的openId
	 * @param code
	 */
	private void getOpenId(final String code){
		showLoadingProgress("正在登陆...");
		// Exchanges the authorization code for a nickname and openid. On errorcode 0 they go on to
		// thirdPartyLoginWx with channel "weixin"; any other code toasts the reply's "massage".
		httpServer.requestOauth2CodeWx(code,"login",new HttpServerCompleteListener() {

			@Override
			public void onResult(byte[] b) {
				closeLoadingProgress();
				String message = new String(b);
				Log.i(TAG, message);
				switch (Integer.parseInt(JsonUtils.getValue(message, "errorcode"))) {
				case 0:
					String nickname = JsonUtils.getValue(message, "nickname");
					String openid = JsonUtils.getValue(message, "openid");
					Log.i(TAG, "nickname: " + nickname);
					Log.i(TAG, "openid: " + openid);
					thirdPartyLoginWx(nickname,openid,"weixin");
					break;
				default:
					ToastUtils.toast(JsonUtils.getValue(message, "massage"));
					break;
				}
			}
		});
	}
	
	private void thirdPartyLoginWx(final String nickname,final String openid,final String channel){
		httpServer.requestThirdUserRegisterWx(nickname, openid, channel, new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] b) {
				String message = new String(b);
				switch (Integer.parseInt(JsonUtils.getValue(message, "errorcode"))) {
				case 0:
					// The returned "se" value becomes the stored session, so the later
					// getSessionId calls inside loadUserMessage use it.
					sessionIdSharedPreferences.edit().putString("sessionId", JsonUtils.getValue(message, "se")).commit();
					// Pops the login and welcome back stack entries by name, if present, before
					// the home fragment replaces the container.
					removeFragment("LoginFragment");
					removeFragment("WelcomeFragment");
					loadUserMessage();
					break;
				default:
					ToastUtils.toast(JsonUtils.getValue(message, "massage"));
					break;
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HGMainActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, getSessionId and isNetworkAvailable dereference null until a new onCreate
		// runs, and showLoadingProgress has no view or anchor.
		sessionIdSharedPreferences = null;
		waitLoadView = null;
		mainView = null;
		context = null;
		Log.i(TAG, "程序退出");
	}
	
	public void setTitleBarWidgetVisible(boolean isNeedShowBack, boolean isNeedShowNext){
		// The arguments are applied separately: the first sets the back button's visibility and
		// the second the next button's.
		needShowBackBtn(isNeedShowBack);
		needShowNextBtn(isNeedShowNext);
	}
	
	/**
	 * 检查当前网络是否可用
	 * @return
	 */
	public static boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No ConnectivityManager means a toast and false. Otherwise the first network in CONNECTED
		// state returns true, and an empty or null list falls through to false.
		if(connectivityManager == null){
			ToastUtils.toast("网络连接不可用");
		}else{
			NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
			if(networkInfos != null){
				for (int i = 0; i < networkInfos.length; i++) {
					if(networkInfos[i].getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 加载用户信息
	 */
	public void loadUserMessage(){
		// The progress popup is closed as soon as any reply arrives. On errorcode 0 the "datastr"
		// object is parsed with fastjson into User, cached in the static field, and the home
		// fragment is started without a back stack entry; the sign state is fetched next.
		showLoadingProgress("努力加载个人信息中...");
		httpServer.requestUserMessage(getSessionId(), new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] b) {
				closeLoadingProgress();
				String message = new String(b);
				switch (Integer.parseInt(JsonUtils.getValue(message, "errorcode"))) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(message).getJSONObject("datastr");
						User user = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), User.class);
						MainActivity.user = user;
						HomeFragment homeFragment = new HomeFragment();
						Bundle bundle = new Bundle();
						// The current session id is appended as the "se" query parameter, so the
						// page loads with the stored session.
						bundle.putString("url","http://portal.example/app/appindex.html?se=" + getSessionId());
						bundle.putString("title","首页");
						bundle.putString("openLeftMenu", "openLeftMenu");
						homeFragment.setArguments(bundle);
						startFragment(homeFragment,false,true,"HomeFragment");
						getUserIsSignState();
					} catch (JSONException e) {
						// A malformed "datastr" is only printed: the progress popup is already
						// closed and no home fragment starts.
						e.printStackTrace();
					}
					break;
				default:
					ToastUtils.toast("获取用户信息失败，请重新登陆");
					break;
				}
			}
		});
	}
	
	/**
	 * 获取用户的签到状态
	 */
	private void  getUserIsSignState(){
		// Errorcode 0 and 2 set the sign state, 1 leaves it unchanged, and any other code toasts
		// the reply's "massage".
		httpServer.requestUserIsSign(getSessionId(), new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] b) {
				String message = new String(b);
				switch (Integer.parseInt(JsonUtils.getValue(message, "errorcode"))) {
				case 1:
					break;
				case 0:
					userIsSignState = "0";
					break;
				case 2:
					userIsSignState = "2";
					break;
				default:
					ToastUtils.toast(JsonUtils.getValue(message, "massage"));
					break;
				}
			}
		});
	}
	
	public void getUserMessage(final GetUserMessageListener getUserMessageListener){
		// Same request and parsing as loadUserMessage but with no progress popup and no
		// navigation; it refreshes the cached user and calls the optional listener. Non-zero
		// errorcodes are ignored silently.
		httpServer.requestUserMessage(getSessionId(), new HttpServerCompleteListener() {
			@Override
			public void onResult(byte[] b) {
				String message = new String(b);
				switch (Integer.parseInt(JsonUtils.getValue(message, "errorcode"))) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(message).getJSONObject("datastr");
						User user = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), User.class);
						MainActivity.user = user;
						if(getUserMessageListener != null){
							getUserMessageListener.onNext(user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	/**
	 * 微博分享回调相应部分
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only OK, cancel and fail codes are handled; any other code does nothing.
		switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
        	ToastUtils.toast("分享成功！");
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
        	Log.i(TAG,"取消分享！");
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
        	ToastUtils.toast("分享失败！   " + baseResp.errMsg);
            break;
    }
	}
	
	/**
	 * 友盟错误上传
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Only reports the error; the throwable is not passed on to any other handler.
		MobclickAgent.reportError(this,ex);
	}
	//获取当前应用版本号
	public String getVersionName(){
		PackageManager pm = getPackageManager();
		String versionName;
		try {
			versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to "1.0" when the package cannot be found; onCreate stores the result in
			// currentVersion.
			return "1.0";
		}
		return versionName;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
}
