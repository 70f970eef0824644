/*
 * Posts a text reply to a family circle entry whose id arrives as the "familyGroupId" extra.
 * Tapping submit checks the text, sends it under key 0 and shows a loading dialog. ok closes the
 * screen with RESULT_OK when the status is "7000", so the caller can react to the new comment.
 * Other statuses go to HttpUitl.handleResult, and network errors only show a toast.
 */
package cn.com.callatro.shibei.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.callatro.shibei.R;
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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_family_group_comment)
public class FamilyGroupCommentActivity extends BaseActivity {

	@InjectView
	Button btn_submit;
	@InjectView
	EditText et_comment;

	private String groupId = "";

	@InjectInit
	private void init() {
		showTopTitle("回复");
		groupId = getIntent().getStringExtra("familyGroupId");
	}

	/**
	 * Text judged empty by Tools.isNull shows a toast and sends nothing; otherwise the request
	 * starts and a loading dialog opens, which ok or err closes.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String comment = et_comment.getText().toString();
			if (Tools.isNull(comment)) {
				ToastUtil.showToast("请输入评论内容");
			} else {
				insertGroupComment(comment);
				DialogUtils.getInstance().show(this);
			}
			break;
		}
	}

	private void insertGroupComment(String comment) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The group id is sent as articleId, and imgs and type go out empty, so each reply is text
		// only.
		params.put("articleId", groupId);
		params.put("detail", comment);
		params.put("imgs", "");
		params.put("type", "");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/FamilyCoterie/commentForFamily", params, config,
				this);
	}
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:// 增加圈子评论
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					// The result is set before finish so the caller receives RESULT_OK.
					setResult(RESULT_OK);
					ToastUtil.showToast("评论成功");
					FamilyGroupCommentActivity.this.finish();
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
		// The typed comment stays in the field, so submitting again retries with the same text.
		ToastUtil.showToast(R.string.request_err);
	}
}
