/*
 * Shows a paged list of the current user's posts, fetched ten at a time from the collection
 * endpoint with key 0. `init` binds `BusinessAdapter` to the shared `data` list and loads page 1.
 * Tapping an item opens `ArticleDetailActivity` with request code 0, and a RESULT_OK return
 * reloads from page 1. Refresh key 1 requests the next page and appends it, while key 2 clears the
 * list and loads page 1 again. `err` undoes the page increment when a later page fails.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.BusinessAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.BusinessBean;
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

/**
 * 我的帖子列表
 */
@InjectLayer(value = R.layout.act_business_list, parent = R.id.fl_contain)
public class MyArticleListActivity extends BaseActivity {
    @InjectView(down = true, pull = true)
    ListView lv_business;
    /**
     * The adapter holds this same list, so it is only ever changed in place and then followed by
     * `notifyDataSetChanged`; assigning a new list would leave the adapter showing the old one.
     */
    List<BusinessBean> data = new ArrayList<BusinessBean>();
    BusinessAdapter adapter;
    /**
     * The 1-based page that was last requested. It is raised before a load-more request and
     * lowered again in `err` if that request fails.
     */
    private int page = 1;

    @InjectInit
    private void init() {
        showTopTitle("我的主题");
        adapter = new BusinessAdapter(this, data);
        lv_business.setAdapter(adapter);

        lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(MyArticleListActivity.this, ArticleDetailActivity.class);
                // The clicked position indexes straight into `data`. The extra key is used exactly
                // as spelled, and the detail screen is started for a result so that a change there
                // can trigger a reload.
                intent.putExtra("artcileId", data.get(arg2).getId());
                startActivityForResult(intent, 0);
            }
        });
        getAllArticle();
        DialogUtils.getInstance().show(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from the detail screen, started with request code 0 above,
        // resets to page 1 and refetches.
        if(resultCode == RESULT_OK && requestCode == 0){
            page = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            getAllArticle();
            DialogUtils.getInstance().show(this);  
        }
       
    }

    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            case 1:
                // For example, with page 2 shown, key 1 requests page 3 and appends its items; if
                // that request fails, `err` sets `page` back to 2.
                page++;
                getAllArticle();
                break;
            case 2:
                page = 1;
                // The list is cleared before the request so the fresh page 1 items are not added
                // after the old ones.
                data.clear();
                adapter.notifyDataSetChanged();
                getAllArticle();
                break;
        }
    }

    private void getAllArticle() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", "" + page);
        params.put("pageSize", "10");
        // The user id comes from `App.app.getUser_2()`, so a user has to be set there before this
        // screen loads. The collectionType and type values are fixed literals.
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "010");
        params.put("type", "0");
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/Collection/GetMyList", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both the header and footer refresh indicators are finished on every reply, whichever one
        // started the request.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:// 获取帖子列表
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // An empty page only shows a toast; `page` keeps its increased value, so
                        // the next load-more asks for the page after it.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        // Parsed items are always appended; page-1 reloads start empty only
                        // because the callers clear `data` beforehand.
                        data.addAll(BusinessBean.getAticleByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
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
        // The rollback is limited to page 2 and above, so a failed page-1 load leaves `page` at 1.
        // Existing items stay in the list.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
