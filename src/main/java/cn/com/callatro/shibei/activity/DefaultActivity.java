/*
 * Placeholder screen: it takes its title from the "activityTitle" extra and shows the fixed
 * default_uncomplete image.
 */
package cn.com.callatro.shibei.activity;

import android.widget.ImageView;

import cn.com.callatro.shibei.R;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

/**
 * Default Activity
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_default)
public class DefaultActivity extends BaseActivity {

	@InjectView
	ImageView iv_uncomplete;

	@InjectInit
	private void init() {
		// A missing extra passes null to showTopTitle.
		String title = this.getIntent().getStringExtra("activityTitle");
		showTopTitle(title);
		iv_uncomplete.setImageResource(R.drawable.default_uncomplete);
	}

}
