/*
 * Lists the current user's own complaint and suggestion entries, ten per page, with pull-down
 * refresh and pull-up paging. init wires the adapter to data and posts page 1. call adjusts page
 * before posting again, and ok appends parsed beans to data, so page and data are shared by all
 * three. Tapping a row opens the detail screen with that entry's id. It is started without a
 * result, so the list does not reload on return.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.TucaoAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.TucaoBean;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的投诉建议列表
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_tucao_list)
public class MyTucaoListActivity extends BaseActivity {

    @InjectView(down = true, pull = true)
    ListView lv_tucao;

    TucaoAdapter adapter;
    /**
     * Shared with the adapter; ok only appends to it, so a refresh must clear it first.
     */
    List<TucaoBean> data = new ArrayList<TucaoBean>();

    /**
     * One-based page number sent as currentPage.
     */
    private int page = 1;

    @InjectInit
    private void init() {
        showTopTitle("投诉建议");
        adapter = new TucaoAdapter(this, data);
        lv_tucao.setAdapter(adapter);
        lv_tucao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyTucaoListActivity.this, TucaoDetailActivity.class);
                intent.putExtra("tucaoId", data.get(position).getId());
                startActivity(intent);
            }
        });

        // The dialog shown next is closed by ok or err.
        getAllTucao();
        DialogUtils.getInstance().show(this);
    }

    //上拉、下拉数据
    @InjectPullRefresh
    private void call(int key) {

        switch (key) {
            case 1://上拉加载更多
                // Raised before the request so getAllTucao sends the next page; err lowers it
                // again if the request fails.
                page ++;
                getAllTucao();
                break;

            case 2://下拉刷新
                page = 1;
                // Clearing and notifying before the request empties the list at once and keeps
                // page 1 from being appended after the old rows.
                data.clear();
                adapter.notifyDataSetChanged();
                getAllTucao();
                break;

            default:
                break;
        }

    }

    //获取投诉集合
    private void getAllTucao() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getUser_2().getUserId());
        // Both ids come from the logged-in user object and are sent together with type "my".
        params.put("communityId", App.app.getUser_2().getcId());
        params.put("currentPage", page + "");
        params.put("pageSize", 10 + "");
        params.put("type", "my");
        InternetConfig config = new InternetConfig();
        // Key 0 is the only key this screen posts with, and ok handles only that key.
        config.setKey(0);
        HttpUitl.post("/rest/ridicule/page", params, config, this);
    }

    //请求成功后返回数据
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both pull spinners are stopped because either gesture may have started this request.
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
                        // An empty array shows the toast and adds nothing, so the rows already
                        // shown stay in place.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        data.addAll(TucaoBean.getAllTucaoByJson(jsonArray));
                        adapter.notifyDataSetChanged();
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

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        // Every failed response lowers page when it is above 1, so a failed load-more retries the
        // same page next time; for example, if page 4 fails, page returns to 3. Page 1 is never
        // lowered.
        if (page > 1) {
            page--;
        }
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
