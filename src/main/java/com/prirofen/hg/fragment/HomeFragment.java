/*
 * Shows a web page chosen by the fragment arguments in a web view, adds a pull-to-refresh header
 * driven by the web view's touch events, and shows or hides the host activity's slide menu and
 * bottom bar to suit each loaded page. onCreate picks the url and title and builds the arrow
 * animations. onCreateView inflates the layout once, and init finds the views, hides the header
 * once it is measured, configures the web view and loads the url. onTouch moves the header through
 * setHeaderTopMargin, and releasing with the header fully shown starts a reload; onPageFinished
 * collapses the header again. onResume may open a page the activity has queued: a Timer task posts
 * it to a Handler, which starts a new instance of this fragment.
 */
package com.prirofen.hg.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.custom.view.MyWebView;
import com.prirofen.hg.utils.RelayoutTool;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements View.OnTouchListener {

	private final static String TAG = "HomeFragment";

	/**
	 * Static, so all instances share it. Pages that hide the bottom bar clear it, and onResume
	 * re-shows the bar after 300 ms only while it is true.
	 */
	public static boolean isShowBottomBar;
	/**
	 * Set by the file chooser callback. It is answered with a Uri through
	 * selectImageCompleteListener, or with null in onResume when tag is still 0.
	 */
	protected ValueCallback<Uri> uploadFile;
	private View homeView;
	private RelativeLayout waitLoadingLayout;
	private ImageView animationIV;
	private AnimationDrawable animationDrawable;
	private LinearLayout headerContainer;
	private RelativeLayout header;
	private ImageView arrowTipImageView;
	private ProgressBar progressBarTip;
	private TextView textViewTip;

	/**
	 * Current top margin of the header in pixels: -initialHeaderHeight hides it, 0 shows it fully,
	 * and positive values push it further down.
	 */
	private int headerMarginTop;
	protected int initialHeaderHeight ;
	private float previousY;
	/**
	 * Set by every down and pointer event so that the next move takes a fresh start point instead
	 * of using a stale one.
	 */
	private boolean isMove;

	private MyWebView webView;
	private String url;
	private String title;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	/**
	 * 0 after the file chooser opens and 1 once a Uri has been delivered; onResume reads it to
	 * detect a chooser that returned nothing.
	 */
	private int tag = 0;
	/**
	 * True while the menu and bottom bar are hidden for media or editor pages; the back key and
	 * onResume read it.
	 */
	private boolean isSeePic; 

	private boolean isShowBackBtn; // 判断是否显示回退箭头

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowBottomBar = true;
		isSeePic = false;
		mainActivity.addSlideMenu();
		// Arguments must be set before onCreate. Without a url the index page is loaded with the
		// session id as a query parameter, and without a title "Profile" is used.
		if (getArguments().getString("url") == null) {
			url = "http://site.example/app/appindex.html" + "?"
					+ "se" + "="
					+ MainActivity.getSessionId();
		} else {
			url = getArguments().getString("url");
		}
		if (getArguments().getString("title") == null) {
			title = "Profile";
		} else {
			title = getArguments().getString("title");
		}

		if (getArguments().getString("openLeftMenu") != null) {
			// Message 0 opens the left menu 500 ms after creation, then schedules message 1 one
			// second later, which closes the menu if it is still shown.
			Handler openLeftMenuHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						mainActivity.openLeftSlideMenu();
						sendEmptyMessageDelayed(1, 1000);
						break;

					case 1:
						if (mainActivity.isShowSlideMenu()) {
							mainActivity.slideMenuToggle();
						}
						break;

					default:
						break;
					}
				}
			};
			openLeftMenuHandler.sendEmptyMessageDelayed(0, 500);
		}
		
		// 向上拉动动画
		flipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        // fillAfter keeps the arrow turned after the 250 ms flip until the reverse animation turns
        // it back.
        flipAnimation.setFillAfter(true);
        // 向下拉动动画
        reverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);
	}
	
	public boolean isSeePic() {
		return isSeePic;
	}

	public void setSeePic(boolean isSeePic) {
		this.isSeePic = isSeePic;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the fragment's view is recreated. It is
		// detached from its old parent first because a view can have only one parent, and init
		// runs only on the first inflation, so the page is not reloaded.
		if (homeView != null) {
			ViewGroup parent = (ViewGroup) homeView.getParent();
			if (parent != null) {
				parent.removeView(homeView);
			}
		} else {
			homeView = View.inflate(mainActivity, R.layout.fragment_home, null);
			init();
		}
		return homeView;
	}

	public void init() {
		waitLoadingLayout = (RelativeLayout) homeView.findViewById(R.id.wait_loading_layout);
		animationIV = (ImageView) homeView.findViewById(R.id.wait_loading_iv);
		animationIV.setImageResource(R.drawable.wait_animation_list);
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();

		webView = (MyWebView) homeView.findViewById(R.id.webview);
		headerContainer = (LinearLayout) homeView.findViewById(R.id.header_container);
		header = (RelativeLayout) homeView.findViewById(R.id.header_relativelayout);
		arrowTipImageView = (ImageView) homeView.findViewById(R.id.header_arrow_tip_iv);
		progressBarTip = (ProgressBar) homeView.findViewById(R.id.header_tip_pb);
		progressBarTip.setVisibility(View.GONE);
		textViewTip = (TextView) homeView.findViewById(R.id.header_text_tip);
		// The header's height is known only after layout. This one-shot listener reads it, moves
		// the header up by its full height to hide it, then removes itself so later layouts don't
		// reset the margin.
		ViewTreeObserver vto = header.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		    public void onGlobalLayout() {
		    	initialHeaderHeight = header.getHeight(); 
		    	Log.i(TAG, "头部初始化高度： " + initialHeaderHeight);
		    	setHeaderTopMargin(-initialHeaderHeight);
		    	
		        header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    }
		});
		
		webView.setOnTouchListener(this);
		setWebViewAtt(webView);
		webView.loadUrl(url);
		RelayoutTool.relayoutViewHierarchy(homeView);
	}

	/**
	 * True from a release that starts a reload until onPageFinished; while set, the tip text and
	 * the loading overlay are left alone.
	 */
	private boolean isRefreshing = false;
	private boolean isUpToRefresh = false;
	/**
	 * Makes the arrow flip run once per crossing of margin 0 rather than on every move.
	 */
	private boolean isChangedTip = true;
	/**
	 * Cleared for media, editor and index pages so that dragging does nothing there.
	 */
	private boolean pullToRefreshToggle = true;
	// 是否允许继续拉动头部（已处于下拉状态）
	private boolean isPullDown = true;
	/**
	 * Crossing 0 in either direction switches the tip text and flips the arrow once. For example,
	 * with a header 120 px high at -120, a 170 px drag adds 170/1.7 = 100 to reach -20, still
	 * "pull"; 34 px more adds 20 to reach 0, which sets isUpToRefresh and shows "release".
	 */
	private void setHeaderTopMargin(int marginTop){
		headerMarginTop = marginTop; // 先实时更新一下Header的TopMargin值
		if(headerMarginTop >= 0){
			if(!isRefreshing && isChangedTip){
				textViewTip.setText("释放立即刷新");
				arrowTipImageView.startAnimation(flipAnimation);  
				isChangedTip = false;
			}
			isUpToRefresh = true;
		}else{
			if(!isRefreshing && !isChangedTip){
				textViewTip.setText("下拉刷新");
				arrowTipImageView.startAnimation(reverseFlipAnimation);
				isChangedTip = true;
			}
			isUpToRefresh = false;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
    	params.setMargins(0, Math.round(marginTop), 0, 0); //原理，改变topMargin值，来使其向下超界显示
		header.setLayoutParams(params); // 设置新的topMargin值
	}	
	
	/**
	 * 
	 * @param v
	 *            作用的控件
	 * @param event
	 *            控件接收到的事件
	 * @return 默认放回false。 true：如果onTouch事件是接管操作用。 false：如果onTouch事件并没有链式消费完（还需要向上级delegate操作）
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so the web view still scrolls and handles taps; this listener only
		// observes the gesture.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_UP:
			// Released with the header fully shown: the header is pinned at 0, the progress bar
			// replaces the arrow, and a reload starts that onPageFinished later ends.
			if (isUpToRefresh) {
				int headerContainerHeight = headerContainer.getHeight();
				int headerHeight = header.getHeight();
				int willShowHeight = headerHeight - headerContainerHeight; // header的显示高度，即，只显示头部的刷新的高度
				setHeaderTopMargin(0); // 使刷新Header的界面伸展到最大
				isPullDown = true;

				// 显示正在刷新
				arrowTipImageView.clearAnimation(); // 清除动画，最前面做
				arrowTipImageView.setVisibility(View.GONE);
				progressBarTip.setVisibility(View.VISIBLE);
				textViewTip.setText("正在刷新...");
				isRefreshing = true;
				webView.reload();

			} else {
				// Released early: the header snaps back hidden. If a refresh is already running,
				// onPageFinished resets the tip instead.
				setHeaderTopMargin(-initialHeaderHeight); // 恢复头部刷新控件到初始位置
				isPullDown = false;
				if (!isRefreshing) {
					arrowTipImageView.setVisibility(View.VISIBLE);
					progressBarTip.setVisibility(View.GONE);
					textViewTip.setText("下拉刷新");
					isRefreshing = false;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			isMove = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isMove = true;
			break;
		case MotionEvent.ACTION_DOWN:
			// 刚放手指前的位置
			previousY = event.getY();
			isMove = true;
			break;

		case MotionEvent.ACTION_MOVE:

			if (isMove) { // 修复双指操作后不正确touch的bug
				previousY = event.getY();	
				isMove = false;
			}
			
			// Dragging works only when it is enabled and either the web view is at its top edge or
			// the header is already pulled down, so the header can still be pushed back up after
			// the page has scrolled.
			if (pullToRefreshToggle && (webView.isRefreshable() || isPullDown)) { // isRefreshAble：查看WebView是否滑到上边缘了
				float currentY = event.getY();
				float marginTopOffset = currentY - previousY;
				// A delta of zero or less shrinks the header, and break skips the update at the
				// end of this case. Both branches divide the delta by 1.7 so the header moves
				// slower than the finger: 17 px of finger movement moves it 10 px.
				if (!(marginTopOffset > 0)) {
					// 向上收回头部，不更新起始坐标
					marginTopOffset = marginTopOffset / 1.7f;
					setHeaderTopMargin(Math.round(headerMarginTop + marginTopOffset));
					break;
				} else if (marginTopOffset > 0) {
					isPullDown = true; // 说明此阶段已经在下拉状态了
					marginTopOffset = marginTopOffset / 1.7f;
					setHeaderTopMargin(Math.round(headerMarginTop + marginTopOffset));
					previousY = currentY;
				}
			}
			previousY = event.getY();
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * Turns on JavaScript, handles file chooser requests, tracks page loads for the overlay and
	 * header, exposes a script bridge, sets caching and zoom options, and watches the back key.
	 */
	public void setWebViewAtt(final WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true); // 启用JS脚本
		webView.setWebChromeClient(new WebChromeClient() {

			// None of these overloads carries @Override; each passes on to the one-argument form.
			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType) {
				openFileChooser(uploadFile);
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType, String capture) {
				openFileChooser(uploadFile);
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				HomeFragment.this.uploadFile = uploadFile;
				mainActivity
						.setSelectedImageCompleteListener(selectImageCompleteListener);
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				// Request code 2; the result comes back through the activity to
				// selectImageCompleteListener. tag is reset so onResume can tell if nothing was
				// chosen.
				mainActivity.startActivityForResult(i, 2);
				tag = 0;
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, url);
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Appends channel with "&" if a query exists, otherwise with "?": "a.html" becomes
				// "a.html?channel=4" and "a.html?x=1" becomes "a.html?x=1&channel=4". The result
				// is used for the log, the call to super and the page matching below.
				String requestUrl = "";
				if (url.contains("?")) {
					requestUrl = url + "&channel=" + "4";
				} else {
					requestUrl = url + "?channel=" + "4";
				}

				super.onPageStarted(view, requestUrl, favicon);
				Log.i(TAG, "开始加载啦 " + requestUrl);
				// The full-screen loading animation appears only for normal loads; a refresh shows
				// the header's progress bar instead.
				if (!isRefreshing) { // 判断刷新界面，不是刷新，显示正常
					waitLoadingLayout.setVisibility(View.VISIBLE);
					animationDrawable.start();
				}
				// Media files and the big-image fragment switch to full-screen viewing: menu and
				// bar hidden, pull disabled.
				if (url.endsWith(".mp3") || url.endsWith(".mp4")
						|| url.endsWith(".3gp")
						|| url.endsWith(".avi")
						|| url.endsWith(".rvmb")
						|| url.endsWith("#bigImgWindow")) {
					mainActivity.hideSlideMenu();
					mainActivity.needShowBottomBar(false);
					isSeePic = true;
					pullToRefreshToggle = false;
					isShowBottomBar = false;
				} else {
					// The three listed pages are handled like media; every other page restores the
					// menu, the bar and pull.
					if (!requestUrl.contains("http://site.example/app/pinglun/pinglun.html")
							&& !requestUrl.contains("http://site.example/app/taolun/taolun_fatie.html")
							&& !requestUrl.contains("http://site.example/app/user/user_sixin_write.html")) {
						isSeePic = false;
						mainActivity.showSlideMenu();
						mainActivity.needShowBottomBar(true);
						pullToRefreshToggle = true; 
						isShowBottomBar = true;
					} else {
						mainActivity.hideSlideMenu();
						mainActivity.needShowBottomBar(false);
						isSeePic = true;
						pullToRefreshToggle = false;
						isShowBottomBar = false;
					}
				}
				// 这两个页面没有下拉刷新
				if(requestUrl.contains("http://site.example/app/dangan/dangan.html") || requestUrl.contains("http://site.example/app/appindex.html")){ 
					pullToRefreshToggle = false;
				}
			}

			/**
			 * 连接错误时加载本地标签
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 在这里加载本地的HTML5页面，说明连接服务器错误
				String errorHtml = "<html><body><h1>无网络服务，请检查网络设置！</h1></body></html>";
				// Replaces the failed page with an inline message loaded with an empty base URL.
				webView.loadDataWithBaseURL("", errorHtml, "text/html", "UTF-8", "");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "加载完啦 " + url);
				super.onPageFinished(view, url);
				if (!isRefreshing) {
					waitLoadingLayout.setVisibility(View.GONE);
					animationDrawable.stop();
				}
				// The title bar's back arrow appears only when there is history. In media mode the
				// bar stays hidden. isShowBackBtn keeps the choice for onResume.
				if (webView.canGoBack()) {
					if(!isSeePic){
						mainActivity.setTitleBarWidgetVisible(true, false);
						mainActivity.needShowBottomBar(true);
						isShowBackBtn = true;
					}
				} else {
					mainActivity.setTitleBarWidgetVisible(false, false);
					isShowBackBtn = false;
				}
				
				// Each finished load resets the header to its hidden "pull" state, which ends a
				// refresh begun in onTouch.
				isPullDown = false;
				setHeaderTopMargin(-initialHeaderHeight);
				arrowTipImageView.setVisibility(View.VISIBLE);
				progressBarTip.setVisibility(View.GONE);
				textViewTip.setText("下拉刷新");
				isRefreshing = false;
			}
		});
		// Created on the thread calling this method. Methods exposed to JavaScript are called on a
		// web view background thread, so their UI work is posted through this handler.
		final Handler handler = new Handler();
		// Page scripts call these two methods to switch full-screen viewing on and off, with the
		// same effects as the URL checks in onPageStarted.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void hideSlideMenu() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mainActivity.hideSlideMenu();
						mainActivity.needShowBottomBar(false);
						isSeePic = true;
						pullToRefreshToggle = false;
						isShowBottomBar = false;
					}
				});
			}

			@JavascriptInterface
			public void showSlideMenu() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mainActivity.showSlideMenu();
						mainActivity.needShowBottomBar(true);
						isSeePic = false;
						pullToRefreshToggle = true;
						isShowBottomBar = true;
					}
				});
			}
		}, "hangeng");
		/** 加入缓存功能 */
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The user agent is the activity's base string followed by the app version and the result
		// of getIMEI.
		webView.getSettings().setUserAgentString(MainActivity.userAgentString + " (prirofen webbrower" + mainActivity.getVersionName() + ")" + MainActivity.getIMEI());
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		/** 关闭WebView 内置缩放控件 */
		webView.getSettings().setBuiltInZoomControls(false);// 设置了false，就不会显示缩放图标了
		/** 优先使用宽视角渲染页面，用于渲染网页的工具 */
		webView.getSettings().setUseWideViewPort(true);
		/** 缩放到页面大小 */
		webView.getSettings().setLoadWithOverviewMode(true);
		/**
		 * 会话存储功能，如果是通过get或post方法抓取到的页面,这些datahtml5存储API将能够正常工作,如果通过loadData
		 * 或loadDataWithBaseURL的方式下载的页面,这些API一部分能够使用,一部分不能使用。
		 */
		webView.getSettings().setDomStorageEnabled(true); // 会话存储
		/** 窗口同域和不同域如果存在表单传递数据，是否保存表单数据 */
		webView.getSettings().setSaveFormData(false);
		/** 不支持缩放的功能 */
		webView.getSettings().setSupportZoom(false);
		/** 优先加载 */
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 高优先级渲染
		/** WebView滚动条的显示形式 */
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		/** 允许访问文件 */
		webView.getSettings().setAllowFileAccess(true);
		webView.setSelected(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);

		// Back in full-screen mode with history available restores the menu and bar. Returning
		// false lets the key continue to other handlers.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.ACTION_DOWN == event.getAction()) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack() && isSeePic) {
							mainActivity.needShowBottomBar(true);
							mainActivity.showSlideMenu();
							isSeePic = false;
						}
						break;

					default:
						break;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Registered with the activity by openFileChooser. Only the Uri form answers the web view's
	 * callback and marks tag as delivered; the bitmap form does nothing.
	 */
	MainActivity.SelectImageCompleteListener selectImageCompleteListener = new MainActivity.SelectImageCompleteListener() {

		@Override
		public void onResult(Bitmap bitmap, String imagePath) {

		}

		@Override
		public void onResult(Uri uri) {
			if (uploadFile != null) {
				uploadFile.onReceiveValue(uri);
				tag = 1;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);

		mainActivity.setTitleText(title);
		mainActivity.setTitleBarWidgetVisible(isShowBackBtn, false);
		mainActivity.hideSoftInput(homeView);

		// Restores the menu state of the page that was showing before the pause.
		if (isSeePic) {
			mainActivity.hideSlideMenu();
		} else {
			mainActivity.showSlideMenu();
		}
		webView.requestFocus();

		mainActivity.setBackTag(0);
		// 把要进入的称详情页的链接和页面标题发送到这里，保存在Activity里，等打开这个fragment了，再跳转，等过渡动画完毕
		if (mainActivity.getMyPageUrl() != null && !mainActivity.getMyPageUrl().equals("")) {
			mainActivity.needShowBottomBar(false); // the bottom bar closes before the page opens
			startFragment(mainActivity.getMyPageUrl(), mainActivity.getMyPageTitle());
		}

		if (isShowBottomBar) {
			mainActivity.setWebView(webView);	
			showBottomBarHandler.sendEmptyMessageDelayed(0, 300);
		}

		// The chooser came back without a Uri: answering null completes the web view's pending
		// request, and the callback is dropped.
		if (tag == 0 && uploadFile != null) {
			uploadFile.onReceiveValue(null);
			uploadFile = null;
		}
	}

	/**
	 * Shows the bottom bar again 300 ms after onResume queues message 0.
	 */
	Handler showBottomBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mainActivity.needShowBottomBar(true);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);

	}

	/**
	 * Receives the url and title map from the timer task on the main thread and starts a new
	 * HomeFragment with them. It then clears the queued page so the next onResume doesn't open it
	 * again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) msg.obj;
			String url = map.get("url");
			Fragment fragment = new com.prirofen.hg.fragment.HomeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", map.get("title"));
			fragment.setArguments(bundle);
			mainActivity.startFragment(fragment, false, true, "HomeFragment");
			mainActivity.setMyPageTitle("");
			mainActivity.setMyPageUrl("");
		}
	};

	/**
	 * TimerTask runs on the timer's own thread, so startFragment hands its data to handler rather
	 * than touching views itself.
	 */
	private Timer timer = new Timer();

	private void startFragment(final String url, final String title) {
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = handler.obtainMessage();
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", url);
				map.put("title", title);
				message.obj = map;
				handler.sendMessage(message);
			}
		}, 350);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "Home Destroy");
		// Cancelling the timer drops a queued page that has not opened yet. The web view is
		// destroyed, and the activity's image listener is cleared so it no longer points at this
		// fragment.
		timer.cancel();
		webView.destroy();
		webView = null;
		mainActivity.setSelectedImageCompleteListener(null);
		System.gc();
	}

}
