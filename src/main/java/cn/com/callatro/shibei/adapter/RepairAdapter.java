/*
 * Binds repair requests to list rows, each with the user's name, a date, a state, a description
 * and the user's portrait. The portrait is loaded through the Universal Image Loader with the
 * app's user-portrait options. The name's colour shows whether the request has been read.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.RepairBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RepairAdapter extends MyBaseAdapter<RepairBean> {

	private LayoutInflater mInflater;

	public RepairAdapter(Context mContext, List<RepairBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_repair, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_desc = ViewHolder.get(convertView, R.id.tv_desc);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		RepairBean bean = getItem(position);
		tv_name.setText(bean.getUserName());
		tv_date.setText(bean.getDate());
		tv_state.setText(bean.getState());
		tv_desc.setText(bean.getDesc());
		// Portrait display options differ from the plain options that the other adapters use, so
		// portraits can have their own placeholder and display settings.
		ImageLoader.getInstance().displayImage(bean.getUserPhoto(), iv_photo,
				App.app.getOptionsByUserPortrait());

		// A read request draws the name in black and an unread one in gray. Both branches set the
		// colour, so a reused row never carries over the previous colour.
		if (bean.isRead()) {
			tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			tv_name.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		return convertView;
	}

}
