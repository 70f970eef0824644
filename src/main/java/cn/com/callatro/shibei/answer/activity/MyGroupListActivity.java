/*
 * Shows one user's discussion topics: a header with that user's avatar, nickname and sex icon over
 * a blurred copy of the avatar, and below it a paged list fetched from the server ten items at a
 * time. Initialization reads the target user from the launching intent, binds the adapter to the
 * shared data list and requests page 1. Responses come back through the injected ok and err
 * callbacks, chosen by request key. Further pages are requested either by the pull-to-refresh
 * callback or by lifting a finger near the bottom of the scroll view; both advance page before
 * calling getUserAllGroup. Tapping a row opens the topic detail screen for a result.
 */
package cn.com.callatro.shibei.answer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.answer.adapter.MyGroupAdapter;
import cn.com.callatro.shibei.answer.bean.GroupBean;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.FastBlur;
import cn.com.callatro.shibei.utils.GetImg;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.ListUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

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
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TA的讨论
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.a_act_my_group_list)
public class MyGroupListActivity extends BaseActivity implements View.OnClickListener {
    @InjectView
    ImageView iv_photo, iv_sex, iv_lovely_heart, iv_userinfo_bg;
    @InjectView
    RelativeLayout rl_userinfo;
    @InjectView
    TextView tv_nickname, tv_pull_down;

    @InjectView
    ScrollView sv_my_group_list;
    @InjectView
    ListView lv_group;
    @InjectView
    ImageView iv_my_group_back;

    /**
     * The adapter reads data directly, so every change to data must be followed by
     * notifyDataSetChanged, as the refresh and delete paths do.
     */
    MyGroupAdapter adapter;
    List<GroupBean> data = new ArrayList<GroupBean>();
    // 图片加载器
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set to "1" once the detail screen returns RESULT_OK; while it is still "0", every regain of
     * window focus scrolls back to the top.
     */
    String isCallBack = "0";

    // 移动次数
    private int index = 0;
    // 页码
    private int page = 1;
    /**
     * ok parses list responses only while type is 0.
     */
    private int type = 0;

    // 点击用户的昵称
    String clickNickName = "";
    // 点击用户的用户ID
    String clickUserId = "";
    // 点击用户的性别
    String clickUserSex = "";
    /**
     * Avatar URL of the shown user, used for the header image and, downloaded in the background,
     * for the blurred background.
     */
    String clickUserPhotoUrl = "";

    @InjectInit
    private void init() {
        // The logged-in user's photo is shown first, and InitParam replaces it with the shown
        // user's photo when one was passed, so this call must stay before InitParam.
        ImageLoader.getInstance().displayImage(App.app.getUser_2().getUserPhoto(), iv_photo);
        // Must run before the title and the first request, which use clickNickName and
        // clickUserId.
        InitParam();
        showTopTitle(clickNickName + "的话题");
        hideTopBar();
        iv_my_group_back.bringToFront();
        adapter = new MyGroupAdapter(MyGroupListActivity.this, MyGroupListActivity.this, data, imageLoader);
        lv_group.setAdapter(adapter);
        lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(MyGroupListActivity.this, GroupDetailActivity.class);
                // arg2 is the row position and indexes data directly.
                intent.putExtra("groupId", data.get(arg2).getGroupId());
                // Request code 35 is matched in onActivityResult.
                startActivityForResult(intent, 35);
            }
        });
        // Loads page 1, since page starts at 1; the result arrives in ok under key 0.
        getUserAllGroup(clickUserId);

        // The heart follows the logged-in user's flag from getUser_2: only "1" shows it, and any
        // other value, including null, hides it.
        if ("0".equals(App.app.getUser_2().getIsHornor())) {
            // 不是荣誉用户
            iv_lovely_heart.setVisibility(View.GONE);
        } else if ("1".equals(App.app.getUser_2().getIsHornor())) {
            // 是荣誉用户
            iv_lovely_heart.setVisibility(View.VISIBLE);
        } else {
            // 不是荣誉用户
            iv_lovely_heart.setVisibility(View.GONE);
        }

        ScrollViewListener();
        // The loading dialog is dismissed in ok or err, whichever the first request ends in.
        DialogUtils.getInstance().show(MyGroupListActivity.this);

        try {
            // The avatar bytes are fetched off the main thread, and the blur is deferred to a
            // pre-draw listener so it runs during the view's next drawing pass. Any exception in
            // the download or decode is printed, and the background is left unchanged.
            new Thread() {
                public void run() {
                    try {
                        byte[] data = GetImg.getImage(clickUserPhotoUrl);
                        int length = data.length;
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
                        iv_userinfo_bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                // 调用代码之前，移除观察者
                                iv_userinfo_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                                // decodeByteArray returns null when the bytes are not a decodable
                                // image; in that case no blur is applied.
                                if (bitmap != null) {
                                    blur(bitmap, iv_userinfo_bg);
                                }
                                // Returning true lets the current draw proceed.
                                return true;
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
        }

        // Only the back image is wired to onClick.
        iv_my_group_back.setOnClickListener(this);
    }

    /***
     * 初始化参数
     */
    public void InitParam() {
        // getExtras() is dereferenced without a check, so the screen expects to be started with
        // extras.
        if (getIntent().getExtras().containsKey("clickUserId")) {
            clickUserId = getIntent().getExtras().getString("clickUserId");
        }
        if (getIntent().getExtras().containsKey("clickUserNickname")) {
            clickNickName = getIntent().getExtras().getString("clickUserNickname");
        }
        if (getIntent().getExtras().containsKey("clickUserSex")) {
            clickUserSex = getIntent().getExtras().getString("clickUserSex");
        }
        if (getIntent().getExtras().containsKey("clickUserPhotoUrl")) {
            clickUserPhotoUrl = getIntent().getExtras().getString("clickUserPhotoUrl");
        }
        // The userId and userNickname keys are read after the click keys, so they win when both
        // are present. For example, clickUserId "5" and userId "9" leave clickUserId as "9".
        if (getIntent().getExtras().containsKey("userId")) {
            clickUserId = getIntent().getExtras().getString("userId");
        }
        if (getIntent().getExtras().containsKey("userNickname")) {
            clickNickName = getIntent().getExtras().getString("userNickname");
        }

        // The photo set in init is replaced only when Tools.isNull reports the URL as not null.
        if (!Tools.isNull(clickUserPhotoUrl)) {
            ImageLoader.getInstance().displayImage(clickUserPhotoUrl, iv_photo,
                    App.app.getBigPicOptions());
        }
    }

    /***
     * 模糊背景
     */
    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, ImageView view) {
        long startMs = System.currentTimeMillis();
        // Shrinking by 8 before blurring makes the blur cheaper: an 800x600 bitmap becomes 100x75,
        // and a radius of 2 there covers roughly 16 pixels at the original scale once the view
        // enlarges it.
        float scaleFactor = 8;
        float radius = 2;

        Bitmap overlay = Bitmap.createScaledBitmap(bkg, (int) (bkg.getWidth() / scaleFactor),
                (int) (bkg.getHeight() / scaleFactor), true);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        // CENTER_CROP stretches the small blurred bitmap to fill the view.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(overlay);
        // Prints the time taken by the scale and the blur.
        System.out.println("共耗时" + (System.currentTimeMillis() - startMs) + "ms");
    }

    /*** 监听ScrollView的状态 ***/
    private void ScrollViewListener() {
        sv_my_group_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // index counts ACTION_MOVE events since the last lift, so a plain tap with no
                // movement never triggers loading.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    default:
                        break;
                }

                if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
                    index = 0;
                    View view = ((ScrollView) v).getChildAt(0);
                    // Loads the next page when the bottom of the content is within 120 px of the
                    // viewport bottom. With content 2000 px tall, a 1200 px viewport and scrollY
                    // 700, 700 + 1200 + 120 = 2020 ≥ 2000, so page advances.
                    if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight() + 120) {

                        tv_pull_down.setText("正在加载中...");
                        page++;
                        getUserAllGroup(clickUserId);
                    }
                }
                // Returning false leaves the event to the ScrollView, so scrolling still works.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 35 counts; other returns leave isCallBack unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 35:
                    isCallBack = "1";
                    break;

                default:
                    break;
            }
        }
    }

    @InjectPullRefresh
    private void call(int key) {
        // Key 1 loads more and key 2 refreshes; other keys do nothing.
        switch (key) {
            case 1:
                // 上拉加载更多
                page++;
                getUserAllGroup(clickUserId);
                break;
            case 2:
                // 下拉刷新数据
                page = 1;
                // ok appends rows, so without this clear the refreshed page 1 rows would be added
                // after the old ones.
                data.clear();
                adapter.notifyDataSetChanged();
                getUserAllGroup(clickUserId);
                break;
        }
    }

    /**
     * 描述:获取某个用户所有的话题
     */
    private void getUserAllGroup(String userId) {
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // 当前页码
        params.put("currentPage", page + "");
        // 页面大小
        params.put("pageSize", "10");
        // 请求参数
        params.put("requestUserId", userId);

        InternetConfig config = new InternetConfig();
        // Key 0 routes the response to the list branch of ok and lets err step page back on
        // failure.
        config.setKey(0);
        HttpUitl.post("/rest/coterie/v1/getListByUserId", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both indicators are stopped regardless of which one started the request.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();

        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                // Only status "7000" counts as success, and other statuses go to
                // HttpUitl.handleResult with the server message. A response that fails to parse as
                // JSON is ignored, leaving the current rows.
                if (type == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        String status = JSONTool.getString(jsonObj, "status");
                        String msg = JSONTool.getString(jsonObj, "message");

                        if ("7000".equals(status)) {
                            // The header nickname and sex icon are filled on each successful page
                            // from the intent values, not from the response.
                            tv_nickname.setText(clickNickName);

                            if ("0".equals(clickUserSex)) {
                                // 女
                                iv_sex.setImageResource(R.drawable.woman_white);
                            } else if ("1".equals(clickUserSex)) {
                                // 男
                                iv_sex.setImageResource(R.drawable.man_white);
                            } else {
                                // 未知
                                iv_sex.setVisibility(View.GONE);
                            }

                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            // An empty page keeps the existing rows and only shows the end-of-list
                            // text.
                            if (jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                                tv_pull_down.setText("没有更多了");
                            } else {
                                tv_pull_down.setVisibility(View.VISIBLE);
                                tv_pull_down.setText("上拉加载更多");
                                // Rows are appended after the existing ones, and the list height
                                // is then recomputed from its children by ListUtils.
                                data.addAll(GroupBean.getAllGroupByJson(jsonArray));
                                adapter.notifyDataSetChanged();
                                ListUtils.setListViewHeightBasedOnChildren(lv_group);
                            }
                        } else {
                            HttpUitl.handleResult(MyGroupListActivity.this, status, msg);
                            tv_pull_down.setText("没有更多了");
                        }
                    } catch (JSONException e) {
                    }
                }
                break;

            // Key 2 is the delete result. On success the list is emptied and refetched from the
            // first page.
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("删除成功！");
                        page = 1;
                        data.clear();
                        adapter.notifyDataSetChanged();
                        getUserAllGroup(clickUserId);
                    } else {
                        HttpUitl.handleResult(MyGroupListActivity.this, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("操作失败！");
                }
                break;
        }

    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // The dialog is dismissed and both refresh indicators are stopped so they do not keep
        // spinning. A failed list load steps page back so the same page is requested again.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // For example, a failed load-more for page 3 sets page back to 2, so the next load-more
        // asks for 3 again. Page 1 is never decremented, and failures under key 2 leave page
        // alone.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus, for example after returning from another screen, scrolls to the top
        // unless a detail screen has returned RESULT_OK.
        if (hasFocus && "0".equals(isCallBack)) {
            sv_my_group_list.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_my_group_back:
                finish();
                break;
            default:
                break;
        }
    }
}
