/*
 * Hosts a sport fragment and a sleep fragment in fl_fragment and switches between them with a
 * radio group. init reads the "bpUserID", "forUserId" and "username" extras, stores the ids for
 * the public getters, and sets the title. showFragment reuses fragments by tag, hiding the current
 * one and showing the chosen one. currentFragment tracks which fragment is shown so its
 * user-visible hint can follow selection, pause and resume.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.app.AppManager;
import cn.com.callatro.shibei.fragment.HealthBraceletFragment;
import cn.com.callatro.shibei.fragment.HealthBraceletSleepFragment;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;

/**
 * description: 智能手环的运动与睡眠。
 * 
 */
@InjectLayer(R.layout.act_health_sports)
public class HealthSportsActivity extends FragmentActivity {
	@InjectView
	public ImageView iv_left_btn;
	@InjectView
	public TextView tv_top_title;
	@InjectView
	FrameLayout fl_fragment;
	@InjectView
	public RadioGroup rg_group;
	@InjectView
	public RadioButton rb_sport, rb_sleep;
	
	//区分是当前登录用户的 还有就是自己的
	private String bpUser="";
	
	public String getBpUserID(){
		return bpUser;
	}
	
	private String bpUserName="";
	public String getBpUserName(){
		return bpUserName;
	}
	
	/**
	 * Taken from the "forUserId" extra and may be null if the caller did not supply it.
	 */
	private String memberUserId="";
	public String getMemberUserId(){
		return memberUserId;
	}
	
	@InjectInit
	private void init() {
		Intent fromIntent=getIntent();
		bpUser=fromIntent.getStringExtra("bpUserID");
		memberUserId=fromIntent.getStringExtra("forUserId");
		
		tv_top_title.setVisibility(View.VISIBLE);
		
		// Example: with no "bpUserID" extra the title is the logged-in user's name plus "的运动与睡眠";
		// otherwise it is built from the "username" extra.
		if(TextUtils.isEmpty(bpUser)||bpUser.equals("null")){
			//自己登录的
			tv_top_title.setText(App.app.getUser_2().getUserName() + "的运动与睡眠");
		}else{
			//被管理的人的id
			tv_top_title.setText(getIntent().getStringExtra("username")+ "的运动与睡眠");
		}
		
		iv_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AppManager.getAppManager().addActivity(this);

		// Checked before the listener is attached, so no change callback fires and showFragment(0)
		// runs once, explicitly.
		rb_sport.setChecked(true);
		showFragment(0);

		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the two buttons to tags 0 and 1; any other id is ignored.
				switch (checkedId) {
				case R.id.rb_sport:
					showFragment(0);
					break;
				case R.id.rb_sleep:
					showFragment(1);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Null until the first showFragment call; afterwards always the fragment last shown.
	 */
	private Fragment currentFragment;

	/**
	 * 显示Fragment
	 * 
	 * @param tag
	 */

	public void showFragment(int tag) {
		// tag 分别为0、1 Fragment，如果已存在则获取，否则创建新的Fragment
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(
				"" + tag);
		// Looks up the fragment by its tag "0" or "1", so each one is created once and then reused
		// with its state.
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();

		if (null == fragment) {
			// 当Fragment为空时，创建并添加Fragment
			switch (tag) {
			case 0:
				fragment = new HealthBraceletFragment(); // 生成一个Fragment实例
				break;
			case 1:
				fragment = new HealthBraceletSleepFragment(); // 生成一个Fragment实例
				break;
			default:
				fragment = new HealthBraceletFragment(); // 生成一个Fragment实例
				break;
			}
			// The fragment is added under its tag so that the lookup above finds it next time. The
			// default case creates a sport fragment but tags it with the given number.
			fragmentTransaction.add(R.id.fl_fragment, fragment, "" + tag);
		}

		// On the first call there is no current fragment, so nothing is hidden and the newly added
		// fragment stays visible by default.
		if (null != currentFragment) {
			// 切换准备显示的Fragment，隐藏当前的Fragment
			fragmentTransaction.hide(currentFragment);
			currentFragment.setUserVisibleHint(false);
			fragmentTransaction.show(fragment); // 显示该Fragment
		}

		// The commit runs later on the main thread, but currentFragment and its hint are updated
		// at once.
		fragmentTransaction.commit(); // 提交代码
		currentFragment = fragment; // 重置当前的Fragment
		currentFragment.setUserVisibleHint(true);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 同步设置当前Fragment
		if (null != currentFragment) {
			currentFragment.setUserVisibleHint(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 同步设置当前Fragment
		if (null != currentFragment) {
			currentFragment.setUserVisibleHint(true);
		}
	}

	/**
	 * Closes the shared loading dialog and logs the failure; this activity sends no requests of
	 * its own.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
