/*
 * Shows a paged list of notices for the user's city, ten per request, and opens the detail screen
 * for a tapped row. init sets up the adapter and loads page 1. The pull-refresh callback either
 * advances page or resets to page 1 with the list emptied, then loads again. Every list request
 * uses key 0 and is handled in ok, which appends rows and ends both refresh indicators, while err
 * rolls back an advance. The right header button opens MyNoticeListActivity.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.NoticeAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.NoticeBean;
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
 * 通知公告列表页面
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_noticelist)
public class NoticeListActivity extends BaseActivity {
    @InjectView(down = true, pull = true)
    ListView lv_notice;

    NoticeAdapter adapter;
    /**
     * Rows shared with the adapter; each change is followed by notifyDataSetChanged, and clicks
     * index into the list by position.
     */
    List<NoticeBean> data = new ArrayList<NoticeBean>();

    /**
     * 1-based page sent as currentPage; raised before a load-more, lowered on an empty reply or a
     * failure, never below 1.
     */
    private int page = 1;
    @InjectInit
    private void init() {
        showTopTitle("通知公告");
        showRightImg(R.drawable.my);
        adapter = new NoticeAdapter(this, data);
        lv_notice.setAdapter(adapter);

        lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                intent.putExtra("noticeId", data.get(i).getId());
                // Started without a result request, so nothing here reloads the list when the
                // detail screen closes.
                startActivity(intent);
            }
        });

        getAllNotices();
        // Dismissed by ok or err.
        DialogUtils.getInstance().show(this, "加载中...");
    }

    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn}, listeners = {OnClick.class}))
    public void rightClick(View v) {
        switch (v.getId()){
            case R.id.iv_right_btn:
                startActivity(new Intent(NoticeListActivity.this, MyNoticeListActivity.class));
                break;
        }
    }

    @InjectPullRefresh
    private void call(int mode) {
        switch (mode) {
            case 1:
                // Raised first so the request asks for the next page; an empty reply or err brings
                // it back, e.g. 2 back to 1.
                page++;
                getAllNotices();
                break;
            case 2:
                page = 1;
                // Cleared before fetching so page 1 is not appended to stale rows.
                data.clear();
                adapter.notifyDataSetChanged();
                getAllNotices();
                break;
        }
    }

    private void getAllNotices() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        // cityId comes from the current user in App; the page and the fixed size of 10 are sent as
        // strings.
        linkedHashMap.put("cityId", App.app.getUser_2().getcityId());
        linkedHashMap.put("currentPage", "" + page);
        linkedHashMap.put("pageSize", "" + 10);
        InternetConfig internetConfig = new InternetConfig();
        // Key 0 routes the reply to case 0 in ok.
        internetConfig.setKey(0);
        HttpUitl.post("/rest/Noticeinfo/GetList", linkedHashMap, internetConfig, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String json = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = JSONTool.getString(jsonObject, "status");
                    String msg = JSONTool.getString(jsonObject, "msg");
                    // The message here comes from the msg field; it goes with any status other
                    // than 7000 to HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObject, "data");
                        // An empty page shows a toast and steps the page counter back. Rows already
                        // loaded stay in the list.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                            if (page > 1) {
                                page--;
                            }
                        }
                        // Rows append in page order after those already shown.
                        data.addAll(NoticeBean.getAllNoticeByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(NoticeListActivity.this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Rolled back first, so from page 3 a failed load-more leaves 2 and the next attempt asks
        // for 3 again.
        if (page > 1) {
            page--;
        }
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both indicators end, whichever direction started the request.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
