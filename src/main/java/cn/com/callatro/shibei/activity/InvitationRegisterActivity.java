package cn.com.callatro.shibei.activity;

import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.InvitationRegisterAdapter;
import cn.com.callatro.shibei.bean.InvitationRegisterBean;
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
 * 邀请注册信息
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_invitation_registe)
public class InvitationRegisterActivity extends BaseActivity {
    /**
     * Only pull-up is handled here, so call() reacts to key 1 alone. There is no refresh from the
     * top.
     */
    @InjectView(pull = true)
    ListView lv_invitation;
    InvitationRegisterAdapter adapter;
    List<InvitationRegisterBean> data = new ArrayList<>();
    /**
     * One-based page index, sent as currentPage. It is advanced before each request for more.
     */
    private int page = 1;

    @InjectInit
    private void init(){
        showTopTitle("邀请记录");
        adapter = new InvitationRegisterAdapter(this,data);
        lv_invitation.setAdapter(adapter);

        // Loads the first page. Later pages come only from pull-up.
        getInvitationRegisterInfo();
        DialogUtils.getInstance().show(this);
    }

    @InjectPullRefresh
    private void call(int key){
        switch (key){
        case 1:
            page++;
            getInvitationRegisterInfo();
            break;
        }
    }

    //网络请求
    private void getInvitationRegisterInfo() {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("currentPage",page+"");
        params.put("pageSize","10");
        InternetConfig config = new InternetConfig();
        // Key 0 sends this response to case 0 in ok().
        config.setKey(0);
        HttpUitl.post("/rest/user/inviteList",params,config,this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry){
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
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,"data");
                        // A null or empty page only shows a toast. Nothing is ever removed from
                        // the list.
                        if (jsonArray == null || jsonArray.length() == 0){
                            ToastUtil.showToast("没有更多数据");
                        }
                        // Each page is appended to the items already shown.
                        data.addAll(InvitationRegisterBean.getAllInfoByJson(jsonArray));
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
    private void err(ResponseEntity entry){
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

}
