/*
 * Shows a paged list of entries for one screen code, which comes from the launching intent's "sid"
 * extra. init binds the adapter to the shared data list, then either requests page 1 or closes the
 * screen when the code is missing. Pull events either append the next page or clear the list and
 * reload from page 1. Every request goes out with key 0. ok parses the JSON reply into beans
 * appended to data, and err rolls back the page counter; both close the progress dialog and end
 * both pull animations.
 */
package cn.com.callatro.shibei.activity;

import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.ScreenUserInfoAdapter;
import cn.com.callatro.shibei.bean.ScreenUserInfoBean;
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

@InjectLayer(value = R.layout.act_screen_user_info, parent = R.id.fl_contain)
public class ScreenUserInfoActivity extends BaseActivity {

    @InjectView(down = true, pull = true)
    ListView lv_user_info;

    ScreenUserInfoAdapter adapter;

    /**
     * Next page to request, starting at 1; it is raised before a load-more request and lowered
     * again by err if that request fails.
     */
    private int pageIndex = 1;
    private String pageSize = "10";

    private String sId = "";

    /**
     * Backing list shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<ScreenUserInfoBean> data = new ArrayList<ScreenUserInfoBean>();

    @InjectInit
    private void init() {
        showTopTitle("信息列表");
        adapter = new ScreenUserInfoAdapter(this, data);
        lv_user_info.setAdapter(adapter);
        sId = getIntent().getStringExtra("sid");
        // Without a screen code no request can be built, so the activity shows a toast and
        // finishes instead of loading.
        if (!Tools.isNull(sId)) {
            getAllMsg();
            DialogUtils.getInstance().show(this);
        } else {
            ToastUtil.showToast("缺少大屏");
            finish();
        }
    }

    @InjectPullRefresh
    private void call(int key) {
        // Key 1 appends the next page to what is already shown; key 2 empties the list first and
        // reloads from page 1, so old rows never mix with fresh ones.
        switch (key) {
            case 1:
                pageIndex++;
                getAllMsg();
                break;
            case 2:
                pageIndex = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllMsg();
                break;
        }

    }

    private void getAllMsg() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("screenCode", sId);
        params.put("currentPage", pageIndex + "");
        params.put("pageSize", pageSize);
        InternetConfig config = new InternetConfig();
        // Key 0 is the value ok and err switch on to recognise this request.
        config.setKey(0);
        HttpUitl.post("/rest/CommunityScreen/GetListByCode", params, config,
                this);
    }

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
                    // Only status "7000" adds rows; any other status is passed with its message to
                    // HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool
                                .getJsonArray(jsonObj, "data");
                        // An empty array still reaches addAll and adds nothing; the toast only
                        // tells the user there is nothing further to load.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        data.addAll(ScreenUserInfoBean
                                .getScreenByJson(jsonArray));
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
        // Undoes the increment of a failed load-more so the next pull asks for the same page
        // again, e.g. page 3 fails, pageIndex goes back to 2, and the next pull requests 3; the
        // counter is never lowered below 1.
        if (entry.getKey() == 0 && pageIndex > 1) {
            pageIndex--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

}
