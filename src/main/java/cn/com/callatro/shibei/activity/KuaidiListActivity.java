/*
 * Lists the parcels held for the current user's community and shows a running total. init binds
 * KuaidiAdapter to the data list and posts one request with key 0. ok appends the returned items
 * and rewrites the total label. Both ok and err end the pull-to-refresh header and footer states
 * through PullToRefreshManager, and they also dismiss the loading dialog shown in init.
 */
package cn.com.callatro.shibei.activity;

import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.KuaidiAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.KuaidiBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_kuaidi_list)
public class KuaidiListActivity extends BaseActivity {

	@InjectView
	ListView lv_kaidi;
	@InjectView
	TextView tv_total;
	KuaidiAdapter adapter;
	/**
	 * Shared with the adapter; replies are appended to it, never replacing it, and the total label
	 * counts the whole list.
	 */
	List<KuaidiBean> data = new ArrayList<KuaidiBean>();

	@InjectInit
	private void init() {
		showTopTitle("快递代收");

		adapter = new KuaidiAdapter(this, data);
		lv_kaidi.setAdapter(adapter);
		
		getAllKuaidi();
		DialogUtils.getInstance().show(this);
	};

	private void getAllKuaidi() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The phone parameter is filled from the user's id, not from a separate phone field.
		params.put("phone", App.app.getUser_2().getUserId());
		params.put("communityId", App.app.getUser_2().getcId());

		InternetConfig config = new InternetConfig();
		config.setKey(0);

		HttpUitl.post("/rest/Express/GetMyList", params, config, this);
	}

	@SuppressWarnings("deprecation")
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both refresh indicators are completed before the reply is parsed, whatever the key or
		// outcome.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();

		JSONObject jsonObj = null;
		String status;
		String msg;
		switch (entry.getKey()) {
			case 0 :
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,"data");
						// An empty array shows the no-more-data toast, but execution continues.
						// Nothing is appended, and the label is rewritten with the current size.
						if (jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						data.addAll(KuaidiBean.getAllKuaidiByJson(jsonArray));
						adapter.notifyDataSetChanged();
						// Example: if the list already held 2 items and 3 arrive, the label shows
						// 5.
						tv_total.setText("您当前有"+data.size()+"个快递代收");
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
		DialogUtils.getInstance().dismiss();

		LogUtils.e(entry.toString());
		// Completing the refresh states here as well keeps a failed request from leaving an
		// indicator spinning.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

}
