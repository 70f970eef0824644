/*
 * Shows a family calendar: a CalendarView picks a day and the list below shows that day's events,
 * fetched from the server for the user's family account. Choosing a different day, coming back
 * from the add or detail screen, or a successful delete each trigger getCalendarsData again; a
 * loading dialog is shown after each request and dismissed in ok or err. The key set on each
 * InternetConfig (0 for the list, 1 for a delete) is how ok tells the two responses apart. A long
 * press asks for confirmation before deleting, a tap opens the detail screen, and the right
 * title-bar button opens the add screen for the selected date.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.CalendarEventAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CalendarRemindBean;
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
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_calendar)
public class FamilyCalendarActivity extends BaseActivity {

    @InjectView
    CalendarView cv_calendar;

    @InjectView
    ListView lv_calendar_events;

    /**
     * Backing list owned by the adapter; it is only ever cleared and refilled in place, followed
     * by notifyDataSetChanged, so the adapter keeps seeing the same list object.
     */
    List<CalendarRemindBean> data = new ArrayList<CalendarRemindBean>();

    CalendarEventAdapter adapter;

    /**
     * Last day reported by the date listener (month is zero-based, as CalendarView gives it). All
     * three start at 0, so the first real selection never matches and always reloads.
     */
    int chkYear, chkMonth, chkDay;

    @InjectInit
    protected void init() {
        showRightImg(R.drawable.repair_add_white);
        showTopTitle("家庭日历");

        adapter = new CalendarEventAdapter(this, data);
        lv_calendar_events.setAdapter(adapter);
        lv_calendar_events
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Position is copied into a final local so the anonymous dialog listener
                        // can read it; the event id is looked up in data only when the user
                        // confirms.
                        final int curPosition = position;
                        DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Only the positive button deletes; the negative button falls
                                // through to default and the dialog just closes.
                                switch (which) {
                                case AlertDialog.BUTTON_POSITIVE:
                                    // The delete response comes back through ok under key 1, which
                                    // reloads the list on success.
                                    delCalendarEvent(data.get(curPosition)
                                            .getId());
                                    DialogUtils.getInstance().show(
                                            FamilyCalendarActivity.this);
                                    break;
                                default:
                                    break;
                                }
                            }
                        };
                        AlertDialog.Builder altBuilder = new AlertDialog.Builder(
                                FamilyCalendarActivity.this);
                        altBuilder.setTitle("提示");
                        altBuilder.setMessage("确定删除此事件及将来的事件吗？");
                        altBuilder.setPositiveButton("删除", dialogClick);
                        altBuilder.setNegativeButton("取消", dialogClick);
                        altBuilder.create().show();
                        // Returning true consumes the long press, so the item click listener does
                        // not also open the detail screen.
                        return true;
                    }
                });

        lv_calendar_events.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(FamilyCalendarActivity.this,
                        FamilyCalendarEventDetailActivity.class);
                intent.putExtra("eventId", data.get(position).getId());
                // Request code 18 is shared with the add screen; onActivityResult reloads the list
                // for either one.
                startActivityForResult(intent, 18);
            }
        });

        cv_calendar
                .setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

                    @Override
                    public void onSelectedDayChange(CalendarView view,
                            int year, int month, int dayOfMonth) {
                        // Reloads only when the day really changed, so repeated callbacks for the
                        // same day do not send duplicate requests.
                        if (!(chkYear == year && chkMonth == month && chkDay == dayOfMonth)) {
                            chkYear = year;
                            chkMonth = month;
                            chkDay = dayOfMonth;
                            // Clears the previous day's events right away, so they are not shown
                            // while the new day's request is pending.
                            data.clear();
                            adapter.notifyDataSetChanged();
                            getCalendarsData();
                            DialogUtils.getInstance().show(
                                    FamilyCalendarActivity.this);
                        }
                    }
                });

        // Initial load for whatever date the CalendarView shows when the screen opens.
        getCalendarsData();
        DialogUtils.getInstance().show(this);
    }

    /**
     * Bound through injection to the title bar's right button.
     */
    @InjectMethod(@InjectListener(ids = { R.id.iv_right_btn }, listeners = { OnClick.class }))
    public void rightClick(View v) {
        switch (v.getId()) {
        case R.id.iv_right_btn:
            Intent intent = new Intent(this, CalendarEventAddActivity.class);
            Calendar calTmp = getCurrentSelectDate();
            // Date is built without zero padding and with the month shifted from zero-based, e.g.
            // 5 March 2024 becomes "2024-3-5".
            intent.putExtra("curDate", calTmp.get(Calendar.YEAR)
                    + "-" + (calTmp.get(Calendar.MONTH) + 1) + "-"
                    + calTmp.get(Calendar.DATE));
            startActivityForResult(intent, 18);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so even a cancelled add or detail screen causes a full
        // reload.
        if (requestCode == 18) {
            this.data.clear();
            adapter.notifyDataSetChanged();
            getCalendarsData();
            DialogUtils.getInstance().show(this);
        }
    }

    /**
     * The date is read back from cv_calendar, not from chkYear/chkMonth/chkDay, and is formatted
     * the same way as the add screen's "curDate" extra. Key 0 sends the response to the list
     * branch of ok.
     */
    private void getCalendarsData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("familyId", App.app.getUser_2().getFamilyAccount());
        Calendar calTmp = getCurrentSelectDate();
        params.put(
                "selectedDate",
                calTmp.get(Calendar.YEAR) + "-"
                        + (calTmp.get(Calendar.MONTH) + 1) + "-"
                        + calTmp.get(Calendar.DATE));
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/FamilyCalendar/getList", params, config, this);
    }

    private Calendar getCurrentSelectDate() {
        // getDate returns the selected day in epoch milliseconds; Calendar.getInstance turns it
        // into fields in the device's default time zone.
        Date chkDate = new Date(cv_calendar.getDate());
        Calendar calTmp = Calendar.getInstance();
        calTmp.setTime(chkDate);
        return calTmp;
    }

    private void delCalendarEvent(String id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);
        InternetConfig config = new InternetConfig();
        // Key 1 sends the response to the delete branch of ok.
        config.setKey(1);
        HttpUitl.post("/rest/FamilyCalendar/delete", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Runs for either key: closes the loading dialog and ends any pull-to-refresh header or
        // footer state before parsing.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
        case 0:
            try {
                // If the body is not valid JSON, the JSONException is swallowed with no message
                // and the list keeps its current contents.
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = JSONTool.getString(jsonObj, "status");
                String msg = JSONTool.getString(jsonObj, "message");
                // "7000" is the only status taken as success here; any other status and its
                // message go to HttpUitl.handleResult.
                if ("7000".equals(status)) {
                    JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                    int count = 0;
                    if (jsonArray != null)
                        count = jsonArray.length();
                    // Clearing again makes the response replace the list rather than append to it,
                    // so a second response for the same day cannot duplicate entries.
                    data.clear();
                    data.addAll(CalendarRemindBean
                            .getAllBeanByJsonArray(jsonArray));
                    adapter.notifyDataSetChanged();
                } else {
                    HttpUitl.handleResult(FamilyCalendarActivity.this, status,
                            msg);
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
                    // The list is not cleared before this reload, so the deleted event stays
                    // visible until the new list arrives and replaces it.
                    getCalendarsData();
                    DialogUtils.getInstance().show(FamilyCalendarActivity.this);
                } else {
                    HttpUitl.handleResult(this, status, msg);
                }
            } catch (Exception e) {
                ToastUtil.showToast("删除日历提醒失败");
            }
            break;
        default:
            break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Runs for a failed request of either key; a list that was cleared before a reload stays
        // empty.
        DialogUtils.getInstance().dismiss();
        ToastUtil.showToast(R.string.request_err);
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

}
