/*
 * Shows the user's latest height, weight and BMI, and opens the health balance screen or the
 * device list on tap. init sets the click handlers and calls getScaleInfo, which posts the stored
 * user id under request key 0. On status 7000, ok fills the three text views from the reply's data
 * object; err only closes the loading dialog and logs.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.HealthBalanceActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.activity.MyHealthDeviceListActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.app.AppManager;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHealthFragment extends Fragment implements OnClickListener {

	MainActivity activity;

	@InjectView
	LinearLayout ll_health_main_scale, ll_health_main_bracelet;

	@InjectView
	ImageView iv_add, iv_devices;

	@InjectView
	TextView tv_health_main_height, tv_health_maint_weight, tv_health_main_bmi;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewRoot = inflater
				.inflate(R.layout.frag_main_health, container, false);
		Handler_Inject.injectFragment(this, viewRoot);
		return viewRoot;
	}

	@InjectInit
	private void init() {
		// Adds the host activity to the app-wide list that finishAllActivity closes, for example
		// when a login expires on the service tab.
		AppManager.getAppManager().addActivity(activity);
		ll_health_main_scale.setOnClickListener(this);
		ll_health_main_bracelet.setOnClickListener(this);
		iv_devices.setOnClickListener(this);
		getScaleInfo();
		DialogUtils.getInstance().show(activity);
	}

	// 获取最新的体重
	private void getScaleInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Only the user id is sent; ok handles the reply under key 0.
		params.put("bpUser", App.app.getUser_2().getUserId());
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/WeightInfo/GetDetail", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0: {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONObject data = JSONTool.getJsonObject(jsonObj,
							"data");
					// A missing data object leaves the earlier labels as they were.
					if (data != null) {
						String weight = JSONTool.getString(data, "weight");
						String height = JSONTool.getString(data, "height");
						String bmi = JSONTool.getString(data, "bmi");
						// Values appear as the server sends them with a unit added, so a height of
						// 170 shows as "170 cm".
						tv_health_main_height.setText(height + " cm");
						tv_health_maint_weight.setText(weight + " kg");
						tv_health_main_bmi.setText(bmi);
					}
				} else {
					// Statuses other than 7000 go to the shared result handler with the server
					// message.
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
		}
			break;

		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// The dialog opened in init is closed on failure as well, so it does not stay up after the
		// request ends.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_health_main_scale: {
			// The current user's id, name and photo go along as extras for the next screen.
			Intent intent = new Intent(activity, HealthBalanceActivity.class);
			intent.putExtra("userid", App.app.getUser_2().getUserId());
			intent.putExtra("username", App.app.getUser_2().getUserName());
			intent.putExtra("photourl", App.app.getUser_2().getUserPhoto());
			startActivity(intent);
		}
			break;

		case R.id.ll_health_main_bracelet: {
			// The bracelet entry opens the same screen with the same extras as the scale entry.
			Intent intent = new Intent(activity, HealthBalanceActivity.class);
			intent.putExtra("userid", App.app.getUser_2().getUserId());
			intent.putExtra("username", App.app.getUser_2().getUserName());
			intent.putExtra("photourl", App.app.getUser_2().getUserPhoto());
			startActivity(intent);
		}
			break;

		case R.id.iv_devices:
			startActivity(new Intent(activity,
					MyHealthDeviceListActivity.class));
			break;

		default:
			break;
		}
	}

}
