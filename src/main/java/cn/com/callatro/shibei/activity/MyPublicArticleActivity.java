/*
 * Shows the articles returned by GetListByUser in a paged list and opens the one tapped. init
 * wires the adapter and listeners, then asks for page 1. Stopping at the bottom of the list raises
 * the shared page counter, and a header pull resets it to 1; both then call getAllInfo. Its reply,
 * tagged key 0, reaches ok, which replaces or extends data. err steps a failed load-more back so
 * that page is asked for again, and both handlers close the loading dialog and the pull-to-refresh
 * header and footer.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.VideoAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.bean.UserActionBean;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的文章
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_my_public_article_list)
public class MyPublicArticleActivity extends BaseActivity {
	@InjectView(down = true)
	ListView lv_info;
	@InjectView
	TextView tv_empty;
	@InjectView
	TextView tv_scroll_state;
	/**
	 * Backing list shared with the adapter; ok changes it in place and then notifies, so it must
	 * stay the same instance after init.
	 */
	List<InfoBean> data = new ArrayList<InfoBean>();
	VideoAdapter adapter;
	UserActionBean userActionBean;
	int lastItem;
	String subInfoTypeId, infoName, infoCode;
	String orgId = "";

	/** 当前页 */
	private int page = 1;

	@InjectInit
	private void init() {
		showTopTitle("我的文章");
		adapter = new VideoAdapter(this, data);
		lv_info.setAdapter(adapter);
		lv_info.setEmptyView(tv_empty);

		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row with no link (by Tools.isNull) opens the native detail screen with its id
				// and column extras; a row with a link opens the web view instead.
				if (Tools.isNull(data.get(position).getArticalLink())) {
					Intent intent = new Intent(MyPublicArticleActivity.this, InfoDetailActivity.class);
					intent.putExtra("artcileId", data.get(position).getId());
					intent.putExtra("module_code", "article");// 栏目CODE
					intent.putExtra("module_name", data.get(position).getType());// 栏目名称
					intent.putExtra("module_id", data.get(position).getSubTypeId());// 栏目ID
					intent.putExtra("artical_title", data.get(position).getTitle());// 标题
					startActivity(intent);
				} else {
					// Sends the detail request, tagged key 1, before leaving the screen; ok has no
					// case for key 1, so that reply only triggers the shared cleanup.
					getInfoDetail(data.get(position).getId());

					Intent intent = new Intent(MyPublicArticleActivity.this, WebviewActivity.class);
					intent.putExtra("webUrl", data.get(position).getArticalLink());
					intent.putExtra("webTitle", "详情");
					intent.putExtra("LinkTitle", data.get(position).getTitle());
					intent.putExtra("LinkString", data.get(position).getArticalLink());
					intent.putExtra("module_code", "article");// 栏目CODE
					intent.putExtra("module_name", data.get(position).getType());// 栏目名称
					intent.putExtra("module_id", data.get(position).getSubTypeId());// 栏目ID
					intent.putExtra("artical_title", data.get(position).getTitle());// 标题
					startActivity(intent);
				}
			}
		});
		lv_info.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动的时候
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 滑动到底部
						// Only an idle list whose last row is visible counts as the bottom; the
						// page is raised before the request, and err undoes that if the request
						// fails.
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
		// The request goes out before the dialog appears; ok and err both dismiss it.
		getAllInfo();
		DialogUtils.getInstance().show(this, "加载中...");
	}

	/** 获取文章详情 */
	private void getInfoDetail(String infoId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("articleId", infoId);
		InternetConfig config = new InternetConfig();
		// Key 1 keeps this reply apart from list replies (key 0) in ok and err.
		config.setKey(1);
		HttpUitl.post("/rest/SpecialArticle/GetDetail", params, config, this);
	}

	@InjectPullRefresh
	private void call(int key) {
		// Only key 2 (header pull) is handled; it restarts at page 1, and the old rows are cleared
		// later in ok, once a non-empty first page arrives.
		switch (key) {
		case 2:
			page = 1;
			getAllInfo();
			break;
		default:
			break;
		}
	}

	/** 获取文章 && page=1为刷新，大于1为加载更多 */
	private void getAllInfo() {

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// Pages hold 10 rows, so page 3 asks for rows 21 to 30.
		params.put("currentPage", page + "");
		params.put("pageSize", "10");
		String url = "/rest/SpecialArticle/GetListByUser";
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post(url, params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		// The shared cleanup above runs for every key; only key 0 is parsed.
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				JSONTool.getString(jsonObj, "message");
				// 成功
				if ("7000".equals(status)) {
					// Only status "7000" changes the list; any other status leaves the rows as
					// they are.
					String tempData = JSONTool.getString(jsonObj, "data");
					// Reads data as a string first to check whether it is there at all, then again
					// as an array.
					if (!Tools.isNull(tempData)) {
						tv_scroll_state.setVisibility(View.GONE);
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						// On page 1 the rows are cleared before appending, so a refresh replaces
						// the list; later pages add to the end.
						if (jsonArray != null && jsonArray.length() != 0) {
							// 根据page判断是刷新还是加载更多
							if (page == 1) {
								// 刷新
								data.clear();
								adapter.notifyDataSetChanged();
							}
							data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
							adapter.notifyDataSetChanged();
						} else {
							// An empty array ends the paging and shows the end-of-list hint.
							tv_scroll_state.setVisibility(View.VISIBLE);
							tv_scroll_state.setText("我是有底线的！");
						}
					} else {
						// With no data field on the first page, the empty view is shown.
						if (page == 1) {
							lv_info.setEmptyView(tv_empty);
							tv_empty.setVisibility(View.VISIBLE);
						}
						tv_scroll_state.setVisibility(View.VISIBLE);
						tv_scroll_state.setText("我是有底线的！");
					}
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
		// Only a failed list request past page 1 is stepped back; if page 3 fails, page returns to
		// 2 and the next bottom stop asks for 3 again.
		if (entry.getKey() == 0 && page > 1) {
			page--;
		}
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// When a bean is present, stamps its end time, appends it to the list kept by App and
		// saves the whole list back.
		if (userActionBean != null) {
			userActionBean.setEndTime(DateUtils.getCurrentTime());
			// 同步存储--用户行为模块
			ArrayList<UserActionBean> userActionBeansList = App.app.getUserActionModule();
			userActionBeansList.add(userActionBean);
			App.app.saveUserActionModule(userActionBeansList);
		}
	}
}
