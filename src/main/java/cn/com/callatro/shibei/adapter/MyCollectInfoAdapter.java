/*
 * Shows collected InfoBean articles as rows of item_myinfo_collection with a title, an issue date
 * and an optional picture. Rows are recycled when possible, and every view is rebound from the
 * bean at the given position.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MyCollectionActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏-资讯列表适配器
 */
public class MyCollectInfoAdapter extends MyBaseAdapter<InfoBean> {
	private LayoutInflater mInflater;

	private int page = 1;

	MyCollectionActivity activity;

	public MyCollectInfoAdapter(Context mContext, List<InfoBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);

		// The context must be a MyCollectionActivity, because any other context makes this cast
		// throw ClassCastException.
		activity = (MyCollectionActivity) mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myinfo_collection,
					null);
		}

		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_article_img);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_article_title);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_article_date);

		InfoBean bean = getItem(position);

		tv_title.setText(bean.getTitle());
		tv_date.setText(bean.getIssueDate());
		
		bean.getSubTypeId();

		String imgUrl = bean.getImgUrl();
		// Example: an empty URL hides the picture, and a non-empty one makes it visible again,
		// since a recycled row may carry the hidden state. The URL is passed to the image loader
		// either way.
		if (imgUrl.length() > 0) {
			iv_photo.setVisibility(View.VISIBLE);
		} else {
			iv_photo.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), iv_photo,
				App.app.getBigPicOptions());

		return convertView;
	}

}
