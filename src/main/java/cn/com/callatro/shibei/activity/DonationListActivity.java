/*
 * Shows the user's donations as a paged list of 10 per page, with pull-down refresh and pull-up
 * load-more. `page` tracks the page last requested: load-more increments it before requesting, and
 * refresh resets it to 1 and clears the list. Successful replies append to `data`, which the
 * adapter shares, and a failed request rolls `page` back by one. Tapping a row opens
 * `DonationDetailActivity` with that row's id.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.DonationAdapter;
import cn.com.callatro.shibei.bean.DonationBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捐赠列表界面
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_donation_list)
public class DonationListActivity extends BaseActivity {

    @InjectView(down = true, pull = true)
    private ListView lv_donation_list;

    private DonationAdapter adapter;
    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * The same list object is handed to the adapter. Appending or clearing it and then calling
     * `notifyDataSetChanged` refreshes the view, so it must not be swapped for a new list.
     */
    private ArrayList<DonationBean> data;

    @InjectInit
    protected void init() {
        showTopTitle("我的捐赠");
        data = new ArrayList<DonationBean>();
        adapter = new DonationAdapter(this, data);
        lv_donation_list.setAdapter(adapter);
        lv_donation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DonationListActivity.this, DonationDetailActivity.class);
                // Passed under the "donationId" key, which `DonationDetailActivity` reads in its
                // init.
                intent.putExtra("donationId", data.get(position).getId());
                startActivity(intent);
            }
        });
        getDonationData();
        DialogUtils.getInstance().show(this);
    }

    // 1：加载下一页，2：刷新
    @InjectPullRefresh
    private void call(int key) {
        // For example, with pages 1 and 2 loaded, load-more requests page 3. Refresh empties the
        // list before the request is sent, so a failed refresh leaves the list empty.
        switch (key) {
            case 1:
                page++;
                getDonationData();
                break;
            case 2:
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getDonationData();
                break;
            default:
                break;
        }
    }

    /**
     * Key 0 is the only branch `ok` handles.
     */
    private void getDonationData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", "10");

        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/Donation/getList", params, config, this);
    }

    /**
     * Both the header and the footer are marked complete whichever gesture started the request, so
     * the active spinner always stops.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // An empty page only shows a toast and does not roll `page` back. If page
                        // 3 comes back empty, the next load-more asks for page 4.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        data.addAll(DonationBean.getDonationsByJson(jsonArray));
                        adapter.notifyDataSetChanged();


                    } else {
                        // Rolling back means the next load-more asks for the same page again. The
                        // check keeps `page` from dropping below 1.
                        if (page > 1) {
                            page--;
                        }
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            default:
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        // Same rollback as a non-success status, so a network failure on page 3 leaves `page` at
        // 2.
        if (page > 1) {
            page--;
        }
    }
}
