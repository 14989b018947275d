/*
 * Shows a form for editing the signed-in member's profile. The form is filled from a server
 * request started while the view is built, and the edited fields are sent back on submit. The
 * birth date is picked from three drop-down lists of year, month and day strings; the day list is
 * one shared list that setDayList rebuilds for the chosen year and month, and the day adapter
 * reads it by reference. onClick sets selectTag before a list opens, and the item-click handler
 * reads it to decide which text view receives the choice. The loaded vipMessage supplies the name
 * and card fields to submit, so submit refuses to send until it is set.
 */
package com.prirofen.hg.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.VipMessage;
import com.prirofen.hg.custom.view.ClearEditText;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.StringUtils;
import com.prirofen.hg.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVipMessageFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "InputUserMessageFragment";

	/**
	 * Root view inflated in onCreateView; init and addOnClickListener search it for their child
	 * views.
	 */
	private View vipMessageView;

	private TextView yearTextView;
	private TextView monthTextView;
	private TextView dayTextView;

	private TextView boyTextView;
	private TextView girlTextView;

	private TextView cardTypeTextView;
	private TextView realNameEditText;
	private TextView cardNumberEditText;
	private ClearEditText phoneNumberEditText;
	private ClearEditText emailEditText;
	private ClearEditText addressEditText;

	/**
	 * A new window replaces this on each showDateListPopupWindow call, and the dismiss handlers
	 * read this field, so they act on the most recent window.
	 */
	private PopupWindow dateListPopupWindow;// 日期选择列表

	private List<String> yearList;
	private List<String> monthList;
	private List<String> dayList;
	/**
	 * Months with 30 days, kept as strings so setDayList can match them with month + ""; for
	 * example, month 9 becomes "9" and gives 30 days.
	 */
	private ArrayList<String> smallMonth;
	/**
	 * Each adapter keeps a reference to its list rather than a copy, so refilling dayList in
	 * setDayList changes what dayAdapter shows.
	 */
	private DateAdapter yearAdapter;// 年列表适配器
	private DateAdapter monthAdapter;// 月列表适配器
	private DateAdapter dayAdapter;// 日列表适配器

	/**
	 * 1: 年<br/>
	 * 2: 月<br/>
	 * 3: 日
	 */
	private int selectTag;

	/**
	 * Sent as "1" for male and "0" for female; it is set from the loaded record or by the sex
	 * buttons.
	 */
	private String sex;// 性别

	/**
	 * Stays null until the detail request succeeds and parses; submit checks it before sending.
	 */
	private VipMessage vipMessage;// vip信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vipMessageView = inflater.inflate(R.layout.fragment_update_vipmessage, null);// 注入vip信息界面
		// Builds all views, lists and listeners before the root view is returned.
		init();
		return vipMessageView;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Starts the detail request first; its reply handler fills the text views that are
		// assigned below.
		loadVipMessage();

		yearTextView = (TextView) vipMessageView.findViewById(R.id.year_text);
		monthTextView = (TextView) vipMessageView.findViewById(R.id.month_text);
		dayTextView = (TextView) vipMessageView.findViewById(R.id.day_text);

		boyTextView = (TextView) vipMessageView.findViewById(R.id.input_user_message_sex_boy_btn);
		girlTextView = (TextView) vipMessageView.findViewById(R.id.input_user_message_sex_girl_btn);

		// A disabled sex button marks the chosen one, since a disabled view takes no clicks.
		boyTextView.setEnabled(false);// 默认为男性
		girlTextView.setEnabled(true);

		yearTextView = (TextView) vipMessageView.findViewById(R.id.year_text);
		monthTextView = (TextView) vipMessageView.findViewById(R.id.month_text);
		dayTextView = (TextView) vipMessageView.findViewById(R.id.day_text);

		boyTextView = (TextView) vipMessageView.findViewById(R.id.input_user_message_sex_boy_btn);
		girlTextView = (TextView) vipMessageView.findViewById(R.id.input_user_message_sex_girl_btn);

		cardTypeTextView = (TextView) vipMessageView.findViewById(R.id.input_user_message_cardtype_text);
		cardNumberEditText = (TextView) vipMessageView.findViewById(R.id.input_user_message_cardtype_edit);
		realNameEditText = (TextView) vipMessageView.findViewById(R.id.input_user_message_realname_edit);
		phoneNumberEditText = (ClearEditText) vipMessageView.findViewById(R.id.input_user_message_phone_edit);
		emailEditText = (ClearEditText) vipMessageView.findViewById(R.id.input_user_message_email_edit);
		addressEditText = (ClearEditText) vipMessageView.findViewById(R.id.input_user_message_address_edit);

		yearList = new ArrayList<String>();
		monthList = new ArrayList<String>();
		dayList = new ArrayList<String>();
		smallMonth = new ArrayList<String>();
		smallMonth.add("4");
		smallMonth.add("6");
		smallMonth.add("9");
		smallMonth.add("11");

		Date date = new Date(System.currentTimeMillis());// 获取当前系统时间
		int currentYear = date.getYear();// 获取当前年（自1900年起）
		Log.i(TAG, currentYear + "");

		// Years 1980 through 2014 as strings; onItemClick reads the chosen year back from this
		// list by its position.
		for (int i = 1980; i < 2015; i++) {// 向年时间列表添加数据
			yearList.add(i + "");
		}

		for (int i = 1; i <= 12; i++) {// 向月时间列表添加数据
			monthList.add(i + "");
		}

		// Seeds dayList for January 1980, which gives 31 entries, before dayAdapter wraps it.
		setDayList(1980, 1);// 向日时间列表添加数据

		yearAdapter = new DateAdapter(yearList);// 初始化列表适配器
		monthAdapter = new DateAdapter(monthList);
		dayAdapter = new DateAdapter(dayList);

		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(vipMessageView);
	}

	/**
	 * 根据年和月的变化来更新日列表
	 */
	public void setDayList(int year, int month) {

		// Starts at 31 and narrows: February gets 28 or 29 by isLeapYear, and other months drop to
		// 30 when listed in smallMonth. For example, (2000, 2) gives 29, (1900, 2) gives 28 and
		// (2014, 4) gives 30.
		int num = 31;

		if (isLeapYear(year)) {// 判断该年是否为闰年
			if (month == 2) {
				num = 29;
			}
		} else {
			if (month == 2) {
				num = 28;
			}
		}

		// num is still 31 here only for months other than February, so this branch makes the 30/31
		// split.
		if (num != 28 && num != 29) {// 非二月时区分大小月
			if (smallMonth.contains(month + "")) {
				num = 30;
			} else {
				num = 31;
			}
		}

		// Cleared and refilled in place rather than replaced, because dayAdapter holds this same
		// list object.
		dayList.clear();
		for (int i = 1; i <= num; i++) {// 添加数据
			dayList.add(i + "");
		}
	}

	private boolean isLeapYear(int year) {
		// Gregorian rule: divisible by 4 but not by 100, or divisible by 400; so 2000 is a leap
		// year and 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 下载用户信息
	 */
	private void loadVipMessage() {// 获取用户vip信息
		// Sends the session id and reads the reply. errorcode 0 means the "datastr" object is
		// bound to VipMessage and shown; any other code shows the server's "massage" text.
		mainActivity.httpServer.requestUserDetailInfo(MainActivity.getSessionId(),
				new HttpServerCompleteListener() {

					@Override
					public void onResult(byte[] data) {
						try {
							String string = new String(data, "UTF-8");
							// errorcode must be an integer string, or parseInt throws
							// NumberFormatException.
							int errorcode = Integer
									.parseInt(JsonUtils.getValue(string, "errorcode"));
							switch (errorcode) {
							case 0:// 会员信息获取成功
								try {
									// Takes the nested object with org.json, then serializes it
									// again so fastjson can map its keys onto VipMessage fields.
									JSONObject jsonObject = new JSONObject(string)
											.getJSONObject("datastr");
									vipMessage = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(),
											VipMessage.class);

									setVipMessageVlaue();
								} catch (JSONException e) {
									// On a parse error vipMessage keeps its previous value, so if
									// it was null the form stays unfilled and submit keeps
									// refusing.
									e.printStackTrace();
								}
								break;

							default:// 会员信息获取失败
								ToastUtils.toast(JsonUtils.getValue(string, "massage"));
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置会员信息
	 */
	private void setVipMessageVlaue() {
		// The birthday is split into three dash-separated parts; for example, "1990-05-12" gives
		// year "1990", month "05" and day "12". Any other part count leaves the date views
		// unchanged.
		String[] numbers = vipMessage.getBirthday().split("-");
		if (numbers.length == 3) {
			yearTextView.setText(numbers[0]);
			monthTextView.setText(numbers[1]);
			dayTextView.setText(numbers[2]);
		}
		realNameEditText.setText(vipMessage.getRealname());

		sex = vipMessage.getSex();
		// "1" selects male; every other value, null included, selects female.
		if ("1".equals(sex)) {
			boyTextView.setEnabled(false);
			girlTextView.setEnabled(true);
		} else {
			boyTextView.setEnabled(true);
			girlTextView.setEnabled(false);
		}

		String cardType = vipMessage.getCardidtype();
		// Codes 1, 2 and 3 map to ID card, passport and other; any other code leaves the card type
		// text unchanged.
		if ("1".equals(cardType)) {
			cardTypeTextView.setText("身份证");
		} else if ("2".equals(cardType)) {
			cardTypeTextView.setText("护照");
		} else if ("3".equals(cardType)) {
			cardTypeTextView.setText("其他");
		}
		cardNumberEditText.setText(vipMessage.getCardid());
		phoneNumberEditText.setText(vipMessage.getTel());
		emailEditText.setText(vipMessage.getEmail());
		addressEditText.setText(vipMessage.getAddress());
	}

	/**
	 * 添加点击监听器
	 */
	private void addOnClickListener() {
		yearTextView.setOnClickListener(this);
		monthTextView.setOnClickListener(this);
		dayTextView.setOnClickListener(this);
		boyTextView.setOnClickListener(this);
		girlTextView.setOnClickListener(this);
		// The submit button needs no field; onClick matches it only by its id.
		vipMessageView.findViewById(R.id.update_vipmessage_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_user_message_sex_boy_btn:// 性别选择按钮
			// Disabling the tapped button marks it chosen, and re-enabling the other button lets
			// the choice switch back.
			v.setEnabled(false);
			girlTextView.setEnabled(true);
			sex = "1";
			break;

		case R.id.input_user_message_sex_girl_btn:// 性别选择按钮
			v.setEnabled(false);
			boyTextView.setEnabled(true);
			sex = "0";
			break;

		case R.id.year_text:// 年份
			// selectTag tells the shared item-click handler which date view to write.
			selectTag = 1;
			showDateListPopupWindow(v, v.getWidth(), yearAdapter);
			break;

		case R.id.month_text:// 月份
			selectTag = 2;
			showDateListPopupWindow(v, v.getWidth(), monthAdapter);
			break;

		case R.id.day_text:// 日期
			selectTag = 3;
			// 显示日期列表
			int yearNumber = Integer.parseInt(yearTextView.getText().toString());// 获取选择的年份
			int monthNumber = Integer.parseInt(monthTextView.getText().toString());// 获取选择的月份
			setDayList(yearNumber, monthNumber);// 设置日期列表
			showDateListPopupWindow(v, v.getWidth(), dayAdapter);
			break;

		case R.id.update_vipmessage_submit:// 点击提交按钮
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示日期下拉列表
	 */
	public void showDateListPopupWindow(View anchor, int width, BaseAdapter adapter) {
		// Inflates a fresh list layout on each call, binds it to the given adapter and shows it
		// below the anchor at the anchor's width.
		View dateListView = View.inflate(mainActivity, R.layout.input_message_date_list_popupwindow, null);
		LinearLayout dateLayout = (LinearLayout) dateListView.findViewById(R.id.date_layout);
		// Taps on the container layout dismiss the window.
		dateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dateListPopupWindow != null && dateListPopupWindow.isShowing()) {
					dateListPopupWindow.dismiss();
				}
			}
		});
		RelayoutTool.relayoutViewHierarchy(dateListView);
		ListView dateList = (ListView) dateListView.findViewById(R.id.date_list);

		dateList.setAdapter(adapter);
		dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Acts only while the window is showing, and dismisses it before the chosen value
				// is written.
				if (dateListPopupWindow != null && dateListPopupWindow.isShowing()) {
					dateListPopupWindow.dismiss();

					// position indexes the same list the adapter showed, since each adapter wraps
					// yearList, monthList or dayList.
					switch (selectTag) {
					case 1:
						yearTextView.setText(yearList.get(position));
						break;

					case 2:
						monthTextView.setText(monthList.get(position));
						break;

					case 3:
						dayTextView.setText(dayList.get(position));
						break;

					default:

						break;
					}
					// A day past the end of the chosen month moves to its last day.
					setDayList(Integer.parseInt(yearTextView.getText().toString()), Integer.parseInt(monthTextView.getText().toString()));
					// Example: with day 31, choosing month 4 gives 30 days, so the day becomes
					// "30"; with year 2013 and month 2 it becomes "28". The day text must parse as
					// an integer.
					if (Integer.parseInt(dayTextView.getText().toString()) > dayList.size()) {
						dayTextView.setText(dayList.size() + "");
					}

				}
			}
		});
		dateListPopupWindow = new PopupWindow(dateListView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the focusable window can close it.
		dateListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		if (!dateListPopupWindow.isShowing()) {
			dateListPopupWindow.showAsDropDown(anchor, 0, 0);

		}
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		// Checks phone, then email, then a non-empty address, and stops at the first failure with
		// a toast.
		String phoneNumber = phoneNumberEditText.getText().toString().trim();
		if (!StringUtils.matchPhoneNumber(phoneNumber)) {
			ToastUtils.toast("请输入正确的手机号");
			return;
		}

		String email = emailEditText.getText().toString().trim();
		if (!StringUtils.matchEmail(email)) {
			ToastUtils.toast("请输入正确的邮箱");
			return;
		}

		String address = addressEditText.getText().toString().trim();
		if (address.equals("")) {
			ToastUtils.toast("请输入住址");
			return;
		}

		// For example, "1990", "5" and "12" give "1990-5-12"; values loaded from the record keep
		// their leading zeros, as in "1990-05-12".
		String birthday = yearTextView.getText().toString() + "-" + monthTextView.getText().toString()
				+ "-" + dayTextView.getText().toString();

		// Name, card type and card number are sent from the loaded vipMessage, not from the text
		// views, so nothing is sent before it has loaded.
		if (vipMessage == null) {
			ToastUtils.toast("获取用户信息失败，请重试！");
			return;
		}
		// Name and card fields come from vipMessage; phone, email, birthday and address come from
		// the form, and sex from the sex field.
		mainActivity.httpServer.requestUserDetailUpdate(MainActivity.getSessionId(),
				vipMessage.getRealname(), vipMessage.getCardidtype(), vipMessage.getCardid(),
				phoneNumber, email, birthday, sex, address, new HttpServerCompleteListener() {

					@Override
					public void onResult(byte[] data) {
						// Decoded with the platform default charset, whereas loadVipMessage
						// decodes its reply as UTF-8.
						String string = new String(data);
						int errorcode = Integer.parseInt(JsonUtils.getValue(string, "errorcode"));
						switch (errorcode) {
						case 0:// 会籍资料修改成功
							ToastUtils.toast("修改会籍资料成功");
							// On success the page closes through finish().
							finish();
							break;
		
						default:
							ToastUtils.toast(JsonUtils.getValue(string, "massage"));
							break;
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause for page analytics.
		MobclickAgent.onPageStart("UpdateVipMessageFragment"); // 统计页面
		mainActivity.setTitleText("修改会籍资料");
		mainActivity.setTitleBarWidgetVisible(true, false);
		// The clear icons start hidden each time the page resumes.
		phoneNumberEditText.setClearIconVisible(false);
		emailEditText.setClearIconVisible(false);
		addressEditText.setClearIconVisible(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdateVipMessageFragment");
	}

	/****************************************
	 * 日期列表适配器
	 ****************************************/
	class DateAdapter extends BaseAdapter {

		/**
		 * The same list object that was passed in, so changes made elsewhere show up on the next
		 * getCount or getView.
		 */
		private List<String> list;

		/**
		 * @param list // 各种时间数据
		 */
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
			// The row id is the position itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView dateNumber;
			// Recycled rows keep their TextView in the view tag, so only new rows are inflated and
			// relaid out.
			if (convertView == null) {
				convertView = View.inflate(mainActivity, R.layout.date_list_item, null);

				dateNumber = (TextView) convertView.findViewById(R.id.date_number);
				convertView.setTag(dateNumber);

				RelayoutTool.relayoutViewHierarchy(convertView);
			} else {
				dateNumber = (TextView) convertView.getTag();
			}

			dateNumber.setText(list.get(position));

			return convertView;
		}
	}
}
