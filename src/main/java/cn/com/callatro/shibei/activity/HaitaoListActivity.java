/*
 * Shows a paged list of deals for the user's city, ten per request, and opens HaitaoDetailActivity
 * with the tapped item's id. page is shared state: a pull-up increments it and appends, a
 * pull-down resets it to 1 and clears data before fetching, and err rolls an increment back. Each
 * reply is appended to data, which the adapter wraps, so notifyDataSetChanged redraws from the
 * same list.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.HaitaoAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.HaitaoBean;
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

@InjectLayer(value = R.layout.act_haitao_list, parent = R.id.fl_contain)
public class HaitaoListActivity extends BaseActivity {

	@InjectView(down = true, pull = true)
	ListView lv_haitao;

	/**
	 * The adapter holds this same list. It is changed in place and never replaced, so the adapter
	 * keeps seeing the updates.
	 */
	List<HaitaoBean> data = new ArrayList<HaitaoBean>();
	HaitaoAdapter adapter;

	@InjectInit
	private void init() {
		showTopTitle("嗨淘");
		showRightImg(R.drawable.my);

		adapter = new HaitaoAdapter(this, data);
		lv_haitao.setAdapter(adapter);

		lv_haitao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(HaitaoListActivity.this, HaitaoDetailActivity.class);
				// The extra name must match the one HaitaoDetailActivity reads in its init.
				intent.putExtra("haitaoId", data.get(position).getId());
				startActivity(intent);
			}
		});

		getAllHaitao();
		DialogUtils.getInstance().show(this, "加载中...");
	}

	@InjectMethod(@InjectListener(ids = 2131689802, listeners = OnClick.class))
	public void rightClick(View v) {
		// The switch lets only iv_right_btn open MyHaitaoListActivity.
		switch (v.getId()) {
			case R.id.iv_right_btn:
				startActivity(new Intent(HaitaoListActivity.this, MyHaitaoListActivity.class));
				break;
		}
	}

	private int page = 1;

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
			case 1:
				page++;
				getAllHaitao();
				break;

			case 2:
				page = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getAllHaitao();
				break;
		}
	}

	private void getAllHaitao() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cityId", App.app.getUser_2().getcityId());
		// Sends the current page number; pageSize is fixed at 10.
		params.put("currentPage", page + "");
		params.put("pageSize", 10 + "");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/Hitao/GetList", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both pull indicators are closed on every reply, whichever pull started the request.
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
						// An empty page shows a toast but still falls through to addAll and
						// notifyDataSetChanged.
						if (jsonArray == null || jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						data.addAll(HaitaoBean.getAllHaitaoByJson(jsonArray));
						adapter.notifyDataSetChanged();
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Undoes the increment from a failed load-more so the next pull-up asks for the same page
		// again. For example, a failure on page 3 leaves page at 2. Page 1 is never decremented.
		if (page > 1) {
			page--;
		}
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

}
