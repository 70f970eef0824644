/*
 * Renders HaitaoBean items as list rows with a photo, title, praise count and collect count from
 * the item_haitao layout. getView reuses convertView when the list supplies one and otherwise
 * inflates a fresh row. It then resolves the child views by id through ViewHolder.get and fills
 * them from getItem(position).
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

public class HaitaoAdapter extends MyBaseAdapter<HaitaoBean> {
    private LayoutInflater mInflater;

    public HaitaoAdapter(Context mContext, List<HaitaoBean> data) {
        super(mContext, data);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_haitao, null);
        }
        ImageView iv_photo = (ImageView) ViewHolder.get(convertView, R.id.iv_photo);
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);
        TextView tv_collect = (TextView) ViewHolder.get(convertView, R.id.tv_collect);

        HaitaoBean bean = getItem(position);
        tv_title.setText(bean.getTitle());
        // Both counts are passed to setText exactly as the bean returns them, with no formatting
        // here.
        tv_praise.setText(bean.getPraiseCount());
        tv_collect.setText(bean.getCollectCount());
        // Image display goes through the ImageLoader singleton, using the big-picture options that
        // App.app shares across adapters.
        ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo, App.app.getBigPicOptions());

        return convertView;
    }
}
