/*
 * Lists communities in one of two modes chosen by the cityCode extra. With a city code, it queries
 * that city's communities, and a tap returns the tapped CommunityInfoBean to the caller. Without
 * one, it queries communities for the userPhone extra, and a tap asks the server to make that
 * community the default. Both list queries use key 0 and share one parse branch in ok(). The
 * default request uses key 2, and on success ok() copies the chosen row onto the current user and
 * finishes with RESULT_OK.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.CommunityAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CommunityInfoBean;
import cn.com.callatro.shibei.bean.UserBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent=R.id.fl_contain,value=R.layout.act_community_list)
public class CommunityListActivity extends BaseActivity
{
	@InjectView
	ListView lv_community;
	@InjectView
	TextView tv_title;
	CommunityAdapter adapter;
	
	/**
	 * Shared by reference with the adapter; tap positions index straight into it.
	 */
	List<CommunityInfoBean> data=new ArrayList<CommunityInfoBean>();
	/**
	 * True in city mode; the tap listener reads it to decide between returning a pick and setting
	 * a default.
	 */
	boolean isCity=false;
	
	@InjectInit
	private void init()
	{
		showTopTitle("选择小区");
		// Only one of the two extras is used, depending on whether cityCode is empty.
		String cityCode=getIntent().getStringExtra("cityCode");
		String phone=getIntent().getStringExtra("userPhone");
		adapter=new CommunityAdapter(this, data);
		lv_community.setAdapter(adapter);
		lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if (isCity)
				{
					//选择小区
					Intent intent=new Intent();
					// The caller reads this back with getSerializableExtra under the same key.
					intent.putExtra("communityInfo", data.get(arg2));
					setResult(RESULT_OK,intent);
					finish();
				}
				else
				{
					//设置默认小区
					selectPosition=arg2;
					setDefaultCommunity(data.get(arg2).getId());
					DialogUtils.getInstance().show(CommunityListActivity.this);
				}
				
			}
		});
		
		if (Tools.isNull(cityCode))
		{
			isCity=false;
			getAllCommunityByPhone(phone);
			// tv_title is shown only in phone mode.
			tv_title.setVisibility(View.VISIBLE);
		}
		else
		{
			isCity=true;
			getAllCommunityByCity(cityCode);
		}
		
		// One dialog covers whichever query was sent; ok() and err() dismiss it.
		DialogUtils.getInstance().show(this);
	}
	
	private void getAllCommunityByCity(String cityCode)
	{
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("id", cityCode);
		
		InternetConfig config=new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/Community/getListBybaiduAreaCode", map, config,this);
	}
	
	private void getAllCommunityByPhone(String phone)
	{
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("phoneNumber", phone);
		
		InternetConfig config=new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/Proprietor/proprietorCommunity", map, config,this);
	}
	
	private int selectPosition;
	private void setDefaultCommunity(String cId)
	{
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		// The current user's id is sent under the phoneNumber parameter.
		map.put("phoneNumber", App.app.getUser_2().getUserId());
		map.put("communityId", cId);
		
		InternetConfig config=new InternetConfig();
		config.setKey(2);
		HttpUitl.post("/rest/Proprietor/checkRegistUserBase", map, config,this);
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry)
	{
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		JSONObject jsonObj;
		String status;
		String msg;
		String jsonString=entry.getContentAsString();
		switch (entry.getKey())
		{
		case 0:
			//获取所有小区
			try
			{
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
			
				if ("7000".equals(status))
				{
					JSONArray jsonArray=JSONTool.getJsonArray(jsonObj, "data");
					
					// An empty result only shows a toast; the list stays as it was.
					if (jsonArray.length()==0)
					{
						ToastUtil.showToast("没有更多数据");
					}
					
					data.addAll(CommunityInfoBean.getAllCommunityByJson(jsonArray));
					adapter.notifyDataSetChanged();
				}
				else
				{
					HttpUitl.handleResult(this, status, msg);
				}
			}
			catch (JSONException e)
			{
			}
			break;
		case 2:
			//设置默认小区
			try
			{
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
			
				if ("7000".equals(status))
				{
					// These are the same five fields that CommunityChooseActivity copies, taken
					// from the row saved in selectPosition.
					UserBean userInfo=App.app.getUser_2();
					userInfo.setcId(data.get(selectPosition).getId());
					userInfo.setcName(data.get(selectPosition).getName());
					userInfo.setcPhone(data.get(selectPosition).getPhone());
					userInfo.setAreaId(data.get(selectPosition).getAreaId());
					userInfo.setHouseInfo(data.get(selectPosition).getHouseInfo());
					App.app.setUser(userInfo);
					// No Intent is attached; the caller gets only RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					HttpUitl.handleResult(this, status, msg);
				}
			}
			catch (JSONException e)
			{
			}
			break;
		}
	}
	
	@InjectHttpErr
	private void err(ResponseEntity entry)
	{
		DialogUtils.getInstance().dismiss();
		// On failure the screen stays open and the list is unchanged.
		LogUtils.e(entry.toString());
	}
}
