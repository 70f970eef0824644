package cn.com.callatro.shibei.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ArticleCreateActivity;
import cn.com.callatro.shibei.activity.ArticleListActivity;
import cn.com.callatro.shibei.activity.BoundPhoneActivity;
import cn.com.callatro.shibei.activity.GroupInsertActivity;
import cn.com.callatro.shibei.activity.GroupListActivity;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.activity.MainUserActivity;
import cn.com.callatro.shibei.activity.NewsChannelActivity;
import cn.com.callatro.shibei.activity.SearchActivity;
import cn.com.callatro.shibei.activity.SocialGovernmentActivity;
import cn.com.callatro.shibei.activity.UrbanGovernanceActivity;
import cn.com.callatro.shibei.activity.VoteListActivity;
import cn.com.callatro.shibei.activity.WarmheartedActionActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.adapter.NewsFragmentPagerAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.ArticalInfoBean;
import cn.com.callatro.shibei.bean.ChannelItem;
import cn.com.callatro.shibei.bean.ChannelManage;
import cn.com.callatro.shibei.bean.CityInfoBean;
import cn.com.callatro.shibei.bean.LocationInfoBean;
import cn.com.callatro.shibei.bean.RedPointBean;
import cn.com.callatro.shibei.bean.ServiceLinksBean;
import cn.com.callatro.shibei.bean.SubjectBean;
import cn.com.callatro.shibei.bean.UserActionBean;
import cn.com.callatro.shibei.bean.ViewPagerBean;
import cn.com.callatro.shibei.service.ConvenienceServicesLinkService;
import cn.com.callatro.shibei.service.HomePageCacheService;
import cn.com.callatro.shibei.service.ScfService;
import cn.com.callatro.shibei.utils.BMapUtil;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ModuleEventUtils;
import cn.com.callatro.shibei.utils.PermissionUtil;
import cn.com.callatro.shibei.utils.PopWinRelease;
import cn.com.callatro.shibei.utils.PositionUtil;
import cn.com.callatro.shibei.utils.SystemAppUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.Util;
import cn.com.callatro.shibei.video.VideoFilter;
import cn.com.callatro.shibei.video.VideoRecordActivity;
import cn.com.callatro.shibei.view.BadgeView;
import cn.com.callatro.shibei.view.BaseViewPager;
import cn.com.callatro.shibei.view.ColumnHorizontalScrollView;
import cn.com.callatro.shibei.view.CycleViewPager;
import cn.com.callatro.shibei.view.PullToRefreshView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主Fragment页面
 */
@SuppressWarnings("deprecation")
public class MainNewsFragment extends Fragment implements OnClickListener, SwipeRefreshLayout.OnRefreshListener, PullToRefreshView.OnRefreshListener, EasyPermissions.PermissionCallbacks {
	private static String FRAGMENT_TAG_INFOLISTRECOMMENDFRAGMENT = "InfoListRecommendFragment";

	private final String IS_DOWN_OPEN_DOOR = "dow_open";
	@InjectView
	public static LinearLayout ll_top;

	@InjectView
	LinearLayout ll_fabu;
	@InjectView
	ImageView iv_scan_code;
	@InjectView
	TextView tv_message;
	@InjectView
	LinearLayout ll_message_tip, ll_no_internet;
	@InjectView
	Button btn_internet;
	@InjectView
	EditText et_search;
	@InjectView
	ImageView iv_photo;
	@InjectView
	public ImageView iv_hometit_circleflag;
	@InjectView
	LinearLayout ll_search;

	@InjectView(R.id.iv_scf)
	ImageView mIvScf;
	BadgeView mScfBadge;
	private String mScfURL = "";
	private ArrayList<ServiceLinksBean> listServiceLinksBeans = new ArrayList<>();

	int wheelTime = 4000;
	int index = 0;

	private int page = 1;
	private String pageSize = "6";

	SharedPreferences prefs;
	View bsglDialogview;
	AlertDialog dialog;
	private AlertDialog alertDialog;

	String TQ_URL = "http://weather.example/webapp/weather/index";
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance must be used from one thread
	 * only.
	 */
	SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	HomePageCacheService hpcs;
	ConvenienceServicesLinkService csls;
	/* 获取用户当前设定的城市 */
	CityInfoBean cityInfo;
	Timer timer;
	TimerTask task;

	private String hlsqTZCount, hlsqHDCount, hlsqFWCount, laguaCount;
	@InjectView
	RelativeLayout rl_column;
	@InjectView
	LinearLayout mRadioGroup_content, ll_more_columns, ll_goto_channel;
	@InjectView
	public ImageView shade_left, shade_right;
	/** 自定义HorizontalScrollView */
	@InjectView(R.id.mColumnHorizontalScrollView)
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/** 用户选择的新闻分类列表 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<>();
	/** 用户没有选择的新闻分类列表 */
	private ArrayList<ChannelItem> otherChannelList = new ArrayList<>();
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;

	@InjectView
	private BaseViewPager mViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<Fragment> fragmentsCurrent;

	private RelativeLayout ll_my;
	BadgeView badge1;

	BluetoothAdapter bluetoothAdapter;
	private BluetoothAdapter mBluetoothAdapter;

	private List<SubjectBean> listSubjectBeans = new ArrayList<SubjectBean>();
	private SubjectBean defaultSubjectBean;
	private ArrayList<String> userChannelNameList = new ArrayList<String>();
	private ArrayList<String> otherChannelNameList = new ArrayList<String>();
	private ArrayList<String> AllChannelNameList = new ArrayList<String>();
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ViewPagerBean> infos = new ArrayList<ViewPagerBean>();

	protected static final int BLUETOOTH_ENABLE = 1001;
	public static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
	public static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
	public static final int REQUEST_CODE_VIDEO = 1231;
	public static final int CAMERA_OK = 0;
	public static final int PHOTO_PIC_INDEX = 1;
	ArrayList<String> listMyModule = new ArrayList<>();

	// 百度地图 坐标系
	public static final String COOR_TYPE = "bd09ll";

	// 自定义广告轮播控件
	private CycleViewPager cycleViewPager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onDetach() {
		stopTimer();
		handler.removeMessages(34);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_main_news, container,
				false);
		Handler_Inject.injectFragment(this, rootView);
		// Only a fragment created with arguments, as newInstance does, wires ll_my and shows its
		// first badge from "param".
		if (this.getArguments() != null) {
			mParam1 = this.getArguments().getString("param");

			ll_my = (RelativeLayout) rootView.findViewById(R.id.ll_my);
			ll_my.setOnClickListener(this);
			remind(ll_my, mParam1);
		}

		// 微信小程序
		mIvScf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String appid = "YOUR_WECHAT_APP_ID"; //填移动应用(App)的 AppId，非小程序的AppID
				IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appid);

				WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
				req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id

				req.path = ""; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
				req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW; // 可选打开 开发版，体验版和正式版
				api.sendReq(req);
			}
		});

		return rootView;
	}

	/** 设置一开始的频道 */
	private void setDefaultChannel() {
		defaultSubjectBean = new SubjectBean();
		defaultSubjectBean.setComment("头条");
		defaultSubjectBean.setSubjectId("tuijian_id");
		defaultSubjectBean.setSubjectImgUrl("");
		defaultSubjectBean.setTitle("头条");
		defaultChannelItem = new ChannelItem();
		defaultChannelItem.setId(defaultSubjectBean.getSubjectId());
		defaultChannelItem.setName(defaultSubjectBean.getTitle());
		defaultChannelItem.setOrderId(0);
		defaultChannelItem.setSelected(1);
		mViewPager.setCurrentItem(0);
		selectTab(0);
	}

	private ChannelItem defaultChannelItem;

	@InjectInit
	private void init() {
		// This must run first. refreshNetwork and the channel response both reach
		// setUserChannelNameList, which reads defaultChannelItem's name.
		setDefaultChannel();
		if (badge1 == null)
			badge1 = new BadgeView(activity, ll_my);

		// These caches must exist before getServiceList, because its response (key 17) writes
		// through csls.
		hpcs = new HomePageCacheService(activity);
		csls = new ConvenienceServicesLinkService(activity);
		initClick();
		initDialog();

		getChildByParentCode("ZSB");

		// TYPE_NULL keeps the soft keyboard from opening. Taps on the field go to onClick, which
		// opens SearchActivity.
		et_search.setInputType(InputType.TYPE_NULL);

		if (App.app.getUser_2().getUserPhoto() != null) {
			ImageLoader.getInstance().displayImage(
					App.app.getUser_2().getUserPhoto(), iv_photo,
					App.app.getOptions());
		}

		mScreenWidth = Util.getWindowsWidth(activity);
		// For example, a screen 1080 px wide gives 154 px per item.
		mItemWidth = mScreenWidth / 7;// 一个Item宽度为分类的栏目宽度

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

		}
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		refreshNetwork();

		// A failure while sending the action logs must not stop the timer and the service-list
		// request below.
		try {
			submitUserActionDetail();
			submitUserActionModule();
		} catch (Exception e) {
			e.printStackTrace();
		}

		beginTimer();

		getServiceList();
	}

	/**
	 * 初始化SCF相关功能
	 */
	private void initSCF() {
		mIvScf.setVisibility(View.VISIBLE);
		// Replaces the mini program listener set in onCreateView, because a view keeps only one
		// click listener.
		mIvScf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSCFClick();
			}
		});
		mScfBadge = new BadgeView(getActivity(), mIvScf);
		mScfBadge.setBadgePosition(2);
		mScfBadge.setTextColor(Color.WHITE);
		mScfBadge.setBadgeBackgroundColor(Color.RED);
		mScfBadge.setTextSize(8);
		mScfBadge.setBadgeMargin(20);
		getScfRedPoint();
	}

	private void handleSCFClick() {
	}

	private void openScfActivity(String userid, String token) {

		Intent intent = new Intent(getActivity(), WebviewActivity.class);
		// For example, id "u1", token "t1" and a converted fix give
		// "<mScfURL>?id=u1&token=t1&lat=...&lng=...". Without a fix, the lat and lng parts are
		// left out.
		String url = mScfURL + "?id=" + userid + "&token=" + token;
		String[] gps = getConvertPosition();
		if (gps != null && gps.length == 2) {
			url = url + "&lat=" + gps[0] + "&lng=" + gps[1];
		}
		LogUtils.i("SCF URL : " + mScfURL);
		intent.putExtra("webUrl", url);
		startActivity(intent);
	}

	/**
	 * Converts the stored Baidu coordinates to WGS-84. Returns null when no location is stored or
	 * the conversion throws, so callers must check.
	 */
	private String[] getConvertPosition() {
		String[] gpss = null;
		try {
			double lat, lon;
			lat = App.app.getLocation().getLatitude();
			lon = App.app.getLocation().getLongitude();
			PositionUtil.Gps gps = PositionUtil.bd09_To_Gps84(lat, lon);
			gpss = new String[]{String.valueOf(gps.getWgLat()), String.valueOf(gps.getWgLon())};
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gpss;
	}

	/**
	 * 获取SCF未读消息数量
	 */
	private void getScfRedPoint() {
		String mobile = App.app.getUser_2().getUserPhone();
		// The unread count is requested only when both the phone number and the SCF address are
		// non-empty.
		if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(mScfURL)) {
			ScfService.getUnReadInfo(mobile, this);
		}
	}

	/**
	 * 同步SCF用户数据
	 */
	private void syncScfData() {
		String mobile = App.app.getUser_2().getUserPhone();
		if (!TextUtils.isEmpty(mobile)) {
			ScfService.syncScfData(mobile, this);
		}
	}

	// 提交用户详细操作至服务器
	private void submitUserActionDetail() {
		if (App.app.getUserActionDetail() != null) {
			String submitJson = UserActionBean
					.ConvertArrayListToJsonString(App.app.getUserActionDetail());
			if (submitJson != null) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("operationLog", submitJson);
				InternetConfig config = new InternetConfig();
				config.setKey(19);
				HttpUitl.post("/rest/operationLog/addDetailInfo", params,
						config, this);
			}
		}
	}

	// 提交用户模块操作至服务器
	private void submitUserActionModule() {
		if (App.app.getUserActionDetail() != null) {
			ArrayList<UserActionBean> list = App.app.getUserActionModule();
			// 去掉typecode为空的模块操作日志
			if (list != null && list.size() > 0) {
				// Entries are collected first and removed after the loop. Removing inside the
				// for-each would throw ConcurrentModificationException.
				List<UserActionBean> deleteList = new ArrayList<UserActionBean>();
				for (UserActionBean bean : list) {
					if (TextUtils.isEmpty(bean.getTypeCode())) {
						deleteList.add(bean);
					}
				}
				if (deleteList.size() > 0) {
					list.removeAll(deleteList);
				}
			}

			String submitJson = UserActionBean.ConvertArrayListToJsonString(list);
			if (!TextUtils.isEmpty(submitJson)) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("operationLog", submitJson);
				InternetConfig config = new InternetConfig();
				params.put("userId", "guest");
				params.put("token", "guest");
				config.setKey(20);
				HttpUitl.post("/rest/operationLog/addModuleInfo", params,
						config, this);
			}
		}
	}

	/**
	 * Order matters: tabs and pages both read userChannelList, which initColumnData loads first.
	 */
	private void setChangelView() {
		initColumnData();
		initTabColumn();
		initFragment();
	}

	private void initColumnData() {
		userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
				App.app.getSQLHelper()).getUserChannel();

		// The else branch runs only when the stored list is empty. The default channel is then
		// added and saved, so there is always at least one tab.
		if (userChannelList.contains(defaultChannelItem) || userChannelList.size() >= 1) {
			userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
					App.app.getSQLHelper()).getUserChannel();
		} else {
			userChannelList.add(defaultChannelItem);
			ChannelManage.getManage(App.app.getSQLHelper()).saveUserChannel(userChannelList);
		}
		for (int i = 0; i < userChannelList.size(); i++) {
			// Channels stored under the name "推荐" are shown as "头条". The rename is in memory only
			// and is stored only if saveChannel runs afterwards.
			if ("推荐".equals(userChannelList.get(i).getName())) {
				userChannelList.get(i).setName("头条");
			}
		}
		setUserChannelNameList();
	}

	private void setUserChannelNameList() {
		userChannelNameList.clear();

		for (int i = 0; i < userChannelList.size(); i++) {
			userChannelNameList.add(userChannelList.get(i).getName());
		}
		// ArrayList.remove(Object) removes only the first entry equal to the default channel's
		// name.
		userChannelNameList.remove(defaultChannelItem.getName());
	}

	/**
	 * Builds one TextView per user channel in list order. The row is cleared first so that
	 * repeated calls don't add duplicate tabs.
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(activity, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(activity);
			columnTextView.setTextAppearance(activity, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(15, 5, 15, 10);
			// The view id equals the tab position, so tab i matches ViewPager page i.
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.main_text_gray));
			columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The first tab is drawn highlighted at build time; selectTab restyles all tabs later.
			if (i == 0) {
				columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.main_text));
				columnTextView.setBackgroundResource(R.drawable.text_bottom_line_blue);
			}
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						columnTextView
								.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						columnTextView.setTextColor(getResources()
								.getColorStateList(R.color.main_text));
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							// Changing the page triggers pageListener, which restyles the tabs
							// through selectTab.
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}

	}

	/**
	 * Marks tab tab_postion as selected, scrolls it toward the centre and restyles every tab.
	 * tab_postion must be a valid index into both the tab row and userChannelList.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		// Neither loop runs when no tabs have been added yet, as in setDefaultChannel before the
		// channel list is built.
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			// This offset centres the tab. For example, left 400 and width 120 on a 1080 px screen
			// give 400 + 60 - 540 = -80, and a negative target scrolls to the start.
			int scrollTarget = tabLeft + tabWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollTarget, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				checkView.setTextColor(getResources().getColorStateList(
						R.color.main_text));
				checkView.setBackgroundResource(R.drawable.text_bottom_line_blue);
				// Each channel id is recorded once in the shared loaded list, the first time its
				// tab is selected.
				if (!MainActivity.loadedArticleIDList.contains(userChannelList
						.get(tab_postion).getId()))
					MainActivity.loadedArticleIDList.add(userChannelList.get(
							tab_postion).getId());
			} else {
				ischeck = false;
				checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				checkView.setTextColor(getResources().getColorStateList(
						R.color.main_text_gray));
				checkView.setBackgroundResource(R.drawable.text_bottom_line_gray);
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * Builds one page per user channel in the same order as the tabs, so page i and tab i match.
	 */
	private void initFragment() {
		// fragmentsCurrent keeps a snapshot of the previous pages before the list is refilled.
		fragmentsCurrent = new ArrayList<>(fragments);
		fragments.clear();// 清空
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("text", userChannelList.get(i).getName());
			data.putString("id", "" + userChannelList.get(i).getId());
			Fragment newfragment;
			// The default channel id gets the recommendation list; every other channel gets a news
			// list.
			if ("tuijian_id".equals(userChannelList.get(i).getId())) {
				newfragment = new InfoListRecommendFragment(activity);
			} else {
				newfragment = new InfoListNewsFragment(activity);
			}
			newfragment.setArguments(data);
			if (!newfragment.isAdded())
				fragments.add(newfragment);
		}
		// The adapter and offscreen limit are set only on the first build. Later rebuilds refill
		// the same fragments list object and notify the adapter. With a limit of 3, up to three
		// pages on each side of the current one are kept.
		if (mAdapetr == null) {
			mAdapetr = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setAdapter(mAdapetr);
		}
		mAdapetr.notifyDataSetChanged();
		mViewPager.setOnPageChangeListener(pageListener);
	}

	NewsFragmentPagerAdapter mAdapetr;

	// 页面切换时同步选中对应的栏目
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab row in step when the user swipes between pages.
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};

	/**
	 * Logged-in users send their own id and token, guests the "guest" pair. The reply arrives
	 * under key 17.
	 */
	private void getServiceList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		InternetConfig config = new InternetConfig();
		if (LimitUtils.isLoginUser(getActivity())) {
			params.put("userId", App.app.getUser_2().getUserId());
			params.put("token", App.app.getUser_2().getToken());
		} else {
			params.put("userId", "guest");
			params.put("token", "guest");
		}
		config.setKey(17);
		HttpUitl.post("/rest/Convenienceinfo/GetList", params, config, this);
	}

	/**
	 * The reply arrives under key 18 and drives the channel list.
	 */
	private void getChildByParentCode(String parentCode) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("code", "ZSB");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(18);
		HttpUitl.post("/rest/SpecialSubject/GetChildList", params, config, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private static final int REFRESH_COMPLETE = 0X110;

	/**
	 * The timer is a daemon timer. Its first tick comes after 1 second, then one every 30 seconds.
	 */
	private void beginTimer() {
		if (timer == null)
			timer = new Timer(true);
		// The null check on task stops repeated calls from scheduling a second stream of ticks.
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the work is posted to the
					// handler created with the fragment. The red-point response then updates views
					// from there.
					handler.sendEmptyMessage(34);
				}
			};
			timer.schedule(task, 1000, 30000);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			// Both fields are nulled so that beginTimer builds a fresh Timer and task. A cancelled
			// java.util.Timer throws IllegalStateException if it is scheduled again.
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 34:
					// Guests never poll red points, even while the timer runs.
					if (LimitUtils.isLoginUser(activity.getBaseContext()))
						getAllRedPoint();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void refreshNetwork() {
		List<ChannelItem> temp_userChannelList;
		temp_userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(App.app.getSQLHelper()).getUserChannel();
		// Tabs are rebuilt here only if more than one channel is stored; otherwise they come from
		// the channel response (key 18).
		if (temp_userChannelList != null && temp_userChannelList.size() > 1) {
			setChangelView();
			mViewPager.setCurrentItem(0);
			selectTab(0);
		}
		// Without a network, the overlay covers the pages and the activity is told the state. The
		// retry button calls this method again.
		if (SystemAppUtils.isNetworkConnected(activity)) {
			mViewPager.setVisibility(View.VISIBLE);
			ll_no_internet.setVisibility(View.GONE);
			activity.setInternetState(true);

			getDefaultInfo();
			refreshInfo();

		} else {
			ToastUtil.showToast("请连接网络");
			ll_no_internet.setVisibility(View.VISIBLE);
			activity.setInternetState(false);
		}
	}

	/**
	 * 未定位时启动定位，已定位时使用定位所在城市作为默认区域
	 */
	private void getDefaultInfo() {
		// 如果未初始化定位，则初始化定位
		if (App.app.getLocation() == null) {
			// 使用百度地图API连接定位
			initBaiduSdk();
		} else {
			initWeather();
			// 默认区域
			cityInfo = new CityInfoBean();
			cityInfo.setCode(App.app.getLocation().getCityCode());
			cityInfo.setName(App.app.getLocation().getCityName());
			if (App.app.getUser_2() != null
					&& App.app.getUser_2().getUserId() != null)
				App.app.getUser_2().setcityId(App.app.getLocation().getCityCode());

		}

	}

	/**
	 * 提醒小红点
	 */
	private void remind(View view, String laguaCount) {
		// An empty count leaves the badge and the flag as they are. A count from 1 to 99 sets the
		// badge text; 100 or more keeps the old text. In both cases the flag appears and the badge
		// is shown. The count must be an integer string, or parseInt throws.
		if (!TextUtils.isEmpty(laguaCount)) {
			if (Integer.parseInt(laguaCount) > 0) {
				if (Integer.parseInt(laguaCount) < 100) {
					badge1.setText(laguaCount);
					badge1.hide();
					iv_hometit_circleflag.setVisibility(View.VISIBLE);
				} else {
					iv_hometit_circleflag.setVisibility(View.VISIBLE);
				}
				badge1.setBadgePosition(2);
				badge1.setTextColor(Color.WHITE);
				badge1.setBadgeBackgroundColor(Color.RED);
				badge1.setTextSize(8);
				badge1.setBadgeMargin(2, 6);
				badge1.show();
			} else {
				if (badge1 != null)
					badge1.hide();

				iv_hometit_circleflag.setVisibility(View.GONE);
			}
		}
	}

	private void saveChannel() {
		// The delete runs first, so the stored table holds only the current user and other lists
		// instead of adding to older rows.
		ChannelManage.getManage(App.app.getSQLHelper())
				.deleteAllChannel();
		ChannelManage.getManage(App.app.getSQLHelper())
				.saveUserChannel(userChannelList);
		ChannelManage.getManage(App.app.getSQLHelper())
				.saveOtherChannel(otherChannelList);
	}

	/**
	 * 检查用户选择频道数据是否变化
	 */
	private void checkChannels() {

		initColumnData();
		if (userChannelList.size() > 1) {
			for (int i = 0; i < userChannelList.size() - 1; i++) {
				// 频道已不存在时移除该频道（名称列表不含默认频道，故下标加1）
				if (!AllChannelNameList.contains(userChannelNameList.get(i))) {
					userChannelList.remove(userChannelList.get(i + 1));
					setUserChannelNameList();
					// A removal shifts both lists, and setUserChannelNameList rebuilds the name
					// list. Setting i to -1 restarts the scan from the first entry.
					i = -1;
				}
			}
		} else {
			// When only the default channel is stored, every subject from the server is added as a
			// user channel, in server order.
			for (int i = 0; i < AllChannelNameList.size(); i++) {
				if (listSubjectBeans.size() > i) {
					ChannelItem channelItem = new ChannelItem();
					channelItem.id = listSubjectBeans.get(i).getSubjectId();
					channelItem.orderId = i;
					channelItem.name = listSubjectBeans.get(i).getTitle();
					userChannelList.add(channelItem);
					userChannelNameList.add(channelItem.name);
				}
			}

		}
		setOtherChannel();
		saveChannel();
	}

	private void setOtherChannel() {
		// Subjects whose title is not among the user channel names become unselected other
		// channels, ordered by their server position.
		for (int i = 0; i < listSubjectBeans.size(); i++) {
			if (!userChannelNameList.contains(listSubjectBeans.get(i).getTitle())) {
				ChannelItem channelItem = new ChannelItem();
				channelItem.id = listSubjectBeans.get(i).getSubjectId();
				channelItem.orderId = i;
				channelItem.name = listSubjectBeans.get(i).getTitle();
				channelItem.selected = 0;
				otherChannelList.add(channelItem);
			}
		}
	}

	private void initWeather() {
		double lng = App.app.getLocation().getLongitude();
		double lat = App.app.getLocation().getLatitude();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		String location_str = lng + "," + lat;
	}

	String mParam1 = "";

	private void getSBTTInfo(String infoCode) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("searcKey", "");
		params.put("code", infoCode);
		params.put("subjectId", "");
		params.put("currentPage", page + "");
		params.put("pageSize", "2");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(15);
		HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
				this);
	}

	private void getSQRDInfo(String infoCode) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("searcKey", "");
		params.put("code", infoCode);
		params.put("subjectId", "");
		params.put("currentPage", page + "");
		params.put("pageSize", "2");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(16);
		HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
				this);

	}

	// thinkWeather

	private void getThinkWeatherInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("key", "YOUR_THINKPAGE_KEY");
		params.put("location", "qingdao");
		params.put("language", "zh-Hans");
		params.put("unit", "c");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(14);
		FastHttpHander.ajaxGet("https://api.thinkpage.cn/v3/weather/daily.json",
				params, config, this);
	}

	/**
	 * Callers check the login first. The reply uses key 11, which does not close the loading
	 * dialog.
	 */
	private void getAllRedPoint() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("communityId", App.app.getUser_2().getcId());
		params.put("userId", App.app.getUser_2().getUserId());
		InternetConfig config = new InternetConfig();
		config.setKey(11);
		HttpUitl.post("/rest/RedPointInfo/GetList", params, config, this);
		//若用户不为空则查询是否有未读
		if (App.app.getUser_2() != null && !TextUtils.isEmpty(App.app.getUser_2().getUserPhone()))
			getScfRedPoint();
	}

	/**
	 * 获取首页类型
	 */

	private void getIndexSubjectType(String infoCode) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("code", infoCode);
		params.put("userId", "guest");
		params.put("token", "guest");
		config.setKey(2);
		HttpUitl.post("/rest/SpecialSubject/GetChildList", params, config,
				this);
	}

	private void getArticalInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", page + "");
		params.put("pageSize", pageSize);
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(7);
		HttpUitl.post("/rest/SpecialArticle/homePageList", params, config,
				this);
	}

	/**
	 * Sends the stored update time; the reply arrives under key 12.
	 */
	private void getArticalUpdateList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", "guest");
		params.put("token", "guest");
		params.put("updateTime", App.app.IndexArticleUpdateTime + "");
		InternetConfig config = new InternetConfig();
		config.setKey(12);
		HttpUitl.post("/rest/SpecialArticle/getUpdateList", params, config,
				this);
	}

	private void getCSZLInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("subjectCode", "CSZL");
		params.put("currentPage", "1");
		params.put("pageSize", "1");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(3);
		HttpUitl.post("/rest/SpecialArticle/homePageList", params, config,
				this);
	}

	/**
	 * 获取办事攻略
	 */

	private void getBSGLInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("subjectCode", "RDBSGL");

		params.put("currentPage", "1");
		params.put("pageSize", "1");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(8);
		HttpUitl.post("/rest/SpecialArticle/homePageList", params, config,
				this);
	}

	/**
	 * 获取圈子首页信息
	 */
	private void getForumInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", "1");
		params.put("pageSize", "1");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(9);
		HttpUitl
				.post("/rest/coterie/homePageList", params, config,
						this);
	}

	/**
	 * 获取网络服务器时间
	 */

	private void getServerDate() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("userId", "guest");
		params.put("token", "guest");
		config.setKey(5);
		HttpUitl.post("/rest/WeightInfo/GetTime", params, config,
				this);
	}

	private void getVoteInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", "1");
		params.put("pageSize", "1");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(10);
		HttpUitl.post("/rest/Vote/homePageList", params, config,
				this);
	}

	// 初始化索引主题列表数据
	private void initSubjetView(JSONArray jsonArray) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = 1;
		for (int i = 0; i < jsonArray.length(); i++) {
			final JSONObject jsonObject = jsonArray.optJSONObject(i);

			final String id = JSONTool.getString(jsonObject, "subjectId");

			String title = JSONTool.getString(jsonObject, "title");
			String comment = JSONTool.getString(jsonObject, "comment");
			String imgUrl = JSONTool.getString(jsonObject, "subjectImgUrl");
			View view = LayoutInflater.from(activity).inflate(
					R.layout.item_index_subject, null);
			view.setLayoutParams(params);
			TextView tv_notice_title = (TextView) view
					.findViewById(R.id.tv_notice_title);
			TextView tv_notice_desc = (TextView) view
					.findViewById(R.id.tv_notice_desc);
			ImageView iv_notice_photo = (ImageView) view
					.findViewById(R.id.iv_notice_photo);
			View v_line = view.findViewById(R.id.v_line);

			tv_notice_title.setText(title);
			tv_notice_desc.setText(comment);
			// Even rows get an orange line, odd rows a gray one.
			if (i % 2 == 0) {
				v_line.setBackgroundResource(R.color.orange);
			} else {
				v_line.setBackgroundColor(0xffc8c9cb);
			}
			if (!Tools.isNull(imgUrl)) {
				ImageLoader.getInstance().displayImage(imgUrl, iv_notice_photo,
						App.app.getOptions());
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity,
							ArticleListActivity.class);
					// Every subject opens the same "SYZT" list, distinguished by subjectId.
					intent.putExtra("infoCode", "SYZT");
					intent.putExtra("subjectId", id);
					startActivity(intent);

				}
			});

		}
	}

	// 文章列表展示样式控制
	private void initArtical(List<ArticalInfoBean> ls) {
		// A null or empty list does nothing. showType must not be null, because a switch on a null
		// String throws NullPointerException. Types other than "1", "2" and "3" produce no item.
		if (ls != null && ls.size() > 0) {
			View itemView = null;
			for (final ArticalInfoBean infoBean : ls) {
				LinearLayout ll_item = null;
				switch (infoBean.getShowType()) {
					case "1": {
						itemView = LayoutInflater.from(activity).inflate(
								R.layout.item_artical_three,
								null);
						ll_item = (LinearLayout) itemView
								.findViewById(R.id.ll_item);
						ImageView iv_info_img = (ImageView) itemView
								.findViewById(R.id.iv_artical_img);
						if (!Tools.isNull(infoBean.getArticleImgUrl())) {
							// Types "1" and "2" show only the first URL of a comma-separated list.
							ImageLoader.getInstance().displayImage(
									infoBean.getArticleImgUrl().split(",")[0],
									iv_info_img, App.app.getBigPicOptions());
						}
					}
						break;
					case "2": {
						itemView = LayoutInflater.from(activity).inflate(
								R.layout.item_artical_two,
								null);
						ll_item = (LinearLayout) itemView
								.findViewById(R.id.ll_item);
						ImageView iv_img1 = (ImageView) itemView
								.findViewById(R.id.iv_artical_img);
						if (!Tools.isNull(infoBean.getArticleImgUrl())) {
							ImageLoader.getInstance().displayImage(
									infoBean.getArticleImgUrl().split(",")[0],
									iv_img1, App.app.getBigPicOptions());
						}
					}
						break;
					case "3": {
						itemView = LayoutInflater.from(activity).inflate(
								R.layout.item_artical_one, null);
						ll_item = (LinearLayout) itemView
								.findViewById(R.id.ll_item);
						ImageView[] ivs = {
								(ImageView) itemView
										.findViewById(R.id.iv_artical_ima1),
								(ImageView) itemView
										.findViewById(R.id.iv_artical_ima2),
								(ImageView) itemView
										.findViewById(R.id.iv_artical_ima3) };
						for (ImageView imageView : ivs) {
							imageView.setVisibility(View.GONE);
						}
						if (!Tools.isNull(infoBean.getArticleImgUrl())) {
							String[] imgurls = infoBean.getArticleImgUrl()
									.split(",");
							// Shows up to three images. For example, "a.jpg,b.jpg" fills two slots
							// and the third stays hidden.
							for (int i = 0; i < 3; i++) {
								if (i < imgurls.length) {
									ImageLoader
											.getInstance()
											.displayImage(
													imgurls[i],
													ivs[i],
													App.app.getBigPicOptions());
									ivs[i].setVisibility(View.VISIBLE);
								}
							}
						}
					}
						break;

					default:
						break;
				}
				if (ll_item != null && itemView != null) {

					TextView tv_info_title = (TextView) itemView
							.findViewById(R.id.tv_artical_title);
					TextView tv_type = (TextView) itemView
							.findViewById(R.id.tv_type);
					TextView tv_zan = (TextView) itemView
							.findViewById(R.id.tv_zan);
					TextView tv_cai = (TextView) itemView
							.findViewById(R.id.tv_cai);
					TextView tv_read_count = (TextView) itemView
							.findViewById(R.id.tv_read_count);
					TextView tv_date = (TextView) itemView
							.findViewById(R.id.tv_date);
					tv_info_title.setText(infoBean.getTitle());
					tv_type.setText(infoBean.getSubjectName());
					tv_type.setTag(infoBean.getSubjectId());
					tv_zan.setText(infoBean.getSupportCount());
					tv_cai.setText(infoBean.getOpposeCount());
					tv_read_count.setText(infoBean.getReadCount());
					tv_date.setText(DateUtils.getFormatYearMonthDay(
							infoBean.getReleaseTime(), 4));
					final String code = infoBean.getCode();
					tv_type.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String typestr = v.getTag().toString();
							// The tag holds subjectId; a tap is ignored when it is empty.
							if (!Tools.isNull(typestr)) {
								Intent intent = new Intent(activity,
										InfoListActivity.class);
								intent.putExtra("subTypeCode", typestr);
								intent.putExtra("infoCode", code);
								intent.putExtra("infoName",
										((TextView) v).getText());
								startActivity(intent);
							}
						}
					});
					ll_item.setTag(infoBean);
					ll_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag() != null) {
								try {
									ArticalInfoBean bean = (ArticalInfoBean) v
											.getTag();
									// An item without a URL opens the native article detail by id;
									// otherwise the URL opens in the web view.
									if (Tools.isNull(bean.getUrl())) {
										Intent intent = new Intent(
												activity,
												InfoDetailActivity.class);
										intent.putExtra("artcileId",
												bean.getArticleId());
										startActivity(intent);

									} else {
										Intent intent = new Intent(activity,
												WebviewActivity.class);
										intent.putExtra("webUrl",
												bean.getUrl());
										intent.putExtra("webTitle", "详情");
										intent.putExtra("LinkTitle",
												bean.getTitle());
										intent.putExtra("LinkString",
												bean.getUrl());
										startActivity(intent);
									}
								} catch (Exception e) {
									// Any exception while building the intent shows a data error
									// toast instead of crashing.
									ToastUtil.showToast("数据异常");
								}
							}
						}
					});
				}
			}
		}
	}

	private void initClick() {
		ll_fabu.setOnClickListener(this);
		iv_scan_code.setOnClickListener(this);

		et_search.setOnClickListener(this);

		ll_goto_channel.setOnClickListener(this);

		ll_search.setOnClickListener(this);
		btn_internet.setOnClickListener(this);
		// 无网络提示层拦截所有触摸事件
		ll_no_internet.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	@SuppressWarnings("unused")
	private void turnOnBluetooth() {
		Intent requestBluetoothOn = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		requestBluetoothOn.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		requestBluetoothOn.putExtra(
				BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				BLUETOOTH_DISCOVERABLE_DURATION);
		activity.startActivityForResult(requestBluetoothOn,
				REQUEST_CODE_BLUETOOTH_ON);
	}

	PopWinRelease popWindow;
	MainActivity activity;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_search:
			case R.id.et_search:// 搜索...
				Intent intentSearch = new Intent(activity, SearchActivity.class);
				intentSearch.putExtra("searchText", "");
				startActivity(intentSearch);
				break;
			case R.id.rl_module_1:
				/** 首页Scroller模块点击事件处理 */
			case R.id.rl_module_2:
			case R.id.rl_module_3:
			case R.id.rl_module_4:
				ModuleEventUtils.startToDo(activity, v.getTag().toString());
				break;

			case R.id.ll_my:// 个人中心
				Intent intent1 = new Intent(activity, MainUserActivity.class);
				intent1.putExtra("messageTipNum", activity.laguaCount);
				startActivityForResult(intent1, 18);
				break;

			case R.id.ll_fabu:// 发布
				if (LimitUtils.isLoginUser(activity)) {
					// 初始化弹出窗显示的内容并设置显示弹出窗位置
					ReleaseOnClickListener releaseListener = new ReleaseOnClickListener();
					popWindow = new PopWinRelease(activity,
							releaseListener);
					popWindow.showPopupWindow(ll_fabu);
				} else {
					ToastUtil.showToast(activity, "请先登录！");
					startActivity(new Intent(activity, LoginActivity.class));
				}
				break;
			case R.id.iv_change_cid:// 修改地址
			case R.id.btn_internet:
				refreshNetwork();
				break;

			case R.id.rl_top_csjd:
				Intent intent3 = new Intent(activity,
						UrbanGovernanceActivity.class);
				intent3.putExtra("subTypeCode", "");
				intent3.putExtra("infoCode", "CSZL");
				intent3.putExtra("infoName", "城市治理");
				startActivity(intent3);
				break;
			case R.id.ll_cszl_type:
				Intent intentCszlType = new Intent(activity,
						UrbanGovernanceActivity.class);
				intentCszlType.putExtra("subTypeCode", "");
				intentCszlType.putExtra("infoCode", "CSZL");
				intentCszlType.putExtra("infoName", "城市治理");
				startActivity(intentCszlType);
				break;
			case R.id.iv_event_put:
				if (LimitUtils.isLoginUser(activity)) {
					Intent intentEvent = new Intent(activity,
							SocialGovernmentActivity.class);
					startActivityForResult(intentEvent, 18);
				} else {
					ToastUtil.showToast(activity, "请先登录！");
					startActivity(new Intent(activity, LoginActivity.class));
				}
				break;
			case R.id.ll_bszn_type:
				Intent intentBsznType = new Intent(activity,
						InfoListActivity.class);
				intentBsznType.putExtra("subTypeCode", "");
				intentBsznType.putExtra("infoCode", "RDBSGL");
				intentBsznType.putExtra("infoName", "办事攻略");
				startActivity(intentBsznType);

				break;

			case R.id.iv_service_guide:
				dialog = new AlertDialog.Builder(activity).create();
				dialog.show();
				bsglDialogview = LayoutInflater.from(activity).inflate(
						R.layout.dialog_blgl, null);
				bsglDialogview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				dialog.setContentView(bsglDialogview);
				break;

			case R.id.rl_top_quanzi:
				Intent intent_forum_more = new Intent(activity,
						GroupListActivity.class);
				startActivity(intent_forum_more);
				break;
			case R.id.ll_forum_type:
				Intent intentForumType = new Intent(activity,
						GroupListActivity.class);
				startActivityForResult(intentForumType, 18);
				break;
			case R.id.iv_forum_send:
				if (LimitUtils.isLoginUser(activity)) {
					Intent intentForumSend = new Intent(activity,
							GroupInsertActivity.class);
					intentForumSend.putExtra("cameraType", 4);
					startActivityForResult(intentForumSend, 18);
				} else {
					ToastUtil.showToast(activity, "请先登录！");
					startActivity(new Intent(activity, LoginActivity.class));
				}
				break;
			case R.id.iv_refresh:
				DialogUtils.getInstance().show(activity, "加载中...");
				refreshInfo();
				break;

			case R.id.ll_toupiao_type:
				// 投票
				startActivity(new Intent(activity, VoteListActivity.class));
				break;
			case R.id.iv_sbrxr_over:
				Intent intent = new Intent(activity,
						WarmheartedActionActivity.class);

				startActivity(intent);
				break;
			case R.id.ll_goto_channel:
				Intent intent_channel = new Intent(activity, NewsChannelActivity.class);
				// 0x25 ties the channel screen's result to the rebuild in onActivityResult.
				startActivityForResult(intent_channel, 0x25);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
		}
	}

	public void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("您没有发布图文权限！");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("申请请联系：000-00000000");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog = builder.create();
	}

	private void startVideoSelectActivity() {
		// Picks exactly one video. The result returns to onActivityResult under
		// REQUEST_CODE_VIDEO.
		Matisse.from(getActivity())
				.choose(MimeType.ofVideo())
				.showSingleMediaType(true)
				.addFilter(new VideoFilter(30))
				.maxSelectable(1)
				.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
				.imageEngine(new GlideEngine())
				.forResult(REQUEST_CODE_VIDEO);
	}

	/**
	 * 实现类，响应按钮点击事件
	 */
	class ReleaseOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_release_image_text:
					// 隐藏弹出窗口
					popWindow.dismiss();
					// 判断用户是否已登录
					if (LimitUtils.isLoginUser(activity)) {
						// 判断用户是否已绑定手机号
						if (LimitUtils.isBoundphone(activity)) {
							// 判断用户是否有权限
							if (LimitUtils.isUpload(activity)) {
								Intent intent = new Intent(getActivity(), ArticleCreateActivity.class);
								startActivity(intent);
							} else {
								alertDialog.show();
							}
						} else {
							ToastUtil.showToast(activity, "请先绑定手机号！");
							startActivity(new Intent(activity,
									BoundPhoneActivity.class));
						}
					} else {
						ToastUtil.showToast(activity, "请先登录！");
						startActivity(new Intent(activity, LoginActivity.class));
					}
					break;
				case R.id.ll_release_video_record:
					// 隐藏弹出窗口
					popWindow.dismiss();
					// 判断用户是否已登录
					if (LimitUtils.isLoginUser(activity)) {
						// 判断用户是否已绑定手机号
						if (LimitUtils.isBoundphone(activity)) {
							// 判断用户是否有权限
							if (LimitUtils.isUpload(activity)) {
								//Android 6.0开始需要动态获取权限
								if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)
										&& EasyPermissions.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
									startActionWithPermissions();
								} else {
									// Camera and audio are requested together. The outcome comes
									// back through onRequestPermissionsResult under CAMERA_OK.
									EasyPermissions.requestPermissions(MainNewsFragment.this, "接下来需要获取相机和录音权限"
											, CAMERA_OK, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
								}
							} else {
								alertDialog.show();
							}
						} else {
							ToastUtil.showToast(activity, "请先绑定手机号！");
							startActivity(new Intent(activity,
									BoundPhoneActivity.class));
						}
					} else {
						ToastUtil.showToast(activity, "请先登录！");
						startActivity(new Intent(activity, LoginActivity.class));
					}
					break;
				case R.id.ll_release_video:
					// 隐藏弹出窗口
					popWindow.dismiss();
					// 判断用户是否已登录
					if (LimitUtils.isLoginUser(activity)) {
						// 判断用户是否已绑定手机号
						if (LimitUtils.isBoundphone(activity)) {
							// 判断用户是否有权限
							if (LimitUtils.isUpload(activity)) {
								startVideoSelectActivity();
							} else {
								alertDialog.show();
							}
						} else {
							ToastUtil.showToast(activity, "请先绑定手机号！");
							startActivity(new Intent(activity,
									BoundPhoneActivity.class));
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

	/**
	 * text becomes mParam1, the first count handed to remind.
	 */
	public static MainNewsFragment newInstance(String text) {

		MainNewsFragment fragment = new MainNewsFragment();
		Bundle args = new Bundle();
		args.putString("param", text);
		fragment.setArguments(args);
		return fragment;
	}

	/******************** 百度地图相关 ********************/

	public LocationClient mLocationClient = null;

	public BDLocationListener myListener = new MyLocationListener();

	private void initBaiduSdk() {
		mLocationClient = new LocationClient(App.app);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(COOR_TYPE);
		// 可选，默认gcj02，设置返回的定位结果坐标系
		int span = 5000;
		option.setScanSpan(span);
		// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);
		// 可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);
		// 可选，设置是否需要设备方向结果
		option.setIsNeedLocationDescribe(true);
		// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
		// .getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);
		// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null or failed fix asks again, but only while the client is still started.
			if (location == null
					|| (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation
					&& location.getLocType() != BDLocation.TypeOffLineLocation)) {
				if (mLocationClient != null && mLocationClient.isStarted()) {
					// 如果未定位成功，刷新定位
					mLocationClient.requestLocation();
				}
			} else {
				// The client is stopped after the first successful fix. With the 5000 ms scan span
				// it would otherwise keep reporting every 5 seconds.
				mLocationClient.stop();
				// 纬度
				double lat = location.getLatitude();
				// 经度
				double lng = location.getLongitude();
				LatLng latLng = new LatLng(lng, lat);
				// 当前城市名称
				String cityName = location.getCity();
				// 当前城市编号
				String cityCode = location.getCityCode();
				// 当前地址详细描述
				String address = location.getAddress().address;
				// 当前地址区名
				String district = location.getDistrict();
				String townShip = BMapUtil.checkSpatialRelation(latLng);
				if (!TextUtils.isEmpty(townShip)) {
					address = BMapUtil.refactorAddress(address, townShip);
				}
				// 默认区域
				cityInfo = new CityInfoBean();
				cityInfo.setCode(cityCode);
				cityInfo.setName(cityName);

				LocationInfoBean locationInfo = new LocationInfoBean(cityName, cityCode, lng, lat, address);
				locationInfo.setDistrict(district);
				// Later calls to getDefaultInfo see this stored location and do not start the SDK
				// again.
				App.app.setLocation(locationInfo);
				if (App.app.getUser_2() != null) {
					App.app.getUser_2().setcityId(cityCode);
					App.app.setEventAddress(location.getAddrStr());
				}
				initWeather();
			}

		}
	}

	/**
	 * 用来获取是否需要initlistview
	 */

	public Boolean getIsDownOpen(Context context) {
		// This also sets prefs, which changeOpenState uses, so it must run before changeOpenState.
		// It returns true when the flag was never stored.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(IS_DOWN_OPEN_DOOR, true);
	}

	// 重新显示时检查文章更新
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment is shown again, the article update list is requested.
		if (!hidden) {
			getArticalUpdateList();
		}
		super.onHiddenChanged(hidden);
	}

	private void changeOpenState(Boolean isOpen) {
		// prefs must already have been set by getIsDownOpen.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_DOWN_OPEN_DOOR, isOpen);
		editor.commit();
	}

	// 获取当前天气
	private void getWeatherInfo(String location, String date) {
		String key = activity.getResources()
				.getString(R.string.baidu_sdk);
		String mcode = activity.getResources()
				.getString(R.string.baidu_mcode);

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("location", location);
		params.put("output", "json");
		params.put("coord_type", "bd09ll");
		params.put("ak", key);
		params.put("date", date);
		params.put("mcode", mcode);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxGet("http://api.map.baidu.com/telematics/v3/weather",
				params, config, this);
	}

	// 获取展示广告
	private void getAdvertisement() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("code", "GG");
		params.put("currentPage", "1");
		params.put("pageSize", "10");
		params.put("userId", "guest");
		params.put("token", "guest");
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl
				.post("/rest/SpecialArticle/GetListByCode", params, config,
						this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Key 11 is the red-point poll that the timer fires every 30 seconds. Its response
		// therefore leaves on screen any loading dialog opened by another request; every other key
		// closes the dialog.
		if (entry.getKey() != 11)
			DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		// Every request in this fragment tags its InternetConfig with a key, and all responses
		// arrive here, so keys must stay unique within the fragment. Only a "7000" status takes
		// the data path. A JSONException leaves the previous state as it was.
		switch (entry.getKey()) {
			case 1: {
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
								"data");
						if (jsonArray != null && jsonArray.length() == 0) {

						}
						infos = ViewPagerBean.getAllArticlesByJson(
								jsonArray);

					} else {
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
				}

			}
			break;

			case 2: {
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
								"data");
						initSubjetView(jsonArray);
					} else {
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
				}

			}
			break;
			case 6: {
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					boolean isSuccess = "7000".equals(status);
				} catch (JSONException e1) {
				}
			}
			break;
			case 11:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						JSONObject obj = JSONTool.getJsonObject(jsonObj,
								"data");
						laguaCount = JSONTool.getString(obj, "laguaCount");
						boolean isHuZhuUnRead = false;
						hlsqTZCount = JSONTool.getString(obj,
								"hLCommunityNoticeCount");
						hlsqHDCount = JSONTool.getString(obj,
								"hLCommunityActivityCount");
						hlsqFWCount = JSONTool.getString(obj,
								"hLCommunityServiceCount");
						if (!"0".equals(JSONTool.getString(obj,
								"huzhuCount")))
							;
						isHuZhuUnRead = !"0".equals(JSONTool.getString(obj,
								"huzhuCount"));

						// The three counts must be integer strings. A missing or non-numeric value
						// makes parseInt throw NumberFormatException, which the catch below
						// handles by skipping this update.
						int hlsqAllCount = Integer.parseInt(hlsqTZCount)
								+ Integer.parseInt(hlsqHDCount)
								+ Integer.parseInt(hlsqFWCount);
						// Updates the RedPointBean held by App, creating one on first use.
						RedPointBean redPointBean = App.app.getRedPointBean();
						if (redPointBean == null) {
							redPointBean = new RedPointBean();
						}

						redPointBean.setLaguaCount(laguaCount);
						redPointBean.sethLCommunityNoticeCount(hlsqTZCount);
						redPointBean.sethLCommunityActivityCount(hlsqHDCount);
						redPointBean.sethLCommunityServiceCount(hlsqFWCount);
						App.app.setRedPointBean(redPointBean);
						LogUtils.i("红点提示",
								"isHuZhuUnRead：" + isHuZhuUnRead);
						remind(ll_my, laguaCount);
					}
				} catch (JSONException | NumberFormatException e) {
				}
				break;
			case 12:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						String tempData = JSONTool.getString(jsonObj,
								"data");
						if (!Tools.isNull(tempData)) {
							JSONArray jsonArray = JSONTool
									.getJsonArray(jsonObj, "data");
							if (jsonArray != null && jsonArray.length() != 0) {
								String tempUpdateCount = jsonArray.length()
										+ "";
							}
						}
					} else {
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
				}

				break;
			case 13:
				try {

					JSONObject jsonObj = new JSONObject(jsonString);
				} catch (Exception e) {
				}
				break;
			case 17:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						if (!Tools.isNull(JSONTool.getString(jsonObj,
								"data"))) {
							JSONArray jsonArray = JSONTool.getJsonArray(
									jsonObj, "data");
							// An empty array leaves the previous service list in place.
							if (jsonArray.length() != 0) {
								if (listServiceLinksBeans != null)
									listServiceLinksBeans.clear();
								listServiceLinksBeans
										.addAll(ServiceLinksBean
												.getServiceLinksBeansByJsonArray(jsonArray));
								ArrayList<ServiceLinksBean> serviceList = csls
										.getInfos();
								if (serviceList == null) {
									csls.saveInfoCache(jsonArray);
								} else {
									if (listServiceLinksBeans != null) {
										String lastUpdateTime = listServiceLinksBeans
												.get(0).getCreateTime();
										String cachedCreateTime = serviceList
												.get(0).getCreateTime();
										// Compares the first createTime in the response with that
										// of the cached first entry.
										if (!lastUpdateTime.equals(cachedCreateTime))
											csls.saveInfoCache(jsonArray);
									}
								}
								csls.saveInfoCache(jsonArray);
							}
						}
					}
				} catch (JSONException e) {
				}
				break;
			case 18:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						if (!Tools.isNull(JSONTool.getString(jsonObj,
								"data"))) {
							JSONArray jsonArray = JSONTool.getJsonArray(
									jsonObj, "data");
							if (jsonArray != null && jsonArray.length() == 0) {
							}
							// The subject list is replaced and the name list rebuilt from scratch,
							// so titles removed on the server drop out.
							listSubjectBeans = SubjectBean.getAllSubjectByJson(jsonArray);
							AllChannelNameList.clear();
							for (int i = 0; i < listSubjectBeans.size(); i++) {
								AllChannelNameList.add(listSubjectBeans.get(i).getTitle());
							}
							// checkChannels must run before setChangelView. It drops channels the
							// server no longer lists and saves the result; setChangelView then
							// reloads that saved list to build tabs and pages.
							checkChannels();
							setChangelView();
						}
					}
				} catch (JSONException e) {
				}
				break;
			// 提交用户详细操作到服务器
			case 19:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					// The detail log is cleared only after a "7000" reply, so a failed upload is
					// sent again on the next init.
					if ("7000".equals(status)) {
						// 成功后清空操作记录
						App.app.clearUserActionDetail();
					}
				} catch (JSONException e) {
				}
				break;
			// 提交用户模块操作到服务器
			case 20:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					// The module log is cleared only after a "7000" reply.
					if ("7000".equals(status)) {
						// 成功后清空操作记录
						App.app.clearUserActionModule();
					}
				} catch (JSONException e) {
				}
				break;
			case 1111:
				if (GsonUtil.getResponseStatus(jsonString) == 7000) {
					String unReadCount = GsonUtil.getStringFromData(jsonString, "unReadCount");
					if (!TextUtils.isEmpty(unReadCount)
							&& !"0".equals(unReadCount) && !"-1".equals(unReadCount)) {
						int count = Integer.valueOf(unReadCount);
						// Counts of 99 and above show as "99+"; for example, "120" becomes "99+".
						// An empty, "0" or "-1" value hides the badge. A non-numeric count throws
						// NumberFormatException.
						if (count >= 99) unReadCount = "99+";
						mScfBadge.setText(unReadCount);
					} else {
						mScfBadge.setText("0");
						mScfBadge.hide();
					}

				}
				break;
			case 1112:
				int status = GsonUtil.getResponseStatus(jsonString);
				if (status == 7000) {
					String userid = GsonUtil.getStringFromData(jsonString, "id");
					String token = GsonUtil.getStringFromData(jsonString, "token");
					// The id and token returned here are passed on to the SCF web page.
					openScfActivity(userid, token);
				} else {
					ToastUtil.showToast(getActivity(), GsonUtil.getString(jsonString, "message"));
				}
				break;
			default:
				break;
		}
	}

	private void checkInitScf(ArrayList<ServiceLinksBean> listServiceLinksBeans) {
		// Shows the SCF icon when any service has the code "SCF". It never hides the icon.
		if (listServiceLinksBeans != null && listServiceLinksBeans.size() > 0) {
			Iterator<ServiceLinksBean> iterator = listServiceLinksBeans.iterator();
			while (iterator.hasNext()) {
				if ("SCF".equals(iterator.next().getServiceCode())) {
					mIvScf.setVisibility(View.VISIBLE);
					return;
				}
			}
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Key 11 is excluded here as in ok(), so a failed background poll never closes a dialog
		// that belongs to a foreground request.
		if (entry.getKey() != 11)
			DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

	/**
	 * 获取asset图片
	 *
	 * @param fileName 　图片名称
	 * @return bitmap
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null if the asset can't be opened or decoded.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	@SuppressLint("InflateParams")
	private void ShowPopup(View v) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.main_top_message, null);
		PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TextView tv_message = (TextView) contentView
				.findViewById(R.id.tv_message);

		popupWindow.setTouchable(true);
		tv_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		popupWindow.showAsDropDown(v, 0, 0);

	}

	private void showMessageView(String UpdateArticleCount) {
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// ll_top is measured with UNSPECIFIED specs to get its natural height even before layout.
		ll_top.measure(width, height);
		int height2 = ll_top.getMeasuredHeight();
		ll_top.getMeasuredWidth();
		int dp_height = Tools.px2dip(activity, height2);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.main_top_message, null);

		LinearLayout ll_message_tip = (LinearLayout) contentView
				.findViewById(R.id.ll_message_tip);
		TextView tv_message = (TextView) contentView
				.findViewById(R.id.tv_message);
		// For example, a count of "5" gives "在市北推荐有5条更新".
		tv_message.setText("在市北推荐有" + UpdateArticleCount + "条更新");
		tv_message.setAlpha(1);
		tv_message.setTextColor(getResources().getColor(R.color.gray_dark));
		contentView.setAlpha(0);
		contentView.setVisibility(View.VISIBLE);
		ll_message_tip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ll_message_tip:
						if (popupWindow != null) {
							popupWindow.dismiss();
							refreshInfo();
						}
						break;

					default:
						break;
				}

			}
		});
		contentView.animate().alpha(1).setDuration(1000);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.gray_message_tip));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);

		// The tip fades in over 1 second, waits 3 seconds, fades out over 1 second and is then
		// dismissed.
		contentView.animate().alpha(1).setDuration(1000)
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						Thread thread = new Thread();
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						contentView.animate().alpha(0).setDuration(1000)
								.setListener(new AnimatorListenerAdapter() {

									@Override
									public void onAnimationEnd(Animator animation) {
										if (popupWindow != null) {
											popupWindow.dismiss();
										}
									}
								});
					}
				});
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popupWindow.showAtLocation(ll_top, Gravity.TOP, 0, dp_height - 50);
	}

	@Override
	public void onResume() {
		// The avatar is reloaded on every resume, and the service list is requested again.
		if (App.app.getUser_2().getUserPhoto() != null) {
			ImageLoader.getInstance().displayImage(
					App.app.getUser_2().getUserPhoto(), iv_photo,
					App.app.getOptions());
		}
		super.onResume();
		getServiceList();
	}

	/**
	 * 打开蓝牙
	 */
	private void openBlueToothToInit() {
		// Devices without Bluetooth return without prompting.
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null) {// 不支持bluetooth
				return;
			}
		}
		if (!bluetoothAdapter.isEnabled()) {// 如果蓝牙没打开 则提示打开
			Intent mIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(mIntent, BLUETOOTH_ENABLE);
		}
	}

	private String currentTime() {
		return simpleDate.format(System.currentTimeMillis());
	}

	/**
	 * 用来显示当前的Options
	 */
	public DisplayImageOptions getWeatherOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.weather_nothing)
				.showImageForEmptyUri(R.drawable.weather_nothing)
				.showImageOnFail(R.drawable.weather_nothing).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		return options;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0x25:
					// This is the result from NewsChannelActivity, requested with 0x25. The tabs
					// are rebuilt from the saved channels and the view goes back to the first tab.
					DialogUtils.getInstance().show(activity);
					setChangelView();
					mViewPager.setCurrentItem(0);
					selectTab(0);
					break;
				case REQUEST_CODE_VIDEO:
					// 视频选择后的回调结果
					float maxFileSize = 10 * 1024 * 1000;
					List<String> mSelected = Matisse.obtainPathResult(data);
					// startVideoSelectActivity allows one selection, so only the first path is
					// used.
					String vPath = mSelected.get(0);
					File file = new File(vPath);
					if (file.exists() && file.isFile()) {
						long filesize = file.length();
						// The limit is 10 * 1024 * 1000 = 10,240,000 bytes. A larger file is
						// refused with a toast, and the early return also skips the update check
						// and super.onActivityResult.
						if (filesize > (maxFileSize)) {
							ToastUtil.showToast("视频文件太大，最大上传10M视频！");
							return;
						}
					}

					Intent intent = new Intent(getActivity(), ArticleCreateActivity.class);
					intent.putExtra("video_path", vPath);
					startActivity(intent);
					break;
			}
			// Any OK result that reaches here triggers the article update check.
			getArticalUpdateList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * 刷新信息
	 */
	private void refreshInfo() {
		// Paging restarts at the first page. Red points are fetched only for logged-in users.
		page = 1;
		if (LimitUtils.isLoginUser(activity))
			getAllRedPoint();
	}

	/**
	 * Shared by showMessageView and showChooseView. It refers to the popup shown last, and every
	 * dismiss acts on that one.
	 */
	PopupWindow popupWindow;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (LimitUtils.isLoginUser(activity)) {
			// Only logged-in users are affected. The red-point timer runs while the fragment is
			// visible for users whose type is not "Y", and stops otherwise. For guests the timer
			// is neither started nor stopped here.
			if (isVisibleToUser && App.app.getUser_2().getUserName() != null && App.app.getUser_2() != null
					&& !"Y".equals(App.app.getUser_2().getUserType()))
				beginTimer();
			else
				stopTimer();
		}
	}

	private void getInfoDetail(String infoId) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("articleId", infoId);
		InternetConfig config = new InternetConfig();
		config.setKey(13);
		HttpUitl.post("/rest/SpecialArticle/GetDetail", params, config,
				this);
	}

	private void showChooseView(View parent, String[] data) {
		View contentView = LayoutInflater.from(App.app).inflate(
				R.layout.popup_choose_fabu, null);
		ListView lv_faireay = (ListView) contentView
				.findViewById(R.id.lv_faireay);
		lv_faireay.setAdapter(new ArrayAdapter<String>(activity,
				R.layout.item_text_fabu, data));
		lv_faireay.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(contentView, 350, LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(null);

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAsDropDown(parent, 30, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets EasyPermissions call onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		//当前页面或Activity请求权限成功才能打开录制页面
		if (requestCode == CAMERA_OK) {
			// EasyPermissions also calls this for a partial grant. Both camera and audio are
			// checked before recording starts.
			if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)
					&& EasyPermissions.hasPermissions(getActivity(),Manifest.permission.RECORD_AUDIO))
				startActionWithPermissions();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		PermissionUtil.onPermissionsDenied(this, perms);
	}

	//权限允许后开始录制视频
	private void startActionWithPermissions() {
		Intent intent = new Intent(getActivity(), VideoRecordActivity.class);
		startActivity(intent);
	}

}
