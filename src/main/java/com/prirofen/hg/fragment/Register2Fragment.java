/*
 * Second step of registration: checks the six-character code sent to the phone or email given in
 * step one, then creates the account, logs in, binds the address and opens nickname entry. The
 * title bar's next action calls registerNext. It asks the server to check the code, and that
 * callback's success calls register, whose success starts login and bind one after the other. Each
 * step runs only from the success branch of the previous callback. A background thread counts down
 * once per second and posts label text to a handler, which re-enables the resend control when the
 * count ends; the shared isNeedChangeReceiveVerifyCode flag stops the loop. Username, password and
 * phoneOrEmailTag arrive as fragment arguments.
 */
package com.prirofen.hg.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

/**
 * 注册第二步：输入验证码
 */
public class Register2Fragment extends BaseFragment implements OnClickListener {

    /**
     * Root view inflated in onCreateView; init and addOnClickListener look up their children from
     * it.
     */
    private View registerView2;

    /**
     * Opened in onCreate from the private preferences file "sessionId"; register and login both
     * write the server's "se" value under the key "sessionId".
     */
    private SharedPreferences sharedPreferences;

    /** onNext监听 */
    private OnNextActionListener onNextActionListener;
    /** 验证码编辑框 */
    private ClearEditText verifyEditText;
    /** 手机或邮箱号 */
    private String username;
    /** 用户输入的验证码 */
    private String verifyCode;
    /** 用于判断手机还是邮箱 */
    private String phoneOrEmailTag;
    /** 密码 */
    private String password;
    /** 注册类型：手机或邮箱 */
    private String tag;
    /** 接收验证码倒计时textview */
    private TextView receiverVerifyCodeTextView;
    /** 重新获取验证码 */
    private Thread changeBtnStatue;
    /** 重新获取验证码状态 */
    private boolean isNeedChangeReceiveVerifyCode = true;
    /** 验证码发送计时器 */
    private Handler handler = new Handler(){ 
        // A Handler built with no Looper argument is bound to the looper of the thread that
        // constructs the fragment, so the countdown thread never touches views itself. The thread
        // sends what 1 exactly once, when the count ends; it clears the loop flag, restores the
        // enabled look and makes the control clickable. Every message, of either kind, carries the
        // label text in obj.
        @Override
        public void handleMessage(Message msg) {            
            if(msg.what==1){
                isNeedChangeReceiveVerifyCode = false;
                receiverVerifyCodeTextView.setBackgroundResource(R.drawable.send_verify_code_agin_btn1);
                receiverVerifyCodeTextView.setTextColor(Color.parseColor("#AA222222")); 
                receiverVerifyCodeTextView.setEnabled(true);
            }
            receiverVerifyCodeTextView.setText((String)msg.obj);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate, which runs once per fragment instance, while onCreateView can run
        // again; onResume hands this listener to the activity each time the page returns.
        sharedPreferences = mainActivity.getSharedPreferences("sessionId", Activity.MODE_PRIVATE);
        onNextActionListener = new OnNextActionListener() {
            @Override
            public void onNext() {
                registerNext();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        // Arguments are read on every view creation. registerNext calls phoneOrEmailTag.equals, so
        // the arguments must carry that key; "1" means phone and any other value means email.
        if(getArguments() != null){
            username = getArguments().getString("username");
            password = getArguments().getString("password");
            phoneOrEmailTag = getArguments().getString("phoneOrEmailTag");
        }
        // With a null parent the root's layout_* attributes are not applied against a container;
        // the framework attaches the returned view.
        registerView2 = inflater.inflate(R.layout.fragment_register2, null);
        init();
        return registerView2;
    }

    /**
     * 初始化該Fragment
     */
    private void init() {
        verifyEditText = (ClearEditText) registerView2.findViewById(R.id.register2_verifycode_edit);
        receiverVerifyCodeTextView = (TextView) registerView2.findViewById(R.id.reset_password_rereceive_verify_code);
        // The resend control starts disabled and only the handler's final what 1 message enables
        // it, so no resend is possible during the first countdown.
        receiverVerifyCodeTextView.setEnabled(false);
        changeReceiverVerifyCodeTextView();
        addOnClickListener();
        RelayoutTool.relayoutViewHierarchy(registerView2);
    }

    /**
     * 添加控件點擊監聽
     */
    private void addOnClickListener() {
        registerView2.findViewById(R.id.reset_password_rereceive_verify_code).setOnClickListener(this);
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
     * 如果是注册，点击了下一步按钮后调用这个方法
     * 服务器检测验证码是否正确
     * 成功则注册，失败提示
     */
    private void registerNext() {
        verifyCode = verifyEditText.getText().toString().trim();
        // Only the length is checked here, after trimming; for example "12345 " trims to five
        // characters, shows the toast and sends nothing.
        if (verifyCode.length() != 6) {
            if(phoneOrEmailTag.equals("1")){
                ToastUtils.toast("请输入短信中6位数的验证码");
            }else{
                ToastUtils.toast("请输入邮件中6位数的验证码");
            }        
        } else {
            // tag is kept in a field because register, called later from the callback, sends it
            // again as the registration type.
            tag = "email";
            if(phoneOrEmailTag.equals("1")){
                tag = "phone";
            }
            MainActivity.showLoadingProgress("请稍候...");
            mainActivity.httpServer.requestUserCheckPhoneCode(tag, username, verifyCode, new HttpServerCompleteListener() {
                @Override
                public void onResult(byte[] response) {
                    // errorcode 0 means the code matched and leads to register; any other value
                    // shows the server's "massage" text. Integer.parseInt throws if the extracted
                    // errorcode is not a number, and nothing in this callback catches it.
                    MainActivity.closeLoadingProgress();
                    String result = new String(response);
                    int errorcode = Integer.parseInt(JsonUtils.getValue(result, "errorcode"));
                    switch (errorcode) {
                        case 0://正确
                            register();
                            break;
                        default:
                            ToastUtils.toast(JsonUtils.getValue(result, "massage"));
                            break;
                    }
                }
            });
        }
    }

    /**
     * 注冊請求
     */
    private void register() {
        // Both values come from the arguments; if either is missing, only a toast is shown and no
        // request is made.
        if (username != null && password != null) {
            MainActivity.showLoadingProgress("拼命注册中...");
            mainActivity.httpServer.requestUserRegister(username, password, tag, new HttpServerCompleteListener() {
                @Override
                public void onResult(byte[] response) {
                    MainActivity.closeLoadingProgress();
                    String result = new String(response);
                    int errorcode = Integer.parseInt(JsonUtils.getValue(result, "errorcode"));
                    switch (errorcode) {
                        // On success the session is stored, login and bind are started, the
                        // earlier register and login pages are removed by name, and nickname entry
                        // opens with the same username and password.
                        case 0:
                            sharedPreferences.edit().putString("sessionId", JsonUtils.getValue(result, "se")).commit();
                            // login is asynchronous through its listener, and bind is started
                            // right after it without waiting for login's callback.
                            login();
                            //注册后第一次绑定
                            if (phoneOrEmailTag.equals("1")) {
                                // The code already accepted by requestUserCheckPhoneCode is sent
                                // again to bind the phone or email to the new account.
                                bind("UserBindPhone", "phone", verifyCode);
                            } else {
                                bind("UserBindEmail", "email", verifyCode);
                            }
                            //因为注册成功了，所以移除fragment
                            mainActivity.removeFragment("Register1Fragment");
                            mainActivity.removeFragment("LoginFragment");
                            InputUserNickeFragment inputUserNickeFragment = new InputUserNickeFragment();
                            //携带用户名和密码
                            Bundle bundle = new Bundle();
                            bundle.putString("username", username);
                            bundle.putString("password", password);
                            inputUserNickeFragment.setArguments(bundle);
                            mainActivity.startFragment(inputUserNickeFragment,false, true,"InputUserNickeFragment");
                            break;
                    }
                    // This runs after the switch, so the server's "massage" is shown for success
                    // and failure alike.
                    ToastUtils.toast(JsonUtils.getValue(result, "massage"));
                }
            });
        } else {
            ToastUtils.toast("请到注册页面输入用户名和密码");
        }
    }

    /**
     * 登录请求
     */
    private void login() {
        // No loading dialog here; on success the login's "se" replaces the session stored by
        // register, then the activity's getUserMessage(null) is called.
        mainActivity.httpServer.requestUserLogin(username, password, new HttpServerCompleteListener() {
            @Override
            public void onResult(byte[] response) {
                String result = new String(response);
                int errorcode = Integer.parseInt(JsonUtils.getValue(result, "errorcode"));
                switch (errorcode) {
                    case 0:
                        sharedPreferences.edit().putString("sessionId", JsonUtils.getValue(result, "se")).commit();
                        mainActivity.getUserMessage(null);
                        break;
                    default:
                        ToastUtils.toast(JsonUtils.getValue(result, "massage"));
                        break;
                }
            }
        });
    }

    /**
     * 注册后第一次绑定
     */
    private void bind(String action, String tag, String verifyCode) {
        // A successful bind is silent; only a non-zero errorcode is reported, through the server's
        // "massage".
        mainActivity.httpServer.requestUserBindPhoneOrEmail(action, MainActivity.getSessionId(), tag, username, verifyCode, new HttpServerCompleteListener() {
            @Override
            public void onResult(byte[] response) {
                String result = new String(response);
                int errorcode = Integer.parseInt(JsonUtils.getValue(result, "errorcode"));
                switch (errorcode) {
                    case 0:
                        break;
                    default:
                        ToastUtils.toast(JsonUtils.getValue(result, "massage"));
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view starts its own countdown, so this one's thread ends with its view.
        changeBtnStatue.interrupt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes, the activity's title bar is reconfigured and its next action
        // is pointed at this fragment's listener, so pressing the next button runs registerNext.
        MobclickAgent.onPageStart("Register2Fragment");
        mainActivity.setTitleText("注册(2/2)");
        mainActivity.setNextText("完成");
        mainActivity.setTitleBarWidgetVisible(true, true);
        mainActivity.setOnNextActionListener(onNextActionListener);
        verifyEditText.setClearIconVisible(false);
        mainActivity.hideSoftInput(verifyEditText);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume for analytics page timing.
        MobclickAgent.onPageEnd("Register2Fragment");
    }

    /**
     * 重新获取验证码
     */
    public void reciveVerifyAgain(){
        // The control is disabled and greyed before the request, and a new countdown starts. The
        // previous thread has already ended, because the control only becomes clickable after what
        // 1, which the thread sends just before breaking out.
        receiverVerifyCodeTextView.setEnabled(false);
        receiverVerifyCodeTextView.setBackgroundResource(R.drawable.send_verify_code_agin_btn2);
        receiverVerifyCodeTextView.setTextColor(Color.parseColor("#888888"));
        changeReceiverVerifyCodeTextView();
        // A null tag falls to the email branch here.
        if("1".equals(phoneOrEmailTag)){     //重新获取验证码，请求发送短信
            MainActivity.showLoadingProgress("发送短信中...");
            mainActivity.httpServer.requestSendSmsForgetPassword(username, new HttpServerCompleteListener() {
                @Override
                public void onResult(byte[] response) {
                    MainActivity.closeLoadingProgress();
                    String result = new String(response);
                    // getErrorcode is used instead of parseInt; the result only picks a local
                    // toast, and the server text is not shown.
                    int errorcode = JsonUtils.getErrorcode(result);
                    switch (errorcode) {
                        case 0://正确
                            ToastUtils.toast("发送信息成功，请注意查收");
                            break;
                        default:
                            ToastUtils.toast("发送短信出错");
                            break;
                    }
                }
            });      
        }else{          //是邮箱，请求发送邮件
            MainActivity.showLoadingProgress("发送邮件中...");
            mainActivity.httpServer.requestSendEmailForgetPassword(username, new HttpServerCompleteListener() {
                @Override
                public void onResult(byte[] response) {
                    MainActivity.closeLoadingProgress();
                    String result = new String(response);
                    int errorcode = JsonUtils.getErrorcode(result);
                    switch (errorcode) {
                        case 0://正确
                            ToastUtils.toast("发送邮件成功，请注意查收");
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
    private void changeReceiverVerifyCodeTextView() {
        // The flag is set back to true before starting, because the handler cleared it when the
        // previous countdown ended.
        isNeedChangeReceiveVerifyCode = true;
        changeBtnStatue = new Thread() {
            // Labels count 120, 119, … 1, one per second; when i reaches 0 the what 1 message is
            // sent instead, so the control re-enables after about 120 seconds.
            int i = 120;
            @Override
            public void run() {
                try {
                    while (isNeedChangeReceiveVerifyCode) {
                        Message message = handler.obtainMessage();
                        if (i <= 0) {
                            message.obj = "重新点击接收验证码";
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            // Post-decrement: the first label shows 120 and leaves i at 119.
                            message.obj = i-- + "秒后可重新点击接收验证码";
                        }
                        message.what = 0;
                        handler.sendMessage(message);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt from onDestroyView during the sleep lands here and ends the
                    // thread without further messages.
                    e.printStackTrace();
                }
            }
        };
        changeBtnStatue.start();
    }

}
