/*
 * Shows the user's authenticated houses; each row gives the house info and the user's relation to
 * it, coloured by whether that relation is owner. The adapter keeps its own reference to the list
 * and overrides getCount, getItem and getItemId against it, so a null list gives an empty adapter.
 * getView uses the tag pattern: a new row inflates item_auth_house and caches its two text views
 * in a ViewHolder stored as the view's tag. Recycled rows read that holder back instead of
 * searching for the views again.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MyAuthHouseListActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.HouseBean;
import cn.com.callatro.shibei.utils.HttpUitl;

import com.android.pc.ioc.internet.InternetConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Title: HouseChildAdapter Description: 我的认证房屋适配器
 */
public class HouseChildAdapter extends MyBaseAdapter<HouseBean> {
    private ArrayList<HouseBean> mList;
    private Context mContext;
    MyAuthHouseListActivity activity;

    public HouseChildAdapter(Context context, ArrayList<HouseBean> list, ImageLoader imageLoader) {
        super(context, list);
        this.mContext = context;
        this.mList = list;
        // The context must be a MyAuthHouseListActivity, or this cast throws ClassCastException.
        activity = (MyAuthHouseListActivity) context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HouseBean getItem(int position) {
        // Returns null for a null list. For a non-null list, an out-of-range position throws
        // IndexOutOfBoundsException from get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_auth_house, null, false);
            holder.tv_house_info = (TextView) convertView.findViewById(R.id.tv_house_info);
            holder.tv_Relation = (TextView) convertView.findViewById(R.id.tv_Relation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 对数据进行整理
        if (mList != null) {
            HouseBean model = mList.get(position);
            holder.tv_house_info.setText(model.getHouseInfo());
            // The relation is wrapped in full-width parentheses; for example, "业主" shows as
            // "（业主）".
            holder.tv_Relation.setText("（" + model.getRelation() + "）");
            // "业主" means owner. Owners get the main_title colour and every other relation gets
            // new_btn_submit. A null relation would throw here.
            if (model.getRelation().equals("业主")) {
                holder.tv_Relation.setTextColor(convertView.getResources().getColor(R.color.main_title));
            } else {
                holder.tv_Relation.setTextColor(convertView.getResources().getColor(R.color.new_btn_submit));
            }
        }
        return convertView;
    }

    private void insertPraise(String groupId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("referenceId", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "025");
        params.put("type", "2");// 2表示点赞
        HttpUitl.setHttpLocation(params);
        InternetConfig config = new InternetConfig();
        config.setKey(3);
        HttpUitl.post("/rest/Collection/addCollection", params, config, activity);
    }

    private void deletePraise(String groupId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "2");// 2表示点赞
        InternetConfig config = new InternetConfig();
        config.setKey(5);
        HttpUitl.post("/rest/Collection/delCollection", params, config, activity);
    }

    public class ViewHolder {
        TextView tv_Relation;
        TextView tv_house_info;
    }
}
