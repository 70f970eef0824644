/*
 * Shows the user's latest weight, blood pressure and bracelet readings on one screen. Init sends
 * three POST requests, each tagged with its own InternetConfig key (0 scale, 1 blood pressure, 2
 * bracelet). The injected ok callback switches on that key to send each JSON reply to its own
 * parsing branch. Status "7000" fills the matching TextViews, and any other status goes to
 * HttpUitl.handleResult. getContentByText turns empty or "null" values into "-" before they are
 * shown.
 */
package cn.com.callatro.shibei.activity;

import android.text.TextUtils;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 健康指数页面，用于展示测量的数据和指标
 * 
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_health_exponent)
public class HealthIndexActivity extends BaseActivity {

	/**
	 * Filled only inside ok() when a reply has a data object; otherwise they keep whatever text
	 * the layout gives them.
	 */
	@InjectView
	TextView tv_weight;
	@InjectView
	TextView tv_bmi;
	@InjectView
	TextView tv_systolic_pressure;
	@InjectView
	TextView tv_diastolic_pressure;
	@InjectView
	TextView tv_heart_rate;
	@InjectView
	TextView tv_step_count;
	@InjectView
	TextView tv_sleep_duration;

	/**
	 * The keys 0, 1 and 2 set in the three request methods are what ok() switches on, so a new
	 * request needs an unused key and a matching case.
	 */
	@InjectInit
	private void Init() {
		this.showTopTitle("健康指数");
		getScaleInfo();
		getBloodPressureDetail();
		getBraceletData();

		// The loading dialog is dismissed by either ok() or err().
		DialogUtils.getInstance().show(this);
	}

	// 称的数据
	private void getScaleInfo() {
		// No parameters are sent; the map is passed only because HttpUitl.post takes one.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 0 routes this reply to case 0 in ok().
		config.setKey(0);
		HttpUitl.post("/rest/WeightInfo/GetDetail", params, config, this);
	}

	// 血压计
	private void getBloodPressureDetail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 1 routes this reply to case 1 in ok().
		config.setKey(1);
		HttpUitl.post("/rest/BloodPressure/GetDetail", params, config, this);
	}

	// 运动和睡眠
	private void getBraceletData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 2 routes this reply to case 2 in ok().
		config.setKey(2);
		HttpUitl.post("/rest/WristStrap/GetDetail", params, config, this);
	}

	/**
	 * Parses the body as a JSON object and reads "status" and "message". Only "7000" counts as
	 * success. A body that fails to parse is caught, leaving the views unchanged.
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		JSONObject jsonObj;
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					// "data" is read as a string first to test that it is present. Only a
					// non-empty value is then fetched as an object, and the null check covers data
					// that is not an object.
					String tempData = JSONTool.getString(jsonObj, "data");
					// These defaults never reach the screen, because the views are set only when
					// data holds values.
					String weight = "";
					String bmi = "";
					if (tempData.length() > 0) {
						JSONObject data = JSONTool.getJsonObject(jsonObj,
								"data");
						if (data != null) {
							weight = JSONTool.getString(data, "weight");
							bmi = JSONTool.getString(data, "bmi");
							// Example: weight "65" shows "65KG"; a missing weight shows "-KG".
							tv_weight.setText(getContentByText(weight) + "KG");
							tv_bmi.setText(getContentByText(bmi));
						}
					}
				} else {
					HttpUitl.handleResult(this, status, msg);

				}
			} catch (JSONException e) {

			}
			break;
		case 1:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					String tempData = JSONTool.getString(jsonObj, "data");
					// As in case 0, the "-" defaults are not shown when data is absent; the views
					// are written only inside the data branch.
					String systolic = "-";
					String diastolic = "-";
					String heartRate = "-";
					if (tempData.length() > 0) {
						JSONObject data = JSONTool.getJsonObject(jsonObj,
								"data");
						if (data != null) {
							systolic = JSONTool.getString(data, "systolic");
							diastolic = JSONTool.getString(data, "diastolic");
							heartRate = JSONTool.getString(data, "heartRate");
							tv_systolic_pressure
									.setText(getContentByText(systolic));
							tv_diastolic_pressure
									.setText(getContentByText(diastolic));
							tv_heart_rate.setText(getContentByText(heartRate));
						}
					}
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {

			}
			break;
		case 2:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					String tempData = JSONTool.getString(jsonObj, "data");
					String stempNumTmp = "-";
					String sleepTimeTmp = "-";
					if (tempData.length() > 0) {
						JSONObject data = JSONTool.getJsonObject(jsonObj,
								"data");
						if (data != null) {
							// Example: stempNum "8000" shows "8000步" and sleepTime "7.5" shows
							// "7.5小时".
							stempNumTmp = JSONTool.getString(data, "stempNum");
							sleepTimeTmp = JSONTool.getString(data, "sleepTime");
							tv_step_count.setText(getContentByText(stempNumTmp)
									+ "步");
							tv_sleep_duration.setText(getContentByText(sleepTimeTmp)
									+ "小时");
						}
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
	 * On a failed request the dialog is closed and the error logged; the views keep their current
	 * text and nothing is retried.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
	/**
	 * Returns "-" for null, empty, or text that trims to "null" (e.g. " null "), and otherwise the
	 * untrimmed input. Whitespace-only text such as "  " is not empty to TextUtils and does not
	 * trim to "null", so it is returned as is.
	 */
	private String getContentByText(String tmp) {
		if (TextUtils.isEmpty(tmp) || tmp.trim().equals("null")) {
			return "-";
		}
		return tmp;
	}
}
