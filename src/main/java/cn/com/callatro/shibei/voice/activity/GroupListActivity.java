/*
 * Shows a list of groups fetched from the server ten at a time, and opens a group's detail screen
 * when a row is tapped. The fields page and data hold the paging state: load-more raises page and
 * appends to data, while pull-down and a successful return from the insert screen reset page to 1
 * and clear data before fetching again. Every request carries a numeric key in its InternetConfig,
 * and ok uses that key to choose how to handle the reply. Both ok and err close the loading dialog
 * and end the pull-to-refresh indicators. The right button opens the insert screen for a logged-in
 * user and the login screen for anyone else.
 */
package cn.com.callatro.shibei.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MyGroupListActivity;
import cn.com.callatro.shibei.adapter.GroupAdapter;
import cn.com.callatro.shibei.bean.GroupBean;
import cn.com.callatro.shibei.utils.Bimp;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.v_act_group_list,parent = R.id.fl_contain)
public class GroupListActivity extends BaseActivity{

	@InjectView
	RadioGroup rg_group;
	
	@InjectView(down=true,pull=true)
	ListView lv_group;
	
	/**
	 * Created in init over the same data list, so every change to data needs notifyDataSetChanged
	 * before the list shows it.
	 */
	GroupAdapter adapter;
	
	/**
	 * Holds the groups from every page loaded so far; results for page N are appended after pages
	 * 1 to N-1.
	 */
	List<GroupBean> data = new ArrayList<GroupBean>();
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * One-based page number sent as currentPage; after two load-more pulls from a fresh list it is
	 * 3.
	 */
	private int page=1;
	
	private String type="10000";//圈子分类
	@InjectInit
	private void init(){
		showTopTitle("圈子");
		showRightImg(R.drawable.insert_group);
		adapter=new GroupAdapter(null,GroupListActivity.this, GroupListActivity.this, data, imageLoader);
		lv_group.setAdapter(adapter);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// is flinging.
		lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				Intent intent=new Intent(GroupListActivity.this, GroupDetailActivity.class);
				// The tapped position indexes data, the same list the adapter displays, to get the
				// group id passed to the detail screen.
				intent.putExtra("groupId", data.get(position).getGroupId());
				startActivity(intent);
			}
		});
		// Fetches page 1; the dialog shown next is dismissed by ok or err when the reply arrives.
		getAllGroup();
		DialogUtils.getInstance().show(GroupListActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; any other result code is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case R.id.iv_right_btn:
				startActivity(new Intent(this, MyGroupListActivity.class));
				break;
			// 18 is the request code used in rightClick for the insert screen, so a successful
			// insert clears Bimp.drr and reloads the list from page 1.
			case 18:

				if (Bimp.drr.size() > 0) {
					Bimp.drr.clear();
				}
				// Reset before getAllGroup so that the request sends currentPage 1 and the cleared
				// list refills from the start.
				page=1;
				this.data.clear();
				adapter.notifyDataSetChanged();
				getAllGroup();
				DialogUtils.getInstance().show(GroupListActivity.this,"加载中...");
				
				break;
			}
			break;
		}
	}
	
	@InjectMethod(@InjectListener(ids={R.id.iv_right_btn,R.id.iv_right_btn_2},listeners=OnClick.class))
	public void rightClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_btn:
			// A user who is not logged in gets a toast and the login screen instead of the insert
			// screen.
			if (LimitUtils.isLoginUser(GroupListActivity.this)) {
				Intent intent = new Intent();
				intent.setClass(GroupListActivity.this, GroupInsertActivity.class);
				intent.putExtra("cameraType", 4);
				startActivityForResult(intent, 18);
			}else {
				ToastUtil.showToast(GroupListActivity.this, "请先登录！");
				startActivity(new Intent(GroupListActivity.this,LoginActivity.class));
			}
			break;
		case R.id.iv_right_btn_2:
			startActivity(new Intent(this, MyGroupListActivity.class));
			break;
		}
	}

	/**
	 * 网络回调接口的下拉刷新和上提加载更多
	 * 
	 * @param key
	 */
	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1:// 上提加载更多
			// For example page goes from 2 to 3, and the reply for page 3 is appended to the
			// existing rows.
			page++;
			getAllGroup();
			break;
		case 2:// 下拉刷新
			// Page and list are reset and the adapter notified before the request, so the first
			// page does not land after old rows.
			page=1;
			data.clear();
			adapter.notifyDataSetChanged();
			getAllGroup();
			break;
		}
	}
	
	private void getAllGroup(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The page is sent as a string, with a fixed page size of 10.
		params.put("currentPage", page+"");
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		// Key 0 routes the reply to the group-page branch in ok.
		config.setKey(0);// 这个key很重要，回调识别就靠他了
		HttpUitl.post("/rest/coterie/v2/page", params, config, this);
	}
	
	private void getGroupType(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 1 routes the reply to the branch in ok that builds the category buttons.
		config.setKey(1);
		HttpUitl.post("/rest/coterie/GetCoterieList", params, config, this);
	}
	
	private void initRadioGroup(JSONArray jsonArray) {
		// An empty array adds no buttons and sets type to an empty string.
		if (jsonArray.length() <= 0) {
			type = "";
		}else {
			for (int i = 0; i < jsonArray.length(); i++) {
				@SuppressWarnings("deprecation")
				RadioButton radiobtn = new RadioButton(this);
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					radiobtn.setText(jsonObject.getString("coterieName"));
					String typeId=jsonObject.getString("coterieId");
					radiobtn.setTag(typeId);
				} catch (JSONException e) {
					// A malformed entry stops the loop, and any buttons already added stay in the
					// group.
					return;
				}
				radiobtn.setBackgroundResource(R.drawable.bianmin_button_bg);

				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
				params.setMargins(1, 0, 1, 0);
				radiobtn.setLayoutParams(params);

				// A transparent drawable hides the radio circle, so only the background and the
				// text show.
				radiobtn.setButtonDrawable(new ColorDrawable(0));
				radiobtn.setGravity(Gravity.CENTER);
				radiobtn.setPadding(30, 3, 30, 3);
				radiobtn.setTextColor(getResources().getColorStateList(R.color.bianmin_button_text_color));
				radiobtn.setTextSize(15);
				radiobtn.setVisibility(View.VISIBLE);
				rg_group.addView(radiobtn);
				// RadioGroup gives each added child without an id a generated one, so checking the
				// first button's id selects it.
				if (i == 0) {
					rg_group.check(radiobtn.getId());
				}
			}
			
		}

	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Each reply, whatever its key, dismisses the dialog and ends both the header and the
		// footer refresh.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String status, msg;
		JSONObject jsonObj;
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0://获取圈子
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// An empty page shows a toast but leaves page at its raised value; appending
					// the empty result changes nothing.
					if (jsonArray.length()==0) {
						ToastUtil.showToast("没有更多数据");
					}
					// The parsed groups are appended rather than replacing data, which builds up
					// the paged list.
					data.addAll(GroupBean.getAllGroupByJson(jsonArray));
					adapter.notifyDataSetChanged();
				}else {
					// Any status other than 7000 is passed with its message to
					// HttpUitl.handleResult.
					HttpUitl.handleResult(this, status, msg);
				}
				} catch (JSONException e) {
			
				}
			break;
			
		case 1://圈子分类
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// An empty category list sets type to empty; otherwise the buttons are built
					// first and then the first group page is requested.
					if (jsonArray.length()==0) {
						ToastUtil.showToast("没有更多数据");
						type = "";
					} else {
						initRadioGroup(jsonArray);
						getAllGroup();
					}
				}else{
					HttpUitl.handleResult(this,status, msg);
					} 
				} catch (JSONException e) {
					ToastUtil.showToast("获取拉呱分类失败");
					}
			break;
			
		case 2://删除
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast("删除成功！");
					// A successful delete clears the list and fetches again with the current page
					// value.
					data.clear();
					adapter.notifyDataSetChanged();
					getAllGroup();
				}else{
					HttpUitl.handleResult(this, status, msg);
				}
				
			} catch (JSONException e) {
				ToastUtil.showToast("操作失败！");
			}
			break;
		case 3:
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					
				}else{
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 4:
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					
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

	/**
	 * On failure only the dialog and refresh indicators are reset, and data and page are left as
	 * they are.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
