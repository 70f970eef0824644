/*
 * Shows GoodsBean.Good items as market rows of item_market with one picture, a title, a price and
 * a place. getView indexes the held list by position, while getItem and getItemId return fixed
 * values, so callers must read goods from the list they passed in. Child views are found once per
 * inflated row and kept in a ViewHolder stored as the row's tag.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.GoodsBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MarketAdapter extends BaseAdapter {

	private Context context;

	private List<GoodsBean.Good> data;

	public MarketAdapter(List<GoodsBean.Good> data, Context context) {

		this.data = data;

		this.context = context;

	}

	@Override
	public int getCount() {

		// A null list is treated as empty, giving zero rows.
		return data == null ? 0 : data.size();

	}

	@Override
	public Object getItem(int arg0) {

		return null;

	}

	@Override
	public long getItemId(int arg0) {

		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(

			R.layout.item_market, null);

			holder.item_market_image = (ImageView) convertView

			.findViewById(R.id.item_market_image);

			holder.item_market_title = (TextView) convertView

			.findViewById(R.id.item_market_title);

			holder.item_market_price = (TextView) convertView

			.findViewById(R.id.item_market_price);

			holder.item_market_location = (TextView) convertView

			.findViewById(R.id.item_market_location);

			convertView.setTag(holder);

		} else {

			// A recycled row already carries the holder set when it was inflated, so findViewById
			// is not repeated.
			holder = (ViewHolder) convertView.getTag();

		}

		// 取第一张非空的图片
		String imageUrl = null;

		// Example: with PIC1 empty and PIC2 "b.jpg", the row uses "b.jpg". PIC3 is consulted only
		// when both earlier fields are empty.
		if (!TextUtils.isEmpty(data.get(position).getPIC1())) {

			imageUrl = data.get(position).getPIC1();

		} else if (!TextUtils.isEmpty(data.get(position).getPIC2())) {

			imageUrl = data.get(position).getPIC2();

		} else if (!TextUtils.isEmpty(data.get(position).getPIC3())) {

			imageUrl = data.get(position).getPIC3();

		}

		if (!TextUtils.isEmpty(imageUrl)) {

			ImageLoader.getInstance().displayImage(imageUrl,

			holder.item_market_image, App.app.getOptions());

		} else {

			// With no picture, any pending load for this reused image view is cancelled and its
			// drawable cleared, so an earlier row's image cannot land here.
			ImageLoader.getInstance().cancelDisplayTask(holder.item_market_image);

			holder.item_market_image.setImageDrawable(null);

		}

		holder.item_market_title.setText(data.get(position).getTITLE());

		holder.item_market_price.setText(data.get(position).getPRICE());

		holder.item_market_location.setText(data.get(position).getPLACE());

		return convertView;

	}

	class ViewHolder {

		ImageView item_market_image;

		TextView item_market_title;

		TextView item_market_price;

		TextView item_market_location;

	}

}
