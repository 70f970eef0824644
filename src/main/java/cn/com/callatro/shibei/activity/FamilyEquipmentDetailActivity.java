/*
 * Shows one camera device's details and lets the user rename it, switch its defence setting on or
 * off, and delete it. init reads the serial and id from the launching intent, builds the popup
 * menu and the listeners, then requests the details under key 0. ok and err receive every response
 * and route it by the key set on its InternetConfig: 0 for details, 1 for rename, 2 for the delete
 * record. Defence changes and deletion run on background threads and report back through handler
 * as toasts. The details response overwrites deviceSerial and deviceId, which the later rename,
 * defence and delete calls then use.
 */
package cn.com.callatro.shibei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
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
import com.videogo.api.TransferAPI;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

//设备详情
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_home_equipment_detail)
public class FamilyEquipmentDetailActivity extends BaseActivity {

	@InjectView
	EditText et_equipment_name;
	@InjectView
	TextView tv_equipment_state;
	@InjectView
	Switch switch_defence;
	@InjectView
	LinearLayout ll_parent;
	/**
	 * The popup's menu, kept so init can enable or disable its delete entry.
	 */
	Menu menu;
	PopupMenu popupMenu;
	EzvizAPI mEzvizAPI;
	/**
	 * Text captured when the name field gains focus; on focus loss it decides whether a rename
	 * happened and is restored on cancel.
	 */
	String oldName = "";
	/**
	 * Starts from the intent extra and is replaced by the details response; deleteDevice sends it
	 * to the Ezviz API.
	 */
	String deviceId = "";
	/**
	 * Identifies the device in every request; a missing value finishes the activity during init.
	 */
	String deviceSerial = "";

	@InjectInit
	@SuppressLint("NewApi")
	private void init() {
		showTopTitle("设备查看");
		showRightImg(R.drawable.classify_white);

		deviceSerial = getIntent().getStringExtra("deviceSerial");
		deviceId = getIntent().getStringExtra("deviceId");
		if (TextUtils.isEmpty(deviceSerial)) {
			finish();
		}
		mEzvizAPI = EzvizAPI.getInstance();

		popupMenu = new PopupMenu(this, findViewById(R.id.iv_right_btn));
		menu = popupMenu.getMenu();
		MenuInflater menuInf = getMenuInflater();
		menuInf.inflate(R.menu.family_device_menu, menu);

		// Position 1 depends on the item order in family_device_menu; the user counts as creator
		// when their user id equals the family account.
		MenuItem mItem = menu.getItem(1);// 只有在家庭架构的创建者才能删除设备
		if (App.app.getUser_2().getUserId()
				.equals(App.app.getUser_2().getFamilyAccount())) {
			mItem.setEnabled(true);
		} else {
			mItem.setEnabled(false);
		}

		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.menu_delete:

							if (TextUtils.isEmpty(deviceId)) {
								ToastUtil.showToast("未检测到设备信息");
								finish();
							}
							// One listener serves both buttons; only the positive button starts
							// deleteDevice, and cancel just closes the dialog.
							DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										deleteDevice(deviceId);
										break;
									default:
										break;
									}
								}
							};

							AlertDialog.Builder altBuilder = new AlertDialog.Builder(
									FamilyEquipmentDetailActivity.this);
							altBuilder.setTitle("提示");
							altBuilder.setMessage("确定删除此设备吗？");
							altBuilder.setPositiveButton("删除", dialogClick);
							altBuilder.setNegativeButton("取消",
									dialogClick);
							altBuilder.create().show();

							break;

						default:
							break;
						}

						return false;
					}
				});

		// Gaining focus snapshots the name; losing focus hides the keyboard and compares. For
		// example, oldName "Camera" and newName "Camera" shows no dialog, "Camera2" asks for
		// confirmation, and an empty name only shows a toast while the field stays empty.
		et_equipment_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) { // 设备名称修改
				if (hasFocus) {// 获取焦点
					oldName = et_equipment_name.getText().toString();
				} else { // 失去焦点
					closeBoard(FamilyEquipmentDetailActivity.this);
					String newName = et_equipment_name.getText().toString();

					if (TextUtils.isEmpty(newName)) {
						ToastUtil.showToast("请输入设备名称");
					} else if (!oldName.equals(newName)) {
						DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								closeBoard(FamilyEquipmentDetailActivity.this);
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// This toast appears right away, before updateDevice gets a
									// response; the key 1 branch of ok may show another message
									// later.
									ToastUtil.showToast("修改成功");
									updateDevice();
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									et_equipment_name.setText(oldName);// 恢复设备修改前名称
									break;
								default:
									break;
								}
							}
						};

						AlertDialog.Builder altBuilder = new AlertDialog.Builder(
								FamilyEquipmentDetailActivity.this);
						altBuilder.setTitle("提示");
						altBuilder.setMessage("确定修改设备名称吗？");
						altBuilder.setPositiveButton("确定", dialogClick);
						altBuilder.setNegativeButton("取消",
								dialogClick);
						altBuilder.create().show();
					}

				}
			}
		});

		// Making the parent focusable lets it hold focus in place of the name field, which is what
		// fires the focus-loss check above.
		ll_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_parent.setFocusable(true);
				ll_parent.setFocusableInTouchMode(true);
			}
		});

		// This also fires when ok calls setChecked with a value different from the current state,
		// so loading the details can itself send a defence update. A serial that is empty or the
		// literal text "null" sends nothing.
		switch_defence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (TextUtils.isEmpty(deviceSerial) || deviceSerial.equals("null")) {
					return;
				}
				ezvizSetDefence(isChecked);
			}
		});

		// The loading dialog is closed again by ok or err.
		getDevice();
		DialogUtils.getInstance().show(this);
	}

	@SuppressLint("NewApi")
	@InjectMethod({ @InjectListener(listeners = OnClick.class, ids = { R.id.iv_right_btn }) })
	public void rightClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_btn:
			popupMenu.show();
			break;
		}
	}

	/**
	 * Key 0 routes the response to the details parsing in ok.
	 */
	private void getDevice() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("accessToken", App.app.getUser_2().getFamilyToken());
		params.put("deviceSerial", deviceSerial);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/Camera/GetDetail", params, config, this);
	}

	/**
	 * Sends whatever the name field holds at the moment of confirmation; ok handles the result
	 * under key 1.
	 */
	private void updateDevice() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("accessToken", App.app.getUser_2().getFamilyToken());
		params.put("deviceSerial", deviceSerial);
		params.put("deviceName", et_equipment_name.getText().toString());
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/Camera/updateDeviceName", params, config, this);
	}

	/**
	 * Records the deletion on the app's own server after the Ezviz deletion succeeds. Key 2 has no
	 * case in ok, and err shows no toast for it.
	 */
	private void toDelDevice() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceSerial", deviceSerial);
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		HttpUitl.post("/rest/Camera/delEquipMent", params, config, this);
	}

	/**
	 * Every response first closes the loading dialog and ends any pull-to-refresh, then branches
	 * on the request key.
	 */
	@InjectHttpOk
	@SuppressLint("NewApi")
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();

		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:// 获取设备详情
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Status "7000" is treated as success; any other status goes to
				// HttpUitl.handleResult with the server message.
				if ("7000".equals(status)) {
					String jsonTmp = JSONTool.getString(jsonObj, "data");
					if (!TextUtils.isEmpty(jsonTmp)) {
						JSONObject beanJSON = JSONTool.getJsonObject(jsonObj,"data");
						if (null != beanJSON) {
							String deviceIdTmp = JSONTool.getString(beanJSON, "deviceId");
							JSONTool.getString(beanJSON, "deviceName");
							String statusTmp = JSONTool.getString(beanJSON, "status");
							String cameraNameTmp = JSONTool.getString(beanJSON, "cameraName");
							String defenceTmp = JSONTool.getString(beanJSON, "defence");
							// Replaces the serial from the intent with the server's value, so
							// rename, defence and delete calls after this use it.
							deviceSerial = JSONTool.getString(beanJSON, "deviceSerial");
							deviceId = deviceIdTmp.trim();
							// A missing name or the literal text "null" shows the placeholder
							// "未命名".
							if (!TextUtils.isEmpty(cameraNameTmp) && !cameraNameTmp.trim().equals("null")) {
								et_equipment_name.setText(cameraNameTmp);
							} else {
								et_equipment_name.setText("未命名");
							}
							
							// Only "1" checks the switch, and any other value unchecks it.
							if (defenceTmp.trim().equals("1")) {
								switch_defence.setChecked(true);
							} else {
								switch_defence.setChecked(false);
							}
							// Device status "1" shows as online; every other value shows as
							// offline.
							String s = statusTmp.trim().equals("1")?"在线":"不在线";
							tv_equipment_state.setText(s);

						}
					}
				} else {
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (JSONException e) {

			}
			break;
		case 1:// 修改名称
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					String other = JSONTool.getString(jsonObj, "other");
					// "other" picks the message: 1 to 3 show the server message, 4 shows a fixed
					// success text, and other numbers show nothing. A non-numeric value throws,
					// and the broad catch below swallows it.
					switch (Integer.parseInt(other.trim())) {
					case 1:
					case 2:
					case 3:
						ToastUtil.showToast(msg);
						break;
					case 4:
						ToastUtil.showToast("修改成功");
						break;
					default:
						break;
					}

				} else {
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (Exception e) {

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Closes the dialog and shows the generic error, except for key 2 (the delete record), which
	 * fails silently.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		if (entry.getKey() != 2) {
			ToastUtil.showToast(R.string.request_err);
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	/**
	 * @方法描述：隐藏键盘
	 * @param mcontext
	 *            上下文
	 */
	public static void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no input method is active; toggleSoftInput flips the keyboard's
		// visibility rather than forcing it hidden.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Created with the activity, so handleMessage runs on the main thread. The worker threads post
	 * what = 1 with the text under "msg", which is shown as a toast; other codes are ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(msg.getData().getString("msg"));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * @描述: 更改布防状态
	 * 
	 * @param isDefence
	 */
	private void ezvizSetDefence(final Boolean isDefence) {
		// The network call runs off the main thread. true is sent as 1 and false as 0, and the
		// boolean result picks the toast text. BaseException and JSONException are only printed,
		// so no toast appears in those cases.
		new Thread() {
			@Override
			public void run() {
				try {
					String msgStr = "";
					if (TransferAPI.updateDefence(deviceSerial,
							isDefence ? 1 : 0)) {
						msgStr = "已" + (isDefence ? "开启" : "关闭") + "布防";
					} else {
						msgStr = "更改布防状态失败";
					}
					Message message = new Message();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("msg", msgStr);
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (BaseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();

	}

	/**
	 * @描述: 删除设备
	 * 
	 * @param devId
	 */
	private void deleteDevice(final String devId) {
		// Runs off the main thread. When the Ezviz deletion succeeds, it also sends the key 2
		// server request and finishes the activity, and the toast is still posted through handler.
		new Thread() {
			@Override
			public void run() {
				// An empty id or the literal text "null" returns before any message is posted, so
				// the user sees no toast.
				if (TextUtils.isEmpty(devId) || devId.equals("null")) {
					return;
				}
				String msgStr = "";
				try {
					if (mEzvizAPI.deleteDevice(devId)) {
						msgStr = "删除成功";
						toDelDevice();
						finish();
					} else {
						msgStr = "删除失败";
					}
				} catch (BaseException e) {
					msgStr = "删除失败";
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("msg", msgStr);
				message.setData(bundle);
				handler.sendMessage(message);
				super.run();
			}
		}.start();

	}

}
