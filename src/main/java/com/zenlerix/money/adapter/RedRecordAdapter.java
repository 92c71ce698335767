/*
 * Backs a list view of red packet records, one row per RedRecordBean. setRecords copies the
 * entries into the adapter's own list and refreshes. getView inflates a row only when no recycled
 * view is offered, then fills in the nickname, the amount with 元 and the creation time.
 */
package com.zenlerix.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlerix.money.R;
import com.zenlerix.money.bean.RedRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包记录: who got a red packet, how much and when.
 */
public class RedRecordAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<RedRecordBean> records = new ArrayList<RedRecordBean>();

	public RedRecordAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears first, so a null or empty list leaves zero rows rather than the old ones. The
	 * caller's list is copied, not kept.
	 */
	public void setRecords(List<RedRecordBean> list) {
		records.clear();
		if (list != null) {
			records.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public RedRecordBean getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not follow a record after setRecords
		// reorders or replaces rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot false lets the list attach the row itself, while the parent's layout
			// params still apply.
			convertView = inflater.inflate(R.layout.red_record_item_layout, parent, false);
		}
		RedRecordBean record = records.get(position);
		((TextView) convertView.findViewById(R.id.record_nick_tv)).setText(record.getUserNick());
		((TextView) convertView.findViewById(R.id.record_money_tv)).setText(record.getMoney() + "元");
		((TextView) convertView.findViewById(R.id.record_time_tv)).setText(record.getCreated());
		return convertView;
	}
}
