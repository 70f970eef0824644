/*
 * Loads one detail record, selected by the id passed in the intent, and fills four text fields and
 * an image from it. init stores the id, posts a single request with key 0, and shows a loading
 * dialog. ok parses the reply and either fills the views or hands a non-success status to
 * HttpUitl.handleResult. err only dismisses the dialog and logs.
 */
package cn.com.callatro.shibei.activity;

import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_juweihui)
public class JuWeiHuiDetailActivity extends BaseActivity {
	
	@InjectView
	TextView tv_juweihui_name, tv_juweihui_addr, tv_juweihui_phone,
			tv_juweihui_remarks;
	@InjectView
	ImageView iv_img;
	
	/**
	 * Taken unchanged from the intent extra "id" and sent as the only request parameter.
	 */
	String id;
	
	@InjectInit
	protected void init() {
		showTopTitle("居委会");
		id = this.getIntent().getStringExtra("id");
		getSubdistrictInfo();
		// The dialog is shown after the request is posted; both ok and err dismiss it.
		DialogUtils.getInstance().show(this);
	}

	private void getSubdistrictInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);

		InternetConfig config = new InternetConfig();
		// Key 0 is the only key this activity uses, matching the single case in ok.
		config.setKey(0);

		HttpUitl.post("/rest/Community/GetNeighborDetail", params, config, this);

	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();

		JSONObject jsonObj = null;
		String status;
		String msg;
		switch (entry.getKey()) {
			case 0 :
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						// Every displayed field is read from the nested "data" object, not from
						// the top level of the reply.
						JSONObject jsonData = JSONTool.getJsonObject(jsonObj, "data");
						String neighNameTmp = JSONTool.getString(jsonData, "neighName");
						String addressTmp = JSONTool.getString(jsonData, "address");
						String phoneTmp = JSONTool.getString(jsonData, "phone");
						String aboutTmp = JSONTool.getString(jsonData, "about");
						String imgUrlTmp = JSONTool.getString(jsonData, "imgUrl");
						
						tv_juweihui_name.setText(neighNameTmp);
						tv_juweihui_addr.setText(addressTmp);
						tv_juweihui_phone.setText(phoneTmp);
						tv_juweihui_remarks.setText(aboutTmp);
						
						// Universal Image Loader loads the image into iv_img using the app-wide
						// display options from App.
						ImageLoader.getInstance().displayImage(imgUrlTmp, iv_img, App.app.getOptions());
						
					} else {
						// Any status other than "7000" is passed, with the server message, to
						// HttpUitl.handleResult.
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
}
