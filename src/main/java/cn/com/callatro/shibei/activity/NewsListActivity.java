/*
 * Shows a paged news list for the user's city, loading ten items per request and appending each
 * page to the list. init wires the adapter and item clicks and fetches page 1. The pull-refresh
 * callback either advances page and fetches again, or resets to page 1 with an emptied list and
 * fetches again. Every request goes out with key 0; ok parses the reply and appends rows, while
 * err only ends the loading state, and both roll page back after a failed advance so the next load
 * asks for the same page. Returning from the detail screen with RESULT_OK reloads from page 1.
 */
package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.NewsAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.NewsBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻速递页面
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_news_list)
public class NewsListActivity extends BaseActivity {
    @InjectView(down = true, pull = true)
    ListView lv_news;

    NewsAdapter adapter;
    /**
     * Backing rows for the adapter; the activity appends to or clears this list and then calls
     * notifyDataSetChanged, and item clicks index into it by position.
     */
    List<NewsBean> data = new ArrayList<NewsBean>();

    /**
     * 1-based page number sent as currentPage; it is raised before a load-more request and stepped
     * back in err or on a parse failure, never below 1.
     */
    private int page = 1;
    @InjectInit
    private void init() {
        showTopTitle("新闻速递");
        showRightImg(R.drawable.my);
        adapter = new NewsAdapter(this, data);
        lv_news.setAdapter(adapter);

        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
                // Position i indexes straight into data to pick the news id passed to the detail
                // screen.
                intent.putExtra("newsId", data.get(i).getId());
                // Request code 18 is matched in onActivityResult, where RESULT_OK triggers a full
                // reload.
                startActivityForResult(intent, 18);
            }
        });

        getAllNews();
        // The loading dialog is dismissed in ok or err, whichever handles the reply.
        DialogUtils.getInstance().show(NewsListActivity.this, "加载中...");
    }

    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn}, listeners = {OnClick.class}))
    public void rightClick(View v) {
        switch (v.getId()){
            case R.id.iv_right_btn:
                startActivity(new Intent(NewsListActivity.this, MyNewsListActivity.class));
                break;
        }
    }

    @InjectPullRefresh
    private void call(int mode) {
        switch (mode) {
            case 1:
                // Page is raised before the request; if it fails, err steps it back, e.g. 3
                // becomes 2, so the next advance asks for 3 again.
                page++;
                getAllNews();
                break;
            case 2:
                page = 1;
                // Clearing before the fetch keeps the new page 1 from being appended after the old
                // rows.
                data.clear();
                adapter.notifyDataSetChanged();
                getAllNews();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 18:
                    // Same reset as refresh mode 2, followed by the loading dialog.
                    page = 1;
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getAllNews();
                    DialogUtils.getInstance().show(NewsListActivity.this, "加载中...");
                    break;
            }
        }
    }

    private void getAllNews() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        // cityId comes from the current user held by App; the page and the fixed page size of 10
        // go as strings.
        linkedHashMap.put("cityId", App.app.getUser_2().getcityId());
        linkedHashMap.put("currentPage", "" + page);
        linkedHashMap.put("pageSize", "" + 10);
        InternetConfig internetConfig = new InternetConfig();
        // Key 0 tags this request so ok routes its reply to case 0.
        internetConfig.setKey(0);
        HttpUitl.post("/rest/Newsexpress/GetList", linkedHashMap, internetConfig, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both refresh indicators are ended whichever direction started the request.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String json = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = JSONTool.getString(jsonObject, "status");
                    String msg = JSONTool.getString(jsonObject, "message");
                    // Only status 7000 takes the success path; any other status and its message go
                    // to HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObject, "data");
                        // An empty page only shows a toast; page keeps its value, so from page 4
                        // the next advance asks for 5.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        // New rows go after the existing ones, so pages accumulate in request
                        // order.
                        data.addAll(NewsBean.getAllNewsByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(NewsListActivity.this, status, msg);
                    }
                } catch (JSONException e) {
                    // A body that fails to parse undoes the advance, as err does.
                    if (page > 1) {
                        page--;
                    }
                }
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        // Undoes the increment from a load-more; page 1 stays at 1.
        if (page > 1) {
            page--;
        }
    }
}
