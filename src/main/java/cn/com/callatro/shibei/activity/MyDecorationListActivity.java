/*
 * Lists the current user's decoration processes and opens the detail screen for a tapped one. init
 * binds the adapter to the shared data list and sends one request keyed 0 with the user id and
 * community id; ok appends the parsed processes and refreshes the list. A tap passes the tapped
 * bean's id as the processId extra that MyDecorationDetailActivity reads.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.DecorationProcessAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.DecorationProcessBean;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_decoration_list,parent=R.id.fl_contain)
public class MyDecorationListActivity extends BaseActivity {
	@InjectView
	ListView lv_business;
	List<DecorationProcessBean> data = new ArrayList<DecorationProcessBean>();
	DecorationProcessAdapter adapter;

	@InjectInit
	private void init() {
		showTopTitle("我的进度");
		adapter = new DecorationProcessAdapter(this, data);
		lv_business.setAdapter(adapter);
		lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent = new Intent(MyDecorationListActivity.this, MyDecorationDetailActivity.class);
				// arg2 is the row position and indexes data directly because the adapter is built
				// on this same list.
				intent.putExtra("processId", data.get(arg2).getId());
				startActivity(intent);
			}
		});
		getMyDecorationProcess();
		// The loading dialog is closed in ok or err.
		DialogUtils.getInstance().show(this);
	}

	/** 通过网络获得我预约的装修列表 */
	private void getMyDecorationProcess() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Both values come from the logged-in user held on App.app.
		params.put("id", App.app.getUser_2().getUserId());
		params.put("communityId", App.app.getUser_2().getcId());
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/renovation/process", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());

		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;

		JSONArray jsonArray;
		String status, msg;
		switch (entry.getKey()) {
			case 0:
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					// Only status "7000" leads to parsing; any other status goes to
					// HttpUitl.handleResult with the server message.
					if ("7000".equals(status)) {
						jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						// An empty array shows the no-more-data toast, and the addAll below then
						// adds nothing.
						if (jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						// Parsed processes are appended to the list the adapter already holds
						// rather than replacing it.
						data.addAll(DecorationProcessBean.getDecorationProcessByJson(jsonArray));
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
	 * A failure only closes the dialog and logs the reply.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
