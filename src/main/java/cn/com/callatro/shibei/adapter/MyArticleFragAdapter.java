/*
 * Shows one InfoBean per row of item_my_article_frag with only its title and issue date. A row is
 * inflated when no recycled view is given and otherwise overwritten in place.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.InfoBean;

import java.util.List;

public class MyArticleFragAdapter extends MyBaseAdapter<InfoBean> {
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	public MyArticleFragAdapter(Context context, List<InfoBean> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_article_frag, null);
		}
		
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_article_title);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_article_date);
		
		InfoBean bean = getItem(position);

		// Both fields are rewritten on each call, so reused rows drop the previous article's text.
		tv_title.setText(bean.getTitle());
		tv_date.setText(bean.getIssueDate());

		return convertView;
	}
}
