/*
 * Loads one news article by the id passed in the intent and lets the user collect or uncollect it.
 * init configures the WebView and posts the detail request. ok, routed by request key, fills in
 * the title, date and read count, sets isCollect from the response and renders the body as HTML.
 * onClick then chooses between the add and delete requests based on isCollect, and their responses
 * flip isCollect and the label. Uncollecting also sets RESULT_OK, so a caller that started this
 * screen for a result sees the change.
 */
package cn.com.callatro.shibei.activity;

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

//新闻详情
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_news_detail)
public class NewsDetailActivity extends BaseActivity {
    @InjectView
    WebView wv_newsTxt;//新闻文章

    @InjectView
    TextView tv_title, tv_date, tv_right;//标题，日期，收藏
    @InjectView
    ImageView iv_right;//收藏图标

    @InjectView
    TextView tv_readCount;//阅读数量

    /**
     * Read once in init and sent as the id for the detail, add and delete requests.
     */
    private String newsId;//新闻ID
    /**
     * Decides which request onClick sends; it is set from the detail response and changed only
     * after an add or delete answers with status "7000".
     */
    boolean isCollect = false;//是否收藏

    @InjectInit
    private void init() {
        showTopTitle("新闻速递");
        newsId = this.getIntent().getStringExtra("newsId");//获取传递过来的新闻ID

        // Passing true also clears disk files, and LOAD_NO_CACHE below keeps later loads off the
        // cache, so each visit shows the current text.
        wv_newsTxt.clearCache(true);//清除缓存
        //webivew 设置参数
        wv_newsTxt.getSettings().setJavaScriptEnabled(true);// 支持js
        wv_newsTxt.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_newsTxt.getSettings().setUseWideViewPort(true);
        wv_newsTxt.getSettings().setSupportZoom(false); // 不支持缩放
        // This later call turns the wide viewport off, replacing the true value set two lines
        // above.
        wv_newsTxt.getSettings().setUseWideViewPort(false);

        // SINGLE_COLUMN lays the content out in one column to fit the screen width.
        wv_newsTxt.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_newsTxt.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);
        wv_newsTxt.getSettings().setLoadWithOverviewMode(true);
        getNewsDetail();
        // Closed by ok or err once the detail request answers.
        DialogUtils.getInstance().show(this);
    }

    //点击监听
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_right:
                // The choice follows the state from the last answered request, not the label text.
                if (isCollect) {//判断是否收藏
                    deleteFollow();//取消关注
                } else {
                    insertFollow();//关注
                }
                // One dialog covers both requests and is closed in ok or err.
                DialogUtils.getInstance().show(this);
                break;

            default:
                break;
        }
    }

    //获取新闻详情
    private void getNewsDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The key is "id" here and "referenceId" in insertFollow, though both carry newsId.
        params.put("id", newsId);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/Newsexpress/GetComment", params, config, this);
    }

    //插入关注
    private void insertFollow() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("referenceId", newsId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "020");
        params.put("type", "0");
        HttpUitl.setHttpLocation(params);//获取当前定位
        InternetConfig config = new InternetConfig();
        // Keys 3 and 4 let ok tell an add answer from a delete answer, apart from key 0 for the
        // detail.
        config.setKey(3);
        HttpUitl.post("/rest/Collection/addCollection", params, config, this);// 插入关注
    }

    //删除关注
    private void deleteFollow() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", newsId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "0");
        InternetConfig config = new InternetConfig();
        config.setKey(4);
        HttpUitl.post("/rest/Collection/delCollection", params, config, this);// 删除关注
    }

    //成功回调
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Dismissed first so the dialog closes whatever key or status the answer carries.
        DialogUtils.getInstance().dismiss();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // The detail fields sit in the "data" object, not at the top level of the
                        // response.
                        JSONObject data = JSONTool.getJsonObject(jsonObj,
                                "data");
                        String title = JSONTool.getString(data, "title");
                        String content = JSONTool.getString(data, "comment");
                        String collectState = JSONTool.getString(data,
                                "isCollection");
                        String dateStr = JSONTool.getString(data, "time");
                        String readCount = JSONTool.getString(data, "readCount");
                        tv_title.setText(title);
                        tv_date.setText(dateStr);
                        tv_readCount.setText(readCount);
                        // Null, blank or "0" means not collected; any other value, such as "1",
                        // sets isCollect to true and the label to the uncollect text.
                        if (null == collectState || "".equals(collectState.trim())
                                || "0".equals(collectState)) {
                            isCollect = false;
                            tv_right.setText("收藏");
                        } else {
                            isCollect = true;
                            tv_right.setText("取消收藏");
                        }
                        // The server's comment HTML is wrapped in a full page whose viewport meta
                        // and CSS pad the text by 10px and cap images at the page width, so wide
                        // images do not overflow.
                        String html = "<!DOCTYPE html>" + "<html>" + "<head>"
                                + "<meta charset=\"utf-8\">"
                                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                                + "<style type=\"text/css\">"
                                + "body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0; font-size:14px; color:#000; background: #fff; overflow-x:hidden; }"
                                + "img {padding:0; margin:0; vertical-align:top; border: none}"
                                + "li,ul {list-style: none outside none; padding: 0; margin: 0}"
                                + "input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}"
                                + ".wrapper { width:100%; padding-right:10px;padding-top:10px;padding-left:10px; box-sizing:border-box;}"
                                + "p { color:#666; line-height:1.6em;}"
                                + ".wrapper img { display:block; max-width:100%; height:auto !important; margin-bottom:10px;}"
                                + " p { margin-bottom:10px;}" + "</style>"
                                + "</head>" + "<body>"
                                + "<div class=\"wrapper\">" + content
                                + "</div>" + "</body>" + "</html>";
                        // A null base URL with a text/html, utf-8 type renders the built string
                        // directly.
                        wv_newsTxt.loadDataWithBaseURL(null, html,
                                "text/html", "utf-8", null);
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }

                break;
            case 3:// 关注
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // The state flips only after the server answers "7000", so a rejected add
                        // leaves the label unchanged.
                        isCollect = true;
                        ToastUtil.showToast("收藏成功");
                        tv_right.setText("取消收藏");
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 4:// 取消关注
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        isCollect = false;
                        ToastUtil.showToast("取消收藏成功");
                        tv_right.setText("收藏");
                        // Only uncollecting sets RESULT_OK; collecting leaves the result unset.
                        setResult(RESULT_OK);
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

    //出错
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // A failed request only closes the dialog and logs, so isCollect and the label keep their
        // last values and another tap repeats the same request.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }
}
