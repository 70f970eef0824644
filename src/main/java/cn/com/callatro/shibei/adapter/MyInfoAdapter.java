/*
 * Shows a list of InfoBean items in one of three row layouts, chosen per item by its show type: a
 * single photo, a single image with support and oppose counts, or up to three images. getView
 * builds a row and its holder the first time and reuses both through the view tag afterwards. It
 * then fills in the title, type label, counts, a relative publish time and image thumbnails loaded
 * through ImageLoader. Tapping the type label opens InfoListActivity for that item's sub-type and
 * type codes.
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
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.Tools;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyInfoAdapter extends MyBaseAdapter<InfoBean> {

	Context context;
	private LayoutInflater mInflater;
	/**
	 * Must equal the number of distinct values getItemViewType can return (0, 1 and 2), because
	 * ListView expects every view type to lie in [0, getViewTypeCount()).
	 */
	final int VIEW_TYPE = 3;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	private int page = 1;

	public MyInfoAdapter(Context mContext, List<InfoBean> data) {
		super(mContext, data);
		mInflater = LayoutInflater.from(mContext);
		context = mContext;
	}
	@Override
	public int getItemViewType(int position) {
		String types = data.get(position).getShowType();
		// Maps show type "1", "2" and "3" to the three layouts; any other string falls back to
		// TYPE_1, so "5" is drawn like "1".
		return types.equals("1") ? TYPE_1 : 
					types.equals("2") ? TYPE_2 : 
					types.equals("3") ? TYPE_3 : TYPE_1;
 	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final InfoBean bean = getItem(position);
		
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
		
		int type = getItemViewType(position);
		
		// ListView recycles views separately for each view type, so a non-null convertView always
		// came from the same branch and its tag holds the matching holder class.
		if(convertView == null) {
			// 加载布局
			switch (type) {
			case TYPE_1:
				// Show type "1" gets the layout with a single iv_photo image, a type-label
				// container and a left-side date.
				convertView = mInflater.inflate(R.layout.item_my_artical_three, null);
				holder1 = new ViewHolder1();
				holder1.iv_photo = (ImageView)convertView.findViewById(R.id.iv_artical_img);
				holder1.tv_info_title = (TextView)convertView.findViewById(R.id.tv_artical_title);
				holder1.ll_article_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
				holder1.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
				holder1.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
				holder1.tv_read_count = (TextView)convertView.findViewById(R.id.tv_read_count);
				holder1.tv_date_left = (TextView)convertView.findViewById(R.id.tv_date_left);
				// Storing the holder as the tag lets later binds skip the findViewById lookups.
				convertView.setTag(holder1);
				
				break;

			case TYPE_2:
				convertView = mInflater.inflate(R.layout.item_my_artical_two, null);
				holder2 = new ViewHolder2();
				holder2.tv_info_title = (TextView)convertView.findViewById(R.id.tv_artical_title);
				holder2.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
				holder2.tv_zan = (TextView)convertView.findViewById(R.id.tv_zan);
				holder2.tv_cai = (TextView)convertView.findViewById(R.id.tv_cai);
				holder2.tv_read_count = (TextView)convertView.findViewById(R.id.tv_read_count);
				holder2.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
				holder2.iv_img1 = (ImageView)convertView.findViewById(R.id.iv_artical_img);
				holder2.tv_date_left = (TextView)convertView.findViewById(R.id.tv_date_left);
				convertView.setTag(holder2);
				
				break;
				
			case TYPE_3:
				convertView = mInflater.inflate(R.layout.item_my_artical_one, null);
				holder3 = new ViewHolder3();
				holder3.tv_info_title = (TextView)convertView.findViewById(R.id.tv_artical_title);
				holder3.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
				holder3.tv_zan = (TextView)convertView.findViewById(R.id.tv_zan);
				holder3.tv_cai = (TextView)convertView.findViewById(R.id.tv_cai);
				holder3.tv_read_count = (TextView)convertView.findViewById(R.id.tv_read_count);
				holder3.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
				holder3.iv_img1 = (ImageView)convertView.findViewById(R.id.iv_artical_ima1);
				holder3.iv_img2 = (ImageView)convertView.findViewById(R.id.iv_artical_ima2);
				holder3.iv_img3 = (ImageView)convertView.findViewById(R.id.iv_artical_ima3);
				holder3.tv_date_left = (TextView)convertView.findViewById(R.id.tv_date_left);
				convertView.setTag(holder3);
				break;
			}
		}
		else {
			switch (type) {
			case TYPE_1:
				// This cast matches because of the per-type recycling noted above.
				holder1 = (ViewHolder1) convertView.getTag();
				break;
				
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
	
			case TYPE_3:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			}
		}
		
		// 赋值数据
		switch (type) {
		case TYPE_1:
			holder1.tv_info_title.setText(bean.getTitle());
			holder1.tv_type.setText(bean.getType());
			if (bean.getIssueDate()!=null) {
				holder1.tv_date_left.setText(DateUtils.calculatePublicTime(bean.getIssueDate()));
			}
			holder1.tv_read_count.setText(bean.getReadCount());
			bean.getSubTypeId();
			final String imgUrl = bean.getImgUrl();
			// The photo view is hidden for a null or empty URL, so text-only items collapse the
			// image space.
			if (imgUrl != null && imgUrl.length() > 0 ) {
				holder1.iv_photo.setVisibility(View.VISIBLE);
			} else {
				holder1.iv_photo.setVisibility(View.GONE);
			}
			
			if (!Tools.isNull(bean.getImgUrl())) {
				String BigImageUrl = bean.getImgUrl();
				// The thumbnail address is the full image URL with ".small.jpg" appended, so
				// "a.jpg" loads "a.jpg.small.jpg".
				String SmallImageUrl = BigImageUrl + ".small.jpg";
				ImageLoader.getInstance().displayImage(SmallImageUrl, holder1.iv_photo,App.app.getOptions());
			}
			
			// The listener is replaced on every bind so that it captures the current bean and not
			// the item a recycled row showed before. Nothing happens when the item has no sub-type
			// id.
			holder1.tv_type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Tools.isNull(bean.getSubTypeId())) {
						Intent intent = new Intent(context,InfoListActivity.class);
						intent.putExtra("subTypeCode", bean.getSubTypeId()); // 子分类id
						intent.putExtra("infoCode", bean.getTypeCode());  // 分类id
						// The label's current text becomes the title passed to the list screen.
						intent.putExtra("infoName", ((TextView)v).getText());
						context.startActivity(intent);
					}
					
				}
			});
			break;

		case TYPE_2:
			holder2.tv_info_title.setText(bean.getTitle());
			holder2.tv_type.setText(bean.getType());
			// The tag carries the type code for listeners that read it at click time, such as the
			// one setTypeClick installs.
			holder2.tv_type.setTag(bean.getTypeCode());
			holder2.tv_zan.setText(bean.getSupportCount());
			holder2.tv_cai.setText(bean.getOpposeCount());
			holder2.tv_read_count.setText(bean.getReadCount());
			if (bean.getIssueDate()!=null) {
				holder2.tv_date_left.setText(DateUtils.calculatePublicTime(bean.getIssueDate()));
			}
			if (!Tools.isNull(bean.getImgUrl())) {
				String BigImageUrl = bean.getImgUrl();
				String SmallImageUrl = BigImageUrl + ".small.jpg";
				ImageLoader.getInstance().displayImage(SmallImageUrl, holder2.iv_img1,App.app.getOptions());
			} else {
				// With no image, any pending load for this recycled view is cancelled and the
				// drawable cleared, so an earlier item's thumbnail cannot arrive late and appear
				// here.
				ImageLoader.getInstance().cancelDisplayTask(holder2.iv_img1);
				holder2.iv_img1.setImageDrawable(null);
			}
			holder2.tv_type.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Tools.isNull(bean.getSubTypeId())) {
						Intent intent = new Intent(context,InfoListActivity.class);
						intent.putExtra("subTypeCode", bean.getSubTypeId()); // 子分类id
						intent.putExtra("infoCode", bean.getTypeCode());  // 分类id
						intent.putExtra("infoName", ((TextView)v).getText());
						context.startActivity(intent);
					}
					
				}
			});
			break;
			
		case TYPE_3:
			//三图的类型
			holder3.tv_info_title.setText(bean.getTitle());
			holder3.tv_type.setText(bean.getType());
			holder3.tv_type.setTag(bean.getTypeCode());
			holder3.tv_zan.setText(bean.getSupportCount());
			holder3.tv_cai.setText(bean.getOpposeCount());
			holder3.tv_read_count.setText(bean.getReadCount());
			if (bean.getIssueDate()!=null) {
				holder3.tv_date_left.setText(DateUtils.calculatePublicTime(bean.getIssueDate()));
			}
			ImageView[] ivs;
			ivs = new ImageView[]{
					holder3.iv_img1,holder3.iv_img2,holder3.iv_img3
			};
			// All three image views are hidden first, so a recycled row never keeps images from
			// its previous item. Only views that receive a URL are shown again.
			for (ImageView imageView : ivs) {
				imageView.setVisibility(View.GONE);
			}
			if (!Tools.isNull(bean.getImgUrl())) {
				//截取所有的图片地址
				String[] imgurls = bean.getImgUrl().split(",");
				for (int i = 0; (i < 3) && (i < imgurls.length ); i++) {
					String BigImageUrl = imgurls[i];
					String SmallImageUrl = BigImageUrl + ".small.jpg";
					ImageLoader.getInstance().displayImage(SmallImageUrl, ivs[i],App.app.getOptions());
					ivs[i].setVisibility(View.VISIBLE);
				}
			}
			holder3.tv_type.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Tools.isNull(bean.getSubTypeId())) {
						Intent intent = new Intent(context,InfoListActivity.class);
						intent.putExtra("subTypeCode", bean.getSubTypeId()); // 子分类id
						intent.putExtra("infoCode", bean.getTypeCode());  // 分类id
						intent.putExtra("infoName", ((TextView)v).getText());
						context.startActivity(intent);
					}
					
				}
			});
			break;
		}
		
		return convertView;
	}

	/**
	 * Cached child views for a show type "1" row.
	 */
	public class ViewHolder1{
		ImageView iv_photo;
		TextView tv_info_title;
		LinearLayout ll_article_type;
		TextView tv_type;
		TextView tv_date;
		/**
		 * 阅读次数
		 */
		TextView tv_read_count;
		TextView tv_date_left;
	}

	/**
	 * Cached child views for a show type "2" row, including the support and oppose count labels.
	 */
	public class ViewHolder2{
		TextView tv_info_title;
		TextView tv_type;
		TextView tv_zan;
		TextView tv_cai;
		TextView tv_read_count;
		TextView tv_date;
		ImageView iv_img1;
		TextView tv_date_left;
	}
	
	/**
	 * Cached child views for a show type "3" row, with its three image slots.
	 */
	public class ViewHolder3{
		TextView tv_info_title;
		TextView tv_type;
		TextView tv_zan;
		TextView tv_cai;
		TextView tv_read_count;
		TextView tv_date;
		ImageView iv_img1;
		ImageView iv_img2;
		ImageView iv_img3;
		TextView tv_date_left;
	}
	
	/**
	 * Attaches a click handler that reads the sub-type code from the view's tag at click time,
	 * while the type code is fixed when the handler is attached. The tag must therefore be set on
	 * the label before it is tapped. An empty tag string opens nothing.
	 */
	public void setTypeClick(TextView tv_type,final String code) {
		tv_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String typestr = v.getTag().toString();
				if (!Tools.isNull(typestr)) {
					Intent intent = new Intent(context,InfoListActivity.class);
					intent.putExtra("subTypeCode",typestr); // 子分类id
					intent.putExtra("infoCode", code);  // 分类id
					intent.putExtra("infoName", ((TextView)v).getText());
					context.startActivity(intent);
				}
				
			}
		});
	}

	private Object getResources() {
		return null;
	}
}
