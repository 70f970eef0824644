/*
 * Settings screen. It backs a door-opening switch with a boolean in the default SharedPreferences
 * and shows and clears the app cache. It also opens the password, help, feedback and about
 * screens. Version checks and logout go out as HTTP requests tagged with key 0 or 1. The framework
 * passes the responses to ok or err, and ok uses the key to choose how to parse the reply. Both
 * handlers dismiss the shared progress dialog.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.app.AppManager;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DataCleanManager;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.VersionUpdateUtil;
import cn.com.callatro.shibei.view.SwitchView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_setting)
public class SettingActivity extends BaseActivity {
	@InjectView
	TextView tv_cache_size;
	@InjectView
	Button btn_logout;
	@InjectView
	SwitchView switch_open;
	SharedPreferences prefs;
	/**
	 * Preference key for the switch; when it has never been written, the switch starts on.
	 */
	private final String IS_DOWN_OPEN_DOOR = "dow_open";

	@InjectInit
	private void init() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		showTopTitle("系统设置");
		// Guests never see the logout button.
		if (!LimitUtils.isLoginUser(this)) {
			btn_logout.setVisibility(View.GONE);
		}
		switch_open.setOpened(prefs.getBoolean(IS_DOWN_OPEN_DOOR, true));
		// On each toggle the preference is written first and the switch is then set to match, so
		// the stored value and the view agree.
		switch_open.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				changeOpenState(true);
				switch_open.toggleSwitch(true);
			}

			@Override
			public void toggleToOff(View view) {
				changeOpenState(false);
				switch_open.toggleSwitch(false);
			}
		});
		tv_cache_size.setText(getCacheSize(getApplicationContext().getCacheDir()));
	}

	private void changeOpenState(Boolean isOpen) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_DOWN_OPEN_DOOR, isOpen);
		// commit writes to disk at once on the calling thread; its boolean result is not checked.
		editor.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_version:// 版本信息
			// The request is sent before the dialog appears; ok or err dismisses it when the reply
			// comes.
			updateVersion();
			DialogUtils.getInstance().show(this, "检查新版本中...");
			break;
		case R.id.tv_setting:// 设置入口
			Intent settingIntent = new Intent(this, DefaultActivity.class);
			settingIntent.putExtra("activityTitle", "设置入口");
			startActivity(settingIntent);
			break;
		case R.id.rl_clear_cache:// 清除缓存
			DialogUtils.getInstance().show(this);
			ToastUtil.showToast("正在清理缓存...");

			// Cleaning runs on the UI thread, so the size refresh below already shows the cleaned
			// cache.
			try {
				DataCleanManager.cleanApplicationData(this);
				ToastUtil.showToast("清理完成...");
			} catch (Exception e) {
				ToastUtil.showToast("清理失败...");
			}
			tv_cache_size.setText(getCacheSize(getApplicationContext().getCacheDir()));// 显示缓存大小
			DialogUtils.getInstance().dismiss();

			break;
		case R.id.tv_pwd:// 修改密码
			if (LimitUtils.isLoginUser(this)) {
				startActivity(new Intent(this, UpdatePwdActivity.class));
			} else {
				ToastUtil.showToast(this, "请先登录！");
				// Guests are sent to login instead of the password screen.
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.tv_problem:// 常见问题
			startActivity(new Intent(this, ProblemListActivity.class));
			break;
		case R.id.tv_feedback:// 我要反馈
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.tv_about:// 关于我们
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.btn_logout:// 注销
			// The logout request is only sent, not awaited. The user is cleared and replaced by a
			// guest, the community is cleared, and every activity is closed before MainActivity
			// restarts.
			logout();
			App.app.setUser(null);// 清空用户
			App.app.SetGuestUser();// 设置访客
			App.app.setCommunityInfo(null);// 清空小区
			AppManager.getAppManager().finishAllActivity();
			startActivity(new Intent(this, MainActivity.class));
			break;
		}
	}

	/**
	 * 获取当前缓存大小
	 */
	private String getCacheSize(File InterCachePath) {
		String cacheSize;
		try {
			// Any failure while measuring makes the label show 0 instead of an error.
			cacheSize = DataCleanManager.getCacheSize(InterCachePath);
		} catch (Exception e) {
			e.printStackTrace();
			cacheSize = "0";
		}
		return cacheSize;
	}

	/********************************************************************
	 * 发送请求
	 ********************************************************************/
	/**
	 * 检查更新
	 */
	private void updateVersion() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 0 makes ok parse the reply as version info; the body is empty, and the full URL is
		// built here rather than by HttpUitl.
		config.setKey(0);
		config.setContent_type_web("application/json;charset=utf-8");
		FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/VersionInfo/GetVersion", params, config, this);
	}

	/**
	 * 注销用户
	 */
	private void logout() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 1 makes ok parse the reply as the logout result; HttpUitl.post takes only the path.
		config.setKey(1);
		config.setContent_type_web("application/json;charset=utf-8");
		HttpUitl.post("/rest/user/logout", params, config, this);
	}

	/**
	 * 请求成功
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// The dialog is dismissed before any parsing, so it closes even when the body does not
		// parse.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:// 检查更新
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Status 7000 marks success; any other status is passed to HttpUitl.handleResult
				// together with the server's message.
				if ("7000".equals(status)) {
					JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
					String version = JSONTool.getString(obj, "versionAndroid");// 版本
					String url = JSONTool.getString(obj, "androidUrl");// url
					String content = JSONTool.getString(obj, "notes");// 内容
					// The installed version name is compared with versionAndroid from the reply;
					// when it is newer, the update view shows the notes and download URL.
					boolean hasNewVersion = VersionUpdateUtil.hasNewVersion(Tools.getVerName(this), version);
					if (hasNewVersion) {
						VersionUpdateUtil.showVersionUpdateView(this, version, content, url);
					} else {
						ToastUtil.showToast("已是最新版本");
					}
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 1:// 注销用户
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					// Local logout state is already cleared in onClick, so this reply only adds a
					// toast.
					ToastUtil.showToast("注销成功");
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		}
	}

	/**
	 * 请求出错
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Failures only close the dialog and log the response; the user sees no message.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
