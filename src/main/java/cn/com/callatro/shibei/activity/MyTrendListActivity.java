/*
 * Shows the user's collected items of one collection type as a paged list that grows by ten rows
 * per request. init builds the adapter over the shared data list and posts the first page. call
 * handles pull gestures by moving page and then either appending or clearing. ok appends parsed
 * beans to data, and err rolls page back. Every reload clears data before posting, because ok only
 * ever appends. Tapping a row opens the detail screen for a result, and a RESULT_OK answer reloads
 * the list from page 1.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.TrendAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.TrendBean;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的收藏列表
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_trend_list)
public class MyTrendListActivity extends BaseActivity {
    @InjectView
    RadioGroup rg_trend;//动态，文章导航

    @InjectView(down = true, pull = true)
    ListView lv_trend;//动态列表

    ImageLoader imageLoader = ImageLoader.getInstance();
    TrendAdapter adapter;
    /**
     * Backing list owned by this activity and shared with the adapter, so any change here needs
     * notifyDataSetChanged before it shows.
     */
    List<TrendBean> data = new ArrayList<TrendBean>();

    /**
     * One-based page number sent as currentPage; it is raised before a load-more request and
     * lowered again in err if that request fails.
     */
    private int page = 1;//分页数据
    private String type = "005";//分类（动态，文章）

    @InjectInit
    private void init() {
        showTopTitle("动态");
        // The category switch stays hidden, so type keeps its starting value and only one category
        // is ever requested.
        rg_trend.setVisibility(View.GONE);
        adapter = new TrendAdapter(this, data, imageLoader);
        lv_trend.setAdapter(adapter);
        lv_trend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyTrendListActivity.this, TrendDetailActivity.class);//进入动态详情
                intent.putExtra("trendId", data.get(position).getId());//传递动态ID
                // Request code 0 ties the detail screen's result to the reload check in
                // onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        getAllTrend();
        // The loading dialog is closed in ok or err, whichever answers the request.
        DialogUtils.getInstance().show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a RESULT_OK answer to request code 0 triggers a reload; a plain back press returns
        // RESULT_CANCELED and leaves the list as it was.
        if (resultCode == RESULT_OK && requestCode == 0) {
            page = 1;
            // Clearing first matters because ok appends; without it, page 1 would be added again
            // after the rows already shown.
            data.clear();
            adapter.notifyDataSetChanged();
            getAllTrend();
            DialogUtils.getInstance().show(this);
        }
    }

    //上拉、下拉数据
    @InjectPullRefresh
    private void call(int key) {

        switch (key) {
            case 1://上拉加载更多
                // For example, with rows from pages 1 and 2 shown, a pull-up asks for page 3 and
                // ok adds its rows below them.
                page ++;
                getAllTrend();
                break;

            case 2://下拉刷新
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllTrend();
                break;

            default:
                break;
        }

    }

    //获取动态集合
    private void getAllTrend() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", 10 + "");
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", type);//005动态
        params.put("type", "0");
        InternetConfig config = new InternetConfig();
        // Key 0 tags this request so ok and err can recognise its response by entry.getKey().
        config.setKey(0);
        HttpUitl.post("/rest/Collection/GetMyList", params, config, this);//获取动态列表
    }

    //请求成功后返回数据
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both header and footer spinners are stopped, since the same response can finish either a
        // pull-down or a pull-up.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();//获取返回的String
        switch (entry.getKey()) {
            case 0://获取动态列表
                // A response is used only if the collectionType it was sent with equals the
                // current type; any other response is dropped.
                if (type.equals(entry.getParams().get("collectionType"))) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        String status = JSONTool.getString(jsonObj, "status");
                        String msg = JSONTool.getString(jsonObj, "message");
                        if ("7000".equals(status)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");//获取json数组
                            // An empty page still reaches addAll, which then adds nothing, so the
                            // toast is the only visible effect.
                            if (jsonArray.length() == 0) {//判断是否为空
                                ToastUtil.showToast("没有更多数据");
                            }
                            data.addAll(TrendBean.getTrendByJson(jsonArray));//获取动态实体类
                            adapter.notifyDataSetChanged();
                        } else {
                            HttpUitl.handleResult(this, status, msg);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            default:
                break;
        }
    }

    @InjectHttpErr//出错返回
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Rolling back only for key 0 and a page above 1 lets the next pull-up ask for the same
        // page again; for example, a failed page 3 request leaves page at 2.
        if (entry.getKey() == 0 && page > 1) {
            page--;//加载失败，恢复页码
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

}
