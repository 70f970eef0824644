/*
 * Shows a paged list of articles fetched from GetListByCode with code SB_SQ, ten rows per page.
 * init sets up the adapter and listeners, then requests the first page and shows a loading dialog.
 * Paging state is just page: the scroll listener advances it and requests the next page, a header
 * pull resets it to 1, and err steps it back after a failed list request. Replies come back
 * through ok and err, keyed by the InternetConfig key: 0 for list pages, 1 for a detail lookup.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.VideoAdapter;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_video_list)
public class VideoListActivity extends BaseActivity {

    /**
     * The adapter shows this same list, so every change to data is followed by
     * notifyDataSetChanged.
     */
    private VideoAdapter adapter;
    private List<InfoBean> data;
    /**
     * 1-based page number sent as currentPage; a page-1 reply replaces the list and later pages
     * are appended.
     */
    private int page = 1;

    String infoName;

    @InjectView(down = true)
    ListView lv_info;
    @InjectView
    private TextView tv_scroll_state;
    @InjectView
    private TextView tv_empty;

    SensorManager sensorManager;
    Jzvd.JZAutoFullscreenListener sensorEventListener;

    /**
     * ok declares local arrays with this same name, so replies never write to this field.
     */
    JSONArray jsonArray = new JSONArray();

    /**
     * Index of the last visible row; for example, first visible row 2 with 6 rows on screen gives
     * 7.
     */
    int lastItem;

    @InjectInit
    private void init() {
        showTopTitle("自媒体");

        data = new ArrayList<>();
        adapter = new VideoAdapter(VideoListActivity.this, data);
        lv_info.setAdapter(adapter);
        // A row with no article link opens the native detail screen by id; a row with a link sends
        // a key-1 detail request and opens the link in WebviewActivity without waiting for the
        // reply.
        lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Tools.isNull(data.get(position).getArticalLink())) {
                    Intent intent = new Intent(VideoListActivity.this, InfoDetailActivity.class);
                    intent.putExtra("artcileId", data.get(position).getId());
                    intent.putExtra("module_code", "article");
                    intent.putExtra("module_name", data.get(position).getType());
                    intent.putExtra("module_id", data.get(position).getSubTypeId());
                    intent.putExtra("artical_title", data.get(position).getTitle());
                    startActivity(intent);
                } else {
                    getInfoDetail(data.get(position).getId());
                    Intent intent = new Intent(VideoListActivity.this, WebviewActivity.class);
                    intent.putExtra("webUrl", data.get(position).getArticalLink());
                    intent.putExtra("webTitle", "详情");
                    intent.putExtra("LinkTitle", data.get(position).getTitle());
                    intent.putExtra("LinkString", data.get(position).getArticalLink());
                    intent.putExtra("module_code", "article");
                    intent.putExtra("module_name", data.get(position).getType());
                    intent.putExtra("module_id", data.get(position).getSubTypeId());
                    intent.putExtra("artical_title", data.get(position).getTitle());
                    startActivity(intent);
                }
            }
        });
        lv_info.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A stop with the last row on screen advances page and requests it; nothing here
                // checks for a pending load, so each such stop sends one more request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        tv_scroll_state.setVisibility(View.VISIBLE);
                        tv_scroll_state.setText("正在加载更多数据！");
                        page = page + 1;
                        getAllInfo();
                    } else
                        tv_scroll_state.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                JzvdStd.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
                lastItem = (firstVisibleItem + visibleItemCount) - 1;
            }
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
        // The first page is requested before the dialog is shown; ok and err both dismiss it.
        getAllInfo();
        DialogUtils.getInstance().show(VideoListActivity.this);
    }

    /**
     * Only a header pull (key 2) is handled. It restarts at page 1 without clearing data, so old
     * rows stay on screen until a non-empty page-1 reply replaces them.
     */
    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            case 2:
                page = 1;
                getAllInfo();
                break;
        }
    }

    private void getInfoDetail(String infoId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("articleId", infoId);

        InternetConfig config = new InternetConfig();
        config.setKey(1);

        HttpUitl.post("/rest/SpecialArticle/GetDetail", params, config,
                VideoListActivity.this);
    }

    /**
     * Asks for page number page with ten rows; for example, page 4 sends currentPage "4". Key 0
     * routes the reply to case 0 of ok.
     */
    private void getAllInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("searcKey", "");
        params.put("code", "SB_SQ");


        params.put("currentPage", "" + page);
        params.put("pageSize", "10");

        InternetConfig config = new InternetConfig();
        config.setKey(0);

        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
                VideoListActivity.this);
    }


    /**
     * For every reply, the dialog is dismissed and both refresh indicators are ended before the
     * request key is checked.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj = null;
        switch (entry.getKey()) {
            case 0:
                // A status other than 7000 goes to HttpUitl.handleResult, and a malformed body is
                // ignored; both leave data and page as they are.
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        if (!Tools.isNull(tempData)) {
                            tv_scroll_state.setVisibility(View.GONE);
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                tv_scroll_state.setVisibility(View.VISIBLE);
                                tv_scroll_state.setText("我是有底线的！");
                            } else {
                                // page 1 replaces the list and later pages append; for example, a
                                // refresh drops the 20 rows on screen and shows the 10 new ones.
                                if (page == 1) {
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    LogUtils.i("setArticlesFrom Net");
                                }
                                data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty data string is shown as the empty view plus the bottom
                            // text, while an empty array only adds the bottom text under existing
                            // rows.
                            lv_info.setEmptyView(tv_empty);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_scroll_state.setVisibility(View.VISIBLE);
                            tv_scroll_state.setText("我是有底线的！");
                        }
                    } else
                        HttpUitl.handleResult(VideoListActivity.this, status, msg);
                } catch (JSONException e) {
                }
                break;
            // Detail replies are only parsed; nothing is read from them, and a parse failure is
            // ignored.
            case 1:
                try {
                    jsonObj = new JSONObject(jsonString);
                } catch (Exception e) {
                }

                break;
            // Key 2 replaces every row with the reply's array; an empty array shows a toast and
            // still clears data first, and an empty data string shows the toast and leaves data as
            // it was.
            case 2:
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        if (!Tools.isNull(tempData)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            }
                            data.clear();
                            data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast("没有更多数据");
                        }
                    } else
                        HttpUitl.handleResult(VideoListActivity.this, status, msg);
                } catch (JSONException e) {
                }
                break;
        }


    }

    /**
     * On failure the dialog and indicators are reset, and a failed load-more steps page back, so a
     * later scroll asks for the same page again. data keeps its rows.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // page never drops below 1; for example, a failed request for page 3 sets page back to 2,
        // while a failed page-1 request leaves it at 1.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }


}
