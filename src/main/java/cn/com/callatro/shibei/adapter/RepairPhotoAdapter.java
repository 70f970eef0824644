/*
 * Supplies up to three photo slots for a repair report. Each slot is bound to a local file path in
 * the list, and a blank slot is added while fewer than three photos exist. Every slot is drawn
 * from the same layout and filled with the Universal Image Loader. The blank slot's image is
 * cleared.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 报修照片列表
 * 
 */
public class RepairPhotoAdapter extends BaseAdapter {

	/**
	 * A single loader instance is kept for every getView call.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private List<String> data;
	private LayoutInflater mInflater;

	public RepairPhotoAdapter(Context mContext, List<String> data) {
		this.data = data;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Returns one more slot than there are photos, up to a limit of 3. A null list gives 1 and two
	 * photos give 3, with the last slot blank. Three or more photos also give 3, with no blank
	 * slot.
	 */
	@Override
	public int getCount() {
		if (data == null) {
			return 1;
		} else if (data.size() < 3) {
			return data.size() + 1;
		} else {
			return 3;
		}
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_insert_family_group, null);
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		// 仅当父容器的子视图数等于当前位置时才刷新图片
		if (parent.getChildCount() == position) {
			if (data != null && position < data.size()) {
				imageLoader.displayImage("file://" + getItem(position),
						iv_photo, App.app.getOptions());
			} else {
				// The blank slot past the last photo has its image cleared, so a reused view
				// doesn't keep showing an earlier photo.
				iv_photo.setImageBitmap(null);
			}
		}
		return convertView;
	}

}
