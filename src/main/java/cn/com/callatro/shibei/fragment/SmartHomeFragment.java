/*
 * Shows the smart-home home screen: it asks the server for the family account, then that account's
 * camera list, then alarms for the first camera, chaining each request from the previous response.
 * Each request sets a numeric key in its InternetConfig, and the ok handler switches on that key
 * to pick the parser. The first camera is kept in view tags (the device bean on iv_hometv, its
 * camera id on tv_first_camera), and the click handlers and the alarm request read those tags
 * back. The alarm list is backed by the shared data list, which is cleared before a new alarm
 * request and appended to by its response.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.AlarmListActivity;
import cn.com.callatro.shibei.activity.EzvizRegistActivity;
import cn.com.callatro.shibei.activity.FamilyHomeEquipmentActivity;
import cn.com.callatro.shibei.activity.FamilyMembersActivity;
import cn.com.callatro.shibei.activity.FamilyRegistActivity;
import cn.com.callatro.shibei.activity.FamilySceneModelActivity;
import cn.com.callatro.shibei.activity.SmartFamilyActivity;
import cn.com.callatro.shibei.adapter.AlarmListAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.AlarmBean;
import cn.com.callatro.shibei.bean.EzvizDeviceBean;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.realplay.SimpleRealPlayActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartHomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Filled from the inflated view by Handler_Inject.injectFragment in onCreateView; they are
	 * null before that call.
	 */
	@InjectView
	ImageView iv_hometv;
	@InjectView
	TextView tv_first_camera, tv_buy, tv_add_device, tv_alarm_more;

	@InjectView
	LinearLayout ll_buy_add, ll_scene_mode, ll_home_mes, ll_home_equipment, ll_family_concern;

	@InjectView
	ListView lv_alarm;
	SmartFamilyActivity parentActivity;

	AlarmListAdapter adapter;
	/**
	 * The adapter holds this same list, so it must be cleared and appended to in place, never
	 * reassigned.
	 */
	List<AlarmBean> data = new ArrayList<AlarmBean>();
	int alarmPageIndex = 0;
	int alarmPageSize = 6;

	List<EzvizDeviceBean> list = new ArrayList<EzvizDeviceBean>();
	int pageIndex = 0;
	int pageSize = 20;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a SmartFamilyActivity.
		parentActivity = (SmartFamilyActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_family_main, container, false);
		Handler_Inject.injectFragment(this, view);
		return view;
	}

	@InjectInit
	private void init() {
		iv_hometv.setOnClickListener(this);
		ll_family_concern.setOnClickListener(this);
		ll_home_mes.setOnClickListener(this);
		ll_home_equipment.setOnClickListener(this);
		ll_scene_mode.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		tv_add_device.setOnClickListener(this);
		tv_alarm_more.setOnClickListener(this);

		adapter = new AlarmListAdapter(parentActivity, data);
		lv_alarm.setAdapter(adapter);
		// Starts the request chain; the loading dialog shown next is dismissed by ok or err when
		// the response arrives.
		getFamilyInfo();
		DialogUtils.getInstance().show(parentActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_hometv:
			try {
				// When no device is bound, the tag is the empty string, so this cast throws and
				// the click does nothing.
				EzvizDeviceBean device = (EzvizDeviceBean) iv_hometv.getTag();
				RealPlayVideo(device);
			} catch (Exception e) {
			}
			break;
		case R.id.tv_buy:
			Uri pathUri = Uri.parse("http://www.vendor.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, pathUri);
			startActivity(intent);
			break;
		case R.id.tv_add_device:
			startActivity(new Intent(parentActivity, CaptureActivity.class));
			break;
		case R.id.ll_home_mes:
		case R.id.tv_alarm_more:
			// The instanceof check also rejects the empty-string tag set when the device list is
			// empty.
			if (null != iv_hometv.getTag() && (iv_hometv.getTag()) instanceof EzvizDeviceBean) {
				EzvizDeviceBean device = (EzvizDeviceBean) iv_hometv.getTag();
				CameraInfo info = getCameraByEzvizDevice(device);
				// The camera id can arrive as the literal text "null" when the server has no id,
				// so that is checked as well as empty.
				if (TextUtils.isEmpty(info.getCameraId()) || info.getCameraId().equals("null")) {
					ToastUtil.showToast("设备数据异常");
				} else {
					Intent i = new Intent(parentActivity, AlarmListActivity.class);
					i.putExtra("camera", info);
					startActivity(i);
				}
			} else {
				ToastUtil.showToast("您未绑定任何设备");
			}
			break;
		case R.id.ll_scene_mode:
			startActivity(new Intent(parentActivity, FamilySceneModelActivity.class));
			break;
		case R.id.ll_home_equipment:
			// Requested for a result so that onActivityResult reloads the device list when the
			// equipment screen closes.
			startActivityForResult(new Intent(parentActivity, FamilyHomeEquipmentActivity.class), RC_DEVICE);
			break;
		case R.id.ll_family_concern:
			startActivity(new Intent(parentActivity, FamilyMembersActivity.class));
			break;
		}
	}

	/**
	 * Copies each field of the app's device bean into the SDK's CameraInfo so it can be passed to
	 * SDK screens as an extra; returns null for a null device.
	 */
	private CameraInfo getCameraByEzvizDevice(EzvizDeviceBean device) {
		CameraInfo camera = null;
		if (null != device) {
			camera = new CameraInfo();
			camera.setCameraId(device.getCameraId());
			camera.setCameraName(device.getCameraName());
			camera.setCameraNo(device.getCameraNo());
			camera.setDefence(device.getDefence());
			camera.setDeviceId(device.getDeviceId());
			camera.setDeviceName(device.getDeviceName());
			camera.setDeviceSerial(device.getDeviceSerial());
			camera.setIsEncrypt(device.getIsEncrypt());
			camera.setIsShared(device.getIsShared());
			camera.setPicUrl(device.getPicUrl());
			camera.setStatus(device.getStatus());
		}
		return camera;
	}

	private void RealPlayVideo(EzvizDeviceBean device) {
		if (device != null) {
			/***** 实况 *****/
			Intent intent = new Intent(parentActivity, SimpleRealPlayActivity.class);
			CameraInfo info = getCameraByEzvizDevice(device);
			// The SDK live-view screen reads the camera under this extra key.
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", info);
			startActivity(intent);

		}
	}

	private void getFamilyInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 0 sends the response to the family-account branch of ok; the request has no
		// parameters.
		config.setKey(0);
		HttpUitl.post("/rest/HomeAccount/GetHome", params, config, this);
	}

	private void getAlarmInfo() {
		// Emptying the backing list keeps a reload from stacking new alarms under old ones,
		// because the response appends.
		if (lv_alarm.getChildCount() > 0) {
			// AdapterView does not support removeAllViews; clear the backing data instead
			data.clear();
			adapter.notifyDataSetChanged();
		}
		// Reads the camera id that the device-list branch of ok stored on this view's tag.
		String cameraID = tv_first_camera.getTag().toString();
		if (TextUtils.isEmpty(cameraID) || cameraID.equals("null")) {
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("alarmType", "-1");
		params.put("accessToken", App.app.getUser_2().getFamilyToken());
		// A repeated put on a LinkedHashMap keeps one entry, in the position of the first put.
		params.put("alarmType", "-1");
		params.put("cameraId", cameraID);
		params.put("pageStart", alarmPageIndex + "");
		params.put("pageSize", alarmPageSize + "");
		params.put("status", "2");
		InternetConfig config = new InternetConfig();
		// Key 2 sends the response to the alarm-list branch of ok.
		config.setKey(2);
		HttpUitl.post("/rest/Camera/alarmList", params, config, this);
	}

	private static final int RC_DEVICE = 100;
	private static final int RC_REGIST = 101;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on any result code, so cancelling the equipment or registration screen still
		// refreshes the list.
		if (requestCode == RC_DEVICE || requestCode == RC_REGIST) {
			getDeviceList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getDeviceList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("accessToken", App.app.getUser_2().getFamilyToken());
		params.put("pageSize", pageSize + "");
		params.put("pageStart", pageIndex + "");
		InternetConfig config = new InternetConfig();
		// Key 1 sends the response to the device-list branch of ok.
		config.setKey(1);
		HttpUitl.post("/rest/Camera/GetYSList", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Every response closes the dialog and ends any pull-to-refresh, whichever request it
		// answers.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;
		switch (entry.getKey()) {
		case 0:// 请求家庭账户信息
			try {
				jsonObj = new JSONObject(jsonString);
				// 请求结果状态
				String status = JSONTool.getString(jsonObj, "status");
				// 响应信息简述
				String msg = JSONTool.getString(jsonObj, "message");
				// Any other status goes to HttpUitl.handleResult.
				if ("7000".equals(status)) {
					JSONObject jsonObject = JSONTool.getJsonObject(jsonObj, "data");
					if (null != jsonObject) {
						// The account state comes from the top-level "other" field, while account
						// details come from the nested data object.
						String lType = JSONTool.getString(jsonObj, "other");
						switch (Integer.parseInt(lType.trim())) {
						case 1:
							ToastUtil.showToast("您还没有进入家庭账户");
							startActivity(new Intent(parentActivity, FamilyRegistActivity.class));
							break;
						case 2:
							ToastUtil.showToast("家庭账户未注册萤石云服务");
							String familyAct = JSONTool.getString(jsonObject, "accountMobile");
							// Only the family account's own user can open the Ezviz registration;
							// any other user is told so, and the host activity is closed.
							if (familyAct.trim().equals(App.app.getUser_2().getUserId())) {
								Intent intent = new Intent(parentActivity, EzvizRegistActivity.class);
								intent.putExtra("phone", familyAct);
								// Returning from registration with RC_REGIST triggers
								// getDeviceList through onActivityResult.
								startActivityForResult(intent, RC_REGIST);
							} else {
								ToastUtil.showToast("请使用家庭账户开通萤石云服务");
								parentActivity.finish();
							}
							break;
						case 3:
							ToastUtil.showToast(msg);
							break;
						case 4:// 保存家庭账户及令牌
							String familyAccount = JSONTool.getString(jsonObject, "accountMobile");
							String familyToken = JSONTool.getString(jsonObj, "token");
							// The token goes both to the Ezviz SDK and to the stored user, because
							// later requests read it from the user.
							EzvizAPI.getInstance().setAccessToken(familyToken);
							App.app.getUser_2().setFamilyAccount(familyAccount);
							App.app.getUser_2().setFamilyToken(familyToken);
							getDeviceList();
							// The dialog was dismissed at the top of ok, so it is shown again for
							// the device-list request.
							DialogUtils.getInstance().show(parentActivity);
							break;
						}
					}
				} else {
					HttpUitl.handleResult(parentActivity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 1:// 请求设备列表
			try {
				jsonObj = new JSONObject(jsonString);
				// 请求结果状态
				String status = JSONTool.getString(jsonObj, "status");
				// 响应信息简述
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray;
					String jsonTmp = JSONTool.getString(jsonObj, "data");
					// An empty data field or one holding only [null] counts as no devices. It
					// shows the unbound state, and the empty-string tag then makes the alarm
					// buttons report that no device is bound.
					if (TextUtils.isEmpty(jsonTmp) || jsonTmp.equals("[null]")) {
						tv_first_camera.setText("未绑定设备");
						iv_hometv.setTag("");
						iv_hometv.setVisibility(View.GONE);
						ll_buy_add.setVisibility(View.VISIBLE);
					} else {
						jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						if ((null == jsonArray) || jsonArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
						}

						// The parsed list replaces the previous one rather than adding to it.
						list = EzvizDeviceBean.getDeviceList(jsonArray);// 解析设备列表

						if (null != list && list.size() > 0) {
							iv_hometv.setVisibility(View.VISIBLE);
							ll_buy_add.setVisibility(View.GONE);
							// The first device becomes the featured camera, and its tags drive the
							// play and alarm clicks and the alarm request.
							tv_first_camera.setText(list.get(0).getDeviceName());
							tv_first_camera.setTag(list.get(0).getCameraId());
							iv_hometv.setTag(list.get(0));
							ImageLoader
									.getInstance()
									.displayImage(
											list.get(0).getPicUrl(),
											iv_hometv,
											new DisplayImageOptions.Builder()
													.showImageOnLoading(R.drawable.video_default)
													.showImageForEmptyUri(R.drawable.video_default)
													.showImageOnFail(R.drawable.video_default).cacheInMemory(true)
													.cacheOnDisk(true).considerExifParams(true).build());
							// Chains the alarm request for the featured camera.
							getAlarmInfo();
							String firstCameraId = String.valueOf(tv_first_camera.getTag());
							// Mirrors the early return in getAlarmInfo, so the dialog is shown
							// only when an alarm request was actually sent. For example, a camera
							// id of "null" sends no request and shows no dialog.
							if (!TextUtils.isEmpty(firstCameraId) && !firstCameraId.equals("null")) {
								DialogUtils.getInstance().show(parentActivity);
							}
						} else {
							tv_first_camera.setText("未绑定设备");
							iv_hometv.setTag("");
							iv_hometv.setVisibility(View.GONE);
							ll_buy_add.setVisibility(View.VISIBLE);
						}

					}
				} else {
					HttpUitl.handleResult(parentActivity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 2:// 请求报警信息列表
			try {
				jsonObj = new JSONObject(jsonString);
				// 请求结果状态
				String status = JSONTool.getString(jsonObj, "status");
				// 响应信息简述
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray;
					String jsonTmp = JSONTool.getString(jsonObj, "data");
					// Returns without changing the list, so alarms loaded before stay on screen.
					if (TextUtils.isEmpty(jsonTmp) || jsonTmp.equals("[null]")) {
						ToastUtil.showToast("没有更多报警信息");
						return;
					}
					jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					if ((null == jsonArray) || jsonArray.length() == 0) {
						ToastUtil.showToast("没有更多报警信息");
					}
					// Appends rather than replaces; getAlarmInfo does the clearing before each
					// fresh request.
					data.addAll(AlarmBean.getAllAlarmByJson(jsonArray));// 解析报警列表
					adapter.notifyDataSetChanged();
				} else {
					HttpUitl.handleResult(parentActivity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Closes the same dialog and refresh state as ok, so a failed request never leaves the
		// spinner showing.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
