package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.HealthDeviceBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists Bluetooth devices whose names match health device types from the server. The chosen
 * device's address, name, type and type id are returned as the activity result.
 */
public class DeviceListActivity extends Activity {

	/** Debugging */
	private static final String TAG = "DeviceListActivity";
	private static final boolean D = true;

	/** Return Intent extra */
	public static String EXTRA_DEVICE_ADDRESS = "设备地址";
	/**
	 * The extra keys are literal Chinese strings, so callers must read results through these
	 * constants.
	 */
	public static String EXTRA_DEVICE_NAME = "设备名称";
	public static String EXTRA_DEVICE_TYPE = "设备类型";
	public static String EXTRA_DEVICE_TYPEID = "设备类型ID";

	/** Member fields */
	private BluetoothAdapter mBtAdapter;

	/** Newly discovered devices */
	private ArrayAdapter<String> mNewDevicesArrayAdapter;

	LinearLayout ll_device_dialog;

	// 防止出现重复设备
	private String lastScaleName;
	/**
	 * Each field remembers only the latest name for its type. A name is skipped only if it repeats
	 * the previous match of that type.
	 */
	private String lastBPName;
	private String lastAoeomName;

	/**
	 * Null until the type list reply arrives. Discovery starts at the same time, so devices found
	 * earlier are kept and matched once it arrives.
	 */
	List<HealthDeviceBean> beans;

	/** Devices found before the type list reply arrived */
	private List<BluetoothDevice> pendingDevices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup the window
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.act_device_list);

		// Set result CANCELED
		setResult(Activity.RESULT_CANCELED);

		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.item_device_name);

		// Find and set up the ListView for newly discovered devices
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// One receiver handles both actions and is unregistered once in onDestroy.
		this.registerReceiver(mReceiver, filter);

		// Get the local Bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		ll_device_dialog = (LinearLayout) findViewById(R.id.ll_device_dialog);
		// The choice panel stays hidden until discovery finishes with at least one device.
		ll_device_dialog.setVisibility(View.GONE);

		// 根据获得设备型号
		getDeviceTypeList();

		// Discovery does not wait for the type list reply.
		doDiscovery();
	}

	private void getDeviceTypeList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", "1");
		// One page of 100 is the only request, so types beyond the first 100 are never loaded.
		params.put("pageSize", "100");

		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/HealthEquipment/GetList", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");

					beans = HealthDeviceBean.getAllDeviceByJson(jsonArray);

					if (beans == null || beans.size() <= 0) {
						ToastUtil.showToast("未获取设备类型列表，请联系管理员添加可用的设备类型！");
					}
					if (beans != null) {
						for (BluetoothDevice device : pendingDevices) {
							mReceiver.onReceive(this, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
						}
						pendingDevices.clear();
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
	}

	public void OnCancel(View v) {
		finish();
	}

	/**
	 * Start device discover with the BluetoothAdapter
	 */
	private void doDiscovery() {
		// D is a compile-time constant switching debug logging.
		if (D)
			Log.d(TAG, "doDiscovery()");

		// Indicate scanning in the title
		setProgressBarIndeterminateVisibility(true);
		setTitle("查找设备中...");

		// Turn on sub-title for new devices
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

		// If we're already discovering, stop it
		if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
			// Cancelling first restarts discovery cleanly when a scan is already running.
			mBtAdapter.cancelDiscovery();
		}

		// Request discover from BluetoothAdapter
		if (mBtAdapter != null) {
			mBtAdapter.startDiscovery();
		}
	}

	/**
	 * The on-click listener for all devices in the ListViews
	 */
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			// Cancel discovery
			mBtAdapter.cancelDiscovery();

			// Get the device MAC address, which is the last 17 chars in the
			// View
			String[] eqInfo = ((TextView) v).getText().toString().split("&");
			// Row text is "name\nMAC&type&typeId". For "BP01\nAA:BB:CC:DD:EE:FF" (length 22), name
			// is substring(0, 4) = "BP01"; the extra -1 drops the newline.
			String name = eqInfo[0].substring(0, eqInfo[0].length() - 17 - 1);
			String address = eqInfo[0].substring(eqInfo[0].length() - 17);
			String eqType = eqInfo[1];
			String eqTypeId = eqInfo[2];

			// Create the result Intent and include the MAC address
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra(EXTRA_DEVICE_NAME, name);
			intent.putExtra(EXTRA_DEVICE_TYPE, eqType);
			intent.putExtra(EXTRA_DEVICE_TYPEID, eqTypeId);

			// Set result and finish this Activity
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * The BroadcastReceiver that listens for discovered devices and changes the
	 * title when discovery is finished
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// getName() can be null, so the null check below must stay.
				String deviceName = device.getName();
				String eType, eId;
				// Device types may not be loaded yet, and some devices report no name
				if (beans == null) {
					pendingDevices.add(device);
				}
				if (deviceName != null && null != beans && beans.size() > 0) {
					for (HealthDeviceBean bean : beans) {
						eType = bean.getType();
						eId = bean.getId();
						// Type "1" matches on the server-given eName prefix. Types "2" and "3" use
						// the fixed prefixes "BP" and "Electronic Scale".
						if ("1".equals(eType) && !deviceName.equals(lastAoeomName) && deviceName.startsWith(bean.geteName())) {
							// This row format must match the split in mDeviceClickListener.
							mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress() + "&" + eType + "&" + eId);
							lastAoeomName = device.getName();
						}
						if ("2".equals(eType) && !deviceName.equals(lastBPName) && deviceName.startsWith("BP")) {
							mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress() + "&" + eType + "&" + eId);
							lastBPName = device.getName();
						}
						if ("3".equals(eType) && !deviceName.equals(lastScaleName) && deviceName.startsWith("Electronic Scale")) {
							mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress() + "&" + eType + "&" + eId);
							lastScaleName = device.getName();
						}
					}

				}
				// When discovery is finished, change the Activity title
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Needs a live HealthScanDevicesActivity instance to stop its search animation.
				HealthScanDevicesActivity.getInstance().anim_search.stop();
				setProgressBarIndeterminateVisibility(false);
				setTitle("选择要连接的设备");
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					String noDevices = "没有找到新设备";
					mNewDevicesArrayAdapter.add(noDevices);

					// 没有配对成功直接返回
					Intent rtn_intent = new Intent();
					// An empty address with RESULT_OK tells the caller that no device was found.
					rtn_intent.putExtra(EXTRA_DEVICE_ADDRESS, "");
					DeviceListActivity.this.setResult(Activity.RESULT_OK, rtn_intent);
					finish();
				} else {
					ll_device_dialog.setVisibility(View.VISIBLE);
				}
			}
		}
	};

}
