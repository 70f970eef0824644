/*
 * Runs the home screen: it loads the ads carousel, a paged list of headline articles, the module
 * shortcut grid and the local weather, and it drives Bluetooth door opening through the door-key
 * SDK. Every network call carries an integer key in its InternetConfig (0 weather, 1 ads, 2
 * subject menu, 3 module layout, 4 door keys, 5 server time, 6 open-door record, 7 headlines), and
 * ok() and err() branch on that key. Keys go from the local KeyManagerService, or from the server,
 * into MiaodouKeyAgent.keyList, and the open button is enabled only once that list is filled.
 * Results of SDK callbacks are reported to the server, and a failed report is saved to the local
 * database instead.
 */
package cn.com.callatro.shibei.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.AdvertisementDetailActivity;
import cn.com.callatro.shibei.activity.ArticleListActivity;
import cn.com.callatro.shibei.activity.CommunityBigScreenActivity;
import cn.com.callatro.shibei.activity.CommunityHomeActivity;
import cn.com.callatro.shibei.activity.DefaultActivity;
import cn.com.callatro.shibei.activity.GroupListActivity;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.activity.MainMoreActivity;
import cn.com.callatro.shibei.activity.MyAuthHouseListActivity;
import cn.com.callatro.shibei.activity.SearchActivity;
import cn.com.callatro.shibei.activity.UserAuthenticateActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.adapter.MainImageViewPagerAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CityInfoBean;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.bean.LocationInfoBean;
import cn.com.callatro.shibei.bean.MiaoDouDoorKeyBean;
import cn.com.callatro.shibei.bean.ModuleOrderBean;
import cn.com.callatro.shibei.bean.OpenDoorRecordBean;
import cn.com.callatro.shibei.bean.ViewPagerBean;
import cn.com.callatro.shibei.dbservice.OpenDoorRecordService;
import cn.com.callatro.shibei.service.KeyManagerService;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ModuleOrderUtils;
import cn.com.callatro.shibei.utils.SystemAppUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.ViewFactory;
import cn.com.callatro.shibei.view.CycleViewPager;
import cn.com.callatro.shibei.view.PullLayout;
import cn.com.callatro.shibei.view.PullLayout.pullLayoutCallBack;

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
import com.baidu.location.LocationClientOption.LocationMode;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click handler for its injected views and as the SDK listener, which onResume
 * registers, so the door-opening callbacks below arrive here.
 */
public class MainShiBeiFragment extends Fragment implements OnClickListener,
		MDActionListener {
	/**
	 * Set in onAttach and used as the Context for every request, dialog and Intent, so none of
	 * them can run before the fragment is attached.
	 */
	MainActivity activity;
	// 定义开门动画
	AnimationDrawable animDra;
	/**
	 * These fields are filled only when onCreateView calls Handler_Inject.injectFragment, so any
	 * code that reaches them earlier sees null.
	 */
	@InjectView
	ImageView iv_open_door, iv_bluetooth, iv_open_down, iv_more,
			iv_change_cid, iv_scan_code;

	@InjectView
	RelativeLayout rl_zhsq, rl_mszx, rl_module_1, rl_xxgs, rl_module_2,
			rl_module_3, rl_module_4, rl_module_5, rl_module_6, rl_module_7,
			rl_more,
			rl_bszn, rl_bmdp, rl_zhjt;

	@InjectView
	LinearLayout ll_weather, ll_subject, ll_content, ll_frame,
			ll_no_internet;
	@InjectView
	PullLayout pl_main;

	@InjectView
	ImageView iv_module_3, iv_module_6, iv_module_7, iv_module_2, iv_module_1,
			iv_module_4, iv_module_5;

	@InjectView
	TextView tv_pull_down, tv_weather, tv_cname;

	@InjectView
	Button btn_internet;

	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so that a plain tap on the scroll view
	 * is not taken as a pull-up.
	 */
	private int index = 0;// 标记上拉个数

	/** 开门失败 显示信息 **/
	@InjectView
	TextView tv_alert_info;
	/** 显示模块一 标题 **/
	@InjectView
	TextView tv_module_1;
	/** 显示模块二 标题 **/
	@InjectView
	TextView tv_module_2;
	/** 显示模块三 标题 **/
	@InjectView
	TextView tv_module_3;
	/** 显示模块四 标题 **/
	@InjectView
	TextView tv_module_4;
	/** 显示模块五 标题 **/
	@InjectView
	TextView tv_module_5;
	/** 显示模块六 标题 **/
	@InjectView
	TextView tv_module_6;
	/** 显示模块七 标题 **/
	@InjectView
	TextView tv_module_7;

	/** 广告图片 **/
	@InjectView
	ViewPager vp_image;

	/**
	 * Created in init() and released in onDestroy; only shakeOk is loaded into it, and it is
	 * played when a door opens.
	 */
	private SoundPool soundPool;// 声音池

	private int shakeOk;// 声音ID
	private int shakeStart;// 声音ID

	/**
	 * Stored keys for the logged-in user, read back from kms; chkKeyOverdue checks their end times
	 * and onComplete searches them for the pid of the door that was opened.
	 */
	ArrayList<MiaoDouDoorKeyBean> keyList;
	MainImageViewPagerAdapter viewPagerAdapter;

	/**
	 * Request code that onActivityResult checks for the Bluetooth-enable result; RESULT_OK
	 * rebuilds the SDK keys.
	 */
	protected static final int BLUETOOTH_ENABLE = 1001;

	// 广告图片列表
	ArrayList<ImageView> images;
	protected final int MSG_VIEW_PAGER_CHANGE = 300;
	/**
	 * Index of the ad page that handler shows next; it wraps to 0 at images.size().
	 */
	int currentImage = 0;

	/**
	 * Carousel pages built in initialize(): a copy of the last ad, then every ad, then a copy of
	 * the first ad.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Ads parsed from the key 1 response; initialize() reads its first and last items.
	 */
	private List<ViewPagerBean> infos = new ArrayList<ViewPagerBean>();
	private CycleViewPager cycleViewPager;

	// 切换广告时间
	int wheelTime = 4000;

	/**
	 * Current headline page; it is raised before each pull-up request, lowered again when that
	 * request fails, and reset to 1 by refreshInfo.
	 */
	private int page = 1;// 社会头条页面
	private String pageSize = "5";// 分页数据

	/** 互动广告标题 **/
	private String acticalTitle = "";
	/** 互动广告链接 **/
	private String acticalLink = "";

	String TC_URL = "http://203.0.113.24:82/list.asp";
	// 市北区天气查询地址
	String TQ_URL = "http://qingdao.2500city.com/webapp/weather/index";

	// 自定义一个全局变量用来标记当前选中Fragment
	private Fragment currentFragment;
	/**
	 * Local store of door keys, indexed by user id; both initKeys and initKey read from it, and
	 * ok() key 4 writes to it.
	 */
	KeyManagerService kms = null;
	/** 数据库门禁请求service **/
	OpenDoorRecordService odrs;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException when the
		// fragment is attached.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_shibei_home, container,
				false);
		// Binds the @InjectView fields and the @InjectInit/@InjectHttpOk/@InjectHttpErr methods to
		// this fragment and its root view.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	/**
	 * Run by the injection framework after the views are bound; the order matters because
	 * initClick and the animation use injected views, and the key steps need kms.
	 */
	@InjectInit
	private void init() {
		// The frame animation is the background of ll_frame; it is started by the open-door click
		// and stopped when setOpenBtnEnable(true) is called.
		animDra = (AnimationDrawable) ll_frame.getBackground();
		initClick();
		// 初始化秒逗蓝牙钥匙SDK
		MiaodouKeyAgent.init(activity);

		kms = new KeyManagerService(activity);
		// Up to 10 streams at once on the system stream; the value 5 is the sample-rate-quality
		// argument of SoundPool.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		shakeOk = soundPool.load(activity, R.raw.shake_ok, 1);

		odrs = new OpenDoorRecordService(activity);
		// initKeys runs here even when offline, to set the login and authentication UI;
		// refreshNetwork calls it again when a connection exists, so an online start asks for keys
		// twice.
		initKeys();
		refreshNetwork();
		refreshInfo();
	}

	/**
	 * When offline, it shows the blocking no-network overlay and tells MainActivity; when online,
	 * it hides the overlay and loads keys, modules, location and weather. btn_internet calls it
	 * again to retry.
	 */
	private void refreshNetwork() {
		if (!SystemAppUtils.isNetworkConnected(activity)) {
			ToastUtil.showToast("请连接网络");
			ll_no_internet.setVisibility(View.VISIBLE);
			activity.setInternetState(false);
		} else {
			ll_no_internet.setVisibility(View.GONE);
			activity.setInternetState(true);
			initKeys();
			getDefaultInfo();
		}
	}

	/** 初始化key **/
	private void initKeys() {
		// When the user is logged in, it either fetches keys (none stored yet) or first asks for
		// the server time so that the stored keys can be checked for expiry.
		if (LimitUtils.isLoginUser(activity)) { // 验证是否登录
			// 从数据库获取钥匙列表
			keyList = kms.getKeys(App.app.getUser_2().getUserId());
			if (keyList == null || keyList.size() <= 0) {
				getDoorKeyByCid();
			} else {
				getServerDate();
			}
		} else {
			// A guest sees the open button disabled with a login prompt; clicking that exact text
			// in onClick leads to LoginActivity.
			iv_change_cid.setVisibility(View.GONE);
			tv_cname.setVisibility(View.GONE);
			setOpenBtnEnable(false);
			tv_alert_info.setText("请先登录");
		}
		// 验证是否认证
		if (!LimitUtils.isAuthUser(activity)) {
			// A user who is logged in but not authenticated still goes through the key steps
			// above, but the community selector stays hidden.
			iv_change_cid.setVisibility(View.GONE);
			tv_cname.setVisibility(View.GONE);
		}
	}

	/**
	 * It always requests the module layout; it starts Baidu location only when App holds no cached
	 * location, and otherwise reuses the cached city and coordinates for the weather and the
	 * user's city id.
	 */
	private void getDefaultInfo() {
		getAllModule();
		// 初始化百度定位
		if (App.app.getLocation() == null) {
			initBaiduSdk();
		} else {
			initWeather();
			cityInfo = new CityInfoBean();
			cityInfo.setCode(App.app.getLocation().getCityCode());
			cityInfo.setName(App.app.getLocation().getCityName());
			if (App.app.getUser_2() != null
					&& App.app.getUser_2().getUserId() != null) {
				App.app.getUser_2().setcityId(
						App.app.getLocation().getCityCode());
			}
		}
	}

	/**
	 * Builds the "lng,lat" string from the cached location, for example lng 120.38 and lat 36.07
	 * give "120.38,36.07", and today's date as yyyy-MM-dd, then requests the weather.
	 */
	private void initWeather() {
		double lng = App.app.getLocation().getLongitude();
		double lat = App.app.getLocation().getLatitude();
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		String loc = lng + "," + lat;
		getWeatherInfo(loc, simpleFormat.format(new Date()));
	}

	//获取菜单
	private void getIndexSubjectType(String infoCode) {
		// Response key 2 feeds initSubjetView, which appends one row per child subject to
		// ll_subject.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("code", infoCode);

		config.setKey(2);
		HttpUitl.post("/rest/SpecialSubject/GetChildList", params, config, this);
	}

	//社会头条
	private void getSHTTInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("searcKey", "");
		params.put("code", "SHTT");
		params.put("subjectId", "");
		// Uses the current page field; the pull-up handler raises page before calling this, so
		// each call fetches the next block of pageSize items.
		params.put("currentPage", "" + page);
		params.put("pageSize", pageSize);
		InternetConfig config = new InternetConfig();
		config.setKey(7);
		HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
				this);
	}

	/**
	 * 列表解析
	 * 
	 * @param jsonArray
	 */
	private void initSubjetView(JSONArray jsonArray) {
		// Each row spans the full width; topMargin of 1 leaves a one-pixel gap between stacked
		// rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 1;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			final String id = JSONTool.getString(jsonObject, "subjectId");
			String title = JSONTool.getString(jsonObject, "title");
			String comment = JSONTool.getString(jsonObject, "comment");
			String imgUrl = JSONTool.getString(jsonObject, "subjectImgUrl");
			// 加载布局文件
			final View view = LayoutInflater.from(activity).inflate(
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

			// Alternates the divider colour by position: even rows get the orange resource, odd
			// rows the fixed grey ARGB 0xFFC8C9CB.
			if ((i % 2) == 0) {
				v_line.setBackgroundResource(R.color.orange);
			} else {
				v_line.setBackgroundColor(0xFFC8C9CB);
			}
			// The image is loaded only when a URL is present; otherwise the layout's default image
			// stays.
			if (!Tools.isNull(imgUrl)) {
				ImageLoader.getInstance().displayImage(imgUrl, iv_notice_photo,
						App.app.getOptions());
			}

			// The subject id is captured in a final local, so each row opens the article list for
			// its own subject under the fixed code "SYZT".
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity,
							ArticleListActivity.class);
					intent.putExtra("infoCode", "SYZT");
					intent.putExtra("subjectId", id);
					startActivity(intent);
				}
			});

			ll_subject.addView(view);
		}

	}

	/**
	 * 首页社会头条列表
	 * @param ls
	 */
	private void initSHTT(List<InfoBean> ls) {
		// Appends, and does not replace, the rows in ll_subject; refreshInfo clears that container
		// before it loads page 1.
		if (ls != null && ls.size() > 0) {
			for (InfoBean infoBean : ls) {
				View itemView = LayoutInflater.from(activity).inflate(
						R.layout.item_info_main, null);

				ImageView iv_info_img = (ImageView) itemView
						.findViewById(R.id.iv_info_img);
				TextView tv_info_title = (TextView) itemView
						.findViewById(R.id.tv_info_title);
				TextView tv_remark = (TextView) itemView
						.findViewById(R.id.tv_remark);
				TextView tv_info_date = (TextView) itemView
						.findViewById(R.id.tv_info_date);

				ImageLoader.getInstance().displayImage(infoBean.getImgUrl(),
						iv_info_img, App.app.getBigPicOptions());
				tv_info_title.setText(infoBean.getTitle());
				String remarkTmp = infoBean.getComment();
				// Cuts the summary to 22 characters plus "...": a 30-character comment shows its
				// first 22 characters and "...", and a 10-character one shows all 10 followed by
				// "...".
				if (remarkTmp.length() >= 22) {
					remarkTmp = remarkTmp.substring(0, 22) + "...";
				} else {
					remarkTmp = remarkTmp + "...";
				}
				tv_remark.setText(remarkTmp);
				tv_info_date.setText(infoBean.getIssueDate());
				// The bean is kept as the view tag, so the click handler reads the article id from
				// the clicked view and not from a loop variable.
				itemView.setTag(infoBean);
				// 设置item单击事件
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {
							try {
								InfoBean bean = (InfoBean) v.getTag();
								Intent intent = new Intent(activity,
										InfoDetailActivity.class);
								intent.putExtra("artcileId", bean.getId());
								startActivity(intent);
							} catch (Exception e) {
								ToastUtil.showToast("数据异常");
							}
						}

					}
				});

				ll_subject.addView(itemView);

			}
		}

	}

	private void refreshView() {
	}

	/**
	 * Registers this fragment as the click handler; only ids that have a case in onClick do
	 * anything when clicked.
	 */
	private void initClick() {
		rl_zhsq.setOnClickListener(this);
		rl_mszx.setOnClickListener(this);
		rl_module_1.setOnClickListener(this);
		rl_module_2.setOnClickListener(this);
		rl_xxgs.setOnClickListener(this);
		rl_bszn.setOnClickListener(this);
		rl_module_3.setOnClickListener(this);
		rl_module_4.setOnClickListener(this);
		rl_module_5.setOnClickListener(this);
		rl_zhjt.setOnClickListener(this);
		rl_bmdp.setOnClickListener(this);
		rl_module_6.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		rl_module_7.setOnClickListener(this);
		ll_weather.setOnClickListener(this);
		iv_open_door.setOnClickListener(this);
		iv_open_down.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_scan_code.setOnClickListener(this);
		btn_internet.setOnClickListener(this);
		iv_change_cid.setOnClickListener(this);
		tv_cname.setOnClickListener(this);
		tv_alert_info.setOnClickListener(this);

		// 下拉事件的响应监听
		pl_main.setStateCallBack(new pullLayoutCallBack() {

			@Override
			public void open() {
				// On each pull-down it fills the community name (or the "select community" prompt)
				// for authenticated users and hides the selector for everyone else.
				if (LimitUtils.isAuthUser(activity)) { // 验证用户是否认证
					String cnameString = App.app.getUser_2().getcName();
					if (TextUtils.isEmpty(cnameString)) {
						tv_cname.setText("选择小区");
					} else {
						tv_cname.setText(cnameString);
					}
					openBlueToothToInit();
				} else {
					iv_change_cid.setVisibility(View.GONE);
					tv_cname.setVisibility(View.GONE);
				}
			}

			@Override
			public void close() {

			}
		});

		// Returning true consumes every touch, so the content under the no-network overlay cannot
		// be scrolled or clicked while it is shown.
		ll_no_internet.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		// Detects a release at the bottom of the scroll view and loads the next headline page; it
		// returns false so that ScrollView still scrolls normally.
		pl_main.setOnTouchListener(new OnTouchListener() {// 上拉监听加载更多

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:// 手指移动事件
							index++;// 标记为移动+1
							break;
						}
						if (event.getAction() == MotionEvent.ACTION_UP
								&& index > 0) {// 手指抬起且之前有移动
							index = 0;

							View view = ((ScrollView) v).getChildAt(0);// 获得ScrollView的唯一子视图（LinearLayout）
							// Loads when the content's bottom is within 120 px of the viewport
							// bottom: a child 2000 tall, scrollY 1200 and a view 700 high give
							// 1200 + 700 + 120 = 2020 ≥ 2000, so it loads.
							if (view.getMeasuredHeight() <= v.getScrollY()
									+ v.getHeight() + 120) {// 判断滚动条否滚动到最底部
								tv_pull_down.setText("正在加载...");
								page = page + 1;
								getSHTTInfo();// 执行加载新闻数据
							}
						}
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search: {
			Intent intent = new Intent(activity, SearchActivity.class);
			intent.putExtra("searchText", "");
			startActivity(intent);
		}
			break;
		case R.id.rl_module_1:
		case R.id.rl_module_2:
		case R.id.rl_module_3:
		case R.id.rl_module_4:
		case R.id.rl_module_5:
		case R.id.rl_module_6:
		case R.id.rl_module_7:
			// A module tile carries the code that initModule gave it; a tile that never received a
			// code has no tag and does nothing.
			if (v.getTag() != null
					&& !TextUtils.isEmpty(v.getTag().toString())) {
				ModuleOrderUtils.startToDo(this, v.getTag().toString());
			}
			break;
		case R.id.rl_bszn:// 帮帮助你
			Intent intentBangbang = new Intent(activity,
					GroupListActivity.class);
			// Request code 18 makes onActivityResult reload the module layout when the user
			// returns, as with rl_more, rl_xxgs and the big-screen page.
			startActivityForResult(intentBangbang, 18);
			break;
		case R.id.rl_bmdp:
			if (LimitUtils.isLoginUser(activity)) { // 验证用户是否登录
				// Opens the big screen only when the user type passes check 7 in LimitUtils; a
				// logged-in user who fails it gets no navigation here.
				if (LimitUtils.hasLimitByUserType(activity, 7, App.app
						.getUser_2().getUserType())) {
					// 大屏界面
					startActivityForResult(new Intent(activity,
							CommunityBigScreenActivity.class), 18);
				}
			} else {
				ToastUtil.showToast(activity, "请先登录！");
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.rl_more:

			Intent intentMore = new Intent(activity, MainMoreActivity.class);
			startActivityForResult(intentMore, 18);
			break;
		case R.id.iv_open_down:
			pl_main.open();
			break;
		case R.id.iv_change_cid:
		case R.id.tv_cname:
			pl_main.close();
			startActivity(new Intent(activity, MyAuthHouseListActivity.class));
			break;
		// Scanning starts only if initKey has filled the SDK key list; the button stays disabled
		// until an SDK callback or a key refetch enables it again.
		case R.id.iv_open_door:
			// 判断是否有钥匙
			if (MiaodouKeyAgent.keyList != null
					&& MiaodouKeyAgent.keyList.size() > 0) {
				if (null != animDra && !animDra.isRunning()) {
					animDra.start();
				}
				tv_alert_info.setText("正在尝试开门...");
				setOpenBtnEnable(false);
				MiaodouKeyAgent.scanDevices();
			} else {
				tv_alert_info.setText("没有可用的钥匙");
			}
			break;

		case R.id.tv_alert_info:
			String alertInfo = tv_alert_info.getText().toString();
			// Routes by comparing the displayed message, so these literals must match exactly the
			// texts set in getDoorKeyByCid and initKeys.
			if (alertInfo.equals("未认证社区，此功能不可用")) {
				pl_main.close();
				startActivity(new Intent(activity,
						UserAuthenticateActivity.class));
			} else if (alertInfo.equals("请先登录")) {
				pl_main.close();
				startActivity(new Intent(activity, LoginActivity.class));
			}

			break;
		case R.id.iv_more:
			// 新开门说明内容
			Intent intentEx = new Intent(activity, DefaultActivity.class);
			intentEx.putExtra("activityTitle", "开门说明");
			startActivityForResult(intentEx, 18);
			break;
		case R.id.btn_internet:
			refreshNetwork();
			break;
		case R.id.rl_xxgs: {
			Intent intent1 = new Intent(activity, InfoListActivity.class);
			intent1.putExtra("infoCode", "XXGS");
			intent1.putExtra("infoName", "民生资讯");
			intent1.putExtra("subTypeCode", "");
			startActivityForResult(intent1, 18);
		}
			break;
		case R.id.rl_zhsq: {
			Intent intent = new Intent(activity, CommunityHomeActivity.class);
			startActivityForResult(intent, 31);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: setOpenBtnEnable
	 * @Description: 设置钥匙按钮可用不可用状态，同时设置按钮样式
	 * @param: @param isEnable
	 * @return: void
	 */
	private void setOpenBtnEnable(Boolean isEnable) {
		// Enabling also stops the opening animation and resets it to frame 0; disabling only swaps
		// the image, so an animation started by the open click keeps running.
		iv_open_door.setEnabled(isEnable);
		if (isEnable) {
			if (null != animDra && animDra.isRunning()) {
				animDra.selectDrawable(0);
				animDra.stop();
			}
			iv_open_door.setImageResource(R.drawable.open_btn_normal);
		} else {
			iv_open_door.setImageResource(R.drawable.open_btn_press);
		}
	}

	// 百度定位
	public LocationClient mLocationClient = null;
	/**
	 * Kept as a field so mLocationClient registers the same listener instance each time
	 * initBaiduSdk runs.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	CityInfoBean cityInfo;
	/**
	 * Baidu coordinate type for the location client; getWeatherInfo sends the same value as
	 * coord_type.
	 */
	public static final String COOR_TYPE = "bd09ll"; // 坐标类型

	/**
	 * Starts asynchronous location; MyLocationListener stores the first valid fix in App, so later
	 * calls to getDefaultInfo skip the SDK.
	 */
	private void initBaiduSdk() {
		mLocationClient = new LocationClient(App.app); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式,高精度,低功耗,仅设备
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType(COOR_TYPE);// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option); // 设置location services
		mLocationClient.start();// 异步调用，当接收到定位结果时，会回调BDLocationListener的onReceiveLocation(BDLocation
								// location)接口，通过接口参数bdLocation对象获取当前的位置信息
	}

	/**
	 * 间接性刷新当前fragment
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs on both hide and show: ads and page 1 of the headlines are reloaded each time.
		refreshInfo();
		super.onHiddenChanged(hidden);
	}

	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null or failed result asks again while the client is running. The first real result stops
			// the client, so only one fix is used per start, even though the scan span is 5000 ms.
			if (location == null
					|| (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation
					&& location.getLocType() != BDLocation.TypeOffLineLocation)) {
				if (mLocationClient != null) {
					if (mLocationClient.isStarted()) {
						mLocationClient.requestLocation();
					}
				}
			} else {
				mLocationClient.stop();
				double lng = location.getLongitude();
				double lat = location.getLatitude();

				String cityName = location.getCity();
				String cityCode = location.getCityCode();
				cityInfo = new CityInfoBean();
				cityInfo.setCode(cityCode);
				cityInfo.setName(cityName);

				LocationInfoBean locationInfo = new LocationInfoBean(cityName,
						cityCode, lng, lat);
				// The fix is cached in App; the user's city id and event address are set only when
				// a user object exists.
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
	 * 天气查询
	 * 
	 * @param location
	 *            坐标点
	 * @param date
	 *            时间
	 */
	private void getWeatherInfo(String location, String date) {
		// The API key and mcode come from string resources and go out as the ak and mcode query
		// parameters.
		String key = activity.getResources().getString(R.string.baidu_sdk);
		String mcode = activity.getResources().getString(R.string.baidu_mcode);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("location", location);
		params.put("output", "json");
		params.put("coord_type", "bd09ll");
		params.put("ak", key);
		params.put("date", date);
		params.put("mcode", mcode);

		InternetConfig config = new InternetConfig();
		config.setKey(0);
		// Sent as a GET to an absolute Baidu URL through FastHttpHander directly, not
		// HttpUitl.post; the reply still reaches ok() or err() under key 0.
		FastHttpHander.ajaxGet(
				"http://api.map.baidu.com/telematics/v3/weather", params,
				config, this);
	}

	/** 获取广告图片 **/
	private void getAdvertisement() {
		// Fetches page 1 of up to 20 articles with code "GG"; key 1 passes them to initialize()
		// for the carousel.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("code", "GG");
		params.put("currentPage", "1");
		params.put("pageSize", "20");
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/SpecialArticle/GetListByCode",
				params, config, this);
	}

	/** 初始化钥匙列表 **/
	private void getDoorKeyByCid() {
		String cIdString = App.app.getUser_2().getcId();
		// A blank community id, or the literal text "null", means the user has no authenticated
		// community: the button is disabled and no request is sent.
		if (TextUtils.isEmpty(cIdString) || cIdString.equals("null")) {
			setOpenBtnEnable(false);
			tv_alert_info.setText("未认证社区，此功能不可用");
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("communityId", cIdString);
		InternetConfig config = new InternetConfig();
		config.setKey(4);
		HttpUitl.post("/rest/Community/GetKeys", params, config, this);
	}

	/** 获取当前服务器时间 **/
	private void getServerDate() {
		// The progress dialog stays up until ok() or err() dismisses it for this or any other
		// request.
		DialogUtils.getInstance().show(activity);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		config.setKey(5);
		HttpUitl.post("/rest/WeightInfo/GetTime", params, config, this);
	}

	/** 网络请求返回成功 **/
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Every successful response hides the shared dialog first, whichever request it answers.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		JSONObject jsonObj = null;
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		// 天气查询
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				JSONArray results = JSONTool.getJsonArray(jsonObj, "results");
				// Only the first day of the first result is shown; with no results the label falls
				// back to the generic "today's weather" text.
				if (results != null && results.length() > 0) {
					JSONObject obj = results.optJSONObject(0);
					JSONArray curArr = JSONTool.getJsonArray(obj,
							"weather_data");
					JSONObject curWeather = curArr.optJSONObject(0);
					initWeather(curWeather);
				} else {
					tv_weather.setText("当日天气");
				}
			} catch (JSONException e) {
			}
			break;
		// 获取首页交互广告
		case 1:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// Only status "7000" is treated as data; any other status, with its message, goes
				// to HttpUitl.handleResult.
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
							"data");
					if (jsonArray != null && jsonArray.length() == 0) {
					}
					// Replaces infos wholesale; initialize() then reads its first and last items
					// to build the wrap-around pages.
					infos = ViewPagerBean.getAllArticlesByJson(jsonArray);
					initialize();
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		// 获取菜单
		case 2:
			try {
				jsonObj = new JSONObject(jsonString);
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
			break;
		// 获取模块
		case 3:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
							"data");
					List<ModuleOrderBean> list = null;
					// An empty or missing data array falls back to the built-in module menu, so
					// the tiles are always filled when the status is "7000".
					if (jsonArray != null && jsonArray.length() != 0) {
						list = ModuleOrderBean.getInfoByJson(jsonArray);
					} else {
						list = ModuleOrderUtils.getDefaultModuleMenu();
					}
					initModule(list);
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		// 获取社区钥匙
		case 4:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
							"data");
					if (jsonArray != null && jsonArray.length() > 0) {
						// 清空钥匙列表
						kms.saveKey(new JSONArray(), "");
						// The user's stored keys are replaced by the new set, and initKey then
						// reads them back from kms so the SDK list matches what was stored.
						kms.saveKey(jsonArray, App.app.getUser_2().getUserId());
						tv_alert_info.setText("钥匙可用");
						setOpenBtnEnable(true);
						initKey();
					} else {
						tv_alert_info.setText("没有获取到开门钥匙");
					}
				} else {
					tv_alert_info.setText("没有获取到开门钥匙");
				}
			} catch (JSONException e) {
				ToastUtil.showToast("开门钥匙初始化失败");
			}
			// The Bluetooth hint is hidden whatever the outcome, because this branch runs on
			// success, on an empty list and on a parse error alike.
			iv_bluetooth.setVisibility(View.GONE);
			break;
		// 获取当前服务器时间,验证钥匙有效期
		case 5:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					// other 为服务器时间
					String timeTmp = JSONTool.getString(jsonObj, "other");
					// The server time in "other" is used as "now" for the expiry check, so the
					// device clock does not decide it; err() key 5 falls back to the phone time.
					Date dateTmp = DateUtils.getDateByString(timeTmp);
					chkKeyOverdue(dateTmp);
				} else {
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		// 开门记录提交
		case 6:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				boolean success = "7000".equals(status);
			} catch (JSONException e) {
			}
			break;
		// 获取社会头条
		case 7:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// When data is missing or empty the footer says there is no more; the page counter
				// is not lowered, so the next pull-up asks for the following page.
				if ("7000".equals(status)) {
					String tempData = JSONTool.getString(jsonObj, "data");
					if (!Tools.isNull(tempData)) {
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
								"data");
						if (jsonArray != null && jsonArray.length() != 0) {
							List<InfoBean> list = InfoBean
									.getAllArticlesByJson(jsonArray);
							initSHTT(list);
							tv_pull_down.setText("上拉加载更多数据");
						} else {
							tv_pull_down.setText("没有更多数据");
						}
					} else {
						tv_pull_down.setText("没有更多数据");
					}
				} else {
					// A non-7000 status restores the "pull up for more" footer so that the user
					// can try again.
					tv_pull_down.setText("上拉加载更多数据");
					HttpUitl.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
				tv_pull_down.setText("上拉加载更多数据");
			}
			break;
		default:
			break;
		}
	}

	/** 请求返回失败 **/
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Like ok(), every failure hides the shared dialog.
		DialogUtils.getInstance().dismiss();
		
		LogUtils.e(entry.toString());
		switch (entry.getKey()) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		// 失败后直接使用当前手机时间验证
		case 5:
			// Formats the phone's current time and parses it back with the same pattern, so the
			// check runs with device time when the server time cannot be fetched.
			try {
				Date date1 = simpleDate.parse(currentTime());
				chkKeyOverdue(date1);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			break;
		// 开门记录保存到数据库
		case 6:
			// 请求失败保存开门记录到本地
			Map<String, String> params = entry.getParams();
			// Reads back the "openDoor" array that submitOpenDoorRecord posted, and stores each
			// element locally with the current time as its reply time.
			if (params == null || params.size() <= 0) {
			} else {
				if (!TextUtils.isEmpty(params.get("openDoor"))) {
					try {
						JSONArray jsonArray = new JSONArray(params
								.get("openDoor"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String doorName = JSONTool.getString(jsonObject,
									"doorName");
							String pidTmp = JSONTool.getString(jsonObject, "pid");
							String stateTmp = JSONTool.getString(jsonObject,
									"exeResult");
							String errorCodeTmp = JSONTool.getString(
									jsonObject, "error_code");
							addOpenDoorRecord(doorName, pidTmp, stateTmp,
									errorCodeTmp);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		// 获取公开资讯信息失败
		case 7:
			// Undoes the increment made by the pull-up handler, so that a retry asks for the same
			// page; it never goes below 1.
			if (page > 1) {
				page--;
			}
			tv_pull_down.setText("上拉加载更多数据");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Registered on every resume, so SDK door events reach this fragment whenever it is in
		// front.
		MiaodouKeyAgent.setMDActionListener(this);
		super.onResume();
	}

	private void openBlueToothToInit() {
	}

	/**
	 * @Title: chkKeyOverdue
	 * @Description: 验证时间有效期有效是否有效
	 * @param: @param dateTmp
	 * @return: void
	 */
	private void chkKeyOverdue(Date dateTmp) {
		// A single key that is expired, or whose end time fails to parse, triggers a full refetch;
		// the same happens when the reference date is null.
		Boolean isOverdue = false;
		for (MiaoDouDoorKeyBean bean : keyList) {
			Date keyDate = DateUtils.getDateByString(bean.getEndtime());
			// A key is overdue when now is after its end time: with end 2 pm and now 3 pm it
			// counts as overdue and all keys are refetched.
			if (dateTmp == null || keyDate == null || dateTmp.after(keyDate)) {
				isOverdue = true;
				break;
			}
		}
		// 钥匙过期
		if (isOverdue) {
			tv_alert_info.setText("正在获取钥匙...");
			getDoorKeyByCid();
		} else {
			tv_alert_info.setText("钥匙可用");
			setOpenBtnEnable(true);
			initKey();
		}
		// The Bluetooth hint is hidden in both branches.
		iv_bluetooth.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the SDK's static key list from the stored keys; the open-door click checks that
	 * list before it scans.
	 */
	protected void initKey() {
		String useridStr = App.app.getUser_2().getUserId();
		keyList = kms.getKeys(useridStr);
		if (keyList != null && keyList.size() > 0) {
			// 注册蓝牙通知
			MiaodouKeyAgent.registerBluetooth(activity);
			// 设备感应是否开启
			MiaodouKeyAgent.setNeedSensor(false);
			// 前端显示虚拟钥匙列表
			List<MDVirtualKey> keyMiaoDouList = new ArrayList<MDVirtualKey>();

			// 列表不为空时，清空列表
			if (MiaodouKeyAgent.keyList != null) {
				// Clears the previous list object before the reference is replaced below.
				MiaodouKeyAgent.keyList.clear();
			}
			for (MiaoDouDoorKeyBean bean : keyList) {
				MDVirtualKey key1 = MiaodouKeyAgent.makeVirtualKey(activity,
						bean.getUser_id(), bean.getLock_name(),
						bean.getCommunity(), bean.getLock_id());
				keyMiaoDouList.add(key1);
			}

			// The list is replaced with one virtual key per stored bean, built from its user id,
			// lock name, community and lock id.
			MiaodouKeyAgent.keyList = keyMiaoDouList;
			// 初始化前端UI
			iv_bluetooth.setVisibility(View.GONE);
			tv_alert_info.setText("钥匙可用");
			setOpenBtnEnable(true);
		} else {
			// A null list makes the open-door click show "no usable key" without scanning.
			MiaodouKeyAgent.keyList = null;
			iv_bluetooth.setVisibility(View.GONE);
			tv_alert_info.setText("没有可用的钥匙");
			setOpenBtnEnable(false);
		}
	}

	/**
	 * @Title: openFailure
	 * @Description: 打开失败，判断网络时候存在
	 * @param: @param showMessage 显示打开失败错误信息
	 * @return: void
	 */
	public void openFailure(boolean showMessage) {
		// The message is optional because the no-device case in onError sets its own text first.
		if (showMessage) {
			tv_alert_info.setText("开门失败，请稍等再试");
		}
		// When offline it stops the animation and shows the pressed image without changing the
		// enabled state; when online it refetches keys, and a successful reply enables the button
		// again.
		if (!SystemAppUtils.isNetworkConnected(activity)) {
			if (null != animDra && animDra.isRunning()) {
				animDra.selectDrawable(0);
				animDra.stop();
			}
			tv_alert_info.setText("请连接网络再试");
			iv_open_door.setImageResource(R.drawable.open_btn_press);
		} else {
			getDoorKeyByCid();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener#
	 * findAvaliableKey
	 * (com.hzblzx.miaodou.sdk.core.model.MDVirtualKey)
	 */
	@Override
	public void findAvaliableKey(MDVirtualKey arg0) {
		// Called by the SDK during a scan when a matching device is found; the open command is
		// sent right away with that key.
		tv_alert_info.setText("找到钥匙，正在开门");
		MiaodouKeyAgent.openDoor(arg0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener#onComplete(int,
	 * com.hzblzx.miaodou.sdk.core.model.MDVirtualKey)
	 */
	@Override
	public void onComplete(int arg0, MDVirtualKey arg1) {
		// Re-enables the button on any completion, which also stops the animation.
		iv_bluetooth.setVisibility(View.GONE);
		setOpenBtnEnable(true);
		String pid = "";
		// Finds the stored key whose lock_id holds both the device address and its server SSID,
		// each between "&#" markers; pid stays empty when none matches.
		for (MiaoDouDoorKeyBean bean : keyList) {
			if (bean.getLock_id().contains("&#" + arg1.address + "&#")
					&& bean.getLock_id().contains(
							"&#" + arg1.server_ssid + "&#")) {
				pid = bean.getPid();
				break;
			}
		}

		// 1008 为开门成功
		if (arg0 == 1008) {
			// Code 1008 is the success case: the success sound plays and a record with result "1"
			// is posted.
			soundPool
					.play(shakeOk, 1, 1, 0, 0, 1);
			tv_alert_info.setText("开门成功");
			submitOpenDoorRecord(arg1.name, pid, "1", "");
		} else {
			tv_alert_info.setText("开门结束");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener#onError(int,
	 * int)
	 */
	@Override
	public void onError(int arg0, int arg1) {
		// Every error is reported with result "0" and the SDK code as the error code, before the
		// code is examined.
		submitOpenDoorRecord("", "", "0", arg1 + "");
		// Each listed code except -2002 goes to openFailure; -2002 only shows the Bluetooth hint
		// and leaves the button as it is.
		switch (arg1) {
		case -2009:
		case -2003:
			// 未找到可开门的设备
			iv_bluetooth.setVisibility(View.GONE);
			tv_alert_info.setText("未发现可开的锁设备");
			openFailure(false);
			break;
		case -2007:
		case -2006:
		case 0:
			// 结束开门
			openFailure(true);
			break;
		case -2005:
		case -2004:
		case -2001:
			openFailure(true);
			break;
		case -2002:
			// 蓝牙未开启
			iv_bluetooth.setVisibility(View.VISIBLE);
			tv_alert_info.setText("蓝牙未开启");
			break;
		default:
			openFailure(true);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener#scaningDevices
	 * ()
	 */
	@Override
	public void scaningDevices() {
		// Called by the SDK when scanning begins; it updates the status text only.
		iv_bluetooth.setVisibility(View.GONE);
		tv_alert_info.setText("正在查找设备");
	}

	/** 发送开门记录 **/
	private void submitOpenDoorRecord(String doorName, String pid,
			String state, String errorCode) {
		// The reply time is left empty for the server; the local fallback in addOpenDoorRecord
		// stamps the current time instead.
		OpenDoorRecordBean bean = new OpenDoorRecordBean();
		bean.setUserid(App.app.getUser_2().getUserId());
		bean.setCommunityId(App.app.getUser_2().getcId());
		bean.setDoorName(doorName);
		bean.setErrorCode(errorCode);
		bean.setExeResult(state);
		bean.setPid(pid);
		bean.setReplyTime("");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// A single record is wrapped in brackets so that the parameter is a JSON array; err() key
		// 6 parses this same text as an array.
		params.put("openDoor", "[" + bean.getJSONObject() + "]");
		InternetConfig config = new InternetConfig();
		config.setKey(6);
		HttpUitl.post("/rest/CommunityOut/save", params, config, this);
	}

	/** 保存开门请求到本地 **/
	private void addOpenDoorRecord(String doorName, String pid,
			String state, String errorCode) {
		// Stores the record through odrs with the current phone time.
		OpenDoorRecordBean bean = new OpenDoorRecordBean();
		bean.setCommunityId(App.app.getUser_2().getcId());
		bean.setDoorName(doorName);
		bean.setExeResult(state);
		bean.setPid(pid);
		bean.setErrorCode(errorCode);
		bean.setReplyTime(currentTime());
		bean.setUserid(App.app.getUser_2().getUserId());
		odrs.addOpenDoorRecord(bean);
	}

	/**
	 * Shared by currentTime() and err() key 5, which parse and format with this one pattern.
	 */
	SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private String currentTime() {
		return simpleDate.format(System.currentTimeMillis());
	}

	/**
	 * 初始化天气
	 */
	private void initWeather(JSONObject jsonObject) {
		// Strips spaces from the temperature and turns "~" into "/": "8 ~ 2℃" becomes "8/2℃",
		// which is shown after the weather text.
		String weather = JSONTool.getString(jsonObject, "weather");
		String weatherImgUrl = JSONTool.getString(jsonObject, "dayPictureUrl");
		String date = JSONTool.getString(jsonObject, "date").replace(" ", "");
		String temperature = JSONTool.getString(jsonObject, "temperature")
				.replace(" ", "");
		temperature = temperature.replace("~", "/");
		tv_weather.setText(weather + " " + temperature);
	}

	/**
	 * Every image state (loading, empty URI, failure) shows the same placeholder, with memory and
	 * disk caching on.
	 */
	public DisplayImageOptions getWeatherOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.weather_nothing)
				.showImageForEmptyUri(R.drawable.weather_nothing)
				.showImageOnFail(R.drawable.weather_nothing).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		return options;
	}

	/**
	 * 初始化广告
	 */
	private void initViewPager(List<InfoBean> list) {
		// 判断广告图片不为空当必须大一图片时才添加
		if (list != null && list.size() > 0) {
			// Each ad view keeps the article id as its tag; imageViewOnClickListener reads it when
			// the view is clicked.
			images = new ArrayList<ImageView>();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			for (InfoBean infoBean : list) {
				ImageView iv = new ImageView(activity);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setTag(infoBean.getId());// 非互动，保存的是id
				ImageLoader.getInstance().displayImage(infoBean.getImgUrl(),
						iv, App.app.getBigPicOptions());
				iv.setOnClickListener(new imageViewOnClickListener());
				images.add(iv);
			}
			viewPagerAdapter = new MainImageViewPagerAdapter(images, activity);

			vp_image.setAdapter(viewPagerAdapter);
			if (images.size() > 1) {
			}
		}
	}

	private class imageViewOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String tagStr = v.getTag().toString();
			// A missing id, whether an empty tag or the text "null", makes the click do nothing.
			if (TextUtils.isEmpty(tagStr) || tagStr.equals("null")) {
				return;
			}

			Intent intent = new Intent(activity,
					AdvertisementDetailActivity.class);
			intent.putExtra("id", tagStr);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 18 reloads the module layout, and code 1001 handles the Bluetooth prompt result;
		// every result, including code 31, then reloads ads and headlines.
		if (requestCode == 18) {
			getAllModule();
		} else if (requestCode == BLUETOOTH_ENABLE) {
			if (resultCode == Activity.RESULT_OK) {
				initKey();
				iv_bluetooth.setVisibility(View.VISIBLE);
				tv_alert_info.setText("蓝牙已开启");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				iv_bluetooth.setVisibility(View.VISIBLE);
				tv_alert_info.setText("蓝牙未开启");
			}
		} 
		refreshInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clears the headline rows and resets page before it requests page 1, so the reply is not
	 * added under old rows.
	 */
	private void refreshInfo() {
		getAdvertisement();
		ll_subject.removeAllViews();
		page = 1;
		getSHTTInfo();
		// Dismiss comes before show, so the dialog is shown again even if one is already up; the
		// first response to arrive hides it.
		DialogUtils.getInstance().dismiss();
		DialogUtils.getInstance().show(activity);
	}

	//获取菜单
	private void getAllModule() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// The app's version code is sent so the server can return a layout that fits this build.
		params.put("version", "" + Tools.getVerCode(activity));
		config.setKey(3);
		HttpUitl.post("/rest/LayoutSort/getList", params, config, this);
	}

	/**
	 * Fills tiles in order until the list ends or an entry is null: a 3-item list sets tiles 1–3,
	 * and tiles 4–7 keep their earlier tag, text and icon.
	 */
	private void initModule(List<ModuleOrderBean> list) {
		if (list != null && list.size() > 0) {
			ModuleOrderBean bean = list.get(0);
			if (bean != null) {
				rl_module_1.setTag(bean.getCode());
				tv_module_1.setText(bean.getName());
				iv_module_1.setImageDrawable(getResources().getDrawable(
						ModuleOrderUtils.getRid(bean.getCode().trim())));
				ModuleOrderBean bean1 = list.size() > 1 ? list.get(1) : null;
				if (bean1 != null) {
					rl_module_2.setTag(bean1.getCode());
					tv_module_2.setText(bean1.getName());
					iv_module_2.setImageDrawable(getResources().getDrawable(
							ModuleOrderUtils.getRid(bean1.getCode().trim())));
					ModuleOrderBean bean2 = list.size() > 2 ? list.get(2) : null;
					if (bean2 != null) {
						rl_module_3.setTag(bean2.getCode());
						tv_module_3.setText(bean2.getName());
						iv_module_3
								.setImageDrawable(getResources().getDrawable(
										ModuleOrderUtils.getRid(bean2.getCode()
												.trim())));
						ModuleOrderBean bean3 = list.size() > 3 ? list.get(3) : null;
						if (bean3 != null) {
							rl_module_4.setTag(bean3.getCode());
							tv_module_4.setText(bean3.getName());
							iv_module_4
									.setImageDrawable(getResources().getDrawable(
											ModuleOrderUtils.getRid(bean3.getCode()
													.trim())));
							ModuleOrderBean bean4 = list.size() > 4 ? list.get(4) : null;
							if (bean4 != null) {
								rl_module_5.setTag(bean4.getCode());
								tv_module_5.setText(bean4.getName());
								iv_module_5
										.setImageDrawable(getResources().getDrawable(
												ModuleOrderUtils.getRid(bean4.getCode()
														.trim())));
								ModuleOrderBean bean5 = list.size() > 5 ? list.get(5) : null;
								if (bean5 != null) {
									rl_module_6.setTag(bean5.getCode());
									tv_module_6.setText(bean5.getName());
									iv_module_6
											.setImageDrawable(getResources().getDrawable(
													ModuleOrderUtils.getRid(bean5.getCode()
															.trim())));
									ModuleOrderBean bean6 = list.size() > 6 ? list.get(6) : null;
									if (bean6 != null) {
										rl_module_7.setTag(bean6.getCode());
										tv_module_7.setText(bean6.getName());
										iv_module_7
												.setImageDrawable(getResources().getDrawable(
														ModuleOrderUtils.getRid(bean6.getCode()
																.trim())));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void initialize() {

		// The carousel is a child fragment looked up in the host activity, so the host layout must
		// contain fragment_cycle_viewpager_content.
		cycleViewPager = (CycleViewPager) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		// Pads the pages for wrap-around: ads [A, B, C] give the pages [C, A, B, C, A], five in
		// all.
		views.clear();
		// 首尾各多加一张图片用于循环
		views.add(ViewFactory.getImageView(activity, infos.get(infos.size() - 1)
				.getImgUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(activity, infos.get(i).getImgUrl()));
		}
		views.add(ViewFactory.getImageView(activity, infos.get(0).getImgUrl()));
		// 设置是否循环
		cycleViewPager.setCycle(true);
		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);

		// 设置是否轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(wheelTime);
		// 设置点的显示
		cycleViewPager.setIndicatorCenter();

	}

	/**
	 * 配置ImageLoder
	 */
	@SuppressWarnings("deprecation")
	private void configImageLoader() {
		// 初始化ImageLoader
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过的DisplayImageOption对象

		// Images load last-in first-out with thread priority 3, one cached size per image in
		// memory, and MD5-named disk files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity.getApplicationContext())
				.defaultDisplayImageOptions(options).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Each MSG_VIEW_PAGER_CHANGE message moves to the next ad page and wraps: with 3 images, 2
	 * becomes 3, which is reset to 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 图片轮播
			case MSG_VIEW_PAGER_CHANGE:
				currentImage += 1;
				if (currentImage >= images.size()) {
					currentImage = 0;
				}
				vp_image.setCurrentItem(currentImage);
				break;
			}
			super.handleMessage(msg);
		}
	};
	Timer timer;
	TimerTask task;
	/**
	 * When cycling is on, an ad with a link opens in WebviewActivity under its title; one without
	 * a link opens the detail page by id.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ViewPagerBean info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				if (!Tools.isNull(info.getArticalLink())) {
					// 交互广告
					Intent intentGJ = new Intent(activity,
							WebviewActivity.class);
					intentGJ.putExtra("webTitle", info.getTitle());
					intentGJ.putExtra("webUrl", info.getArticalLink());
					startActivity(intentGJ);
				} else {
					Intent intent = new Intent(activity,
							AdvertisementDetailActivity.class);
					intent.putExtra("id", info.getId());
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// 释放音效池
		if (soundPool != null) {
			// Releases the native audio resources and nulls the field.
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}

}
