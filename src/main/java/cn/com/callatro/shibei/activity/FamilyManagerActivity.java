/*
 * Shows the family home screen through a chain of three posted requests, each routed back to ok()
 * by its config key. init() asks for the family account (key 0). When "other" is 4, that reply
 * stores the family token and requests the device list (key 1). The first device from that list
 * fills the preview and sets the camera id that the alarm request (key 2) sends; the returned
 * alarms fill the list through the shared data list. The view tags that step 1 sets are what the
 * preview and alarm-list clicks later depend on.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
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
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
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

/**
 * 家庭首页
 * 
 * @ClassName FamilyManagerActivity
 */
@InjectLayer(value = R.layout.act_family_main, parent = R.id.fl_contain)
public class FamilyManagerActivity extends BaseActivity implements View.OnClickListener {

	@InjectView
	ImageView iv_hometv;
	@InjectView
	TextView tv_first_camera;
	@InjectView
	LinearLayout ll_family_concern;
	@InjectView
	LinearLayout ll_home_mes;
	@InjectView
	LinearLayout ll_home_equipment;
	@InjectView
	LinearLayout ll_scene_mode;
	@InjectView
	LinearLayout ll_buy_add;
	@InjectView
	TextView tv_buy;
	@InjectView
	TextView tv_add_device;
	@InjectView
	TextView tv_alarm_more;
	@InjectView
	ListView lv_alarm;
	
	
	/**
	 * Backs AlarmListAdapter; getAlarmInfo clears it before each request and ok() case 2 appends
	 * to it, so the adapter must be notified after both changes.
	 */
	List<AlarmBean> data=new ArrayList<AlarmBean>();
	/**
	 * Sent as pageStart by getDeviceList; the shown code only reads it, so device requests start
	 * at page 0.
	 */
	int pageIndex=0;
	int alarmPageIndex=0;
	/**
	 * Page size sent with alarm requests; with alarmPageIndex 0 a request sends pageStart=0 and
	 * pageSize=6.
	 */
	int alarmPageSize=6;
	
	AlarmListAdapter adapter;
	
	/**
	 * <p>
	 * Title: init
	 * </p>
	 * <p>
	 * Description: 初始化
	 * </p>
	 */
	@InjectInit
	private void init() {
		
		// Listeners and the adapter are set up before the first request, so ok() case 2 always has
		// an adapter to notify.
		showTopTitle("家庭管理");
		iv_hometv.setOnClickListener(this);
		ll_family_concern.setOnClickListener(this);
		ll_home_mes.setOnClickListener(this);
		ll_home_equipment.setOnClickListener(this);
		ll_scene_mode.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		tv_add_device.setOnClickListener(this);
		tv_alarm_more.setOnClickListener(this);
		
		//初始化告警列表
		adapter=new AlarmListAdapter(this,data);
		lv_alarm.setAdapter(adapter);
		
		// 获取家庭信息
		getFamilyInfo();
		//显示加载框
		DialogUtils.getInstance().show(this);
	
		
	}

	@Override
	public void onClick(View v) {
		// Branches by the clicked view's id; the preview, alarm and message entries all depend on
		// the tag that ok() case 1 puts on iv_hometv.
		switch (v.getId()) {
		case R.id.iv_hometv:
			// The tag is a String when no device is bound, so the cast throws and the exception is
			// swallowed, making the tap do nothing.
			try {
				EzvizDeviceBean bean = (EzvizDeviceBean) iv_hometv.getTag();
				RealPlayVideo(bean);
			} catch (Exception e) {
			}
			
			break;
		case R.id.tv_buy:
			//打开购买链接
			Uri data = Uri.parse("http://www.shop.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, data);
			startActivity(intent);

			break;
		case R.id.tv_add_device:
			Intent intent1 = new Intent(this, CaptureActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_alarm_more:
		// The "more alarms" link and the messages entry share this branch and need a bound device
		// bean in the iv_hometv tag.
		case R.id.ll_home_mes:
			if(iv_hometv.getTag()==null||!(iv_hometv.getTag() instanceof EzvizDeviceBean)){
				ToastUtil.showToast("您未绑定任何设备");
				return;
			}
			
			EzvizDeviceBean bean=(EzvizDeviceBean) iv_hometv.getTag();
			CameraInfo cameraInfo=getCameraByEzvizDevice(bean);

			// The camera id is checked both for emptiness and for the literal text "null" before
			// the alarm screen is opened.
			if(TextUtils.isEmpty(cameraInfo.getCameraId())||cameraInfo.getCameraId().equals("null")){
				ToastUtil.showToast("设备数据异常");
				return;
			}
			Intent intentAlarm = new Intent(this, AlarmListActivity.class);
			intentAlarm.putExtra("camera", cameraInfo);
			startActivity(intentAlarm);
			break;
		case R.id.ll_scene_mode:
			Intent intent2 = new Intent(this, FamilySceneModelActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_home_equipment:
			Intent intent3 = new Intent(this, FamilyHomeEquipmentActivity.class);
			// Started for a result so that onActivityResult reloads the device list when the
			// equipment screen closes.
			startActivityForResult(intent3, RC_DEVICE);
			break;
		case R.id.ll_family_concern:
			Intent intent4 = new Intent(this,
					FamilyMembersManagerActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 由EzvizDeviceBean转化成CameraInfo
	 * @param bean
	 * @return
	 */
	private CameraInfo getCameraByEzvizDevice(EzvizDeviceBean bean){
		// Returns null for a null bean; otherwise copies each camera field one for one into a new
		// CameraInfo for the player and alarm screens.
		CameraInfo cameraInfo=null;
		if(bean==null){
			return cameraInfo;
		}
		cameraInfo=new CameraInfo();
		cameraInfo.setCameraId(bean.getCameraId());
		cameraInfo.setCameraName(bean.getCameraName());
		cameraInfo.setCameraNo(bean.getCameraNo());
		cameraInfo.setDefence(bean.getDefence());
		cameraInfo.setDeviceId(bean.getDeviceId());
		cameraInfo.setDeviceName(bean.getDeviceName());
		cameraInfo.setDeviceSerial(bean.getDeviceSerial());
		cameraInfo.setIsEncrypt(bean.getIsEncrypt());
		cameraInfo.setIsShared(bean.getIsShared());
		cameraInfo.setPicUrl(bean.getPicUrl());
		cameraInfo.setStatus(bean.getStatus());
		return cameraInfo;
	}
	
	/**
	 * Does nothing when no bean is given; otherwise passes the converted camera under the player's
	 * extra key.
	 */
	private void RealPlayVideo(EzvizDeviceBean bean) {
		if (bean != null) {
			Intent intent = new Intent(this,SimpleRealPlayActivity.class);
			CameraInfo cameraInfo=getCameraByEzvizDevice(bean);
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			startActivity(intent);
		}
	}

	
	/**
	 * 获取家庭信息
	 */
	private void getFamilyInfo() {

		// 关键参数
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// 请求参数设置
		InternetConfig config = new InternetConfig();
		// Key 0 sends the reply to the family-info branch of ok().
		config.setKey(0);

		HttpUitl.post("/rest/HomeAccount/GetHome", params, config, this);
	}
	
	
	/**
	 * 获取告警信息
	 */
	private void getAlarmInfo() {
		
		//清空已有告警记录
		if(!data.isEmpty()){
			data.clear();
			adapter.notifyDataSetChanged();
		}
		
		// This tag holds the first device's camera id, set in ok() case 1 just before this method
		// is called.
		String cameraID=tv_first_camera.getTag().toString();
		if(TextUtils.isEmpty(cameraID)||cameraID.equals("null")){
			return;
		}

		// 关键参数
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("alarmType", "-1");
		params.put("accessToken", App.app.getUser_2().getFamilyToken());
		params.put("alarmType", "-1");
		params.put("cameraId", cameraID);
		params.put("pageStart", alarmPageIndex + "");
		params.put("pageSize", alarmPageSize + "");
		params.put("status", "2");

		// 请求参数设置
		InternetConfig config = new InternetConfig();
		// Key 2 sends the reply to the alarm branch of ok().
		config.setKey(2);

		HttpUitl.post("/rest/Camera/alarmList", params, config, this);
	}

	

	// 返回结果
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Every reply first dismisses the loading dialog and ends both pull-to-refresh states; a
		// branch that chains another request shows the dialog again.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0: //获取家庭信息
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");

				// "7000" marks success; any other status goes to HttpUitl.handleResult with the
				// message.
				if ("7000".equals(status)) {
					JSONObject jsonObject = JSONTool.getJsonObject(jsonObj,
							"data");
					
					if(jsonObject!=null){
						// The account-state code is read from the top-level object's "other"
						// field, not from "data", and trimmed before parsing to pick the case.
						String lType =JSONTool.getString(jsonObj, "other");
						switch (Integer.parseInt(lType.trim())) {
						case 1: //用户没有进入过家庭账号，跳转到添加家庭页面
							// 申请家庭账户
							ToastUtil.showToast("您还没有进入家庭账户");
							Intent intent = new Intent(this,
									FamilyRegistActivity.class);
							startActivity(intent);
							break;
						case 2: //家庭账户未注册萤石云服务
							ToastUtil.showToast("家庭账户未注册萤石云服务");
							String familyAct=JSONTool.getString(jsonObject, "accountMobile");
							// Only the user whose id equals the family mobile opens Ezviz
							// registration, with RC_REGIST, so returning reloads devices; any
							// other user is told so and this screen finishes.
							if(familyAct.trim().equals(App.app.getUser_2().getUserId())){
								//当前用户即家庭账户，开通萤石账号
								Intent intent1 = new Intent(this,
										EzvizRegistActivity.class);
								intent1.putExtra("phone", familyAct);
								startActivityForResult(intent1,RC_REGIST);
							}else{
								ToastUtil.showToast("请使用家庭账户开通萤石云服务");
								finish();
							}
							
							break;
						case 3 ://抛出异常
							ToastUtil.showToast(msg);
							break;
						case 4 : //返回家庭萤石账号的动态密码token和绑定的家庭账号手机号
							String familyAccount=JSONTool.getString(jsonObject, "accountMobile");
							String familyToken=JSONTool.getString(jsonObj, "token");
							// The token goes to the Ezviz SDK and to the user object, and
							// getDeviceList reads it from the user, so it must be stored before
							// that call.
							EzvizAPI.getInstance().setAccessToken(familyToken);
							App.app.getUser_2().setFamilyAccount(familyAccount);
							App.app.getUser_2().setFamilyToken(familyToken);
							//获取设备列表
							getDeviceList();
							
							//显示加载框
							DialogUtils.getInstance().show(this);
							
							break;
						}
					}
			
				}else{
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				
			}
			break;
		case 1: //获取委托萤石设备列表
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");

				if ("7000".equals(status)) {
					String jsonTmp=JSONTool.getString(jsonObj, "data");
					// Empty data or the text "[null]" means no bound device: the preview is
					// hidden, the buy/add panel is shown, and no alarm request follows.
					if(TextUtils.isEmpty(jsonTmp)||jsonTmp.equals("[null]")){
						//没有关联设备
						tv_first_camera.setText("未绑定设备");
						iv_hometv.setTag("");
						iv_hometv.setVisibility(View.GONE);
						ll_buy_add.setVisibility(View.VISIBLE);
						return;
					}
					JSONArray jsonArray= JSONTool.getJsonArray(jsonObj, "data");
					if(jsonArray!=null){
						jsonArray.length();
					}

					// Replaces the shared device list with the parsed result, which the empty
					// check below tests.
					list=EzvizDeviceBean.getDeviceList(jsonArray);
					if(list==null||list.size()<=0){
						//没有关联设备
						tv_first_camera.setText("未绑定设备");
						iv_hometv.setTag("");
						iv_hometv.setVisibility(View.GONE);
						ll_buy_add.setVisibility(View.VISIBLE);
						return;
					}
					
					//展示指定设备信息
					iv_hometv.setVisibility(View.VISIBLE);
					ll_buy_add.setVisibility(View.GONE);
					// Only the first device is shown; its camera id goes on tv_first_camera for
					// getAlarmInfo and the whole bean on iv_hometv for onClick.
					tv_first_camera.setText(list.get(0).getDeviceName());
					tv_first_camera.setTag(list.get(0).getCameraId());
					iv_hometv.setTag(list.get(0));
					ImageLoader.getInstance().displayImage(list.get(0).getPicUrl(), iv_hometv, new  DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.video_default)
					.showImageForEmptyUri(R.drawable.video_default)
					.showImageOnFail(R.drawable.video_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build());

					//请求告警记录和设备相对应
					getAlarmInfo();
					//显示加载框
					DialogUtils.getInstance().show(this);
					
				}else{
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				
			}
			break;
		case 2: //获取告警信息

			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");

				if ("7000".equals(status)) {
					String jsonTmp=JSONTool.getString(jsonObj, "data");
					if(TextUtils.isEmpty(jsonTmp)||jsonTmp.equals("[null]")){
						//没有告警信息
						return;
					}
					JSONArray jsonArray= JSONTool.getJsonArray(jsonObj, "data");
					if(jsonArray!=null){
						jsonArray.length();
					}

					// Appends the parsed alarms to the list that getAlarmInfo emptied before the
					// request.
					data.addAll(AlarmBean.getAllAlarmByJson(jsonArray));
					adapter.notifyDataSetChanged();
					
				}else{
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				
			}

			break;
		default:
			break;
		}
	}

	// 错误信息
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// On a failed request this closes the dialog and ends the refresh states as ok() does, and
		// shows a generic error toast.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
	
	/**
	 * Request codes checked by onActivityResult; both lead back to a device reload.
	 */
	private static final int RC_DEVICE=100;
	private static final int RC_REGIST=101;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returning from the equipment or registration screen reloads devices, which in turn
		// requests the first device's alarms again.
		if(requestCode==RC_DEVICE||requestCode==RC_REGIST){
			//返回关联设备界面，刷新当前设备列表
			getDeviceList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Holds the device list from the latest key 1 reply.
	 */
	List<EzvizDeviceBean> list=new ArrayList<EzvizDeviceBean>();
	/**
	 * Sent as pageSize, so each device request asks for up to 20 entries from pageStart.
	 */
	int pageSize=20;
	/**
	 * 获取设备列表
	 */
	private void getDeviceList() {

		// 关键参数
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Uses the family token stored in ok() case 4; key 1 below sends the reply to the
		// device-list branch.
		params.put("accessToken", App.app.getUser_2().getFamilyToken());
		params.put("pageSize", pageSize+"");
		params.put("pageStart", pageIndex+"");
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/Camera/GetYSList", params, config, this);

	}


}
