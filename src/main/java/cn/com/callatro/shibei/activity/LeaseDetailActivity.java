/*
 * Shows one rentable item's details and submits a lease request for it. init reads the item id
 * from the launching intent, posts a detail request with key 0 and shows a loading dialog. The
 * reply is routed by key in ok, which fills the views and builds arr, the quantity choices.
 * onClick checks the chosen quantity and return date before replayLease posts the request with key
 * 1. When that reply's status is "7000", the screen closes. ok and err both dismiss the shared
 * loading dialog.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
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
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_lease_detail)
public class LeaseDetailActivity extends BaseActivity {

    @InjectView
    TextView tv_title;
    @InjectView
    TextView tv_unit_price;
    @InjectView
    TextView tv_total;
    @InjectView
    TextView tv_count;
    @InjectView
    TextView tv_date;
    @InjectView
    TextView tv_desc;
    @InjectView
    ImageView iv_photo;
    @InjectView
    Button btn_submit;

    /**
     * Item id from the "leaseId" extra. It is sent as articlesId in both requests, so both depend
     * on init having run first.
     */
    private String leaseId;
    /**
     * Quantity labels "1" to n, where n is the stock count from the detail reply. It stays null
     * until that reply is parsed, and while null the quantity picker does not open.
     */
    private String[] arr;

    //租赁数选择
    AlertDialog dialog;

    @InjectInit
    private void init() {
        showTopTitle("用品租赁");

        leaseId = getIntent().getStringExtra("leaseId");

        getAllLeaseDetail();

        // The loading dialog is shown after the request is posted, and either ok or err dismisses
        // it.
        DialogUtils.getInstance().show(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                String count = tv_count.getText().toString();
                String date = tv_date.getText().toString();
                // Quantity is checked before the date, so with both empty only the quantity toast
                // appears. parseInt runs only once Tools.isNull has passed for the text.
                if (!Tools.isNull(count) && Integer.parseInt(count) >= 1) {
                    if (Tools.isNull(date)) {
                        ToastUtil.showToast("请选择归还日期");
                    } else {
                        replayLease(count, date);
                    }
                } else {
                    ToastUtil.showToast("请选择租赁数");
                }
            }
            break;
            case R.id.tv_date: {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so month index 0 is written as 1.
                        // There is no zero padding, so a single-digit month or day is written as
                        // one digit.
                        tv_date.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
            break;
            case R.id.tv_count: {
                // Before the detail reply arrives, arr is null and a tap here does nothing.
                if (arr != null) {
                    // The checked item is always index 0, so the list highlights "1" even after
                    // another quantity was picked. The click listener dismisses through the dialog
                    // field because it needs the dialog this expression builds.
                    dialog = new AlertDialog.Builder(this).setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            tv_count.setText(arr[which]);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
            break;
        }
    }

    /**
     * 获取租赁用品详情
     */
    private void getAllLeaseDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("articlesId", leaseId);
        InternetConfig config = new InternetConfig();
        // Key 0 tags the reply so that ok routes it to the detail branch. replayLease uses key 1.
        config.setKey(0);
        HttpUitl.post("/rest/Articles/GetDetail", params, config, this);
    }

    /**
     * 提交租赁申请
     */
    private void replayLease(String count, String date) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("leaseNum", count);
        params.put("planReturnTime", date);
        params.put("articlesId", leaseId);
        // leasePhone is filled from the current user's userId.
        params.put("leasePhone", App.app.getUser_2().getUserId());
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/Lease/addLease", params, config, this);
    }


    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Refresh completion is signalled for every reply, whatever its key.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();

        switch (entry.getKey()) {
            case 0: { //获取租赁用品详情
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
                        String imgUrl = JSONTool.getString(obj, "articlesImgUrl");
                        String title = JSONTool.getString(obj, "articlesName");
                        String total = JSONTool.getString(obj, "useNum");
                        String price = JSONTool.getString(obj, "articlesFee");
                        String desc = JSONTool.getString(obj, "COMMENT");
                        ImageLoader.getInstance().displayImage(imgUrl, iv_photo, App.app.getOptions());
                        tv_title.setText(title);
                        tv_total.setText("库存：" + total + "个");
                        // The stock count sizes arr. A useNum of "3" gives {"1","2","3"}, while
                        // "0" gives an empty array and the picker opens with no choices.
                        int t = Integer.parseInt(total);
                        arr = new String[t];
                        for (int i = 0; i < t; i++) {
                            arr[i] = (i + 1) + "";
                        }
                        tv_unit_price.setText("租赁费用：" + price + "元/天");
                        tv_desc.setText(desc);
                    } else {
                        // Any status other than "7000" is passed with the server message to
                        // HttpUitl.handleResult.
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
            }
            break;
            case 1: { //提交租赁申请
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("申请成功");
                        // Status "7000" shows the toast and finishes this screen, returning to the
                        // one that launched it.
                        finish();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
            }
            break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // A request error only shows a toast. The detail views stay unfilled, and arr stays null
        // if the detail request failed.
        ToastUtil.showToast(R.string.request_err);
    }
}
