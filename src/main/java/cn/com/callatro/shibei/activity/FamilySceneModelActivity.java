/*
 * Lists the family's scenes fetched from the server. init sets the title, shows an add icon only
 * to the user whose id matches the family account, attaches the adapter and posts one list request
 * with a loading dialog. ok() appends the returned scenes to the adapter's list, err() reports
 * failure, and the add icon opens SceneAddActivity.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.SceneAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.SceneBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_scene_mode)
public class FamilySceneModelActivity extends BaseActivity {
    @InjectView
    ListView lv_scene;

    List<SceneBean> data = new ArrayList<>();
    SceneAdapter adapter;

    @InjectInit
    private void init() {
        showTopTitle("场景模式");
        // The trimmed user id must equal the family account exactly; any other user sees no add
        // icon, so rightClick cannot fire for them.
        if(App.app.getUser_2().getUserId().trim().equals(App.app.getUser_2().getFamilyAccount())) {
            showRightImg(R.drawable.repair_add_white);
        }
        // The adapter holds this same list, so appending to data and calling notifyDataSetChanged
        // is enough to show new scenes.
        adapter = new SceneAdapter(this, data);
        adapter.setOnClickListener(new SceneAdapter.OnClickListener() {
            @Override
            public void onDefenceClick(BaseAdapter adapter, View view, int position) {
                Switch s = (Switch) view;
            }
        });
        lv_scene.setAdapter(adapter);
        lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The dialog is shown after the post is queued and is dismissed in ok() or err().
        getSceneList();
        DialogUtils.getInstance().show(this);
    }

    /**
     * Bound by the injection library to the top bar's right button.
     */
    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn}, listeners = OnClick.class))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_btn:
                startActivity(new Intent(this, SceneAddActivity.class));
                break;
        }
    }

    private void getSceneList() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        InternetConfig config = new InternetConfig();
        config.setKey(GETDATA_REQ);
        HttpUitl.post("/rest/Scene/getList", params, config, this);
    }

    /**
     * The only request key here, used by ok() to recognise the list reply.
     */
    final static int GETDATA_REQ = 0;

    /**
     * Dismisses the dialog and ends any pull-to-refresh animation before parsing; "7000" is
     * success, other statuses go to HttpUitl.handleResult, and a JSONException leaves the list
     * unchanged.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();

        int key = entry.getKey();
        switch (key) {
            case GETDATA_REQ:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // An empty data field skips everything silently, while an empty array
                        // shows the no-more-data toast and still goes on to the append.
                        String jsonTmp = JSONTool.getString(jsonObj, "data");
                        if (!TextUtils.isEmpty(jsonTmp)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            }
                            // Scenes are appended, not replaced, so each successful reply grows
                            // the list.
                            data.addAll(SceneBean.getAllSceneByJson(jsonArray));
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

    /**
     * On failure only the dialog, an error toast and the refresh animations are handled; the list
     * keeps whatever it already had.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
