/*
 * Posts a reply to a group. The group id arrives as the intent extra groupId, the user types text
 * into et_comment, and tapping btn_submit sends it with the current user id. The request carries
 * key 0, which the injected ok handler switches on to recognise the response. A status of "7000"
 * returns RESULT_OK to the caller and closes the screen, while any other status goes to
 * HttpUitl.handleResult. Both ok and err dismiss the shared loading dialog shown at submit.
 */
package cn.com.callatro.shibei.voice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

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

@InjectLayer(value=R.layout.v_act_group_comment,parent=R.id.fl_contain)
public class GroupCommentActivity extends BaseActivity {

	@InjectView
	EditText et_comment;
	@InjectView
	Button btn_submit;
	private String groupId="";
	
	@InjectInit
	private void init(){
		showTopTitle("回复");
		// groupId starts as "" but becomes null here if the intent carries no groupId extra.
		groupId=getIntent().getStringExtra("groupId");
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String comment=et_comment.getText().toString();
			// Tools.isNull decides what counts as empty; in that case only a toast is shown and
			// nothing is sent.
			if(Tools.isNull(comment)){
				ToastUtil.showToast("请输入评论内容");
			}else{
				insertGroupComment(comment);
				DialogUtils.getInstance().show(this);
			}
			break;
		}
	}
	
	/**
	 * 添加评论
	 * @param comment
	 */
	private void insertGroupComment(String comment) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", groupId);
		params.put("detail", comment);
		params.put("userId", App.app.getUser_2().getUserId());
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		// Key 0 is what ok switches on to recognise this reply's response.
		config.setKey(0);
		HttpUitl.post("/rest/coterie/comment", params, config, this);
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		// 解析Json数据
		switch (entry.getKey()) {
		case 0:
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					// -1 equals Activity.RESULT_OK, telling the launching screen that the reply
					// went through.
					setResult(-1);
					ToastUtil.showToast("评论成功");
					finish();
				} else {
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
