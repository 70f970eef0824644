/*
 * Shows InfoBean items as list rows with a title and an optional image from the item_hot_service
 * layout. The row image is hidden when the bean's image URL is empty and shown otherwise. In both
 * cases the URL is still handed to the shared ImageLoader.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ServiceGuideActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotServiceAdapter extends MyBaseAdapter<InfoBean> {

    private int page=1;
    private LayoutInflater mInflater;
    ServiceGuideActivity activity;

    public HotServiceAdapter(Context context, List<InfoBean> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
        // The context must be a ServiceGuideActivity; any other context makes this cast throw
        // ClassCastException.
        activity=(ServiceGuideActivity)context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hot_service, null);
        }
        ImageView iv_photo = (ImageView) ViewHolder.get(convertView, R.id.iv_img);
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);


        InfoBean bean = getItem(position);
        tv_title.setText(bean.getTitle());
        String imgUrl = bean.getImgUrl();
        // Visibility is set on both branches because a recycled row may still carry the previous
        // item's setting. A null URL would throw here.
        if (imgUrl.length() > 0) {
            iv_photo.setVisibility(View.VISIBLE);
        } else {
            iv_photo.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, App.app.getBigPicOptions());
        return convertView;
    }
}
