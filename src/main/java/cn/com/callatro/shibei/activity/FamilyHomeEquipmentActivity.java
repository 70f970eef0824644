/*
 * Shows the family account's camera devices, fetched from a paged HTTP endpoint, and lets the user
 * open a device's detail screen or switch its defence (arm) state. One shared list backs the
 * adapter. init, pull-to-refresh and the return from the detail screen each reset or advance
 * pageIndex and call getDeviceList, whose response arrives in ok and is appended to that list.
 * Defence changes run on a worker thread and report back as a toast through the handler.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.EzvizDeviceAdapter;
import cn.com.callatro.shibei.app.App;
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
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.videogo.api.TransferAPI;
import com.videogo.exception.BaseException;
import com.videogo.scan.main.CaptureActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家居设备Activity
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_home_equipment)
public class FamilyHomeEquipmentActivity extends BaseActivity {
	@InjectView
	ListView lv_family_device;
	/**
	 * Backing list of the adapter; it is only cleared and appended in place, never replaced, so
	 * the adapter keeps seeing it, and each change is followed by notifyDataSetChanged.
	 */
	List<EzvizDeviceBean> data=new ArrayList<EzvizDeviceBean>();
	
	
	/**
	 * Zero-based page sent as pageStart; reset to 0 on refresh and on return from the detail
	 * screen, incremented on load-more.
	 */
	int pageIndex=0;
	int pageSize=100;
	
	/**
	 * Request code for the detail screen; any result carrying it reloads the list from page 0.
	 */
	protected static final int RC_DEVICE_DETAIL = 1;
	
	@InjectInit
	private void init() {
		showTopTitle("家居设备");
		// The add (scan) button appears only when the user id equals the trimmed family account.
		if(App.app.getUser_2().getUserId().equals(App.app.getUser_2().getFamilyAccount().trim())){
			showRightImg(R.drawable.repair_add_white);
		}
		adapter=new EzvizDeviceAdapter(this, data);
		adapter.setOnClickListener(new EzvizDeviceAdapter.OnClickListener() {
			
			@Override
			public void onDefenceClick(BaseAdapter adapter, View view, int position) {
				// The Switch's state after the click is the requested state: checked arms the
				// device, unchecked disarms it.
				Switch switchTmp=(Switch) view;
				ezvizSetDefence(data.get(position).getDeviceSerial(), switchTmp.isChecked());
				
			}
		});
		lv_family_device.setAdapter(adapter);
		lv_family_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				TextView tvTmp=(TextView) view.findViewById(R.id.tv_home_device);
				// Rows whose tv_home_device view is missing or has no tag do not open the detail
				// screen.
				if(tvTmp==null||tvTmp.getTag()==null){
					return;
				}
				
				Intent intent=new Intent(FamilyHomeEquipmentActivity.this, FamilyEquipmentDetailActivity.class);
				intent.putExtra("deviceSerial", data.get(position).getDeviceSerial());
				intent.putExtra("deviceId", data.get(position).getDeviceId());
				startActivityForResult(intent, RC_DEVICE_DETAIL);
			}
		});
		
		
		// The loading dialog is dismissed in ok or err, whichever the request ends in.
		getDeviceList();
		DialogUtils.getInstance().show(this, "加载中...");
		
	}	


	@InjectMethod({ @InjectListener(ids = { R.id.iv_right_btn }, listeners = OnClick.class) })
	public void rightClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_btn:
			// Started without a request code, so returning from the scan screen does not reload
			// the list.
			startActivity(new Intent(this, CaptureActivity.class));
			break;

		default:
			break;
		}
	}
	
	@InjectPullRefresh
	private void call(int key) {
		// Key 1 appends the next page; key 2 clears the list and redraws it empty before
		// refetching page 0. Example: after two load-mores pageIndex is 2, and a refresh sets it
		// back to 0.
		switch (key) {
		case 1:// 上拉加载
			pageIndex++;
			getDeviceList();
			break;
		case 2:// 下拉刷新
			pageIndex=0;
			data.clear();
			adapter.notifyDataSetChanged();
			getDeviceList();
			break;
		default:
			break;
		}

	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==RC_DEVICE_DETAIL){
			pageIndex=0;
			// this.data is needed because the Intent parameter named data hides the field.
			this.data.clear();
			adapter.notifyDataSetChanged();
			getDeviceList();
			DialogUtils.getInstance().show(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	EzvizDeviceAdapter adapter;
	
	
	private void getDeviceList() {
		
		LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
		// Example: the third page is requested with pageSize "100" and pageStart "2".
		params.put("accessToken", App.app.getUser_2().getFamilyToken());
		params.put("pageSize", pageSize+"");
		params.put("pageStart", pageIndex+"");
		
		InternetConfig config = new InternetConfig();
		// Key 0 tags this request; ok parses a response only when its key is 0.
		config.setKey(0);
		HttpUitl.post("/rest/Camera/GetYSList",params, config, this);		
	}


	
	@InjectHttpOk
	private void ok(final ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both the header and footer indicators are stopped, whichever gesture started the
		// request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		final String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			
			try {
				JSONObject jsonObj=new JSONObject(jsonString);
				String status=JSONTool.getString(jsonObj, "status");
				String msg=JSONTool.getString(jsonObj, "message");
				// Only status "7000" is parsed; any other status, with its message, goes to
				// HttpUitl.handleResult.
				if("7000".equals(status)){
					String jsonTmp=JSONTool.getString(jsonObj, "data");
					// A missing or empty data string leaves the list unchanged; an empty array
					// shows the no-more-data toast and still falls through to the append.
					if(!TextUtils.isEmpty(jsonTmp)){
						JSONArray jsonArray=JSONTool.getJsonArray(jsonObj, "data");
						if(jsonArray==null||jsonArray.length()==0){
							ToastUtil.showToast("没有更多数据");
						}
						data.addAll(EzvizDeviceBean.getDeviceList(jsonArray));
						adapter.notifyDataSetChanged();
					}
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

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Same cleanup as ok, so a failed request does not leave the dialog or refresh indicators
		// showing.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
	
	/**
	 * TransferAPI.updateDefence runs off the main thread; its outcome text is sent to the handler
	 * as message what=1 under the key "msg".
	 */
	private void ezvizSetDefence(final String serial, final Boolean isDefence) {
		
		//异步调用
		new Thread(){
			public void run() {
				
				try {
					//0撤防，1布防
					if(TransferAPI.updateDefence(serial, isDefence?1:0)){
						String msgStr="已"+(isDefence?"开启":"关闭")+"布防";
						Message message=new Message();
						message.what=1;
						Bundle bundle=new Bundle();
						bundle.putString("msg", msgStr);
						message.setData(bundle);
						handler.sendMessage(message);
					}else{
						Message message=new Message();
						message.what=1;
						Bundle bundle=new Bundle();
						bundle.putString("msg", "更改布防状态失败");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				} catch (BaseException e) {
					// If the call throws, only a stack trace is printed and no toast is shown.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.run();
			};
		}.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may show toasts.
	 */
	Handler handler=new Handler(){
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
   
}
