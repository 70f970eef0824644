/*
 * Login screen for the home section whose three controls only navigate: register opens
 * FamilyRegistActivity, forgot-password opens EzvizRegistActivity, and confirm opens
 * FamilyManagerActivity without reading the phone or password fields.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.callatro.shibei.R;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

/**
 * 家居 登录
 */
@InjectLayer(R.layout.act_home_login)
public class FamilyLoginActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView
	TextView tv_regist;
	@InjectView
	TextView tv_forget_pwd;
	@InjectView
	EditText et_home_password;
	@InjectView
	EditText et_home_phone;
	@InjectView
	Button btn_home_ok;

	@InjectInit
	private void init() {
		// The activity is the single listener for all three views; onClick tells them apart by
		// view id.
		tv_regist.setOnClickListener(this);
		btn_home_ok.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist:
			startActivity(new Intent(this, FamilyRegistActivity.class));
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(this, EzvizRegistActivity.class));
			break;
		case R.id.btn_home_ok:
			startActivity(new Intent(this, FamilyManagerActivity.class));
			break;

		default:
			break;
		}

	}
}
