/*
 * Shows a list of information items as rows holding a title and an optional large picture. The
 * constructor keeps the context as a PositiveEnergyActivity, so the adapter can only be built from
 * that activity. The picture view is hidden when an item has an empty image URL, and otherwise
 * shown and filled through the Universal Image Loader with the app's big-picture options.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.PositiveEnergyActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PositiveEnergyAdapter extends MyBaseAdapter<InfoBean> {

	private LayoutInflater mInflater;
	PositiveEnergyActivity activity;
	private int page = 1;

	public PositiveEnergyAdapter(Context mContext, List<InfoBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
		// The cast throws ClassCastException if the given context is any other type of Context.
		activity = (PositiveEnergyActivity) mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_positiveenergy, null);
		}

		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);

		InfoBean bean = getItem(position);
		tv_title.setText(bean.getTitle());
		String imgUrl = bean.getImgUrl();
		// The bean's image URL must not be null, because length() is called on it directly. An
		// empty string collapses the picture view with GONE so the row shrinks to just its title.
		if (imgUrl.length() > 0) {
			iv_photo.setVisibility(View.VISIBLE);
		} else {
			iv_photo.setVisibility(View.GONE);
		}
		
		// The load is requested even for an empty URL. The view's visibility was already set from
		// the URL above.
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo,
				App.app.getBigPicOptions());
		
		return convertView;
	}

}
