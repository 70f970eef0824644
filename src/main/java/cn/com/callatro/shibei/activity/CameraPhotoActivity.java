/*
 * Shows a photo whose local file path arrives in the imgUrl extra, and offers buttons that pass
 * that path on to the matching insert screen and close this one. On start it posts a home-info
 * request with key 0. The ok callback stores the family account and token on the app user and
 * shows the family album button only when status is 7000, data is present and "other" is not 1.
 * err hides the button, and both callbacks dismiss the progress dialog shown in init.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随手拍界面
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_camera_photo)
public class CameraPhotoActivity extends BaseActivity {

	MainActivity activity;

	@InjectView
	ImageView iv_photo;

	@InjectView
	Button btn_family_album;

	private String path;

	@InjectInit
	private void init() {
		showTopTitle("随手拍");
		// Stays hidden until the home-info response allows it.
		btn_family_album.setVisibility(View.GONE);
		getFamilyInfo();
		DialogUtils.getInstance().show(this);
		path = getIntent().getStringExtra("imgUrl");

		ImageLoader.getInstance().displayImage("file://" + path, iv_photo,
				App.app.getOptions());
	}

	private void getFamilyInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/HomeAccount/GetHome", params, config, this);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// Each forwarding branch sets the target screen, adds imgUrl and finishes this activity,
		// so going back skips the preview. The cameraType extra differs per button.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_group:// 讨论组信息
			intent.setClass(CameraPhotoActivity.this,
					CameraPhotoInsertActivity.class);
			intent.putExtra("cameraType", 0);
			intent.putExtra("imgUrl", path);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_tucao:// 吐槽信息
			// Forwards only when LimitUtils.hasLimit returns true for 14; otherwise the tap does
			// nothing here.
			if (LimitUtils.hasLimit(this, 14)) {
				intent.setClass(CameraPhotoActivity.this,
						CameraPhotoInsertActivity.class);
				intent.putExtra("cameraType", 3);
				intent.putExtra("imgUrl", path);
				startActivity(intent);
				finish();
			}
			break;

		case R.id.btn_livelihood:// 民生信息
			ToastUtil.showToast("正在完善，敬请期待！");
			break;

		case R.id.btn_repair:// 报修信息
			if (LimitUtils.hasLimit(this, 13)) {
				intent.setClass(CameraPhotoActivity.this,
						RepairInsertActivity.class);
				intent.putExtra("imgUrl", path);
				startActivity(intent);
				finish();
			}
			break;

		case R.id.btn_helpother:// 互助信息
			intent.setClass(CameraPhotoActivity.this,
					HelpInsertActivity.class);
			intent.putExtra("cameraType", 5);
			intent.putExtra("imgUrl", path);
			startActivity(intent);
			// With no break here, control falls into default, which only breaks.
			finish();

		default:
			break;
		}
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.d(entry.toString());
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj = null;

		switch (entry.getKey()) {
		case 0:// 获取家庭信息

			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");

				if ("7000".equals(status)) {
					JSONObject jsonObject = JSONTool.getJsonObject(jsonObj,
							"data");
					if (jsonObject != null) {

						// "other" is read from the top-level object, not from data; value 1 hides
						// the button and returns before any account is stored.
						if (1 == Integer.parseInt(JSONTool
								.getString(jsonObj, "other").trim())) {
							btn_family_album.setVisibility(View.GONE);
							return;
						}

						String familyAccount = JSONTool.getString(jsonObject,
								"accountMobile");
						// The token also comes from the top-level object, not from data.
						String familyToken = JSONTool.getString(jsonObj,
								"token");
						App.app.getUser_2().setFamilyAccount(familyAccount);
						App.app.getUser_2().setFamilyToken(familyToken);
						btn_family_album.setVisibility(View.VISIBLE);
					}
				} else {
					// 处理结果
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (JSONException e) {
				// A malformed body ends handling silently, with the album button still hidden.
				break;
			}
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// A failed request keeps the family album button hidden.
		btn_family_album.setVisibility(View.GONE);
	}
}
