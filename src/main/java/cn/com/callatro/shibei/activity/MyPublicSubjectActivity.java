/*
 * Lists the topics returned by GetEventList for the current user's phone, ten per page, and opens
 * a tapped topic in the web view. init sets up the list and asks for page 1. Bottom stops and
 * header pulls change the shared page counter and call getAllInfo, and ok merges each key 0 reply
 * into data. A reply with a status other than "7000" goes to HttpUitl.handleResult. A SET_NEWSLIST
 * message to handler reloads the current page.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.MySubjectAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.JMSSubjectBean;
import cn.com.callatro.shibei.service.HomePageCacheService;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的话题
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_my_public_subject_list)
public class MyPublicSubjectActivity extends BaseActivity {
	@InjectView(down = true)
	private ListView lv_info;
	@InjectView
	private TextView tv_empty;
	@InjectView
	private TextView tv_scroll_state;
	/**
	 * Created in init and handed to the adapter, so ok must change this same instance and notify.
	 */
	private ArrayList<JMSSubjectBean> data;
	int lastItem;
	String subInfoTypeId, infoName;
	private MySubjectAdapter adapter;
	/** 当前页 */
	private int page = 1;
	public static final int SET_NEWSLIST = 0;
	HomePageCacheService homePageCacheService = null;// 缓存服务

	/**
	 * A SET_NEWSLIST message repeats the request for whatever page is current; it does not reset
	 * the page.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				getAllInfo();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@InjectInit
	private void init() {
		showTopTitle("我的话题");
		data = new ArrayList<JMSSubjectBean>();
		adapter = new MySubjectAdapter(this, data);
		lv_info.setAdapter(adapter);
		lv_info.setEmptyView(tv_empty);
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyPublicSubjectActivity.this, WebviewActivity.class);
				// The page address is built by appending the item's id to the event route.
				intent.putExtra("webUrl", "http://events.example/jms/dist/index.html#/Event/"+data.get(position).getId());
				startActivity(intent);
			}

		});
		
		lv_info.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动的时候
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 滑动到底部
						// Same bottom detection as the article list: idle state and the last row
						// visible raise page before the request.
						tv_scroll_state.setVisibility(View.VISIBLE);
						tv_scroll_state.setText("正在加载更多数据！");
						// 分页查询
						page++;
						getAllInfo();
					} else {
						tv_scroll_state.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyPublicSubjectActivity.this, WebviewActivity.class);
				intent.putExtra("webUrl", "http://events.example/jms/dist/index.html#/Event/"+data.get(position).getId());
				startActivity(intent);
			}
		});
		getAllInfo();
		DialogUtils.getInstance().show(this);
	}

	@InjectPullRefresh
	private void call(int key) {
		// Key 2 (header pull) restarts at page 1; the rows are replaced only when ok gets a
		// non-empty first page.
		switch (key) {
		case 2:
			page = 1;
			getAllInfo();
			break;
		default:
			break;
		}
	}

	/** 获取我的话题列表 && page=1为刷新，大于1为加载更多 */
	private void getAllInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// The phone comes from the user App holds, and type is always "0".
		params.put("phone", App.app.getUser_2().getUserPhone());
		params.put("type", "0");
		params.put("currentPage", page + "");
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/EventRePorting/GetEventList", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		// The dialog and refresh state are closed for every key before the reply is parsed.
		switch (entry.getKey()) {
		case 0:// 获取我的话题列表
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {// 成功
					String tempData = JSONTool.getString(jsonObj, "data");
					// A missing data field clears nothing; it only shows the end hint, and on page
					// 1 also the empty view.
					if (!Tools.isNull(tempData)) {
						tv_scroll_state.setVisibility(View.GONE);
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						// A non-empty array replaces the rows on page 1 and is appended on later
						// pages; an empty array marks the end.
						if (jsonArray != null && jsonArray.length() != 0) {
							// 根据page判断是刷新还是加载更多
							if (page == 1) {
								// 刷新
								data.clear();
								adapter.notifyDataSetChanged();
							}
							data.addAll(JMSSubjectBean.getAllArticlesByJson(jsonArray));
							adapter.notifyDataSetChanged();
						} else {
							tv_scroll_state.setVisibility(View.VISIBLE);
							tv_scroll_state.setText("我是有底线的！");
						}

					} else {
						if (page == 1) {
							lv_info.setEmptyView(tv_empty);
							tv_empty.setVisibility(View.VISIBLE);
						}
						tv_scroll_state.setVisibility(View.VISIBLE);
						tv_scroll_state.setText("我是有底线的！");
					}
				} else {
					// Statuses other than "7000" are passed with their message to
					// HttpUitl.handleResult.
					HttpUitl.handleResult(MyPublicSubjectActivity.this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;

		case 1:
			try {
				new JSONObject(jsonString);
			} catch (Exception e) {
			}
			break;
		// Key 2 reloads the whole list instead of paging: it clears data and refills it from the
		// reply, with a toast when nothing comes back.
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {// 成功
					String tempData = JSONTool.getString(jsonObj, "data");
					if (!Tools.isNull(tempData)) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						if (jsonArray == null || jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}
						data.clear();
						data.addAll(JMSSubjectBean.getAllArticlesByJson(jsonArray));
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast("没有更多数据");
					}
				} else {
					HttpUitl.handleResult(this, status, msg);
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
		// Only a failed list request (key 0) past page 1 steps page back, so the next bottom stop
		// asks for the same page again.
		if (entry.getKey() == 0 && page > 1) {
			page--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
