/*
 * Shows usage totals by chaining two requests. Init posts GetHome with key 1. When that reply
 * parses, ok calls getInfo, which posts GetSumCount with key 0 and sends the token captured from
 * the first reply. The key-0 reply fills five labels, passing each value through formatString. A
 * failed key-1 request still triggers getInfo from err, and in that case the counts are requested
 * with an empty token.
 */
package cn.com.callatro.shibei.activity;

import android.text.TextUtils;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_life_service)
public class LifeServiceActivity extends BaseActivity {

	@InjectView
	TextView tv_camera_count, tv_living_payment, tv_parking_count,
			tv_screen_interaction, tv_yaoyiyao_count;
	/**
	 * Stays empty unless the key-1 reply reports "other" as 4; it is sent as accessToken in
	 * getInfo.
	 */
	private String familyToken = "";

	@InjectInit
	private void Init() {
		showTopTitle("生活服务 ");

		getFamilyInfo();
		// ok dismisses this dialog on the key-1 reply, before the counts request has been
		// answered.
		DialogUtils.getInstance().show(this);
	}

	private void getFamilyInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// The GetHome request sends no parameters; key 1 routes its reply to the token branch.
		config.setKey(1);
		HttpUitl.post("/rest/HomeAccount/GetHome", params, config, this);
	}

	private void getInfo() {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("accessToken", familyToken);

		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/LifeAndJion/GetSumCount", params, config, this);

	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();

		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;
		String status;
		String msg;
		switch (entry.getKey()) {
			case 0 :
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");

					if ("7000".equals(status)) {

						// All count fields are read from the nested "data" object.
						JSONObject data = JSONTool.getJsonObject(jsonObj,
								"data");

						String cameraCountTmp = JSONTool.getString(data,
								"cameraCount");
						String shakeOpenCountTmp = JSONTool.getString(data,
								"shakeOpenCount");
						String screenCountTmp = JSONTool.getString(data,
								"screenCount");
						String parkingCountTmp = JSONTool.getString(data,
								"parkingCount");
						String parkingMoneyTmp = JSONTool.getString(data,
								"parkingMoney");
						String lifeMoneyTmp = JSONTool.getString(data,
								"lifeMoney");

						tv_camera_count.setText(formatString(cameraCountTmp)
								+ "个");
						tv_yaoyiyao_count.setText(formatString(shakeOpenCountTmp)
								+ "次");
						tv_screen_interaction.setText(formatString(screenCountTmp)
								+ "次");
						// Missing values become "0". Example: parkingCount "3" with parkingMoney
						// absent renders "3次,共0元".
						tv_parking_count.setText(formatString(parkingCountTmp)
								+ "次,共" + formatString(parkingMoneyTmp) + "元");
						tv_living_payment.setText(formatString(lifeMoneyTmp)
								+ "元");
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
			case 1 :
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						JSONObject jsonObject = JSONTool.getJsonObject(jsonObj,
								"data");
						if (jsonObject != null) {
							// "other" and "token" are read from the top level of the reply, not
							// from the data object. A missing "other" becomes "0" through
							// formatString, and parses to 0, so no token is stored.
							int version = Integer.parseInt(formatString(JSONTool.getString(
									jsonObj, "other")).trim());
							if (4 == version) {
								familyToken = JSONTool.getString(jsonObj,
										"token");
							}
						}
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
					// This is reached for any status once the JSON parses, so the counts request
					// follows both success and failure statuses.
					getInfo();
				} catch (JSONException e) {
				}
				break;
		}

	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		// The counts are still requested after a failed home request, and familyToken is unchanged
		// when that happens.
		if (entry.getKey() == 1) {
			getInfo();
		}
		LogUtils.e(entry.toString());
	}

	private String formatString(String tmp) {
		// Returns "0" for null, for "", and for the literal text "null"; any other value is
		// returned unchanged, without trimming.
		return TextUtils.isEmpty(tmp) || tmp.equals("null") ? "0" : tmp;
	}
}
