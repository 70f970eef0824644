/*
 * Shows one post with its author, images, praise list and paged comments, and lets the user praise
 * it, comment on it, reply to a comment or delete their own comment. init reads the post id, wires
 * the list, keyboard and scroll listeners and asks for the detail (key 0). Every reply arrives in
 * ok(), which branches on the request key. The detail result fills the header and then asks for
 * the first comment page. Comments pile up in the list shared with the adapter, and the reply
 * target is kept as tags on tv_hidden between a comment tap and the send button.
 */
package cn.com.callatro.shibei.voice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.activity.ImageShowActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.ListUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.voice.adapter.GroupCommentAdapter;
import cn.com.callatro.shibei.voice.bean.GroupCommentBean;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：动态详情界面
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.v_act_group_detail)
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The injection framework binds these views from the layout named in the class annotation;
	 * init uses them directly, so they must be bound before it runs.
	 */
	@InjectView
	TextView tv_title, tv_date, tv_desc, tv_praise, tv_pull_down, tv_group_title, tv_praise_group, tv_hidden;

	@InjectView
	LinearLayout ll_photo, ll_praise, ll_comment, ll_praise_person, ll_detail_add_chat;

	@InjectView
	ImageView iv_praise, iv_collect, iv_photo, iv_left_btn, iv_sex, iv_lovely_heart;

	@InjectView
	ListView lv_comment;

	@InjectView
	Button btn_detail_add_chat;

	@InjectView
	RelativeLayout rl_content;

	@InjectView
	ScrollView sv_group_detail;

	@InjectView
	EditText et_detail_add_chat;

	@InjectView
	LinearLayout ll_no_comment, ll_pinglun;

	@InjectView
	TextView tv_no_comment, tv_nickname;

	// 动态id
	private String groupId = "";

	// 评论信息集合
	List<GroupCommentBean> data = new ArrayList<GroupCommentBean>();

	// 图片集合
	ArrayList<String> imgUrls = new ArrayList<String>();

	// 获取实例化对象
	ImageLoader imageLoader = ImageLoader.getInstance();

	// 滑动事件计数
	private int index = 0;

	/**
	 * Nicknames of the users who praised the post. initHeadView rebuilds it from the server, a
	 * praise success appends the user and an unpraise success removes them; the text in
	 * tv_praise_group is always built from this list.
	 */
	ArrayList<String> praiseList = new ArrayList<String>();

	// 列表第一页和每页数据量
	private int page = 1;

	/**
	 * A comment page with fewer than this many items is treated as the last one.
	 */
	private int pageSize = 10;

	// 适配器
	GroupCommentAdapter adapter;

	/**
	 * Set to true or false only by the collect responses, keys 2 and 4.
	 */
	boolean isCollect = false;

	/**
	 * Chooses whether a tap on ll_praise sends insertPraise or deletePraise. It starts from the
	 * server's "isPraise" value and flips only when response 3 or 5 succeeds.
	 */
	boolean isPraise = false;

	/**
	 * Nicknames joined by the full-width comma "，" with no trailing comma, e.g. "A，B，C".
	 */
	String praiseListString = "";

	// 内容布局初始底部位置
	private int initBottom = 0;

	// 输入框的显示
	private Boolean isInputShow = false;

	// 匿名标示
	private Boolean isAnonymous = false;

	/**
	 * Runs once after layout injection. Comments are not requested here; they are asked for only
	 * after the detail request succeeds (ok, key 0), so the header always fills first.
	 */
	@InjectInit
	private void init() {
		showTopTitle("详情");
		// getStringExtra returns null when the extra is absent; groupId is sent as the post id in
		// every request below.
		groupId = getIntent().getStringExtra("groupId");

		// The adapter holds the same list object as data, so every add, remove or clear on data
		// must be followed by notifyDataSetChanged.
		adapter = new GroupCommentAdapter(this, data);
		lv_comment.setAdapter(adapter);

		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupCommentBean bean = data.get(position);
				// 回复该条评论的发布人
				if (null != bean && !Tools.isNull(bean.getCreateUserId())) {
					// For a commenter named u, both the hidden label and the input hint become
					// "回复u:".
					String shwoAlertInfo = "回复" + bean.getUsername() + ":";
					tv_hidden.setText(shwoAlertInfo);
					// The target user id and comment id are parked as tags on tv_hidden. The send
					// button reads them back, so the next send becomes a reply until
					// clearHiddenInfo resets the tags to "".
					tv_hidden.setTag(R.id.tag_CommUserID, bean.getCreateUserId());
					tv_hidden.setTag(R.id.tag_CommID, bean.getCommId());
					et_detail_add_chat.setHint(shwoAlertInfo);
					et_detail_add_chat.setFocusable(true);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput switches the keyboard state, so it shows the keyboard when
					// it is hidden.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		lv_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// 判断是否是自己的
				if (App.app.getUser_2().getUserId().equals(data.get(position).getCreateUserId())) {
					// Only the comment's author, matched by user id, gets the delete dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailActivity.this);
					// 设置对话框标题
					builder.setTitle("删除确认").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The position is captured when the dialog is built. The comment is
							// removed from the list only when the server confirms, in ok key 7.
							deleteGroupComment(data.get(position).getCommId());
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				// Returning true consumes every long press, even on others' comments, so the item
				// click (reply) does not also fire.
				return true;
			}
		});

		// 设置软键盘监听的事件
		rl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// Detects the keyboard from the height of the layout. The first layout records the
			// bottom edge; a smaller bottom later means the keyboard is up, and going back means
			// it closed. For example, with initBottom 1800, a bottom of 1100 sets isInputShow, and
			// returning to 1800 clears it.
			@Override
			public void onGlobalLayout() {
				// 键盘弹出时高度变小
				if (initBottom == 0)
					initBottom = rl_content.getBottom();
				else if (initBottom > rl_content.getBottom()) {
					if (!isInputShow)
						isInputShow = true;
				}
				// 键盘收起时高度变大
				else if (isInputShow) {
					isInputShow = false;
					// A reply target is dropped only when the box is empty on close, so text
					// already typed keeps its reply target.
					if (Tools.isNull(et_detail_add_chat.getText().toString())) {
						clearHiddenInfo();
					}
				}
			}
		});

		// ll_praise gets this listener only in initHeadView, after the detail has loaded and
		// isPraise is known.
		btn_detail_add_chat.setOnClickListener(this);
		iv_left_btn.setOnClickListener(this);

		// Sends request key 0; its success triggers the first comment page.
		getGroupDetail();

		// ok or err dismisses this loading dialog, whichever one answers.
		DialogUtils.getInstance().show(this);
		// 滚动事件
		ScrollViewListener();
	}

	/**
	 * Loads the next comment page when a drag ends near the bottom. index counts MOVE events in a
	 * gesture. On UP, if there was movement and the content bottom lies within 120 px of the
	 * viewport bottom, page is advanced and fetched. Example: child height 2000, scrollY 1300,
	 * view height 600 gives 2000 <= 2020, so it loads.
	 */
	private void ScrollViewListener() {
		sv_group_detail.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// A plain tap has no MOVE events, so index stays 0 and no page is loaded.
					index++;
					break;
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (index > 0) {
						// Reset before the position check so each gesture counts from zero.
						index = 0;

						ScrollView sView = (ScrollView) v;
						View view = (View) sView.getChildAt(0);

						if (view.getMeasuredHeight() <= sView.getScrollY() + sView.getHeight() + 120) {

							tv_pull_down.setText("正在加载中...");
							// page is advanced first, so getGroupComment asks for the next page
							// number.
							page++;
							getGroupComment();

						}
					}
				}
				// Returning false lets the ScrollView still handle the touch and scroll normally.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 发布评论
			case R.id.tv_reply:
				// Request code 15 is matched in onActivityResult to reload the comments.
				Intent intent = new Intent(this, GroupCommentActivity.class);
				intent.putExtra("groupId", groupId);
				startActivityForResult(intent, 15);
				break;
			case R.id.ll_praise:
				if (LimitUtils.isLoginUser(this)) {
					// isPraise picks add or remove; only a successful response 3 or 5 flips it.
					if (isPraise) {
						deletePraise();
					} else {
						insertPraise();
					}
					DialogUtils.getInstance().show(this);
				} else {
					ToastUtil.showToast(this, "请先登录！");
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;

			case R.id.btn_detail_add_chat:
				if (LimitUtils.isLoginUser(this)) {
					String comment = et_detail_add_chat.getText().toString();
					if (Tools.isNull(comment)) {
						ToastUtil.showToast("请输入评论内容");
					} else {
						// The tags are null if no comment was ever tapped, and "" after
						// clearHiddenInfo. Both become "", which insertGroupComment leaves out, so
						// the result is a plain comment.
						Object commUserID = tv_hidden.getTag(R.id.tag_CommUserID);

						Object commID = tv_hidden.getTag(R.id.tag_CommID);

						insertGroupComment(comment, commUserID != null ? commUserID.toString() : "", commID != null ? commID.toString() : "");

						DialogUtils.getInstance().show(this);
					}
				} else {
					ToastUtil.showToast(this, "请先登录！");
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;

			case R.id.iv_left_btn:
				// While the keyboard is up, the back arrow only toggles it away; a later press
				// leaves the screen.
				if (isInputShow) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// RESULT_OK tells the caller to handle the result as success.
					setResult(RESULT_OK);
					finish();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Going back to page 1 and clearing the list before refetching
		// keeps comments from appearing twice.
		if (resultCode == -1) {
			switch (requestCode) {
				case 15:

					page = 1;
					this.data.clear();
					adapter.notifyDataSetChanged();
					getGroupComment();
					break;

				default:
					break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also closes with RESULT_OK, and the event still goes on to the
			// superclass.
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 删除评论
	 */
	private void deleteGroupComment(String commId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// With an empty id no "id" parameter is sent at all.
		if (!Tools.isNull(commId)) {
			params.put("id", commId);
		}
		InternetConfig config = new InternetConfig();
		// Key 7 routes the reply to the delete branch of ok().
		config.setKey(7);
		HttpUitl.post("/rest/coterie/deleteCommentById", params, config, this);
	}

	/**
	 * Fills the header from the detail "data" object: author block (hidden when anonymous), praise
	 * names, up to nine image thumbnails and the praise state. It then enables the praise button.
	 */
	private void initHeadView(JSONObject jsonObject) {
		final String createUserId = JSONTool.getString(jsonObject, "createUserId");
		// 标题
		String title = JSONTool.getString(jsonObject, "title");
		// 创建时间
		String createTime = JSONTool.getString(jsonObject, "createTime");
		// 详情
		String desc = JSONTool.getString(jsonObject, "detail");
		// 评论个数
		JSONTool.getString(jsonObject, "commentCount");
		// 收藏
		JSONTool.getString(jsonObject, "collectionCount");
		// 优赞
		String praiseCount = JSONTool.getString(jsonObject, "praiseCount");
		// 是否收藏
		JSONTool.getString(jsonObject, "isCollection");
		// 是否优赞
		String praiseState = JSONTool.getString(jsonObject, "isPraise");

		final String isHonor = JSONTool.getString(jsonObject, "isHonor");

		// 创建人的级别
		String createUserLevel = JSONTool.getString(jsonObject, "createUserLevel");

		// 是否匿名
		isAnonymous = "1".equals(JSONTool.getString(jsonObject, "isAnonymous"))  ? true : false;

		final String nickName = JSONTool.getString(jsonObject, "nickName");

		// 照片地址
		final String photoUrls = JSONTool.getString(jsonObject, "portrait");

		final String sex = JSONTool.getString(jsonObject, "sex");

		// Anonymous posts show a fixed name, hide the sex and heart icons and get no avatar click
		// handler, so their author's page cannot be opened.
		if (isAnonymous) {
			iv_sex.setVisibility(View.GONE);
			iv_lovely_heart.setVisibility(View.GONE);
			tv_nickname.setText("匿名用户");
			imageLoader.displayImage(null, iv_photo, App.app.getOptions());
		} else {
			tv_nickname.setText(nickName);

			// Creator level "1" shows the V badge in place of the sex icon; an unknown sex value
			// hides the icon.
			if ("1".equals(createUserLevel)) { // 创建人id是运营者
				iv_sex.setImageResource(R.drawable.icon_v);
			} else {
				if ("0".equals(sex)) {// 女
					iv_sex.setImageResource(R.drawable.woman);
				} else if ("1".equals(sex)) {// 男
					iv_sex.setImageResource(R.drawable.man);
				} else {
					iv_sex.setVisibility(View.GONE);
				}
			}

			if ("0".equals(isHonor)) {// 不是可爱排行
				iv_lovely_heart.setVisibility(View.GONE);
			} else if ("1".equals(isHonor)) { // 是可爱排行
				iv_lovely_heart.setVisibility(View.VISIBLE);
			} else {
				iv_lovely_heart.setVisibility(View.GONE);
			}

			// An empty portrait URL leaves iv_photo unchanged.
			if (!Tools.isNull(photoUrls)) {
				imageLoader.displayImage(photoUrls, iv_photo, App.app.getOptions());
			}

			// 查看
			iv_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the author's post list, passing nickname, photo URL, sex and user id.
					Intent intent = new Intent(GroupDetailActivity.this, MyGroupListActivity.class);
					intent.putExtra("clickUserNickname", nickName);
					intent.putExtra("clickUserPhotoUrl", photoUrls);
					intent.putExtra("clickUserSex", sex);
					intent.putExtra("clickUserId", createUserId);
					startActivity(intent);
				}
			});
		}

		// 图片信息
		JSONArray jsonArray = JSONTool.getJsonArray(jsonObject, "images");
		// 优赞信息
		JSONArray jsonArray_PraiseList = JSONTool.getJsonArray(jsonObject, "praiseList");

		// Both praise holders are reset before rebuilding, so a second detail load does not append
		// to old names.
		praiseListString = "";
		// 优赞集合
		praiseList.clear();

		for (int i = 0; i < jsonArray_PraiseList.length(); i++) {
			if (jsonArray_PraiseList.length() > i) {
				JSONObject jsonObjectPerson = jsonArray_PraiseList.optJSONObject(i);
				// The joined string uses trimmed nicknames, while praiseList keeps them as
				// received.
				praiseListString += JSONTool.getString(jsonObjectPerson, "nickName").trim() + "，";

				praiseList.add(JSONTool.getString(jsonObjectPerson, "nickName"));
			}
		}

		int num = 0;
		if (praiseListString.length() > 0) {
			// Drops the trailing comma, then counts names by splitting. Example: five names give
			// "A，B，C，D，E等5人觉得很赞！"; two names give "A，B觉得很赞！".
			praiseListString = praiseListString.substring(0, praiseListString.length() - 1);
			num = praiseListString.split("，").length;

			ll_praise_person.setVisibility(View.VISIBLE);

			if (num > 0 && num < 4) {
				tv_praise_group.setText(praiseListString + "觉得很赞！");
			} else if (num > 3) {
				tv_praise_group.setText(praiseListString + "等" + num + "人觉得很赞！");
			} else {
				ll_praise_person.setVisibility(View.GONE);
			}
		}
		// With no praisers the praise-person row is hidden.
		if (num == 0) {
			ll_praise_person.setVisibility(View.GONE);
		}

		// Only non-empty URLs are kept; entries that are not JSON objects are skipped without
		// notice.
		imgUrls.clear();
		// 将图片URL全部存起来
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				String url = JSONTool.getString(jsonArray.getJSONObject(i), "url");
				if (!Tools.isNull(url)) {
					imgUrls.add(url);
				}
			} catch (JSONException e) {

			}
		}

		// The title is shown through tv_group_title; tv_title is hidden in both branches.
		if (!Tools.isNull(title)) {
			tv_title.setText(title);
			tv_title.setVisibility(View.GONE);// 隐藏title
		} else {
			tv_title.setVisibility(View.GONE);
		}

		tv_group_title.setText(title);
		tv_date.setText(createTime);
		tv_desc.setText(desc);
		tv_praise.setText(praiseCount);

		// Any value other than "0", including a missing field, counts as already praised.
		if ("0".equals(praiseState)) {
			isPraise = false;
			tv_praise.setTextColor(getResources().getColor(R.color.gray_light));
			iv_praise.setImageResource(R.drawable.good_group);
		} else {
			isPraise = true;
			tv_praise.setTextColor(getResources().getColor(R.color.info_red));
			iv_praise.setImageResource(R.drawable.good_group_red);
		}

		if (imgUrls.size() < 0) {
			ll_photo.setVisibility(View.GONE);
		} else {
			ll_photo.setVisibility(View.VISIBLE);
			// At most nine thumbnails are added. Each opens the full image list at its own index.
			for (int i = 0; i < 9; i++) {
				if (i < imgUrls.size()) {
					View group_image = getLayoutInflater().inflate(R.layout.v_item_group_image, null);
					final ImageView iv_photo = (ImageView) group_image.findViewById(R.id.iv_group_photo);
					imageLoader.displayImage(imgUrls.get(i), iv_photo, App.app.getOptions());
					// A final copy of i is needed so the click listener can capture it.
					final int position = i;
					iv_photo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showBigPhoto(imgUrls, position);
						}
					});
					ll_photo.addView(group_image);
				}
			}
		}

		// The praise button only becomes active here, once isPraise is known.
		ll_praise.setOnClickListener(this);

	}

	/**
	 * 回复动态
	 * 
	 * @param comment
	 * @param toUserId
	 * @param commId
	 */
	private void insertGroupComment(String comment, String toUserId, String commId) {
		// The post id and text are always sent; toUserId and commId only for replies.
		// HttpUitl.setHttpLocation gets the map before sending, as the praise and collect requests
		// do.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", groupId);
		params.put("detail", comment);

		if (!Tools.isNull(toUserId)) {
			params.put("toUserId", toUserId);
		}

		if (!Tools.isNull(commId)) {
			params.put("commId", commId);
		}

		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		config.setKey(6);
		HttpUitl.post("/rest/coterie/comment", params, config, this);
	}

	/**
	 * 显示大图
	 * 
	 * @param imgUrls
	 * @param position
	 */
	private void showBigPhoto(ArrayList<String> imgUrls, int position) {
		// Passes the whole URL list and the tapped index to the image viewer.
		Intent intent = new Intent(this, ImageShowActivity.class);
		intent.putExtra("images", imgUrls);
		intent.putExtra("imagesPosition", position);
		startActivity(intent);
	}

	@InjectPullRefresh
	private void call(int key) {
		// Key 1 appends the next page. Key 2 clears the list and reloads from page 1 so nothing is
		// shown twice.
		switch (key) {
			case 1:
				page++;
				getGroupComment();
				break;

			case 2:
				page = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getGroupComment();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取动态详情
	 */
	private void getGroupDetail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// communityId comes from the logged-in user object.
		params.put("communityId", App.app.getUser_2().getcId());
		params.put("id", groupId);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/coterie/detail", params, config, this);
	}

	/**
	 * 获取评论信息
	 */
	private void getGroupComment() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// page is 1-based: it starts at 1 and every reload resets it to 1.
		params.put("id", groupId);
		params.put("currentPage", page + "");
		params.put("pageSize", pageSize + "");
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/coterie/v1/commentPage", params, config, this);
	}

	/**
	 * 添加到收藏
	 */
	private void insertCollect() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Collect and praise share one endpoint and collectionType "008"; only "type" differs, "0"
		// for collect and "2" for praise.
		params.put("referenceId", groupId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "008");
		params.put("type", "0");

		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		HttpUitl.post("/rest/Collection/addCollection", params, config, this);
	}

	/**
	 * 添加到优赞
	 */
	private void insertPraise() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", groupId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "008");
		params.put("type", "2");
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		config.setKey(3);
		HttpUitl.post("/rest/Collection/addCollection", params, config, this);
	}

	/**
	 * 收藏删除
	 */
	private void deleteCollect() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Removal sends the post id as "id" rather than "referenceId", with the same type codes as
		// adding.
		params.put("id", groupId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "0");
		InternetConfig config = new InternetConfig();
		config.setKey(4);
		HttpUitl.post("/rest/Collection/delCollection", params, config, this);
	}

	/**
	 * 优赞删除
	 */
	private void deletePraise() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", groupId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "2");
		InternetConfig config = new InternetConfig();
		config.setKey(5);
		HttpUitl.post("/rest/Collection/delCollection", params, config, this);
	}

	/**
	 * Every reply first closes the dialog and both refresh indicators, then branches on the key: 0
	 * detail, 1 comment page, 2/4 add or remove collect, 3/5 add or remove praise, 6 new comment,
	 * 7 delete. Status "7000" is success; any other status goes to HttpUitl.handleResult. A JSON
	 * parse failure drops the reply without notice.
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		switch (entry.getKey()) {
			case 0:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
						// The header is filled before the first comment page is requested, so
						// comments always follow the detail.
						initHeadView(obj);
						getGroupComment();
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException ex) {
				}
				break;
			case 1:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						// The input box is cleared on every successful page load as well.
						et_detail_add_chat.setText("");

						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						// An empty first page shows the no-comment view and returns without
						// touching the list. An empty later page goes on and shows "没有更多了".
						if (jsonArray.length() == 0 && page == 1) {
							ll_comment.setVisibility(View.GONE);
							ll_no_comment.setVisibility(View.VISIBLE);
							tv_pull_down.setVisibility(View.GONE);
							return;
						}
							

						// A short page marks the end, e.g. 7 of 10 shows "没有更多了"; a full page of
						// 10 shows "上拉加载更多".
						if (jsonArray.length() < pageSize) {
							tv_pull_down.setVisibility(View.VISIBLE);
							ll_no_comment.setVisibility(View.GONE);
							tv_pull_down.setText("没有更多了");
						} else {
							tv_pull_down.setVisibility(View.VISIBLE);
							tv_pull_down.setText("上拉加载更多");
							ll_no_comment.setVisibility(View.GONE);
						}
						ll_comment.setVisibility(View.VISIBLE);

						// New rows are appended, not replaced; the reload paths clear data before
						// asking again.
						this.data.addAll(GroupCommentBean.getAllGroupCommentByJson(jsonArray));
						adapter.notifyDataSetChanged();
						ListUtils.setListViewHeightBasedOnChildren(lv_comment);

					} else {
						HttpUitl.handleResult(this, status, msg);
						tv_pull_down.setVisibility(View.VISIBLE);
						tv_pull_down.setText("没有更多了");
					}

				} catch (JSONException ex) {
				}

				break;
			case 2:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						ToastUtil.showToast("收藏成功");
						isCollect = true;
						iv_collect.setImageResource(R.drawable.like_solid);
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException ex) {
				}
				break;
			case 3:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");

					if ("7000".equals(status)) {
						isPraise = true;
						ll_praise_person.setVisibility(View.VISIBLE);
						iv_praise.setImageResource(R.drawable.good_group_red);
						tv_praise.setTextColor(getResources().getColor(R.color.info_red));
						// The new count comes from the number on screen, e.g. 4 becomes 5, so it
						// stays in step with what the user sees.
						int oldCount = Integer.parseInt(tv_praise.getText().toString());
						tv_praise.setText((oldCount + 1) + "");

						// The user's name is appended at the end of praiseList. The loop joins all
						// other names, then the user's name is put in front. Example: [A, B] plus
						// Me gives "Me，A，B".
						praiseList.add(App.app.getUser_2().getUserName());
						// 所有的点赞人姓名，自己排在最前
						praiseListString = "";
						for (int i = 0; i < praiseList.size() - 1; i++) {
							praiseListString += praiseList.get(i) + "，";
						}

						praiseListString = praiseList.get(praiseList.size() - 1) + "，" + praiseListString;

						if (praiseListString.length() > 0) {
							praiseListString = praiseListString.substring(0, praiseListString.length() - 1);
						}

						// More than three names adds the "等N人" count suffix.
						if (praiseList.size() > 3) {
							tv_praise_group.setText(praiseListString + "等" + praiseList.size() + "人觉得很赞！");
						} else {
							tv_praise_group.setText(praiseListString + "觉得很赞！");
						}
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException ex) {
				}

				break;
			case 4:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						ToastUtil.showToast("取消收藏成功");
						isCollect = false;
						iv_collect.setImageResource(R.drawable.like);
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException ex) {
				}
				break;
			case 5:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");

					if ("7000".equals(status)) {
						isPraise = false;
						iv_praise.setImageResource(R.drawable.good_group);
						tv_praise.setTextColor(getResources().getColor(R.color.gray_light));
						int oldCount = Integer.parseInt(tv_praise.getText().toString());
						tv_praise.setText((oldCount - 1) + "");

						// 移除自己
						praiseList.remove(App.app.getUser_2().getUserName());
						// 有点赞人员
						if (praiseList.size() > 0) {

							ll_praise_person.setVisibility(View.VISIBLE);
							// 所有的点赞人姓名
							praiseListString = "";
							for (int i = 0; i < praiseList.size(); i++) {
								praiseListString += praiseList.get(i) + "，";
							}

							if (praiseListString.length() > 0) {
								praiseListString = praiseListString.substring(0, praiseListString.length() - 1);
							}

							if (praiseList.size() > 3) {

								tv_praise_group.setText(praiseListString + "等" + praiseList.size() + "人觉得很赞！");
							} else {
								tv_praise_group.setText(praiseListString + "觉得很赞！");

							}
						}
						// 没有好评人员
						else {
							ll_praise_person.setVisibility(View.GONE);
						}

					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException ex) {
				}

				break;
			case 6:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");

					if ("7000".equals(status)) {
						// RESULT_OK tells the caller something changed. The reply target is reset,
						// and the comment the server returns is appended locally rather than
						// reloading the page.
						setResult(RESULT_OK);
						clearHiddenInfo();

						et_detail_add_chat.setText("");

						// "data" is read as a string and parsed again into an object before it
						// becomes a bean.
						String data = JSONTool.getString(jsonObj, "data");
						JSONObject resultData = new JSONObject(data);
						GroupCommentBean bean = GroupCommentBean.getBeanByJson(resultData);
						if (bean != null) {
							this.data.add(bean);
							adapter.notifyDataSetChanged();
							ll_comment.setVisibility(View.VISIBLE);
							ll_no_comment.setVisibility(View.GONE);
						}

						ListUtils.setListViewHeightBasedOnChildren(lv_comment);
						ToastUtil.showToast("评论成功");
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException ex) {
				}
				break;
			case 7:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");

					if ("7000".equals(status)) {
						ToastUtil.showToast("删除成功");
						// The server returns the deleted comment; the first local entry with the
						// same commId is removed.
						String data = JSONTool.getString(jsonObj, "data");
						JSONObject resultData = new JSONObject(data);
						GroupCommentBean gcBean = GroupCommentBean.getBeanByJson(resultData);
						if (gcBean != null) {
							for (int i = 0; i < this.data.size(); i++) {
								if (this.data.get(i).getCommId().equals(gcBean.getCommId())) {
									this.data.remove(i);
									break;
								}
							}
							adapter.notifyDataSetChanged();
						}

					} else {
						HttpUitl.handleResult(this, status, msg);
					}

				} catch (JSONException e) {
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 清空隐藏信息
	 */
	private void clearHiddenInfo() {
		// The tags become "" rather than null; the send path treats both as "no reply target".
		tv_hidden.setTag(R.id.tag_CommUserID, "");
		tv_hidden.setTag(R.id.tag_CommID, "");
		tv_hidden.setText("我要写评论...");
		et_detail_add_chat.setHint("我要写评论...");
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// A failed request is not retried; only the dialog and the refresh indicators are closed.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
}
