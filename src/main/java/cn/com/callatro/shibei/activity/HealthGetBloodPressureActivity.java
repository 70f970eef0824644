/*
 * Hosts blood-pressure capture, switching between an automatic fragment and a manual fragment in
 * ll_content. init copies the "bpUserID" and "forUserId" extras into fields that the getters
 * expose. It sets the title and back button, and shows the automatic fragment first. Each tab
 * change creates a new fragment and replaces the current one. Any HTTP error routed to this
 * activity closes the shared loading dialog and logs the response.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.fragment.HealthGetBloodPressureAutoFragment;
import cn.com.callatro.shibei.fragment.HealthGetBloodPressureManualFragment;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;

@InjectLayer(R.layout.act_health_get_bloodpressure)
public class HealthGetBloodPressureActivity extends FragmentActivity implements View.OnClickListener{
	
	Fragment currentFragment;
	FragmentManager fragManager;
	FragmentTransaction fragTran;
	
	@InjectView
	public RadioGroup rg_group;
	
	@InjectView
	public ImageView iv_left_btn;
	
	@InjectView
	public TextView tv_top_title;
	private String bpUser = "";
	private String bpUserName = "";
	private String forUserId="";
	/**
	 * getBpUserName returns the initial empty string, because init never assigns bpUserName.
	 */
	public String getBpUserID() {
		return bpUser;
	}

	public String getBpUserName() {
		return bpUserName;
	}
	
	public String getForUserId() {
		return forUserId;
	}
	
	@InjectInit
	private void init(){
		Intent fromIntent = getIntent();
		// When opened from iv_right_btn_2 on the blood-pressure screen, no extras are present, so
		// both fields become null.
		bpUser = fromIntent.getStringExtra("bpUserID");
		forUserId = fromIntent.getStringExtra("forUserId");
		
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_title.setText("采集血压");
		iv_left_btn.setOnClickListener(this);
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any unknown id falls back to the automatic fragment. A new instance is built on
				// every switch.
				switch (checkedId) {
				case R.id.rb_auto:
					currentFragment = new HealthGetBloodPressureAutoFragment();					
					break;
				case R.id.rb_manual:
					currentFragment = new HealthGetBloodPressureManualFragment();
					break;

				default:
					currentFragment = new HealthGetBloodPressureAutoFragment();
					break;
				}
				showFragment(currentFragment);
			}
		});
		
		// The automatic fragment is shown without checking rb_auto, so the group's checked state
		// depends on the layout.
		showFragment(new HealthGetBloodPressureAutoFragment());
	}

	void showFragment(Fragment fm) {
		if (fm != null) {
			fragManager = getSupportFragmentManager();
			fragTran = fragManager.beginTransaction();
			fragTran.replace(R.id.ll_content, fm);
			fragTran.commit();
		}
	}
	
	/**
	 * Dismisses the dialog so a failed request does not leave it showing.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
