/*
 * Runs the home screen: a pull-down panel that opens community doors over Bluetooth, a scrolling
 * article feed, a picture carousel, a weather line, and one-item previews of the forum, vote and
 * topic sections. Each server call is posted with an InternetConfig key, and its reply comes back
 * through ok() or err(), which switch on that key (for example 4 for door keys, 7 for article
 * pages). Those handlers then update views and shared fields such as keyList, page and
 * popupWindow. Door opening runs from cached or fetched keys through initKey into MiaodouKeyAgent,
 * whose scan and open results return through the MDActionListener callbacks near the end of the
 * class. The pull-down preference must be read through getIsDownOpen before changeOpenState writes
 * it, because that read is what assigns prefs.
 */
package cn.com.callatro.shibei.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ArticleListActivity;
import cn.com.callatro.shibei.activity.GroupDetailActivity;
import cn.com.callatro.shibei.activity.GroupInsertActivity;
import cn.com.callatro.shibei.activity.GroupListActivity;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.activity.MainUserActivity;
import cn.com.callatro.shibei.activity.MyAuthHouseListActivity;
import cn.com.callatro.shibei.activity.OpenDoorInstruction;
import cn.com.callatro.shibei.activity.SearchActivity;
import cn.com.callatro.shibei.activity.SocialGovernmentActivity;
import cn.com.callatro.shibei.activity.UrbanGovernanceActivity;
import cn.com.callatro.shibei.activity.UrbanGovernanceDetailActivity;
import cn.com.callatro.shibei.activity.UserAuthenticateActivity;
import cn.com.callatro.shibei.activity.VoteDetailActivity;
import cn.com.callatro.shibei.activity.VoteListActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.adapter.MainImageViewPagerAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.ArticalInfoBean;
import cn.com.callatro.shibei.bean.CityInfoBean;
import cn.com.callatro.shibei.bean.LocationInfoBean;
import cn.com.callatro.shibei.bean.MiaoDouDoorKeyBean;
import cn.com.callatro.shibei.bean.OpenDoorRecordBean;
import cn.com.callatro.shibei.bean.ViewPagerBean;
import cn.com.callatro.shibei.bean.VoteBean;
import cn.com.callatro.shibei.dbservice.OpenDoorRecordService;
import cn.com.callatro.shibei.service.HomePageCacheService;
import cn.com.callatro.shibei.service.KeyManagerService;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.SystemAppUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.ViewFactory;
import cn.com.callatro.shibei.view.BadgeView;
import cn.com.callatro.shibei.view.CycleViewPager;
import cn.com.callatro.shibei.view.PullLayout;
import cn.com.callatro.shibei.view.SwitchView;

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
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * Acts as its own click listener for the header and section views registered in initClick, and as
 * the door SDK's action listener once onResume registers it.
 */
public class MainListFragment extends Fragment implements View.OnClickListener, MDActionListener {
    /**
     * Carousel entries from the key 1 reply; initialize() reads this list and hides the carousel
     * block when it is empty.
     */
    private List<ViewPagerBean> infos = new ArrayList<>();
    /**
     * Host set in onAttach; the cast there means the fragment can only be attached to a
     * MainActivity, and every view, intent and service below uses it as its context.
     */
    MainActivity activity;
    /**
     * Holds the update-tip popup built by showMessageView, so its tap handler and its fade-out
     * listener can dismiss the same window.
     */
    PopupWindow popupWindow;
    @InjectView
    RelativeLayout rl_top, rl_top_quanzi, rl_top_csjd;
    @InjectView
    LinearLayout ll_content, ll_weather, ll_my, ll_toupiao, ll_toupiao_type, ll_frame, ll_forum, ll_forum_type, ll_fragment, ll_cszl, ll_cszl_type, ll_bsgl, ll_bszn_type, ll_subject, ll_no_internet, ll_vote;
    @InjectView
    ImageView iv_change_cid, iv_scan_code, iv_more, iv_open_down, iv_open_door, iv_refresh, iv_bluetooth, iv_event_put, iv_forum_send, iv_service_guide;
    @InjectView
    TextView tv_weather, tv_alert_info, tv_pull_down, tv_cname, tv_cszl_title, tv_cszl_zan, tv_cszl_cai, tv_cszl_read, tv_cszl_type, tv_cszl_date, tv_bsgl_title, tv_bszn_type, tv_bszn_cai, tv_bszn_zan, tv_bszn_read, tv_bszn_date,
            tv_forum_zan, tv_forum_comment, tv_forum_date, tv_nickname, tv_editors, tv_editors_content, tv_toupiao_title, tv_toupiao_join, tv_toupiao_read, tv_toupiao_date, tv_artical_title;
    @InjectView
    RelativeLayout rl_open_content, rl_forum;
    @InjectView
    Button btn_internet;
    @InjectView
    PullLayout pl_main;
    @InjectView
    ImageView iv_cszl_img, iv_bsgl_img, iv_photo, iv_create_user_img, iv_sex, iv_lovely_heart;
    @InjectView
    ImageView iv_artical_ima1, iv_artical_ima2, iv_artical_ima3, iv_artical_ima4, iv_artical_ima5, iv_artical_ima6, iv_artical_ima7, iv_artical_ima8, iv_artical_ima9;
    @InjectView
    ImageView iv_toupiao_img;
    @InjectView
    SwitchView switch_setting;
    @InjectView
    View view_line1, view_line2, view_quanzi, view_vote_line;
    /**
     * Shared by the service-guide dialog and the dialog shown when the pull-down switch turns off;
     * each new dialog replaces the reference, and the click handlers close whatever it points to
     * at click time.
     */
    AlertDialog dialog;
    View bsglDialogview;
    /**
     * Preference key for the pull-down-to-open setting; getIsDownOpen reads it with a default of
     * true and changeOpenState writes it.
     */
    private final String IS_DOWN_OPEN_DOOR = "dow_open";
    private SoundPool soundPool;
    /**
     * shakeOk is the SoundPool sample id returned by load and played after a successful open.
     * index counts ACTION_MOVE events in the pull layout's touch listener, so a plain tap with no
     * movement never triggers paging.
     */
    private int shakeOk, shakeStart, index = 0;
    CityInfoBean cityInfo;
    AnimationDrawable animDra;
    /**
     * Request code for the system Bluetooth-enable screen; onActivityResult matches it to decide
     * whether to load keys into the SDK.
     */
    protected static final int BLUETOOTH_ENABLE = 1001;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned only inside getIsDownOpen; changeOpenState edits through it, so it stays null until
     * that getter has run once.
     */
    SharedPreferences prefs;
    private Fragment currentFragment;

    /**
     * Last laguaCount taken from the key 11 reply and passed on to remind for the badge.
     */
    private String laguaCount;

    @InjectView
    ViewPager vp_image;
    ArrayList<ImageView> images;
    MainImageViewPagerAdapter viewPagerAdapter;

    /**
     * Carousel image views rebuilt by initialize(); besides one view per entry, the list holds two
     * wrap-around copies.
     */
    private List<ImageView> views = new ArrayList<>();
    OpenDoorRecordService odrs;
    BadgeView badge1;
    TimerTask task;
    /**
     * Timer and task behind the periodic handler message. setUserVisibleHint cancels and nulls
     * both together so BeginTime can build fresh ones, because a cancelled Timer cannot be
     * scheduled again.
     */
    Timer timer;

    /**
     * Carousel auto-advance interval in milliseconds, passed to CycleViewPager.setTime.
     */
    int wheelTime = 4000;

    private CycleViewPager cycleViewPager;
    /**
     * Current article page. The bottom-scroll listener increments it, refreshInfo resets it to 1,
     * and err steps it back when a page request fails. pageSize is sent as a string, six items per
     * request.
     */
    private int page = 1;
    private String pageSize = "6";

    String TQ_URL = "http://city-portal.example/webapp/weather/index";
    /**
     * Local store of door keys per user id; initKeys and initKey read it, and the key 4 reply
     * writes it.
     */
    KeyManagerService kms = null;
    /**
     * Pattern shared by currentTime and the key 5 error fallback, which formats and then parses
     * back with it; both sides must keep the same pattern.
     */
    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Cached door keys for the current user. chkKeyOverdue and onComplete iterate it, so initKeys
     * or initKey must load it before those run.
     */
    ArrayList<MiaoDouDoorKeyBean> keyList;
    /**
     * Home-page cache. Slot 101 holds the city-governance article and slot 103 the first page of
     * the feed; initCacheInfo reads both before any network reply arrives.
     */
    HomePageCacheService hpcs = null;


    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment.
     * The timer thread only posts message 34 here, and the red-point refresh then runs on that
     * looper instead of the timer thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 34:
                    // Login is checked again on every tick because the user can log out while the
                    // timer keeps running.
                    if (LimitUtils.isLoginUser(activity.getBaseContext())) {
                        getAllRedPoint();

                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @SuppressLint("ValidFragment")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreateView and init run, since both depend on it.
        this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_main_list, container,
                false);
        // Injection fills the @InjectView fields from rootView; the argument handling below and
        // init both need those fields.
        Handler_Inject.injectFragment(this, rootView);

        // Arguments come from newInstance; the "param" string is treated as a message count and
        // shown as the badge on ll_my.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            ll_my = (LinearLayout) rootView.findViewById(R.id.ll_my);
            remind(ll_my, mParam1);


        }

        return rootView;
    }


    @InjectInit
    private void init() {
        // Created only once, so a second init keeps the same badge attached to ll_my.
        if (badge1 == null) {
            badge1 = new BadgeView(activity, ll_my);
        }
        hpcs = new HomePageCacheService(activity);
        initCacheInfo();
        // The background of ll_frame must be an AnimationDrawable or this cast fails; this is the
        // frame animation that runs while a door scan is in progress.
        animDra = (AnimationDrawable) ll_frame.getBackground();
        initClick();

        if (App.app.getUser_2().getUserPhoto() != null) {
            ImageLoader.getInstance().displayImage(App.app.getUser_2().getUserPhoto(), iv_photo, App.app.getOptions());

        }
        // The door SDK is initialised before initKeys, which may end in initKey and
        // registerBluetooth.
        MiaodouKeyAgent.init(activity);
        kms = new KeyManagerService(activity);
        // 最多支持10个音频流，使用系统流类型
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // Loaded with priority 1; the returned id is what onComplete plays.
        shakeOk = soundPool.load(activity, R.raw.shake_ok, 1);

        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

        }
        // May be null on devices without Bluetooth; openBlueToothToInit tries again and reports
        // the lack to the user.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        odrs = new OpenDoorRecordService(activity);
        initKeys();
        // Network-dependent loads. When offline, only the cached content from initCacheInfo stays
        // on screen beneath the no-internet overlay.
        refreshNetwork();

        // 判断是否登录
        if (LimitUtils.isLoginUser(activity)) {
            getAllRedPoint();
        }
        // Starts the 30-second polling for red points.
        BeginTime();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the timer and task only when they are absent, so repeated calls never stack
     * schedules. The first tick comes after 1000 ms and then every 30000 ms, each posting message
     * 34 to the handler. The direct refresh at the end covers the wait before the first tick.
     */
    private void BeginTime() {
        if (timer == null) {
            // Daemon timer thread, so it does not keep the process alive on its own.
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(34);
                }
            };
            timer.schedule(task, 1000, 30000);
        }

        if (LimitUtils.isLoginUser(activity)) {
            getAllRedPoint();
        }
    }

    /**
     * When online, hides the overlay, tells the host, then reloads keys, location and weather, and
     * every feed section. When offline, shows the overlay and a toast. btn_internet calls this
     * again as the retry.
     */
    private void refreshNetwork() {
        if (SystemAppUtils.isNetworkConnected(activity)) {
            ll_no_internet.setVisibility(View.GONE);
            activity.setInternetState(true);
            initKeys();
            getDefaultInfo();
            refreshInfo();
        } else {
            ToastUtil.showToast("请连接网络");
            ll_no_internet.setVisibility(View.VISIBLE);
            activity.setInternetState(false);
        }
    }

    /**
     * Chooses the key source. Cached keys trigger a server-time check (key 5) for expiry; an empty
     * cache triggers a fetch by community id (key 4). The guest text "请先登录" is matched exactly in
     * onClick to open the login screen, so the two strings must stay identical.
     */
    private void initKeys() {
        // 判断是否登录
        if (LimitUtils.isLoginUser(activity)) {
            keyList = kms.getKeys(App.app.getUser_2().getUserId());
            if (keyList != null && keyList.size() > 0) {
                getServerDate();
            } else {
                getDoorKeyByCid();
            }
        } else {
            iv_change_cid.setVisibility(View.GONE);
            tv_cname.setVisibility(View.GONE);
            setOpenBtnEnable(false);
            tv_alert_info.setText("请先登录");
        }
        // 未认证隐藏
        if (!LimitUtils.isAuthUser(activity)) {
            // Runs after the login branch, so a logged-in but unauthenticated user also loses the
            // community label.
            iv_change_cid.setVisibility(View.GONE);
            tv_cname.setVisibility(View.GONE);
        }
    }

    /**
     * Without a stored location, starts the location client, whose listener later stores the
     * location and calls initWeather. With a stored location, requests weather at once and
     * rebuilds cityInfo from it.
     */
    private void getDefaultInfo() {
        if (App.app.getLocation() == null) {
            initBaiduSdk();
        } else {
            initWeather();
            cityInfo = new CityInfoBean();
            cityInfo.setCode(App.app.getLocation().getCityCode());
            cityInfo.setName(App.app.getLocation().getCityName());
            if (App.app.getUser_2() != null && App.app.getUser_2().getUserId() != null) {
                App.app.getUser_2().setcityId(App.app.getLocation().getCityCode());
            }
        }
    }

    /**
     * Shows or hides the badge from a count string: "5" shows 5, "150" shows "...", "0" hides it,
     * and an empty string leaves the badge untouched. The parameter shadows the field of the same
     * name.
     */
    private void remind(View view, String laguaCount) {

        if (!TextUtils.isEmpty(laguaCount)) {
            if (Integer.parseInt(laguaCount) > 0) {
                if (Integer.parseInt(laguaCount) < 100) {
                    badge1.setText(laguaCount);
                } else {
                    badge1.setText("...");
                }
                badge1.setBadgePosition(2);
                badge1.setTextColor(Color.WHITE);
                badge1.setBadgeBackgroundColor(Color.RED);
                badge1.setTextSize(8);
                badge1.setBadgeMargin(2, 10);
                badge1.show();

            } else {
                if (badge1 != null) {
                    badge1.hide();
                }
            }
        }
    }

    /**
     * Paints the city-governance card and the article feed from the local cache so the screen has
     * content before the network replies. The key 3 reply and the first-page key 7 reply refresh
     * the same slots.
     */
    private void initCacheInfo() {
        // 缓存城市治理
        ArrayList<ArticalInfoBean> list = hpcs.getInfos(101);
        if (list != null && list.size() > 0) {
            ArticalInfoBean bean = list.get(0);
            // The plain tag holds the article id and tag_Info_Url holds the link; the ll_cszl
            // click handler prefers the link and falls back to the id.
            ll_cszl.setTag(bean.getArticleId());
            // 跳转链接
            ll_cszl.setTag(R.id.tag_Info_Url, bean.getUrl());
            String createDateStr = DateUtils.getFormatYearMonthDay(bean.getReleaseTime(), 4);
            // Only the first entry of a comma-separated URL list is shown: "a.jpg,b.jpg" gives
            // "a.jpg".
            ImageLoader.getInstance().displayImage(bean.getArticleImgUrl().split(",")[0], iv_cszl_img, App.app.getOptions());
            tv_cszl_title.setText(bean.getTitle());
            tv_cszl_zan.setText(bean.getSupportCount());
            tv_cszl_cai.setText(bean.getOpposeCount());
            tv_cszl_read.setText(bean.getReadCount());
            tv_cszl_date.setText(createDateStr);
        }

        ArrayList<ArticalInfoBean> list2 = hpcs.getInfos(103);
        initArtical(list2);

    }

    /**
     * Builds "longitude,latitude" (longitude 121.5 and latitude 31.2 give "121.5,31.2") and pairs
     * it with today's date as yyyy-MM-dd. Both callers ensure App.app.getLocation() is non-null
     * first.
     */
    private void initWeather() {
        double lng = App.app.getLocation().getLongitude();
        double lat = App.app.getLocation().getLatitude();
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String loc = lng + "," + lat;
        // 获取天气情况
        getWeatherInfo(loc, simpleFormat.format(new Date()));
    }

    private void getAllRedPoint() {
    }

    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String ARG_PARAM1 = "param";

    /**
     * Holds the argument string read in onCreateView.
     */
    String mParam1 = "";


    // 获取专题子类型
    private void getIndexSubjectType(String infoCode) {

        // Posts with key 2; the reply's data array goes to initSubjetView, which appends one row
        // per subject to ll_subject.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        params.put("code", infoCode);
        config.setKey(2);
        HttpUitl.post("/rest/SpecialSubject/GetChildList", params, config, this);

    }

    // 分页获取首页文章
    private void getArticalInfo() {
        // Requests the current page of the feed with key 7. The reply handler reads currentPage
        // back from the request parameters, and only "1" clears ll_subject and refreshes cache
        // slot 103, so later pages append.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", pageSize);
        InternetConfig config = new InternetConfig();
        config.setKey(7);
        HttpUitl.post("/rest/SpecialArticle/homePageList", params, config, this);
    }

    // 获取首页文章更新列表
    private void getArticalUpdateList() {
        // Asks for articles changed since App.app.IndexArticleUpdateTime, which the key 7 reply
        // sets to the load time, and sends guest credentials. The key 12 reply turns the number of
        // returned entries into the top tip popup.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", "guest");
        params.put("token", "guest");
        params.put("updateTime", App.app.IndexArticleUpdateTime + "");
        InternetConfig config = new InternetConfig();
        config.setKey(12);
        HttpUitl.post("/rest/SpecialArticle/getUpdateList", params, config, this);
    }

    /**
     * Requests the newest article of subject CSZL with key 3; the reply fills the city-governance
     * card and saves it to cache slot 101.
     */
    private void getCSZLInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("subjectCode", "CSZL");
        params.put("currentPage", "1");
        params.put("pageSize", "1");
        InternetConfig config = new InternetConfig();
        config.setKey(3);
        HttpUitl.post("/rest/SpecialArticle/homePageList", params, config, this);
    }


    /**
     * Requests the newest article of subject RDBSGL with key 8; the reply fills the bsgl card
     * through initBSGLView.
     */
    private void getBSGLInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("subjectCode", "RDBSGL");
        params.put("currentPage", "1");
        params.put("pageSize", "1");
        InternetConfig config = new InternetConfig();
        config.setKey(8);
        HttpUitl.post("/rest/SpecialArticle/homePageList", params, config, this);
    }

    /**
     * Requests the first vote only, with key 10; an empty or failed reply hides the vote block.
     */
    private void getVoteInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", "1");
        params.put("pageSize", "1");
        InternetConfig config = new InternetConfig();
        config.setKey(10);
        HttpUitl.post("/rest/Vote/homePageList", params, config, this);
    }

    /**
     * Inflates one row per subject and appends it to ll_subject without clearing it. All rows
     * share one LayoutParams with a 1 px top margin, which leaves a thin gap between rows.
     */
    private void initSubjetView(JSONArray jsonArray) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 1;
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = JSONTool.getString(jsonObject, "subjectId");
            final String title = JSONTool.getString(jsonObject, "title");
            final String comment = JSONTool.getString(jsonObject, "comment");
            final String imgUrl = JSONTool.getString(jsonObject, "subjectImgUrl");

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
            // Stripe colour alternates: rows 0, 2, 4 get the orange resource, and rows 1, 3, 5 get
            // a fixed colour literal.
            if (i % 2 == 0) {
                v_line.setBackgroundResource(R.color.orange);
            } else {
                v_line.setBackgroundColor(0xffc8c9cb);
            }

            if (!Tools.isNull(imgUrl)) {
                ImageLoader.getInstance().displayImage(imgUrl, iv_notice_photo, App.app.getOptions());
            }


            // The click carries the subject id, together with the fixed infoCode "SYZT", to the
            // article list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(activity, ArticleListActivity.class);
                    intent.putExtra("infoCode", "SYZT");
                    intent.putExtra("subjectId", id);
                    startActivity(intent);
                }
            });
            ll_subject.addView(view);

        }
    }

    /**
     * Appends one view per article to ll_subject, with showType picking the layout. "1" and "2"
     * put the first image in a single view, "3" shows up to three images, and any other value
     * yields no view, so that article is skipped. Callers that want a fresh list clear ll_subject
     * first, as the key 7 reply does for page 1.
     */
    private void initArtical(List<ArticalInfoBean> ls) {
        if (ls != null && ls.size() > 0) {
            for (ArticalInfoBean infoBean : ls) {

                //处理样式
                View itemView = null;
                LinearLayout ll_item = null;
                switch (infoBean.getShowType()) {
                    case "1":
                        itemView = LayoutInflater.from(activity).inflate(
                                R.layout.item_artical_three, null);
                        ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                        ImageView iv_info_img = (ImageView) itemView.findViewById(R.id.iv_artical_img);
                        //加载图片
                        if (!Tools.isNull(infoBean.getArticleImgUrl())) {
                            ImageLoader.getInstance().displayImage(infoBean.getArticleImgUrl().split(",")[0], iv_info_img, App.app.getBigPicOptions());
                        }
                        break;
                    case "2":
                        itemView = LayoutInflater.from(activity).inflate(
                                R.layout.item_artical_two, null);
                        ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                        ImageView iv_img1 = (ImageView) itemView.findViewById(R.id.iv_artical_img);
                        //加载图片
                        if (!Tools.isNull(infoBean.getArticleImgUrl())) {
                            ImageLoader.getInstance().displayImage(infoBean.getArticleImgUrl().split(",")[0], iv_img1, App.app.getBigPicOptions());
                        }

                        break;
                    case "3":
                        itemView = LayoutInflater.from(activity).inflate(
                                R.layout.item_artical_one, null);
                        ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                        ImageView[] ivs = {
                                (ImageView) itemView.findViewById(R.id.iv_artical_ima1),
                                (ImageView) itemView.findViewById(R.id.iv_artical_ima2),
                                (ImageView) itemView.findViewById(R.id.iv_artical_ima3)
                        };
                        // All three slots start hidden so the unused ones take no space.
                        for (ImageView imageView : ivs) {
                            imageView.setVisibility(View.GONE);
                        }
                        if (!Tools.isNull(infoBean.getArticleImgUrl())) {
                            String[] imgurls = infoBean.getArticleImgUrl().split(",");
                            // "a,b,c,d" fills three slots and drops d; "a" shows only the first
                            // slot.
                            for (int i = 0; i < 3 && i < imgurls.length; i++) {
                                ImageLoader.getInstance().displayImage(imgurls[i], ivs[i], App.app.getBigPicOptions());
                                ivs[i].setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                }
                // Both are set only for the three known show types.
                if (ll_item != null && itemView != null) {
                    //赋值并绑定事件
                    TextView tv_info_title = (TextView) itemView.findViewById(R.id.tv_artical_title);
                    TextView tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                    TextView tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
                    TextView tv_cai = (TextView) itemView.findViewById(R.id.tv_cai);
                    TextView tv_read_count = (TextView) itemView
                            .findViewById(R.id.tv_read_count);
                    TextView tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                    tv_info_title.setText(infoBean.getTitle());
                    tv_type.setText(infoBean.getSubjectName());
                    // The subject id rides on the tag so the click below can pass it on; an empty
                    // id makes that click do nothing.
                    tv_type.setTag(infoBean.getSubjectId());
                    tv_zan.setText(infoBean.getSupportCount());
                    tv_cai.setText(infoBean.getOpposeCount());
                    tv_read_count.setText(infoBean.getReadCount());
                    tv_date.setText(DateUtils.getFormatYearMonthDay(infoBean.getReleaseTime(), 4));
                    final String code = infoBean.getCode();
                    tv_type.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            String typestr = v.getTag().toString();
                            if (!Tools.isNull(typestr)) {
                                Intent intent = new Intent(activity,
                                        InfoListActivity.class);
                                intent.putExtra("subTypeCode", typestr);
                                intent.putExtra("infoCode", code);
                                intent.putExtra("infoName", ((TextView) v).getText());
                                startActivity(intent);
                            }
                        }
                    });

                    // The whole bean is the tag. The click opens the web view when the bean has a
                    // url, otherwise the native detail by article id, and shows a toast if the tag
                    // cannot be read as an ArticalInfoBean.
                    ll_item.setTag(infoBean);
                    ll_item.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                try {
                                    ArticalInfoBean bean = (ArticalInfoBean) v.getTag();
                                    if (Tools.isNull(bean.getUrl())) {
                                        Intent intent = new Intent(
                                                activity,
                                                InfoDetailActivity.class);
                                        intent.putExtra("artcileId", bean.getArticleId());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(
                                                activity,
                                                WebviewActivity.class);
                                        intent.putExtra("webUrl", bean.getUrl());
                                        intent.putExtra("webTitle", "详情");
                                        startActivity(intent);
                                    }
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

    }


    /**
     * Registers this fragment for the clicks handled in onClick, wires the pull-down switch and
     * pull layout callbacks, and sets the paging touch listener. The setIsDownOpenView call at the
     * end also assigns prefs before any switch toggle can reach changeOpenState.
     */
    private void initClick() {
        iv_event_put.setOnClickListener(this);
        iv_service_guide.setOnClickListener(this);
        ll_weather.setOnClickListener(this);
        iv_open_door.setOnClickListener(this);
        ll_forum_type.setOnClickListener(this);
        ll_forum.setOnClickListener(this);
        iv_forum_send.setOnClickListener(this);
        ll_cszl_type.setOnClickListener(this);
        ll_cszl.setOnClickListener(this);
        ll_bszn_type.setOnClickListener(this);
        ll_bsgl.setOnClickListener(this);
        ll_toupiao.setOnClickListener(this);
        ll_toupiao_type.setOnClickListener(this);
        ll_my.setOnClickListener(this);
        iv_open_down.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_scan_code.setOnClickListener(this);
        btn_internet.setOnClickListener(this);
        iv_change_cid.setOnClickListener(this);
        tv_cname.setOnClickListener(this);
        tv_alert_info.setOnClickListener(this);
        rl_top_csjd.setOnClickListener(this);
        rl_top_quanzi.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

        // Both toggles write the preference first, then let pl_main re-read its state through
        // initOpenKey and bring the switch and panel back in line.
        switch_setting.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(View view) {
                changeOpenState(true); // 改变【是否下拉开门】的值为true
                pl_main.initOpenKey(activity);
                setIsDownOpenView();
            }

            @Override
            public void toggleToOff(View view) {
                changeOpenState(false); // 改变【是否下拉开门】的值为false
                pl_main.initOpenKey(activity);
                setIsDownOpenView();
                pl_main.close();
                // show() comes before setContentView because AlertDialog installs its own layout
                // when first shown, which would replace a view set earlier. Tapping the custom
                // view closes the dialog.
                dialog = new AlertDialog.Builder(activity).create();
                dialog.show();
                bsglDialogview = LayoutInflater.from(activity).inflate(R.layout.dialog_blgl, null);
                //动态改变界面
                ImageView iv_alert = (ImageView) bsglDialogview.findViewById(R.id.iv_alert);
                iv_alert.setImageResource(R.drawable.close_down_open_alert);
                bsglDialogview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(bsglDialogview);
            }
        });

        pl_main.setStateCallBack(new PullLayout.pullLayoutCallBack() {

            // Opening the panel shows the authenticated user's community name, or "选择小区" when the
            // name is empty, then prepares Bluetooth and keys. An unauthenticated user sees no
            // community label.
            @Override
            public void open()// 打开的接口
            {   // 判断是否认证，未认证不显示认证小区
                if (LimitUtils.isAuthUser(activity)) {
                    String cnameString = App.app.getUser_2().getcName();
                    if (TextUtils.isEmpty(cnameString)) {
                        // 未获取到小区名称，提示选择小区
                        tv_cname.setText("选择小区");
                    } else {
                        tv_cname.setText(cnameString);
                    }
                    openBlueToothToInit(); // 打开蓝牙
                } else {
                    // 未认证下拉开门去除认证小区图标
                    iv_change_cid.setVisibility(View.GONE);
                    tv_cname.setVisibility(View.GONE);
                }
            }

            // On close, the open-door area stays visible only while the pull-down preference is
            // on.
            @Override
            public void close()// 关闭的接口
            {
                if (!getIsDownOpen(activity)) {
                    setOpenDoorAreaVisiable(false);
                } else {
                    setOpenDoorAreaVisiable(true);
                }
            }
        });

        // 初始化下拉开门状态
        setIsDownOpenView();

        // Consuming every touch keeps the content under the no-internet overlay from reacting.
        ll_no_internet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Paging trigger: a gesture that moved at least once and ends within 120 px of the bottom
        // loads the next page. With child height 2000, scrollY 1200 and view height 700, 1200 +
        // 700 + 120 = 2020 ≥ 2000, so page goes up by one and key 7 is requested. Returning false
        // lets pl_main still scroll.
        pl_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
                    index = 0;
                    // Treats the view as a ScrollView; the measured height of its first child is
                    // the full content height.
                    View view = ((ScrollView) v).getChildAt(0);
                    if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight() + 120) {
                        tv_pull_down.setText("正在加载...");
                        page = page + 1;
                        getArticalInfo();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Dispatches by view id for the listeners set in initClick. Every screen launched for a result
     * uses request code 18, and onActivityResult handles all codes alike: it checks for updates
     * and resyncs the pull panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_search:
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("searchText", "");
                startActivity(intent);
                break;
            case R.id.ll_my:
                intent = new Intent(activity, MainUserActivity.class);
                intent.putExtra("messageTipNum", activity.laguaCount);
                startActivityForResult(intent, 18);
                break;
            case R.id.iv_scan_code:
                Intent intentSearch = new Intent(activity, SearchActivity.class);
                intentSearch.putExtra("searchText", "");
                startActivity(intentSearch);
                break;
            case R.id.iv_open_down:
                setOpenDoorAreaVisiable(true);
                pl_main.open();
                break;
            case R.id.iv_change_cid:
            case R.id.tv_cname:
                pl_main.close();
                startActivity(new Intent(activity,
                        MyAuthHouseListActivity.class));
                break;
            case R.id.iv_open_door:
                // Scanning needs keys already in the SDK list. The button stays disabled and the
                // frame animation keeps running until onComplete or onError re-enables or resets
                // them.
                if (MiaodouKeyAgent.keyList != null
                        && MiaodouKeyAgent.keyList.size() > 0) {

                    if (animDra != null && !animDra.isRunning()) {
                        animDra.start();
                    }
                    tv_alert_info.setText("正在尝试开门...");
                    setOpenBtnEnable(false);
                    MiaodouKeyAgent.scanDevices();
                } else {
                    // 设置文字
                    tv_alert_info.setText("没有可用的钥匙");
                }
                break;
            case R.id.tv_alert_info:
                // The action depends on the exact alert text, so these literals must match the
                // ones set in getDoorKeyByCid and initKeys.
                String alertInfo = tv_alert_info.getText().toString();
                if (alertInfo.equals("未认证社区，此功能不可用")) {
                    pl_main.close();
                    startActivity(new Intent(activity, UserAuthenticateActivity.class));
                } else if (alertInfo.equals("请先登录")) {
                    pl_main.close();
                    startActivity(new Intent(activity, LoginActivity.class));
                }

                break;
            case R.id.iv_more:
                Intent intentEx = new Intent(activity, OpenDoorInstruction.class);
                intentEx.putExtra("activityTitle", "开门说明");
                startActivityForResult(intentEx, 18);
                break;
            case R.id.rl_top_csjd: {
                Intent intent1 = new Intent(activity,
                        UrbanGovernanceActivity.class);
                intent1.putExtra("subTypeCode", "");
                intent1.putExtra("infoCode", "CSZL");
                intent1.putExtra("infoName", "城市治理");
                startActivity(intent1);
                break;
            }
            case R.id.ll_cszl:
                // The link tag wins when it is present and is neither "" nor "null"; otherwise the
                // id tag opens the native detail, and with neither tag the tap does nothing.
                if (ll_cszl.getTag(R.id.tag_Info_Url) != null && !ll_cszl.getTag(R.id.tag_Info_Url).equals("") && !ll_cszl.getTag(R.id.tag_Info_Url).equals("null")) {
                    String strUrl = ll_cszl.getTag(R.id.tag_Info_Url).toString();
                    Intent intentUrl = new Intent(activity,
                            WebviewActivity.class);
                    intentUrl.putExtra("webUrl", strUrl);
                    intentUrl.putExtra("webTitle", "详情");
                    startActivity(intentUrl);
                } else {
                    String strCszlId = ll_cszl.getTag() == null ? "" : ll_cszl.getTag().toString();
                    if (!Tools.isNull(strCszlId)) {
                        Intent intentCSZL = new Intent(activity,
                                UrbanGovernanceDetailActivity.class);
                        intentCSZL.putExtra("artcileId", strCszlId);
                        startActivityForResult(intentCSZL, 18);
                    }
                }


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
            case R.id.ll_bsgl:
                String strBsglId = ll_bsgl.getTag() == null ? "" : ll_bsgl.getTag().toString();
                if (!Tools.isNull(strBsglId)) {
                    Intent intentBSGL = new Intent(activity,
                            InfoDetailActivity.class);
                    intentBSGL.putExtra("artcileId", strBsglId);
                    startActivityForResult(intentBSGL, 18);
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
                // Uses the same dialog layout as the switch-off case, but without changing its
                // image.
                dialog = new AlertDialog.Builder(activity).create();
                dialog.show();
                bsglDialogview = LayoutInflater.from(activity).inflate(R.layout.dialog_blgl, null);
                bsglDialogview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(bsglDialogview);
                break;
            case R.id.rl_top_quanzi: {
                Intent intent1 = new Intent(activity, GroupListActivity.class);
                startActivity(intent1);
                break;
            }
            case R.id.ll_forum:
                String strId = ll_forum.getTag() == null ? "" : ll_forum.getTag().toString();
                if (!Tools.isNull(strId)) {
                    Intent intentForum = new Intent(activity,
                            GroupDetailActivity.class);
                    intentForum.putExtra("groupId", strId);
                    startActivityForResult(intentForum, 18);
                }


                break;
            case R.id.ll_forum_type:
                startActivityForResult(new Intent(activity, GroupListActivity.class), 18);
                break;
            case R.id.iv_forum_send:
                if (LimitUtils.isLoginUser(activity)) {
                    Intent intent1 = new Intent(activity, GroupInsertActivity.class);
                    intent1.putExtra("cameraType", 4);// 照相页面
                    startActivityForResult(intent1, 18);
                } else {
                    ToastUtil.showToast(activity, "请先登录！");
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.iv_refresh:
                // The loading dialog is dismissed by the first reply that reaches ok or err,
                // whatever its key.
                DialogUtils.getInstance().show(activity, "加载中...");
                refreshInfo();

                pl_main.initOpenKey(activity);
                setIsDownOpenView();
                pl_main.close();
                break;
            case R.id.ll_toupiao:
                Object objVote = ll_toupiao.getTag();
                // The tag is set by initVoteView; before a vote has loaded it is null and the tap
                // does nothing.
                if (objVote != null && objVote instanceof VoteBean) {
                    VoteBean bean = (VoteBean) objVote;
                    Intent intentVote = new Intent(activity,
                            VoteDetailActivity.class);
                    intentVote.putExtra("voteId", bean.getId());
                    intentVote.putExtra("voteType", bean.getOptionType());
                    intentVote.putExtra("voteForm", bean.getVoteForm());
                    startActivity(intentVote);
                }
                break;
            case R.id.ll_toupiao_type:
                startActivity(new Intent(activity, VoteListActivity.class));
                break;
            case R.id.btn_internet:
                refreshNetwork();
                break;
        }

    }

    /**
     * Stores text under ARG_PARAM1; onCreateView reads it back as the initial badge count.
     */
    public static MainListFragment newInstance(String text) {
        MainListFragment fragment = new MainListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Enabling resets the running frame animation to frame 0, stops it, and shows the normal
     * image. Disabling only swaps to the pressed image and leaves any animation as it is.
     */
    private void setOpenBtnEnable(Boolean isEnable) {
        iv_open_door.setEnabled(isEnable);

        if (isEnable) {
            // 如果是处于可用状态就停止动画
            if (animDra != null && animDra.isRunning()) {
                animDra.selectDrawable(0);
                animDra.stop();
            }
            iv_open_door.setImageResource(R.drawable.open_btn_normal);
        } else {
            iv_open_door.setImageResource(R.drawable.open_btn_press);
        }
    }

    /**
     * Created in initBaiduSdk; MyLocationListener stops it after the first usable fix.
     */
    public LocationClient mLocationClient = null;

    /**
     * Starts high-accuracy location with address lookup, bd09ll coordinates and a 5000 ms
     * interval. Results arrive in myListener, which is initialised as a field before this method
     * runs.
     */
    private void initBaiduSdk() {
        mLocationClient = new LocationClient(App.app);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置定位模式，默认高精度
        // LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType(COOR_TYPE);
        // 可选，设置返回经纬度坐标类型，默认gcj02
        // gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；
        // bd09：百度墨卡托坐标；
        // 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        int span = 5000;
        option.setScanSpan(span);
        // 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Coordinate type shared by the location client and the weather request, so both use the same
     * coordinate system.
     */
    public static final String COOR_TYPE = "bd09ll";

    /**
     * Reads the pull-down-to-open flag, which is true when never written. Also assigns the prefs
     * field that changeOpenState needs.
     */
    public Boolean getIsDownOpen(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean(IS_DOWN_OPEN_DOOR, true);
    }


    /**
     * INVISIBLE rather than GONE keeps the hidden area's space in the layout; the header colour
     * switches along with it.
     */
    private void setOpenDoorAreaVisiable(Boolean isViewShow) {
        if (isViewShow) {
            // 显示快来开门的那一个区域
            rl_top.setBackgroundColor(activity.getResources().getColor(R.color.openTop));
            rl_open_content.setVisibility(View.VISIBLE);
        } else {
            rl_top.setBackgroundColor(activity.getResources().getColor(R.color.main_title));
            rl_open_content.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Each time the fragment is shown again, it asks for feed updates and brings the pull panel
     * back in line with the stored preference.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // 改变抽屉值
            getArticalUpdateList();
            pl_main.initOpenKey(activity);
            setIsDownOpenView();

        }

        super.onHiddenChanged(hidden);
    }

    // 设置下拉开门图标
    private void setIsDownOpenView() {
        // Mirrors the stored flag onto the switch and the open-door area; setOpened is called only
        // when the switch disagrees with the flag.
        if (!getIsDownOpen(activity)) {
            if (switch_setting.isOpened()) {
                switch_setting.setOpened(false);
            }
            // 隐藏快来开门
            setOpenDoorAreaVisiable(false);
        } else {
            if (!switch_setting.isOpened()) {
                switch_setting.setOpened(true);
            }
            // 显示快来开门
            setOpenDoorAreaVisiable(true);
        }
    }

    private void changeOpenState(Boolean isOpen) {

        // commit() writes synchronously, so the value is stored before the callers re-run
        // initOpenKey. prefs must already have been set by getIsDownOpen.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_DOWN_OPEN_DOOR, isOpen);
        // 提交修改
        editor.commit();
    }

    // 调用百度接口，获取天气情况
    private void getWeatherInfo(String location, String date) {
        // Fetches weather with a plain GET under key 0 instead of the app's post helper, with ak
        // and mcode taken from string resources. The key 0 reply reads results[0].weather_data[0].
        String key = activity.getResources().getString(R.string.baidu_sdk);
        String mcode = activity.getResources().getString(R.string.baidu_mcode);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("location", location);
        params.put("output", "json");
        params.put("coord_type", COOR_TYPE);
        params.put("ak", key);
        params.put("date", date);
        params.put("mcode", mcode);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        FastHttpHander.ajaxGet("http://api.map.baidu.com/telematics/v3/weather",
                params, config, this);
    }

    private void getAdvertisement() {
        // Requests carousel entries with code GG, up to 10 of them, under key 1; the reply builds
        // the carousel in initialize.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("code", "GG");
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
                this);
    }

    private void getForumInfo() {
        // Requests one forum item with key 9; the reply shows or hides the forum block depending
        // on whether data has entries.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", "1");
        params.put("pageSize", "1");
        InternetConfig config = new InternetConfig();
        config.setKey(9);
        HttpUitl.post("/rest/coterie/homePageList", params, config, this);
    }

    private void getDoorKeyByCid() {
        // An empty or literal "null" community id stops here, with the text that onClick maps to
        // the authentication screen. Otherwise the keys come back under key 4.
        String cIdString = App.app.getUser_2().getcId();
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

    private void getServerDate() {
        // Key 5: the reply's "other" field is the server time used by chkKeyOverdue; on error, err
        // uses the device clock instead.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        config.setKey(5);
        HttpUitl.post("/rest/WeightInfo/GetTime", params, config, this);
    }


    /**
     * Single success callback for every request, told apart by the InternetConfig key. Server
     * replies are acted on only when status equals "7000"; otherwise HttpUitl.handleResult
     * receives the status and message. Parse errors are mostly dropped without a message.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    JSONArray results = JSONTool.getJsonArray(jsonObj, "results");
                    // 确保有值进入
                    if (results != null && results.length() > 0) {
                        // Only the first result and its first weather_data entry are shown.
                        JSONObject obj = results.optJSONObject(0);
                        JSONArray curArr = JSONTool.getJsonArray(obj, "weather_data");
                        JSONObject curWeather = curArr.optJSONObject(0);

                        // 当天气温
                        initWeather(curWeather);

                    } else {
                        tv_weather.setText("当日天气");
                    }

                } catch (JSONException e) {
                }
                break;
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    final String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        if (jsonArray != null && jsonArray.length() == 0) {
                        }
                        // Replaces infos, so initialize always reflects the latest reply.
                        infos = ViewPagerBean.getAllArticlesByJson(jsonArray);
                        initialize();
                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    final String msg = JSONTool.getString(jsonObj, "message");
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
            case 3:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    final String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        initCSZLView(jsonArray);

                        // Cached after display so initCacheInfo can show it on the next start.
                        hpcs.saveInfoCache(jsonArray, 101);

                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 4:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            // 设置文字
                            tv_alert_info.setText("没有获取到开门钥匙");
                        } else {
                            // Stores an empty array under an empty user id, then the fetched keys
                            // under the current user id. The SDK key list is not touched here;
                            // initKey loads it when the panel opens.
                            kms.saveKey(new JSONArray(), "");
                            kms.saveKey(jsonArray, App.app.getUser_2().getUserId());
                            tv_alert_info.setText("钥匙可用");
                            setOpenBtnEnable(true);
                        }
                    } else {
                        // 设置文字
                        tv_alert_info.setText("没有获取到开门钥匙");
                    }
                } catch (JSONException e) {

                    ToastUtil.showToast("开门钥匙初始化失败");

                }

                // The Bluetooth icon is hidden whatever the outcome.
                iv_bluetooth.setVisibility(View.GONE);
                break;
            case 5:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // The server time arrives in the "other" field; a value DateUtils cannot
                        // parse gives null, which chkKeyOverdue treats as expired.
                        String timeTmp = JSONTool.getString(jsonObj, "other");
                        Date dateTmp = DateUtils.getDateByString(timeTmp);
                        chkKeyOverdue(dateTmp);
                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 6:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    if ("7000".equals(status)) {
                        // 上传开门记录的结果不做提示
                    }
                } catch (JSONException e) {
                }
                break;
            case 7:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    final String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        // An empty or null data field ends paging here; this break leaves the
                        // whole switch, not just the if.
                        if (Tools.isNull(tempData)) {
                            tv_pull_down.setText("没有更多数据");
                            break;
                        }
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        if (jsonArray == null || jsonArray.length() == 0) {
                            tv_pull_down.setText("没有更多数据");
                        } else {
                            List<ArticalInfoBean> list = ArticalInfoBean.getAllArticlesByJson(jsonArray);
                            // The request's own currentPage tells a fresh load apart from a next
                            // page.
                            String currentPageStr = entry.getParams().get("currentPage");
                            if (!Tools.isNull(currentPageStr) && currentPageStr.equals("1")) {
                                ll_subject.removeAllViews();
                                hpcs.saveInfoCache(jsonArray, 103);
                            }
                            initArtical(list);
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date = sDateFormat.format(new java.util.Date());
                            // This timestamp becomes the updateTime sent by getArticalUpdateList,
                            // so the next check counts only newer articles.
                            App.app.IndexArticleUpdateTime = date;
                            tv_pull_down.setText("上拉加载更多数据");
                        }

                    } else {
                        tv_pull_down.setText("上拉加载更多数据");
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                    tv_pull_down.setText("上拉加载更多数据");

                }
                break;
            case 8:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    final String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        initBSGLView(jsonArray);
                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 9:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    final String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        if (jsonArray.length() > 0) {
                            // With at least one entry, the forum divider, card and header all show
                            // and initForumView fills the card; an empty array hides all three.
                            view_quanzi.setVisibility(View.VISIBLE);
                            rl_forum.setVisibility(View.VISIBLE);
                            rl_top_quanzi.setVisibility(View.VISIBLE);
                            initForumView(jsonArray);
                        } else {
                            view_quanzi.setVisibility(View.GONE);
                            rl_forum.setVisibility(View.GONE);
                            rl_top_quanzi.setVisibility(View.GONE);
                        }

                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                        rl_forum.setVisibility(View.GONE);
                        rl_top_quanzi.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    rl_forum.setVisibility(View.GONE);
                }
                break;
            case 10:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    final String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        initVoteView(jsonArray);
                    } else {
                        view_vote_line.setVisibility(View.GONE);
                        ll_vote.setVisibility(View.GONE);
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                    view_vote_line.setVisibility(View.GONE);
                    ll_vote.setVisibility(View.GONE);
                }
                break;
            case 11:

                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // 获取状态
                    final String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONObject obj = JSONTool.getJsonObject(jsonObj,
                                "data");
                        // The message count goes to the badge; the huzhuCount flag is only logged.
                        laguaCount = JSONTool.getString(obj, "laguaCount");
                        boolean isHuZhuUnRead = !"0".equals(JSONTool.getString(obj, "huzhuCount"));

                        LogUtils.i("红点提示", "isHuZhuUnRead：" + isHuZhuUnRead);
                        remind(ll_my, laguaCount);


                    }
                } catch (JSONException e) {
                }

                break;
            case 12:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    final String status = JSONTool.getString(jsonObj, "status");
                    final String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        if (Tools.isNull(tempData)) {
                            break;
                        }
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        if (jsonArray == null || jsonArray.length() == 0) {

                        } else {

                            // The update count is the number of returned entries: three entries
                            // show "3" in the tip.
                            String updateArticleCount = jsonArray.length() + "";
                            showMessageView(updateArticleCount);
                        }

                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                }

                break;
            default:
                break;
        }

    }

    /**
     * Shows only the first vote and keeps the whole bean as the ll_toupiao tag for the click
     * handler; with no votes the block is hidden.
     */
    private void initVoteView(JSONArray jsonArray) {
        List<VoteBean> list = VoteBean.getAllVoteListByJson(jsonArray);
        if (list != null && list.size() > 0) {
            VoteBean bean = list.get(0);
            view_vote_line.setVisibility(View.VISIBLE);
            ll_vote.setVisibility(View.VISIBLE);
            ll_toupiao.setTag(bean);

            ImageLoader.getInstance().displayImage(bean.getPhotoUrl(), iv_toupiao_img, App.app.getOptions());
            tv_toupiao_title.setText(bean.getTitle());
            tv_toupiao_join.setText(bean.getJoinNum());
            tv_toupiao_read.setText(bean.getReadNum());
            tv_toupiao_date.setText(DateUtils.getFormatYearMonthDay(bean.getStartDate(),
                    4));
        } else {
            view_vote_line.setVisibility(View.GONE);
            ll_vote.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the forum card from the first entry. The nine picture slots are hidden first so a post
     * with fewer pictures does not leave earlier ones showing: four URLs show slots 1 to 4, and
     * anything past nine is ignored.
     */
    private void initForumView(JSONArray jsonArray) {
        ImageView[] ivs = {iv_artical_ima1, iv_artical_ima2, iv_artical_ima3,
                iv_artical_ima4, iv_artical_ima5, iv_artical_ima6,
                iv_artical_ima7, iv_artical_ima8, iv_artical_ima9};
        for (ImageView imageView : ivs) {
            imageView.setVisibility(View.GONE);
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            rl_forum.setVisibility(View.VISIBLE);
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            String articleIdTmp = JSONTool.getString(jsonObject, "articleId");
            JSONArray imgsArray = JSONTool.getJsonArray(jsonObject, "images");
            String portraitTmp = JSONTool.getString(jsonObject, "portrait");
            String createTimeTmp = JSONTool.getString(jsonObject, "createTime");
            String commentCountTmp = JSONTool.getString(jsonObject, "commentCount");
            String praiseCountTmp = JSONTool.getString(jsonObject, "praiseCount");
            String refereeTmp = JSONTool.getString(jsonObject, "referee");
            String remarkTmp = JSONTool.getString(jsonObject, "remark");
            String detailTmp = JSONTool.getString(jsonObject, "detail");
            String isHornor = JSONTool.getString(jsonObject, "isHonor");
            String nickname = JSONTool.getString(jsonObject, "createUser");
            String sexString = JSONTool.getString(jsonObject, "sex");


            tv_nickname.setText(nickname + "");
            // isHonor "1" shows the heart; "0" or any other value hides it.
            if ("0".equals(isHornor)) {
                iv_lovely_heart.setVisibility(View.GONE);
            } else if ("1".equals(isHornor)) {
                iv_lovely_heart.setVisibility(View.VISIBLE);
            } else {
                iv_lovely_heart.setVisibility(View.GONE);
            }
            if ("0".equals(sexString)) {
                //女
                iv_sex.setImageResource(R.drawable.woman);
            } else if ("1".equals(sexString)) {
                //男
                iv_sex.setImageResource(R.drawable.man);

            } else {
                // Any sex value other than "0" or "1" hides the icon.
                iv_sex.setVisibility(View.GONE);
            }
            tv_editors.setText("小编  " + refereeTmp + "：");
            tv_editors_content.setText(remarkTmp);

            // The article id becomes the ll_forum tag, which the click passes on as groupId.
            ll_forum.setTag(articleIdTmp);
            ImageLoader.getInstance().displayImage(portraitTmp,
                    iv_create_user_img, App.app.getOptions());
            tv_artical_title.setText(detailTmp);
            if (imgsArray != null && imgsArray.length() > 0) {
                for (int i = 0; i < 9 && i < imgsArray.length(); i++) {
                    String imgtmp;
                    try {
                        imgtmp = imgsArray.getString(i);
                        ImageLoader.getInstance().displayImage(imgtmp, ivs[i],
                                App.app.getOptions());
                        ivs[i].setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            tv_forum_zan.setText(praiseCountTmp);
            tv_forum_comment.setText(commentCountTmp);
            tv_forum_date.setText(DateUtils.getFormatYearMonthDay(createTimeTmp,
                    4));
        } else {
            rl_forum.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the bsgl card from the first entry and puts its article id on ll_bsgl for the click;
     * an empty array leaves the card as it was.
     */
    private void initBSGLView(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            ll_bsgl.setTag(JSONTool.getString(jsonObject, "articleId"));
            String imgUrl = JSONTool.getString(jsonObject, "articleImgUrl").split(
                    ",")[0];
            String title = JSONTool.getString(jsonObject, "title");
            String readCountStr = JSONTool.getString(jsonObject, "readCount");
            String supportCountStr = JSONTool
                    .getString(jsonObject, "supportCount");
            String opposeCountStr = JSONTool.getString(jsonObject, "opposeCount");
            String createDateStr = DateUtils.getFormatYearMonthDay(JSONTool
                    .getString(jsonObject, "releaseTime"), 4);
            ImageLoader.getInstance().displayImage(imgUrl, iv_bsgl_img, App.app.getOptions());
            tv_bsgl_title.setText(title);
            tv_bszn_zan.setText(supportCountStr);
            tv_bszn_cai.setText(opposeCountStr);
            tv_bszn_read.setText(readCountStr);
            tv_bszn_date.setText(createDateStr);
        }
    }

    /**
     * Works like initBSGLView for the city-governance card, and also sets the url tag that the
     * ll_cszl click prefers over the id.
     */
    private void initCSZLView(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            ll_cszl.setTag(JSONTool.getString(jsonObject, "articleId"));
            // 跳转URL
            ll_cszl.setTag(R.id.tag_Info_Url, JSONTool.getString(jsonObject, "url"));
            String imgUrl = JSONTool.getString(jsonObject, "articleImgUrl").split(
                    ",")[0];
            String title = JSONTool.getString(jsonObject, "title");
            String readCountStr = JSONTool.getString(jsonObject, "readCount");
            String supportCountStr = JSONTool
                    .getString(jsonObject, "supportCount");
            String opposeCountStr = JSONTool.getString(jsonObject, "opposeCount");
            String createDateStr = DateUtils.getFormatYearMonthDay(JSONTool
                    .getString(jsonObject, "releaseTime"), 4);
            ImageLoader.getInstance().displayImage(imgUrl, iv_cszl_img, App.app.getOptions());
            tv_cszl_title.setText(title);
            tv_cszl_zan.setText(supportCountStr);
            tv_cszl_cai.setText(opposeCountStr);
            tv_cszl_read.setText(readCountStr);
            tv_cszl_date.setText(createDateStr);
        }
    }

    /**
     * Failure callback for the same keys. Only keys 5, 6 and 7 get handling; for the others, the
     * loading dialog is dismissed and the entry logged.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        switch (entry.getKey()) {
            case 5:
                try {
                    Date date1;
                    // Device time is formatted and parsed back with simpleDate to get a Date for
                    // the expiry check when the server time cannot be fetched.
                    date1 = simpleDate.parse(currentTime());
                    chkKeyOverdue(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                // Keeps a failed upload from submitOpenDoorRecord: the openDoor parameter, a JSON
                // array of records, is parsed again and each record is saved locally through odrs.
                Map<String, String> params = entry.getParams();
                if (params != null && params.size() > 0
                        && !TextUtils.isEmpty(params.get("openDoor"))) {
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(params.get("openDoor"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String doorName = JSONTool.getString(jsonObject, "doorName");
                            String pidTmp = JSONTool.getString(jsonObject, "pid");
                            String stateTmp = JSONTool.getString(jsonObject, "exeResult");
                            String errorCodeTmp = JSONTool.getString(jsonObject, "error_code");
                            addOpenDoorRecord(doorName, pidTmp, stateTmp, errorCodeTmp);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 7:
                tv_pull_down.setText("上拉加载更多数据");
                // Undoes the page step made by the scroll listener so the next bottom scroll asks
                // for the same page; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows main_top_message as a focusable popup below v, held in a local variable separate from
     * the popupWindow field.
     */
    @SuppressLint("InflateParams")
    private void ShowPopup(View v) {
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.main_top_message, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_message = (TextView) contentView
                .findViewById(R.id.tv_message);
        popupWindow.setTouchable(true);
        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        popupWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * Shows the "N updates" tip under the header: it fades in over 1000 ms, holds for 3000 ms,
     * fades out over 1000 ms, then is dismissed, about five seconds in all. Tapping it dismisses
     * it at once and reloads the feed and pull panel.
     */
    private void showMessageView(String UpdateArticleCount) {
        final int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measured with UNSPECIFIED specs so a height is available even before the header has been
        // laid out. The height is converted to dp, and 50 is subtracted to give the popup's y
        // position.
        rl_top.measure(width, height);
        int height2 = rl_top.getMeasuredHeight();
        int width2 = rl_top.getMeasuredWidth();
        int dp_height = Tools.px2dip(activity, height2);

        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.main_top_message, null);
        LinearLayout ll_message_tip = (LinearLayout) contentView.findViewById(R.id.ll_message_tip);
        TextView tv_message = (TextView) contentView
                .findViewById(R.id.tv_message);
        tv_message.setText("在市北推荐有" + UpdateArticleCount + "条更新");
        tv_message.setAlpha(255f);
        tv_message.setTextColor(getResources().getColor(R.color.gray_dark));
        contentView.setAlpha(0f);
        contentView.setVisibility(View.VISIBLE);
        ll_message_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_message_tip:
                        if (popupWindow != null) {
                            //手动消失
                            popupWindow.dismiss();
                            refreshInfo();//刷新首页
                            pl_main.initOpenKey(activity);
                            setIsDownOpenView();
                            pl_main.close();
                        }

                        break;

                }
            }
        });
        contentView.animate()
                .alpha(1)
                .setDuration(1000);
        // Stored in the field so the tap handler and the fade-out listener dismiss this window.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.gray_message_tip));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);


        // animate() returns the same animator for the view, so this second call replaces the
        // earlier fade-in settings and adds the listener that chains the delayed fade-out.
        contentView.animate()
                .alpha(1)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentView.animate()
                                .alpha(0)
                                .setStartDelay(3000)
                                .setDuration(1000)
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
        popupWindow.showAtLocation(rl_top, Gravity.TOP, 0, dp_height - 50);


    }

    @Override
    public void onResume() {
        // Re-registers as the SDK's action listener on every resume so scan and open results reach
        // this fragment; the avatar is also reloaded in case another screen changed it.
        MiaodouKeyAgent.setMDActionListener(this);
        if (App.app.getUser_2().getUserPhoto() != null) {
            ImageLoader.getInstance().displayImage(App.app.getUser_2().getUserPhoto(), iv_photo, App.app.getOptions());

        }
        super.onResume();
    }

    /**
     * Disables the button first. Without an adapter it shows a message and stops. With Bluetooth
     * off it asks the system to enable it, and the result comes to onActivityResult. With
     * Bluetooth on it enables the button if the SDK already holds keys, otherwise it loads them
     * through initKey.
     */
    private void openBlueToothToInit() {
        setOpenBtnEnable(false);
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                tv_alert_info.setText("您的设备不支持蓝牙功能");
                return;
            }
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent mIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, BLUETOOTH_ENABLE);
        } else {
            if (MiaodouKeyAgent.keyList != null
                    && MiaodouKeyAgent.keyList.size() > 0) {
                setOpenBtnEnable(true);
            } else {
                initKey();
            }
        }
    }

    /**
     * A key counts as expired when its end time is before the given time, when its end time cannot
     * be parsed, or when the given time is null. A key that ended one minute before the server
     * time forces a refetch through getDoorKeyByCid; otherwise the cached keys stay valid and the
     * button is enabled.
     */
    private void chkKeyOverdue(Date dateTmp) {
        Boolean isOverdue = false;
        for (MiaoDouDoorKeyBean bean : keyList) {
            Date keyDate = DateUtils.getDateByString(bean.getEndtime());
            if (dateTmp == null || keyDate == null || dateTmp.after(keyDate)) {
                isOverdue = true;
                break;
            }
        }
        if (isOverdue) {
            // 过期重新获取钥匙
            tv_alert_info.setText("正在获取钥匙...");
            getDoorKeyByCid();
        } else {
            // 设置文字
            tv_alert_info.setText("钥匙可用");
            setOpenBtnEnable(true);
        }
        iv_bluetooth.setVisibility(View.GONE);
    }

    /**
     * Loads the user's cached keys and turns each into an SDK virtual key built from its user id,
     * lock name, community and lock id, replacing MiaodouKeyAgent.keyList. With no cached keys,
     * the SDK list is set to null and the button is disabled.
     */
    protected void initKey() {
        /************* 开门钥匙初始化 ************/
        String useridStr = App.app.getUser_2().getUserId();
        keyList = kms.getKeys(useridStr);

        if (keyList != null && keyList.size() > 0) {
            MiaodouKeyAgent.registerBluetooth(activity);
            MiaodouKeyAgent.setNeedSensor(false);
            List<MDVirtualKey> keyMiaoDouList = new ArrayList<MDVirtualKey>();
            // The old SDK list is cleared before the new one replaces it.
            if (MiaodouKeyAgent.keyList != null) {
                MiaodouKeyAgent.keyList.clear();
            }

            for (MiaoDouDoorKeyBean bean : keyList) {
                MDVirtualKey key1 = MiaodouKeyAgent.makeVirtualKey(activity,
                        bean.getUser_id(), bean.getLock_name(), bean
                                .getCommunity(), bean.getLock_id());
                keyMiaoDouList.add(key1);
            }

            MiaodouKeyAgent.keyList = keyMiaoDouList; // 给SDK赋值

            iv_bluetooth.setVisibility(View.GONE);
            tv_alert_info.setText("钥匙可用");

            setOpenBtnEnable(true);
        } else {
            MiaodouKeyAgent.keyList = null;
            iv_bluetooth.setVisibility(View.GONE);
            tv_alert_info.setText("没有可用的钥匙");

            setOpenBtnEnable(false);
        }
    }

    // 连接失败统一处理
    public void openFailure(boolean showMessage) {
        // Shared failure path. With network it refetches keys, and the key 4 reply then sets the
        // text and button. Offline it stops the scan animation and leaves the button showing
        // pressed. Passing false keeps a more specific text the caller has already set.
        if (showMessage) {
            tv_alert_info.setText("开门失败，请稍等再试");
        }

        if (SystemAppUtils.isNetworkConnected(activity)) {
            // 有网络则重新获取钥匙
            getDoorKeyByCid();
        } else {
            // 没网提示
            if (animDra != null && animDra.isRunning()) {
                animDra.selectDrawable(0);
                animDra.stop();
            }
            tv_alert_info.setText("请连接网络再试");
            iv_open_door.setImageResource(R.drawable.open_btn_press);
        }
    }

    /**
     * Called by the SDK during a scan with a matching key; opening starts at once with that key.
     */
    @Override
    public void findAvaliableKey(MDVirtualKey key) {

        tv_alert_info.setText("找到钥匙，正在开门");
        MiaodouKeyAgent.openDoor(key);
    }

    /**
     * Runs after an open attempt. The pid is found by matching the key's address and server_ssid,
     * each wrapped in "&#", inside a bean's lock id: a lock id containing "&#A1&#" and "&#S1&#"
     * matches address A1 and ssid S1. With no match, pid stays empty. Only result code 1008 plays
     * the sound and uploads a success record.
     */
    @Override
    public void onComplete(int resultCode, MDVirtualKey key) {

        iv_bluetooth.setVisibility(View.GONE);
        setOpenBtnEnable(true);
        String pid = "";
        for (MiaoDouDoorKeyBean bean : keyList) {
            if (bean.getLock_id().contains("&#" + key.address + "&#")
                    && bean.getLock_id().contains(
                    "&#" + key.server_ssid + "&#")) {
                pid = bean.getPid();
                break;
            }

        }
        if (resultCode == 1008) {
            soundPool.play(shakeOk, 1, 1, 0, 0, 1);
            tv_alert_info.setText("开门成功");
            submitOpenDoorRecord(key.name, pid, "1", "");
        } else {
            tv_alert_info.setText("开门结束");
        }
    }


    // 错误回调 同时需要判断网络，如果有网就重新获取钥匙，没网就提示
    @Override
    public void onError(int errorType, int errorCode) {
        // Every error, whatever its code, is uploaded first with state "0" and the error code.
        submitOpenDoorRecord("", "", "0", errorCode + "");
        switch (errorCode) {
            case -2009:
            case -2003:
                //找不到锁设备 关闭蓝牙图标
                String noLockHint = "未发现可开的锁设备";
                iv_bluetooth.setVisibility(View.GONE);
                tv_alert_info.setText(noLockHint);
                // Passing false keeps the no-lock text instead of the generic failure text.
                openFailure(false);
                break;
            case -2006:
            case -2007:
            case 0:
                openFailure(true);
                break;
            case -2001:
            case -2004:
                openFailure(true);
                break;
            case -2005:
                openFailure(true);
                break;
            case -2002:
                // 如果蓝牙未打开 弹出提示
                String bluetoothOffHint = "蓝牙未开启";
                // This case shows the Bluetooth icon and does not refetch keys.
                iv_bluetooth.setVisibility(View.VISIBLE);
                //设置文字
                tv_alert_info.setText(bluetoothOffHint);
                break;
            default:
                openFailure(true);
                break;
        }
    }

    /**
     * Progress callback while the SDK searches for locks.
     */
    @Override
    public void scaningDevices() {

        iv_bluetooth.setVisibility(View.GONE);
        tv_alert_info.setText("正在查找设备");
    }

    /**
     * Uploads one open attempt as a one-element JSON array under openDoor with key 6, with
     * replyTime sent empty. If the upload fails, err case 6 saves the same record locally with the
     * device time.
     */
    private void submitOpenDoorRecord(String doorName, String pid,
                                      String state, String errorCode) {

        OpenDoorRecordBean bean = new OpenDoorRecordBean();
        bean.setUserid(App.app.getUser_2().getUserId());
        bean.setCommunityId(App.app.getUser_2().getcId());
        bean.setDoorName(doorName);
        bean.setErrorCode(errorCode);
        bean.setExeResult(state);
        bean.setPid(pid);
        bean.setReplyTime("");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("openDoor", "[" + bean.getJSONObject() + "]");
        InternetConfig config = new InternetConfig();
        config.setKey(6);
        HttpUitl.post("/rest/CommunityOut/save", params, config, this);
    }

    /**
     * Saves a local copy of a record that could not be uploaded, stamped with the device time.
     */
    private void addOpenDoorRecord(String doorName, String pid, String state,
                                   String errorCode) {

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
     * DateFormat.format accepts the millisecond count as a Number and renders it in the yyyy-MM-dd
     * HH:mm:ss pattern of simpleDate.
     */
    private String currentTime() {
        return simpleDate.format(System.currentTimeMillis());
    }

    /**
     * Shows the weather text and the temperature with spaces removed and "~" turned into "/": "25
     * ~ 18℃" becomes "25/18℃".
     */
    private void initWeather(JSONObject jsonObject) {
        String weather = JSONTool.getString(jsonObject, "weather");
        JSONTool.getString(jsonObject, "dayPictureUrl");
        JSONTool.getString(jsonObject, "date").replace(" ", "");
        String temperature = JSONTool.getString(jsonObject, "temperature").replace(" ", "").replace("~", "/");
        tv_weather.setText(weather + " " + temperature);
    }

    /**
     * When the fragment becomes visible to a logged-in user whose user type is not "Y", red points
     * are refreshed; in every other case the polling timer and task are cancelled and cleared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && App.app.getUser_2().getUserName() != null && App.app.getUser_2() != null
                && !"Y".equals(App.app.getUser_2().getUserType())) {
            getAllRedPoint();
        } else {
            if (timer != null) {
                timer.cancel();
                task.cancel();
                timer = null;
                task = null;
            }
        }
    }

    /**
     * Image options with a weather placeholder for loading, empty and failed URLs, cached in
     * memory and on disk, with EXIF orientation applied.
     */
    public DisplayImageOptions getWeatherOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.weather_nothing)
                .showImageForEmptyUri(R.drawable.weather_nothing)
                .showImageOnFail(R.drawable.weather_nothing).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * After any returned screen, the feed update check and the pull panel resync run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 18:
                break;

            case BLUETOOTH_ENABLE:
                // With Bluetooth now on, keys load into the SDK and then the icon and text report
                // the change.
                if (resultCode == Activity.RESULT_OK) {
                    initKey();
                    iv_bluetooth.setVisibility(View.VISIBLE);
                    tv_alert_info.setText("蓝牙已开启");
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    iv_bluetooth.setVisibility(View.VISIBLE);
                    tv_alert_info.setText("蓝牙未开启");
                }
                break;
            default:
                break;
        }
        getArticalUpdateList();
        pl_main.initOpenKey(activity);
        setIsDownOpenView();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the carousel, forum, vote and first page of the feed. page is reset before the
     * request so the key 7 reply sees currentPage "1" and replaces the list.
     */
    private void refreshInfo() {
        getAdvertisement();
        getForumInfo();
        getVoteInfo();
        page = 1;
        getArticalInfo();
        getAllRedPoint();

    }


    /**
     * Accepts only GPS, network or offline fixes; any other result asks for a new fix.
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null
                    || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation)) {
                // A null or failed result triggers a new request only while the client is still running.
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
            } else {
                // The client stops after the first successful fix, so the 5000 ms scan span only
                // repeats until a result arrives.
                mLocationClient.stop();
                double lng = location.getLongitude();
                double lat = location.getLatitude();
                String cityName = location.getCity();
                String cityCode = location.getCityCode();
                // On a good fix, the city, coordinates and address are stored app-wide, the user's
                // city id is updated, and weather is requested for the new location.
                cityInfo = new CityInfoBean();
                cityInfo.setCode(cityCode);
                cityInfo.setName(cityName);
                LocationInfoBean locationInfo = new LocationInfoBean(cityName,
                        cityCode, lng, lat);
                App.app.setLocation(locationInfo);
                if (App.app.getUser_2() != null) {
                    App.app.getUser_2().setcityId(cityCode);
                    App.app.setEventAddress(location.getAddrStr());
                }
                // 获取到天气情况
                initWeather();
            }
        }
    }

    /**
     * Initialised with the fragment, so it exists before initBaiduSdk registers it.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Releases the sound samples and nulls soundPool.
     */
    @Override
    public void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the carousel from infos, or hides it and its two divider lines when infos is empty.
     * The image list wraps around: entries A, B, C give views C, A, B, C, A, so the pager can
     * scroll past either end. The CycleViewPager is looked up in the host's fragment manager.
     */
    @SuppressLint("NewApi")
    private void initialize() {
        if (infos.size() <= 0) {
            ll_fragment.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
            view_line2.setVisibility(View.GONE);
        } else {
            ll_fragment.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.VISIBLE);
            view_line2.setVisibility(View.VISIBLE);
            cycleViewPager = (CycleViewPager) activity
                    .getSupportFragmentManager().findFragmentById(
                            R.id.fragment_cycle_viewpager_content);

            // Cleared first so a repeated advertisement reply does not grow the list.
            views.clear();
            views.add(ViewFactory.getImageView(activity,
                    infos.get(infos.size() - 1).getImgUrl()));
            for (int i = 0; i < infos.size(); i++) {

                views.add(ViewFactory.getImageView(activity,
                        infos.get(i).getImgUrl()));
            }
            views.add(ViewFactory.getImageView(activity, infos.get(0)
                    .getImgUrl()));
            cycleViewPager.setCycle(true);
            cycleViewPager.setData(views, infos, mAdCycleViewListener);
            cycleViewPager.setWheel(true);

            cycleViewPager.setTime(wheelTime);
            cycleViewPager.setIndicatorCenter();
        }
    }

    /**
     * 轮播图点击监听
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        // With cycling on, view positions run one ahead of infos because of the leading copy; the
        // click opens the detail screen by the entry's id.
        @Override
        public void onImageClick(ViewPagerBean info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;
                Intent intent = new Intent(activity, InfoDetailActivity.class);
                intent.putExtra("artcileId", info.getId());
                startActivity(intent);
            }

        }

    };

}
