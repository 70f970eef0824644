/*
 * Shows one topic's feed of posts. It reads the topic name from the host activity's intent, fills
 * a list header with text for that topic, and loads posts ten at a time through getTopics. Every
 * HTTP reply comes back to ok or err, which branch on the request key. The page field is shared
 * state: a scroll to the bottom raises it, while pull-to-refresh, successful child-activity
 * results and the return from video recording set it back to 1. A publish popup leads to an
 * image/text post, video recording (after camera and audio permissions) or video picking, and a
 * layout-change listener shows or hides the comment input bar as the keyboard opens or closes.
 */
package cn.com.callatro.shibei.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ArticleCreateActivity;
import cn.com.callatro.shibei.activity.BoundPhoneActivity;
import cn.com.callatro.shibei.activity.GroupInsertActivity;
import cn.com.callatro.shibei.activity.GroupListActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MyGroupListActivity;
import cn.com.callatro.shibei.adapter.GroupDetailsAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.GroupBean;
import cn.com.callatro.shibei.bean.GroupCommentBean;
import cn.com.callatro.shibei.utils.Bimp;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.PermissionUtil;
import cn.com.callatro.shibei.utils.PopWinRelease;
import cn.com.callatro.shibei.utils.SharedPreferencesUtil;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.video.VideoFilter;
import cn.com.callatro.shibei.video.VideoRecordActivity;
import cn.com.callatro.shibei.wxapi.ShareUtils;
import cn.jzvd.JzvdStd;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Gets layout changes of sv_group_list (registered in onResume), touches that should close the
 * keyboard, and EasyPermissions grant/deny callbacks, which onRequestPermissionsResult forwards
 * here.
 */
public class TopicDetailFragment extends Fragment implements View.OnClickListener,
		View.OnLayoutChangeListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Set in onAttach and used for dialogs, toasts, system services and starting activities, so it
	 * is null before the fragment is attached.
	 */
	Activity activity;
	/**
	 * Filled in init; keyHeight is a third of screenHeight, so a 1920 px screen gives 640.
	 * onLayoutChange treats a height change larger than that as the keyboard opening or closing.
	 */
	private int screenHeight = 0;
	private int keyHeight = 0;
	View rootView;

	@InjectView
	public LinearLayout ll_detail_add_chat;
	@InjectView
	public Button btn_detail_add_chat;
	@InjectView
	public EditText et_detail_add_chat;
	@InjectView
	public TextView tv_hidden;
	@InjectView
	public TextView tv_scroll_state;
	@InjectView
	LinearLayout ll_group_list;

	@InjectView
	ScrollView sv_group_list;
	@InjectView
	RadioGroup rg_group;

	@InjectView(down = true)
	ListView lv_group;
	public GroupDetailsAdapter adapter;
	/**
	 * Backing list handed to the adapter; ok clears, appends and removes in place and calls
	 * notifyDataSetChanged after each change so the ListView stays in step.
	 */
	List<GroupBean> data = new ArrayList<GroupBean>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 1-based page number sent as currentPage; err lowers it again when a load-more request fails.
	 */
	private int page = 1;
	/**
	 * Cleared to an empty string when the category reply is empty; getTopics does not send it.
	 */
	private String type = "10000";
	/**
	 * Index of the last visible row, header row included: firstVisibleItem 3 with 5 visible rows
	 * gives 7.
	 */
	int lastItem;
	private TextView tvTopicDesc;
	/**
	 * Holds the bare name while init picks the header texts, then the "#name#" form; every later
	 * use strips the '#' again.
	 */
	private String topicName = "";
	/**
	 * Request code used when the post editor is opened from the publish popup; on RESULT_OK the
	 * feed reloads from page 1.
	 */
	public static final int REQUEST_CODE_REFRESH_GROUP = 12345;
	/**
	 * Request code for the video picker; onActivityResult takes the chosen path and opens the
	 * article editor.
	 */
	public static final int TOPREQUEST_CODE_VIDEO = 2000;
	@InjectView
	public LinearLayout ll_root;
	@InjectView
	public LinearLayout ll_height;
	/**
	 * Set to "1" once the recording screen is launched; onResume then reloads page 1 once and sets
	 * it to "0".
	 */
	private String flag;
	/**
	 * Publish menu, built anew on each tap of iv_insert_group and dismissed by
	 * ReleaseOnClickListener before either video choice.
	 */
	private PopupWindow popupWindow;
	private ImageView iv_insert_group;
	private String id;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Saved here because init and every click handler go through this reference.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_topic_list, container, false);
		// The injected view fields are bound against rootView, so this has to run before any of
		// them is used.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	private void init() {
		screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight(); // 获取屏幕高度
		// Threshold for onLayoutChange, derived from the full display height rather than the
		// fragment's height.
		keyHeight = screenHeight / 3;// 大方向判断是否弹起键盘
		// The intent must carry a "topicName" extra, or replaceAll throws NullPointerException;
		// '#' is removed so the switch below compares bare names.
		topicName = getActivity().getIntent().getStringExtra("topicName")
				.replaceAll("#", "");
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.topic_list_header_view, null);
		headerView.findViewById(R.id.iv_back).setOnClickListener(this);
		iv_insert_group = (ImageView) headerView
				.findViewById(R.id.iv_insert_group);
		iv_insert_group.setOnClickListener(this);
		headerView.findViewById(R.id.iv_share).setOnClickListener(this);
		tvTopicDesc = (TextView) headerView.findViewById(R.id.tv_topic_desc);
		TextView tvTopic = (TextView) headerView.findViewById(R.id.tv_topic_name);
		TextView tv_huati_detail = (TextView) headerView.findViewById(R.id.tv_huati_detail);
		TextView tv_topic_two = (TextView) headerView.findViewById(R.id.tv_topic_two);
		RelativeLayout rl_userinfo = (RelativeLayout) headerView.findViewById(R.id.rl_userinfo);
		
		// A String switch compares with equals; any name not listed falls to default, which sets
		// the header background and blanks all three texts.
		switch (topicName) {
		case "美食部落":
			tvTopicDesc.setText("吃货带你寻美食");
			tv_topic_two.setText("挖掘不为人知的好味道");
			tv_huati_detail.setText("老市北的传统味道？新开的特色美食店？自家做的美味小吃？\n寻一群相同爱好的吃货，品一品市北老城的味道。");
			break;
		case "家在市北":
			tvTopicDesc.setText("用我们的热心和智慧");
			tv_topic_two.setText("构建幸福市北");
			tv_huati_detail.setText("市北是有温度和厚度的主城核心区，为了建设我们共同的美丽家园，说说你和身边的人都做了啥？");
			break;
		case "随手拍吧":
			tvTopicDesc.setText("我眼中的市北");
			tv_topic_two.setText("和别人不一样");
			tv_huati_detail.setText("高楼林立的现代都市风貌，老市北蜿蜒曲折的小巷，\n随手拍下你身边的美景，展示不一样的市北风情");
			break;
		case "七嘴八舌":
			tvTopicDesc.setText("有话题有态度");
			tv_topic_two.setText("聊出你的想法");
			tv_huati_detail.setText("聊兴趣，聊家事，聊爱好，忌鸡汤。\n畅所欲言天南地北话题任你挑，寻找志同道合的朋友！");
			break;
		case "健康养生":
			tvTopicDesc.setText("不一样的健康养生妙招");
			tv_topic_two.setText("邀您一起讲解");
			tv_huati_detail.setText("健康可是人生大事，春夏秋冬四季养生小常识，\n您有什么养生小知识、小妙招，想和大家分享呢？");
			break;
		case "市北萌娃":
			tvTopicDesc.setText("记录宝贝成长");
			tv_topic_two.setText("留下最珍贵的纪念");
			tv_huati_detail.setText("没有什么比看着宝贝快乐茁壮成长更骄傲和幸福了，\n晒晒你家宝贝的照片，聊聊养娃中的小趣事和小烦恼。");
			break;
		case "小北信箱":
			tvTopicDesc.setText("小北竭诚为您服务");
			tv_topic_two.setText("解决您的需求");
			tv_topic_two.setVisibility(View.GONE);
			tv_huati_detail.setText("小北之家：示例路1号示例大厦101室\n客服热线：000-00000000\n客服邮箱：service@mail.example");
			break;
		case "街头巷议":
			tvTopicDesc.setText("共同建设美好家园");
			tv_topic_two.setText("我要发声");
			tv_huati_detail.setText("遇到不良习俗、不文明举止、不道德做法，无处吐槽？\n生活中有烦心事，不知如何解决？来这里聊一聊");
			break;
		case "家有萌宠":
			tvTopicDesc.setText("可爱小宠物聚集地");
			tv_topic_two.setText("萌化你的心");
			tv_huati_detail.setText("晒出你的宠物，聊聊你养宠物的小趣事和喂养指南；\n善待身边的流浪动物，当一个有爱心的市北人");
			break;
		case "精品活动":
			tvTopicDesc.setText("有趣又好玩的活动");
			tv_topic_two.setText("都在这里啦！");
			// The activity topic hides its detail text, the share icon and the publish icon, so
			// there is no way to post from its header.
			tv_huati_detail.setVisibility(View.GONE);
			headerView.findViewById(R.id.iv_share).setVisibility(View.GONE);
			iv_insert_group.setVisibility(View.GONE);
			break;
		case "最新":
			// 这里先不显示活动描述
			tvTopicDesc.setText("记录美好瞬间");
			tv_topic_two.setText("分享真实生活！");
			tv_huati_detail.setVisibility(View.GONE);
			break;
		default:
			rl_userinfo.setBackgroundResource(R.drawable.user_top_bg);
			tvTopicDesc.setText("");
			tv_topic_two.setText("");
			tv_huati_detail.setText("");
			break;
		}

		// After the strip above the name never contains '#', so it is always wrapped: "#abc#"
		// becomes "abc" and then "#abc#" again.
		topicName = topicName.contains("#") ? topicName : "#" + topicName + "#";
		tvTopic.setText(topicName);

		// The header counts as position 0 in the list, so getCount is one more than data.size();
		// passing false makes it unselectable.
		lv_group.addHeaderView(headerView, null, false);
		String flag = getActivity().getIntent().getStringExtra("topicName")
				.replaceAll("#", "");
		// The activity topic gives the adapter the string "精品" as its last argument, and every
		// other topic gives it this fragment.
		if ("精品活动".equals(flag)) {
			adapter = new GroupDetailsAdapter(getActivity(), activity, data,
					imageLoader, "精品");
		} else {
			adapter = new GroupDetailsAdapter(getActivity(), activity, data,
					imageLoader, this);
		}
		lv_group.setDividerHeight(0);
		lv_group.setAdapter(adapter);
		lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true));

		// Requests page 1 and then shows the loading dialog, which ok and err both dismiss.
		getTopics();

		DialogUtils.getInstance().show(activity);
		// 监听根布局高度变化
		ll_root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = ll_root.getRootView().getHeight()
								- ll_root.getHeight();
						if (heightDiff > 100) {
						}
					}
				});

		// The input bar is visible only while the field has focus; losing focus also wipes the
		// stored reply target through clearHiddenInfo.
		et_detail_add_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ll_detail_add_chat.setVisibility(View.VISIBLE);
				} else {
					clearHiddenInfo();
					ll_detail_add_chat.setVisibility(View.GONE);
				}
			}
		});

		// Loads more once scrolling stops with the last row in view. With the header and 10 posts,
		// getCount is 11 and the last index is 10, so page goes from 1 to 2 before the request is
		// sent.
		lv_group.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						tv_scroll_state.setVisibility(View.VISIBLE);
						tv_scroll_state.setText("正在加载更多数据！");
						page = page + 1;
						getTopics();
					} else {
						tv_scroll_state.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recomputed on every scroll callback.
				lastItem = (firstVisibleItem + visibleItemCount) - 1;
			}
		});
	}

	@InjectPullRefresh
	private void call(int key) {
		// Only key 2 restarts from page 1; any other key value does nothing here.
		switch (key) {
			case 2:
				page = 1;
				getTopics();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops all video players when the fragment leaves the foreground so playback does not
		// continue behind other screens.
		JzvdStd.releaseAllVideos();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				InputMethodManager imm = (InputMethodManager) App.app
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before finishing so it does not stay up over the previous
				// screen.
				imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
				getActivity().finish();
				break;
			case R.id.iv_insert_group:
				// Only a logged-in user gets the publish popup, anchored below the publish icon;
				// anyone else is sent to login.
				if (LimitUtils.isLoginUser(activity)) {
					ReleaseOnClickListener releaseListener = new ReleaseOnClickListener();
					popupWindow = new PopWinRelease(activity,
							releaseListener, "发布话题");
					// 显示窗口
					popupWindow.showAsDropDown(iv_insert_group);

				} else {
					ToastUtil.showToast(activity, "请先登录！");
					startActivity(new Intent(activity, LoginActivity.class));
				}
				break;
			case R.id.iv_chat_list:
				startActivityForResult(
						new Intent(activity, GroupListActivity.class), 18);
				break;
			case R.id.iv_share:
				try {
					// The share title and the topic query parameter both use the bare name, and
					// the name is URL-encoded as UTF-8 so non-ASCII characters survive in the
					// link.
					ShareUtils.getInstance().showShare(
							getActivity(),
							"在市北",
							"圈子话题【" + topicName.replaceAll("#", "") + "】分享",
							Constants.Url.BASE_SHARE_DEFAULT_PHOTOURL,
							Constants.Url.BASE_SHARE_TOPIC_URL
									+ "?topic="
									+ URLEncoder.encode(
											topicName.replaceAll("#", ""),
											"utf-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform has, but the checked exception from
					// encode still has to be caught.
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onDestroyView() {
		hiddenpopupWindow();
		mpopupWindow = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		sv_group_list.addOnLayoutChangeListener(this);
		// Reloads page 1 once when the user comes back from the recording screen started by
		// startActionWithPermissions.
		if ("1".equals(flag)) {
			page = 1;
			getTopics();
			flag = "0";
		}
	}

	/**
	 * Static fields are shared by every instance of this fragment; mpopupWindow is built by
	 * ReplyBox and cleared by hiddenpopupWindow and onDestroyView.
	 */
	static final EditText et_detail_add_chat2 = null;
	static PopupWindow mpopupWindow;

	/**
	 * Each call inflates a new input view and points the et_detail_add_chat field at its EditText,
	 * replacing the injected one, so clearHiddenInfo and the comment-success branch of ok then
	 * work on the popup's field. The popup window itself is configured once and reused while the
	 * static reference is non-null; only its content changes.
	 */
	public void ReplyBox() {
		final View view = View.inflate(getActivity(),
				R.layout.item_group_comment_input, null);
		et_detail_add_chat = (EditText) view
				.findViewById(R.id.et_detail_add_chat);
		Button btn_detail_add_chat = (Button) view
				.findViewById(R.id.btn_detail_add_chat);
		TextView view1 = (TextView) view.findViewById(R.id.tv_hidden);
		btn_detail_add_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_detail_add_chat.getText().toString()
						.trim())) {
					Toast.makeText(getActivity(), "请填写回复内容", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
		});
		// 动画加载
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade_in));
		// Window settings are applied only when the popup is first built; a reused popup keeps
		// them.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(getActivity());
			mpopupWindow
					.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow
					.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mpopupWindow.setBackgroundDrawable(new ColorDrawable());// 注意
																	// 要是点击外面和Back能dismiss掉
																	// 必须给
																	// PopupWindow
																	// 设置一背景
																	// 不然没有效果
			mpopupWindow.setFocusable(true);
			mpopupWindow.setTouchable(true);
			mpopupWindow.setOutsideTouchable(true);// 相应外面点击事件
			mpopupWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mpopupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		mpopupWindow.setContentView(view);
		// With INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE, focusing the field lets the
		// keyboard open and resize the popup above it.
		et_detail_add_chat.requestFocus();
		et_detail_add_chat.setText("");
		et_detail_add_chat.setHint("发表评论");
		et_detail_add_chat.setHintTextColor(getResources().getColor(
				R.color.gray_text));
		// Anchored to the bottom of the window through lv_group's window token, so lv_group must
		// already be attached.
		mpopupWindow.showAtLocation(lv_group, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelled or failed child screens leave the feed unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_REFRESH_GROUP:
				// Bimp.drr is a shared static cache of picked images; it is emptied once a post
				// has gone through so the next post starts empty.
				if (Bimp.drr.size() > 0) {
					Bimp.drr.clear();
				}
				page = 1;
				getTopics();
				DialogUtils.getInstance().show(this.activity, "加载中...");
				break;
			// A view id is used here as the request code; on RESULT_OK it opens the user's own
			// group list.
			case R.id.iv_right_btn:
				startActivity(new Intent(this.activity, MyGroupListActivity.class));
				break;
			case TOPREQUEST_CODE_VIDEO:
				// The picker allows one selection, so the first path is the chosen video.
				List<String> path = Matisse.obtainPathResult(data);
				String videoPath = path.get(0);

				File f = new File(videoPath);
				// The limit is 10 × 1,024,000 = 10,240,000 bytes, so a 12,000,000-byte file is
				// refused; a path that is not an existing file passes this check.
				if (f.exists() && f.isFile() && f.length() > 10 * 1024000) {
					ToastUtil.showToast("视频文件太大，最大上传10M视频！");
					return;
				}

				Intent intent = new Intent(getActivity(),
						ArticleCreateActivity.class);
				intent.putExtra("video_path", videoPath);
				// The flag and the bare topic name go into shared preferences for the editor; its
				// result code 50 then reloads page 1.
				SharedPreferencesUtil.put(getActivity(), "groupviedflag", "1");
				SharedPreferencesUtil.put(getActivity(), "topicName", topicName.replaceAll("#", ""));
				startActivityForResult(intent, 50);
				break;
			case 50:
				page = 1;
				getTopics();
				break;
			}
		}
	}

	/**
	 * A local topicName hides the '#'-wrapped field and is read again from the intent. The "最新"
	 * topic uses the v2 paging endpoint with type "2", and all others filter by topic name. Both
	 * requests use key 0, so ok handles them in the same branch.
	 */
	private void getTopics() {
		String topicName = getActivity().getIntent()
				.getStringExtra("topicName").replaceAll("#", "");

		if ("最新".equals(topicName)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("currentPage", "" + page);
			params.put("pageSize", "10");
			params.put("type", "2");
			InternetConfig config = new InternetConfig();
			config.setKey(0);
			HttpUitl.post("/rest/coterie/v2/page", params, config, this);
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("currentPage", "" + page);
			params.put("pageSize", "10");
			params.put("topicName", topicName);
			InternetConfig config = new InternetConfig();
			config.setKey(0);
			HttpUitl.post("/rest/coterie/v1/getCircleByTopic", params, config, this);
		}

	}

	/**
	 * Adds one radio button per category, with coterieName as its text and coterieId as its tag.
	 * An empty array only clears type, and a malformed entry stops the loop there, keeping the
	 * buttons added before it.
	 */
	private void initRadioGroup(JSONArray jsonArray) {
		if (jsonArray.length() <= 0) {
			type = "";
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {

				RadioButton radiobtn = new RadioButton(activity);
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					radiobtn.setText(jsonObject.getString("coterieName"));
					String typeId = jsonObject.getString("coterieId");
					radiobtn.setTag(typeId);
				} catch (JSONException e) {
					return;
				}

				radiobtn.setBackgroundResource(R.drawable.bianmin_button_bg);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params.setMargins(1, 0, 1, 0);
				radiobtn.setLayoutParams(params);
				radiobtn.setButtonDrawable(new ColorDrawable(0));
				radiobtn.setGravity(Gravity.CENTER);
				radiobtn.setPadding(30, 3, 30, 3);
				radiobtn.setTextColor(getResources().getColorStateList(
						R.color.bianmin_button_text_color));
				radiobtn.setTextSize(15);
				radiobtn.setVisibility(View.VISIBLE);
				rg_group.addView(radiobtn);
				if (i == 0) {
					// The check comes after addView because RadioGroup gives an id to a child that
					// has none when it is added; before that getId would be NO_ID.
					rg_group.check(radiobtn.getId());
				}
			}

		}
	};

	/**
	 * Every reply closes the loading dialog and both refresh indicators first. Status "7000"
	 * counts as success and anything else goes to HttpUitl.handleResult; a body that fails to
	 * parse is dropped or shown as a toast, depending on the key.
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					tv_scroll_state.setVisibility(View.GONE);
					JSONArray jsonArray = JSONTool
							.getJsonArray(jsonObj, "data");
					// An empty page shows the end-of-list text; the merge below still runs, so on
					// page 1 the list becomes empty.
					if (jsonArray.length() == 0) {
						tv_scroll_state.setVisibility(View.VISIBLE);
						tv_scroll_state.setText("我是有底线的！");
					}
					// Page 1 replaces the list, while later pages append to it.
					if (page == 1) {
						data.clear();
						adapter.notifyDataSetChanged();
					}
					data.addAll(GroupBean.getAllGroupByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e1) {

			}
			break;
		// A category reply builds the radio buttons and then requests the post list.
		case 1:// 获取拉呱分类
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool
							.getJsonArray(jsonObj, "data");
					if (jsonArray.length() == 0) {
						ToastUtil.showToast("没有更多数据");
						type = "";
					} else {
						initRadioGroup(jsonArray);

						getTopics();
					}
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast("获取拉呱分类失败");
			}
			break;
		// Delete-post reply: the server returns the deleted post, and the first entry with the
		// same group id is removed.
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast("删除成功！");
					String data = JSONTool.getString(jsonObj, "data");
					JSONObject resultData = new JSONObject(data);
					GroupBean gBean = GroupBean.getBeanByJson(resultData);
					if (gBean != null) {
						for (int i = 0; i < this.data.size(); i++) {
							if (gBean.getGroupId().equals(
									this.data.get(i).getGroupId())) {
								this.data.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast("操作失败！");
			}
			break;
		case 3:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {

				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 4:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {

				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		// Delete-comment reply: finds the post by group id, then removes the first comment in it
		// with the same comment id.
		case 5:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast("删除成功");
					String data = JSONTool.getString(jsonObj, "data");
					JSONObject resultData = new JSONObject(data);
					GroupCommentBean gcBean = GroupCommentBean
							.getBeanByJson(resultData);
					if (gcBean != null) {
						for (int i = 0; i < this.data.size(); i++) {
							if (gcBean.getGroupId().equals(
									this.data.get(i).getGroupId())) {
								List<GroupCommentBean> ListGCBean = this.data
										.get(i).getCommentList();
								for (int j = 0; j < ListGCBean.size(); j++) {
									if (gcBean.getCommId().equals(
											ListGCBean.get(j).getCommId())) {
										this.data.get(i).getCommentList()
												.remove(j);
										break;
									}
								}
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		// New-comment reply: marks the activity result OK, clears the reply target and the input,
		// appends the comment to its post and raises the count string, so "4" becomes "5".
		case 6:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					activity.setResult(activity.RESULT_OK);
					clearHiddenInfo();
					et_detail_add_chat.setText("");
					String data = JSONTool.getString(jsonObj, "data");
					JSONObject resultData = new JSONObject(data);
					GroupCommentBean bean = GroupCommentBean
							.getBeanByJson(resultData);
					if (bean != null) {
						for (int i = 0; i < this.data.size(); i++) {
							if (this.data.get(i).getGroupId()
									.equals(bean.getGroupId())) {
								this.data.get(i).getCommentList().add(bean);
								this.data
										.get(i)
										.setCommentCount(
												Integer.parseInt(this.data
														.get(i)
														.getCommentCount()
														.toString()) + 1 + "");
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
					ToastUtil.showToast("评论成功");
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		}
	}

	/**
	 * A failed load-more sets page back, so page 3 failing leaves 2 and the next scroll to the
	 * bottom asks for 3 again; other keys and page 1 are left alone.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		if (entry.getKey() == 0 && page > 1) {
			page--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	// 清除被@的用户信息
	public void clearHiddenInfo() {
		// The tags on tv_hidden hold the reply target (user, comment, group, names and comment
		// count); resetting them makes the next comment a plain comment instead of a reply.
		tv_hidden.setTag(R.id.tag_CommUserID, "");
		tv_hidden.setTag(R.id.tag_CommID, "");
		tv_hidden.setTag(R.id.tag_GroupID, "");
		tv_hidden.setTag(R.id.tag_GroupCommentUserName, "");
		tv_hidden.setTag(R.id.tag_GroupToUserName, "");
		tv_hidden.setTag(R.id.tag_GroupCommentSize, 0);
		tv_hidden.setText("我要写评论...");
		et_detail_add_chat.setHint("我要写评论...");
	}

	/**
	 * Acts only while the popup is showing: it hides the keyboard with the content view's token,
	 * dismisses the popup and nulls the reference, so the next ReplyBox builds a new window.
	 */
	public static void hiddenpopupWindow() {
		if (mpopupWindow != null && mpopupWindow.isShowing()) {
			InputMethodManager imm = (InputMethodManager) mpopupWindow
					.getContentView().getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(mpopupWindow.getContentView()
						.getWindowToken(), 0);
			}
			mpopupWindow.dismiss();
			mpopupWindow = null;
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// A bottom that shrinks by more than keyHeight means the keyboard opened: with keyHeight
		// 640, going from 1800 to 1000 is 800 and shows the input bar. A bottom that grows by more
		// means it closed. The zero checks skip the first layout pass.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
			ll_detail_add_chat.setVisibility(View.VISIBLE);
			ll_height.setVisibility(View.VISIBLE);
			sv_group_list.scrollTo(0, 0);
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom) > keyHeight) {
			clearHiddenInfo();
			ll_detail_add_chat.setVisibility(View.GONE);
			ll_height.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touched view still gets the event after the keyboard is hidden.
		hideSoftKeyboard();
		return false;
	}

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both the current focus and its window token are checked because either can be null, and
		// hideSoftInputFromWindow needs the token.
		if (imm.isActive()
				&& this.activity.getCurrentFocus() != null
				&& this.activity.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(this.activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setId(String string) {
		this.id = string;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the results to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied on this fragment.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Both permissions are checked again because this callback can fire when only some of the
		// requested ones were granted.
		if (requestCode == 0 && EasyPermissions.hasPermissions(activity,
				Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(activity,
				Manifest.permission.RECORD_AUDIO)) {
			startActionWithPermissions();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		PermissionUtil.onPermissionsDenied(this, perms);
	}

	private void startActionWithPermissions() {
		// Recording is started without a result code; the flag set below is what lets onResume
		// reload the feed afterwards.
		startActivity(new Intent(activity,
				VideoRecordActivity.class));
		SharedPreferencesUtil.put(getActivity(), "groupviedflag", "1");
		SharedPreferencesUtil.put(getActivity(), "topicName", topicName.replaceAll("#", ""));
		flag = "1";
	}

	private void startVideoSelectActivity() {
		// Opens a picker limited to one video, with VideoFilter(30) applied, and asks for
		// TOPREQUEST_CODE_VIDEO, the code onActivityResult checks.
		Matisse.from(activity)
				.choose(MimeType.ofVideo())
				.showSingleMediaType(true)
				.addFilter(new VideoFilter(30))
				.maxSelectable(1)
				.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
				.imageEngine(new GlideEngine())
				.forResult(TOPREQUEST_CODE_VIDEO);
	}
	
	/**
	 * Handles the three choices in the publish popup. Each one needs a logged-in user, and the two
	 * video choices also need a bound phone number, sending the user to login or phone binding
	 * otherwise.
	 */
	class ReleaseOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ll_release_image_text: // 普通发帖
				if (LimitUtils.isLoginUser(activity)) {
					intent.setClass(activity, GroupInsertActivity.class);
					intent.putExtra("cameraType", 4);
					intent.putExtra("topicName", topicName.replaceAll("#", ""));
					// 删除剪切图片的缓存
					if (Bimp.drr.size() > 0) {
						Bimp.drr.clear();
					}
					// Started from the host activity with REQUEST_CODE_REFRESH_GROUP.
					activity.startActivityForResult(intent,
							REQUEST_CODE_REFRESH_GROUP);
				} else {
					ToastUtil.showToast(activity, "请先登录！");
					startActivity(new Intent(activity, LoginActivity.class));
				}
				break;
			case R.id.ll_release_video_record: // 拍摄
				// The popup is dismissed before any checks, so it closes even when the user is
				// redirected to login or phone binding.
				popupWindow.dismiss();
				if (LimitUtils.isLoginUser(activity)) {
					if (LimitUtils.isBoundphone(activity)) {

						// Both camera and audio are checked here. When either is missing, both
						// are requested under code 0, and onPermissionsGranted goes on only once
						// both are held.
						if (EasyPermissions.hasPermissions(activity,
								Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(activity,
								Manifest.permission.RECORD_AUDIO)) {
							startActionWithPermissions();
						} else {
							EasyPermissions.requestPermissions(activity,
									"接下来需要获取相机和录音权限",
									0,
									Manifest.permission.CAMERA,
									Manifest.permission.RECORD_AUDIO);
						}
					} else {
						ToastUtil.showToast(activity, "请先绑定手机号！");
						startActivity(new Intent(activity, BoundPhoneActivity.class));
					}
				} else {
					ToastUtil.showToast(activity, "请先登录！");
					startActivity(new Intent(activity, LoginActivity.class));
				}
				break;
			case R.id.ll_release_video: // 选取
				popupWindow.dismiss();
				if (LimitUtils.isLoginUser(activity)) {
					if (LimitUtils.isBoundphone(activity)) {
						startVideoSelectActivity();
					} else {
						ToastUtil.showToast(activity, "请先绑定手机号！");
						startActivity(new Intent(activity, BoundPhoneActivity.class));
					}
				} else {
					ToastUtil.showToast(activity, "请先登录！");
					startActivity(new Intent(activity, LoginActivity.class));
				}
				break;
			default:
				break;
			}
		}
	}
}
