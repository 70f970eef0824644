/*
 * Shows a paged list of records for the family member whose user id comes from the host activity.
 * After injection, init binds the adapter to a shared list, requests page one with key 0, and
 * shows a loading dialog. Pull gestures reach call(), which moves the page counter and requests
 * again, ok() appends each page to the list, and err() steps the counter back.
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
import cn.com.callatro.shibei.activity.FamilyMemberDetailActivity;
import cn.com.callatro.shibei.adapter.FamilyIOAdapter;
import cn.com.callatro.shibei.bean.FamilyIOInfoBean;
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

public class FamilyMemberIOFragment extends Fragment {

	@InjectView(down = true, pull = true)
	ListView lv_io_info;

	FamilyIOAdapter adapter;

	/**
	 * This same list is given to the adapter and only changed in place, so each change is followed
	 * by notifyDataSetChanged.
	 */
	List<FamilyIOInfoBean> data = new ArrayList<FamilyIOInfoBean>();

	/**
	 * Set in onAttach by a cast, so a host of any other type throws ClassCastException; it
	 * supplies forUserId for every request.
	 */
	FamilyMemberDetailActivity parentActivity;

	/**
	 * One-based page sent as currentPage: incremented on load-more, reset on refresh, stepped back
	 * on error.
	 */
	private int page = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (FamilyMemberDetailActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_member_io, container, false);
		Handler_Inject.injectFragment(this, view);
		return view;
	}

	@InjectInit
	private void init() {
		adapter = new FamilyIOAdapter(parentActivity, data);
		lv_io_info.setAdapter(adapter);

		getIOInfo();
		// Dismissed by whichever of ok() or err() runs first.
		DialogUtils.getInstance().show(parentActivity);
	}

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1: // 加载下一页
			// Advanced before the request so the request carries it; err() undoes this if the
			// request fails.
			page++;
			getIOInfo();
			break;
		case 2: // 从第一页重新加载
			page = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			getIOInfo();
			break;
		default:
			break;
		}
	}

	private void getIOInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("forUserId", parentActivity.getFamilyMemberUserId());
		params.put("currentPage", page + "");
		// Ten rows per page; only currentPage changes between calls.
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/CommunityOut/getList", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();

		String jsonString = entry.getContentAsString();
		JSONObject jsonObj = null;
		String status = "";
		String msg = "";
		JSONArray jsonArray = null;

		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// An empty or absent array shows a no-more-data toast, then still goes on to
					// the append and the notify below.
					if (jsonArray == null || jsonArray.length() == 0) {
						ToastUtil.showToast("没有更多数据");
					}
					data.addAll(FamilyIOInfoBean.getAllIOByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					HttpUitl.handleResult(parentActivity, status, msg);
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
		ToastUtil.showToast(R.string.request_err);
		// Every request here uses key 0, so any failure rolls back: load-more from 3 to 4 fails
		// and page returns to 3, while page 1 stays 1.
		if (page > 1) {
			page--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

}
