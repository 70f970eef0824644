/*
 * Opens the camera cloud service for a family phone number in two steps: first request an SMS
 * code, then submit the phone number and the code. Both network calls run on background threads,
 * and every message or button change they cause is posted back to the UI thread. A successful code
 * request locks the SMS button for a 60-second countdown driven by TimerCount. A successful
 * opening closes the screen.
 */
package cn.com.callatro.shibei.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.YSServiceUtil;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.videogo.exception.BaseException;

import org.json.JSONException;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_ezviz_regist)
public class EzvizRegistActivity extends BaseActivity implements View.OnClickListener {
	@InjectView
	Button btn_regist_ezviz;
	@InjectView
	EditText et_family_phone;
	@InjectView
	Button btn_get_sms;
	@InjectView
	EditText et_sms;
	
	TimerCount timerCount;
	
	int timeCount = 10;
	
	@InjectInit
	private void init(){
		showTopTitle("注册萤石云服务");
		// A missing phone number, or the text "null", leaves the field empty for the user to fill
		// in.
		String familyPhone = getIntent().getStringExtra("phone");
		if(!TextUtils.isEmpty(familyPhone) && !familyPhone.equals("null")){
			et_family_phone.setText(familyPhone);
		}
		btn_get_sms.setOnClickListener(this);
		btn_regist_ezviz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_sms:
			final String phone = et_family_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				ToastUtil.showToast("请输入家庭手机号");
				return;
			}
			// The request runs on its own thread, not the UI thread; what it shows goes back to the
			// UI thread.
			new Thread() {
				@Override
				public void run() {
					try {
						if(YSServiceUtil.getSmsCodeToOpenYSService(phone)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast("短信获取成功");
									btn_get_sms.setClickable(false);
									// 60000 ms counted in 1000 ms steps shows the remaining
									// seconds and re-enables the button after one minute.
									timerCount = new TimerCount(60000L, 1000L);
									timerCount.start();
								}
							});
							// Returning here skips the failure toast below, which is reached both
							// when the call returns false and when it throws.
							return;
						}
					} catch (BaseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					toast("短信获取失败，请稍候再试");
				}
			}.start();
			break;
		case R.id.btn_regist_ezviz:
			final String fmPhone = et_family_phone.getText().toString();
			if(TextUtils.isEmpty(fmPhone)){
				ToastUtil.showToast("请输入家庭手机号");
				return;
			}
			final String smsString = et_sms.getText().toString();
			if(TextUtils.isEmpty(smsString)){
				ToastUtil.showToast("请输入短信验证码");
				return;
			}
			// The phone number and code were read into final locals on the UI thread before this
			// thread starts, so the thread never reads the views itself.
			new Thread() {
				@Override
				public void run() {
					try {
						if(YSServiceUtil.openYSService(fmPhone, smsString)){
							// On success the message is posted first, and then the screen is
							// closed.
							toast("成功开通萤石云服务");
							finish();
						}else{
							toast("开通萤石云服务失败");
						}
					} catch (BaseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		}
		
	}
	
	/**
	 * Shows a request thread's message on the UI thread.
	 */
	private void toast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(msg);
			}
		});
	}

	class TimerCount extends CountDownTimer{

		/*millisInFuture：表示倒计时的时间总和（以毫秒为单位）
		countDownInterval: 表示间隔时间（以毫秒为单位）*/
		public TimerCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms remaining shows "59秒".
			btn_get_sms.setText((millisUntilFinished / 1000)+"秒");
			// Clickable is reset on every tick, which keeps the button locked for the whole
			// countdown.
			btn_get_sms.setClickable(false);
			btn_get_sms.setTextColor(0xffdbd7d7);//onTick方法调用时，发送按钮设置为不可点击状态,并显示倒计时时间
		}

		@Override
		public void onFinish() {
			btn_get_sms.setText("获取验证码");
			btn_get_sms.setClickable(true);
			btn_get_sms.setTextColor(getResources().getColor(R.color.white));//设置按钮为可点击，即发送按钮可点击
		}
		
	}
	
	
}
