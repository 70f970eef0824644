/*
 * Lists ModuleOrderBean modules by name and icon, colouring entries that match the first seven
 * list items orange and the rest black. remove and insert change the shared data list directly, so
 * moving a module is a remove followed by an insert at the target index.
 */
package cn.com.callatro.shibei.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.ModuleOrderBean;
import cn.com.callatro.shibei.utils.ModuleOrderUtils;

import java.util.List;

/**
 * 模块排序适配器
 */
public class ModuleOrderAdapter extends MyBaseAdapter<ModuleOrderBean> {
	/**
	 * This initializer runs after super(context, data) has returned, which is when mContext is
	 * read.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	public ModuleOrderAdapter(Context context, List<ModuleOrderBean> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_module, null);
		}

		TextView tv_modular_name = ViewHolder.get(convertView,
				R.id.tv_modular_name);
		ImageView iv_module_img = ViewHolder.get(convertView,
				R.id.iv_module_img);

		ModuleOrderBean bean = getItem(position);

		tv_modular_name.setText(bean.getName());

		// 前7个模块名称显示为橙色
		Resources res = mInflater.getContext().getResources();
		// Needs at least seven entries in data. Example: the bean at position 3 equals data.get(3)
		// and turns orange, while one at position 8 stays black unless it equals one of the first
		// seven.
		if (data.get(0).equals(bean) || data.get(1).equals(bean)
				|| data.get(2).equals(bean) || data.get(3).equals(bean)
				|| data.get(4).equals(bean) || data.get(5).equals(bean)
				|| data.get(6).equals(bean)) {
			tv_modular_name.setTextColor(res.getColor(R.color.orange));
		} else {
			tv_modular_name.setTextColor(res.getColor(R.color.black));
		}

		// ModuleOrderUtils.getRid maps the trimmed module code to the drawable resource shown as
		// the icon.
		iv_module_img.setImageDrawable(res.getDrawable(ModuleOrderUtils
				.getRid(bean.getCode().trim())));

		return convertView;
	}

	public void remove(Object item) {
		data.remove(item);
	}

	/**
	 * Example: with [A,B,C], remove(A) then insert(A, 2) yields [B,C,A]. Neither method refreshes
	 * the list view.
	 */
	public void insert(ModuleOrderBean item, int to) {
		data.add(to, item);
	}
}
