/*
 * Shows one month of blood-pressure readings as a three-line chart of daily averages for systolic
 * pressure, diastolic pressure and heart rate. On start it asks the server for its current time
 * (request key 0). From that reply it fills the year label and checks that month's radio button,
 * then requests the month's readings (key 1). The shared ok() callback tells the two replies apart
 * by key. Picking another month button, or stepping the year with the add and reduce buttons,
 * requests the list again. The year label and the checked month button hold the query state that
 * every list request reads back.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.HealthBloodPressureHistoryActivity;
import cn.com.callatro.shibei.bean.BloodPressureBean;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureHistoryTrendFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the row of month buttons; the month-change listener scrolls it so the chosen button
     * moves toward the middle of the screen.
     */
    @InjectView
    HorizontalScrollView hs_monthScroll;
    /**
     * Holds the query year as plain digits: yearOption() parses it back with Integer.parseInt, and
     * each list request sends its text as the year parameter.
     */
    @InjectView
    TextView tv_BloodPressure_history_year;
    @InjectView
    TextView tv_reduction, tv_add;
    @InjectView
    RadioGroup rg_BloodPressure_history_group;
    /**
     * Set in onAttach by a cast, so this fragment must be hosted by
     * HealthBloodPressureHistoryActivity; it also supplies bpUser and is used to find the month
     * buttons by id.
     */
    HealthBloodPressureHistoryActivity parentActivity;
    @InjectView
    LineChart weight_line_chart;

    /**
     * Line colours for systolic (orange), diastolic (green) and heart rate; each one paints its
     * line, its dots and its value text.
     */
    int line_Orage = Color.rgb(255, 102, 0);
    int line_Green = Color.rgb(89, 191, 106);
    int line_BlueDart = Color.rgb(63, 177, 156);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frag_bloodpressure_history_trend, container, false);
        // Binds the @InjectView fields from viewRoot; init() and every listener depend on those
        // fields being set.
        Handler_Inject.injectFragment(this, viewRoot);
        return viewRoot;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = (HealthBloodPressureHistoryActivity) activity;
    }

    @InjectInit
    private void init() {

        tv_add.setOnClickListener(this);
        tv_reduction.setOnClickListener(this);

        Display d = parentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // Half the display width in pixels, used as the target screen x for the selected month
        // button; on a display 1080 pixels wide it is 540.
        final int screenHalf = (d.getWidth() / 2);

        rg_BloodPressure_history_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int scrollX = hs_monthScroll.getScrollX();
                RadioButton rb = (RadioButton) parentActivity.findViewById(checkedId);
                int left = rb.getLeft();
                // Worked example: with scrollX 200, a button whose left edge is at 900 in the
                // scroll content sits at 700 on screen, so the view scrolls by 700 - 540 = 160 and
                // the button's left edge lands at the middle of the screen.
                int leftScreen = left - scrollX;
                hs_monthScroll.smoothScrollBy(leftScreen - screenHalf, 0);
                // Every month change refetches the list, including the change that selectedMonth()
                // makes after the server time arrives, and shows the loading dialog that ok() or
                // err() later dismisses.
                getBloodPressureDataHistory();
                DialogUtils.getInstance().show(parentActivity);
            }
        });

        // The first list request has to wait for this reply, because the year and month it sends
        // come from the server time.
        getServerTime();
        DialogUtils.getInstance().show(parentActivity);
    }

    private void getServerTime() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        // The key tags the request so ok() can route the reply: 0 is the server time, 1 is the
        // reading list.
        config.setKey(0);
        HttpUitl.post("/rest/WeightInfo/GetTime", params, config, this);
    }

    private void getBloodPressureDataHistory() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bpUser", parentActivity.getBpUser());
        params.put("year", tv_BloodPressure_history_year.getText().toString());
        // The month value is the tag of the checked button, looked up through the activity; a
        // button must be checked and must carry a tag before this runs.
        params.put("month","" + ((RadioButton) parentActivity.findViewById(rg_BloodPressure_history_group.getCheckedRadioButtonId())).getTag().toString());
        // Asks for the first page of at most 100 rows, so a single request covers the month.
        params.put("currentPage","1");
        params.put("pageSize","100");
        params.put("orderBy","1");

        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/BloodPressure/GetList", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Both callbacks close the loading dialog and end any pull-to-refresh state, whichever
        // request they answer.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        JSONObject jsonObj;
        String status, msg;
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0: // 获得服务器时间

                try {
                    jsonObj = new JSONObject(jsonString);
                    status = JSONTool.getString(jsonObj, "status");
                    msg = JSONTool.getString(jsonObj, "message");
                    // "7000" is the only status treated as success; any other status is passed to
                    // HttpUitl.handleResult together with the server message.
                    if ("7000".equals(status)) {
                        final String serverTime = JSONTool.getString(jsonObj, "other");
                        if (TextUtils.isEmpty(serverTime)) {
                            ToastUtil.showToast("获取服务器时间失败");
                        } else {
                            // DateUtils cuts the year and month out of the server time string; a
                            // month outside 1 to 12 leaves the month buttons unchanged.
                            tv_BloodPressure_history_year.setText(DateUtils.getYearForStringDate(serverTime));
                            int mth = Integer.parseInt(DateUtils.getMonthForStringDate(serverTime));
                            // check() fires the month listener only when the month differs from
                            // the one already checked, and that listener sends its own list
                            // request; the explicit call below also requests the list.
                            selectedMonth(mth);
                            getBloodPressureDataHistory();
                        }
                    } else {
                        HttpUitl.handleResult(parentActivity, status, msg);
                    }
                } catch (JSONException e) {
                }

                break;

            case 1: // 获取血压历史数据

                try {
                    jsonObj = new JSONObject(jsonString);
                    status = JSONTool.getString(jsonObj, "status");
                    msg = JSONTool.getString(jsonObj, "message");

                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");

                        // An empty or missing array only shows a toast; the chart is still rebuilt
                        // from whatever getAllBean returns.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        chartInit(BloodPressureBean.getAllBean(jsonArray));

                    } else {
                        HttpUitl.handleResult(parentActivity, status, msg);
                    }
                } catch (JSONException e) {
                }

                break;

            default:
                break;
        }
    }

    private void selectedMonth(int mth) {

        // Months outside 1 to 12 leave the current selection as it is.
        if (!(mth < 1 || mth > 12)) {
            switch (mth) {
                case 1:
                    rg_BloodPressure_history_group.check(R.id.ra_1);
                    break;

                case 2:
                    rg_BloodPressure_history_group.check(R.id.ra_2);
                    break;

                case 3:
                    rg_BloodPressure_history_group.check(R.id.ra_3);
                    break;

                case 4:
                    rg_BloodPressure_history_group.check(R.id.ra_4);
                    break;

                case 5:
                    rg_BloodPressure_history_group.check(R.id.ra_5);
                    break;

                case 6:
                    rg_BloodPressure_history_group.check(R.id.ra_6);
                    break;

                case 7:
                    rg_BloodPressure_history_group.check(R.id.ra_7);
                    break;

                case 8:
                    rg_BloodPressure_history_group.check(R.id.ra_8);
                    break;

                case 9:
                    rg_BloodPressure_history_group.check(R.id.ra_9);
                    break;

                case 10:
                    rg_BloodPressure_history_group.check(R.id.ra_10);
                    break;

                case 11:
                    rg_BloodPressure_history_group.check(R.id.ra_11);
                    break;

                case 12:
                    rg_BloodPressure_history_group.check(R.id.ra_12);
                    break;

                default:
                    rg_BloodPressure_history_group.check(R.id.ra_1);
                    break;
            }
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_reduction:
                yearOption(-1);
                break;

            case R.id.tv_add:
                yearOption(1);
                break;

            default:
                break;
        }
    }

    private void yearOption(int n) {

        // Only steps of +1 or -1 change the year; any other n does nothing.
        if (n != 1 && n != -1) {
        } else {
            int curYear = Integer.parseInt(tv_BloodPressure_history_year.getText().toString());

            tv_BloodPressure_history_year.setText("" + (curYear + n));

            // The checked month stays as it was, so this fetches the same month in the new year,
            // e.g. from one year's March to the previous year's March.
            getBloodPressureDataHistory();
            DialogUtils.getInstance().show(parentActivity);
        }
    }

    private void chartInit(ArrayList<BloodPressureBean> ls) {
        LineData ldata = getLineData(ls);
        showChart(weight_line_chart, ldata);
    }


    //图标展示
    private void showChart(LineChart lineChart, LineData lineData) {

        // The x axis sits at the bottom with transparent grid lines, and the right y axis hides
        // its line and labels, so only the left axis shows values.
        XAxis xaixs = lineChart.getXAxis();
        xaixs.setPosition(XAxis.XAxisPosition.BOTTOM);
        xaixs.setGridColor(0x00000000);

        YAxis yaixs = lineChart.getAxisRight();
        yaixs.setDrawAxisLine(false);
        yaixs.setDrawLabels(false);

        lineChart.setDrawBorders(false);

        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("暂无数据");

        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(0x70FFFFFF);

        // Touch stays on so pinch scaling works, while dragging is turned off.
        lineChart.setTouchEnabled(true);

        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(false);

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setBorderColor(Color.WHITE);
        lineChart.setDrawBorders(false);
        // Data is set before the legend is styled and the animation starts; animateX draws the
        // lines in over 500 ms.
        lineChart.setData(lineData);

        Legend mLegend = lineChart.getLegend(); // 设置比例试图
        mLegend.setForm(Legend.LegendForm.CIRCLE); // 样式
        mLegend.setFormSize(6f); // 图例形状大小
        mLegend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);

        lineChart.animateX(500); // 立即执行的动画,x轴
    }

    private LineData getLineData(ArrayList<BloodPressureBean> ls) {
        // Day labels are collected without duplicates, in the order they first appear in ls, so
        // the x axis follows the order the server returned.
        ArrayList<String> xValues = new ArrayList<String>();

        for (int i = 0; i < ls.size(); i++) {
            final String dayTmp = DateUtils.getDayForStringDate(ls.get(i).getCheckDate()).trim();

            if (!xValues.contains(dayTmp)) {
                xValues.add(dayTmp);
            }
        }

        ArrayList<Entry> ySystolicValues = new ArrayList<Entry>();
        ArrayList<Entry> yDiastolicValues = new ArrayList<Entry>();
        ArrayList<Entry> yHeartRateValues = new ArrayList<Entry>();

        // For each day, every reading with that same trimmed day string is summed and counted.
        // Example: systolic values 120 and 130 on one day average to 125. A value that is not a
        // number adds 0 but still counts, so 120 and "x" give 60.
        for (int i = 0; i < xValues.size(); i++) {
            int count = 0;
            float zsSystolic = 0;
            float zsDiastolic = 0;
            float zsHeartRate = 0;
            for (int j = 0; j < ls.size(); j++) {
                if (xValues.get(i).toString().equals(DateUtils.getDayForStringDate(ls.get(j).getCheckDate()).trim())) {
                    count++;
                    try {
                        zsSystolic = zsSystolic + Float.parseFloat(ls.get(j).getSystolic());
                    } catch (NumberFormatException e) {
                        zsSystolic = zsSystolic + 0;
                    }

                    try {
                        zsDiastolic = zsDiastolic + Float.parseFloat(ls.get(j).getDiastolic());
                    } catch (NumberFormatException e) {
                        zsDiastolic = zsDiastolic + 0;
                    }

                    try {
                        zsHeartRate = zsHeartRate + Float.parseFloat(ls.get(j).getHeartRate());
                    } catch (NumberFormatException e) {
                        zsHeartRate = zsHeartRate + 0;
                    }
                }
            }

            if (count == 0) {
                break;
            } else {
                // Entry takes the value and an index into xValues, so the i-th day label lines up
                // with the i-th average on all three lines.
                ySystolicValues.add(new Entry(zsSystolic / count, i));
                yDiastolicValues.add(new Entry(zsDiastolic / count, i));
                yHeartRateValues.add(new Entry(zsHeartRate / count, i));
            }
        }

        // 每天的平均值作为一个节点，保存至DataSet
        LineDataSet lineDataSet = new LineDataSet(ySystolicValues, "收缩压");
        lineDataSet.setValueTextColor(line_Orage);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(line_Orage);
        lineDataSet.setCircleColor(line_Orage);
        lineDataSet.setHighLightColor(Color.RED); // 点标识的颜色
        lineDataSet.setDrawCubic(true); // 线变曲线
        lineDataSet.setCubicIntensity(0.2f); // 设置曲线光滑度

        LineDataSet lineDataSet2 = new LineDataSet(yDiastolicValues, "舒张压");
        lineDataSet2.setValueTextColor(line_Green);
        lineDataSet2.setLineWidth(2f);
        lineDataSet2.setCircleSize(3f);
        lineDataSet2.setColor(line_Green);
        lineDataSet2.setCircleColor(line_Green);
        lineDataSet2.setHighLightColor(Color.RED); // 点标识的颜色
        lineDataSet2.setDrawCubic(true); // 线变曲线
        lineDataSet2.setCubicIntensity(0.2f); // 设置曲线光滑度

        LineDataSet lineDataSet3 = new LineDataSet(yHeartRateValues, "心率");
        lineDataSet3.setValueTextColor(line_BlueDart);
        lineDataSet3.setLineWidth(2f);
        lineDataSet3.setCircleSize(3f);
        lineDataSet3.setColor(line_BlueDart);
        lineDataSet3.setCircleColor(line_BlueDart);
        lineDataSet3.setHighLightColor(Color.RED); // 点标识的颜色
        lineDataSet3.setDrawCubic(true); // 线变曲线
        lineDataSet3.setCubicIntensity(0.2f); // 设置曲线光滑度

        // All three data sets share the same xValues labels and are drawn together on one chart.
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet2);
        lineDataSets.add(lineDataSet3);
        // x轴节点集合和lineDataSets线段集合生成折线图
        LineData lineData = new LineData(xValues, lineDataSets);
        return lineData;
    }
}
