/*
 * Shows a paged list of articles for one category, whose code and name come from the launching
 * intent, and opens a detail screen when an item is tapped. Injection annotations wire the layout,
 * the list view, the init method, the pull-refresh callback and the HTTP callbacks. The init
 * method fetches page one, and pull gestures call call, which sets page and data before fetching
 * again. The ok method appends parsed results to the shared data list the adapter displays, while
 * err steps page back so a failed next-page request can be retried.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.Info1Adapter;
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

@InjectLayer(value = R.layout.act_info_simple, parent = R.id.fl_contain)
public class InfoSimpleActivity extends BaseActivity {

    Info1Adapter adapter;
    @InjectView(pull = true, down = true)
    ListView lv_article;

    String infoCode;
    String infoName;

    /**
     * The adapter is built on this same list, so it is changed in place (addAll, clear), and
     * notifyDataSetChanged must follow each change for the view to refresh.
     */
    List<InfoBean> data = new ArrayList<InfoBean>();

    /**
     * The page number starts at 1 and is sent as currentPage on every request.
     */
    private int page = 1;

    @InjectInit
    private void init() {
        infoCode = getIntent().getExtras().getString("infoCode");
        infoName = getIntent().getExtras().getString("infoName");
        showTopTitle(infoName);
        adapter = new Info1Adapter(this, data);
        lv_article.setAdapter(adapter);
        lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(InfoSimpleActivity.this,
                        InfoSimpleDetailActivity.class);
                // The click position indexes data directly, and the tapped item's id goes to the
                // detail screen under the key spelled artcileId, with request code 18.
                intent.putExtra("artcileId", data.get(arg2).getId());
                InfoSimpleActivity.this.startActivityForResult(intent, 18);
            }

        });
        getAllInfo(infoCode);
        // The loading dialog is shown here and dismissed in both ok and err, whichever callback
        // the request ends in.
        DialogUtils.getInstance().show(this, "加载中...");
    }

    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            // load the next page
            case 1:
                // The page number is raised before the request. If that request fails, err lowers
                // it again so the same page is asked for next time.
                page++;
                getAllInfo(infoCode);
                break;
            // reload from the first page
            case 2:
                page = 1;
                // Old rows are cleared before refetching so page-one results are not appended
                // after stale items, and the notify call empties the list at once.
                data.clear();
                adapter.notifyDataSetChanged();
                getAllInfo(infoCode);
                break;

        }
    }

    private void getAllInfo(String infoCode) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("searcKey", "");
        params.put("code", infoCode);
        params.put("subjectId", "");
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        // Key 0 tags this request so that the case 0 branch in ok parses its response.
        config.setKey(0);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
                this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both header and footer refresh indicators are closed whichever gesture started the
        // request.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Only status 7000 leads to parsing. Any other status is passed with its
                    // message to HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        if (Tools.isNull(tempData)) {
                            ToastUtil.showToast("没有更多数据");
                        } else {
                            JSONArray jsonArray = JSONTool.getJsonArray(
                                    jsonObj, "data");
                            // After the toast for an empty or absent array, the code still goes on
                            // to addAll and notify with that array.
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            }
                            data.addAll(InfoBean
                                    .getAllArticlesByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                        }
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
        LogUtils.e(entry.toString());
        // The guard keeps page at 1 or more. If loading page 2 fails, page returns to 1 and the
        // next footer pull asks for 2 again, while a failed reload leaves page at 1.
        if (page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

}
