/*
 * Shows one user's latest blood-pressure reading and lets them read advice by topic. init reads
 * the intent extras, wires the advice tabs, sends the detail request with key 0 and shows the
 * shared loading dialog. The ok() method switches on the response key: key 0 builds the shared
 * bean from the detail data, then requests advice by systolic and diastolic with key 1. Key 1
 * replaces the bean's advice fields and renders it through initData. If the key 1 request fails,
 * err still renders the bean, using the advice from the detail response. A finished measurement
 * returns with request code 18 and RESULT_OK, which triggers the whole fetch again.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.BloodPressureBean;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_health_blood_pressure, parent = R.id.fl_contain)
public class HealthBloodPressureActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView
	ImageView iv_systolic, iv_diastolic, iv_heartRate;

	@InjectView
	TextView tv_username, tv_last_chkdate, tv_point, tv_systolic, tv_diastolic, tv_heartRate,
			tv_advice_content;

	@InjectView
	RadioGroup rg_advice_group;

	@InjectView
	LinearLayout ll_measure;

	/**
	 * Null until the key 0 response is parsed. It is then shared by the tab listener, the key 1
	 * handler and err.
	 */
	BloodPressureBean bean;

	private String bpUser = "";
	private String bpUserName = "";
	private String memberUserId = "";

	@InjectInit
	private void init() {
		showTopTitle("血压");
		showRightImg(R.drawable.history);
		ll_measure.setOnClickListener(this);
		Intent intent=getIntent();
		bpUser=intent.getStringExtra("bpUserID");
		memberUserId = intent.getStringExtra("forUserId");
		// An empty id or the literal text "null" means the screen shows the logged-in user, so the
		// name comes from App. Otherwise it comes from the "username" extra. TextUtils.isEmpty
		// also accepts null, so a missing extra never reaches equals().
		if(TextUtils.isEmpty(bpUser)||bpUser.equals("null")){
			bpUserName=App.app.getUser_2().getUserName();
		}else{
			bpUserName = intent.getStringExtra("username");
		}
		tv_username.setText(bpUserName);
		
		rg_advice_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A tab can be checked before any response arrives. Until the bean exists
						// the tap is ignored and the text stays as it is.
						if (bean == null) {
							return;
						}
						switch (checkedId) {
						case R.id.rb_health_advice:
							tv_advice_content.setText(bean.getHealthAdvice());
							break;
						case R.id.rb_dietary_guide:
							tv_advice_content.setText(bean.getFoodAdvice());
							break;
						case R.id.rb_movement:
							tv_advice_content.setText(bean.getSportAdvice());
							break;
						case R.id.rb_waylife:
							tv_advice_content.setText(bean.getLifeStyle());
							break;
						case R.id.rb_psy_guide:
							tv_advice_content.setText(bean.getPsychology());
							break;
						default:
							tv_advice_content.setText(bean.getHealthAdvice());
							break;
						}
					}
				});
		// The request is queued before the dialog appears. Every path through ok() and err()
		// dismisses it.
		getBloodPressureDetail();
		DialogUtils.getInstance().show(this);
	}

	/**
	 * iv_right_btn_2 opens the capture screen with no extras. iv_right_btn opens the history
	 * screen with the same id and name extras that ll_measure passes.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.iv_right_btn,
			R.id.iv_right_btn_2 }, listeners = { OnClick.class }))
	public void rightClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_btn_2:
			Intent intent = new Intent(this, HealthGetBloodPressureActivity.class);			
			// Request code 18 is the only code onActivityResult reacts to.
			startActivityForResult(intent, 18);
			break;
		case R.id.iv_right_btn:
			intent=new Intent(this,HealthBloodPressureHistoryActivity.class);
			intent.putExtra("bpUserID", bpUser);
			intent.putExtra("title", bpUserName);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取血压详情
	 */
	private void getBloodPressureDetail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("bpUser", bpUser);
		InternetConfig internetConfig = new InternetConfig();
		// Key 0 sends this response to the detail branch of ok() and err().
		internetConfig.setKey(0);
		HttpUitl.post("/rest/BloodPressure/GetDetail", params, internetConfig,
				this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) throws JSONException {
		// The dialog is dismissed for every key before parsing. A JSONException from malformed
		// content therefore propagates after the dialog has already closed.
		DialogUtils.getInstance().dismiss();
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj = new JSONObject(jsonString);
		String status = JSONTool.getString(jsonObj, "status");
		String msg = JSONTool.getString(jsonObj, "message");
		switch (entry.getKey()) {
		case 0: // 血压详情
			// Only status "7000" is parsed. Any other status and message go to
			// HttpUitl.handleResult.
			if ("7000".equals(status)) {
				String tempData = JSONTool.getString(jsonObj, "data");
				// Parsing happens only when the "data" field yields non-empty text and JSONTool
				// returns an object for it. Otherwise nothing is rendered.
				if (tempData.length() > 0) {
					JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
					if (data != null) {
						String id = JSONTool.getString(data, "id");
						String method = JSONTool.getString(data, "method");
						String equipNo = JSONTool.getString(data, "equipNo");
						String blueTooth = JSONTool
								.getString(data, "blueTooth");
						// This local shadows the bpUser field, so the id used for requests and
						// history is not replaced by the response.
						String bpUser = JSONTool.getString(data, "bpUser");
						String checkDate = JSONTool
								.getString(data, "checkDate");
						String healthAdvice = JSONTool.getString(data,
								"healthAdvice");
						String foodAdvice = JSONTool
								.getString(data, "foodAdvice");
						String sportAdvice = JSONTool.getString(data,
								"sportAdvice");
						String lifeStyle = JSONTool
								.getString(data, "lifeStyle");
						String psychology = JSONTool.getString(data,
								"psychology");

						String systolic = JSONTool.getString(data, "systolic");
						String diastolic = JSONTool
								.getString(data, "diastolic");
						String heartRate = JSONTool
								.getString(data, "heartRate");
						// Score is always the empty string here, so tv_point is cleared on each
						// render.
						String score = "";

						String userName = JSONTool.getString(data, "userName");
						String eName = JSONTool.getString(data, "eName");

						bean = new BloodPressureBean();
						bean.setId(id);
						bean.setMethod(method);
						bean.setEquipNo(equipNo);
						bean.setBlueTooth(blueTooth);
						bean.setBpUser(bpUser);
						bean.setCheckDate(checkDate);
						bean.setHealthAdvice(healthAdvice);
						bean.setFoodAdvice(foodAdvice);
						bean.setSportAdvice(sportAdvice);
						bean.setLifeStyle(lifeStyle);
						bean.setPsychology(psychology);
						bean.setSystolic(systolic);
						bean.setDiastolic(diastolic);
						bean.setHeartRate(heartRate);
						bean.setScore(score);
						bean.setUserName(userName);
						bean.seteName(eName);
						if (bean.getSystolic() == null
								&& bean.getSystolic() == "") {
							initData(bean);
						} else {
							// The advice request is a GET with key 1. Rendering waits for its ok()
							// or err() callback. If building the request throws, the exception is
							// only printed and the bean is never rendered.
							try {
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("sysCode", bean.getSystolic());
								params.put("diaCode", bean.getDiastolic());
								InternetConfig config = new InternetConfig();
								config.setKey(1);
								FastHttpHander
										.ajaxGet("http://203.0.113.10:9000/webservice/adviceRest/advice/getPressureAdviceByCondition",
												params, config, this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				HttpUitl.handleResult(this, status, msg);
			}
			break;
		// Key 1 response: only the five advice texts are read from its data object, under doc*
		// field names.
		case 1:
			try {
				String tempData = JSONTool.getString(jsonObj, "data");
				if (tempData.length() > 0) {
					JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
					if (data != null) {
						JSONObject dataAdvice = JSONTool.getJsonObject(jsonObj,
								"data");
						String healthAdvice = JSONTool.getString(dataAdvice,
								"docSug");
						String foodAdvice = JSONTool.getString(dataAdvice,
								"docDiet");
						String sportAdvice = JSONTool.getString(dataAdvice,
								"docSport");
						String lifeStyle = JSONTool.getString(dataAdvice,
								"docLifestyle");
						String psychology = JSONTool.getString(dataAdvice,
								"docMental");

						// The bean from the key 0 response is updated in place. Measurements and
						// check date stay as parsed.
						bean.setHealthAdvice(healthAdvice);
						bean.setFoodAdvice(foodAdvice);
						bean.setSportAdvice(sportAdvice);
						bean.setLifeStyle(lifeStyle);
						bean.setPsychology(psychology);
						initData(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Renders the three measurements with their range arrows. The advice text is always filled
	 * with health advice, whichever tab is checked. A null bean leaves the views untouched.
	 */
	private void initData(BloodPressureBean bean){
		if(bean!=null){        
			tv_last_chkdate.setText("最新检测时间："+bean.getCheckDate());
			tv_point.setText(bean.getScore());
			tv_systolic.setText(bean.getSystolic());
			setImageType(iv_systolic,bean.getSystolic(), Constants.NumRange.SYSTOLIC_RANGE);
			tv_diastolic.setText(bean.getDiastolic());
			setImageType(iv_diastolic,bean.getDiastolic(),Constants.NumRange.DIASTOLIC_RANGE);
			tv_heartRate.setText(bean.getHeartRate());
			setImageType(iv_heartRate,bean.getHeartRate(),Constants.NumRange.HEARTRATE_RANGE);
			tv_advice_content.setText(bean.getHealthAdvice());
		}
	}
	
	/**
	 * Parses the text value and picks an arrow by range. A two-element range means [low, high].
	 * Below low shows jiantouxia, above high shows jiantou, and anything inclusive between them
	 * hides the arrow. For example, with {60, 100}, "110" shows jiantou and "100" hides it. A
	 * one-element range is a single point: only an exact match hides the arrow. An empty range
	 * leaves the view unchanged.
	 */
	private void setImageType(ImageView iv,String value,float[] range){
		float tmpFloat=Float.parseFloat(value);
		if(range.length>1){
			if(tmpFloat<range[0]){				
				iv.setImageResource(R.drawable.jiantouxia);
				iv.setVisibility(View.VISIBLE);
			}else if(tmpFloat>range[1]){
				iv.setImageResource(R.drawable.jiantou);
				iv.setVisibility(View.VISIBLE);
			}else{
				iv.setVisibility(View.GONE);
			}
		}else if(range.length==1){
			if(tmpFloat>range[0]){
				iv.setImageResource(R.drawable.jiantou);
				iv.setVisibility(View.VISIBLE);
			}else if(tmpFloat<range[0]){
				iv.setImageResource(R.drawable.jiantouxia);
				iv.setVisibility(View.VISIBLE);
			}else{
				iv.setVisibility(View.GONE);
			}
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Only a failed advice request (key 1) still renders the bean. A failed detail request
		// (key 0) only logs.
		if (entry.getKey() == 1) {
			initData(bean);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled measurement leaves the screen as it is. Only a successful return with code
		// 18 refetches and shows the dialog again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 18:
				getBloodPressureDetail();
				DialogUtils.getInstance().show(this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_measure:
			// Unlike iv_right_btn_2, this path passes the user id, display name and forUserId on
			// to the capture screen.
			Intent intent = new Intent(this, HealthGetBloodPressureActivity.class);
			intent.putExtra("bpUserID", bpUser);
			intent.putExtra("title", bpUserName);
			intent.putExtra("forUserId", memberUserId);
			startActivityForResult(intent, 18);
			break;

		default:
			break;
		}
	}
	
	/**
	 * These getters return the values init read from the intent. They may be null when an extra
	 * was missing.
	 */
	public String getBpUserID(){
		return bpUser;
	}
	
	public String getBpUserName(){
		return bpUserName;
	}
	
	public String getForUserId() {
		return memberUserId;
	}

}
