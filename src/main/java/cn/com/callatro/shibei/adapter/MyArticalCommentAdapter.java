/*
 * Lists the user's article comments with name, date, text and avatar, and gives each row a delete
 * action. Tapping delete sends the comment's id to the server through delComment, and that call
 * leaves the adapter's list unchanged.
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
import cn.com.callatro.shibei.bean.ArticleCommentBean;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.internet.InternetConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的评论列表适配器
 */
public class MyArticalCommentAdapter extends MyBaseAdapter<ArticleCommentBean> {
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	public MyArticalCommentAdapter(Context context,
			List<ArticleCommentBean> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_comment, null);
		}

		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_desc = ViewHolder.get(convertView, R.id.tv_desc);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_comment_del = ViewHolder.get(convertView, R.id.tv_comment_del);

		// The bean is final so that the click listener below can capture the bean for this
		// position.
		final ArticleCommentBean bean = getItem(position);

		tv_name.setText(bean.getUserName());
		tv_date.setText(bean.getDate());
		tv_desc.setText(bean.getComment());
		
		// 头像
		String photoUrl = bean.getImgUrl();
		// The avatar is loaded with the circular options only when Tools.isNull is false for the
		// URL.
		if (!Tools.isNull(photoUrl)) {
			ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo,
					App.app.getOptionsCircle());
		}
		
		// 删除评论
		tv_comment_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delComment(bean.getId());
			}
		});
		
		return convertView;
	}
	
	/**
	 * 删除评论
	 */
	private void delComment(final String commentId){
		// The only parameter is the comment id, sent under "id".
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", commentId);
		
		InternetConfig config = new InternetConfig();
		// The config carries key 1 alongside the posted id, and HttpUitl.post receives the
		// adapter's context.
		config.setKey(1);
		HttpUitl.post("/rest/SpecialArticle/deleteById",
				params, config, mContext);
	}
}
