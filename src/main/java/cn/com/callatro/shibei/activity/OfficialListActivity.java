/*
 * Shows organization accounts in a grid under two tabs, street (the default) and department, and
 * opens OfficialDetailActivity for a tapped item. Street data is requested at startup under key 1,
 * and department data under key 0 on the first switch to that tab. Each response is kept in its
 * own cached list, so later tab switches refill the grid from the cache without a new request. The
 * grid always shows the shared list, which is cleared and refilled on every switch and every
 * successful response.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.OfficialListAdapter;
import cn.com.callatro.shibei.bean.OfficialBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:官微列表
 */
@InjectLayer(parent=R.id.fl_contain,value=R.layout.act_official_list)
public class OfficialListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	@InjectView
	RadioGroup radio_group;
	@InjectView
	RadioButton rb_street;// “街道”按钮
	@InjectView
	GridView grid_view;
	@InjectView
	View view_line;
	private OfficialListAdapter adapter;
	/**
	 * list is the adapter's data and is refilled in place; streetList and oriList hold the last
	 * responses for each tab.
	 */
	private List<OfficialBean> list,// 添加到adapter的data
						streetList,// 街道官微列表
						oriList;// 机构官文列表
	
	@InjectInit
	private void init(){
		showTopTitle("官微");
		initView();
		getAllStreet();
	}
	
	/**
	 * @title getAllOri
	 * @description 获取机构列表
	 * @return void
	 */
	private void getAllOri() {
		HttpUitl.post("/rest/communityService/GetGovDepartmentOrg", null, 0, this);
	}
	
	/**
	 * @title getAllStreet
	 * @description 获取街道列表
	 * @return void
	 */
	private void getAllStreet() {
		HttpUitl.post("/rest/communityService/GetNeighborhoodCommunityOrg", null, 1, this);
	}
	
	/**
	 * @title initView
	 * @description 初始化view
	 * @return void
	 */
	private void initView(){
		// The tab is checked before the listener is attached, so the first check does not call
		// onCheckedChanged; init requests the street data itself.
		radio_group.check(R.id.rb_street);
		radio_group.setOnCheckedChangeListener(this);
		list = new ArrayList<OfficialBean>();
		adapter = new OfficialListAdapter(this, list);
		grid_view.setAdapter(adapter);
		grid_view.setOnItemClickListener(this);
	}
	
	@InjectHttpOk
	public void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		String jsonString = entry.getContentAsString();
		if(GsonUtil.getResponseStatus(jsonString)!=7000){
			ToastUtil.showToast(GsonUtil.getString(jsonString, "message"));
		}else{
			// The grid is cleared for any successful response, so whichever response arrives
			// replaces what is shown.
			list.clear();
			switch (entry.getKey()) {
				case 0:// 获取机构列表
					oriList = GsonUtil.gsonToArray(jsonString, "data", OfficialBean[].class);
					list.addAll(oriList);
					adapter.notifyDataSetChanged();
					break;
				case 1:// 获取街道列表
					streetList = GsonUtil.gsonToArray(jsonString, "data", OfficialBean[].class);
					list.addAll(streetList);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@InjectHttpErr
	public void err(ResponseEntity entry) {
		LogUtils.e(entry.toString());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clearing first means the grid stays empty while a fetch is pending. A cache that is null
		// or empty counts as missing and triggers a new request.
		list.clear();
		switch (checkedId) {
			case R.id.rb_apart:// 部门
				view_line.setVisibility(View.GONE);
				if(oriList == null || oriList.size()==0){
					getAllOri();
				}else{
					list.addAll(oriList);
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.rb_street:// 街道
				view_line.setVisibility(View.VISIBLE);
				if(streetList == null || streetList.size()==0){
					getAllStreet();
				}else{
					list.addAll(streetList);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Passes both id and code; OfficialDetailActivity reads the "id" extra.
		String id = list.get(position).getId();
		String code = list.get(position).getCode();
		Intent intent = new Intent(this,OfficialDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("code", code);
		startActivity(intent);
	}
}
