/*
 * Lists the alarm messages of one camera, page by page, and opens the detail screen for a tapped
 * entry. init checks the camera passed in, binds the adapter to the shared data list and requests
 * the first page. The pull-refresh callback either asks for the next page or clears the list and
 * starts again from page zero. Each request is posted with key 0, and the ok and err callbacks,
 * matched to it by that key, append results, report that nothing more is left, or roll back the
 * page counter.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.AlarmListAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.AlarmBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_alarm_list)
public class AlarmListActivity extends BaseActivity {
	@InjectView(down = true,pull = true)
	ListView lv_alarms;
	
	AlarmListAdapter adapter;
	/**
	 * The adapter shares this list, so every change must be followed by notifyDataSetChanged to
	 * show on screen.
	 */
	List<AlarmBean> data = new ArrayList<AlarmBean>();
	
	CameraInfo mCameraInfo;
	/**
	 * Zero-based page number sent as pageStart; it rises by one on load-more and is reset to 0 on
	 * refresh.
	 */
	int pageIndex = 0;
	int pageSize = 20;
	
	
	@InjectInit
	private void init(){
		showTopTitle("家居消息");
		mCameraInfo = getIntent().getParcelableExtra("camera");
		if(mCameraInfo == null){
			ToastUtil.showToast("设备信息异常");
			finish();
			return;
		}
		adapter = new AlarmListAdapter(this, data);
		lv_alarms.setAdapter(adapter);
		
		lv_alarms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter draws, so the alarm passed on matches
				// the tapped row.
				AlarmBean bean = data.get(position);
				Intent intent = new Intent(AlarmListActivity.this,AlarmDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("alarm", bean);
				bundle.putParcelable("camera", mCameraInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		getAlarmInfo();
		
		DialogUtils.getInstance().show(this);
	}
	
	@InjectPullRefresh
	private void call(int key){
		// Key 1 appends the next page to the list; key 2 empties the list and reloads page 0, so
		// old rows are gone before new ones arrive.
		switch (key) {
		case 1:
			pageIndex++;
			getAlarmInfo();
			break;
		case 2:
			pageIndex = 0;
			data.clear();
			adapter.notifyDataSetChanged();
			getAlarmInfo();
			break;
		}
	}
	
	private void getAlarmInfo(){
		// A camera id that is empty or is the literal text "null" sends no request at all.
		if(TextUtils.isEmpty(mCameraInfo.getCameraId()) || mCameraInfo.getCameraId().equals("null")){
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("alarmType", "-1");//消息类型
		params.put("accessToken", App.app.getUser_2().getFamilyToken());
		params.put("alarmType", "-1");//消息类型
		params.put("cameraId", mCameraInfo.getCameraId());
		params.put("pageStart", pageIndex+"");
		params.put("pageSize", pageSize+"");
		params.put("status", "2");
		
		InternetConfig config = new InternetConfig();
		// Key 0 is how the ok and err callbacks recognise this request.
		config.setKey(0);
		HttpUitl.post("/rest/Camera/alarmList", params, config, this);
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both refresh indicators are stopped, whichever gesture started the request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// "7000" is treated as success; any other status goes with its message to
				// HttpUitl.handleResult.
				if("7000".equals(status)){
					String jsonTmp = JSONTool.getString(jsonObj, "data");
					// A "data" field that is empty or the text "[null]" adds nothing and only
					// reports that no more data is left.
					if(!TextUtils.isEmpty(jsonTmp) && !jsonTmp.equals("[null]") ){
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						if(jsonArray == null || jsonArray.length() == 0){
							ToastUtil.showToast("没有更多数据");
						}
						data.addAll(AlarmBean.getAllAlarmByJson(jsonArray));
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToast("没有更多数据");
					}
				}else{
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
		// A failed page request undoes the load-more increment, so the next load-more asks for the
		// same page again; for example, pageIndex 3 fails and drops to 2, and the next pull raises
		// it back to 3. Page 0 is never lowered.
		if (entry.getKey() == 0 && pageIndex > 0) {
			pageIndex--;
		}
		ToastUtil.showToast(R.string.request_err);
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
	
}
