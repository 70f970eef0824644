/*
 * Shows the communities that have shake turned on. init sets the title, binds the adapter to the
 * shared data list, posts the request and shows a loading dialog. The injected ok handler parses
 * the reply and appends the communities to that list, while err only dismisses the dialog and logs
 * the response.
 */
package cn.com.callatro.shibei.activity;

import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.SupportShakeCommunityAdapter;
import cn.com.callatro.shibei.bean.CommunityInfoBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍：支持摇一摇小区
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_support_shake_community)
public class SupportShakeCommunityActivity extends BaseActivity {

    @InjectView
    ListView lv_community;
    /**
     * Backing list owned by the activity and shared with the adapter; ok appends to it and then
     * notifies the adapter, so this same instance must be kept.
     */
    List<CommunityInfoBean> data = new ArrayList<>();
    SupportShakeCommunityAdapter adapter;

    @InjectInit
    private void init() {

        showTopTitle("支持摇一摇社区");

        adapter = new SupportShakeCommunityAdapter(this, data);
        lv_community.setAdapter(adapter);

        getAllCommunity();
        // The dialog is shown right after the request is queued; both ok and err dismiss it.
        DialogUtils.getInstance().show(this);
    }

    /**
     * 获取支持摇一摇的小区
     */
    private void getAllCommunity() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("isShakeOpen", "1");

        InternetConfig config = new InternetConfig();
        // Key 0 tags this request so that ok can route its reply to case 0; it is the only request
        // this activity sends.
        config.setKey(0);
        HttpUitl.post("/rest/Community/GetList", params, config, this);

    }


    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Status 7000 is treated as success; any other status goes to
                    // HttpUitl.handleResult along with the server message.
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");

                        // An empty array only shows a toast; the addAll and notify below still run
                        // and leave the list unchanged.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        // Results are appended to the existing entries rather than replacing them.
                        data.addAll(CommunityInfoBean.getAllCommunityByJson(jsonArray));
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
    }

}
