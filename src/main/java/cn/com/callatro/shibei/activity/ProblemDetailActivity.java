/*
 * Shows one common question. It reads the question id from the starting intent, posts it to the
 * detail endpoint, and on a reply with status "7000" puts the title in a text view and renders the
 * detail field as HTML in a web view. The request is tagged with key 0 so the injected ok handler
 * can recognise the reply in its switch. Any other status goes to HttpUitl.handleResult. The
 * loading dialog shown in init is dismissed by whichever of the ok or err handlers runs.
 */
package cn.com.callatro.shibei.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_problem_detail)
public class ProblemDetailActivity extends BaseActivity {

	@InjectView
	TextView tv_title;

	@InjectView
	WebView wv_desc;

	@InjectInit
	private void init() {
		// 显示标题栏
		showTopTitle("问题详情");
		// 获取上一个界面传过来的问题id
		String problemId = getIntent().getStringExtra("problemId");
		// The cache is cleared here and LOAD_NO_CACHE is set further down, so each opening renders
		// the detail from the fresh reply rather than from stored web content.
		wv_desc.clearCache(true);
		// 让webview支持js交互
		wv_desc.getSettings().setJavaScriptEnabled(true);
		wv_desc.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_desc.getSettings().setUseWideViewPort(true);// 设置webview宽度适应屏幕
		wv_desc.getSettings().setSupportZoom(false);// 设置是否可缩放
		wv_desc.getSettings().setUseWideViewPort(false);
		wv_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_desc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容
		wv_desc.getSettings().setLoadWithOverviewMode(true);
		// The id is forwarded unchanged: when the intent has no "problemId" extra, getStringExtra
		// gives null, and that null is what goes into the request as questionId.
		getProblemDetail(problemId);
		DialogUtils.getInstance().show(this);
	}

	/**
	 * 根据问题id获取问题详情
	 */
	private void getProblemDetail(String problemId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("questionId", problemId);
		InternetConfig config = new InternetConfig();
		// Key 0 is the tag that the ok handler switches on to pick out this reply.
		config.setKey(0);
		HttpUitl.post("/rest/CommonQuestion/GetDetail", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:// 获取问题详情
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Only the string "7000" counts as success. Any other status, together with the
				// server's message, is handed to HttpUitl.handleResult and the views are left as
				// they were.
				if ("7000".equals(status)) {
					JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
					String title = JSONTool.getString(obj, "title");
					String content = JSONTool.getString(obj, "detail");
					tv_title.setText(title);
					// The detail field is inserted as raw markup inside a wrapper div. The inline
					// style sets a 14px body font and 10px padding on the top and sides, and caps
					// images at full width with auto height so wide pictures shrink to the screen
					// instead of scrolling sideways.
					String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0; font-size:14px; color:#000; background: #fff; overflow-x:hidden; }img {padding:0; margin:0; vertical-align:top; border: none}li,ul {list-style: none outside none; padding: 0; margin: 0}input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}.wrapper { width:100%; padding-right:10px;padding-top:10px;padding-left:10px; box-sizing:border-box;}p { color:#666; line-height:1.6em;}.wrapper img { display:block; max-width:100%; height:auto !important; margin-bottom:10px;} p { margin-bottom:10px;}</style></head><body><div class=\"wrapper\">"
							+ content + "</div></body></html>";
					wv_desc.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
				} else {
					HttpUitl.handleResult(this, status, msg);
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
	}
}
