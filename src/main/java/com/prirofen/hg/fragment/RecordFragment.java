/*
 * Lists the user's points records fetched from the server. onCreate creates the records list and
 * the adapter that shares it. The request started in init can then append parsed items and notify
 * the adapter whenever its response arrives.
 */
package com.prirofen.hg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.adapter.RecordAdapter;
import com.prirofen.hg.bean.Record;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment implements View.OnClickListener{

	private ListView recordListView;
	private RecordAdapter recordAdapter;
	private List<Record> records;
	private View recordView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created in onCreate, not onCreateView, so the same list backs the adapter
		// across view recreations. Nothing here clears it, so each load appends to what is already
		// there.
		records = new ArrayList<Record>();
		recordAdapter = new RecordAdapter(records, mainActivity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		recordView = inflater.inflate(R.layout.fragment_record, null);
		init();
		return recordView;
	}
	
	private void init(){
		// The request starts before the ListView is bound. That order works because the adapter
		// already exists and the response arrives later through a callback.
		loadUserScoreList();
		
		recordListView = (ListView) recordView.findViewById(R.id.record_list);
		recordListView.setAdapter(recordAdapter);
		
		addOnClickListener();
		RelayoutTool.relayoutViewHierarchy(recordView);
	}
	
	private void loadUserScoreList(){
		// This is a single request with the fixed arguments "0" and "100"; this screen makes no
		// further requests.
		mainActivity.httpServer.requestUserScoreList(
				MainActivity.getSessionId(), "0", "100",	
				new HttpServerCompleteListener() {
					@Override
					public void onResult(byte[] data) {
						String json = new String(data);
						switch (Integer.parseInt(JsonUtils.getValue(json, "errorcode"))) {
						case 0:
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(json);
								JSONArray jsonArray = (JSONArray) jsonObject.get("datastr");
								for(int i=0;i<jsonArray.length();i++){
									// Each array element under "datastr" is turned back into a
									// JSON string and parsed by fastjson into a Record. org.json
									// reads the envelope and fastjson reads the items.
									records.add(com.alibaba.fastjson.JSONObject.parseObject(
											jsonArray.get(i).toString(), Record.class));
								}
								recordAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								// A malformed response is only logged. Records appended before the
								// failure stay in the list, and the adapter is not notified of
								// them.
								e.printStackTrace();
							}
							break;
						default:
							ToastUtils.toast(JsonUtils.getValue(json, "massage"));
						}
					}
		});
	}
	
	private void addOnClickListener(){
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RecordFragment");
		mainActivity.setTitleText("积分中心");
		mainActivity.setTitleBarWidgetVisible(true, false);
		mainActivity.hideSoftInput(recordView);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecordFragment");
	}
}
