/*
 * Shows the comments on one article, pages through them, and posts a new comment. init reads the
 * article id from the intent, binds an adapter over the shared data list, and requests page 1.
 * Each request is tagged with a key in InternetConfig, and ok and err switch on that key. Key 0 is
 * the save response, which closes the screen on success. Key 1 is a delete response, which reloads
 * from page 1. Key 2 is a page of comments, which is appended. currentPage is advanced before a
 * page request and stepped back when that request fails.
 */
package cn.com.callatro.shibei.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.MyArticalCommentAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.ArticleCommentBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.InputUtil;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.ListUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.view.MyListView;
import cn.com.callatro.shibei.view.MyScrollView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_jingxuan_comment)
public class JingXuanCommentActivity extends BaseActivity implements View.OnClickListener {

	@InjectView
	TextView tv_artical_title, tv_pull_down;
	@InjectView
	EditText et_comment_text;
	@InjectView
	MyListView lv_my_comment;
	@InjectView
	Button btn_save;
	@InjectView
	MyScrollView sv_content;
	/**
	 * Backing list for the adapter: each page response appends to it in place, and it is cleared
	 * only when a delete succeeds.
	 */
	List<ArticleCommentBean> data = new ArrayList<ArticleCommentBean>();
	MyArticalCommentAdapter adapter;
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no drag never
	 * triggers a page load.
	 */
	private int index = 0;
	private String pageSize = "10";
	/**
	 * 1-based page number sent as currentPage; it is incremented before the request goes out.
	 */
	private int currentPage = 1;
	private String articalId = "";

	@InjectInit
	private void init() {
		showTopTitle("写评论");
		// The id extra key is spelled "artcileId" while the title key below is "artical_title";
		// callers must use these exact spellings.
		articalId = this.getIntent().getStringExtra("artcileId");
		if (Tools.isNull(articalId)) {
			ToastUtil.showToast("缺少必要的参数");
			this.finish();
		}
		tv_artical_title.setText(getIntent().getStringExtra("artical_title"));
		adapter = new MyArticalCommentAdapter(this, data);
		lv_my_comment.setAdapter(adapter);

		btn_save.setOnClickListener(this);

		// Load the next page when a drag ends near the bottom of the scroll view
		sv_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE :
						index++;
						break;
				}
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					View view = ((ScrollView) v).getChildAt(0);

					// Loads when the content bottom is within 120 px of the viewport bottom.
					// Example: content 2000, view height 800, scrollY 1100 gives 2020 >= 2000, so
					// it loads; scrollY 1000 gives 1920, so it does not.
					if (view.getMeasuredHeight() <= v.getScrollY()
							+ v.getHeight() + 120) {
						tv_pull_down.setText("正在加载...");
						currentPage++;
						getComments();
					}
				}
				// Returning false leaves the event unconsumed so the scroll view still scrolls
				// normally.
				return false;
			}
		});

		getComments();
		// The loading dialog is dismissed by whichever of ok or err receives the response.
		DialogUtils.getInstance().show(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save :
				String commentText = et_comment_text.getText().toString();
				if (Tools.isNull(commentText)) {
					ToastUtil.showToast("请输入评论内容");
					return;
				}
				// The keyboard is hidden before posting so the result toast or screen close is not
				// covered.
				InputUtil.HideKeyboard(sv_content);
				submitComment(commentText);
				break;
		}
	}

	private void submitComment(String commentText) {
		if (Tools.isNull(commentText)) {
			ToastUtil.showToast("请输入评论内容");
			return;
		}
		// LinkedHashMap keeps the parameters in insertion order when the request is built.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("communityId", App.app.getUser_2().getcId());
		params.put("articleId", articalId);
		params.put("comment", commentText);

		HttpUitl.setHttpLocation(params);

		InternetConfig config = new InternetConfig();
		// Key 0 routes the reply to the save branch in ok; a failed save changes no page state in
		// err.
		config.setKey(0);

		HttpUitl.post("/rest/SpecialArticle/saveComment", params, config, this);
	}

	private void getComments() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("requestUserId", App.app.getUser_2().getUserId());
		params.put("articleId", articalId);
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", pageSize);

		InternetConfig config = new InternetConfig();
		// Key 2 routes the reply to the list branch, and err uses the same key to undo the page
		// increment.
		config.setKey(2);

		HttpUitl.post("/rest/SpecialArticle/commentListByUserId", params, config, this);
	}

	@SuppressWarnings("deprecation")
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
						ToastUtil.showToast("评论成功");
						// RESULT_OK tells the launching screen that a comment was saved before
						// this one closes.
						setResult(RESULT_OK);
						finish();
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
						ToastUtil.showToast("删除评论成功");
						// The list is cleared and page 1 is requested again, so the remaining
						// comments are reloaded from the start instead of patched in place.
						data.clear();
						currentPage = 1;
						getComments();
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
			case 2 :
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						// data is read as a string first. An empty value or an empty array both
						// set the end-of-list footer, and currentPage is left advanced in those
						// cases.
						String dataString = JSONTool.getString(jsonObj, "data");
						if (dataString.length() > 0) {
							JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
							if (jsonArray.length()>0) {
								data.addAll(ArticleCommentBean.getAllArticleCommentByJson(jsonArray));
								tv_pull_down.setText("上拉加载更多");
							}else{
								tv_pull_down.setText("没有更多数据");
							}
						} else {
							tv_pull_down.setText("没有更多数据");
						}
					} else {
						tv_pull_down.setText("上拉加载更多");
						// A non-success status steps the page back, so the next pull requests the
						// same page again.
						if (currentPage > 1) {
							currentPage--;
						}
						HttpUitl.handleResult(this, status, msg);
					}
					// This runs after every parsed list response, success or not, so the rows and
					// the list height are refreshed each time.
					adapter.notifyDataSetChanged();
					ListUtils.setListViewHeightBasedOnChildren(lv_my_comment);
				} catch (JSONException e) {
					// A parse failure only resets the footer text; currentPage is not stepped back
					// here.
					tv_pull_down.setText("上拉加载更多");
				}
				break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Only a failed page request (key 2) undoes the increment, and never below page 1.
		if (entry.getKey() == 2 && currentPage > 1) {
			currentPage--;
		}
	}
}
