/*
 * Lets the user pick a city and then a community through two child screens, and on confirm writes
 * the chosen community onto the current user before opening MainActivity. The city must come first
 * because its code is passed to the community list, and confirm checks both picks.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CityInfoBean;
import cn.com.callatro.shibei.bean.CommunityInfoBean;
import cn.com.callatro.shibei.bean.UserBean;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(parent=R.id.fl_contain,value=R.layout.act_community_choose)
public class CommunityChooseActivity extends BaseActivity
{
	@InjectView
	Button btn_sure;
	@InjectView
	TextView tv_community,tv_city;
	
	/**
	 * Set only when the city screen returns under request code 19; while it is empty, both the
	 * community picker and confirm are refused.
	 */
	private String cityCode="";
	/**
	 * Null until the community screen returns under request code 11.
	 */
	private CommunityInfoBean communityInfo;
	@InjectInit
	private void init()
	{
		showTopTitle("选择小区");
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_community:
			if (Tools.isNull(cityCode))
			{
				ToastUtil.showToast("请先选择城市");
				break;
			}
			
			Intent intent=new Intent(CommunityChooseActivity.this,CommunityListActivity.class);
			// A non-empty cityCode makes CommunityListActivity return the tapped community instead
			// of setting a default.
			intent.putExtra("cityCode", cityCode);
			startActivityForResult(intent, 11);
			break;
		case R.id.tv_city:
			startActivityForResult(new Intent(CommunityChooseActivity.this,CityListActivity.class),19);
			break;
		case R.id.btn_sure:
			if (Tools.isNull(cityCode))
			{
				ToastUtil.showToast("请选择城市");
				break;
			}
			
			if (communityInfo==null)
			{
				ToastUtil.showToast("请选择小区");
				break;
			}
			
			UserBean user=App.app.getUser_2();
			user.setcId(communityInfo.getId());
			user.setcName(communityInfo.getName());
			user.setcPhone(communityInfo.getPhone());
			user.setAreaId(communityInfo.getAreaId());
			user.setHouseInfo(communityInfo.getHouseInfo());
			// The five community fields are copied onto the user object and then stored through
			// setUser.
			App.app.setUser(user);
			startActivity(new Intent(CommunityChooseActivity.this,MainActivity.class));
			// Finishing keeps this picker off the back stack behind MainActivity.
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK)
		{
			switch (requestCode)
			{
			case 11:
				communityInfo=(CommunityInfoBean) data.getSerializableExtra("communityInfo");
				tv_community.setText(communityInfo.getName());
				break;
			case 19:
				CityInfoBean cityInfo=(CityInfoBean) data.getSerializableExtra("cityInfo");
				cityCode=cityInfo.getCode();
				tv_city.setText(cityInfo.getName());
				break;
			}
		}
	}
}
