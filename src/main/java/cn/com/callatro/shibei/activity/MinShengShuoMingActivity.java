/*
 * Shows one fixed article as styled HTML in a WebView. `init` configures the WebView to skip its
 * cache, requests the article with key 0 and shows the progress dialog. `ok` dismisses the dialog
 * and, on status "7000", wraps the article's "detail" HTML in a page with inline CSS before
 * loading it. `err` dismisses the dialog and logs the response.
 */
package cn.com.callatro.shibei.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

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

@InjectLayer(value = R.layout.act_min_sheng_shuo_ming, parent = R.id.fl_contain)
public class MinShengShuoMingActivity extends BaseActivity {

    @InjectView
    WebView wv_contentTxt;

    /**
     * `infoId` is set once in `init` before `getInfoDetail` reads it.
     */
    private String infoId;

    @InjectInit
    private void init() {
        showTopTitle("说明");

        // The id is a fixed literal, so this screen always requests the same article.
        infoId = "ARTICLE2016021916480105118";

        // Clearing the cache here, together with LOAD_NO_CACHE below, makes every open fetch the
        // content fresh instead of reusing stored pages.
        wv_contentTxt.clearCache(true);
        wv_contentTxt.getSettings().setJavaScriptEnabled(true);
        wv_contentTxt.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_contentTxt.getSettings().setUseWideViewPort(true);
        wv_contentTxt.getSettings().setSupportZoom(false);// 不缩放的设置
        // This later call overrides the `true` set a few lines above, so the wide viewport ends up
        // disabled.
        wv_contentTxt.getSettings().setUseWideViewPort(false);
        wv_contentTxt.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        wv_contentTxt.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_contentTxt.getSettings().setLoadWithOverviewMode(true);
        getInfoDetail();
        DialogUtils.getInstance().show(this);
    }

    private void getInfoDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("articleId", infoId);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        // Key 0 routes the reply to case 0 in `ok`.
        HttpUitl.post("/rest/SpecialArticle/GetDetail", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // The article body is the "detail" string inside the "data" object and is
                        // inserted into the page unchanged.
                        String content = JSONTool.getString(JSONTool.getJsonObject(jsonObj, "data"), "detail");
                        // The viewport meta tag sets the page to the device width. `.wrapper` adds
                        // 10px padding on the top, left and right, and its images get max-width
                        // 100% with automatic height, so wide pictures shrink to fit the screen.
                        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">"
                        + "body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0; font-size:14px; color:#000; background: #fff; overflow-x:hidden; }"
                        + "img {padding:0; margin:0; vertical-align:top; border: none}li,ul {list-style: none outside none; padding: 0; margin: 0}input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}"
                        + ".wrapper { width:100%; padding-right:10px;padding-top:10px;padding-left:10px; box-sizing:border-box;}"
                        + "p { color:#666; line-height:1.6em;}.wrapper img { display:block; max-width:100%; height:auto !important; margin-bottom:10px;} p { margin-bottom:10px;}"
                        + "</style></head><body><div class=\"wrapper\">" + content
                        + "</div></body></html>";
                        // The page is loaded from a string rather than a URL, with UTF-8 declared
                        // to match the charset meta tag.
                        wv_contentTxt.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    } else {
                        // A status other than "7000" leaves the WebView empty and lets
                        // `HttpUitl.handleResult` deal with the status and message.
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }

                break;

        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // On a network failure the WebView stays blank; the error is only logged.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }
}
