/*
 * Binds each payment record to a row of the payment history list, showing its date, how many
 * months were paid and the amount. Rows are inflated once and reused by the list, and every call
 * rewrites all three text fields, so a reused row never keeps the previous record's values.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.PaymentHistoryBean;

import java.util.List;

/**
 * Builds one list row per payment record. Row data comes from the base adapter's item list through
 * getItem.
 */
public class PaymentHistoryAdapter extends MyBaseAdapter<PaymentHistoryBean> {

	private LayoutInflater mInflater;

	public PaymentHistoryAdapter(Context mContext, List<PaymentHistoryBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_payment_history, null);
		}
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_month = ViewHolder.get(convertView, R.id.tv_month);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		PaymentHistoryBean bean = getItem(position);
		tv_date.setText(bean.getDate());
		// The month count is placed inside a fixed Chinese phrase, so a bean month of 3 shows as
		// "缴纳3个月".
		tv_month.setText("缴纳" + bean.getMonth() + "个月");
		// The price is shown with the yuan unit appended, so a price of 50 shows as "50元".
		tv_price.setText(bean.getPrice() + "元");
		return convertView;
	}

}
