/*
 * Hosts two tabs that swap a rescue list fragment and a rescue location fragment into
 * `R.id.ll_content`. Clicks on either tab call `setChkFragment`, which highlights the chosen tab's
 * background and installs a fresh fragment instance. The screen opens on tab 0, and the left
 * return icon closes it.
 */
package cn.com.callatro.shibei.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.fragment.RescueListFragment;
import cn.com.callatro.shibei.fragment.RescueLocationFragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(R.layout.act_rescue)
public class RescueActivity extends FragmentActivity implements View.OnClickListener {
	@InjectView
	TextView tv_rescue_list, tv_rescue_location;
	@InjectView
	ImageView iv_left_return,iv_donation_list;

	FragmentManager fragManager;
	FragmentTransaction fragTran;
	int tabColor = Color.rgb(252, 120, 35);

	Fragment currentFragment;

	@InjectInit
	protected void init() {
		initClick();
		setChkFragment(0);
	}

	private void initClick() {
		iv_left_return.setOnClickListener(this);
		iv_donation_list.setOnClickListener(this);
		tv_rescue_list.setOnClickListener(this);
		tv_rescue_location.setOnClickListener(this);
	}

	/**
	 * 碎片的替换方法 execute replace fragment
	 */
	public void showFragment(Fragment frg) {
		// Each call begins and commits its own transaction, and `replace` drops whatever fragment
		// was in `ll_content`, so a tab's fragment state is not kept when switching away and back.
		this.fragManager = this.getSupportFragmentManager();
		this.fragTran = this.fragManager.beginTransaction();
		this.fragTran.replace(R.id.ll_content, frg);
		this.fragTran.commit();
	}

	/**
	 * 0 selects the list tab and 1 the location tab; any other value leaves the backgrounds and
	 * content as they are.
	 */
	public void setChkFragment(int frgType) {
		switch (frgType) {
			case 0:
				tv_rescue_list.setBackgroundResource(R.drawable.tab_selected);
				tv_rescue_location.setBackgroundResource(R.drawable.tab_unselected);
				// A new fragment is created on every selection, even when that tab is already
				// showing.
				showFragment(new RescueListFragment());
				break;
			case 1:
				tv_rescue_list.setBackgroundResource(R.drawable.tab_unselected);
				tv_rescue_location.setBackgroundResource(R.drawable.tab_selected);
				showFragment(new RescueLocationFragment());
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_rescue_list:
				setChkFragment(0);
				break;
			case R.id.tv_rescue_location:
				setChkFragment(1);
				break;
			case R.id.iv_left_return:
				finish();
				break;
			default:
				break;
		}
	}
}
