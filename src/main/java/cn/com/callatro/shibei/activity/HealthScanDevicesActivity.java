/*
 * Lets the user pick a Bluetooth device and register it with the server. Tapping the scan button
 * toggles a background animation. When starting, it checks that an adapter exists, asks it to turn
 * on, and opens DeviceListActivity for a result. onActivityResult stores the chosen address, name,
 * type and type id, and AddDevice posts them to the save endpoint. A "7000" reply returns
 * RESULT_OK to the caller and closes the screen. init registers the activity with AppManager and
 * stores it in a static field that getInstance returns; onDestroy removes it from AppManager.
 */
package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.app.AppManager;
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

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:扫描状态
 * 
 */
@InjectLayer(R.layout.act_health_scan_devices)
public class HealthScanDevicesActivity extends Activity {
	/**
	 * The background of rl_scanButton_bg; whether it is running also serves as the scan button's
	 * on/off state.
	 */
	public AnimationDrawable anim_search;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Taken when the activity is constructed; it is null on hardware without Bluetooth, which the
	 * button handler checks.
	 */
	private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Set from the DeviceListActivity result and read by AddDevice, so they must be set before
	 * AddDevice runs.
	 */
	String address, info, eqType, eqTypeId;
	@InjectView
	Button btn_scanButton;
	@InjectView
	RelativeLayout rl_scanButton_bg;
	@InjectView
	public ImageView iv_left_btn;
	@InjectView
	public TextView tv_top_title;
	@InjectView
	public RadioGroup rg_group;
	/**
	 * Set in init to the most recently initialised instance.
	 */
	static HealthScanDevicesActivity instance;

	@InjectInit
	private void init() {
		instance = this;
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_title.setText("添加设备");

		iv_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AppManager.getAppManager().addActivity(this);
		// The cast requires the layout to give rl_scanButton_bg an AnimationDrawable background;
		// any other drawable throws ClassCastException.
		anim_search = (AnimationDrawable) rl_scanButton_bg.getBackground();
		btn_scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A second tap while running only stops the animation; it does not reopen or close
				// the device list.
				if (anim_search.isRunning()) {
					anim_search.stop();
				} else {
					anim_search.start();
					// 当搜索开关成打开时，
					if (_bluetooth == null) {
						Toast.makeText(HealthScanDevicesActivity.this,
								"无法打开手机蓝牙，请确认手机是否有蓝牙功能！", Toast.LENGTH_LONG)
								.show();
						// Without an adapter nothing else on this screen can work, so it closes
						// right after the toast.
						HealthScanDevicesActivity.this.finish();
					} else {
						if (!_bluetooth.isEnabled()) {
							// enable() only starts turning the adapter on and returns at once; the
							// device list opens without waiting for it.
							_bluetooth.enable();
						}
						// 获取可用设备
						Intent serverIntent = new Intent(
								HealthScanDevicesActivity.this,
								DeviceListActivity.class);
						// The chosen device comes back through onActivityResult under
						// REQUEST_CONNECT_DEVICE.
						HealthScanDevicesActivity.this.startActivityForResult(
								serverIntent, REQUEST_CONNECT_DEVICE);
					}

				}
			}
		});

	}

	public static HealthScanDevicesActivity getInstance() {
		return instance;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// On RESULT_OK the returned Intent must carry extras, because getExtras() is dereferenced
		// directly.
		case REQUEST_CONNECT_DEVICE:
			// 当DeviceListActivity返回与设备连接的地址
			if (resultCode == Activity.RESULT_OK) {
				// 停止动画
				anim_search.stop();
				address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				info = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_NAME);
				eqType = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_TYPE);
				eqTypeId = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_TYPEID);
				// An empty address means the list returned without a device, so nothing is saved.
				if ("".equals(address)) {
					ToastUtil.showToast("没有找到设备！");
				} else {
					// getRemoteDevice only builds a device object for the address without
					// connecting; here it is used just to name the device in the toast.
					BluetoothDevice _device = _bluetooth
							.getRemoteDevice(address);
					ToastUtil.showToast("绑定设备：" + _device.getName());
					AddDevice();
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				anim_search.stop();

			}
			break;
		}
	}

	/**
	 * Sends the stored device fields with the logged-in user's id. The device name goes to both
	 * equipNo and myName, and currentStatus is always "1". Key 0 routes the reply to case 0 in
	 * ok(). App.app.getUser_2() must be non-null here.
	 */
	public void AddDevice() {
		params = new LinkedHashMap<String, String>();
		params.put("bpUser", App.app.getUser_2().getUserId());
		params.put("equipNo", info);
		params.put("blueTooth", address);
		params.put("equipId", eqTypeId);
		params.put("type", eqType);
		params.put("currentStatus", "1");
		params.put("myName", info);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/HealthEquipment/Save", params, config, this);

	}

	/**
	 * Replaced with a new map on every AddDevice call.
	 */
	LinkedHashMap<String, String> params;

	/**
	 * On "7000" the screen sets RESULT_OK and finishes, so the activity that opened it learns of
	 * the save in its own onActivityResult. Other statuses go to handleResult and the screen stays
	 * open.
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
					ToastUtil.showToast("设备添加成功");
					setResult(Activity.RESULT_OK);
					finish();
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
	 * Removes the entry that init added to AppManager.
	 */
	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Any failed request closes the screen. setResult is not called, so the caller receives
	 * RESULT_CANCELED.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		finish();
	}

}
