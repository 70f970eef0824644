package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.LogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupInsertAdapter extends BaseAdapter {
    private List<String> data;
    private LayoutInflater mInflater;
    /**
     * Cell cap; with nine paths every cell holds an image and no add cell remains.
     */
    private static int MAX_COUNT = 9;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;

    public GroupInsertAdapter(Context mContext, List<String> data) {
        this.data = data;
        mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public int getCount() { //包括添加按钮的一整个

        // Examples: null data gives 1 cell; 3 paths give 4 cells with the add cell last; 9 or more
        // paths give 9.
        return data == null ? 1 : data.size() < MAX_COUNT ? data.size() + 1 : MAX_COUNT;

    }

    @Override
    public Object getItem(int position) {
        // Precondition: position < data.size(); the add cell has no backing item.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_insert_family_group, null);
        }
        ImageView iv_photo = (ImageView) ViewHolder.get(convertView, R.id.iv_photo);

        // Binds only when position equals the parent's current child count, that is, when this
        // view is being appended as the next child; other calls return the view unchanged.
        if (parent.getChildCount() == position) {
            if (data != null && position < data.size()) {
                LogUtils.i("position -- " + position + "  " + getItem(position));
                imageLoader.displayImage("file://" + getItem(position), iv_photo, App.app.getOptions());
            } else {
                // The cell after the last path, the add cell, gets its bitmap cleared.
                iv_photo.setImageBitmap(null);
            }
        }

        return convertView;
    }
}
