/*
 * Resets a password using an SMS verification code. The verify button checks the phone number,
 * requests a code with key 0, and on success starts a 60-second countdown that keeps the button
 * disabled. The confirm button validates phone, code, password length and the repeated password in
 * turn, then posts the reset with key 1. On success it toasts and closes the screen. Both requests
 * go through `FastHttpHander` to `Constants.Url.BASE_URL` with a JSON content type, and `ok()`
 * tells them apart by key.
 */
package cn.com.callatro.shibei.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_reset_pwd, parent = R.id.fl_contain)
public class ResetPwdActivity extends BaseActivity {

	@InjectView
	EditText et_phone, et_pwd, et_verify, et_pwd_again;
	@InjectView
	Button btn_verify;

	/**
	 * Replaced with a new instance on each successful code request in `ok()`.
	 */
	private TimeCount timer;

	@InjectInit
	private void init() {
		showTopTitle("重置密码");
	}

	/**
	 * Each branch validates its inputs in order, and the first failure shows a toast and returns
	 * before any request or dialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_verify:
				String phone = et_phone.getText().toString();
				if (!Tools.validatePhone(phone)) {
					ToastUtil.showToast("请输入正确手机号");
					return;
				}
				getVerifyCode(phone);
				DialogUtils.getInstance().show(this, "短信发送中...");
				break;
			case R.id.btn_sure:
				String ph = et_phone.getText().toString();
				String code = et_verify.getText().toString();
				String pwd = et_pwd.getText().toString();
				String pwd_again = et_pwd_again.getText().toString();
				if (!Tools.validatePhone(ph)) {
					ToastUtil.showToast("请输入正确手机号");
					return;
				}
				if (Tools.isNull(code)) {
					ToastUtil.showToast("请输入验证码");
					return;
				}
				// Both bounds are inclusive: 6 and 12 characters pass, while 5 or 13 are rejected.
				if (pwd == null || pwd.length() < 6 || pwd.length() > 12) {
					ToastUtil.showToast("请输入6-12位密码");
					return;
				}
				// `pwd` is known to be non-null here because the length check above already
				// returned on null.
				if (!pwd.equals(pwd_again)) {
					ToastUtil.showToast("两次密码输入不一致");
					return;
				}
				resetPwd(ph, code, pwd);
				// The dialog shown here is dismissed by `ok()` or `err()`, whichever response
				// arrives.
				DialogUtils.getInstance().show(this);
				break;
		}
	}

	private void getVerifyCode(String phone) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobilePhone", phone);
		InternetConfig config = new InternetConfig();
		// Key 0 routes the response to the branch in `ok()` that starts the countdown.
		config.setKey(0);
		config.setContent_type_web("application/json;charset=utf-8");
		FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/getValidCode", params, config, this);
	}

	private void resetPwd(String phone, String code, String pwd) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobilePhone", phone);
		params.put("password", pwd);
		params.put("validCode", code);
		InternetConfig config = new InternetConfig();
		// Key 1 routes the response to the branch in `ok()` that finishes the screen.
		config.setKey(1);
		config.setContent_type_web("application/json;charset=utf-8");
		FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/resetPassword", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
			case 0:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						// The countdown starts only after the server accepts the code request:
						// 60000 ms in total with a tick every 1000 ms.
						timer = new TimeCount(60000, 1000);
						timer.start();
					}else{
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
			case 1:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						ToastUtil.showToast("密码修改成功");
						// Closes this screen after the toast, so the user returns to the previous
						// one.
						finish();
					}else{
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

	/**
	 * An inner, non-static class, so its callbacks can reach the enclosing activity's
	 * `btn_verify`.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// Restores the button at the end so another code can be requested.
			btn_verify.setText("重新获取");
			btn_verify.setClickable(true);
			btn_verify.setTextColor(Color.WHITE);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			btn_verify.setClickable(false);
			// Integer division truncates the remaining time, so 59400 ms shows as 59s.
			btn_verify.setText(millisUntilFinished / 1000 + "s点击重发");
			btn_verify.setTextColor(0xffdbd7d7);
		}
	}
}
