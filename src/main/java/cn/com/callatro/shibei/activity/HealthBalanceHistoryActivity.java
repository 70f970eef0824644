/*
 * Hosts one user's weight history, switching between a record list and a trend view in a single
 * container. init titles the page with the intent's name or the logged-in user's name, wires the
 * tabs and the back button, then shows the list. Each tab change builds a new fragment and
 * replaces the container content, and getbpUser exposes the id received in the intent.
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
import cn.com.callatro.shibei.fragment.ScaleHistoryDataFragment;
import cn.com.callatro.shibei.fragment.ScaleHistoryTrendFragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

/**
 * 体重历史和趋势
 */

@InjectLayer(R.layout.act_health_balance_history)
public class HealthBalanceHistoryActivity extends FragmentActivity implements View.OnClickListener {
	
	@InjectView
	ImageView iv_left_return;
	@InjectView
	RadioGroup rg_scale_group;
	@InjectView
	TextView tv_scale_history_title;
	
	FragmentManager fragManager;
	FragmentTransaction fragTran;
	Fragment currentFragment;
	/**
	 * Copied from the bpUserID extra in init, so it may be null. An empty value or the text "null"
	 * means the logged-in user.
	 */
	private String bpUser = "";
	
	@InjectInit
	private void init() {
		Intent intent = getIntent();
		bpUser =  intent.getStringExtra("bpUserID");
		//根据是否有传id来判断
		if(!TextUtils.isEmpty(bpUser) && !bpUser.equals("null")){
			tv_scale_history_title.setText(intent.getStringExtra("username")+"的体重");
		} else {
			tv_scale_history_title.setText(App.app.getUser_2().getUserName()+"的体重");
		}
		rg_scale_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A new fragment is built on every switch, so neither view keeps its state across
				// tab changes. Unknown ids show the list.
				switch (checkedId) {
					case R.id.rb_history:
							currentFragment = new ScaleHistoryDataFragment();
						break;
					case R.id.rb_graph:
							currentFragment = new ScaleHistoryTrendFragment();
						break;
					default:
						currentFragment = new ScaleHistoryDataFragment();
						break;
				}
				showFragment(currentFragment);
			}
		});
		
		iv_left_return.setOnClickListener(this);
		
		// The first content is put in place directly and does not go through the tab listener.
		showFragment(new ScaleHistoryDataFragment());
	}
	/**
	 * Replaces whatever fills ll_content, and a null fragment is ignored. commit only schedules
	 * the transaction, so the swap happens after this method returns.
	 */
	void showFragment(Fragment fm){
		if(fm!=null){
			fragManager = getSupportFragmentManager();
			fragTran = fragManager.beginTransaction();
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
	/**
	 * 返回bpUserID
	 */
	public String getbpUser() {
		return bpUser;
	}

}
