/*
 * Binds each row of a group's comment list. It inflates the row layout once, looks up its views by
 * id, and fills them from the GroupCommentBean at that position. Whether the commenter has level
 * "1" decides the avatar and the badges. Whether the reply target has level "1" decides how
 * setCommentView builds the HTML text shown in tv_desc.
 */
package cn.com.callatro.shibei.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.MyBaseAdapter;
import cn.com.callatro.shibei.adapter.ViewHolder;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.HtmlUtil;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.voice.bean.GroupCommentBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupCommentAdapter extends MyBaseAdapter<GroupCommentBean> {
	
	ImageLoader imageLoader=ImageLoader.getInstance();
	private LayoutInflater mInflater;

	public GroupCommentAdapter(Context mContext, List<GroupCommentBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.v_item_group_comment, null);
		}
		
		TextView tv_name=ViewHolder.get(convertView, R.id.tv_nickname);
		TextView tv_date=ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_desc=ViewHolder.get(convertView, R.id.tv_desc);
		ImageView iv_sex=ViewHolder.get(convertView, R.id.iv_sex);
		ImageView iv_lovely_heart=ViewHolder.get(convertView, R.id.iv_lovely_heart);
		ImageView iv_photo=ViewHolder.get(convertView, R.id.iv_photo);
		
		GroupCommentBean bean=getItem(position);
		
		// Only the exact string "1" counts. Null or any other level takes the ordinary-user path,
		// because "1".equals never throws on null.
		Boolean isUserGov = "1".equals(bean.getUserLevel());
		Boolean isToUserGov = "1".equals(bean.getToUserLevel());
		LogUtils.i("getView", "position = "+position+" isGov "+isUserGov);
		// recycled rows may have hidden the sex icon before
		iv_sex.setVisibility(View.VISIBLE);
		if (isUserGov) {
			// Level-"1" commenters get no photo URL, so the avatar comes from the display options.
			// Their sex icon is replaced by the level badge with 6 px top padding, and the honor
			// heart is always hidden.
			ImageLoader.getInstance().displayImage(null, iv_photo, App.app.getOptions());
			iv_sex.setImageResource(R.drawable.icon_v);
			iv_sex.setPadding(0, 6, 0, 0);
			iv_lovely_heart.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(bean.getUserPhoto(), iv_photo, App.app.getOptions());
			// Only isHonor "1" shows the heart. "0", null or any other value hides it, which also
			// clears a heart left on a recycled row.
			if ("0".equals(bean.getIsHonor())) {
				iv_lovely_heart.setVisibility(View.GONE);
			} else if ("1".equals(bean.getIsHonor())) {
				iv_lovely_heart.setVisibility(View.VISIBLE);
			} else {
				iv_lovely_heart.setVisibility(View.GONE);
			}
			
			// Sex "0" shows the woman icon and "1" the man icon. Any other value hides the icon.
			if ("0".equals(bean.getSex())) {
				iv_sex.setImageResource(R.drawable.woman);
			} else if ("1".equals(bean.getSex())){
				iv_sex.setImageResource(R.drawable.man);
			} else {
				iv_sex.setVisibility(View.GONE);
			}
		}	
		setCommentView(tv_desc,bean,isToUserGov);
		tv_name.setText(bean.getUsername());
		tv_date.setText(bean.getDate());
		
		
		return convertView;
	}
	
	/**
	 * Builds an HTML string for tv_desc. With a reply target, for example toUserName "abc" and
	 * comment "ok" for a non-level-1 target, it yields 回复<font color="#5CACEE">abc</font>：ok, so
	 * the name shows in blue. A level-1 target gets an extra img tag after the name. When the
	 * target name is empty, the bare comment is used.
	 */
	private void setCommentView(TextView tv_desc,GroupCommentBean bean,Boolean isToUserGov){
		String source = null;
		if (isToUserGov) {
			if (!Tools.isNull(bean.getToUserName())) {
				source= "回复<font color=\"#5CACEE\">"+bean.getToUserName()+"</font>"+"<img " +
						" src='2130838151'/>"+"："+bean.getComment();
			} else {
				source= bean.getComment();
			}
			
			
		} else {
			if (!Tools.isNull(bean.getToUserName())) {
				source= "回复<font color=\"#5CACEE\">"+bean.getToUserName()+"</font>"+"："+bean.getComment();
			} else {
				source= bean.getComment();
			}
		}
		
		tv_desc.setText(HtmlUtil.fromHtml(source));
	}
}
