/*
 * Builds the settings screen: onCreateView inflates the layout, and init wires every row to the
 * single onClick dispatcher. That dispatcher opens sub-fragments, clears the webview and cache
 * folders, starts an update check, opens the store listing and toggles push messages. It also
 * drives the share popup, whose buttons lead to a Weibo request or an editable WeChat text
 * request. The Weibo API object is created once and handed to the host activity, and onDestroy
 * hands the activity null again. The isCheckingUpdate flag blocks a second update check; this
 * fragment never clears it itself, and the UpdateManager it starts receives a reference to the
 * fragment.
 */
package com.prirofen.hg.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.prirofen.hg.R;
import com.prirofen.hg.utils.CacheManager;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;
import com.prirofen.hg.utils.UpdateManager;

import java.io.File;

import net.sourceforge.simcpux.uikit.MMAlert;

/**
 * Acts as its own click listener for both the settings rows and the share popup, so onClick must
 * handle ids from both layouts.
 */
public class SetFragment extends BaseFragment implements View.OnClickListener{
	
	 private static final String TAG="SetFragment";
	 private View setView;
	 private TextView cacheSize;
	 
	 /**
	  * Built on the first share tap and kept for the fragment's life, so later taps reuse the same
	  * popup and its listeners.
	  */
	 private PopupWindow shareFriendPopupWindow;
	 
	 private ImageView setUpdateTip;
	 /**
	  * Its tag holds "1" when push messages are on and "0" when off; onClick reads the tag for the
	  * current state rather than asking the activity.
	  */
	 private ImageView pullMessageToggle;
	 
	 // 是否正在检查软件更新
	 private boolean isCheckingUpdate = false;
	 
	 /*-----------新浪微博 微信分享功能--------------*/
	 private IWeiboShareAPI mWeiboShareAPI;
	 /**
	  * Created on the first WeChat share and reused; the dialog callback uses it, so it must be
	  * set before the dialog shows.
	  */
	 private IWXAPI api;
	
	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; init must run after this because it looks up every view inside
		// setView.
		setView = inflater.inflate(R.layout.fragment_set, null);
		init();
		return setView;
	}

	private void init(){
		
		// Guarded so a recreated view reuses the existing Weibo API object; the activity is given
		// the same object, and onDestroy clears it there again.
		if(mWeiboShareAPI == null){
			// 新浪微博
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mainActivity, "YOUR_WEIBO_APP_KEY");
			Log.i(TAG, "注册到新浪微博："+mWeiboShareAPI.registerApp());
			mainActivity.setmWeiboShareAPI(mWeiboShareAPI);
		}
		
		cacheSize = (TextView) setView.findViewById(R.id.set_cache_number);
		setCacheNumber();
		
		pullMessageToggle = (ImageView) setView.findViewById(R.id.set_pull_message_toggle_btn);
		
		// The toggle starts from the activity's push service state, with tag and image kept in
		// step.
		if(mainActivity.isStartedUMengService()){
			pullMessageToggle.setImageResource(R.drawable.set_pull_message_open_btn);
			pullMessageToggle.setTag("1");
		}else{
			pullMessageToggle.setImageResource(R.drawable.set_pull_message_close_btn);
			pullMessageToggle.setTag("0");
		}
		
		setUpdateTip = (ImageView) setView.findViewById(R.id.set_update_tip);
		// The versions are compared part by part, so the tip appears only when the new version is
		// newer than the current one.
		if(UpdateManager.compareVersion(mainActivity.getNewVersion(), mainActivity.getVersionName()) > 0){
			setUpdateTip.setVisibility(View.VISIBLE);
		}else{
			setUpdateTip.setVisibility(View.GONE);
		}
		
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(setView);
	}
	
	
	public void setCacheNumber(){
		// Bytes are divided by 1024 before the int cast, and MB uses integer division. For
		// example, 3,500,000 bytes gives 3417KB, which shows as 3MB. The size covers the folders
		// cleared below.
		String dataDir = mainActivity.getApplicationInfo().dataDir;
		// Dividing by the long 1024L keeps the sum in long arithmetic, so only the KB count is
		// narrowed to int.
		int cache = (int) ((CacheManager.getSizeFromFile(new File(dataDir+"/app_webview"))+CacheManager.getSizeFromFile(new File(dataDir+"/cache")))/1024L);
		// 1024KB and above switch to MB; for example 1023 shows 1023KB, 1024 shows 1MB and 2047
		// still shows 1MB.
		if(cache >=1024){
			cacheSize.setText(cache/1024+"MB");
		}else{
			cacheSize.setText(cache+"KB");
		}
	}
	
	
	private void addOnClickListener(){
		setView.findViewById(R.id.set_advise).setOnClickListener(this);
		setView.findViewById(R.id.set_share_to_friend).setOnClickListener(this);
		setView.findViewById(R.id.set_account_manage).setOnClickListener(this);
		setView.findViewById(R.id.set_clear_cache).setOnClickListener(this);
		setView.findViewById(R.id.set_help).setOnClickListener(this);
		setView.findViewById(R.id.set_update).setOnClickListener(this);
		setView.findViewById(R.id.set_give_good_comment).setOnClickListener(this);

		pullMessageToggle.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Ids from the settings layout and from the share popup all arrive here; ids with no case,
		// such as the popup's inner layout, do nothing.
		switch(v.getId()){
			case R.id.set_advise:
					mainActivity.startFragment(new AdviseFragment(), true, true, "AdviseFragment");
				break;
				
			case R.id.set_share_to_friend:
					showSharePopupWindow();
				break;
				
			case R.id.set_account_manage:
					mainActivity.startFragment(new AccountManageFragment(), true, true, "AccountManageFragment");
				break;
				
			case R.id.set_clear_cache:
					CacheManager.cleanCustomCache(mainActivity.getApplicationInfo().dataDir+"/app_webview");
					CacheManager.cleanCustomCache(mainActivity.getApplicationInfo().dataDir+"/cache");

					// The toast reads the label before setCacheNumber recomputes it, so it reports
					// the size that was just cleared.
					ToastUtils.toast("已为你清除"+cacheSize.getText().toString()+"缓存");
					
					// 重新设置缓存大小
					setCacheNumber();
					
				break;
				
			case R.id.set_update:
					// The flag is set before checkUpdate so repeated taps are ignored; nothing
					// here sets it back, so it stays true until setCheckingUpdate(false) is
					// called.
					if(!isCheckingUpdate){
						Log.i(TAG, "更新....");
						
						isCheckingUpdate = true;
						
						UpdateManager updateManager = new UpdateManager(mainActivity);
						updateManager.setShowNoUpdateTipDialog(true);
						updateManager.setSetFragment(this);
						updateManager.checkUpdate();
					}
				break;
				
			case R.id.set_help:
					HelpFragment helpFragment = new HelpFragment();
					mainActivity.startFragment(helpFragment, true, true, "HelpFragment");
				break;
			case R.id.set_give_good_comment:
				// The market scheme opens the store page for this package; if no app can handle
				// it, the catch shows a toast instead of letting the exception escape.
				Uri uri = Uri.parse("market://details?id="+mainActivity.getPackageName());  
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtils.toast("没有找到应用市场");
				}
				break;
				
			case R.id.set_pull_message_toggle_btn:
					// Tag, image and the activity's push setting are flipped together, using the
					// tag as the current state.
					if(pullMessageToggle.getTag().toString().equals("1")){
						pullMessageToggle.setTag("0");
						pullMessageToggle.setImageResource(R.drawable.set_pull_message_close_btn);
						mainActivity.needPushMessage(false);
					}else{
						pullMessageToggle.setTag("1");
						pullMessageToggle.setImageResource(R.drawable.set_pull_message_open_btn);
						mainActivity.needPushMessage(true);
					}
				break;
			
			// 关闭分享到朋友popupwindow
			case R.id.set_share_friend_rellayout:
			// The backdrop layout and the cancel button both close the popup.
			case R.id.set_share_friend_cancel:
				// These ids only come from the popup's own view, so the popup already exists when
				// this runs.
				if(shareFriendPopupWindow.isShowing()){
					shareFriendPopupWindow.dismiss();
				}
				break;
				
			case R.id.share_friend_weibo:
					shareToWeiBo();
				break;
			case R.id.share_friend_one:
					// The number goes straight into the WeChat request scene, so 0 and 1 must keep
					// this pairing with the buttons.
					shareToWX(0);
				break;
			case R.id.share_friend_circle:
					shareToWX(1);
				break;
		}
	}
	
	
	/**
	 * 微博分享
	 */
	private void shareToWeiBo(){
		sendMessage(true, true, false, false, false, false);
		
		// UMeng 统计微博分享
		UMPlatformData umdata = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "user_id");
		umdata.setGender(UMPlatformData.GENDER.MALE); // optional
		umdata.setWeiboId("weiboId");                // optional
		MobclickAgent.onSocialEvent(mainActivity, umdata);
	}
	
	
	/**
	 * 微信分享
	 * flag 0 朋友 1 朋友圈
	 */
	private void shareToWX(final int flag){
		if(api == null){
			api = WXAPIFactory.createWXAPI(mainActivity, "YOUR_WX_APP_ID");
			Log.i(TAG, ""+api.registerApp("YOUR_WX_APP_ID"));
		}
		
		String title = "分享给朋友";
		if(flag == 1){
			title = "分享到朋友圈";
		}
		
		// The editor is prefilled with the share text and placed inside the alert, so the user can
		// change it before sending.
		final EditText editor = new EditText(mainActivity);
		editor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		editor.setText("韩庚粉丝俱乐部，我们一直都在！http://downloads.example/res/app/app.apk");
		MMAlert.showAlert(mainActivity, title, editor, "分享", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String message = editor.getText().toString();
				
				// An emptied editor sends nothing and the dialog simply closes.
				if(message!=null && message.length() != 0) {
					WXTextObject textObj = new WXTextObject();
					textObj.text = message;
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = message;
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction is "text" followed by the current millisecond count, giving
					// each request a distinct id.
					req.transaction = buildTransaction("text");
					req.message = msg;
					// The flag is used unmapped as the scene value.
					req.scene = flag;
					
					api.sendReq(req);
				}
				
			}
		}, null);
		
	}
	
	private void showSharePopupWindow(){
		if(shareFriendPopupWindow == null){
			View shareFriendView = View.inflate(mainActivity, R.layout.set_share_friend_popupwindow, null);
			RelayoutTool.relayoutViewHierarchy(shareFriendView);
			shareFriendView.findViewById(R.id.set_share_friend_rellayout).setOnClickListener(this);
			// The inner layout also gets this listener but has no case in onClick, so taps on the
			// panel itself do not reach the backdrop and close the popup.
			shareFriendView.findViewById(R.id.set_share_friend_llayout).setOnClickListener(this);
			shareFriendView.findViewById(R.id.set_share_friend_cancel).setOnClickListener(this);
			shareFriendView.findViewById(R.id.share_friend_circle).setOnClickListener(this);
			shareFriendView.findViewById(R.id.share_friend_one).setOnClickListener(this);
			shareFriendView.findViewById(R.id.share_friend_weibo).setOnClickListener(this);
			
			// Full-screen and focusable, so the backdrop layout covers the settings view and
			// catches the taps that close it.
			shareFriendPopupWindow = new PopupWindow(shareFriendView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
			shareFriendPopupWindow.setAnimationStyle(R.style.updateAimation);
			shareFriendPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
			
		// Keeps a second tap from showing a popup that is already open.
		if(!shareFriendPopupWindow.isShowing()){
			shareFriendPopupWindow.showAtLocation(setView, Gravity.BOTTOM, 0, 0);			
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same tag.
		MobclickAgent.onPageStart(TAG);
		mainActivity.setTitleText("设置");
		mainActivity.setTitleBarWidgetVisible(true, false);
		mainActivity.needShowBottomBar(false);
		// Hides the keyboard so it does not stay open on this screen.
		mainActivity.hideSoftInput(setView);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "setFragment onDestory");
		// Only the activity's reference is cleared; mWeiboShareAPI in this fragment keeps its
		// value.
		mainActivity.setmWeiboShareAPI(null);
	}
	
	
	private String buildTransaction(final String type) {
        // A null type gives just the millisecond count; otherwise the type is prefixed, as in
        // "text" plus the count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	
	/**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * @see {@link #sendMultiMessage} or {@link #sendSingleMessage}
     */
    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // If the Weibo client cannot take SDK requests, only a toast is shown and nothing is sent;
        // otherwise the reported API level chooses the multi or single request form.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
            } else {
                sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
            }
        } else {
        	ToastUtils.toast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
        }
    }
    
    
    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时使用。
     * @param hasText    分享的内容是否有文本
     * @param hasImage   分享的内容是否有图片
     * @param hasWebpage 分享的内容是否有网页
     * @param hasMusic   分享的内容是否有音乐
     * @param hasVideo   分享的内容是否有视频
     * @param hasVoice   分享的内容是否有声音
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(mainActivity, request);
    }

    private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        if (hasText) {
            // The single-message form holds one media object, so the text object fills that slot.
            weiboMessage.mediaObject = getTextObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(mainActivity, request);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        // Both Weibo request forms share this fixed text, unlike the editable WeChat text.
        TextObject textObject = new TextObject();
        textObject.text = "韩庚官方俱乐部，庚饭们，快来加入吧！http://downloads.example/res/app/app.apk";
        return textObject;
    }

	public boolean isCheckingUpdate() {
		return isCheckingUpdate;
	}

	/**
	 * Lets code outside the fragment clear the flag so the update row starts a check again.
	 */
	public void setCheckingUpdate(boolean isCheckingUpdate) {
		this.isCheckingUpdate = isCheckingUpdate;
	}

}
