/*
 * Shows the current user's door-opening QR code. getOpenDoorInfo_ICMS sends a JSON GET with the
 * user's and community's ids under key 0, and ok turns the first Data entry's QRContent into a
 * bitmap for iv_code. Tapping the code clears the image and fetches again. The title bar's right
 * button opens MyRecordListActivity, and ll_btn opens the visitor screen. A progress dialog is
 * shown for each fetch and dismissed by ok or err.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.zxing.encoding.EncodingHandler;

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
import com.google.zxing.WriterException;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：开门大吉 <br>
 */
@InjectLayer(parent=R.id.fl_contain,value=R.layout.act_open_door_luck)
public class OpenDoorLuckActivity extends BaseActivity {
	@InjectView
	ImageView iv_code;
	
	@InjectInit
	private void init(){
		showTopTitle("开门大吉");
		showRightImg(R.drawable.my);
		getOpenDoorInfo_ICMS();
		// The dialog is shown right after the request is sent, and ok or err dismisses it.
		DialogUtils.getInstance().show(this);
	}
	@InjectMethod(@InjectListener(ids = R.id.btn_titlebar_right, listeners=OnClick.class))
	public void rightClick(){
		startActivity(new Intent(this,MyRecordListActivity.class));
	}
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_btn :
			startActivity(new Intent(this,OpenDoorLuckVisitorsActivity.class));
			break;
		case R.id.iv_code :
			// The old code is cleared first so a stale image is not shown while the new one loads
			// or if the fetch fails.
			iv_code.setImageBitmap(null);
			getOpenDoorInfo_ICMS();
			DialogUtils.getInstance().show(this);
			break;

		default:
			break;
		}
	}
	/**
	 * 获取开门二维码信息
	 */
	private void getOpenDoorInfo_ICMS(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// UserID and CommunityID come from App.app.getUser_2(), and Type is fixed at "1".
		params.put("UserID", App.app.getUser_2().getUserId());
		params.put("Dt", "");
		params.put("Type", "1");
		params.put("CommunityID", App.app.getUser_2().getcId());
		InternetConfig config = new InternetConfig();
		// Key 0 routes the response to case 0 in ok.
		config.setKey(0);
		config.setContent_type_web("application/json;charset=utf-8");
		// 访问服务器
		FastHttpHander.ajaxGet("http://203.0.113.50:8060/InterFace/QRCode/GetQRContent.ashx", params, config, this);
	}
	@InjectHttpOk
	private void ok(ResponseEntity entry){
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0://获取开门二维码信息
			try {
				// A body that is not valid JSON ends in the empty catch below: the dialog is
				// already gone and no message is shown.
				JSONObject jsonObj = new JSONObject(jsonString);
				// 错误标志位
				boolean isError = JSONTool.getIsError(jsonObj, "IsError");
				// 错误描述
				String msg = JSONTool.getString(jsonObj, "Message");
				// An IsError of false means success; otherwise the server's Message is shown as a
				// toast.
				if (!isError) {// 返回正确数据
					Bitmap bitmaps = null;
					// 得到数组，里面只有一个Data
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "Data");
					// Only the first element of Data is read; a missing or empty array leaves
					// bitmaps null.
					if (null != jsonArray && jsonArray.length() > 0) {
						String data = JSONTool.getString(jsonArray.optJSONObject(0), "QRContent");
						try {
							// Empty content skips encoding. Otherwise EncodingHandler.createQRCode
							// is called with the content and 400, and a WriterException is printed
							// and leaves bitmaps null.
							if (!Tools.isNull(data)) {
								BitmapFactory.decodeResource(
										getResources(),
										R.drawable.qrcode_logo);
								// 生成二维码
								bitmaps = EncodingHandler.createQRCode(data, 400);
							}
						} catch (WriterException e) {
							e.printStackTrace();
						}
					}
					// bitmaps stays null for missing Data, empty QRContent or an encoding failure,
					// and all three show the same failure toast.
					if (bitmaps != null) {
						// 显示二维码
						iv_code.setImageBitmap(bitmaps);
					} else {
						ToastUtil.showToast("开门信息获取失败");
					}
				} else {
					ToastUtil.showToast(msg);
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
		// The image is left as it was, which is empty if the failed fetch came from tapping the
		// code.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
