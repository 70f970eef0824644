/*
 * Shows webcam entries in a list of at least four cells and fills any spare cells with blanks.
 * getCount pads the count up to four, getView binds the name and logo for real positions and
 * clears the padding cells, and getOptions supplies the image settings.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.WebcamBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WebcamAdapter extends MyBaseAdapter<WebcamBean> {

	private LayoutInflater mInflater;

	public WebcamAdapter(Context context, List<WebcamBean> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Example: 2 items give 4 cells, 6 items give 6, and a null list gives 4.
		return data!=null&&data.size()>=4 ? data.size() : 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_webcam, null);
		}

		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		ImageView iv_logo = ViewHolder.get(convertView, R.id.iv_logo);

		// The state text is set below, but the view is hidden for every cell.
		tv_state.setVisibility(View.GONE);
		// Positions at or past data.size() are padding, so getItem is called only for real items.
		if (data != null && position < data.size()) {
			WebcamBean bean = getItem(position);
			tv_name.setText(bean.getName());
			tv_state.setText(bean.getStateName());
			iv_logo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.getImgUrl(),
					iv_logo, getOptions());
		} else {
			// Clears the cell, since a reused view may still hold an earlier item's name and logo.
			iv_logo.setVisibility(View.GONE);
			tv_name.setText("");
		}

		return convertView;
	}
	
	public DisplayImageOptions getOptions(){
	    // Builds a new options object on each call; the logo drawable shows while loading, for an
	    // empty URI and on failure.
	    return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.webcom_logo)
		.showImageForEmptyUri(R.drawable.webcom_logo)
		.showImageOnFail(R.drawable.webcom_logo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();	    
	}
}
