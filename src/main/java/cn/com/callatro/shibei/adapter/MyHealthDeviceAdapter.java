/*
 * Lists the user's bound health devices as rows showing an image, a name and a bind date, reusing
 * recycled row views.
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
import cn.com.callatro.shibei.bean.UserHealthDeviceBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyHealthDeviceAdapter extends MyBaseAdapter<UserHealthDeviceBean> {

    private LayoutInflater mInflater;

    public MyHealthDeviceAdapter(Context context, List<UserHealthDeviceBean> data) {
        super(context, data);
        // Uses mContext, which the super constructor sets, so super must run before this line.
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when none is offered for reuse; all three views are refilled on
        // every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_health_device, null);
        }
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_device_img);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_device_title);
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_device_date);

        UserHealthDeviceBean bean = getItem(position);

        tv_title.setText(bean.getMyName());
        tv_date.setText(bean.getBindDate());
        // Loads the device image with the big-picture display options, not the default ones.
        ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, App.app.getBigPicOptions());
        return convertView;
    }
}
