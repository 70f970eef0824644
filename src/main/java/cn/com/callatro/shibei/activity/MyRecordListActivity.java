/*
 * Shows entry and exit records for the current user and community, split into two QRType values
 * chosen with a radio group. Changing the tab, a header pull, or init clears or resets state and
 * calls getMyRecord_ICMS; a footer pull asks for the next page. Replies arrive in ok. ok drops any
 * reply whose QRType no longer matches the selected tab and appends the Data rows. The request
 * goes straight to an absolute address through FastHttpHander.ajaxGet rather than HttpUitl.
 */
package cn.com.callatro.shibei.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.RecordAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.RecordBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 出入记录 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_my_record_list)
public class MyRecordListActivity extends BaseActivity {

	/**
	 * pull = true turns on the footer pull, which reaches call as key 1.
	 */
	@InjectView(down = true, pull = true)
	ListView lv_record;
	@InjectView
	RadioGroup rg_group;
	
	List<RecordBean> data = new ArrayList<RecordBean>();
	RecordAdapter adapter;
	private int page = 1;
	/**
	 * Sent as QRType; the radio group sets it to "1" for rb_left and "2" for rb_right.
	 */
	private String type = "1";
	ImageLoader imageLoader = ImageLoader.getInstance();
	@InjectInit
	private void init() {
		showTopTitle("进出记录");
		adapter = new RecordAdapter(this, data);
		lv_record.setAdapter(adapter);
		// Pauses image loading only during a fling, not during a touch scroll.
		lv_record.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// Switching tabs resets to page 1 and clears the rows before the request, so the other
		// type's records disappear at once.
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_left:
					type = "1";
					break;
				case R.id.rb_right:
					type = "2";
					break;
				default:
					break;
				}
				PullToRefreshManager.getInstance().onHeaderRefreshComplete();
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				page = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getMyRecord_ICMS();
				DialogUtils.getInstance().show(MyRecordListActivity.this);
			}
		});
		getMyRecord_ICMS();
		DialogUtils.getInstance().show(this);
	}

	@InjectPullRefresh
	private void call(int key) {
		// Key 1 (footer pull) asks for the next page; key 2 (header pull) clears the rows and
		// starts again at page 1.
		switch (key) {
		case 1:
			page++;
			getMyRecord_ICMS();
			break;
			
		case 2://下拉刷新
			page = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			getMyRecord_ICMS();
			break;
		default:
			break;
		}
	}

	private void getMyRecord_ICMS() {
		// Filters that are not used are sent as empty strings; DoorOpenType is always "1" and
		// pages hold 10 rows.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("SortName", "ID");
		params.put("Dt", "" );
		params.put("SortOrder", "");
		params.put("StartTime", "");
		params.put("EndTime", "");
		params.put("PageNumber", page + "");
		params.put("PageSize", "10");
		params.put("DoorOpenType", "1");
		params.put("DoorID", "");
		params.put("QRType",type);
		params.put("UserID", App.app.getUser_2().getUserId());
		params.put("CommunityID", App.app.getUser_2().getcId());
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		// Sets the content type for the request to JSON in UTF-8.
		config.setContent_type_web("application/json;charset=utf-8");
		FastHttpHander.ajaxGet("http://203.0.113.10:8060/InterFace/ACS/GetOpenDoorRecordList.ashx", params, config, this);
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
			// 只处理当前选中类型的请求结果
			if(type.equals(entry.getParams().get("QRType"))){
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					// Rows are only ever appended here, because every reset clears the list before
					// the request.
					boolean isError = JSONTool.getIsError(jsonObj, "IsError");
					String msg = JSONTool.getString(jsonObj, "Message");
					if (!isError) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "Data");
						if (jsonArray != null && jsonArray.length() > 0) {
							data.addAll(RecordBean.getRecordByJson(jsonArray));
							adapter.notifyDataSetChanged();
						} 
					}else{
						// When IsError is set, the server's Message is shown as a toast.
						ToastUtil.showToast(msg);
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
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Steps page back after a failed key 0 request past page 1, so the next footer pull asks
		// for the same page again.
		if (entry.getKey() == 0 && page > 1) {
			page--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
