/*
 * Renders LeaseBean entries as rows of item_lease with a picture, title, description and an
 * optional count label. A recycled convertView is reused when given, and otherwise the layout is
 * inflated. Each call rebinds every view from the bean at that position.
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
import cn.com.callatro.shibei.bean.LeaseBean;
import cn.com.callatro.shibei.utils.Tools;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 租赁界面适配器
 */
public class LeaseAdapter extends MyBaseAdapter<LeaseBean> {
	private LayoutInflater mInflater;

	/**
	 * Holds one reference to the ImageLoader singleton, which every row of this adapter loads
	 * through.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	public LeaseAdapter(Context mContext, List<LeaseBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lease, null);
		}

		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_desc = ViewHolder.get(convertView, R.id.tv_desc);
		TextView tv_count = ViewHolder.get(convertView, R.id.tv_count);

		LeaseBean bean = getItem(position);

		imageLoader.displayImage(bean.getImgUrl(), iv_photo,
				App.app.getOptions());
		tv_title.setText(bean.getTitle());
		tv_desc.setText(bean.getDesc());
		// When Tools.isNull is true for the count, the label is hidden. Otherwise it is shown with
		// the 个 suffix, so a count of "3" reads "3个".
		if (Tools.isNull(bean.getCount())) {
			tv_count.setVisibility(View.GONE);
		} else {
			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText(bean.getCount()+"个");
		}

		return convertView;
	}

}
