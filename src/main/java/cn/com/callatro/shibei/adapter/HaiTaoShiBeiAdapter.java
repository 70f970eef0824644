/*
 * Fills ListView rows with HaitaoBean items, showing each item's image, title and address from the
 * item_shibei_haitao layout. A new row view is inflated only when the list passes none to recycle.
 * Child views are looked up through ViewHolder.get on every call and rebound to the item at that
 * position.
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
import cn.com.callatro.shibei.bean.HaitaoBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HaiTaoShiBeiAdapter extends MyBaseAdapter<HaitaoBean> {
    private LayoutInflater mInflater;

    public HaiTaoShiBeiAdapter(Context context, List<HaitaoBean> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shibei_haitao, null);
        }
        ImageView iv_photo = (ImageView) ViewHolder.get(convertView, R.id.iv_haitao_img);
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_haitao_title);
        TextView tv_haitao_addr = (TextView) ViewHolder.get(convertView, R.id.tv_haitao_addr);

        HaitaoBean bean = getItem(position);
        tv_title.setText(bean.getTitle());
        tv_haitao_addr.setText(bean.getAddr());
        // The image goes through the ImageLoader singleton with the shared big-picture display
        // options held by App.app.
        ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, App.app.getBigPicOptions());

        return convertView;
    }
}
