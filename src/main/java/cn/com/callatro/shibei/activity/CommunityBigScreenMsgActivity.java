/*
 * Shows the current user's big-screen messages for their community as a list fetched ten at a
 * time. init binds the adapter to the shared data list and requests page 1. A pull-up advances
 * page and appends the next batch, while a pull-down or a successful return from the insert screen
 * resets page to 1, clears the list and fetches again. Each request carries a key that ok() uses
 * to pick its parse branch, and both ok() and err() close the loading dialog and end the refresh
 * indicators.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.CommunityMsgAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CommunityMsgBean;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent=R.id.fl_contain,value=R.layout.act_community_big_screen_msg)
public class CommunityBigScreenMsgActivity extends BaseActivity
{
	/**
	 * Both pull directions are enabled; the gestures arrive in call() as key 1 or 2.
	 */
	@InjectView(down = true, pull = true)
	ListView lv_msg;
	private int selectPosition;
	
	/**
	 * Shared by reference with the adapter, so rows must be added or removed here and followed by
	 * notifyDataSetChanged for the list to redraw.
	 */
	List<CommunityMsgBean> data=new ArrayList<CommunityMsgBean>();
	CommunityMsgAdapter adapter;
	
	@InjectInit
	private void init()
	{
		showTopTitle("我的信息记录"); 
		adapter=new CommunityMsgAdapter(this, data);
		lv_msg.setAdapter(adapter);
		getAllMsg();
		DialogUtils.getInstance().show(this,"加载中...");
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_insert:
			// Request code 16 is the one onActivityResult matches to reload after a new message is
			// posted.
			startActivityForResult(new Intent(CommunityBigScreenMsgActivity.this,CommunityBigScreenInsertActivity.class), 16);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			switch (requestCode)
			{
			case 16:
				//发布新消息成功
				page=1;
				// Clearing before the refetch keeps the fresh page 1 from being appended after the
				// old rows, which would show them twice.
				this.data.clear();
				adapter.notifyDataSetChanged();
				getAllMsg();
				DialogUtils.getInstance().show(this,"加载中...");
				break;
			}
		}
	}
	
	/**
	 * Key 1 (pull up) fetches the next page and appends it; key 2 (pull down) starts again from
	 * page 1 on an emptied list.
	 */
	@InjectPullRefresh
	private void call(int key)
	{
		switch (key)
		{
		case 1:
			//上拉加载
			page++;
			getAllMsg();
			break;
		case 2:
			//下拉刷新
			page=1;
			data.clear();
			adapter.notifyDataSetChanged();
			getAllMsg();
			break;
		}
	}
	
	/**
	 * A 1-based page index sent as currentPage with a fixed pageSize of 10; after two pull-ups
	 * from the start it is 3.
	 */
	private int page=1;
	private void getAllMsg()
	{
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("createUser", App.app.getUser_2().getUserId());
		map.put("communityId", App.app.getUser_2().getcId());
		map.put("currentPage", page + "");
		map.put("pageSize", "10");
		
		InternetConfig config=new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/CommunityScreen/GetList", map, config,this);
	}
	
	private void deleteMsg(String id)
	{
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("createUser", App.app.getUser_2().getUserId());
		map.put("communityId", App.app.getUser_2().getcId());
		
		InternetConfig config=new InternetConfig();
		// Key 1 sends the reply to the branch of ok() that removes the row at selectPosition.
		config.setKey(1);
		HttpUitl.post("/rest/CommunityScreen/GetList", map, config,this);
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry)
	{
		DialogUtils.getInstance().dismiss();
		LogUtils.d(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		JSONObject jsonObj;
		String status;
		String msg;
		String jsonString=entry.getContentAsString();
		switch (entry.getKey())
		{
		case 0:
			//获取所有大屏消息
			try
			{
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
			
				// Only status "7000" counts as success; any other status goes to
				// HttpUitl.handleResult with the server message.
				if ("7000".equals(status))
				{
					JSONArray jsonArray=JSONTool.getJsonArray(jsonObj, "data");
					
					// An empty page only shows the no-more-data toast; addAll then adds nothing,
					// so the rows already shown stay.
					if (jsonArray.length()==0)
					{
						ToastUtil.showToast("没有更多数据");
					}
					
					data.addAll(CommunityMsgBean.getAllCommunityScreenByJson(jsonArray));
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
		case 1:
			//删除
			try
			{
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
			
				if ("7000".equals(status))
				{
					ToastUtil.showToast("删除成功");
					data.remove(selectPosition);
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
		}
	}
	
	@InjectHttpErr
	private void err(ResponseEntity entry)
	{
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
