/*
 * Shows a paged list of decoration tips for the current user's community. init binds the adapter
 * to the shared data list, opens the detail screen with the tapped item's id, and requests page 1.
 * Pull events come through call: key 1 loads the next page and key 2 clears the list and starts
 * again from page 1. ok appends each page it receives and ends both refresh indicators. err moves
 * the page counter back after a failed load.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.DecorationAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.DecorationBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装修贴士列表
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_decoration_list)
public class DecorationListActivity extends BaseActivity {

	@InjectView(pull = true, down = true)
	ListView lv_business;
	DecorationAdapter adapter;
	/**
	 * The adapter holds this same list, so appending to it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	List<DecorationBean> data = new ArrayList<DecorationBean>();
	private int page = 1;

	@InjectInit
	private void init() {
		showTopTitle("装修贴士");
		showRightImg(R.drawable.my);
		adapter = new DecorationAdapter(this, data);
		lv_business.setAdapter(adapter);
		lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DecorationListActivity.this, DecorationDetailActivity.class);
				// The position indexes data directly, so rows must stay in the same order as data.
				intent.putExtra("decorationId", data.get(position).getId());
				startActivity(intent);
			}
		});

		getAllDecoration();
		DialogUtils.getInstance().show(this);
	}

	/**
	 * Click
	 */
	@InjectMethod(@InjectListener(ids = R.id.iv_right_btn, listeners = OnClick.class))
	public void rightClick() {
		// The right title-bar button opens MyDecorationListActivity.
		startActivity(new Intent(this, MyDecorationListActivity.class));
	}

	/**
	 * 下拉刷新，上拉加载方法
	 * 
	 * @param key
	 */
	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1:
			// page is increased before the request. If it fails, err moves it back, e.g. from 4
			// back to 3.
			page++;
			getAllDecoration();
			break;
		case 2:
			// The rows are cleared and redrawn before the request, so the old rows are gone before
			// page 1 is added again.
			page = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			getAllDecoration();
			break;
		}
	}

	/**
	 * 获得所有装修详情
	 */
	private void getAllDecoration() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", "" + page);
		params.put("pageSize", "10");
		// Results are limited to the community of the current user.
		params.put("communityId", App.app.getUser_2().getcId());
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/renovation/list", params, config, this);
	}

	/**
	 * Http Ok
	 * 
	 * @param entry
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both indicators are ended whichever pull started the load.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// An empty page only shows a toast. page keeps its increased value, so after
					// an empty page 5 the next pull asks for page 6.
					if (jsonArray.length() == 0) {
						ToastUtil.showToast("没有更多数据");
					}
					data.addAll(DecorationBean.getAllDecorationScreenByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		}
	}

	/**
	 * Http Err
	 * 
	 * @param entry
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Only list requests roll back, and the page > 1 check keeps page at 1 or more.
		if (entry.getKey() == 0 && page > 1) {
			page--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
