/*
 * Shows a visitor's details passed in through the launching Intent and, when the create-key button
 * is tapped, posts them to the server to register the visitor. init copies the extras into fields,
 * derives display dates and fills the labels. onClick shows a loading dialog and calls
 * getVisitorKey. The injected ok or err callback then closes the dialog. The request is tagged
 * with key 0, which is the only branch ok handles.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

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

/***
 * 访客邀请，生成访客钥匙
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_visitor_invite)
public class VisitorInviteActivity extends BaseActivity implements View.OnClickListener {

	@InjectView
	TextView tv_visiter_name;						// 访客姓名
	@InjectView
	TextView tv_visiter_phone;						// 联系电话
	@InjectView
	TextView tv_visiter_company;					// 所属单位
	@InjectView
	TextView tv_expiry_date;						// 有效期
	@InjectView
	TextView tv_open_num;							// 开锁次数

	@InjectView
	Button btn_create_key;							// 生成钥匙

	/**
	 * The raw date-time strings from the extras are sent unchanged as starttime and endtime, while
	 * startDate and endDate are shortened copies used only for the validity label.
	 */
	String startDateTime;									// 开始时间
	String endDateTime;										// 结束时间
	String startDate;
	String endDate;
	
	String OpenNum;											// 开锁次数
	String visitorCompany;									// 访客公司
	String visitorName;										// 访客姓名
	String visitorPhone;
	String companyId;

	@InjectInit
	private void init () {
		showTopTitle("访客邀请");
		IniClick();

		// Every value is read from the Intent extras under these keys; the unlock count stays a
		// string and is sent as accessMaxCount.
		visitorName = getIntent().getExtras().getString("VisitorName");
		visitorPhone = getIntent().getExtras().getString("VisitorPhone");
		visitorCompany = getIntent().getExtras().getString("VisitorCompany");
		startDateTime = getIntent().getExtras().getString("StartDate");
		endDateTime = getIntent().getExtras().getString("EndDate");
		OpenNum = getIntent().getExtras().getString("OpenNum");
		companyId = getIntent().getExtras().getString("companyId");
		// The formatted strings feed only the on-screen period; the request sends the original
		// strings.
		startDate = DateUtils.getFormatYearMonthDay(startDateTime, 2);
		endDate = DateUtils.getFormatYearMonthDay(endDateTime, 2);

		tv_visiter_name.setText(visitorName);
		tv_visiter_phone.setText(visitorPhone);
		tv_visiter_company.setText(visitorCompany);
		// Html.fromHtml lets the font tags colour just the two dates, with 至 joining them in the
		// label's own colour.
		tv_expiry_date.setText(Html.fromHtml("<font color='#39a4cb'>" + startDate + "</font>至<font color='#39a4cb'>" + endDate + "</font>"));
		tv_open_num.setText(OpenNum);
	}

	private void IniClick() {
		btn_create_key.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_create_key:
				// The dialog opened here is dismissed by whichever of ok or err the HTTP framework
				// invokes for this request.
				DialogUtils.getInstance().show(this);
				getVisitorKey();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 生成访客钥匙
	 */
	private void getVisitorKey() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("name", visitorName);
		params.put("phone", visitorPhone);
		params.put("organization", visitorCompany);
		params.put("starttime", startDateTime);
		params.put("endtime", endDateTime);
		params.put("accessMaxCount", OpenNum);
		params.put("companyId", companyId);
		// Key 0 is what ok switches on to recognise the reply to this request.
		config.setKey(0);
		HttpUitl.post("/rest/ams/proprietor/addVisitor", params, config, this);
	}

	@InjectHttpOk
	private void ok (ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Status "7000" counts as success and only toasts the server message; any other
				// status is passed with its message to HttpUitl.handleResult.
				if ("7000".equals(status)) {
					ToastUtil.showToast(msg);
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			
			break;
		}
	}

	@InjectHttpErr
	private void err (ResponseEntity entry) {
		// On a failed request the dialog is closed and the response is only logged, so the screen
		// stays as it was for another tap.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
