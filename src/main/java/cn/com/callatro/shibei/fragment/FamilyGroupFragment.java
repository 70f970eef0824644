/*
 * Shows a paged list of family group entries together with today's notices, both fed into one
 * FamilyGroupAdapter. After view injection, init builds the lists and adapter, posts a notices
 * request tagged key 2 and a first-page request tagged key 1, and shows a loading dialog.
 * Responses arrive in ok() or err(), which branch on the request key, and pull gestures reach
 * call(), which moves the page counter and requests again. A key 3 or key 5 success reloads from
 * page one. The page counter and the two lists are the state these methods share.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.SmartFamilyActivity;
import cn.com.callatro.shibei.adapter.FamilyGroupAdapter;
import cn.com.callatro.shibei.adapter.FamilyGroupNoticeAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.FamilyGroupBean;
import cn.com.callatro.shibei.bean.FamilyGroupNoticeBean;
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

public class FamilyGroupFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "FamilyGroupFragment";

	/**
	 * Set in onAttach by a cast, so hosting this fragment in any other activity type throws
	 * ClassCastException.
	 */
	SmartFamilyActivity activity;

	@InjectView
	ImageButton ib_search;

	@InjectView
	EditText et_search;

	@InjectView
	LinearLayout ll_family_index;
	@InjectView
	LinearLayout ll_empty_view;

	@InjectView
	private TextView load_view;
	@InjectView
	private TextView empty_view;
	@InjectView
	private TextView tv_add_chat;

	/**
	 * Both pull flags are set, so header refresh and footer load-more events are delivered to
	 * call(int) as keys 2 and 1.
	 */
	@InjectView(down = true, pull = true)
	ListView lv_family_index;

	/**
	 * Both lists are handed to the adapter in init and are then only changed in place (addAll,
	 * clear), never reassigned.
	 */
	private List<FamilyGroupNoticeBean> mNoticeList;
	private ArrayList<ArrayList<FamilyGroupBean>> mArrayList;
	private FamilyGroupAdapter mListViewAdapter;
	private FamilyGroupNoticeAdapter noticeAdapter;

	/**
	 * One-based page sent as currentPage: load-more increments it, refresh resets it to 1, and a
	 * failed key-1 request steps it back.
	 */
	private int page = 1;
	JSONArray jsonArray;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (SmartFamilyActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_smart_family_index,
				container, false);
		// Fills the @InjectView fields from the inflated view; init reads lv_family_index, so
		// injection has to happen before it.
		Handler_Inject.injectFragment(this, view);
		return view;
	}

	@InjectInit
	private void init() {
		mNoticeList = new ArrayList<FamilyGroupNoticeBean>();
		mArrayList = new ArrayList<ArrayList<FamilyGroupBean>>();

		mListViewAdapter = new FamilyGroupAdapter(mArrayList, mNoticeList,
				activity);
		lv_family_index.setAdapter(mListViewAdapter);

		// The two requests run at the same time and may answer in either order, so ok() tells them
		// apart only by key.
		getFamilyGroupTodayNoticeList();
		getFamilyGroupList();

		// The first response to arrive, success or error, dismisses this dialog.
		DialogUtils.getInstance().show(activity);
	}

	private void getFamilyGroupTodayNoticeList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("familyId", App.app.getUser_2().getFamilyAccount());
		// Key 2 sends the reply to the notices branch of ok().
		config.setKey(2);
		HttpUitl.post("/rest/FamilyCoterie/todayRemind", params, config, this);
	}

	private void getFamilyGroupList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Page size is fixed at 25; only currentPage changes between calls.
		params.put("currentPage", page + "");
		params.put("pageSize", "25");
		params.put("familyId", App.app.getUser_2().getFamilyAccount());
		config.setKey(1);
		HttpUitl.post("/rest/FamilyCoterie/listByFamily", params, config, this);
	}

	@InjectPullRefresh
	private void call(int key) {
		// Key 1 is the footer load-more and key 2 the header refresh; other keys do nothing.
		switch (key) {
		case 1: // 加载下一页
			// The page moves forward before the request so the request carries it; if the request
			// fails, err() moves it back and the same page is asked for again.
			page++;
			getFamilyGroupList();
			break;
		case 2: // 从第一页重新加载
			page = 1;
			// Clearing and notifying first empties the visible list right away instead of leaving
			// stale rows until the reply.
			mArrayList.clear();
			mListViewAdapter.notifyDataSetChanged();
			getFamilyGroupList();
			break;
		default:
			break;
		}
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both indicators are stopped whatever started the request, since the response does not
		// say whether it came from header or footer.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();

		String jsonString = entry.getContentAsString();
		JSONObject jsonObj = null;
		String status = "";
		String msg = "";
		JSONArray jsonArray = null;

		// Keys 1, 2, 3 and 5 are handled; a response with any other key is ignored after the
		// indicators stop.
		switch (entry.getKey()) {
		case 1:
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				// Only status "7000" counts as success; anything else is passed with its message
				// to HttpUitl.handleResult.
				if ("7000".equals(status)) {
					jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					if (jsonArray == null || jsonArray.length() == 0) {
						// An empty first page swaps the list for the empty view; an empty later
						// page changes nothing, and page stays advanced, so a further load-more
						// asks for the page after it.
						if (page == 1) {
							load_view.setVisibility(View.GONE);
							ll_family_index.setVisibility(View.GONE);
							ll_empty_view.setVisibility(View.VISIBLE);
						}
						break;
					}

					load_view.setVisibility(View.GONE);
					ll_family_index.setVisibility(View.VISIBLE);
					ll_empty_view.setVisibility(View.GONE);

					// Pages are appended, so after pages 1 and 2 the list holds both in order.
					mArrayList.addAll(FamilyGroupBean
							.getAllFamilyGroupDataByJson(jsonArray));
					mListViewAdapter.notifyDataSetChanged();

				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {

			}
			break;

		case 2:
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					if (jsonArray == null || jsonArray.length() == 0)
						break;
					// Notices are appended without a notify here; they reach the screen with the
					// next list refresh.
					mNoticeList.addAll(FamilyGroupNoticeBean
							.getAllFamilyGroupNoticeBeanByJson(jsonArray));

				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {

			}
			break;

		case 3:
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast("点赞成功");
					// After a successful like, the list is reloaded from the first page.
					call(2);
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {

			}
			break;

		// Handles the unlike reply the same way as key 3: toast, then a reload from page one.
		case 5:
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast("取消点赞成功");
					call(2);
				} else {
					HttpUitl.handleResult(activity, status, msg);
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
		// Only a failed key-1 request undoes the increment, and page never drops below 1:
		// load-more from 2 to 3 fails, so page returns to 2.
		if (entry.getKey() == 1 && page > 1) {
			page--;
		}
		ToastUtil.showToast(R.string.request_err);
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_add_chat:
			break;
		}
	}

}
