/*
 * Shows a paged list of merchants for the current user's community in a pull-to-refresh ListView,
 * and opens a detail screen for a tapped row. After the view is injected, init builds the adapter
 * over the shared data list and requests page 1. call reacts to pull gestures by advancing or
 * resetting page before requesting again. Responses tagged with key 0 are parsed in ok and
 * appended to data, while err steps page back. data, page and adapter are the state all these
 * methods share.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BusinessDeailActivity;
import cn.com.callatro.shibei.activity.PeripheryActivity;
import cn.com.callatro.shibei.adapter.PeripheryGameAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.PeripheryGameBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeripheryGameFragment extends Fragment {
	/**
	 * Set in onAttach; a host that is not a PeripheryActivity makes the cast there throw
	 * ClassCastException.
	 */
	PeripheryActivity activity;
	/**
	 * The pull and down flags enable pull-to-refresh on this list, whose gestures reach call.
	 */
	@InjectView(pull = true, down = true)
	ListView lv_game;
	/**
	 * Backing list shared with the adapter: ok appends each page to it and a reset clears it, so
	 * the adapter is notified after every change.
	 */
	List<PeripheryGameBean> data = new ArrayList<PeripheryGameBean>();
	PeripheryGameAdapter adapter;
	/**
	 * 1-based page sent as currentPage; call moves it and err steps it back.
	 */
	private int page = 1;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (PeripheryActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_periphery_game, container,
				false);
		// Binds lv_game from rootView, which must happen before init uses the list.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	private void init() {
		adapter = new PeripheryGameAdapter(activity, data);
		lv_game.setAdapter(adapter);
		lv_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position and indexes data directly because the adapter
				// was built over that same list; the id is sent with a fixed businessType of 1.
				Intent intent = new Intent(activity, BusinessDeailActivity.class);
				intent.putExtra("businessId", data.get(arg2).getId());
				intent.putExtra("businessType", 1);
				startActivity(intent);
			}
		});
		// The loading dialog shown next is dismissed by ok or err.
		getAllBlood();
		DialogUtils.getInstance().show(activity);
	}

	@InjectPullRefresh
	private void call(int key) {
		// Key 1 asks for the next page. Key 2 restarts: page goes back to 1, and data is emptied
		// and the adapter notified before the request, so no stale rows show while page 1 loads.
		switch (key) {
		case 1:
			page++;
			getAllBlood();
			break;
		case 2:
			page = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			getAllBlood();
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the current page with a fixed page size of 10 for the user's community; key 0 tags the
	 * request so ok's switch handles its response.
	 */
	private void getAllBlood() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("communityId", App.app.getUser_2().getcId());
		params.put("currentPage", page + "");
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/merchant/blood", params, config, this);
	}
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both header and footer indicators are ended because the handler does not track which
		// gesture started the request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Only status "7000" counts as success; any other status goes with its message to
				// HttpUitl.handleResult.
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// An empty array shows a no-more-data toast, and adding it below changes
					// nothing, so the rows already shown stay.
					if(jsonArray.length() == 0){
						ToastUtil.showToast("没有更多数据");
					}
					// Appends rather than replaces, so pages accumulate: after pages 1 and 2 of 10
					// items each, data holds 20 rows.
					data.addAll(PeripheryGameBean.getBusinessByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {

			}
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		// Undoes the advance made by call so the next load asks for the same page again; for
		// example, a failed page 3 leaves page at 2 and the next pull asks for 3 again. page never
		// drops below 1.
		if (page > 1) {
			page--;
		}
	}
}
