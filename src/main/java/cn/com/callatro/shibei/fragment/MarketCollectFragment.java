/*
 * Lists the user's collected goods page by page in a pull-to-refresh ListView, reusing the market
 * layout with its filter tabs hidden. init shows a loading dialog and sends the first request.
 * requestGoods advances currentPage before posting, and the injected ok and err callbacks then
 * either merge the page into the shared goods list or roll currentPage back. Refresh key 1 loads
 * the next page. Refresh key 2, or a tap on the empty view, reloads from page 1. Tapping a row
 * passes its ID to MainActivity fragment 8, and the back button pops the stack and shows fragment
 * 7.
 */
package cn.com.callatro.shibei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.adapter.MarketAdapter;
import cn.com.callatro.shibei.bean.GoodsBean;
import cn.com.callatro.shibei.drowdown.view.ExpandTabView;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 收藏商品
 *
 */
public class MarketCollectFragment extends Fragment {
	
	@InjectView
	private RelativeLayout frag_market_list_parent;
	@InjectView
	private ExpandTabView expandtab_view;
	// view
	@InjectView(down = true, pull = true)
	private ListView frag_market_list;
	@InjectView
	private TextView empty_view;
	@InjectView
	private ImageView iv_left_btn;
	@InjectView
	private TextView tv_top_title;
	
	private String cityId;
	
	/**
	 * Number of the last page requested, where 0 means none yet, so the first request sends page
	 * 1.
	 */
	private int currentPage = 0;
	/**
	 * The same list object the adapter displays, so later pages are appended in place and shown
	 * through notifyDataSetChanged.
	 */
	private List<GoodsBean.Good> goods;
	private MarketAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_market, container, false);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}
	
	@InjectInit private void init() {
		DialogUtils.getInstance().show(getActivity());
		expandtab_view.setVisibility(View.GONE);
		tv_top_title.setText("收藏");
		iv_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
				((MainActivity) getActivity()).showFragment(7);
			}

		});
		requestGoods();
		frag_market_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				((MainActivity) getActivity()).showFragment(8, goods.get(position).getID());
			}

		});
		empty_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshGoods();
			}

		});
	}
	
	private void requestGoods() {
		empty_view.setText("数据请求中...");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Pre-increment means the page advances before the request is sent. For example, at 2 this
		// sends 3, and a failure in ok or err brings it back to 2 so the same page is asked for
		// again.
		params.put("currentPage", String.valueOf(++currentPage));
		params.put("pageSize", "10");
		params.put("collectionType", "024");
		params.put("type", "0");
		InternetConfig config = new InternetConfig();
		// Key 1 routes the response to case 1 in ok.
		config.setKey(1);
		HttpUitl.post("/rest/Collection/GetMyList", params, config, this);
	}
	
	@InjectHttpOk private void ok(ResponseEntity entry) {
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		System.out.println(jsonString);
		Gson gson = new Gson();
		switch (entry.getKey()) {
		case 1:
			GoodsBean goodBean = gson.fromJson(jsonString, GoodsBean.class);
			// Only status "7000" counts as success. A null parse result skips both branches, but
			// the dialog is still dismissed below.
			if (goodBean != null && "7000".equals(goodBean.getStatus())) {
				setGoods(goodBean);
			} else if (goodBean != null) {
				PullToRefreshManager.getInstance().onHeaderRefreshComplete();
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				// Rolls back the page advanced in requestGoods, so the next load retries the same
				// page.
				currentPage--;
				HttpUitl.handleResult(getActivity(),goodBean.getStatus(), goodBean.getMessage());
			}
			// Set on every response, but visible only while setGoods has left the empty view
			// shown.
			empty_view.setText("暂无商品，轻触刷新");
			DialogUtils.getInstance().dismiss();
			break;
		default:
			break;
		}
	}
	
	@InjectHttpErr private void err(ResponseEntity entry) {
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		// Keeps currentPage from going below 0.
		if (currentPage > 0) {
			currentPage--;
		}
		empty_view.setText("暂无商品，轻触刷新");
		DialogUtils.getInstance().dismiss();
	}
	
	private void setGoods(GoodsBean goodBean) {
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		
		// The empty state shows only when this page brings nothing and no earlier items exist, so
		// an empty later page leaves the current list visible.
		if ((goodBean.getData() == null || goodBean.getData().size() == 0) && (goods == null || goods.size() == 0)) {
			frag_market_list_parent.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		} else {
			frag_market_list_parent.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
			
			if (adapter == null) {
				// The adapter is created only with a non-empty first page, because an empty one
				// takes the branch above and leaves adapter and goods null.
				goods = goodBean.getData();
				adapter = new MarketAdapter(goods, getActivity());
				frag_market_list.setAdapter(adapter);
			} else {
				// Page 1 arriving after the adapter exists means a reload, so old items are
				// cleared before the new ones are added.
				if (currentPage == 1) {
					goods.clear();
				}
				if (goodBean.getData() != null) {
					goods.addAll(goodBean.getData());
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1: 
			requestGoods();
			break;
		case 2: 			
			refreshGoods();
			break;
		default:
			break;
		}
	}
	
	private void refreshGoods() {
		// Resetting to 0 makes requestGoods send page 1, which makes setGoods clear the old list.
		currentPage = 0;
		requestGoods();
	}
}
