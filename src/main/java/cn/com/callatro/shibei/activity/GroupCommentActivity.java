/*
 * Lets the user write a comment on a group post and submit it to the server. The post id comes
 * from the "groupId" intent extra during injected init. Tapping submit rejects empty text;
 * otherwise it posts the id, the text and the current user's id to the comment endpoint and shows
 * a shared loading dialog. The injected ok and err callbacks both dismiss that dialog, and on a
 * success status the activity returns RESULT_OK to its caller and closes.
 */
package cn.com.callatro.shibei.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.callatro.shibei.R;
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

/**
 * 评论或回复帖子
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.a_act_group_comment)
public class GroupCommentActivity extends BaseActivity {

	@InjectView
	Button btn_submit;

	@InjectView
	EditText et_comment;

	private String groupId = "";

	@InjectInit
	private void init() {

		showTopTitle("回复");

		// getStringExtra returns null if the starter passed no "groupId", and that null replaces
		// the empty default.
		groupId = getIntent().getStringExtra("groupId");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String comment = et_comment.getText().toString();
			// Tools.isNull decides what counts as empty input; in that case nothing is sent and no
			// dialog opens.
			if (Tools.isNull(comment)) {
				ToastUtil.showToast("请输入评论内容");
			} else {
				insertGroupComment(comment);
				// The dialog stays up until ok or err dismisses it.
				DialogUtils.getInstance().show(GroupCommentActivity.this);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 添加评论帖子
	 * 
	 * @param comment
	 */
	private void insertGroupComment(String comment) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", groupId);
		params.put("detail", comment);
		params.put("userId", App.app.getUser_2().getUserId());

		HttpUitl.setHttpLocation(params);

		InternetConfig config = new InternetConfig();
		// Key 0 tags this request so that ok can recognise its response through entry.getKey().
		config.setKey(0);
		HttpUitl.post("/rest/coterie/comment", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());

		String jsonString = entry.getContentAsString();

		switch (entry.getKey()) {
		case 0:
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Only status "7000" counts as success; any other status is passed to
				// HttpUitl.handleResult along with the server message.
				if ("7000".equals(status)) {
					setResult(RESULT_OK);
					ToastUtil.showToast("评论成功");
					finish();
				} else {
					HttpUitl.handleResult(GroupCommentActivity.this, status,
							msg);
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
