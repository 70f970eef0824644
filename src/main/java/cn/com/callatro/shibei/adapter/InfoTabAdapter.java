/*
 * Binds each InfoTabBean to a row of item_info_tab showing a title, a description and an optional
 * picture. A layout is inflated only when the list passes no convertView; otherwise the recycled
 * row is rewritten in place. Its child views are looked up through ViewHolder.get on every call.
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
import cn.com.callatro.shibei.bean.InfoTabBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资讯Tab适配器
 */
public class InfoTabAdapter extends MyBaseAdapter<InfoTabBean> {
	private LayoutInflater mInflater;

	public InfoTabAdapter(Context mContext, List<InfoTabBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_info_tab, null);
		}

		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_info_tab_img);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_info_tab_title);
		TextView tv_desc = ViewHolder.get(convertView, R.id.tv_info_tab_desc);

		InfoTabBean bean = getItem(position);
		
		tv_title.setText(bean.getTitle());
		tv_desc.setText(bean.getDesc());
		String imgUrl = bean.getImgUrl();
		// An empty URL hides the picture so the text fills the row, and a non-empty one shows it
		// again. This matters because a reused row may have been hidden for an earlier bean.
		if (imgUrl.length() > 0) {
			iv_photo.setVisibility(View.VISIBLE);
		} else {
			iv_photo.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo,
				App.app.getBigPicOptions());

		return convertView;
	}

}
