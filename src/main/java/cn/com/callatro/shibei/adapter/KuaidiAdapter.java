/*
 * Fills each row of item_kuaidi with the date, name and number of one KuaidiBean. A row layout is
 * inflated only when no recycled view is supplied; otherwise the old view is rewritten in place.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.KuaidiBean;

import java.util.List;

public class KuaidiAdapter extends MyBaseAdapter<KuaidiBean> {
	private LayoutInflater mInflater;

	public KuaidiAdapter(Context mContext, List<KuaidiBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_kuaidi, null);
		}
		
		// All three text fields are set on every call, so a reused row never keeps values from the
		// bean it showed before.
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);

		KuaidiBean bean = getItem(position);
		
		tv_date.setText(bean.getDate());
		tv_name.setText(bean.getName());
		tv_number.setText(bean.getNumber());
		
		return convertView;
	}

}
