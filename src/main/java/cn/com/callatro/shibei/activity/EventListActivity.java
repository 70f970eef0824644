/*
 * Lists the signed-in user's reported events and opens each one in EventDetailActivity.
 * getAllEvents sends a GET under key 0 with the user id and a date range ending today, and ok
 * appends the returned JSON rows to the shared data list. Pull-to-refresh key 2, or any RESULT_OK
 * for request code 18, clears the list before fetching again, because ok only appends. The
 * right-hand icons open the report screen or a dialog that offers to dial the hotline.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.EventAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.EventBean;
import cn.com.callatro.shibei.utils.DialogUtils;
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
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_event_list)
public class EventListActivity extends BaseActivity {
    @InjectView(down = true, pull = false)
    ListView lv_event;
    @InjectView
    Button btn_submit;

    EventAdapter adapter;
    /**
     * Rows backing the adapter; a click indexes this list by position, so it must stay in step
     * with what the adapter shows.
     */
    List<EventBean> data = new ArrayList<EventBean>();

    @InjectInit
    private void init() {
        showTopTitle("民生在线");
        showRightImg2(R.drawable.phone_white);
        adapter = new EventAdapter(this, data);
        lv_event.setAdapter(adapter);

        lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventListActivity.this, EventDetailActivity.class);
                // Extra keys must match what EventDetailActivity reads, including the spelling
                // postion.
                intent.putExtra("eventId", data.get(position).getEventID());
                intent.putExtra("eventType", data.get(position).getEventType());
                intent.putExtra("postion", data.get(position).getEventPostion());
                intent.putExtra("content", data.get(position).getEventDetail());
                intent.putExtra("imgfile", data.get(position).getEventFile());

                // Request code 18 is shared with the report screen, so a RESULT_OK from either
                // screen reloads the list.
                startActivityForResult(intent, 18);
            }
        });


        getAllEvents();


    }

    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn, R.id.iv_right_btn_2}, listeners = OnClick.class))
    public void rightClick(View v) {

        switch (v.getId()) {
            //新增任务
            case R.id.iv_right_btn:
                Intent intent = new Intent(this, EventReportActivity.class);
                startActivityForResult(intent, 18);
                break;
            case R.id.iv_right_btn_2:
                showPhoneConfirmDialog();
                break;
        }
    }

    /**
     * Only key 2 reloads, and the list is cleared first because ok appends; other keys do nothing.
     */
    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            case 2:
                data.clear();
                adapter.notifyDataSetChanged();
                getAllEvents();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result or request code leaves the list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 18:
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getAllEvents();
                    break;
            }
        }
    }

    private void getAllEvents() {


        // Closes any progress dialog left open; this method does not show one.
        DialogUtils.getInstance().dismiss();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", App.app.getUser_2().getUserId());
        // The range starts at a fixed day and ends today, formatted as year-month-day with hyphens
        // in the default locale.
        params.put("startTime", "2015-01-01");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        params.put("endTime", formatter.format(curDate));
        InternetConfig config = new InternetConfig();
        // Key 0 routes the reply to the matching case in ok.
        config.setKey(0);
        FastHttpHander.ajaxGet("http://203.0.113.10:60181/esys/plugin/urbanadmin/publicUserQueryEvent.htm", params,
                config, this);
    }

    /**
     * Appends rows, so callers must clear data beforehand. The refresh indicators are finished and
     * the dialog is closed after the switch, so they stop whether parsing succeeds, the JSON is
     * malformed or the key is unknown.
     */
    @InjectHttpOk
    private void ok(final ResponseEntity entry) {
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();

        switch (entry.getKey()) {
            case 0:

                try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    if (jsonArray == null || jsonArray.length() == 0) {
                        ToastUtil.showToast("没有更多数据");
                    }
                    data.addAll(EventBean.getAllEventByJson(jsonArray));

                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {

                }
                break;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        DialogUtils.getInstance().dismiss();
    }

    /**
     * Finishes both refresh indicators so a failed pull does not leave them running; the list
     * keeps its rows.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, and the user still places the call;
     * the new-task flag starts the dialer in its own task.
     */
    private void showPhoneConfirmDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("市长热线:" + "12345").setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + "12345"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Opens the report screen with request code 18, so a successful report refreshes the list
     * through onActivityResult.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                Intent intent = new Intent(this, EventReportActivity.class);
                startActivityForResult(intent, 18);
                break;
        }
    }
}
