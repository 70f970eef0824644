/*
 * Hosts weight capture with an automatic fragment and a manual fragment that are added once and
 * then hidden or shown by tag. currentFragment records the visible one. Its user-visible hint is
 * set when it is shown, and toggled in onPause and onResume as the activity leaves or returns to
 * the foreground. The activity registers with AppManager in init and asks it to finish in
 * onDestroy. The getters expose the id extras for other code.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.AppManager;
import cn.com.callatro.shibei.fragment.HealthGetWeightAutoFragment;
import cn.com.callatro.shibei.fragment.HealthGetWeightManualFragment;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;

@InjectLayer(R.layout.act_health_get_weight)
public class HealthGetWeightActivity extends FragmentActivity {
	private Fragment currentFragment;
	@InjectView
	public TextView tv_top_title;
	@InjectView
	public ImageView iv_left_btn;
	@InjectView
	public RadioButton rb_auto, rb_manual;
	@InjectView
	public RadioGroup rg_group;
	@InjectView
	FrameLayout fl_fragment;
	
	private String bpUser = "";
	private String memberUserId = "";
	
	@InjectInit
	private void init() {
		
		Intent intent = getIntent();
		bpUser = intent.getStringExtra("bpUserID");
		memberUserId = intent.getStringExtra("forUserId");
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_title.setText("采集体重");
		iv_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AppManager.getAppManager().addActivity(HealthGetWeightActivity.this);
		
		// rb_auto is checked before the listener is attached, so this does not trigger a second
		// showFragment(0).
		rb_auto.setChecked(true);
		showFragment(0);
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_auto:
					showFragment(0);
					break;
				case R.id.rb_manual:
					showFragment(1);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Looks the fragment up by its tag text ("0" or "1"). A fragment is created and added only
	 * when missing, so each tab keeps its instance and state. For example, the first call with 0
	 * adds the automatic fragment and shows nothing else. A call with 1 then adds the manual
	 * fragment, hides the automatic one and shows the manual one. A later call with 0 finds "0"
	 * and swaps back without adding anything.
	 */
	public void showFragment(int tag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag+"");
		// 通过v4包的兼容获取FragmentTransaction
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (fragment == null) {
			switch (tag) {
			case 0:
				fragment = new HealthGetWeightAutoFragment();
				break;
			case 1:
				fragment = new HealthGetWeightManualFragment();
				break;

			default:
				// Tags other than 0 or 1 still get a manual fragment, stored under that tag.
				fragment = new HealthGetWeightManualFragment();
				break;
			}
			fragmentTransaction.add(R.id.fl_fragment, fragment,tag+"");
		}
		// The first call has nothing to hide. The newly added fragment is visible without an
		// explicit show.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
			currentFragment.setUserVisibleHint(false);
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commit();
		// Recorded after commit, so the next call hides this fragment and onPause or onResume
		// toggles its hint.
		currentFragment = fragment;
		currentFragment.setUserVisibleHint(true);
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from AppManager's tracking before the platform teardown runs.
		AppManager.getAppManager().finishActivity(HealthGetWeightActivity.this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The hint is cleared so the visible fragment knows it is off screen while paused.
		// onResume restores it.
		if (currentFragment != null) {
			currentFragment.setUserVisibleHint(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (currentFragment != null) {
			currentFragment.setUserVisibleHint(true);
		}
	}

	/**
	 * 错误
	 * @param entry
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
	
	public String getBpUser() {
		return bpUser;
	}
	
	public String getForUserId() {
		return memberUserId;
	}
}
