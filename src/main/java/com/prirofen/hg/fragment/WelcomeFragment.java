/*
 * Runs a welcome screen that cross-fades and gently zooms two images in an endless loop, while
 * offering login, registration and a user-agreement popup. A Handler drives the loop: init posts
 * the first message, and messages 1 and 2 each schedule the other three seconds later, start a
 * fade and post a scale message (3 or 4). isSendMessage, flag and isSendMessageOnResum are shared
 * between the handler and the lifecycle callbacks, so the loop halts while paused and restarts at
 * the right step on resume. Touch listeners recolour the two buttons' text, and the click handler
 * navigates or opens and closes the agreement popup.
 */
package com.prirofen.hg.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.R;
import com.prirofen.hg.utils.ProjectUtils;
import com.prirofen.hg.utils.RelayoutTool;

public class WelcomeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    protected static final String TAG = "WelcomeFragment";
    /**
     * Kept across onCreateView calls, so the layout is inflated and init runs only once.
     */
    private View welcomoeView;
    /**
     * Rebuilt on each showUserAgreeView call; onClick only dismisses the most recent one.
     */
    private PopupWindow userAgreePopupWindow;
    //标记计时器发送消息
    private boolean isSendMessage;
    //记录最后一次计时器消息
    private int flag;
    //标记onResum中是否开启定时消息
    private boolean	isSendMessageOnResum;
    private AnimatorSet fadeAnimatorSet;
    private AnimatorSet scaleAnimatorSet;
    //显示图片
    private ImageView welcome1;
    private ImageView welcome2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSendMessage = true;
        flag = 1;
        isSendMessageOnResum = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again. init is skipped here, so no second animation loop
        // is posted.
        if(welcomoeView!=null){
            ViewGroup parent = (ViewGroup) welcomoeView.getParent();
            if (parent != null) {
                parent.removeView(welcomoeView);
            }
        }else{
            welcomoeView = View.inflate(mainActivity, R.layout.welcome_fragment, null);
            init();
        }
        return welcomoeView;
    }

    public void init() {

        welcome1 = (ImageView)welcomoeView.findViewById(R.id.iv_welcome1);
        welcome2 = (ImageView)welcomoeView.findViewById(R.id.iv_welcome2);

        // This is the first step of the loop, after 1.5 s. From then on the messages alternate
        // every 3 s: 1 at 1.5 s, 2 at 4.5 s, 1 at 7.5 s, and so on.
        handler.sendEmptyMessageDelayed(1, 1500);

        addOnClickListener();
        RelayoutTool.relayoutViewHierarchy(welcomoeView);
    }


    //设置渐变动画
    public void alphaAnimation(View view1, View view2){

        fadeAnimatorSet = new AnimatorSet();

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view1, "alpha", 1.0f, 0.0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view2, "alpha", 0.0f, 1.0f);

        // The fade takes half of each 3 s step, so the incoming image is fully shown for the
        // second half before the next swap.
        alpha1.setDuration(1500);
        alpha2.setDuration(1500);

        fadeAnimatorSet.playTogether(alpha1, alpha2);
        fadeAnimatorSet.start();
    }

    //设置缩放动画
    public void scaleAnimation(View view1, View view2){

        scaleAnimatorSet = new AnimatorSet();

        // With a single value, each animator runs from the view's current scale to the target.
        // Over 3 s the outgoing view returns to normal size while the incoming one grows to 1.05,
        // and the next step reverses the roles.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view1, "scaleX", 1.00f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view1, "scaleY", 1.00f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view2, "scaleX", 1.05f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view2, "scaleY", 1.05f);

        scaleX1.setDuration(3000);
        scaleY1.setDuration(3000);
        scaleX2.setDuration(3000);
        scaleY2.setDuration(3000);

        scaleAnimatorSet.playTogether(scaleX1, scaleY1, scaleX2, scaleY2);
        scaleAnimatorSet.start();
    }
    private void addOnClickListener() {
        welcomoeView.findViewById(R.id.login_btn).setOnClickListener(this);
        welcomoeView.findViewById(R.id.register_btn).setOnClickListener(this);
        welcomoeView.findViewById(R.id.user_agree).setOnClickListener(this);

        welcomoeView.findViewById(R.id.login_btn).setOnTouchListener(this);
        welcomoeView.findViewById(R.id.register_btn).setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the popup's outer layout closes it. The content layout also uses this
            // listener but has no case here, so taps on the text are consumed without closing the
            // popup.
            case R.id.user_argee_layout:
                if(userAgreePopupWindow.isShowing()){
                    userAgreePopupWindow.dismiss();
                }
                break;
            case R.id.login_btn:   //登录
                mainActivity.startFragment(new LoginFragment(), true, "LoginFragment");
                break;
            case R.id.register_btn:  //注册
                mainActivity.startFragment(new Register1Fragment(), true, "Register1Fragment");
                break;
            case R.id.user_agree:  //会员条约
                showUserAgreeView();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WelcomeFragment");
        mainActivity.needShowTitleBar(false);
        mainActivity.needShowBottomBar(false);
        isSendMessage = true;
        // Restarts the loop only if a step was dropped while paused, and flag holds that step. For
        // example, pausing after step 1 ran but before step 2 arrived resumes with step 2 after
        // 1.5 s. If the fragment resumes before the pending step arrives, nothing is posted,
        // because that step then runs normally.
        if(isSendMessageOnResum){
            handler.sendEmptyMessageDelayed(flag, 1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WelcomeFragment");
        // Clearing isSendMessage makes the next pending step end the chain instead of
        // rescheduling. isSendMessageOnResum is cleared so that only a step dropped during this
        // pause triggers a restart.
        isSendMessage = false;
        isSendMessageOnResum = false;
    }

    private void showUserAgreeView(){
        View uaView = View.inflate(mainActivity, R.layout.user_agree_popupwindow, null);
        RelayoutTool.relayoutViewHierarchy(uaView);
        TextView pro_title = (TextView)uaView.findViewById(R.id.user_agree_protocol_title);
        pro_title.setText("用户注册协议");
        uaView.findViewById(R.id.user_argee_layout).setOnClickListener(this);
        uaView.findViewById(R.id.user_agree_content_layout).setOnClickListener(this);

        TextView tv = (TextView) uaView.findViewById(R.id.user_argee_text);
        tv.setText(ProjectUtils.getAssetsText(mainActivity, "user_protocol.txt"));
        userAgreePopupWindow = new PopupWindow(uaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        userAgreePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        userAgreePopupWindow.setAnimationStyle(R.style.updateAimation);
        userAgreePopupWindow.showAtLocation(welcomoeView, Gravity.CENTER, 0, 0);
    }

    //启动动画
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //动画1   图片1渐隐并恢复原大小，图片2渐显并放大
                    // While active, this schedules step 2, records it in flag for onResume, posts
                    // the matching scale at once and starts the fade. When paused, the step is
                    // dropped and the restart flag is raised instead.
                    if(isSendMessage){
                        handler.sendEmptyMessageDelayed(2, 3000);
                        flag = 2;
                        handler.sendEmptyMessage(3);
                        alphaAnimation(welcome1, welcome2);
                    }else{
                    	isSendMessageOnResum = true;
                    }

                    break;
                case 2:	 //动画2   图片2渐隐并恢复原大小，图片1渐显并放大

                    // Mirrors step 1 with the images swapped, scheduling step 1 next.
                    if(isSendMessage){
                        handler.sendEmptyMessageDelayed(1, 3000);
                        flag = 1;
                        handler.sendEmptyMessage(4);
                        alphaAnimation(welcome2, welcome1);
                    }else{
                    	isSendMessageOnResum = true;
                    }

                    break;
                case 3:
                    scaleAnimation(welcome1, welcome2);
                    break;
                case 4:
                    scaleAnimation(welcome2, welcome1);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 手指放下和抬起时文字颜色改变
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView tv = (TextView) v;
        // The text turns white on press and changes to #E29502 on release. Returning false leaves
        // the event to the button, so the click registered in addOnClickListener still fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case MotionEvent.ACTION_UP:
                tv.setTextColor(Color.parseColor("#E29502"));
            default:
                break;
        }
        return false;
    }
    @Override
    public void onDestroy() {
        Log.i(TAG, "Welcome Destroy");
        // Stops the loop: the next pending step finds isSendMessage false and does not reschedule.
        isSendMessage = false;
        super.onDestroy();
    }

}
