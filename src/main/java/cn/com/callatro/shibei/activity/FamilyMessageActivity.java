/*
 * Shows a screen titled "家居消息" inside the base activity's content frame; init only sets that
 * title.
 */
package cn.com.callatro.shibei.activity;

import cn.com.callatro.shibei.R;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;

//家居消息
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_family_message)
public class FamilyMessageActivity extends BaseActivity {

	@InjectInit
	private void init() {
		showTopTitle("家居消息");
	}
}
