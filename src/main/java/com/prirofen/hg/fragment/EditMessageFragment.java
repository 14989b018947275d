/*
 * Lets the logged-in user edit nickname, sex, area and introduction. onCreateView fills the fields
 * from MainActivity's current user. onResume labels the title bar's next button 保存 and points it
 * at validateCorrect. A nickname that is not empty and at most 10 characters is sent with the
 * other fields through mainActivity.httpServer. On errorcode 0 the callback copies the values into
 * the User, refreshes the slide menu and closes the screen; otherwise it shows the server's
 * message.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.User;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.custom.view.RightSlideMenuView;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

/**
 * 编辑个人资料界面：昵称、性别、地区、简介，由标题栏的next按钮保存
 */
public class EditMessageFragment extends BaseFragment {

	private View editMessageView;
	private ClearEditText nickeNameEditText;
	private ClearEditText areaEditText;
	private ClearEditText introductionEditText;
	private RadioGroup sexRadioGroup;

	private MainActivity.OnNextActionListener onNextActionListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built once and registered again on every onResume, so returning to this screen points
		// the shared next button back at it.
		onNextActionListener = new MainActivity.OnNextActionListener() {
			@Override
			public void onNext() {
				validateCorrect();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		editMessageView = inflater.inflate(R.layout.fragment_edit_message, null);
		init();
		return editMessageView;
	}

	private void init() {
		nickeNameEditText = (ClearEditText) editMessageView.findViewById(R.id.edit_message_nicke);
		areaEditText = (ClearEditText) editMessageView.findViewById(R.id.edit_message_area);
		introductionEditText = (ClearEditText) editMessageView.findViewById(R.id.edit_message_introduction);
		sexRadioGroup = (RadioGroup) editMessageView.findViewById(R.id.edit_message_sex);

		// A current user must exist here, since its fields are read at once.
		User user = mainActivity.getCurrentUser();
		nickeNameEditText.setText(user.getNickname());
		areaEditText.setText(user.getArea());
		introductionEditText.setText(user.getIntroduction());
		// 与UserMessageFragment一致："1"为男，其他为女
		if ("1".equals(user.getSex())) {
			sexRadioGroup.check(R.id.edit_message_sex_boy);
		} else {
			sexRadioGroup.check(R.id.edit_message_sex_girl);
		}

		// Scales padding, margins and text sizes of the freshly inflated tree to the screen.
		RelayoutTool.relayoutViewHierarchy(editMessageView);
	}

	private void validateCorrect() {
		String nickName = nickeNameEditText.getText().toString().trim();

		// The trim runs first, so a nickname made only of spaces counts as empty.
		if (nickName.equals("")) {
			ToastUtils.toast("请输入用户昵称");
		} else if (nickName.length() > 10) {
			ToastUtils.toast("请输入小于10个字符的用户昵称");
		} else {
			updateUserMessage(nickName);
		}
	}

	private void updateUserMessage(final String nickName) {
		// Any state other than the boy button being checked, including none, is sent as "0".
		final String sex = sexRadioGroup.getCheckedRadioButtonId() == R.id.edit_message_sex_boy ? "1" : "0";
		final String area = areaEditText.getText().toString().trim();
		final String introduction = introductionEditText.getText().toString().trim();
		// The head image is not edited here; the user's current one is sent with the rest.
		final User user = mainActivity.getCurrentUser();

		MainActivity.showLoadingProgress("保存资料中...");

		mainActivity.httpServer.requestUpdateUserMessage(MainActivity.getSessionId(), user.getHeadimg(), nickName,
				sex, area, introduction, new HttpServerCompleteListener() {

					@Override
					public void onResult(byte[] result) {
						// The dialog closes before the result is parsed, so it goes whatever the
						// outcome.
						MainActivity.closeLoadingProgress();

						String resultStr = new String(result);
						// errorcode must parse as an integer; 0 means success and every other
						// value is handled as a failure.
						switch (Integer.parseInt(JsonUtils.getValue(resultStr, "errorcode"))) {
						case 0:
							// The User is changed only after the server accepts, so a failed save
							// leaves it as it was.
							user.setNickname(nickName);
							user.setSex(sex);
							user.setArea(area);
							user.setIntroduction(introduction);
							RightSlideMenuView.setUserMessage(user);
							finish();
							break;

						default:
							// On failure the text under the massage key is shown, and the screen
							// stays open for another try.
							ToastUtils.toast(JsonUtils.getValue(resultStr, "massage"));
							break;
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EditMessageFragment");
		mainActivity.setTitleText("编辑资料");
		mainActivity.setNextText("保存");
		mainActivity.setTitleBarWidgetVisible(true, true);
		mainActivity.setOnNextActionListener(onNextActionListener);
		// Each field starts without its clear icon; ClearEditText shows it again when the field
		// gains focus or its text changes while focused.
		nickeNameEditText.setClearIconVisible(false);
		areaEditText.setClearIconVisible(false);
		introductionEditText.setClearIconVisible(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EditMessageFragment");
	}
}
