/*
 * Shows the signed-in user's repair requests as a server-paged list of ten rows per page, with a
 * top-right button that opens the screen for adding one. The `data` list is shared with the
 * adapter and is the single store of rows. `getAllRepair()` posts the current `page`, and `ok()`
 * appends the parsed rows to `data`. A load-more raises `page` and appends. A refresh, or a
 * successful return from the insert screen, resets `page` to 1 and clears `data` before reloading.
 * `err()` steps `page` back after a failed load-more so the same page is asked for again.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.RepairAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.RepairBean;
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

@InjectLayer(value = R.layout.act_repair_list, parent = R.id.fl_contain)
public class RepairListActivity extends BaseActivity {

	/**
	 * The pull flags turn on pull gestures on this list, and their events arrive at `call(int)` as
	 * a key.
	 */
	@InjectView(pull = true, down = true)
	ListView lv_repair;
	RepairAdapter adapter;
	/**
	 * Rows are appended only in `ok()` and cleared only on a reset, so adapter positions equal
	 * indices into this list.
	 */
	List<RepairBean> data = new ArrayList<RepairBean>();
	/**
	 * A 1-based page number, sent as `currentPage`.
	 */
	private int page = 1;

	@InjectInit
	private void init() {
		showTopTitle("报修");
		showRightImg(R.drawable.repair_add_white);
		adapter = new RepairAdapter(this, data);
		lv_repair.setAdapter(adapter);
		lv_repair.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(RepairListActivity.this, RepairDetailActivity.class);
				// `arg2` is the clicked position, and it indexes `data` directly because the
				// adapter wraps this same list.
				intent.putExtra("repairId", data.get(arg2).getId());
				startActivity(intent);
			}
		});
		getAllRepair();
		// The loading dialog shown here is dismissed by `ok()` or `err()`.
		DialogUtils.getInstance().show(this, "加载中...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request code 18 is the one `rightClick` uses for `RepairInsertActivity`, so a
				// successful insert reloads from page 1 and the new entry appears.
				case 18:
					page = 1;
					// `this.` is needed because the `Intent` parameter named `data` shadows the
					// field.
					this.data.clear();
					adapter.notifyDataSetChanged();
					getAllRepair();
					DialogUtils.getInstance().show(this, "加载中...");
					break;
			}
		}
	}

	@InjectMethod({@InjectListener(listeners = OnClick.class, ids = R.id.iv_right_btn)})
	public void rightClick(View v) {
		switch (v.getId()) {
			case R.id.iv_right_btn:
				startActivityForResult(new Intent(this, RepairInsertActivity.class), 18);

				break;
		}
	}

	@InjectPullRefresh
	private void call(int key) {
		// Key 1 requests the next page and appends it, and key 2 discards all rows and starts
		// again from page 1.
		switch (key) {
			case 1:
				page++;
				getAllRepair();
				break;
			case 2:
				page = 1;
				data.clear();
				// The adapter is told about the cleared list at once, so it never keeps showing
				// rows that `data` no longer holds.
				adapter.notifyDataSetChanged();
				getAllRepair();
				break;
		}
	}

	private void getAllRepair() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Assumes `App.app` holds a user whose id identifies whose requests (`type` "my") are
		// returned.
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("currentPage", page + "");
		params.put("pageSize", 10 + "");
		params.put("type", "my");
		InternetConfig config = new InternetConfig();
		// Key 0 comes back on the `ResponseEntity`, and `ok()` switches on it.
		config.setKey(0);
		HttpUitl.post("/rest/repair/page", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both the header and the footer indicators are completed, whichever gesture started the
		// load.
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
						// An empty page only raises a toast; `addAll` of an empty list then
						// changes nothing.
						if (jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						data.addAll(RepairBean.getRepairByJson(jsonArray));
						adapter.notifyDataSetChanged();
					} else {
						// Any status other than 7000 goes to the shared handler together with the
						// server message.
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
		// Only a load-more raises `page` above 1, so undoing it keeps the next pull-up on the
		// failed page: a failure at page 3 drops `page` to 2, and the next pull requests 3 again.
		if (page > 1) {
			page--;
		}
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
