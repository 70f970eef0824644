/*
 * Shows one decoration tip and lets the user share it or add it to or remove it from their
 * collection. init reads the tip id from the "decorationId" extra, sets up the WebView, posts the
 * detail request and shows the loading dialog. Every reply comes back through ok, which routes it
 * by the key set on its InternetConfig: 0 is the detail, 1 is adding to the collection and 2 is
 * removing from it. The detail reply fills title, imgUrl and isCollect. onClick later reads these
 * fields to build the share or to decide which collection request to send.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.wxapi.ShareUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装修详情
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_trend_detail)
public class DecorationDetailActivity extends BaseActivity {

	@InjectView
	TextView tv_title;
	@InjectView
	TextView tv_date;
	@InjectView
	TextView tv_collect;
	@InjectView
	WebView wv_trend_desc;

	/**
	 * Sent as the id in all three requests and in the share link, so it must be set before
	 * getDecorationDetail runs.
	 */
	private String decorationId;
	/**
	 * title and imgUrl stay null until a key-0 reply with status "7000" arrives, so sharing before
	 * that passes null to ShareUtils.
	 */
	private String title;
	private String imgUrl;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Starts false and changes only when a reply returns status "7000"; onClick reads it to choose
	 * between the add and remove requests.
	 */
	boolean isCollect = false;

	@InjectInit
	private void init() {
		showTopTitle("装修贴士");
		decorationId = getIntent().getStringExtra("decorationId");

		// With LOAD_NO_CACHE below, the view keeps no earlier cached content, and the page is
		// built fresh from each detail reply.
		wv_trend_desc.clearCache(true);

		WebSettings settings = wv_trend_desc.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(false);
		// SINGLE_COLUMN fits the injected article HTML to the screen width.
		wv_trend_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLoadWithOverviewMode(true);

		// The request is posted before the dialog is shown; ok or err dismisses the dialog when
		// the reply arrives.
		getDecorationDetail();
		DialogUtils.getInstance().show(this);
	}

	/**
	 * Click
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share:
			// With decorationId 42 this gives BASE_URL + "/share.jsp?shareType=010&id=42".
			String url = Constants.Url.BASE_URL + "/share.jsp?shareType=010&id=" + decorationId;
			ShareUtils.getInstance().showShare(this, "爱生活", title, imgUrl, url);
			break;
		case R.id.ll_collect:
			// The label and request follow the last server-confirmed state, not the tap itself.
			if (isCollect) {
				deleteCollect();
			} else {
				insertCollect();
			}
			// The dialog is shown for either request and dismissed by ok or err.
			DialogUtils.getInstance().show(this);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to ShareUtils so the share flow can complete.
		ShareUtils.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获得装修详情
	 */
	private void getDecorationDetail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", decorationId);
		InternetConfig config = new InternetConfig();
		// Key 0 routes the reply to the detail branch in ok.
		config.setKey(0);
		HttpUitl.post("/rest/renovation/detail", params, config, this);
	}

	/**
	 * 收藏
	 */
	private void insertCollect() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", decorationId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "011");
		params.put("type", "0");
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		// Key 1 routes the reply to the add-success branch in ok.
		config.setKey(1);
		HttpUitl.post("/rest/Collection/addCollection", params, config, this);
	}

	/**
	 * 取消收藏
	 */
	private void deleteCollect() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Removal sends the tip id under "id", whereas adding sends it under "referenceId".
		params.put("id", decorationId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "0");
		InternetConfig config = new InternetConfig();
		// Key 2 routes the reply to the remove-success branch in ok.
		config.setKey(2);
		HttpUitl.post("/rest/Collection/delCollection", params, config, this);
	}

	/**
	 * Http Ok
	 * 
	 * @param entry
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		// The key set on the request's InternetConfig chooses the branch.
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Status "7000" means success; any other status is passed to handleResult together
				// with the server message.
				if ("7000".equals(status)) {
					JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
					title = JSONTool.getString(data, "title");
					String date = JSONTool.getString(data, "createTime");
					String detail = JSONTool.getString(data, "detail");
					imgUrl = JSONTool.getString(data, "image");
					String collectState = JSONTool.getString(data, "isCollection");
					
					tv_title.setText(title);
					tv_date.setText(date);
					// Only the exact string "0" counts as not collected; any other value sets the
					// collected state and the "取消收藏" label.
					if ("0".equals(collectState)) {
						isCollect = false;
						tv_collect.setText("收藏");
					} else {
						isCollect = true;
						tv_collect.setText("取消收藏");
					}

					// Wraps the server's detail fragment in a full page. The viewport tag and CSS
					// keep images within the screen width (max-width:100%, height auto) and add
					// 10px padding.
					String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">" + "body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0; font-size:14px; color:#000; background: #fff; overflow-x:hidden; }"
							+ "img {padding:0; margin:0; vertical-align:top; border: none}li,ul {list-style: none outside none; padding: 0; margin: 0}input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}"
							+ ".wrapper { width:100%; padding-right:10px;padding-top:10px;padding-left:10px; box-sizing:border-box;}p { color:#666; line-height:1.6em;}.wrapper img { display:block; max-width:100%; height:auto !important; margin-bottom:10px;} p { margin-bottom:10px;}</style></head><body>" + "<div class=\"wrapper\">" + detail
							+ "</div></body></html>";
					// A null base URL loads the page from the string rather than from a network
					// address.
					wv_trend_desc.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				} else {
					HttpUitl.handleResult(this, status, msg);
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
					ToastUtil.showToast("收藏成功");
					isCollect = true;
					tv_collect.setText("取消收藏");
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast("取消收藏成功");
					isCollect = false;
					tv_collect.setText("收藏");
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		}
	}

	/**
	 * Http Err
	 * 
	 * @param entry
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// On failure only the dialog is dismissed, so isCollect and the label keep their last
		// values.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
