/*
 * Shows one calendar event, fetched from the server by the id passed in the "eventId" extra; the
 * screen closes at once if that id is missing. Requests use key 0 to load the detail and key 1 to
 * delete, and ok switches on that key. The first right button deletes after a confirmation dialog,
 * and the second opens the add screen prefilled with the values currently displayed. After a
 * successful delete the screen sets RESULT_OK and finishes, and returning from the add screen
 * reloads the detail.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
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

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.act_calendar_event_detail)
public class FamilyCalendarEventDetailActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView
    TextView tv_title;

    @InjectView
    TextView tv_detail;

    @InjectView
    TextView tv_date;

    @InjectView
    TextView tv_rrule;

    @InjectView
    ImageView iv_right_btn;

    @InjectView
    ImageView iv_right_btn_2;

    /**
     * Id of the displayed event. It is set once in init and reused by the reload, delete and edit
     * actions.
     */
    private String eventId = "";
    
    /**
     * Maps a repetition rule string from the server to its display label; both an empty rule and
     * the literal text "null" count as a one-time event. The double-brace initializer builds an
     * anonymous HashMap subclass.
     */
    HashMap<String, String> kindsMap = new HashMap<String, String>() {
        {
            put("", "仅一次");
            put("null", "仅一次");
            put("FREQ=DAILY;WKST=SU", "每日");
            put("FREQ=WEEKLY;WKST=SU", "每周");
            put("FREQ=MONTHLY;WKST=SU", "每月");
            put("FREQ=YEARLY;WKST=SU", "每年");
        }
    };

    @InjectInit
    protected void init() {
        eventId = this.getIntent().getStringExtra("eventId");
        // An absent extra, an empty string and the literal text "null" are all treated as missing.
        if (TextUtils.isEmpty(eventId) || eventId.equals("null")) {
            ToastUtil.showToast("缺少必要参数");
            FamilyCalendarEventDetailActivity.this.finish();
            return;
        }
        iv_right_btn.setOnClickListener(this);
        iv_right_btn_2.setOnClickListener(this);
        getCalendarsData(eventId);
        DialogUtils.getInstance().show(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.iv_right_btn:
            DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        // The delete result arrives in ok under key 1.
                        delCalendarEvent();
                        DialogUtils.getInstance().show(
                                FamilyCalendarEventDetailActivity.this);
                        break;
                    default:
                        break;
                    }
                }
            };
            AlertDialog.Builder altBuilder = new AlertDialog.Builder(this);
            altBuilder.setTitle("提示");
            altBuilder.setMessage("确定删除此事件及将来的事件吗？");
            altBuilder.setPositiveButton("删除", dialogClick);
            altBuilder.setNegativeButton("取消", dialogClick);
            altBuilder.create().show();
            break;
        case R.id.iv_right_btn_2:
            // The extras carry displayed text, not raw server values; "rrule" is the label from
            // kindsMap (for example "每周"), not the rule string itself.
            intent = new Intent(this, CalendarEventAddActivity.class);
            intent.putExtra("eventId", eventId);
            intent.putExtra("title", tv_title.getText().toString());
            intent.putExtra("date", tv_date.getText().toString());
            intent.putExtra("detail", tv_detail.getText().toString());
            intent.putExtra("rrule", tv_rrule.getText().toString());
            startActivityForResult(intent, 18);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whenever the add screen returns with code 18, whatever its result code.
        if (requestCode == 18) {
            getCalendarsData(eventId);
            DialogUtils.getInstance().show(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getCalendarsData(String id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);
        InternetConfig config = new InternetConfig();
        // Key 0 sends the response to the detail branch of ok.
        config.setKey(0);
        HttpUitl.post("/rest/FamilyCalendar/getDetail", params, config, this);
    }

    private void delCalendarEvent() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", eventId);
        InternetConfig config = new InternetConfig();
        // Deletes the event identified by the eventId field; key 1 sends the response to the
        // delete branch of ok.
        config.setKey(1);
        HttpUitl.post("/rest/FamilyCalendar/delete", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
        case 0:
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = JSONTool.getString(jsonObj, "status");
                String msg = JSONTool.getString(jsonObj, "message");
                if ("7000".equals(status)) {
                    JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
                    String titleTmp = JSONTool.getString(obj, "title");
                    String dateTmp = JSONTool.getString(obj, "startTime");
                    String repetitionRuleTmp = JSONTool.getString(obj,
                            "repetitionRule");
                    
                    tv_date.setText(dateTmp);
                    // Worked cases: "FREQ=WEEKLY;WKST=SU" maps to "每周"; an empty rule shows "仅一次";
                    // an unlisted rule gets null from the map, isEmpty is true, and it also shows
                    // "仅一次".
                    if (TextUtils.isEmpty(repetitionRuleTmp)) {
                        tv_rrule.setText("仅一次");
                    } else {
                        String rruleStr = kindsMap.get(repetitionRuleTmp);
                        if (TextUtils.isEmpty(rruleStr) || rruleStr.equals("null")) {
                            tv_rrule.setText("仅一次");
                        } else {
                            tv_rrule.setText(rruleStr);
                        }
                    }
                    // The server's "title" field is displayed in tv_detail.
                    tv_detail.setText(titleTmp);
                } else {
                    HttpUitl.handleResult(this, status, msg);
                }
            } catch (JSONException e) {
            }
            break;
        case 1:
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = JSONTool.getString(jsonObj, "status");
                String msg = JSONTool.getString(jsonObj, "message");
                if ("7000".equals(status)) {
                    ToastUtil.showToast("删除日历提醒成功");
                    // RESULT_OK is set before finish so the caller gets it in onActivityResult;
                    // the list screen reloads on request code 18 either way.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    HttpUitl.handleResult(this, status, msg);
                }
            } catch (Exception e) {
                // Any exception while handling the delete response, including a parse error, shows
                // the failure toast and leaves the screen open.
                ToastUtil.showToast("删除日历提醒失败");
            }
            break;
        default:
            break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Runs for a failed request of either key; the previously shown values stay on screen.
        DialogUtils.getInstance().dismiss();
        ToastUtil.showToast(R.string.request_err);
    }
}
