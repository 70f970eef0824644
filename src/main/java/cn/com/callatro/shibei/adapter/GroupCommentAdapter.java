/*
 * ListView adapter that fills the item_group_comment layout for flat GroupCommentBean comments:
 * name, date, text with an optional reply prefix, sex and honor icons, and an avatar. It reuses
 * convertView when one is given, looks child views up through ViewHolder.get on every call, and
 * reads items through getItem from MyBaseAdapter.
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
import cn.com.callatro.shibei.bean.GroupCommentBean;
import cn.com.callatro.shibei.utils.Tools;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupCommentAdapter extends MyBaseAdapter<GroupCommentBean> {
    private LayoutInflater mInflater;
    /**
     * One ImageLoader singleton reference shared by all rows.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public GroupCommentAdapter(Context mContext, List<GroupCommentBean> data) {
        super(mContext, data);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed; every field is set below on each call, so
        // values left on a reused view are overwritten.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_comment, null);
        }
        TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_nickname);
        TextView tv_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_desc = (TextView) ViewHolder.get(convertView, R.id.tv_desc);
        ImageView iv_sex = (ImageView) ViewHolder.get(convertView, R.id.iv_sex);
        ImageView iv_lovely_heart = (ImageView) ViewHolder.get(convertView, R.id.iv_lovely_heart);
        ImageView iv_photo = (ImageView) ViewHolder.get(convertView, R.id.iv_photo);
        GroupCommentBean bean = getItem(position);
        tv_name.setText(bean.getUsername());
        tv_date.setText(bean.getDate());
        // Plain comment text unless a recipient name exists; then a reply prefix with the name in
        // a colored font tag comes first, all parsed as HTML.
        tv_desc.setText(Html.fromHtml(Tools.isNull(bean.getToUserName()) ? bean.getComment()
                : "回复<font color=\"#5CACEE\">" + bean.getToUserName() + "</font>：" + bean.getComment()));
        // Reset to visible first; "0" and "1" choose the drawables, any other value hides the
        // icon.
        iv_sex.setVisibility(View.VISIBLE);
        if ("0".equals(bean.getSex())) {
            iv_sex.setImageResource(R.drawable.woman);
        } else if ("1".equals(bean.getSex())) {
            iv_sex.setImageResource(R.drawable.man);
        } else {
            iv_sex.setVisibility(View.GONE);
        }
        // The honor heart shows only for "1".
        if ("0".equals(bean.getIsHonor())) {
            iv_lovely_heart.setVisibility(View.GONE);
        } else if ("1".equals(bean.getIsHonor())) {
            iv_lovely_heart.setVisibility(View.VISIBLE);
        } else {
            iv_lovely_heart.setVisibility(View.GONE);
        }
        imageLoader.displayImage(bean.getUserPhoto(), iv_photo, App.app.getOptions());
        return convertView;
    }
}
