/*
 * Shows a user's blood-pressure history under a per-user title and switches between a data view
 * and a trend view. init reads the "bpUserID" extra, titles the screen from the "title" extra or
 * from the logged-in user, and shows the data fragment first. Each tab change builds a new
 * fragment and swaps it into ll_content through showFragment. getBpUser exposes the id read from
 * the intent.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.fragment.BloodPressureHistoryDataFragment;
import cn.com.callatro.shibei.fragment.BloodPressureHistoryTrendFragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(R.layout.act_blood_pressure_history)
public class HealthBloodPressureHistoryActivity extends FragmentActivity 
	implements View.OnClickListener{
	
	@InjectView
	ImageView iv_left_return;
	
	@InjectView
	TextView tv_BloodPressure_history_title;
	
	@InjectView
	RadioGroup rg_BloodPressure_group;

	Fragment currentFragment;
	FragmentManager fragManager;
	FragmentTransaction fragTran;
	
	private String bpUser="";
	public String getBpUser(){
		return bpUser;
	}
	
	@InjectInit
	private void init(){
		
		Intent intent=getIntent();
		bpUser=intent.getStringExtra("bpUserID");
		// An empty or literal "null" id means the logged-in user's own history. Otherwise the
		// caller-supplied "title" extra names the user.
		if(TextUtils.isEmpty(bpUser)||bpUser.equals("null")){
			tv_BloodPressure_history_title.setText(App.app.getUser_2().getUserName()+"的血压");
		}else{
			String title=intent.getStringExtra("title");
			tv_BloodPressure_history_title.setText(title+"的血压");
		}
		rg_BloodPressure_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every check builds a new fragment instance, so switching tabs discards the old
				// view's state.
				switch (checkedId) {
				case R.id.rb_history:
					currentFragment = new BloodPressureHistoryDataFragment();
					break;
				case R.id.rb_graph:
					currentFragment = new BloodPressureHistoryTrendFragment();
					break;

				default:
					currentFragment = new BloodPressureHistoryDataFragment();
					break;
				}
				showFragment(currentFragment);
			}
		});
		iv_left_return.setOnClickListener(this);
		// The initial data fragment is shown directly, without checking a radio button, so no
		// listener callback fires here.
		showFragment(new BloodPressureHistoryDataFragment());
	}
	
	void showFragment(Fragment fm) {
		if (fm != null) {
			fragManager = getSupportFragmentManager();
			fragTran = fragManager.beginTransaction();
			// replace removes whatever fragment is in ll_content, so only one view exists at a
			// time.
			fragTran.replace(R.id.ll_content, fm);
			fragTran.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_return:
			finish();
			break;

		default:
			break;
		}		
	}
}
