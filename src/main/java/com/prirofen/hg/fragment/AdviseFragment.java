/*
 * Lets the user type feedback and send it to the server, closing the fragment once the server
 * accepts it. The commit button calls publishAdvise, which trims the text and rejects an empty
 * result with a toast. Otherwise it sends the text with the current session id, and the reply's
 * errorcode decides between finishing the fragment and showing the server's message.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

public class AdviseFragment extends BaseFragment implements View.OnClickListener {

	private View adviseView;
	private EditText adviseEditText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adviseView = inflater.inflate(R.layout.fragment_advise, null);
		init();
		return adviseView;
	}
	
	private void init(){
		adviseEditText = (EditText) adviseView.findViewById(R.id.advise_edit);
		
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(adviseView);
	}
	
	private void addOnClickListener(){
		adviseView.findViewById(R.id.advise_commit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advise_commit_btn:
			//发表意见
			publishAdvise();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发表意见
	 */
	private void publishAdvise(){
		// Because of the trim, input made only of spaces counts as empty and is never sent.
		String content = adviseEditText.getText().toString().trim();
		if(content.equals("")){
			ToastUtils.toast("请输点建议吧！");
		}else{
			// The empty second argument is passed as is; only the session id and the trimmed
			// content carry data.
			mainActivity.httpServer.requestUserAdvice(MainActivity.getSessionId(), "",
					content , new HttpServerCompleteListener() {
				
				@Override
				public void onResult(byte[] data) {
					String json = new String(data);
					// errorcode 0 is success; any other code shows the server's "massage" text and
					// keeps the screen open so the text can be edited and sent again.
					switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
					case 0:
						//发送成功
						ToastUtils.toast("发表意见成功，感谢提出您宝贵的建议");
						AdviseFragment.this.finish();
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
		
		// This page start pairs with onPageEnd in onPause to mark the screen's visible period for
		// analytics.
		MobclickAgent.onPageStart("AdviseFragment");
		
		mainActivity.setTitleText("建议反馈");
		mainActivity.setTitleBarWidgetVisible(true, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AdviseFragment");
	}

}
