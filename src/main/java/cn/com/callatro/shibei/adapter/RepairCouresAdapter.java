/*
 * Shows the steps of a repair's progress as a list grouped by step type, with a header only on the
 * first row of each run of equal types. The description and date of a row are hidden when
 * Tools.isNull reports them, and otherwise shown with their values. An optional assess button on
 * each row sends empty message 0 to the Handler that was passed in. Whether that button shows
 * comes from the isShow flag set in the constructor or later through setShow.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.RepairCourseBean;
import cn.com.callatro.shibei.utils.Tools;

import java.util.List;

public class RepairCouresAdapter extends MyBaseAdapter<RepairCourseBean> {

	private LayoutInflater mInflater;
	Handler mHandler;
	/**
	 * Read on every getView call, so a change made with setShow affects rows only when they are
	 * next bound.
	 */
	boolean isShow = true;

	public RepairCouresAdapter(Context mContext, List<RepairCourseBean> data,
							   boolean isShow, Handler mHandler) {
		super(mContext, data);
		this.isShow = isShow;
		this.mHandler = mHandler;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_repair_course, null);
		}
		RelativeLayout rl_title = ViewHolder.get(convertView, R.id.rl_title);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_desc = ViewHolder.get(convertView, R.id.tv_desc);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		Button btn_assess = ViewHolder.get(convertView, R.id.btn_assess);
		if (isShow) {
			btn_assess.setVisibility(View.VISIBLE);
			// Each row's button sends the same empty message 0, which carries no position. The
			// receiver therefore can't tell which row was tapped.
			btn_assess.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mHandler.sendEmptyMessage(0);
				}
			});
		} else {
			btn_assess.setVisibility(View.GONE);
		}

		RepairCourseBean bean = getItem(position);
		if (Tools.isNull(bean.getDesc())) {
			tv_desc.setVisibility(View.GONE);
		} else {
			tv_desc.setVisibility(View.VISIBLE);
			tv_desc.setText(bean.getDesc());
		}

		if (Tools.isNull(bean.getDate())) {
			tv_date.setVisibility(View.GONE);
		} else {
			tv_date.setVisibility(View.VISIBLE);
			tv_date.setText(bean.getDate());
		}
		// The header is hidden when this row's type equals the previous row's type. For types [x,
		// x, y], headers show at positions 0 and 2. The comparison calls equals on this row's
		// type, so a null type at any position above 0 throws.
		if (position > 0
				&& data.get(position).getType()
				.equals(data.get(position - 1).getType())) {
			rl_title.setVisibility(View.GONE);
		} else {
			rl_title.setVisibility(View.VISIBLE);
			tv_title.setText(bean.getType());
		}
		return convertView;
	}

	/**
	 * Only updates the flag, and rows already on screen change only once they are bound again.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

}
