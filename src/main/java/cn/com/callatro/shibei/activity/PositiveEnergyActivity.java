/*
 * Shows a paged, pull-to-refresh list of articles for the category code and title passed in the
 * intent. The page counter starts at 1. Pulling to load more increments it, and refreshing, or
 * returning from a detail screen with RESULT_OK, resets it and clears the list. Every request uses
 * key 0. ok() appends parsed InfoBeans to the shared data list and notifies the adapter. err()
 * steps the page back so the next attempt asks for the same page again.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.PositiveEnergyAdapter;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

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

@SuppressWarnings("unchecked")
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_positive_energy_list)
public class PositiveEnergyActivity extends BaseActivity {

    /**
     * Read from the intent extras in init(). infoCode is resent with every page request.
     */
    String infoCode, infoName;

    @InjectView(pull = true, down = true)
    ListView lv_info;

    PositiveEnergyAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    List<InfoBean> data = new ArrayList<>();

    /**
     * Page numbers start at 1 and go to the server as currentPage.
     */
    private int page = 1;

    @InjectInit
    private void init() {
        infoCode = getIntent().getExtras().getString("infoCode");
        infoName = getIntent().getExtras().getString("infoName");
        showTopTitle(infoName);
        adapter = new PositiveEnergyAdapter(this,data);
        lv_info.setAdapter(adapter);
        lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(PositiveEnergyActivity.this, InfoDetailActivity.class);
                // The clicked position indexes straight into data. The extra key "artcileId" is
                // used exactly as spelled.
                intent.putExtra("artcileId", data.get(arg2).getId());
                // Request code 18 makes a RESULT_OK return reload the list from page 1 in
                // onActivityResult.
                startActivityForResult(intent, 18);
            }
        });
        getAllInfo(infoCode);
        DialogUtils.getInstance().show(this, "加载中...");
    }

    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn}, listeners = { OnClick.class} ))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_btn:
                Intent intent = new Intent(this, InfoTabListActivity.class);
                // Opens a fixed category, "XXGS", rather than the one this screen is showing.
                intent.putExtra("infoCode", "XXGS");
                intent.putExtra("infoName", "信息公示");
                startActivity(intent);
                break;
        }
    }

    @InjectPullRefresh
    private void call(int key) {
        // Key 1 loads the next page and appends to it. Key 2 starts over from page 1.
        switch (key) {
            case 1:
                page++;
                getAllInfo(infoCode);
                break;
            case 2:
                page = 1;
                // Clearing before the request makes the refreshed results replace the old rows
                // instead of being appended after them.
                data.clear();
                adapter.notifyDataSetChanged();
                getAllInfo(infoCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 18: // 返回刷新列表
                page = 1;
                // The data parameter shadows the field here, so this.data is needed to clear the
                // list.
                this.data.clear();
                adapter.notifyDataSetChanged();
                getAllInfo(infoCode);
                DialogUtils.getInstance().show(this, "加载中...");
                break;
        }
    }

    private void getAllInfo(String infoCode) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("searcKey", "");
        params.put("code", infoCode);
        // Each request asks for 10 items of the current page; for example, after two load-more
        // pulls, page is 3.
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both header and footer indicators are stopped, since the response does not say which
        // gesture started it.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        String status;
        String msg;
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    status = JSONTool.getString(jsonObj, "status");
                    msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)){
                        // The data value is first read as a string to test for absent or empty
                        // before it is parsed as an array.
                        String tempData = JSONTool.getString(jsonObj, "data");
                        if (!Tools.isNull(tempData)){
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            }
                            data.addAll(InfoBean.getAllArticlesByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtil.showToast("没有更多数据");
                        }
                    }else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Undoes the increment from a failed load-more, so the next pull asks for the same page
        // again. For example, page 2 goes back to 1, and page never drops below 1.
        if (page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

}
