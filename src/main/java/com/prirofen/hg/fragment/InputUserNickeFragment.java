/*
 * Asks a new user for a nickname, checks its length and saves it to the server together with the
 * user's other profile fields. A successful save updates the cached User and opens
 * InputUserMessageFragment with isShowNextBtn set, continuing the sign-up flow there, while a
 * failed save shows the server's message. Unlike InputUserMessageFragment, the view is inflated
 * afresh on every onCreateView.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.User;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

public class InputUserNickeFragment extends BaseFragment implements View.OnClickListener {

    private View inputUserMessageView;

    private ClearEditText userNickeEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inputUserMessageView = inflater.inflate(R.layout.fragment_input_user_nicke, null);
        init();
        return inputUserMessageView;
    }

    private void init() {
        userNickeEditText = (ClearEditText) inputUserMessageView.findViewById(R.id.input_user_message_nicke);
        addOnClickListener();
        RelayoutTool.relayoutViewHierarchy(inputUserMessageView);
    }

    private void addOnClickListener() {
        inputUserMessageView.findViewById(R.id.input_user_message_complete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_user_message_complete: {
                validateCorrect();
            }
            break;

            default:
                break;
        }
    }

    /**
     * After trimming, 1 to 10 characters pass: an empty nickname and an 11-character one each show
     * a toast, while a 10-character one goes on to updateUserMessage.
     */
    private void validateCorrect() {
        String userNicke = userNickeEditText.getText().toString().trim();

        if (userNicke.equals("")) {
            ToastUtils.toast("请输入用户昵称");
        } else if (userNicke.length() > 10) {
            ToastUtils.toast("请输入小于10个字符的用户昵称");
        } else {
            updateUserMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InputUserNickeFragment");

        mainActivity.setTitleText("填写昵称");
        mainActivity.setTitleBarWidgetVisible(false, false);
        userNickeEditText.setClearIconVisible(false);

        // The soft keyboard is hidden on each resume, including the first display of the screen.
        mainActivity.hideSoftInput(userNickeEditText);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InputUserNickeFragment");
    }

    private void updateUserMessage() {
        // Read and trimmed again from the field, so it is the same text that validateCorrect just
        // checked.
        final String nickName = userNickeEditText.getText().toString().trim();
        // Only the nickname changes. Head image, sex, area and introduction are sent as they are
        // held in getCurrentUser(), so the request carries the current values.
        final User user = mainActivity.getCurrentUser();

        MainActivity.showLoadingProgress("保存昵称中...");

        mainActivity.httpServer.requestUpdateUserMessage(MainActivity.getSessionId(), user.getHeadimg(), nickName,
                user.getSex(), user.getArea(), user.getIntroduction(), new HttpServerCompleteListener() {

                    @Override
                    public void onResult(byte[] result) {
                        MainActivity.closeLoadingProgress();

                        String resultStr = new String(result);
                        switch (Integer.parseInt(JsonUtils.getValue(resultStr, "errorcode"))) {
                            case 0:
                                // The cached User only gets the new nickname once the server
                                // reports errorcode 0, so a failed save leaves it unchanged.
                                user.setNickname(nickName);

                                InputUserMessageFragment inputUserMessageFragment = new InputUserMessageFragment();
                                Bundle bundle = new Bundle();
                                // True switches the next screen into its onboarding mode, with a
                                // skip action and a move on to HomeFragment after a successful
                                // verification.
                                bundle.putBoolean("isShowNextBtn", true);
                                inputUserMessageFragment.setArguments(bundle);

                                mainActivity.startFragment(inputUserMessageFragment, false, true, "InputUserMessageFragment");
                                break;

                            default:
                                ToastUtils.toast(JsonUtils.getValue(resultStr, "massage"));
                                break;
                        }
                    }
                });
    }
}
