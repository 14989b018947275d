/*
 * Collects a member's real name, ID type and number, phone and email, checks them locally and
 * sends them to the server as a verification request. The fragment keeps one inflated view across
 * re-creations, so field state such as cardType and the agree tag survives returning to it. Card
 * type is picked from a drop-down list whose click handler writes cardType and the number hint,
 * and submit reads cardType to choose the number check. The isShowNextBtn argument selects between
 * two flows: when true, a tip bar and a skip action lead on to HomeFragment; when false, a
 * successful submit refreshes the side menu's user and closes this fragment.
 */
package com.prirofen.hg.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.User;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.custom.view.RightSlideMenuView;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.ProjectUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.StringUtils;
import com.prirofen.hg.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InputUserMessageFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "InputUserMessageFragment";

    private View inputUserMessageView;
    private ClearEditText cardNumberEditText;
    private ClearEditText realNameEditText;
    private ClearEditText phoneNumberEditText;
    private ClearEditText emailEditText;
    private ImageView agreeImageView;
    private TextView protocolBtn;
    private TextView cardTypeTextView;

    /**
     * Read from the "isShowNextBtn" argument in onCreate (InputUserNickeFragment sets it true);
     * when true it shows the welfare tip bar, labels the title bar's next button as a skip and
     * sends a successful submit on to HomeFragment.
     */
    private boolean isShowNextBtn;

    /**
     * Recreated on each call to showDateListPopupWindow; the item click handler checks that it is
     * still showing before applying a choice.
     */
    private PopupWindow dateListPopupWindow;
    /**
     * Order matters: an entry's position in this list plus one is its cardType code, so inserting
     * an entry shifts every code after it.
     */
    private List<String> cardTypeList;
    private DateAdapter cardTypeAdapter;

    // "1" = ID card, "2" = passport, "3" = other
    private String cardType;
    /**
     * Created anew by showJoinProtocol on each opening; onClick dismisses it when the outer layout
     * is tapped, which can only happen once it exists.
     */
    private PopupWindow userAgreePopupWindow;

    /**
     * Registered with MainActivity in every onResume, so while this screen is in front the title
     * bar's next action opens HomeFragment with an "openLeftMenu" argument, which the success path
     * of submit does not pass.
     */
    private MainActivity.OnNextActionListener onNextActionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.isShowNextBtn = getArguments().getBoolean("isShowNextBtn");
        }

        onNextActionListener = new MainActivity.OnNextActionListener() {

            @Override
            public void onNext() {
                HomeFragment homeFragment = new HomeFragment();
                Bundle bundle = new Bundle();
                // The current session id is appended as the se query parameter of the home page
                // address.
                bundle.putString("url", "http://portal.example/app/appindex.html?se=" +
                        MainActivity.getSessionId());
                bundle.putString("title", "首页");
                bundle.putString("openLeftMenu", "openLeftMenu");
                homeFragment.setArguments(bundle);
                mainActivity.startFragment(homeFragment, false, true, "HomeFragment");
            }
        };

        cardTypeList = new ArrayList<String>();
        cardTypeList.add("身份证");
        cardTypeList.add("护照");
        cardTypeList.add("其他");

        cardTypeAdapter = new DateAdapter(cardTypeList);
    }

    private boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and cached; on later calls it is detached from its previous
        // parent, since a view can have only one parent, and returned with its typed values
        // intact, so init runs only the first time.
        if (inputUserMessageView != null) {
            ViewGroup parent = (ViewGroup) inputUserMessageView.getParent();
            if (parent != null) {
                parent.removeView(inputUserMessageView);
            }
        } else {
            inputUserMessageView = inflater.inflate(R.layout.fragment_input_user_message, null);
            init();
        }
        return inputUserMessageView;
    }

    private void init() {
        // Starts as the ID card code, matching the first list entry and the ID-card hint set
        // below, so a user who never opens the drop-down is validated as an ID card holder.
        cardType = "1";

        cardTypeTextView = (TextView) inputUserMessageView.findViewById(R.id.input_user_message_cardtype_text);
        cardNumberEditText = (ClearEditText) inputUserMessageView.findViewById(R.id.input_user_message_cardtype_edit);
        cardNumberEditText.setHint("请输入15位或18位的身份证号");
        realNameEditText = (ClearEditText) inputUserMessageView.findViewById(R.id.input_user_message_realname_edit);
        phoneNumberEditText = (ClearEditText) inputUserMessageView.findViewById(R.id.input_user_message_phone_edit);
        emailEditText = (ClearEditText) inputUserMessageView.findViewById(R.id.input_user_message_email_edit);
        agreeImageView = (ImageView) inputUserMessageView.findViewById(R.id.input_user_message_agree_iv);
        // Agreement starts selected; onClick flips image and tag together, and submit reads only
        // the tag.
        agreeImageView.setImageResource(R.drawable.input_user_message_agree_btn_selected);
        // The agree state is kept as "1" (agreed) or "0" (not agreed)
        agreeImageView.setTag("1");

        protocolBtn = (TextView) inputUserMessageView.findViewById(R.id.input_user_message_protocol_btn);
        protocolBtn.setText(Html.fromHtml("<u>入会协议</u>"));

        LinearLayout topTipLayout = (LinearLayout) inputUserMessageView.findViewById(R.id.input_user_message_top_tip_layout);

        if (isShowNextBtn) {
            topTipLayout.setVisibility(View.VISIBLE);

            TextView joinWelfareBtn = (TextView) topTipLayout.findViewById(R.id.input_user_message_join_welfare);
            joinWelfareBtn.setText(Html.fromHtml("<u>入会福利</u>"));
            joinWelfareBtn.setOnClickListener(this);
        } else {
            topTipLayout.setVisibility(View.GONE);

            // With the tip bar hidden, the scroll view gets a fixed top margin of 20 instead of
            // sitting below the bar.
            ScrollView scrollView = (ScrollView) inputUserMessageView.findViewById(R.id.input_user_message_scrollview);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            layoutParams.topMargin = 20;
            scrollView.setLayoutParams(layoutParams);
        }

        addOnClickListener();

        RelayoutTool.relayoutViewHierarchy(inputUserMessageView);
    }

    private void addOnClickListener() {
        agreeImageView.setOnClickListener(this);
        inputUserMessageView.findViewById(R.id.input_user_message_cardType).setOnClickListener(this);
        inputUserMessageView.findViewById(R.id.input_user_message_submit).setOnClickListener(this);
        protocolBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_user_message_join_welfare:
                VipWelfareFragment vipWelfareFragment = new VipWelfareFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowApplyBtn", false);
                vipWelfareFragment.setArguments(bundle);
                mainActivity.startFragment(vipWelfareFragment, true, true, "VipWelfareFragment");
                break;

            case R.id.input_user_message_cardType:
                // The drop-down is as wide as the tapped row and is anchored directly below it.
                showDateListPopupWindow(v, v.getWidth(), cardTypeAdapter);
                break;

            case R.id.input_user_message_agree_iv:
                if (agreeImageView.getTag().equals("1")) {
                    agreeImageView.setTag("0");
                    agreeImageView.setImageResource(R.drawable.input_user_message_agree_btn_no_selected);
                } else {
                    agreeImageView.setTag("1");
                    agreeImageView.setImageResource(R.drawable.input_user_message_agree_btn_selected);
                }
                break;

            case R.id.input_user_message_protocol_btn:
                showJoinProtocol();
                break;

            case R.id.input_user_message_submit:
                submit();
                break;

            // Tapping the backdrop closes the protocol popup; the inner content layout also routes
            // its clicks here, but its id falls to default, so taps on the text keep the popup
            // open.
            case R.id.user_argee_layout:
                if (userAgreePopupWindow.isShowing()) {
                    userAgreePopupWindow.dismiss();
                }
                break;

            default:
                break;
        }
    }

    private void showJoinProtocol() {
        View userAgreeView = View.inflate(mainActivity, R.layout.user_agree_popupwindow, null);
        RelayoutTool.relayoutViewHierarchy(userAgreeView);

        TextView userAgreeTitle = (TextView) userAgreeView.findViewById(R.id.user_agree_protocol_title);
        userAgreeTitle.setText("会员条约");

        userAgreeView.findViewById(R.id.user_argee_layout).setOnClickListener(this);
        userAgreeView.findViewById(R.id.user_agree_content_layout).setOnClickListener(this);

        TextView userAgreeTextView = (TextView) userAgreeView.findViewById(R.id.user_argee_text);
        // The protocol body is read from the bundled asset file on every opening.
        userAgreeTextView.setText(ProjectUtils.getAssetsText(mainActivity, "join_vip_protocol.txt"));

        // Full screen and focusable, so it covers the form and takes key input until dismissed.
        userAgreePopupWindow = new PopupWindow(userAgreeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable lets the popup react to the back key and to outside touches.
        userAgreePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        userAgreePopupWindow.setAnimationStyle(R.style.updateAimation);
        userAgreePopupWindow.showAtLocation(inputUserMessageView, Gravity.CENTER, 0, 0);
    }

    private void submit() {
        // Checks run in a fixed order: agreement, name, card number, phone, email; the first
        // failure shows a toast and nothing is sent.
        if (agreeImageView.getTag().equals("0")) {
            ToastUtils.toast("请同意入会协议");
            return;
        }

        String realName = realNameEditText.getText().toString().trim();

        // Names of 1 to 6 characters pass after trimming; for example "张三" (length 2) is accepted
        // and a 7-character name is rejected.
        if (realName.equals("") || realName.length() >= 7) {
            ToastUtils.toast("请输入小于7个字符的姓名");

        } else {
            String cardNumber = cardNumberEditText.getText().toString().trim();
            // Only codes "1" and "2" have a format check; with "3" the number is sent as typed,
            // even when empty.
            if (cardType.equals("1")) {
                if (!StringUtils.matchID(cardNumber)) {
                    ToastUtils.toast("请输入合法的身份证号");
                    return;
                }
            } else if (cardType.equals("2")) {
                if (!StringUtils.matchPassport(cardNumber)) {
                    ToastUtils.toast("请输入合法的证件号");
                    return;
                }
            }

            String phoneNumber = phoneNumberEditText.getText().toString().trim();

            if (!StringUtils.matchPhoneNumber(phoneNumber)) {
                ToastUtils.toast("请输入正确的手机号");
            } else {
                String email = emailEditText.getText().toString().trim();

                if (!StringUtils.matchEmail(email)) {
                    ToastUtils.toast("请输入正确的邮箱");
                } else {
                    // The loading dialog opened here is closed first thing in onResult, before the
                    // error code is read.
                    MainActivity.showLoadingProgress("申请认证中...");

                    mainActivity.httpServer.requestUserRzDetailUpdate(MainActivity.getSessionId(), realName, cardType,
                            cardNumber, phoneNumber, email, new HttpServerCompleteListener() {

                                @Override
                                public void onResult(byte[] result) {
                                    MainActivity.closeLoadingProgress();

                                    String resultStr = new String(result);
                                    // An errorcode of 0 means success; any other code shows the
                                    // server's "massage" field as a toast and leaves the form as
                                    // it is, so the user can correct and resend.
                                    switch (Integer.parseInt(JsonUtils.getValue(resultStr, "errorcode"))) {
                                        case 0:
                                            ToastUtils.toast("认证成功");

                                            // In the onboarding flow the user data is reloaded
                                            // without a callback and HomeFragment replaces this
                                            // screen, without the openLeftMenu argument that the
                                            // skip action passes.
                                            if (isShowNextBtn) {
                                                mainActivity.getUserMessage(null);

                                                HomeFragment homeFragment = new HomeFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString(
                                                        "url",
                                                        "http://portal.example/app/appindex.html?se="
                                                                + MainActivity.getSessionId());
                                                bundle.putString("title", "首页");
                                                homeFragment.setArguments(bundle);
                                                mainActivity.startFragment(homeFragment, false, true, "HomeFragment");
                                            } else {
                                                // Otherwise the refreshed user is pushed into the
                                                // side menu, then this fragment is finished and the
                                                // fragment tagged VipWelfareFragment is removed as
                                                // well.
                                                mainActivity.getUserMessage(new MainActivity.GetUserMessageListener() {
                                                    @Override
                                                    public void onNext(User user) {
                                                        RightSlideMenuView.setUserMessage(user);
                                                    }
                                                });

                                                finish();
                                                mainActivity.removeFragment("VipWelfareFragment");
                                            }
                                            break;

                                        default:
                                            ToastUtils.toast(JsonUtils.getValue(resultStr, "massage"));
                                            break;
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Despite the general adapter parameter, the click handler below always reads cardTypeList, so
     * the adapter passed must list the same entries in the same order.
     */
    public void showDateListPopupWindow(View parent, int width, BaseAdapter adapter) {
        View dateListView = View.inflate(mainActivity, R.layout.input_message_date_list_popupwindow, null);
        RelayoutTool.relayoutViewHierarchy(dateListView);

        ListView dateList = (ListView) dateListView.findViewById(R.id.date_list);
        dateList.setAdapter(adapter);

        dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A choice applies only while this window is showing. Position p becomes cardType
                // p+1 and the text of entry p; for example tapping the second row (position 1)
                // sets "2", shows 护照 and switches the hint to the passport one.
                if (dateListPopupWindow != null && dateListPopupWindow.isShowing()) {
                    dateListPopupWindow.dismiss();
                    cardType = String.valueOf(position + 1);
                    cardTypeTextView.setText(cardTypeList.get(position));

                    if (position == 0) {
                        cardNumberEditText.setHint("请输入15位或18位的身份证号");
                    } else if (1 == position) {
                        cardNumberEditText.setHint("请输入有效的护照号码");
                    } else {
                        cardNumberEditText.setHint("请输入有效的证件号");
                    }
                }
            }
        });

        dateListPopupWindow = new PopupWindow(dateListView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dateListPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        if (!dateListPopupWindow.isShowing()) {
            dateListPopupWindow.showAsDropDown(parent, 0, 0);
        }
    }

    /**
     * Adapter over a fixed list of strings, one text row per entry; here it backs the card-type
     * drop-down.
     */
    class DateAdapter extends BaseAdapter {
        private List<String> list;

        public DateAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            TextView dateNumber;

            // A new row is inflated and laid out once, with its TextView kept in the tag; a
            // recycled row reuses that TextView and only gets new text.
            if (convertView == null) {
                view = View.inflate(mainActivity, R.layout.date_list_item, null);
                dateNumber = (TextView) view.findViewById(R.id.date_number);

                view.setTag(dateNumber);
                RelayoutTool.relayoutViewHierarchy(view);
            } else {
                view = convertView;
                dateNumber = (TextView) view.getTag();
            }

            dateNumber.setText(list.get(position));
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        mainActivity.setTitleText("认证会员");

        // In the onboarding flow the next button is labelled 跳过 so the user can skip verification;
        // the two flows pass opposite visibility flags for the title bar widgets.
        if (isShowNextBtn) {
            mainActivity.setNextText("跳过");
            mainActivity.setTitleBarWidgetVisible(false, true);
        } else {
            mainActivity.setTitleBarWidgetVisible(true, false);
        }

        mainActivity.setOnNextActionListener(onNextActionListener);

        // Clear icons start hidden each time the screen comes back, even though the cached view
        // keeps the typed text.
        cardNumberEditText.setClearIconVisible(false);
        realNameEditText.setClearIconVisible(false);
        phoneNumberEditText.setClearIconVisible(false);
        emailEditText.setClearIconVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same TAG, so the page's visit is opened and
        // closed in analytics.
        MobclickAgent.onPageEnd(TAG);
    }
}
