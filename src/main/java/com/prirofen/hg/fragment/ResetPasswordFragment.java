/*
 * Last step of a password reset. The user enters the six-character code sent by SMS or email and
 * types the new password twice, and the title bar's next action submits them. The channel comes
 * from whichever of the phoneNumber and email arguments is present, with phone checked first. For
 * a phone, onCreate also registers an SMS broadcast receiver that fills the code field, and
 * onDestroy unregisters it. A background thread counts down once a second and posts label text to
 * a handler, which re-enables the resend control at the end; both share the
 * isNeedChangeReceiveVerifyCode flag. After a successful reset the fragment finishes and removes
 * the page that collected the phone or email.
 */
package com.prirofen.hg.fragment;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.MainActivity.OnNextActionListener;
import com.prirofen.hg.R;
import com.prirofen.hg.broadcastreceiver.SmsReceiver;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.listener.ReceiveSmsListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

/**
 *  重置密码填写的验证码和新密码
 */
public class ResetPasswordFragment extends BaseFragment implements OnClickListener {

    private static final String TAG = "InputVerifyCodeFragment";
    /** 整个fragment的view */
    private View inputVerifyCodeView;

    /** 忘记密码的手机号 */
    private String phoneNumber;
    /** 忘记密码时的邮箱 */
    private String email;

    /** 验证码编辑框 */
    private ClearEditText verifyCodeEditText;
    /** 新密码编辑框 */
    private ClearEditText newPasswordEditText;
    /** 新密码确认编辑框 */
    private ClearEditText newPasswordConfirmEditText;
    /** 用户输入的验证码*/
    private String verifyCodeInputed;
    /** 接收验证码倒计时textview */
    private TextView receiverVerifyCodeTextView;
    /** OnNext监听 */
    private OnNextActionListener onNextActionListener;
    /** 重新获取验证码 */
    private Thread changeBtnStatue;
    /** 重新获取验证码状态 */
    private boolean isNeedChangeReceiveVerifyCode = true;
    /** 自动接受短信验证码的广播接收器 */
    private SmsReceiver smsReceiver;

    /**
     * Arguments are read here, before any view exists, because the SMS receiver setup depends on
     * phoneNumber.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            phoneNumber = getArguments().getString("phoneNumber");
            email = getArguments().getString("email");
        }
        if(phoneNumber != null){
            // The callback writes into verifyCodeEditText, which only exists after onCreateView; a
            // null code from the receiver is ignored.
            smsReceiver = new SmsReceiver(new ReceiveSmsListener() {
                @Override
                public void onResult(String smsVerifyCode) {
                    if (smsVerifyCode != null) {
                        verifyCodeEditText.setText(smsVerifyCode);
                    }
                }
            });
            IntentFilter intentFilter = new IntentFilter();  
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");  
            // Registered on the activity, so onDestroy unregisters it on the same activity.
            mainActivity.registerReceiver(smsReceiver, intentFilter);
        }
        onNextActionListener = new OnNextActionListener() {
            @Override
            public void onNext() {
                resetPassword();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        inputVerifyCodeView = inflater.inflate(R.layout.fragment_reset_password, null);
        init();
        return inputVerifyCodeView;
    }

    /**
     * 初始化该Fragment
     */
    private void init() {
        verifyCodeEditText = (ClearEditText) inputVerifyCodeView.findViewById(R.id.input_verify_code_edit);
        // If both arguments are set, the email hint wins because it is applied second.
        if(phoneNumber != null){
            verifyCodeEditText.setHint("请输入短信中6位数的验证码");
        }
        if(email != null){
            verifyCodeEditText.setHint("请输入邮件中6位数的验证码");
        }
        newPasswordEditText = (ClearEditText) inputVerifyCodeView.findViewById(R.id.reset_password_edit);
        newPasswordConfirmEditText = (ClearEditText) inputVerifyCodeView.findViewById(R.id.reset_password_confirm);
        receiverVerifyCodeTextView = (TextView) inputVerifyCodeView.findViewById(R.id.reset_password_rereceive_verify_code);
        receiverVerifyCodeTextView.setEnabled(false);
        addOnClickListener();         
        changeReceiverVerifyCodeTextView();
        RelayoutTool.relayoutViewHierarchy(inputVerifyCodeView);
    }

    /**
     * 接收验证码倒计时
     */
    private void changeReceiverVerifyCodeTextView() {
        isNeedChangeReceiveVerifyCode = true;
        changeBtnStatue = new Thread() {
            // The check below is i < 0, so labels run from 120 down to 0 inclusive, 121 in all,
            // before the final message.
            int i = 120;
            @Override
            public void run() {
                try {
                    while (isNeedChangeReceiveVerifyCode) {
                        // handler is a field declared lower in the class, but field initializers
                        // run at construction, before init can start this thread.
                        Message message = handler.obtainMessage();
                        if (i < 0) {
                            message.obj = "重新点击接收验证码";
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            message.obj = i-- + "秒后可重新点击接收验证码";
                        }
                        message.what = 0;
                        handler.sendMessage(message);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        changeBtnStatue.start();
    }

    /**
     * 添加控件的点击监听事件
     */
    private void addOnClickListener() {
        inputVerifyCodeView.findViewById(R.id.reset_password_rereceive_verify_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_password_rereceive_verify_code:
                reciveVerifyAgain();
                break;
        }
    }

    /**
     * 重置密码的请求
     */
    private void resetPassword() {
        verifyCodeInputed = verifyCodeEditText.getText().toString().trim();
        // Requires exactly six characters after trimming; a toast is shown for each channel
        // argument that is present.
        if("".equals(verifyCodeInputed) || verifyCodeInputed.length() != 6){
            if(phoneNumber != null){
                ToastUtils.toast("请输入短信中6位数的验证码");
            }
            if(email != null){
                ToastUtils.toast("请输入邮件中6位数的验证码");
            }            
        }else{
            // Both passwords are compared after trimming; an empty new password is refused.
            String newPassword = newPasswordEditText.getText().toString().trim();
            String newPasswordConfirm = newPasswordConfirmEditText.getText().toString().trim();
            if("".equals(newPassword)){
                ToastUtils.toast("请输入密码");
            }else if(newPassword.equals(newPasswordConfirm)){
                // Phone takes precedence; if neither argument is set, nothing is sent.
                if(phoneNumber != null){
                    // The last argument names the earlier page to remove once the reset succeeds.
                    requestResetPassword("phone", phoneNumber, newPassword, "InputPhoneFragment");
                }else if(email != null){
                    requestResetPassword("email", email, newPassword, "InputEmailFragment");
                }
            }else{
                ToastUtils.toast("两次输入的密码不同");
            }
        }

    }

    private void requestResetPassword(String phoneOrEmailTag, String phoneOrEmail, String newPassword, final String needRemoveFragmentName){
        MainActivity.showLoadingProgress("拼命修改中...");
        // verifyCodeInputed is the field set by resetPassword, so this is only called after that
        // validation has passed.
        mainActivity.httpServer.requestResetPassword(phoneOrEmailTag, phoneOrEmail, verifyCodeInputed, newPassword, new HttpServerCompleteListener() {
            @Override
            public void onResult(byte[] response) {
                MainActivity.closeLoadingProgress();
                String result = new String(response);
                // Unlike the other callbacks, a parse failure here is caught; it shows as a failed reset.
                try {
                    int errorcode = Integer.parseInt(JsonUtils.getValue(result, "errorcode"));
                    switch (errorcode) {
                        case 0:
                            ToastUtils.toast("修改密码成功！");
                            // On success the fragment finishes itself, then the phone or email
                            // entry page is removed by name.
                            ResetPasswordFragment.this.finish();
                            mainActivity.removeFragment(needRemoveFragmentName);
                            break;
                        default:
                            ToastUtils.toast(JsonUtils.getValue(result, "massage"));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toast("修改密码失败");
                }
            }
        });
    }

    /**
     * 重新获取验证码
     */
    public void reciveVerifyAgain(){
        receiverVerifyCodeTextView.setEnabled(false);
        receiverVerifyCodeTextView.setBackgroundResource(R.drawable.send_verify_code_agin_btn2);
        receiverVerifyCodeTextView.setTextColor(Color.parseColor("#888888"));
        changeReceiverVerifyCodeTextView();
        // The phone branch shows a loading dialog and closes it in the callback; the email branch
        // shows none.
        if(phoneNumber != null){        //是手机，请求发送短信
            MainActivity.showLoadingProgress("拼命发送短信中...");
            mainActivity.httpServer.requestSendSmsForgetPassword(phoneNumber, new HttpServerCompleteListener() {
                @Override
                public void onResult(byte[] response) {
                    MainActivity.closeLoadingProgress();
                    String result = new String(response);
                    int errorcode = JsonUtils.getErrorcode(result);
                    switch (errorcode) {
                        case 0://正确
                            ToastUtils.toast("给用户发送短信成功，请注意查收");
                            break;
                        default:
                            ToastUtils.toast("发送短信出错");
                            break;
                    }
                }
            });      
        }else if(email != null){          //是邮箱，请求发送邮件
            mainActivity.httpServer.requestSendEmailForgetPassword(email, new HttpServerCompleteListener() {
                @Override
                public void onResult(byte[] response) {
                    String result = new String(response);
                    int errorcode = JsonUtils.getErrorcode(result);
                    switch (errorcode) {
                        case 0://正确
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
     * 接收验证码倒计时
     */
    private Handler handler = new Handler(){ 
        @Override
        public void handleMessage(Message msg) {
            // Initialized at construction despite its position in the class, and bound to the
            // constructing thread's looper. what 1 arrives once, at the end of the countdown; it
            // enables the control and clears the loop flag. Every message sets the label.
            if(msg.what == 1){
                receiverVerifyCodeTextView.setBackgroundResource(R.drawable.send_verify_code_agin_btn1);
                receiverVerifyCodeTextView.setTextColor(Color.parseColor("#AA222222"));
                receiverVerifyCodeTextView.setEnabled(true);
                isNeedChangeReceiveVerifyCode = false;
            }
            receiverVerifyCodeTextView.setText((String)msg.obj);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets a running countdown thread leave its loop at its next check,
        // within about a second. The receiver from onCreate is unregistered only if one was
        // created.
        isNeedChangeReceiveVerifyCode = false;
        phoneNumber = null;
        email = null;
        if(smsReceiver != null){
            mainActivity.unregisterReceiver(smsReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResetPasswordFragment");
        // The listener is set again on each resume, because other pages such as registration also
        // set the activity's next action.
        mainActivity.setOnNextActionListener(onNextActionListener);
        mainActivity.setTitleText("重设密码");
        mainActivity.setNextText("完成");
        mainActivity.setTitleBarWidgetVisible(true, true);
        verifyCodeEditText.setClearIconVisible(false);
        newPasswordConfirmEditText.setClearIconVisible(false);
        newPasswordEditText.setClearIconVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume for analytics page timing.
        MobclickAgent.onPageEnd("ResetPasswordFragment");
    }

}
