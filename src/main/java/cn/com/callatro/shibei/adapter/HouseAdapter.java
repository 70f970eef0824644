/*
 * Lists the user's houses as rows showing name, relation and city, with a checkbox image marking
 * the default house. Each row has two click areas. The info area opens MyRelationActivity for that
 * house. The selector area posts a default-community request for the current user through
 * HttpUitl.post, passing the hosting MyHouseListActivity along with it. The adapter itself never
 * changes a bean's default flag; the checkbox only reflects isDefault() at bind time.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MyHouseListActivity;
import cn.com.callatro.shibei.activity.MyRelationActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.HouseBean;
import cn.com.callatro.shibei.utils.HttpUitl;

import com.android.pc.ioc.internet.InternetConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;

public class HouseAdapter extends MyBaseAdapter<HouseBean> {

    private LayoutInflater mInflater;
    ImageLoader imageLoader;
    MyHouseListActivity myHouseListActivity;

    public HouseAdapter(Context mContext, List<HouseBean> data) {
        super(mContext, data);
        mInflater = LayoutInflater.from(mContext);
        // Throws ClassCastException unless the context is a MyHouseListActivity. That activity is
        // used both to start screens and as the HttpUitl.post target.
        myHouseListActivity = (MyHouseListActivity) mContext;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house, null);
        }
        LinearLayout ll_community_info = (LinearLayout) ViewHolder.get(convertView, R.id.ll_community_info);
        LinearLayout ll_select_default_community = (LinearLayout) ViewHolder.get(convertView, R.id.ll_select_default_community);
        TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_city = (TextView) ViewHolder.get(convertView, R.id.tv_city);

        ImageView iv_default = (ImageView) ViewHolder.get(convertView, R.id.iv_default);

        final HouseBean bean = getItem(position);
        // Name and relation are joined into one label; for example, name "Block 3" with relation
        // "业主" shows as "Block 3(业主)".
        tv_name.setText(bean.getName() + "(" + bean.getRelation() + ")");
        tv_city.setText(bean.getCity());
        // Both branches set the image, so a recycled row never keeps another house's checkbox
        // state.
        if (bean.isDefault()) {
            iv_default.setImageResource(R.drawable.box_gray_select);
        } else {
            iv_default.setImageResource(R.drawable.box_gray_unselect);
        }
        ll_community_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myHouseListActivity, MyRelationActivity.class);
                // Appending an empty string turns the house id into its string form; for example,
                // 12 becomes "12".
                intent.putExtra("houseId", bean.getHouseId() + "");
                myHouseListActivity.startActivity(intent);
            }
        });
        ll_select_default_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("userId", App.app.getUser_2().getUserId());
                params.put("communityId", bean.getId());

                InternetConfig config = new InternetConfig();
                // Key 1 tags this request in its InternetConfig. The community id sent is
                // bean.getId(), not the house id used for the relation screen.
                config.setKey(1);
                HttpUitl.post("/rest/Proprietor/defaultCommunity", params, config, myHouseListActivity);
            }
        });
        return convertView;
    }
}
