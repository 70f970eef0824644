/*
 * Binds a list of goods beans to list rows, each showing an image, a title and an HTML-formatted
 * description. getView reuses the recycled row when the list supplies one and inflates the row
 * layout only otherwise. It then looks up the three child views through ViewHolder and fills them
 * from the bean at that position.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.YouZhanGoodsBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YouZhanGoodsAdapter extends MyBaseAdapter<YouZhanGoodsBean> {

    LayoutInflater mInflater;

    public YouZhanGoodsAdapter(Context context, List<YouZhanGoodsBean> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_youzhan_shop, null);
        }

        ImageView iv_photo = (ImageView) ViewHolder.get(convertView,
                R.id.iv_goods_img);
        TextView tv_title = (TextView) ViewHolder.get(convertView,
                R.id.tv_title);
        TextView tv_desc = (TextView) ViewHolder.get(convertView,
                R.id.tv_desc);

        YouZhanGoodsBean bean = getItem(position);

        tv_title.setText(bean.getTitle());
        // The description is parsed as HTML, so markup in it is rendered as styled text rather
        // than shown literally.
        tv_desc.setText(Html.fromHtml(bean.getDesc().toString()));

        ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo,
                App.app.getBigPicOptions());
        return convertView;
    }

}
