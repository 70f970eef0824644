/*
 * Lets the user type a weight, shows a live BMI from that weight and the stored user height, and
 * posts the reading to the server. init fills the height label and attaches a text watcher that
 * recomputes BMI on each edit. The submit click recomputes BMI without rounding, stores weight and
 * BMI in the shared ScaleDataBean and passes it to SubmitWeightManual. The HTTP result comes back
 * through the injected ok or err method under request key 0, and a success status closes the host
 * activity with RESULT_OK.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.HealthGetWeightActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.ScaleDataBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthGetWeightManualFragment extends Fragment implements
		View.OnClickListener {
	HealthGetWeightActivity activity;
	LinkedHashMap<String, String> params;
	/**
	 * Holds the values sent on submit. init sets its method, height label text and the BMI label
	 * text at that moment, and onClick later overwrites weight and BMI.
	 */
	ScaleDataBean sdb = new ScaleDataBean();

	@InjectView
	TextView tv_height, tv_bmi;
	@InjectView
	Button btn_submit;
	@InjectView
	EditText et_weight;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HealthGetWeightActivity or this cast fails; the reference supplies
		// the bpUser parameter, the toast context and the result on finish.
		this.activity = (HealthGetWeightActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_health_get_weight_manual,
				container, false);
		// Injection binds the @InjectView fields from rootView, so it must run before init or any
		// listener touches them.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	private void init() {
		if (!Tools.isNull(App.app.getUser_2().getUserHeight())) {
			// Height is stored in centimetres, as this suffix and the division by 100 in the BMI
			// code show.
			tv_height.setText(App.app.getUser_2().getUserHeight() + "cm");
		}
		// The watcher recomputes the BMI whenever the weight field changes.
		{
			et_weight.addTextChangedListener(new TextWatcher() {
				// Keeps two decimals; for height 170 and weight 65 the BMI is 65 / (1.70 * 1.70) =
				// 22.49.
				DecimalFormat df = new DecimalFormat("#.00");

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (Tools.isNull(et_weight.getText().toString())) {
						tv_bmi.setText("-");
					} else {
						try {
							// A negative weight is replaced with 0 and the BMI shown as a dash;
							// text that does not parse also ends in a dash through the catch.
							if (Double
									.parseDouble(et_weight.getText().toString()) < 0) {
								et_weight.setText("0");
								tv_bmi.setText("-");
							} else {
								// Converts centimetres to metres so the BMI comes out in kg per
								// square metre, e.g. 175 becomes 1.75.
								float height = Float.parseFloat(App.app.getUser_2()
										.getUserHeight()) / 100.0f;
								tv_bmi.setText(String.valueOf(df
										.format(Double.parseDouble(et_weight
												.getText().toString())
												/ (height * height))));
							}
						} catch (NumberFormatException e) {
							tv_bmi.setText("-");
						}
					}
				}
			});
		}
		sdb.setBmi(tv_bmi.getText().toString());
		sdb.setHeight(tv_height.getText().toString());
		// Fixed method label sent with every reading submitted from this screen.
		sdb.setMethod("手动录入");
		btn_submit.setOnClickListener(this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Status "7000" is the success code checked in each of these fragments. On success
				// the host returns RESULT_OK to its caller and closes; any other status only shows
				// a failure toast, and a body that is not JSON changes nothing.
				if ("7000".equals(status)) {
					ToastUtil.showToast("体重提交成功！");
					activity.setResult(activity.RESULT_OK);
					activity.finish();
				} else {
					ToastUtil.showToast("体重提交失败！");
				}
			} catch (JSONException e) {
			}
			break;

		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Only dismisses the shared progress dialog and logs, so the user sees no message and can
		// press submit again.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

	public void SubmitWeightManual(ScaleDataBean sdb) {
		// A new map is built on each call; fields this fragment never sets go out with whatever
		// the bean holds.
		params = new LinkedHashMap<String, String>();
		params.put("bpUser", activity.getBpUser());
		params.put("method", sdb.getMethod());
		params.put("equipNo", sdb.getEquipNo());
		params.put("blueTooth", sdb.getBlueTooth());
		params.put("healthAdvice", sdb.getHealthAdvice());
		params.put("foodAdvice", sdb.getFoodAdvice());
		params.put("sportAdvice", sdb.getSportAdvice());
		params.put("lifeStyle", sdb.getLifeStyle());
		params.put("psychology", sdb.getPsychology());
		params.put("weight", sdb.getWeight());
		params.put("bmi", sdb.getBmi());
		params.put("water", sdb.getWater());
		params.put("bodyFat", sdb.getBodyFat());
		params.put("gutFat", sdb.getGutFat());
		params.put("muscle", sdb.getMuscle());
		params.put("skeleton", sdb.getSkeleton());
		params.put("bmr", sdb.getBmr());
		InternetConfig config = new InternetConfig();
		// Key 0 routes the response to case 0 in ok.
		config.setKey(0);
		HttpUitl.post("/rest/WeightInfo/Save", params, config, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// An empty field shows a prompt and skips the block below, so nothing is sent.
			if (Tools.isNull(et_weight.getText().toString())) {
				Toast t = Toast.makeText(activity, "请输入体重！", 5000);
				t.show();
			}
			if (!Tools.isNull(et_weight.getText().toString())) {
				sdb.setWeight(et_weight.getText().toString());
				// An empty, zero or non-numeric height or weight is reported and not submitted.
				try {
					float height = Float.parseFloat(App.app.getUser_2()
							.getUserHeight()) / 100.0f;
					// A parsed height of 0 means no height is set; break leaves the switch without
					// submitting.
					if (height == 0) {
						ToastUtil.showToast("请先设置身高！");
						break;
					}
					// Unlike the on-screen value, this BMI is not rounded: it stores the full
					// String.valueOf text of the double rather than two decimals.
					sdb.setBmi(String.valueOf(Double.parseDouble(et_weight
							.getText().toString())
							/ (height * height)));
				} catch (NumberFormatException e) {
					// Reached when the stored height or the weight text is not a number; break
					// skips the submit.
					ToastUtil.showToast("请输入正确的身高和体重！");
					break;
				}
				SubmitWeightManual(sdb);
			}
			break;

		default:
			break;
		}
	}

}
