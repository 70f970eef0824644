/*
 * Shows the event-reporting ranking: a header with the current user's rank, name and event count,
 * and a list of ranked entries below it. `init` wires the back button and issues a single
 * parameterless request with key 1. `ok()` first gates on status 7000 through `GsonUtil`, then
 * fills the header from the response's `other` object and appends the `data` array to the list.
 * Any other status is shown as a toast with the server's message.
 */
package cn.com.callatro.shibei.activity;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.ReportRankAdapter;
import cn.com.callatro.shibei.bean.ReportRankBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.view.MyScrollView;
import cn.com.callatro.shibei.view.NoScrollListView;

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

@InjectLayer(R.layout.act_report_rank)
public class ReportRankActivity extends BaseActivity implements View.OnClickListener {

	@InjectView
	LinearLayout ll_top;
	@InjectView
	ImageView iv_back;
	@InjectView
	TextView tv_my_rank, tv_my_name, tv_my_event_num;
	/**
	 * A non-scrolling list placed inside `scroll_view`, so the page scrolls as one piece.
	 */
	@InjectView
	NoScrollListView lv_report;
	@InjectView
	TextView tv_scroll_state;

	ReportRankAdapter reportRankAdapter;
	@InjectView
	MyScrollView scroll_view;

	/**
	 * Holds the rows shown by `reportRankAdapter`; it is only appended to, in `ok()`.
	 */
	private List<ReportRankBean> data = new ArrayList<>();

	private ReportRankBean reportRankBean = new ReportRankBean();

	private boolean isLoadingData = false;
	private int currentPage = 1;


	@InjectInit
	private void init() {
		fixStatusBar(ll_top);
		initView();
		initClickLisener();
	}

	private void initClickLisener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}

	private void initView() {
		reportRankAdapter = new ReportRankAdapter(ReportRankActivity.this, data);
		lv_report.setAdapter(reportRankAdapter);
		// Keeps the list from taking focus, so filling it does not move the enclosing scroll view
		// to the list.
		lv_report.setFocusable(false);
		getReportRank();
	}

	private void getReportRank() {

		// No parameters are sent, so the request relies entirely on the server to decide which
		// ranking to return.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		InternetConfig config = new InternetConfig();
		// Key 1 matches the only case handled in `ok()`.
		config.setKey(1);

		HttpUitl.post("/rest/EventRePorting/getEventOrderList", params, config, this);
	}


	private void setLoadView(String msg) {
		tv_scroll_state.setText(msg);
		tv_scroll_state.setVisibility(View.VISIBLE);
	}

	private void hideLoadView() {
		tv_scroll_state.setVisibility(View.GONE);
	}

	@InjectHttpOk
	public void ok(ResponseEntity entry) {
		String jsonString = entry.getContentAsString();
		// The status is checked twice: this gate decides between parsing and the toast at the else
		// branch, and the string compare inside repeats the check on the parsed object.
		if (GsonUtil.getResponseStatus(jsonString) == 7000) {
			switch (entry.getKey()) {
				case 1:
					try {
						JSONObject jsonObj = new JSONObject(jsonString);

						String status = JSONTool.getString(jsonObj, "status");
						String msg = JSONTool.getString(jsonObj, "message");
						if ("7000".equals(status)) {
							String otherData = JSONTool.getString(jsonObj, "other");
							// The `other` field is read as text and parsed again into its own
							// object, from which the three header values are taken.
							JSONObject otherObj = new JSONObject(otherData);
							String username = JSONTool.getString(otherObj, "userName");
							String userEventCount = JSONTool.getString(otherObj, "userEventCount");
							String userRanking = JSONTool.getString(otherObj, "userRanking");

							// Wraps the rank in enlarged orange text, so a `userRanking` of "5"
							// renders as 第5名 with the 5 highlighted.
							String myRnakString = "第<font color='#FF8D00'><big>" + userRanking + "</big></font>名";
							int userRank = Integer.parseInt(userRanking);
							// A rank of 0 means the user has none, so plain text replaces the HTML
							// line.
							if (userRank == 0) {
								tv_my_rank.setText("未上榜");
							} else {
								tv_my_rank.setText(Html.fromHtml(myRnakString));
							}

							tv_my_name.setText(username);
							String myEventNumString = "发布事件 <font color='#FF8D00'><big>" + userEventCount + "</big></font>次";
							tv_my_event_num.setText(Html.fromHtml(myEventNumString));

							String tempData = JSONTool.getString(jsonObj, "data");
							// When `data` is missing or empty as text, both the list update and
							// the toast are skipped.
							if (!Tools.isNull(tempData)) {
								JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
								// A non-empty array is appended to the list; an empty one only
								// produces the no-more-data toast.
								if (jsonArray != null && jsonArray.length() != 0) {
									data.addAll(ReportRankBean.getReportRankByJson(jsonArray));
									reportRankAdapter.notifyDataSetChanged();
								} else {
									ToastUtil.showToast("没有更多数据");
								}
							}
						}
					} catch (JSONException e) {
					}
					break;
			}
		} else {
			ToastUtil.showToast(GsonUtil.getString(jsonString,"message"));
		}
	}

	@InjectHttpErr
	public void err(ResponseEntity entry) {
		LogUtils.e(entry.toString());
		isLoadingData = false;
		DialogUtils.getInstance().dismiss();
	}

}
