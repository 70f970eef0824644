/*
 * Lists merchant categories for the current user's community, each with child types, and opens a
 * merchant list for a tapped child type. init sends a single request. ok parses the category tree
 * into data and installs a fresh BusinessParentTypeAdapter that reports child taps back through
 * onChildItemClick. That callback reads data by parent and child position, so it relies on the
 * same list the adapter was built from.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BusinessListActivity;
import cn.com.callatro.shibei.activity.PeripheryActivity;
import cn.com.callatro.shibei.adapter.BusinessParentTypeAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.BusinessParentTypeBean;
import cn.com.callatro.shibei.interfaces.OnBusinessTypeClickListener;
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
import com.android.pc.util.Handler_Inject;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeripheryLifeFragment extends Fragment implements
		OnBusinessTypeClickListener {
	/**
	 * Host activity, cast in onAttach; a host of another type throws ClassCastException.
	 */
	PeripheryActivity activity;
	@InjectView
	ListView lv_type;
	/**
	 * Category tree from the last successful response; it is null until then and is replaced, not
	 * merged, on each response.
	 */
	List<BusinessParentTypeBean> data;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (PeripheryActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_periphery_life, container,
				false);
		// Binds lv_type from rootView before init runs.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	private void init() {
		// The only load of this fragment, since there is no paging or refresh; the dialog is
		// dismissed by ok or err.
		getAllBusinessType();
		DialogUtils.getInstance().show(activity);
	}

	@Override
	public void onChildItemClick(int parentPosition, int childPosition) {
		String typeId = data.get(parentPosition).getChildType()
				.get(childPosition).getChildId();
		Intent intent = new Intent(activity, BusinessListActivity.class);
		intent.putExtra("businessTypeId", typeId);
		startActivity(intent);
	}

	/**
	 * Sends only the current user's community id; key 0 routes the response to case 0 in ok.
	 */
	private void getAllBusinessType() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("communityId", App.app.getUser_2().getcId());
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/merchant/merchantType", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Only status "7000" is success; any other status goes with its message to
				// HttpUitl.handleResult.
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// An empty array still builds an empty adapter, which clears the list, and a
					// toast says there are no merchants.
					if(jsonArray.length() == 0){
						ToastUtil.showToast("暂无商家数据");
					}
					data = BusinessParentTypeBean.getBusinessTypeByJson(jsonArray);
					// A new adapter is installed for each response, with this fragment as its
					// child-click listener.
					BusinessParentTypeAdapter adapter = new BusinessParentTypeAdapter(
							activity, data, this);
					lv_type.setAdapter(adapter);
				} else {
					HttpUitl.handleResult(activity, status, msg);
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
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
