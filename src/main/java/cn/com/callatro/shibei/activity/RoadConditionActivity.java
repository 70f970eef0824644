/*
 * Shows road-condition web pages in an embedded WebView, with one tab for city roads and one for
 * highways. Initialization sets up the title bar and the tab listeners, then reads service-link
 * records from ConvenienceServicesLinkService and copies each record's link into a URL field
 * chosen by its service code. It then configures the WebView and loads the city URL, so
 * setServiceUrl must run before initWebView, which reads serviceUrl_cslk at once. Tab clicks swap
 * the tab backgrounds and load the matching URL behind a loading dialog, which is dismissed when
 * the page finishes or fails. The back key walks the WebView history before leaving the activity.
 */
package cn.com.callatro.shibei.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.ServiceLinksBean;
import cn.com.callatro.shibei.service.ConvenienceServicesLinkService;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

import java.util.ArrayList;

/**
 * Description : 路况主页
 */

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_road_condition)
public class RoadConditionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 便民服务的信息集合  从数据库中取
     */
    ArrayList<ServiceLinksBean> listServiceLinksBean = new ArrayList<ServiceLinksBean>();
    /**
     * Created in init, where its getInfos result replaces listServiceLinksBean before any URL is
     * derived.
     */
    ConvenienceServicesLinkService csls = null;

    /**
     * TAB的颜色
     */
    int tabColor = Color.rgb(252, 120, 35);
    /**
     * Each of these fields starts empty and is overwritten by setServiceUrl when a record with the
     * matching service code exists.
     */
    private String serviceUrl_gongjiao = "";//公交查询
    private String serviceUrl_guahao = "";//挂号信息
    private String serviceUrl_hmbst = "";
    private String serviceUrl_cxxx = "";
    private String serviceUrl_gjj = "";//公积金
    private String serviceUrl_wz = "";//违章
    private String serviceUrl_sbcx = "";//社保查询
    private String serviceUrl_bsdt = "";//办事地图
    private String serviceUrl_bszn = "";//办事指南

    /**
     * Default city road-condition page, kept unless a CSLK record supplies another link; this is
     * the first page loaded.
     */
    private String serviceUrl_cslk = "http://8848.qingdaonews.com/lknew/?source=wx&wx_city=%E9%9D%92%E5%B2%9B";
    /**
     * Default highway page, kept unless a GSLK record supplies another link; it is loaded when the
     * highway tab is tapped.
     */
    private String serviceUrl_gslk = "http://8848.qingdaonews.com/lukuang/gaosu.php?type=qd&source=wx&cityid=370200";

    @InjectInit
    private void init() {
        showTopTitle("路况");
        hideTopLeftBack(R.id.iv_left_btn);
        showTopLeftBackWebview();
        showLeftText("返回");
        showLeftText2("关闭");

        tv_city_road_condition.setOnClickListener(this);
        tv_highway_condition.setOnClickListener(this);

        csls = new ConvenienceServicesLinkService(this);
        // getInfos may return null, in which case setServiceUrl leaves every URL at its initial
        // value.
        listServiceLinksBean = csls.getInfos();
        setServiceUrl();
        initWebView();
    }

    /**
     * 给便民服务地址赋值
     */
    private void setServiceUrl() {
        if (listServiceLinksBean != null) {
            for (int i = 0; i < listServiceLinksBean.size(); i++) {
                String serviceCode = listServiceLinksBean.get(i).getServiceCode();
                String serviceLinks = listServiceLinksBean.get(i).getLinks();
                // Each record's code picks one field. Unknown codes are skipped, and a later
                // record with a repeated code overwrites an earlier one. A null code makes this
                // String switch throw NullPointerException.
                switch (serviceCode) {
                    case "BSZN":
                        serviceUrl_bszn = serviceLinks;
                        break;
                    case "BSDT":
                        serviceUrl_bsdt = serviceLinks;
                        break;
                    case "GJCX":
                        serviceUrl_gongjiao = serviceLinks;
                        break;
                    // For example, a record with code CSLK replaces the default city page, so both
                    // the first load and the city tab use that record's link instead.
                    case "CSLK":
                        serviceUrl_cslk = serviceLinks;
                        break;
                    case "GSLK":
                        serviceUrl_gslk = serviceLinks;
                        break;
                    case "GHCX":
                        serviceUrl_guahao = serviceLinks;
                        break;
                    case "CXCX":
                        serviceUrl_cxxx = serviceLinks;
                        break;
                    case "SBCX":
                        serviceUrl_sbcx = serviceLinks;
                        break;
                    case "GJJ":
                        serviceUrl_gjj = serviceLinks;
                        break;
                    case "WZCX":
                        serviceUrl_wz = serviceLinks;
                        break;
                }

            }
        }
    }

    @InjectView
    WebView wv_service;



    @InjectView
    TextView tv_city_road_condition;
    @InjectView
    TextView tv_highway_condition;


    /**
     * Description:初始化WebView
     */
    private void initWebView() {


        // Shown before the first load; onPageFinished and onReceivedError below are the two places
        // that dismiss it.
        DialogUtils.getInstance().show(this, "加载中...", true);
        wv_service.getSettings().setJavaScriptEnabled(true);
        wv_service.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_service.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Wide viewport together with setLoadWithOverviewMode below lets a page laid out for a
        // wide screen be scaled to fit the view width.
        wv_service.getSettings().setUseWideViewPort(true); // 关键点
        wv_service.getSettings().setSupportZoom(true);
        wv_service.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        wv_service.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Cached copies are used only while the page's own cache headers allow; otherwise the
        // network is used.
        wv_service.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_service.getSettings().setLoadWithOverviewMode(true);
        wv_service.setScrollbarFadingEnabled(true); // 是否能够隐藏滚动条

        // App cache, DOM storage and database storage let the loaded pages keep their own
        // client-side data between loads.
        wv_service.getSettings().setAppCacheEnabled(true);
        wv_service.getSettings().setDomStorageEnabled(true);
        wv_service.getSettings().setDatabaseEnabled(true);

        wv_service.setVerticalScrollBarEnabled(false);
        wv_service.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        wv_service.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself, so navigation stays inside
                // this view and builds the history that onKeyDown and rightClick step back
                // through.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Network images are held back while a page loads and released in onPageFinished,
                // so text can appear before the images arrive.
                wv_service.getSettings().setBlockNetworkImage(true);
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DialogUtils.getInstance().dismiss();
                wv_service.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                DialogUtils.getInstance().dismiss();
                // Besides dismissing the dialog, the failure is only logged, with code,
                // description and URL joined by "--".
                LogUtils.e("onReceivedError", errorCode + "--" + description + "--"
                        + failingUrl);
            }

        });
        // The first page shown is the city road view, using whichever link setServiceUrl left in
        // serviceUrl_cslk.
        wv_service.loadUrl(serviceUrl_cslk);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The tapped tab gets the tab_selected background and the other gets tab_unselected.
            // Then the dialog is shown, and the page is loaded only if its URL passes the
            // Tools.isNull check.
            case R.id.tv_city_road_condition:
                //市内路况
                tv_city_road_condition.setBackgroundResource(R.drawable.tab_selected);
                tv_highway_condition.setBackgroundResource(R.drawable.tab_unselected);
                DialogUtils.getInstance().show(this);
                if (!Tools.isNull(serviceUrl_cslk)) {
                    wv_service.loadUrl(serviceUrl_cslk);
                }

                break;
            case R.id.tv_highway_condition:
                //高速路况
                tv_highway_condition.setBackgroundResource(R.drawable.tab_selected);
                tv_city_road_condition.setBackgroundResource(R.drawable.tab_unselected);
                DialogUtils.getInstance().show(this);
                if (!Tools.isNull(serviceUrl_gslk)) {
                    wv_service.loadUrl(serviceUrl_gslk);
                }
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back with WebView history goes one page back and consumes the key. Back with no history
        // finishes the activity and still passes the key to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && wv_service.canGoBack()) {
            wv_service.goBack();
            flag = true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && !wv_service.canGoBack()) {
            finish();
            flag = super.onKeyDown(keyCode, event);
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    /**
     * Both listed title-bar buttons step the WebView one page back in its history, as the back key
     * does while history exists.
     */
    @InjectMethod(@InjectListener(ids = {R.id.iv_left_btn_3, R.id.iv_left_btn_1}, listeners = OnClick.class))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_btn_3:
                wv_service.goBack();
                break;
            case R.id.iv_left_btn_1:
                wv_service.goBack();
                break;


        }
    }
}
