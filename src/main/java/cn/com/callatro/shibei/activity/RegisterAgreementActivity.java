/*
 * Shows the registration agreement screen, filling its text view from the service_agreement string
 * resource.
 */
package cn.com.callatro.shibei.activity;

import android.widget.TextView;

import cn.com.callatro.shibei.R;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_register_agreement)
public class RegisterAgreementActivity extends BaseActivity {

	@InjectView
	TextView tv_agreement;
	
	@InjectInit
	private void init() {
		showTopTitle("注册协议");
		// The text comes from app resources rather than a server request, so it varies only with
		// the build and resource locale.
		tv_agreement.setText(getResources().getString(R.string.service_agreement));
	}

}
