/*
 * Screen for adding family members, with two tabs, existing members and new members, each backed
 * by its own fragment. A tap on a tab calls changeLL, which colours that tab's two labels orange,
 * turns the other tab's labels black, and swaps the matching fragment into the content area
 * through showFragment. init registers the click handlers and selects the existing-members tab
 * first.
 */
package cn.com.callatro.shibei.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.fragment.FamilyAddMembersExistsFragment;
import cn.com.callatro.shibei.fragment.FamilyAddMembersNewFragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(R.layout.act_family_add_members)
public class FamilyAddMembersActivity extends FragmentActivity implements View.OnClickListener {
	FragmentManager fragManager;
	FragmentTransaction fragTran;
	Fragment currentFragment;
	
	@InjectView
	LinearLayout ll_add_new;
	@InjectView
	LinearLayout ll_add_exists;
	@InjectView
	TextView tv_new1;
	@InjectView
	TextView tv_new2;
	@InjectView
	TextView tv_exists1;
	@InjectView
	TextView tv_exists2;
	@InjectView
	ImageView iv_left_return;
	
	/**
	 * Highlight colour for the labels of the selected tab.
	 */
	int orage = Color.rgb(252, 120, 35);
	
	@InjectInit
	private void init(){
		iv_left_return.setOnClickListener(this);
		ll_add_new.setOnClickListener(this);
		ll_add_exists.setOnClickListener(this);
		changeLL(0);
	}
	
	/**
	 * replace removes the previous fragment, and changeLL passes a new instance each time, so a
	 * tab switch always starts a fresh fragment; a null fragment is ignored.
	 */
	void showFragment(Fragment fm){
		if(fm != null){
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
		// ll_add_exists maps to state 0 and ll_add_new to state 1, matching the cases in changeLL.
		case R.id.ll_add_exists:
			changeLL(0);
			break;
		case R.id.ll_add_new:
			changeLL(1);
			break;
		}
	}
	
	private void changeLL(int state){
		switch (state) {
		//0选中的是已有成员，1选中新成员
		case 0:
			tv_exists1.setTextColor(orage);
			tv_exists2.setTextColor(orage);
			tv_new1.setTextColor(Color.BLACK);
			tv_new2.setTextColor(Color.BLACK);
			showFragment(new FamilyAddMembersExistsFragment());
			break;
		case 1:
			tv_exists1.setTextColor(Color.BLACK);
			tv_exists2.setTextColor(Color.BLACK);
			tv_new1.setTextColor(orage);
			tv_new2.setTextColor(orage);
			showFragment(new FamilyAddMembersNewFragment());
			break;
		}
	}
	
}
