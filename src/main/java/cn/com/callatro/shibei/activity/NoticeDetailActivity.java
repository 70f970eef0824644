/*
 * Shows one notice with its title, date, read count and HTML body, and lets the user add it to or
 * remove it from their collection. init reads noticeId from the intent, sets up the WebView and
 * requests the detail with key 0. Collection requests go out with key 3 to add and key 4 to
 * remove, and ok uses the key to tell which reply it is handling; each success flips isCollect and
 * the button label. isCollect decides which request onClick sends, and it starts from the value in
 * the detail reply. err only dismisses the dialog and logs.
 */
package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_notice_detail)
public class NoticeDetailActivity extends BaseActivity {
    @InjectView
    TextView tv_title;
    @InjectView
    TextView tv_date;
    @InjectView
    WebView wv_noticeTxt;
    @InjectView
    TextView tv_readCount;
    @InjectView
    TextView tv_right;
    @InjectView
    ImageView iv_right;

    /**
     * Id of the shown notice from the intent extra; sent as id in the detail and removal requests
     * and as referenceId when adding.
     */
    private String noticeId;
    /**
     * Starts false, is set from the detail reply, then flipped on each successful add or remove.
     */
    boolean isCollect = false;

    @InjectInit
    private void init() {
        showTopTitle("通知公告");
        noticeId = getIntent().getStringExtra("noticeId");
        // Together with LOAD_NO_CACHE below, keeps the WebView from serving cached resources.
        wv_noticeTxt.clearCache(true);
        wv_noticeTxt.getSettings().setJavaScriptEnabled(true);
        wv_noticeTxt.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_noticeTxt.getSettings().setUseWideViewPort(true);//支持wap自适应手机页面
        wv_noticeTxt.getSettings().setSupportZoom(false);//不支持缩放
        // This call comes after the true setting above, so the wide viewport ends up off.
        wv_noticeTxt.getSettings().setUseWideViewPort(false);
        wv_noticeTxt.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_noticeTxt.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_noticeTxt.getSettings().setLoadWithOverviewMode(true);
        getNoticeDetail();
        // The dialog is dismissed by ok or err.
        DialogUtils.getInstance().show(this);
    }

    /**
     * Picks the request from isCollect: true sends the removal (key 4), false the add (key 3).
     * Tapping again before the reply arrives sends the same request again, since isCollect only
     * changes in ok.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_right:
                if (isCollect)
                    deleteFollow();
                else
                    insertFollow();
                DialogUtils.getInstance().show(NoticeDetailActivity.this);
                break;
        }
    }

    private void getNoticeDetail() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        linkedHashMap.put("id", noticeId);

        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setKey(0);
        HttpUitl.post("/rest/Noticeinfo/GetComment", linkedHashMap, internetConfig, this);
    }

    private void insertFollow(){
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        linkedHashMap.put("referenceId", noticeId);
        linkedHashMap.put("userId", App.app.getUser_2().getUserId());
        // Fixed codes sent with every add from this screen; the removal sends the same type but no
        // collectionType.
        linkedHashMap.put("collectionType", "021");
        linkedHashMap.put("type", "0");

        // Passes the params through HttpUitl.setHttpLocation before posting; only the add request
        // does this.
        HttpUitl.setHttpLocation(linkedHashMap);
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setKey(3);
        HttpUitl.post("/rest/Collection/addCollection", linkedHashMap, internetConfig, this);
    }

    private void deleteFollow(){
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        // The removal keys on the notice id under id, where the add used referenceId.
        linkedHashMap.put("id", noticeId);
        linkedHashMap.put("userId", App.app.getUser_2().getUserId());
        linkedHashMap.put("type", "0");

        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setKey(4);
        HttpUitl.post("/rest/Collection/delCollection", linkedHashMap, internetConfig, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String json = entry.getContentAsString();
        // The key set on each request picks the branch: 0 for the detail, 3 for the add, 4 for the
        // removal.
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = JSONTool.getString(jsonObject, "status");
                    String msg = JSONTool.getString(jsonObject, "message");
                    // Only status 7000 fills the screen; other statuses go to
                    // HttpUitl.handleResult with the message.
                    if ("7000".equals(status)) {
                        JSONObject jsonObject_data = JSONTool.getJsonObject(jsonObject, "data");
                        String title = JSONTool.getString(jsonObject_data, "title");
                        String content = JSONTool.getString(jsonObject_data, "comment");
                        String collectState = JSONTool.getString(jsonObject_data, "isCollection");
                        String dateStr = JSONTool.getString(jsonObject_data, "time");
                        String readCount = JSONTool.getString(jsonObject_data, "readCount");
                        tv_title.setText(title);
                        tv_date.setText(dateStr);
                        tv_readCount.setText(readCount);
                        // Null, blank or "0" means not collected; any other value, e.g. "1",
                        // counts as collected and shows the cancel label.
                        if (collectState == null || collectState.trim().isEmpty() || "0".equals(collectState)){
                            isCollect = false;
                            tv_right.setText("收藏");
                        }else{
                            isCollect = true;
                            tv_right.setText("取消收藏");
                        }
                        // Wraps the comment HTML in a full page with a device-width viewport, 10px
                        // padding on the top and sides, 14px text, and images capped at the
                        // container width with auto height.
                        String newContent = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">" +
                                "body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0; font-size:14px; color:#000; background: #fff; overflow-x:hidden; }" +
                                "img {padding:0; margin:0; vertical-align:top; border: none}li,ul {list-style: none outside none; padding: 0; margin: 0}" +
                                "input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; " +
                                "font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}" +
                                ".wrapper { width:100%; padding-right:10px;padding-top:10px;padding-left:10px; box-sizing:border-box;}" +
                                "p { color:#666; line-height:1.6em;}" +
                                ".wrapper img { display:block; max-width:100%; height:auto !important; margin-bottom:10px;} " +
                                "p { margin-bottom:10px;}</style></head><body><div class=\"wrapper\">" + content + "</div></body></html>";
                        // With a null base URL the page loads as about:blank, so relative resource
                        // paths in the content do not resolve against a site.
                        wv_noticeTxt.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);
                    } else
                        HttpUitl.handleResult(NoticeDetailActivity.this, status, msg);
                } catch (JSONException e) {
                }
                break;
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = JSONTool.getString(jsonObject, "status");
                    String msg = JSONTool.getString(jsonObject, "message");
                    if ("7000".equals(status)){
                        // Success flips the flag so the next tap sends the removal.
                        isCollect = true;
                        ToastUtil.showToast("收藏成功");
                        tv_right.setText("取消收藏");
                    } else
                        HttpUitl.handleResult(NoticeDetailActivity.this, status, msg);
                } catch (JSONException e) {
                }
                break;
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = JSONTool.getString(jsonObject, "status");
                    String msg = JSONTool.getString(jsonObject, "message");
                    if ("7000".equals(status)){
                        isCollect = false;
                        ToastUtil.showToast("取消收藏成功");
                        tv_right.setText("收藏");
                        // Only the removal sets RESULT_OK, so a caller waiting for a result learns
                        // that the notice left the collection.
                        setResult(Activity.RESULT_OK);
                    } else
                        HttpUitl.handleResult(NoticeDetailActivity.this, status, msg);
                } catch (JSONException e) {
                }
                break;
        }

    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Nothing else changes on failure; isCollect and the label stay as they were.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }
}
