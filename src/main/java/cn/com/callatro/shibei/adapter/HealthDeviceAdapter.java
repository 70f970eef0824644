/*
 * Shows HealthDeviceBean items as list rows from the item_health_device layout, each with an
 * image, the name from geteName and the put date. A row view is inflated only when the list has
 * none to recycle. Either way its children are fetched through ViewHolder.get and rebound to the
 * item at the given position.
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
import cn.com.callatro.shibei.bean.HealthDeviceBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HealthDeviceAdapter extends MyBaseAdapter<HealthDeviceBean> {
    private LayoutInflater mInflater;

    public HealthDeviceAdapter(Context context, List<HealthDeviceBean> data) {
        super(context, data);
        // mContext is inherited from MyBaseAdapter and is read only after the super call has run.
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_health_device, null);
        }
        ImageView iv_photo = (ImageView) ViewHolder.get(convertView, R.id.iv_device_img);
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_device_title);
        TextView tv_date = (TextView) ViewHolder.get(convertView, R.id.tv_device_date);

        HealthDeviceBean bean = getItem(position);
        tv_title.setText(bean.geteName());
        tv_date.setText(bean.getPutDate());
        ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, App.app.getBigPicOptions());
        return convertView;
    }
}
