/*
 * Shows a user's blood pressure history as a paged list that grows on pull-up and restarts on
 * pull-down. init connects the adapter to mArrayList and fetches page 1; call adjusts page and
 * fetches again; ok appends each successful page to the same list, and err steps page back after a
 * failure. The host activity supplies the bpUser sent with every request and the context for
 * dialogs and the adapter, so this fragment only works inside HealthBloodPressureHistoryActivity.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.HealthBloodPressureHistoryActivity;
import cn.com.callatro.shibei.adapter.BloodPressureAdapter;
import cn.com.callatro.shibei.bean.BloodPressureBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史统计信息
 */
public class BloodPressureHistoryDataFragment extends Fragment
{
	@InjectView(pull = true, down = true)
	private ListView ls_BloodPressure_history;
	private ArrayList<ArrayList<BloodPressureBean>> mArrayList;
	private BloodPressureAdapter mListViewAdapter;
	HealthBloodPressureHistoryActivity parentActivity;
	private int page = 1;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException under any other host; init and every request depend
		// on parentActivity.
		parentActivity = (HealthBloodPressureHistoryActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_bloodpressure_history_data, container, false);
		// Fills ls_BloodPressure_history from the inflated view; the annotated init, pull-refresh
		// and HTTP methods below depend on this call.
		Handler_Inject.injectFragment(BloodPressureHistoryDataFragment.this, view);
		return view;
	}

	@InjectInit
	private void init()
	{
		mArrayList = new ArrayList<ArrayList<BloodPressureBean>>();
		// mArrayList is handed to the adapter and afterwards changed only through clear and
		// addAll, each followed by notifyDataSetChanged.
		mListViewAdapter = new BloodPressureAdapter(mArrayList, parentActivity);
		ls_BloodPressure_history.setAdapter(mListViewAdapter);
		getBloodPressureDataHistory();
		DialogUtils.getInstance().show(parentActivity, "加载中...");
	}

	@InjectPullRefresh
	private void call(int key)
	{
		switch (key)
		{
		// 上拉加载更多
			case 1:
				// Next page: with page at 2, the request asks for currentPage 3, and its rows are
				// appended after those already shown.
				page += 1;
				getBloodPressureDataHistory();
				break;
			// 下拉刷新
			case 2:
				page = 1;
				// Clearing before the request leaves the list empty on screen until page 1
				// arrives.
				mArrayList.clear();
				mListViewAdapter.notifyDataSetChanged();
				getBloodPressureDataHistory();
				break;
			default:
				break;
		}
	}

	// 获取血压历史数据
	private void getBloodPressureDataHistory()
	{
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("bpUser", parentActivity.getBpUser());
		params.put("currentPage", page + "");
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		// Key 0 tags the request so that ok picks it out in its switch on entry.getKey().
		config.setKey(0);
		HttpUitl.post("/rest/BloodPressure/GetList", params, config, this);
	}

	@InjectHttpOk
	private void ok(final ResponseEntity entry)
	{
		DialogUtils.getInstance().dismiss();

		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString;
		jsonString = entry.getContentAsString();
		switch (entry.getKey())
		{
			case 0:
				try
				{
					JSONObject jsonObj = new JSONObject(jsonString);

					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					// "7000" is the success status; any other status is passed on with its message
					// to HttpUitl.handleResult.
					if ("7000".equals(status))
					{
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						// The toast only informs the user; the page still goes to addAll below.
						if (jsonArray == null || jsonArray.length() == 0)
							ToastUtil.showToast("没有更多数据");
						mArrayList.addAll(BloodPressureBean.getAllBloodPressureDataByJson(jsonArray));
						mListViewAdapter.notifyDataSetChanged();
					}
					else
					{
						HttpUitl.handleResult(parentActivity, status, msg);
					}
				}
				catch (JSONException e)
				{
				}
				break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry)
	{
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		if (page > 1)
		{
			// Undoes the increment from a failed pull-up: if page 3 fails, page drops back to 2
			// and the next pull-up asks for page 3 again.
			page--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
