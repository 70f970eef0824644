/*
 * Hosts the door-opening modes: a radio group chooses one of three fragments, which is shown in
 * ll_content, starting with YaoYiYaoFragment. init wires the clicks, fills in the community name
 * for a logged-in user or calls finish otherwise, and then shows the first fragment. Every tab
 * change creates a new fragment instance and replaces the one on screen, so no fragment state
 * survives a switch.
 */
package cn.com.callatro.shibei.activity;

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
import cn.com.callatro.shibei.fragment.ErWeiMaFragment;
import cn.com.callatro.shibei.fragment.KeShiMenLingFragment;
import cn.com.callatro.shibei.fragment.YaoYiYaoFragment;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(R.layout.act_open_door)
public class OpenDoorActivity extends FragmentActivity implements View.OnClickListener {
	@InjectView
	ImageView iv_left_return;
	@InjectView
	TextView tv_communityName;

	@InjectView
	ImageView iv_list;	
	@InjectView
	RadioGroup rg_group;
	
	/**
	 * currentFragment always refers to the newest fragment created; the manager and transaction
	 * are fetched again on every showFragment call.
	 */
	Fragment currentFragment;
	FragmentManager fragManager;
	FragmentTransaction fragTran;

	@InjectInit
	protected void init(){
		initClick();
		if (LimitUtils.isLoginUser(this)) {
			// The community name is set only when it is non-empty; otherwise the layout's own text
			// remains.
			if (!TextUtils.isEmpty(App.app.getUser_2().getcName())) {
				tv_communityName.setText(App.app.getUser_2().getcName());
			}
		}else {
			finish();
		}
		currentFragment = new YaoYiYaoFragment();
		showFragment(currentFragment);
	}
	
	private void initClick(){
		iv_left_return.setOnClickListener(this);
		iv_list.setOnClickListener(this);	
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown id falls back to the shake fragment, the same as the initial one.
				switch (checkedId) {
					case R.id.rb_yaoyiyao:
						currentFragment = new YaoYiYaoFragment();
						break;
					case R.id.rb_erweima:
						currentFragment = new ErWeiMaFragment();
						break;
					case R.id.rb_menling:
						currentFragment = new KeShiMenLingFragment();
						break;
					default:
						currentFragment = new YaoYiYaoFragment();
						break;
				}
				showFragment(currentFragment);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left_return:
				this.finish();
				break;
			case R.id.iv_list:
				// The record icon only shows a toast here.
				ToastUtil.showToast("开门记录");
				break;
			default:
				break;
		}
	}

	
	/**
	 * 将开门方式对应的fragment显示到内容区域
	 */
	void showFragment(Fragment fragment) {
		// replace removes whatever fragment ll_content holds before adding the new one; a null
		// fragment leaves the screen as it is.
		if (fragment != null) {
			fragManager = getSupportFragmentManager();
			// 开启一个Fragment事务
			fragTran = fragManager.beginTransaction();
			// 将fragment放入指定空间
			fragTran.replace(R.id.ll_content, fragment);
			// 提交Fragment事务
			fragTran.commit();
		}
	}
}
