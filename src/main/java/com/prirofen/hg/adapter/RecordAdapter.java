/*
 * Shows a list of Record beans as list rows. getCount and getItem read straight from the list
 * passed in, which is kept as given and not copied. getView inflates record_list_item only when no
 * row is recycled, keeps its three TextViews in a ViewHolder tag and scales the new row with
 * RelayoutTool. It then fills the row's what, points and time texts for the requested position.
 */
package com.prirofen.hg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirofen.hg.R;
import com.prirofen.hg.bean.Record;
import com.prirofen.hg.utils.RelayoutTool;

import java.util.List;

/**
 * 积分记录列表适配器，每行一条积分记录
 */
public class RecordAdapter extends BaseAdapter {

	private List<Record> records;
	private Context context;

	public RecordAdapter(List<Record> records, Context context) {
		this.records = records;
		this.context = context;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so a row's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row keeps its TextViews in the tag and is relaid out once; a reused row is not.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.record_list_item, null);
			holder = new ViewHolder();
			holder.what = (TextView) convertView.findViewById(R.id.record_item_what);
			holder.points = (TextView) convertView.findViewById(R.id.record_item_points);
			holder.time = (TextView) convertView.findViewById(R.id.record_item_time);
			convertView.setTag(holder);
			RelayoutTool.relayoutViewHierarchy(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row keeps its old texts until all three setText calls below replace them.
		Record record = records.get(position);
		holder.what.setText(record.getWhat());
		holder.points.setText(record.getPoints());
		holder.time.setText(record.getTime());
		return convertView;
	}

	/**
	 * Holds one row's three TextViews, so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView what;
		TextView points;
		TextView time;
	}
}
