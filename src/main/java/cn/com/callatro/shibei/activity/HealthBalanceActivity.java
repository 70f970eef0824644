/*
 * Shows one person's latest scale record with range arrows and advice texts. init works out from
 * the intent whose page this is, then getBMIDetail posts a request keyed 0. ok parses that reply
 * into the shared bean and, when it carries a bmi, sends a second GET keyed 1 whose reply fills
 * the bean's five advice texts before initData draws everything. The response key is what routes
 * each reply in ok and err, so both requests must keep their keys. The measure row and the second
 * top button open the weight screen with request code 18, and an OK result from it reloads the
 * data.
 */
package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.ScaleDataBean;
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

@InjectLayer(value = R.layout.act_healthy_balance, parent = R.id.fl_contain)
public class HealthBalanceActivity extends BaseActivity implements View.OnClickListener {

	@InjectView
	ImageView iv_banlance_userphoto, iv_banlance_bmi, iv_banlance_water, iv_banlance_muscle, iv_banlance_bodyFat, iv_banlance_gutFat, iv_banlance_skeleton, iv_banlance_bmr;
	@InjectView
	TextView tv_lastDate, tv_balance_weight, tv_banlance_water_range, tv_banlance_bmi_range, tv_banlance_muscle_range, tv_balance_gutFat, tv_banlance_bodyfat_range, tv_banlance_gutfat_range, tv_banlance_bodyFat;
	@InjectView
	TextView tv_banlance_bmi, tv_banlance_water, tv_banlance_muscle, tv_banlance_bmr;
	@InjectView
	TextView tv_banlance_skeleton, tv_banlance_skeleton_range, tv_banlance_bmr_range, tv_advice_content, tv_banlance_username;
	@InjectView
	RadioGroup rg_advice_group;
	@InjectView
	LinearLayout ll_measure;

	/**
	 * Replaced in init by the bpUserID extra, which may be null. An empty value or the text "null"
	 * means the page is for the logged-in account, and whatever is stored here is what the request
	 * and child screens receive.
	 */
	String bpUser = "";
	String bpUserName = "";
	String memberUserId = "";
	String bpUserPhotoUrl = "";
	/**
	 * Set only by the key 0 reply and null until then, so the advice tabs do nothing before the
	 * first record arrives. The key 1 reply adds its advice to this same instance.
	 */
	ScaleDataBean bean; 

	@InjectInit
	private void init() {
		showTopTitle("BMI");
		showRightImg(R.drawable.history);
		
		ll_measure.setOnClickListener(this);
		
		Intent intent = getIntent();
		bpUser = intent.getStringExtra("bpUserID");
		memberUserId = intent.getStringExtra("forUserId");
		//根据是否有传id判断是跳转给谁的页面
		if(!TextUtils.isEmpty(bpUser)&&!bpUser.equals("null")){
			// Reached only when the id is non-empty and not the literal text "null"; a missing
			// extra falls to the else branch and shows the logged-in user's name instead.
			bpUserName = intent.getStringExtra("username");

		}else{
			bpUserName = App.app.getUser_2().getUserName();
		}
		
		tv_banlance_username.setText(bpUserName);
		
		// Maps each advice tab to one of the bean's advice strings. Unknown ids fall back to the
		// health advice, which is also the text initData shows first, whatever tab is checked.
		rg_advice_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
		
	// The request is sent before the loading dialog opens; ok and err both close it through the
	// same DialogUtils singleton.
	getBMIDetail();
	DialogUtils.getInstance().show(HealthBalanceActivity.this) ;
	}

	/**
	 * The second button opens the weight screen exactly as the measure row does in onClick. The
	 * first opens history with the id and name; the member id is not passed there.
	 */
	@InjectMethod({ @InjectListener(ids = { R.id.iv_right_btn, R.id.iv_right_btn_2 }, listeners = OnClick.class) })
	public void rightClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.iv_right_btn_2:
			intent = new Intent(HealthBalanceActivity.this, HealthGetWeightActivity.class);
			intent.putExtra("bpUserID", bpUser);
			intent.putExtra("forUserId", memberUserId);
			// Request code 18 is the one onActivityResult reloads on.
			startActivityForResult(intent, 18);

			break;
		case R.id.iv_right_btn:
			intent = new Intent(HealthBalanceActivity.this, HealthBalanceHistoryActivity.class);
			intent.putExtra("bpUserID", bpUser);
			intent.putExtra("username", bpUserName);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for code 18 refetches; a cancelled measurement leaves the shown record
		// as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 18:
				getBMIDetail();	
				DialogUtils.getInstance().show(HealthBalanceActivity.this, "加载中...");
				break;
			}
		}
	}

	/**
	 * 取最新体重数据
	 */
	private void getBMIDetail() {		
			// Only bpUser is sent; memberUserId plays no part in this request. Key 0 lets ok and
			// err tell this reply apart from the advice request keyed 1.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("bpUser", bpUser);
			InternetConfig config = new InternetConfig();
			config.setKey(0);
			HttpUitl.post("/rest/WeightInfo/GetDetail", params, config, HealthBalanceActivity.this);
		
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss() ;
		
		JSONObject jsonObj;
		String jsonString = entry.getContentAsString();
		// getKey returns the key set on the InternetConfig of the request that produced this
		// reply.
		switch (entry.getKey()) {
		case 0:
		try {
			jsonObj = new JSONObject(jsonString);
			String status = JSONTool.getString(jsonObj, "status");
			String msg = JSONTool.getString(jsonObj, "message");
			// Any other status is passed with its message to HttpUitl.handleResult, and nothing is
			// drawn.
			if ("7000".equals(status)) {
				String tempData = JSONTool.getString(jsonObj, "data");
				// A zero-length data value skips parsing, so the bean and the page keep their
				// earlier state.
				if (tempData.length() > 0) {
					JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
					if (data != null) {
						String id = JSONTool.getString(data, "id");
						String method = JSONTool.getString(data, "method");
						String equipNo = JSONTool.getString(data, "equipNo");
						String blueTooth = JSONTool.getString(data, "blueTooth");
						// This local shadows the field of the same name; the field used for later
						// requests is not changed by the reply.
						String bpUser = JSONTool.getString(data, "bpUser");
						String checkDate = JSONTool.getString(data, "checkDate");
						String weight = JSONTool.getString(data, "weight");
						String water = JSONTool.getString(data, "water");
						String bodyFat = JSONTool.getString(data, "bodyFat");
						String gutFat = JSONTool.getString(data, "gutFat");
						String muscle = JSONTool.getString(data, "muscle");
						String skeleton = JSONTool.getString(data, "skeleton");
						String userName = JSONTool.getString(data, "userName");
						String eName = JSONTool.getString(data, "eName");
						String height = JSONTool.getString(data, "height");
						String bmi = JSONTool.getString(data, "bmi");
						String bmr = JSONTool.getString(data, "bmr");
						// A fresh bean replaces the old one, so advice from an earlier load is
						// gone until the key 1 reply fills it in again.
						bean = new ScaleDataBean();
						bean.setId(id);
						bean.setMethod(method);
						bean.setEquipNo(equipNo);
						bean.setBlueTooth(blueTooth);
						bean.setBpUser(bpUser);
						bean.setCheckDate(checkDate);
						bean.setWeight(weight);
						bean.setWater(water);
						bean.setBodyFat(bodyFat);
						bean.setGutFat(gutFat);
						bean.setMuscle(muscle);
						bean.setSkeleton(skeleton);
						bean.setUserName(userName);
						bean.seteName(eName);
						bean.setHeight(height);
						bean.setBmi(bmi);
						bean.setBmr(bmr);
						
						//调用接口,传递bmi,获取建议
						if(TextUtils.isEmpty(bean.getBmi())){
							// Without a bmi no advice is requested, so the record is drawn at once
							// with no advice text and the second request is skipped.
							initData(bean);
							return;
						}
							try {
								// Sends a GET with only the bmi, keyed 1, to a fixed host instead
								// of through HttpUitl. initData then waits for this reply or its
								// error.
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("bmi", bean.getBmi());
								InternetConfig config = new InternetConfig();
								config.setKey(1);
								FastHttpHander
										.ajaxGet(
												"http://203.0.113.10:9000/webservice/adviceRest/advice/getBmiAdviceByCondition",
												params, config, HealthBalanceActivity.this);
								
							} catch (Exception e) {
								e.printStackTrace();
							}						
					}
				}

			} else {
				HttpUitl.handleResult(HealthBalanceActivity.this, status, msg);
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON ends key 0 handling without a message; the dialog is
			// already closed above.
			break;
		}
		break;
		
		case 1:
			try{
				// Copies the five advice texts into the bean loaded by the key 0 reply and then
				// draws the page. Any exception is only printed, so after a parse failure nothing
				// is drawn from this reply.
				jsonObj = new JSONObject(jsonString);
				JSONTool.getString(jsonObj, "status");
				JSONTool.getString(jsonObj, "message");
				String tempData = JSONTool.getString(jsonObj, "data");
				if (tempData.length() > 0) {
					JSONObject dataAdvice = JSONTool.getJsonObject(jsonObj,
							"data");
					String healthAdvice = JSONTool.getString(dataAdvice, "docSug");
					String foodAdvice = JSONTool.getString(dataAdvice, "docDiet");
					String sportAdvice = JSONTool.getString(dataAdvice, "docSport");
					String lifeStyle = JSONTool.getString(dataAdvice, "docLifestyle");
					String psychology = JSONTool.getString(dataAdvice, "docMental");
				
					bean.setHealthAdvice(healthAdvice);
					bean.setFoodAdvice(foodAdvice);
					bean.setSportAdvice(sportAdvice);
					bean.setLifeStyle(lifeStyle);
					bean.setPsychology(psychology);
					
					initData(bean);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}			
			break;
		}

	}

	
	/**
	 * Weight and date are always written. Every other metric is shown, and gets an arrow, only
	 * when its string is non-null and non-empty, so a missing metric leaves its views as they
	 * were. The advice box always gets the health advice text.
	 */
	private void initData(ScaleDataBean bean) {

			if (bean != null) {
				tv_lastDate.setText("最新检测时间：" + bean.getCheckDate());
				tv_balance_weight.setText(bean.getWeight() + " kg");
				if (bean.getBmi() != null && !"".equals(bean.getBmi())) {
					tv_banlance_bmi.setText(bean.getBmi());								
					setImageType(iv_banlance_bmi, bean.getBmi(), Constants.NumRange.BMI_RANGE);
				}
				if (bean.getWater() != null && !"".equals(bean.getWater())) {

					tv_banlance_water.setText(bean.getWater() + " %");

					setImageType(iv_banlance_water, bean.getWater(), Constants.NumRange.MOISTURE_CONTENT_RANGE);
				}
					if (bean.getBodyFat() != null && !"".equals(bean.getBodyFat())) {
						tv_banlance_bodyFat.setText(bean.getBodyFat() + " %");									
						setImageType(iv_banlance_bodyFat, bean.getBodyFat(), Constants.NumRange.BODY_FAT_RANGE);
					}
					if (bean.getGutFat() != null && !"".equals(bean.getGutFat())) {

						// Like BMI, gut fat is shown without a unit suffix.
						tv_balance_gutFat.setText(bean.getGutFat());

						setImageType(iv_banlance_gutFat, bean.getGutFat(), Constants.NumRange.GUT_FAT_RANGE);
					}
					if (bean.getMuscle() != null && !"".equals(bean.getMuscle())) {

						tv_banlance_muscle.setText(bean.getMuscle() + " kg");

						setImageType(iv_banlance_muscle, bean.getMuscle(), Constants.NumRange.MUSCLE_RANGE);
					}
					if (bean.getSkeleton() != null && !"".equals(bean.getSkeleton())) {

						tv_banlance_skeleton.setText(bean.getSkeleton() + " kg");

						setImageType(iv_banlance_skeleton, bean.getSkeleton(), Constants.NumRange.SKELETON_RANGE);
					}

					if (bean.getBmr() != null && !"".equals(bean.getBmr())) {

						tv_banlance_bmr.setText(bean.getBmr() + " kcal");
						setImageType(iv_banlance_bmr, bean.getBmr(), Constants.NumRange.BMR_RANGE);
					}
					tv_advice_content.setText(bean.getHealthAdvice());
					
				
			}
		}

	//根据正常范围判断显示向上或向下的箭头
	private void setImageType(ImageView iv, String value, float[] range) {
		// The value is parsed as a float. A two-element range is a low/high band: with a band of
		// {18.5f, 24f}, 17.0 gets the down arrow, 26.0 the up arrow, and 20.0 hides the icon.
		// Elements past the second are ignored, and an empty range leaves the icon untouched.
		float tmpFloat = Float.parseFloat(value);
		if (range.length > 1) {
			if (tmpFloat < range[0]) { // 比正常范围小
				iv.setImageResource(R.drawable.jiantouxia);
				iv.setVisibility(View.VISIBLE);
			} else if (tmpFloat > range[1]) { // 比正常范围大
				iv.setImageResource(R.drawable.jiantou);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
		} else if (range.length == 1) {
			// With a single reference value, only an exact match hides the arrow: against 5.0, the
			// value 5.1 shows the up arrow and 4.9 the down arrow.
			if (tmpFloat > range[0]) {
				iv.setImageResource(R.drawable.jiantou);
				iv.setVisibility(View.VISIBLE);
			} else if (tmpFloat < range[0]) {
				iv.setImageResource(R.drawable.jiantouxia);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// On failure the dialog is closed and the error is logged. A failed advice request still
		// renders the fetched record; otherwise the page keeps what it already showed.
		DialogUtils.getInstance().dismiss() ;
		LogUtils.e(entry.toString());
		if (entry.getKey() == 1) {
			initData(bean);
		}

	}

	/**
	 * The measure row is the only view wired to this listener. It opens the weight screen with the
	 * same extras and request code as the second top button, so a successful measurement reloads
	 * through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_measure:
			Intent intent = new Intent(HealthBalanceActivity.this,HealthGetWeightActivity.class);
			intent.putExtra("bpUserID", bpUser);
			intent.putExtra("forUserId", memberUserId);
			startActivityForResult(intent, 18);
		}
		
	}

	

}
