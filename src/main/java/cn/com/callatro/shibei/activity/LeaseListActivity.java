/*
 * Lists rentable items for the current user's community in pages of ten, appending each page to
 * data, which LeaseAdapter displays. init wires the adapter and an item click that opens
 * LeaseDetailActivity with the tapped item's id, then loads page 1. call handles the two pull keys
 * by advancing or resetting page before reloading. err steps page back after a failed load. The
 * right header button opens MyLeaseListActivity.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.LeaseAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.LeaseBean;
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
 * 租赁列表
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_lease_list)
public class LeaseListActivity extends BaseActivity {

    @InjectView(down = true, pull = true)
    ListView lv_lease;

    /**
     * This list is shared with the adapter, and every change to it is followed by
     * notifyDataSetChanged.
     */
    List<LeaseBean> data = new ArrayList<LeaseBean>();
    LeaseAdapter adapter;
    /**
     * One-based page number sent as currentPage. Only call and err change it.
     */
    private int page = 1;

    @InjectInit
    private void init() {
        showTopTitle("可租赁清单");
        showRightImg(R.drawable.my);

        adapter = new LeaseAdapter(this, data);
        lv_lease.setAdapter(adapter);
        lv_lease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LeaseListActivity.this, LeaseDetailActivity.class);
                // position indexes data directly, relying on list rows matching data one to one.
                intent.putExtra("leaseId", data.get(position).getId());
                startActivity(intent);
            }
        });

        getAllLease();
        DialogUtils.getInstance().show(this);
    }

    @InjectMethod(@InjectListener(ids = R.id.iv_right_btn, listeners = OnClick.class))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_btn: //我的租赁
                startActivity(new Intent(this, MyLeaseListActivity.class));
                break;
        }
    }

    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            // Key 1 requests the next page, and its rows are appended after the existing ones.
            case 1:
                page++;
                getAllLease();
                break;
            case 2:
                // Key 2 restarts from page 1. data is cleared and the adapter notified before the
                // request, so old rows are not kept and then repeated when page 1 is appended
                // again.
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllLease();
                break;
        }
    }

    /**
     * 获取所有可用租赁用品
     */
    private void getAllLease() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("communityId", App.app.getUser_2().getcId());
        params.put("currentPage", page + "");
        // With pageSize 10, page 3 asks for the third block of ten items.
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/Articles/GetList", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();

        switch (entry.getKey()) {
            case 0: { //获取所有可用租赁用品
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // An empty page shows the toast but still runs the append, which adds
                        // nothing, and page stays advanced.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        data.addAll(LeaseBean.getLeaseByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
            }
            break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
        // This undoes the increment from key 1 so the same page is requested next time. page never
        // drops below 1, so a failed refresh stays on page 1.
        if (page > 1) {
            page--;
        }
        // Completion is signalled here too, so the pull indicators stop after a failure.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
