package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.MessageAdapter;
import cn.com.callatro.shibei.bean.MessageBean;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示消息中心
 */
@InjectLayer(value = R.layout.act_message_list, parent = R.id.fl_contain)
public class MessageListActivity extends BaseActivity {
    @InjectView(down = true, pull = true)
    ListView lv_message;
    List<MessageBean> data = new ArrayList<MessageBean>();
    MessageAdapter adapter;

    @InjectView
    public static LinearLayout ll_detail_add_chat;
    @InjectView
    public static EditText et_detail_add_chat;
    @InjectView
    public static Button btn_detail_add_chat;

    @InjectView
    public static TextView tv_hidden;

    ImageLoader imageLoader = ImageLoader.getInstance();
    private int page = 1;

    @InjectInit
    private void init() {
        showTopTitle("消息中心");
        adapter = new MessageAdapter(MessageListActivity.this, this, data);
        lv_message.setAdapter(adapter);

        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(MessageListActivity.this, GroupDetailActivity.class);
                // The position indexes data directly, so data must stay in step with what the
                // adapter shows.
                intent.putExtra("groupId", data.get(arg2).getGroupBean().getGroupId());
                startActivity(intent);
            }
        });

        getAllMessageList();
        // The dialog is dismissed by ok() or err(), whichever answers this request.
        DialogUtils.getInstance().show(this, "加载中...");
    }

    @InjectMethod(@InjectListener(ids = R.id.iv_right_btn, listeners = OnClick.class))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_btn:
                Intent intent = new Intent(this, InfoTabListActivity.class);
                intent.putExtra("infoCode", "XXGS");
                intent.putExtra("infoName", "信息公示");
                startActivity(intent);
                break;
        }
    }

    @InjectPullRefresh
    private void call(int key) {
        // Key 1 moves to the next page and appends to the list. Key 2 restarts at page 1.
        switch (key) {
            case 1:
                page++;
                getAllMessageList();
                break;
            case 2:
                // The list is cleared and redrawn before the request, so page 1 replaces the old
                // rows instead of being appended to them.
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllMessageList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 18 with RESULT_OK reloads from page 1 and shows the loading dialog.
                case 18:
                    page = 1;
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getAllMessageList();
                    DialogUtils.getInstance().show(this, "加载中...");
                    break;
            }
        }
    }

    private void getAllMessageList() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The page number counts from 1. For example, after two key-1 pulls the request sends
        // currentPage "3" with pageSize "10".
        params.put("currentPage", "" + page);
        params.put("pageSize", "10");

        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/coterie/unReadInfo", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both refresh indicators are completed because the response does not record which pull
        // started it.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:// 获取信息列表
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        // An empty or null "data" string shows the no-more-data toast and leaves
                        // the list unchanged.
                        if (!Tools.isNull(tempData)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            // An empty array still shows the toast, and whatever
                            // getAllMessagesByJson returns for it is still appended.
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            }
                            MessageBean mb = MessageBean.getInstance();
                            data.addAll(mb.getAllMessagesByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast("没有更多数据");
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }

                break;
            // Case 1, on success, marks the result OK for the caller and reloads from page 1.
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        setResult(RESULT_OK);
                        ToastUtil.showToast("成功");
                        data.clear();
                        page = 1;
                        getAllMessageList();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            // A successful reply clears both the hidden field and the reply input.
            case 2:// 回复
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        setResult(RESULT_OK);
                        ToastUtil.showToast("回复成功");
                        tv_hidden.setText("");
                        et_detail_add_chat.setText("");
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
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        // On error, both indicators are completed so the pull view does not stay in its refreshing
        // state.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

}
