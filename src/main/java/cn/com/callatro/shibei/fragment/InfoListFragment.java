/*
 * Shows one category of articles, chosen by infoCode, as a list paged ten at a time through
 * /rest/SpecialArticle/GetListByCode. The host passes the category through the constructor. init
 * builds the adapter and requests the first page, and pull-to-refresh either fetches the next page
 * or clears the list and restarts. The page field counts pages already loaded and only advances in
 * ok after a successful list response, so a failed request is repeated with the same page number.
 * Tapping a row opens the in-app detail screen, or for articles with a link a web view, and in the
 * link case a detail request for that article is also posted.
 */
package cn.com.callatro.shibei.fragment;

import android.annotation.SuppressLint;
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
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.RescueActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.adapter.InfoAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class InfoListFragment extends Fragment {
	@InjectView(pull = true, down = true)
	private ListView lv_list;
	/**
	 * Created in init rather than at construction, so the list and adapter only exist once the
	 * view has been injected.
	 */
	private ArrayList<InfoBean> data;
	private InfoAdapter adapter;
	/**
	 * Number of pages already loaded; 0 means none, and requests ask for page + 1.
	 */
	private int page = 0;
	private String id;
	Activity parentActivity;
	String subInfoTypeId;
	String infoCode;
	String infoName;

	@SuppressLint("ValidFragment")
	public InfoListFragment(Activity ParentActivity, String infoCode,
			String infoName) {
		this.parentActivity = ParentActivity;
		this.infoCode = infoCode;
		this.infoName = infoName;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces the constructor's reference with the attached activity, which must be a
		// RescueActivity or the cast fails.
		parentActivity = (RescueActivity) activity;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_donation_list, container,
				false);
		Handler_Inject.injectFragment(this, view);
		return view;
	}

	@InjectInit
	protected void init() {
		data = new ArrayList<InfoBean>();
		adapter = new InfoAdapter(parentActivity, data);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty link means the article is shown by InfoDetailActivity from its id.
				// Otherwise the link opens in WebviewActivity and is passed both as the URL and as
				// LinkString.
				if (Tools.isNull(data.get(position).getArticalLink())) {
					Intent intent = new Intent(parentActivity,
							InfoDetailActivity.class);
					intent.putExtra("artcileId", data.get(position).getId());
					startActivity(intent);
				} else {
					// Posts a detail request with key 1 for the tapped article; ok only parses
					// that response.
					getInfoDetail(data.get(position).getId());
					Intent intent1 = new Intent(parentActivity,
							WebviewActivity.class);
					intent1.putExtra("webUrl", data.get(position)
							.getArticalLink());
					intent1.putExtra("webTitle", "详情");
					intent1.putExtra("LinkTitle", data.get(position).getTitle());
					intent1.putExtra("LinkString", data.get(position)
							.getArticalLink());
					startActivity(intent1);
				}
			}
		});
		getAllInfo(infoCode);
		DialogUtils.getInstance().show(parentActivity);
	}

	@InjectPullRefresh
	private void call(int what) {
		switch (what) {
		// Key 1 loads page + 1 and appends; key 2 sets page to 0 and empties the list so the
		// reload starts at page 1.
		case 1:
			getAllInfo(infoCode);
			break;
		case 2:
			page = 0;
			data.clear();
			adapter.notifyDataSetChanged();
			getAllInfo(infoCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 得到某个资讯详情
	 * 
	 * @param infoId
	 */
	private void getInfoDetail(String infoId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("articleId", infoId);
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/SpecialArticle/GetDetail", params, config,
				this);
	}

	/**
	 * 获得所有资讯
	 */
	private void getAllInfo(String infoCode) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("searcKey", "");
		params.put("code", infoCode);
		params.put("subjectId", subInfoTypeId);
		// For page 0 this sends currentPage 1; after two successful loads page is 2 and the
		// request asks for 3.
		params.put("currentPage", "" + (page + 1));
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/SpecialArticle/GetListByCode", params,
				config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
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
						// A missing or empty array only adds the toast; the append and page
						// increment below still run.
						if (jsonArray == null || jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						// page + 1 == 1 means this response is the first page, so older rows are
						// removed first and a reload replaces the list rather than duplicating it.
						if (page + 1 == 1) {
							data.clear();
							adapter.notifyDataSetChanged();
						}
						data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
						adapter.notifyDataSetChanged();
						// Advanced only here, after each successful response that carries a data
						// value.
						page++;
					} else {
						ToastUtil.showToast("没有更多数据");
					}
				} else {
					HttpUitl.handleResult(parentActivity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
			} catch (Exception e) {
			}
			break;
		// Key 2 replaces the whole list with the returned page instead of appending, and leaves
		// page unchanged.
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					String tempData = JSONTool.getString(jsonObj, "data");
					if (!Tools.isNull(tempData)) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
								"data");
						if (jsonArray == null || jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						data.clear();
						data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast("没有更多数据");
					}
				} else {
					HttpUitl.handleResult(parentActivity, status, msg);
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
		// Leaves page unchanged, so the next pull asks for the same page again.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	public void setId(String string) {
		id = string;
	}
}
