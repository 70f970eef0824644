/*
 * Shows the current user's participation list as a paged ListView of articles, ten rows per
 * request from GetJionListByUser. init sets up the adapter, click and scroll listeners but sends
 * no request itself; loads start from the pull-refresh callback call, the scroll listener or a
 * SET_NEWSLIST message. Each request goes through HttpUitl.post with an InternetConfig key, and ok
 * and err branch on that key: 0 for list pages, 1 for a detail lookup. page and loadingMore are
 * shared by all these paths: page is advanced before a load-more is sent and stepped back if that
 * load fails, and loadingMore stops a second load-more from starting while one is pending.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.VideoAdapter;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.dao.ArticleDao;
import cn.com.callatro.shibei.service.HomePageCacheService;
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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_user_partin_list)
public class UserPartInListActivity extends BaseActivity {

    /**
     * The adapter shows the same list object as data, so every change to data is followed by
     * notifyDataSetChanged.
     */
    private VideoAdapter adapter;
    private List<InfoBean> data;
    private int page = 1;
    /**
     * Set when a load-more request is sent and cleared by its key-0 reply or error; a header
     * refresh also clears it.
     */
    private boolean loadingMore;

    String infoName;

    @InjectView(down = true)
    ListView lv_info;
    @InjectView
    private TextView tv_scroll_state;
    @InjectView
    private TextView tv_empty;
    String subInfoTypeId;
    private ArticleDao mArticleDao;
    private String id;
    SensorManager sensorManager;
    Jzvd.JZAutoFullscreenListener sensorEventListener;

    HomePageCacheService hpcs = null;

    /**
     * ok declares local arrays with this same name, so parsing a reply never writes to this field.
     */
    JSONArray jsonArray = new JSONArray();

    int lastItem;
    public static final int SET_NEWSLIST = 0;
    /**
     * Built without a Looper, so it runs on the thread that creates the activity; a SET_NEWSLIST
     * message asks for the current page again without touching page or loadingMore.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    /* 显示网络获取的数据 */
                    getAllInfo();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * The list starts empty, because no request is sent here; rows appear only after a refresh, a
     * load-more or a SET_NEWSLIST message.
     */
    @InjectInit
    private void init() {
        showTopTitle("我的参与");
        showRightImg();

        data = new ArrayList<>();
        adapter = new VideoAdapter(UserPartInListActivity.this, data);
        lv_info.setAdapter(adapter);
        // position indexes data directly, so rows on screen and data must stay in step. A row with
        // no article link opens the native detail screen by id; a row with a link sends a detail
        // request and opens the link in WebviewActivity.
        lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Tools.isNull(data.get(position).getArticalLink())) {
                    Intent intent = new Intent(UserPartInListActivity.this, InfoDetailActivity.class);
                    intent.putExtra("artcileId", data.get(position).getId());
                    intent.putExtra("module_code", "article");
                    intent.putExtra("module_name", data.get(position).getType());
                    intent.putExtra("module_id", data.get(position).getSubTypeId());
                    intent.putExtra("artical_title", data.get(position).getTitle());
                    startActivity(intent);
                } else {
                    // The key-1 reply reaches ok, which only parses it; the web screen starts
                    // without waiting for it.
                    getInfoDetail(data.get(position).getId());
                    Intent intent = new Intent(UserPartInListActivity.this, WebviewActivity.class);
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
                // Only a stop with the last row on screen loads more. page is advanced before the
                // request, so getAllInfo() asks for the next page; no stop advances it again while
                // that load is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (loadingMore) return;
                        tv_scroll_state.setVisibility(View.VISIBLE);
                        tv_scroll_state.setText("正在加载更多数据！");
                        loadingMore = true;
                        page = page + 1;
                        getAllInfo();
                    } else
                        tv_scroll_state.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                JzvdStd.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Index of the last visible row; for example, first visible row 5 with 4 rows on
                // screen gives 8.
                lastItem = (firstVisibleItem + visibleItemCount) - 1;
            }
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
    }

    /**
     * Key 1 is a footer pull that asks for the next page; key 2 is a header pull that restarts at
     * page 1; other keys are ignored.
     */
    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            case 1:
                if (loadingMore) break;
                loadingMore = true;
                page = page + 1;
                getAllInfo();
                break;
            case 2:
                // Clearing the flag lets a refresh go out even while a load-more is pending, and
                // data is emptied first so the page-1 reply is appended to an empty list.
                loadingMore = false;
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllInfo();
                break;
        }
    }

    /**
     * Sent with key 1, so its reply lands in case 1 of ok.
     */
    private void getInfoDetail(String infoId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("articleId", infoId);

        InternetConfig config = new InternetConfig();
        config.setKey(1);

        HttpUitl.post("/rest/SpecialArticle/GetDetail", params, config,
                UserPartInListActivity.this);
    }

    /**
     * Asks for page number page with ten rows; for example, two load-mores starting from page 1
     * send currentPage "3". Key 0 routes the reply to case 0 of ok.
     */
    private void getAllInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("searcKey", "");
        params.put("subjectId", subInfoTypeId);

        params.put("currentPage", "" + page);
        params.put("pageSize", "10");

        InternetConfig config = new InternetConfig();
        config.setKey(0);

        HttpUitl.post("/rest/SpecialArticle/GetJionListByUser", params, config,
                UserPartInListActivity.this);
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
                // The flag is read and cleared before parsing, so every exit from this branch, a
                // parse error included, ends the pending load-more; more records whether page must
                // be stepped back.
                boolean more = loadingMore;
                loadingMore = false;
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Only status 7000 counts as success; any other status rolls back a
                    // load-more's page and is passed to HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        // An empty data string is shown as the empty view, while an empty array
                        // only shows the bottom text under existing rows.
                        if (!Tools.isNull(tempData)) {
                            tv_scroll_state.setVisibility(View.GONE);
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                tv_scroll_state.setVisibility(View.VISIBLE);
                                tv_scroll_state.setText("我是有底线的！");
                            } else {
                                if (page == 1) {
                                }
                                // Rows are always appended here; a refresh empties data before
                                // asking for page 1, so the same append serves page 1.
                                data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            lv_info.setEmptyView(tv_empty);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_scroll_state.setVisibility(View.VISIBLE);
                            tv_scroll_state.setText("我是有底线的！");
                        }
                    } else {
                        if (more) page = page - 1;
                        HttpUitl.handleResult(UserPartInListActivity.this, status, msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply to a load-more also steps page back, so the next load asks
                    // for the same page.
                    if (more) page = page - 1;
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
                        HttpUitl.handleResult(UserPartInListActivity.this, status, msg);
                } catch (JSONException e) {
                }
                break;
        }


    }

    /**
     * A failed request leaves data as it was. After a failed load-more, page is stepped back, so
     * the next load asks for the page that failed.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // A refresh has already cleared loadingMore, so a failed refresh keeps page at 1 and only
        // a failed load-more is rolled back.
        if (entry.getKey() == 0 && loadingMore) {
            loadingMore = false;
            page = page - 1;
        }
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }




    public void setId(String id) {
        this.id = id;
    }

}
