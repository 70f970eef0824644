/*
 * Lets the user pick a large display screen and returns the choice to the calling activity. init
 * binds a ScreenAdapter to the shared data list, sets the item click that returns a result, and
 * fetches the screen list with an HTTP GET under key 0. The injected ok handler replaces data with
 * the parsed screens and refreshes the adapter, while err only dismisses the dialog and logs.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.ScreenAdapter;
import cn.com.callatro.shibei.bean.ScreenInfoBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 选择在哪个大屏播放
 */

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_screen_main)
public class ScreenSelectActivity extends BaseActivity {

    ScreenAdapter adapter;
    @InjectView
    ListView lv_screen;

    /**
     * Shared with the adapter; ok clears and refills it on each successful reply.
     */
    List<ScreenInfoBean> data = new ArrayList<ScreenInfoBean>();

    @InjectInit
    private void init() {
        showTopTitle("选择大屏");


        adapter = new ScreenAdapter(ScreenSelectActivity.this, data);
        lv_screen.setAdapter(adapter);

        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A null entry at the tapped position returns RESULT_CANCELED instead of a choice.
                ScreenInfoBean bean = data.get(position);
                if (bean != null) {
                    Intent intent = new Intent();
                    // The caller reads the pick from the name and code extras of the RESULT_OK
                    // intent.
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("code", bean.getCode());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        getScreenByIOTC();

        DialogUtils.getInstance().show(this);
    }

    /**
     * Description:获取大屏列表
     */
    private void getScreenByIOTC() {
        DialogUtils.getInstance().show(this);
        InternetConfig config = new InternetConfig();
        // Key 0 routes the reply to case 0 in ok.
        config.setKey(0);
        FastHttpHander.ajaxGet("http://203.0.113.50:8090/IOTC/api/service/Screen/GetScreenList", config, this);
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

        switch (entry.getKey()) {
            case 0:
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "IsError");
                    String msg = JSONTool.getString(jsonObj, "Message");
                    // IsError "false" means success. If getString yields null for IsError, this
                    // equals call throws, and the catch below shows the failure toast.
                    if (status.equals("false")) {
                        JSONArray jsonScreen = JSONTool.getJsonArray(jsonObj, "Data");
                        // An empty Data array shows a toast but still clears the list below, so
                        // the screen ends up empty.
                        if (jsonScreen.length()==0){
                            ToastUtil.showToast("未获取到大屏信息");
                        }
                        // Clearing first makes each reply replace the list rather than add to it.
                        data.clear();
                        data.addAll(ScreenInfoBean.getScreenByJson(jsonScreen));
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any other IsError value shows the server's Message text.
                        ToastUtil.showToast(msg);
                    }
                } catch (Exception e) {
                    // Any exception while parsing leaves data as it was and shows a fixed failure
                    // toast.
                    ToastUtil.showToast("获取大屏信息失败");
                }
                break;
            default:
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

    }


}
