/*
 * Fills each row of a list of nearby games with the game's title, a value labelled as blood and a
 * logo image. Each getView call reuses or inflates a row, rewrites both text fields and starts an
 * asynchronous image load through the shared Universal Image Loader instance. Display options come
 * from the application-wide App object.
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
import cn.com.callatro.shibei.bean.PeripheryGameBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PeripheryGameAdapter extends MyBaseAdapter<PeripheryGameBean> {

	private LayoutInflater mInflater;

	public PeripheryGameAdapter(Context mContext, List<PeripheryGameBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_periphery_game, null);
		}
		// The local names differ from the layout ids: tv_business_name holds the tv_title view and
		// tv_blood holds the tv_desc view.
		TextView tv_business_name = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_blood = ViewHolder.get(convertView, R.id.tv_desc);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_logo);
		PeripheryGameBean bean = getItem(position);
		tv_business_name.setText(bean.getTitle());
		// The description view shows the bean's good value between a fixed label and unit, so a
		// value of 5 becomes "血量： 5血".
		tv_blood.setText("血量： " +bean.getGood() + "血");

		// The loader is handed the ImageView and fills it later, so the row can be returned before
		// its image has arrived.
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo,
				App.app.getOptions());

		return convertView;
	}

}
