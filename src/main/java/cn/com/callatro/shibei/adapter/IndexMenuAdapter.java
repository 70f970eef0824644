/*
 * Shows IndexMenuBean entries as an index-grouped list in which each row has a key header and a
 * name. A header appears only at the first row of each run of equal keys. One row at a time can be
 * highlighted through setSelectPosition.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.IndexMenuBean;

import java.util.List;

public class IndexMenuAdapter extends MyBaseAdapter<IndexMenuBean> {
    private LayoutInflater mInflater;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public IndexMenuAdapter(Context context, List<IndexMenuBean> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_index_menu, null);
        }
        TextView tv_index = (TextView) ViewHolder.get(convertView, R.id.tv_index);
        TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        IndexMenuBean bean = getItem(position);
        tv_index.setText(bean.getKey());
        tv_name.setText(bean.getName());

        // Each row is compared with the one above, so data must be grouped by key; for example,
        // keys A, A, B show headers at rows 0 and 2 only.
        if (position > 0 && data.get(position).getKey().equals(data.get(position - 1).getKey())) {
            tv_index.setVisibility(View.GONE);
        } else {
            tv_index.setVisibility(View.VISIBLE);
        }

        // The highlight colour is opaque, and every other row is painted opaque white so recycled
        // rows lose an old highlight.
        if (position == selectPosition) {
            tv_name.setBackgroundColor(0xfff4c7a8);
        } else {
            tv_name.setBackgroundColor(0xffffffff);
        }
        return convertView;
    }

    public void setSelectPosition(int position) {
        // This only stores the index; a row shows the new highlight only when getView runs for it
        // again, for example after notifyDataSetChanged.
        selectPosition = position;
    }
}
