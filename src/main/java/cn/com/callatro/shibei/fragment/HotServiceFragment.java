/*
 * Shows a paged list of hot-service articles from /rest/SpecialArticle/GetListByCode with code
 * RDBSGL, ten per page, and opens an article's detail screen when a row is tapped. Requests with
 * key 0 append a page to data, while key 1 comes from the search button and replaces the list; ok
 * and err tell them apart by entry.getKey. The page field is shared by pull-to-refresh, search and
 * error handling. Loading more raises it before the request, a refresh or search sets it to 1, and
 * a failed append lowers it again.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.ServiceGuideActivity;
import cn.com.callatro.shibei.adapter.HotServiceAdapter;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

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

public class HotServiceFragment extends Fragment implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "HotServiceFragment";
	/**
	 * Set in onAttach; the host must be a ServiceGuideActivity or the cast there fails.
	 */
	ServiceGuideActivity activity;
	@InjectView
	ImageButton ib_search;
	@InjectView
	EditText et_search;
	/**
	 * Backs the adapter and is changed in place followed by a notify, so the adapter keeps seeing
	 * this same list.
	 */
	List<InfoBean> data = new ArrayList<InfoBean>();
	HotServiceAdapter adapter;
	@InjectView(pull = true, down = true)
	ListView lv_HotService;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int page = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ServiceGuideActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_hot_service, container,
				false);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	private void init() {
		adapter = new HotServiceAdapter(activity, data);
		lv_HotService.setAdapter(adapter);
		lv_HotService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(activity, InfoDetailActivity.class);
				// arg2 is the tapped row position, used directly as an index into data.
				intent.putExtra("artcileId", data.get(arg2).getId());
				startActivity(intent);
			}
		});
		getHotServiceList();
		ib_search.setOnClickListener(this);
		// Shows the progress dialog for the first load; ok and err both dismiss it.
		DialogUtils.getInstance().show(activity, true);
	}

	private void getHotServiceList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The current search text goes with every page request, so loading more pages continues
		// the active search.
		params.put("searcKey", et_search.getText().toString());
		params.put("code", "RDBSGL");
		params.put("currentPage", "" + page);
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/SpecialArticle/GetListByCode", params,
				config, this);
	}

	/**
	 * This sends the same request as getHotServiceList, but with key 1, so ok() replaces the list
	 * instead of appending. The page is reset to 1, so a search starts from the first page.
	 */
	private void getHotServiceListForSearch() {
		page = 1;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("searcKey", et_search.getText().toString());
		params.put("code", "RDBSGL");
		params.put("currentPage", "" + page);
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/SpecialArticle/GetListByCode", params,
				config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both pull indicators are closed whichever direction started the request.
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
					String tempData = JSONTool.getString(jsonObj, "data");
					if (!Tools.isNull(tempData)) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
								"data");
						// An empty array only adds the toast before the append.
						if (jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast("没有更多数据");
					}
				} else {
					// Non-success statuses go to the shared handler together with the server
					// message.
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					String tempData = JSONTool.getString(jsonObj, "data");
					if (!Tools.isNull(tempData)) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
								"data");
						if (jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						// Clearing before adding makes a search show only its own first page.
						data.clear();
						data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast("没有更多数据");
					}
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
		// Undoing the increment from call(1) makes the next load-more ask for the same page again.
		// For example, a failed page 3 sets page back to 2, and the next pull requests 3. Search
		// failures use key 1 and leave page at 1.
		if (entry.getKey() == 0 && page > 1) {
			page--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		// Key 1 from the pull view loads the next page and appends; key 2 empties the list and
		// reloads from page 1.
		case 1:
			page++;
			getHotServiceList();
			break;
		case 2:
			page = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			getHotServiceList();
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 returning cancelled also closes the host activity; other results get the
		// default handling.
		if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
			activity.finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_search:
			getHotServiceListForSearch();
			break;
		default:
			break;
		}
	}
}
