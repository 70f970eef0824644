/*
 * Shows the user's credit total and a paged list of credit records, and leads into a credits mall
 * web page. Each request goes through HttpUitl.post with an InternetConfig key, and the single ok
 * callback branches on that key: 0 for a page of records, 2 for the phone-and-street check, 1 for
 * the mall URL. Tapping the mall entry chains them: key 2 then, if the reported state is
 * COMPLETED, key 1, which opens CreditActivity and installs a static listener for its page events.
 * The fields page, data and adapter are shared by onResume, the pull-refresh handler and both
 * callbacks, so the list is rebuilt from page 1 each time the screen resumes.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.CreditAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CreditsBean;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.Util;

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

@InjectLayer(value = R.layout.act_my_credits)
public class MyCreditsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The pull and down flags turn on pull-to-refresh for this list; its refresh events arrive in
	 * call(int).
	 */
	@InjectView(down = true, pull = true)
	ListView lv_credits;
	@InjectView
	LinearLayout ll_integral_mall;
	@InjectView
	ImageView iv_icon_explain;
	@InjectView
	ImageView iv_back;
	@InjectView
	TextView tv_credits;
	/**
	 * Page number sent as currentPage: starts at 1, advanced by call(1), reset by call(2) and
	 * onResume, and stepped back by err when a page request fails.
	 */
	private int page = 1;
	/**
	 * Rows shown by the adapter; pages are appended here, so every reset clears it and calls
	 * notifyDataSetChanged together.
	 */
	List<CreditsBean> data = new ArrayList<CreditsBean>();
	CreditAdapter adapter;
	/**
	 * Mall URL taken from the "other" field of the key 1 response and passed to CreditActivity.
	 */
	String redirectUrl;

	@InjectInit
	private void init() {
		Util.setStatusColor(this, R.color.main_text);
		adapter = new CreditAdapter(this, data);
		lv_credits.setAdapter(adapter);
		lv_credits
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {

					}
				});
		initClick();
		// The loading dialog is closed again in ok or err.
		DialogUtils.getInstance().show(this, "加载中...");
	}

	/**
	 * 初始化点击事件
	 */
	public void initClick() {
		ll_integral_mall.setOnClickListener(this);
		iv_icon_explain.setOnClickListener(this);
		iv_back.setOnClickListener(this);

	}

	@InjectPullRefresh
	private void call(int key) {
		// Key 1 fetches the next page and appends it; key 2 starts over from page 1, emptying the
		// list first so the new first page does not follow stale rows. Other keys do nothing.
		// Example: with pages 1 to 3 loaded, key 1 requests page 4, while key 2 requests page 1
		// into an empty list.
		switch (key) {
			case 1:
				page++;
				getExchangeRecord();
				break;
			case 2:
				page = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getExchangeRecord();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calling this again is harmless because each setOnClickListener replaces the listener set
		// before.
		initClick();
		// Each resume reloads from page 1, so returning from the mall or the rules screen shows a
		// fresh list and total.
		page = 1;
		data.clear();
		adapter.notifyDataSetChanged();
		getExchangeRecord();
		DialogUtils.getInstance().show(this, "加载中...");
	}

	/** 获得兑换记录 */
	private void getExchangeRecord() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", page + "");
		// Ten records per page; currentPage comes from the shared page counter.
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		// Key 0 routes the reply to the record branch of ok and lets err undo a page advance.
		config.setKey(0);
		HttpUitl.post("/rest/user/creditEntry", params, config, this);
	}

	/** 获得登录url */
	private void getNotLoginUrl() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The server's reply to this request carries, in "other", the URL that ok hands to
		// CreditActivity.
		params.put("redirect", "http://www.duiba.com.cn/chome/index");
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/duiba/autologin", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Every reply, whatever its key, closes the loading dialog and ends both header and footer
		// refresh animations before parsing.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;
		JSONArray jsonArray;
		String status, msg;
		switch (entry.getKey()) {
			case 0:
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					// Only status "7000" leads to parsing; any other status goes to
					// HttpUitl.handleResult with the server message.
					if ("7000".equals(status)) {
						String tempData = JSONTool.getString(jsonObj, "data");
						// The credit total arrives in "other" and replaces the label only when
						// non-empty, so an empty value keeps the total already shown.
						String creditTotal = JSONTool.getString(jsonObj, "other");
						if (!TextUtils.isEmpty(creditTotal)) {
							tv_credits.setText(creditTotal);
						}
						// A missing "data" field or an empty array both show the no-more-data
						// toast; a non-empty array is appended to the current list.
						if (!Tools.isNull(tempData)) {
							jsonArray = JSONTool.getJsonArray(jsonObj, "data");
							if (jsonArray == null || jsonArray.length() == 0) {
								ToastUtil.showToast("没有更多数据");
							}
							data.addAll(CreditsBean.getAllCreditsBeanByJson(jsonArray));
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
			case 1:
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						redirectUrl = JSONTool.getString(jsonObj, "other");
						// The mall screen receives its navigation bar color, title text color and
						// the URL from this reply.
						Intent intent = new Intent();
						intent.setClass(this, CreditActivity.class);
						intent.putExtra("navColor", "#008AFF");//导航条颜色
						intent.putExtra("titleColor", "#ffffff");//标题栏文字颜色
						intent.putExtra("url", redirectUrl);//积分商城的url
						startActivity(intent);
						// The listener goes into a static field on CreditActivity and replaces any
						// earlier one each time the mall opens; its dialogs use the mall WebView's
						// context, while LoginActivity is started from this activity.
						CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
							@Override
							public void onShareClick(WebView mWebView, final String shareUrl, final String shareThumbnail, final String shareTitle, final String shareSubtitle) {
								// Only displays the share fields in a list dialog; no share action
								// is attached to the items.
								new AlertDialog.Builder(mWebView.getContext())
										.setTitle("分享信息")
										.setItems(new String[]{"标题：" + shareTitle, "副标题：" + shareSubtitle, "缩略图地址：" + shareThumbnail, "链接：" + shareUrl}, null)
										.setNegativeButton("确定", null)
										.show();
							}

							@Override
							public void onLoginClick(WebView mWebView, final String currentUrl) {
								new AlertDialog.Builder(mWebView.getContext())
										.setTitle("跳转登录")
										.setMessage("跳转到登录页面？")
										.setPositiveButton("是", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The extras carry a marker value and the page URL
												// the user was on, so the login screen can tell it
												// was reached from the mall.
												Intent intent = new Intent(MyCreditsActivity.this, LoginActivity.class);
												intent.putExtra("goToLoginFromCredit", "goToLoginFromCredit");
												intent.putExtra("currentUrl", currentUrl);
												startActivity(intent);
											}
										})
										.setNegativeButton("否", null)
										.show();
							}

							@Override
							public void onCopyCode(WebView mWebView, String code) {
								new AlertDialog.Builder(mWebView.getContext())
										.setTitle("复制券码")
										.setMessage("已复制，券码为：" + code)
										.setPositiveButton("是", null)
										.setNegativeButton("否", null)
										.show();
							}

							@Override
							public void onLocalRefresh(WebView mWebView, String credits) {
								// Only shows a toast with the reported credits; neither the list
								// nor tv_credits is refreshed here.
								Toast.makeText(MyCreditsActivity.this.getApplicationContext(), "触发本地刷新积分：" + credits, Toast.LENGTH_SHORT).show();
							}
						};
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {

				}
				break;
			case 2:
				DialogUtils.getInstance().dismiss();
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					String data = JSONTool.getString(jsonObj, "data");
					// The "data" field is itself parsed as a JSON object, and its own "status"
					// decides the next step.
					JSONObject jobj = new JSONObject(data);
					String state = jobj.getString("status");
					// COMPLETED goes on to request the mall URL under key 1; any other state opens
					// ThridLoginPersectActivity with that state as the "status" extra.
					if ("COMPLETED".equals(state)) {
						getNotLoginUrl();
					} else {
						Intent persectIntent = new Intent(this, ThridLoginPersectActivity.class);
						persectIntent.putExtra("status", state);
						startActivity(persectIntent);
					}
				} catch (JSONException e) {

				}
				break;
			default:
				DialogUtils.getInstance().dismiss();
				break;

		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Only a failed record request with page above 1 steps the counter back, so the next
		// call(1) asks for the same page again and page never drops below 1. Example: page 3
		// fails, page becomes 2, and the next load-more pull requests 3 again.
		if (entry.getKey() == 0 && page > 1) {
			page--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	private void checkPhoneAndStreet() {
		// Shows the loading dialog that ok or err closes.
		DialogUtils.getInstance().show(this, "加载中...");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("token", App.app.getUser_2().getToken());
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		// Unlike the other requests, this path is prefixed with Constants.Url.BASE_URL and sends
		// the stored user id and token; key 2 routes the reply.
		HttpUitl.post(Constants.Url.BASE_URL + "/rest/user/checkPhoneAndStreet", params, config, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_icon_explain:
				startActivity(new Intent(this, IntegralRuleActivity.class));
				break;
			// The mall opens only after this check replies, through ok case 2 and then case 1.
			case R.id.ll_integral_mall://check接口
				checkPhoneAndStreet();
				break;
		}

	}
}
