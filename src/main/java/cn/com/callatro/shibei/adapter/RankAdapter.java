/*
 * Fills a ranking list in which every row shows an organisation's name and its follow, article,
 * share and support counts. The first three positions show a medal image in place of the rank
 * number, and later rows show their 1-based position as text. The filled row is then passed on to
 * the base class's getView, and that result is returned.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.RankBean;

import java.util.List;

/**
 * 排名
 *
 */
public class RankAdapter extends MyBaseAdapter<RankBean> {

	private LayoutInflater mInflater;
	/**
	 * Kept so that the medal drawables can be loaded from resources in getView.
	 */
	private Context context;

	public RankAdapter(Context context, List<RankBean> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rank, null);
		}
		ImageView iv_rank_logo = ViewHolder.get(convertView, R.id.iv_rank_logo);
		TextView tv_sort = ViewHolder.get(convertView, R.id.tv_sort);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_follow = ViewHolder.get(convertView, R.id.tv_follow);
		TextView tv_article = ViewHolder.get(convertView, R.id.tv_article);
		TextView tv_share = ViewHolder.get(convertView, R.id.tv_share);
		TextView tv_support = ViewHolder.get(convertView, R.id.tv_support);
		// Rank text is the position plus one, so position 4 shows "5".
		tv_sort.setText(String.valueOf(position + 1));
		// Every branch sets the visibility of both the medal and the number. Rows are reused, so a
		// row that once showed a medal must hide it again when it is bound to position 3 or later.
		switch (position) {
		case 0:
			iv_rank_logo.setVisibility(View.VISIBLE);
			iv_rank_logo.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_rank_frist));
			tv_sort.setVisibility(View.GONE);
			break;
		case 1:
			iv_rank_logo.setVisibility(View.VISIBLE);
			iv_rank_logo.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_rank_second));
			tv_sort.setVisibility(View.GONE);
			break;
		case 2:
			iv_rank_logo.setVisibility(View.VISIBLE);
			iv_rank_logo.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_rank_thrid));
			tv_sort.setVisibility(View.GONE);
			break;
		default:
			iv_rank_logo.setVisibility(View.GONE);
			tv_sort.setVisibility(View.VISIBLE);
			break;
		}

		RankBean rankBean = getItem(position);
		tv_name.setText(rankBean.getOrgName());
		tv_follow.setText(rankBean.getFollowCount());
		tv_article.setText(rankBean.getArticleCount());
		tv_share.setText(rankBean.getShareCount());
		tv_support.setText(rankBean.getSupportCount());

		// The row is handed to the base class rather than returned directly, so what the list
		// shows is whatever that method returns for it.
		return super.getView(position, convertView, parent);
	}
}
