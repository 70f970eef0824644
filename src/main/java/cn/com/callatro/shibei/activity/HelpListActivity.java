/*
 * Shows a paged list of help tasks and lets the current user act on them depending on each task's
 * state and on whether they created it or are helping. `init` loads page 1, pull-to-refresh
 * callbacks in `call` reload or load more, and results from child screens trigger reloads or local
 * updates. Row buttons in the adapter reach `editHelp` through `mHandler`. `editHelp` records
 * `selectPosition` and starts a dialog, a child screen or a request. Each request carries its own
 * key, and `ok` dispatches on that key to patch `data` at `selectPosition`, so that index must not
 * change between a request and its response.
 */
package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.HelpAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.HelpBean;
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
import com.android.pc.ioc.inject.InjectPullRefresh;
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

/**
 * 互助信息主页面
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_help_list)
public class HelpListActivity extends BaseActivity {
    /**
     * Enables pull-down and pull-up refresh; the library reports them to `call` as keys 2 and 1.
     */
    @InjectView(down = true, pull = true)
    ListView lv_help;
    HelpAdapter adapter;
    /**
     * Index of the row last acted on; set in `editHelp` and read by the response cases and by
     * request code 20.
     */
    private int selectPosition;
    /**
     * Shared with the adapter; pages are appended here, so it is cleared before any reload from
     * page 1.
     */
    List<HelpBean> data = new ArrayList<HelpBean>();

    /**
     * 1-based page number sent as currentPage; incremented before a load-more and rolled back in
     * `err` on failure.
     */
    private int page = 1;

    /**
     * Created on the main thread, so messages from the adapter are handled where UI work is
     * allowed; what 0 carries the row index in arg1.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //UI操作必须在主线程执行
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = msg.arg1;
                    editHelp(position);
                    break;
            }
        }
    };

    @InjectInit
    private void init() {
        showTopTitle("志愿者");
        showRightImg(R.drawable.my);
        showRightImg2(R.drawable.repair_add_white);
        // The adapter receives `mHandler` so row buttons can send the what-0 message that opens
        // `editHelp`.
        adapter = new HelpAdapter(this, data, mHandler);
        lv_help.setAdapter(adapter);
        /**
         * item单击事件
         */
        lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * @param parent 点击的ListView, view 点击的View, position 点击的item的位置, id 点击的id
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpListActivity.this, HelpDetailActivity.class);
                // The detail screen uses request code 18, so returning RESULT_OK reloads the whole
                // list.
                intent.putExtra("helpId", data.get(position).getId());
                startActivityForResult(intent, 18);
            }
        });
        // The loading dialog is dismissed by `ok` or `err` whichever answers the key-0 request.
        getAllHelp();
        DialogUtils.getInstance().show(this, "加载中...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change the list; other results leave it as is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 18:
                    //刷新数据列表
                    page = 1;
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getAllHelp();
                    DialogUtils.getInstance().show(this, "加载中...");
                    break;
                case 20:
                    //并刷新该条数据
                    //只刷新已评价
                    this.data.get(selectPosition).setComment(true);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn, R.id.iv_right_btn_2}, listeners = OnClick.class))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_btn://我的
                Intent intent = new Intent(HelpListActivity.this, MyHelpListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_right_btn_2://添加
                // Inserting uses request code 18 as well, so a successful post returns here and
                // reloads from page 1.
                startActivityForResult(new Intent(HelpListActivity.this, HelpInsertActivity.class), 18);
                break;

            default:
                break;
        }
    }

    @InjectPullRefresh
    private void call(int key) {
        // Key 1 fetches the next page and appends it; key 2 clears the list and reloads page 1.
        switch (key) {
            case 1:
                page++;
                getAllHelp();
                break;
            case 2:
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllHelp();
                break;
        }
    }

    /**
     * 对互助条目的编辑操作
     *
     * @param position 传入选中了几号条目
     */
    private void editHelp(int position) {
        //传入选中了几号条目
        selectPosition = position;
        //判断是否为本人操作
        final String userId = App.app.getUser_2().getUserId();
        // Compared with the current user's id to decide which actions are offered.
        final String createUser = data.get(selectPosition).getCreateUser();
        // The state string is parsed as an int; a non-numeric value throws NumberFormatException,
        // and values other than 0, 1 and 2 do nothing.
        int state = Integer.parseInt(data.get(selectPosition).getState());
        switch (state) {
            case 0://互助前
                // In state 0 the creator may delete after confirmation; anyone else opens the join
                // screen with request code 18.
                if (userId.equals(createUser)) {//用户为创建者
                    AlertDialog.Builder builder = new AlertDialog.Builder(HelpListActivity.this);
                    builder.setTitle("删除确认")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row's id is read when "确定" is pressed, using
                                    // `selectPosition` as set by the last `editHelp` call.
                                    deleteHelp(data.get(selectPosition).getId());
                                    DialogUtils.getInstance().show(HelpListActivity.this);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {//用户不为创建者
                    Intent intent = new Intent(HelpListActivity.this, HelpOtherInsertInforActivity.class);
                    intent.putExtra("helpId", data.get(selectPosition).getId());
                    startActivityForResult(intent, 18);
                }
                break;
            case 1://互助中
                // In state 1 the creator finishes the task (key 3), the helper cancels it (key 4),
                // and any other user gets no action.
                String helpUser = data.get(selectPosition).getHelpUser();
                if (userId.equals(createUser)) {//对互助任务执行完成
                    finishHelp(data.get(selectPosition).getId());
                    DialogUtils.getInstance().show(HelpListActivity.this);
                } else if (userId.equals(helpUser)) {//撤销互助任务
                    unHelp(data.get(selectPosition).getId());
                    DialogUtils.getInstance().show(HelpListActivity.this);
                }
                break;
            case 2://互助后
                // In state 2 only the creator can open the assessment screen, with assessType 2
                // and request code 20.
                if (userId.equals(createUser)) {//对互助任务进行评价
                    Intent intent = new Intent(HelpListActivity.this, AssessInsertActivity.class);
                    intent.putExtra("helpId", data.get(selectPosition).getId());
                    intent.putExtra("assessType", 2);
                    startActivityForResult(intent, 20);
                }
                break;
        }
    }

    /**
     * 获取互助列表数据
     */
    private void getAllHelp() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getUser_2().getUserId());
        // The page is sent as a string, for example page 3 becomes "3", with a fixed page size of
        // "10".
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/Cooperation/GetList", params, config, this);
    }

    /**
     * 删除互助条目
     *
     * @param helpId 互助信息编号
     */
    private void deleteHelp(String helpId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("createUser", App.app.getUser_2().getUserId());
        params.put("cooperationId", helpId);
        InternetConfig config = new InternetConfig();
        // Key 1 makes `ok` remove the row at `selectPosition` on success.
        config.setKey(1);
        HttpUitl.post("/rest/Cooperation/DelCooperation", params, config, this);
    }

    /**
     * 对互助条目进行互助
     *
     * @param helpId  互助信息编号
     * @param otherId 另一个互助者的编号
     */
    private void helpOther(String helpId, String otherId) {
        // Posts statuse "1" with key 2; on success case 2 sets the row's state to "1" and makes
        // the current user its helpUser.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("cooperationId", helpId);
        params.put("statuse", "1");
        params.put("helpUser", otherId);
        InternetConfig config = new InternetConfig();
        config.setKey(2);
        HttpUitl.post("/rest/Cooperation/ModifyCooperation", params, config, this);
    }

    /**
     * 对互助条目进行完成互助操作
     *
     * @param helpId 互助信息编号
     */
    private void finishHelp(String helpId) {
        // Posts statuse "2" with key 3; on success case 3 sets the row's state to "2".
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("cooperationId", helpId);
        params.put("statuse", "2");
        params.put("createUser", App.app.getUser_2().getUserId());
        InternetConfig config = new InternetConfig();
        config.setKey(3);
        HttpUitl.post("/rest/Cooperation/ModifyCooperation", params, config, this);
    }

    /**
     * 撤销互助条目
     *
     * @param helpId 互助信息编号
     */
    private void unHelp(String helpId) {
        // Posts statuse "0" with key 4; on success case 4 returns the row's state to "0". Keys 2,
        // 3 and 4 share one endpoint and differ in statuse and key.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("cooperationId", helpId);
        params.put("statuse", "0");
        InternetConfig config = new InternetConfig();
        config.setKey(4);
        HttpUitl.post("/rest/Cooperation/ModifyCooperation", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Dialog and both refresh indicators are stopped for every key before the body is parsed.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            //获取全部的互助信息
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    JSONTool.getString(jsonObj, "message");
                    JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // An empty page only shows a toast; the list is still notified and `page`
                        // keeps its incremented value.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        data.addAll(HelpBean.getHelpByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                        // The "my" icon shows a red dot unless the response's "other" field is
                        // "0".
                        if("0".equals(JSONTool.getString(jsonObj,"other"))){
                            showRightImg(R.drawable.my);
                        }else{
                            showRightImg(R.drawable.my_redpoint);
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            //删除互助条目
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("删除成功");
                        // The row is removed only after the server confirms, using the index saved
                        // when the dialog was opened.
                        data.remove(selectPosition);
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            //接受自己互助
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("操作成功");
                        data.get(selectPosition).setState("1");
                        // The current user is recorded as helper so later `editHelp` calls offer
                        // them the cancel action.
                        data.get(selectPosition).setHelpUser(App.app.getUser_2().getUserId());
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            //结束互助
            case 3:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("操作成功");
                        data.get(selectPosition).setState("2");
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            //撤销互助
            case 4:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("操作成功");
                        data.get(selectPosition).setState("0");
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            //评价互助
            case 5:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("操作成功");
                        data.get(selectPosition).setComment(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            // Key 6 reads a count of unread help items and switches the "my" icon between plain
            // and red-dot.
            case 6:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // This local `data` shadows the list field within this case only.
                        JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
                        boolean isHuZhuUnRead = true;
                        // Only an exact "0" means nothing is unread; any other value, including a
                        // missing one, shows the red dot.
                        if("0".equals(JSONTool.getString(data,"huzhuCount"))){
                            isHuZhuUnRead = false;
                        }
                        LogUtils.i("红点提示","isHuZhuUnRead："+isHuZhuUnRead);
                        if (isHuZhuUnRead) {
                            showRightImg(R.drawable.my_redpoint);
                        } else {
                            showRightImg(R.drawable.my);
                        }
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
        // A failed load-more rolls `page` back so the next pull requests the same page again; for
        // example, a failure on page 3 leaves `page` at 2. The `page > 1` check keeps it from
        // dropping below 1.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        // Both indicators are stopped so a failed pull does not leave the list spinning.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
