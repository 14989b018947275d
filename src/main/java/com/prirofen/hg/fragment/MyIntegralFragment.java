/*
 * Shows the signed-in user's points, opens the points record screen, and redeems an exchange code
 * against the server. onCreateView inflates the layout and calls init, which binds the views,
 * shows the score held by the main activity's current user and sends clicks on both clickable
 * views to onClick. A successful redemption clears the code field and fetches the user again, so
 * the score text is refreshed from the server.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.User;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

public class MyIntegralFragment extends BaseFragment implements View.OnClickListener{

	private View myIntegralView;
	private EditText exchangeCodeEditText;
	private TextView integralValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myIntegralView = inflater.inflate(R.layout.fragment_my_integral, null);
		
		init();
		return myIntegralView;
	}

	private void init(){
		TextView watchRecord = (TextView) myIntegralView.findViewById(R.id.my_integral_watch_record);
		watchRecord.setText(Html.fromHtml("<u>查看记录</u>"));
		exchangeCodeEditText = (EditText) myIntegralView.findViewById(R.id.my_integral_exchange_code_edit);
		
		//设置用户积分
		integralValue = (TextView) myIntegralView.findViewById(R.id.integral_value);
		// The score comes from the user the main activity already holds, so it shows the last
		// fetched value rather than the result of a fresh request.
		integralValue.setText(mainActivity.getCurrentUser().getScore());
		
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(myIntegralView);
	}

	private void addOnClickListener(){
		myIntegralView.findViewById(R.id.my_integral_watch_record).setOnClickListener(this);
		myIntegralView.findViewById(R.id.my_integral_exchange_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_integral_watch_record:
			RecordFragment recordFragment = new RecordFragment();
			mainActivity.startFragment(recordFragment, true, true, "RecordFragment");
			break;
		case R.id.my_integral_exchange_btn:
			exchange();
		default:
			break;
		}
	}

	private void exchange() {
		String exchangeCode = exchangeCodeEditText.getText().toString().trim();
		// The code is trimmed first, so a field holding only spaces counts as empty and no request
		// is sent.
		if(exchangeCode.equals("")){
			ToastUtils.toast("请输入兑换码");
		}else{
			MainActivity.showLoadingProgress("验证中...");
			mainActivity.httpServer.requestUserReward(MainActivity.getSessionId(), 
					exchangeCode, new HttpServerCompleteListener() {
						@Override
						public void onResult(byte[] data) {
							String json = new String(data);
							// The progress shown before the request is closed here, before the
							// result is examined, so it is dismissed for both success and failure.
							MainActivity.closeLoadingProgress();
							// An errorcode of 0 is success; any other value shows the server's
							// message, which is read under the key "massage".
							switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
							case 0:
								ToastUtils.toast("兑换成功");
								exchangeCodeEditText.setText("");
								// Fetching the user again, rather than adding to the old score,
								// makes the displayed value match the server after redemption.
								mainActivity.getUserMessage(new MainActivity.GetUserMessageListener() {
									@Override
									public void onNext(User user) {
										integralValue.setText(user.getScore());
									}
								});
								break;

							default:
								ToastUtils.toast(JsonUtils.getValue(json, "massage"));
								break;
							}
						}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyIntegralFragment");
		mainActivity.setTitleText("积分中心");
		mainActivity.setTitleBarWidgetVisible(true, false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page span that onResume started under the same name, so the two strings must
		// stay equal.
		MobclickAgent.onPageEnd("MyIntegralFragment"); 
	}
}
