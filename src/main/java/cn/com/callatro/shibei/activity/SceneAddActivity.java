/*
 * Shows the family's camera devices in a list for building a scene. init attaches an
 * EzvizDeviceAdapter to the shared data list and posts one device-list request with key 0 through
 * HttpUitl. The injected ok handler parses the reply, appends the devices to data and notifies the
 * adapter, while err only clears the dialog and refresh state.
 */
package cn.com.callatro.shibei.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.EzvizDeviceAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.EzvizDeviceBean;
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
import com.android.pc.ioc.view.PullToRefreshManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 场景添加
 */

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_scene_add)
public class SceneAddActivity extends BaseActivity {

    @InjectView
    TextView et_scene_name;

    @InjectView
    ListView lv_family_device;


    /**
     * Reads from data, so ok must call notifyDataSetChanged after changing that list.
     */
    EzvizDeviceAdapter adapter;

    List<EzvizDeviceBean> data = new ArrayList<EzvizDeviceBean>();

    @InjectView
    Switch switch_state;

    /**
     * 第几页
     */
    int pageIndex = 0;
    /**
     * 每页分多少
     */
    int pageSize = 100;


    @InjectInit
    private void init() {
        showTopTitle("场景添加");


        adapter = new EzvizDeviceAdapter(this, data);

        adapter.setOnClickListener(new EzvizDeviceAdapter.OnClickListener() {
            @Override
            public void onDefenceClick(BaseAdapter adapter, View view, int position) {
                // The adapter must pass a Switch as the view here, or this cast throws
                // ClassCastException.
                Switch s=(Switch)view;

            }
        });
        lv_family_device.setAdapter(adapter);
        getDeviceList();

        // The dialog is dismissed by ok or err, whichever the request ends with.
        DialogUtils.getInstance().show(this);
    }

    /**
     * Description:家庭设备列表查询
     */
    private void getDeviceList() {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();


        // The token is read from the app's current user each time the request is built.
        params.put("accessToken", App.app.getUser_2().getFamilyToken());
        // Paging values are sent as strings; for example, pageSize 100 becomes "100".
        params.put("pageSize", "" + pageSize);
        params.put("pageStart", "" + pageIndex);
        InternetConfig config = new InternetConfig();
        // Key 0 ties the reply to case 0 in ok.
        config.setKey(0);
        HttpUitl.post("/rest/Camera/GetYSList", params, config, this);
    }

    /**
     * 接口请求成功
     *
     * @param entry 返回结果
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;

        // Only key 0 is handled; a reply with any other key is logged and otherwise ignored.
        switch (entry.getKey()) {
            case 0:
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Status 7000 means success; any other status is passed with the message to
                    // HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        String jsonTmp = JSONTool.getString(jsonObj, "data");
                        // An empty data string leaves the list unchanged with no toast. An empty
                        // array shows a toast and still goes on to the append below.
                        if (!TextUtils.isEmpty(jsonTmp)) {
                            JSONArray jsonDevices = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonDevices == null || jsonDevices.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            }

                            // Appends rather than replaces, so each successful reply adds its
                            // devices to those already listed.
                            data.addAll(EzvizDeviceBean.getDeviceList(jsonDevices));
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is dropped with no message; the dialog has
                    // already been dismissed by then.
                    return;
                }
                break;
        }
    }

    /**
     * Description:接口请求失败
     *
     * @param entry 请求返回的结果
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());

        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();

    }


}
