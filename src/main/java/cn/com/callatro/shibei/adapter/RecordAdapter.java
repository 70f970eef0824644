/*
 * Binds each access record to a list row showing its date, a door name and a user name. The row's
 * views reuse the ids tv_month and tv_price, so the door name goes into the month view and the
 * user name into the price view.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.RecordBean;

import java.util.List;

/**
 * Each call reuses or inflates the row and overwrites all three text views from the record at that
 * position.
 */
public class RecordAdapter extends MyBaseAdapter<RecordBean> {

	private LayoutInflater mInflater;

	public RecordAdapter(Context mContext, List<RecordBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_record, null);
		}
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_month = ViewHolder.get(convertView, R.id.tv_month);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		RecordBean bean = getItem(position);
		tv_date.setText(bean.getDate());
		tv_month.setText(bean.getDoorName());
		tv_price.setText(bean.getUsername());
		return convertView;
	}

}
