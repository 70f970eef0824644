/*
 * Shows one user's topics on a profile-style page: a header with nickname, sex icon, photo and a
 * blurred copy of the photo as its background, above a list that grows page by page. init reads
 * the user from the intent extras through InitParam, sets up the list and starts the first load.
 * More pages are requested either when a drag ends near the bottom of the outer scroll view or
 * through the pull-refresh callback. Replies arrive in ok and err, keyed by request, and ok
 * appends rows and resizes the list to fit them. isCallBack records a confirmed return from a
 * detail screen so later focus changes stop scrolling back to the top.
 */
package cn.com.callatro.shibei.activity;

import android.annotation.SuppressLint;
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
import cn.com.callatro.shibei.adapter.GroupDetailsAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.GroupBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.FastBlur;
import cn.com.callatro.shibei.utils.GetImg;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.ListUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.jzvd.JzvdStd;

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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_my_group_list)
public class MyGroupListActivity extends BaseActivity implements View.OnClickListener {

    List<GroupBean> data = new ArrayList<GroupBean>();
    ImageLoader imageLoader = ImageLoader.getInstance();

    GroupDetailsAdapter adapter;
    @InjectView
    ListView lv_group;

    @InjectView
    ScrollView sv_my_group_list;


    @InjectView
    RelativeLayout rl_userinfo;
    @InjectView
    ImageView iv_photo;
    @InjectView
    TextView tv_nickname;
    @InjectView
    ImageView iv_sex;
    @InjectView
    ImageView iv_lovely_heart;
    @InjectView
    ImageView iv_userinfo_bg;
    @InjectView
    TextView tv_pull_down;
    @InjectView
    ImageView iv_my_group_back;


    /**
     * Stays "0" until a detail screen opened from this list returns RESULT_OK;
     * onWindowFocusChanged reads it.
     */
    String isCallBack = "0";

    /**
     * Counts move events since the last touch-up; a non-zero value marks the touch as a drag
     * rather than a tap.
     */
    private int index = 0;
    private int page = 1;
    /**
     * Read only by ok, which parses list replies only while it is 0; nothing in this class changes
     * it.
     */
    private int type = 0;
    String clickNickName = "";
    String clickUserId = "";
    String clickUserSex = "";
    String clickUserPhotoUrl = "";

    @InjectInit
    private void init() {

        // Shows the signed-in user's photo first; InitParam replaces it with clickUserPhotoUrl
        // when that extra is non-empty.
        ImageLoader.getInstance().displayImage(App.app.getUser_2().getUserPhoto(), iv_photo);


        // Must run before the title and the first load, because both use clickNickName and
        // clickUserId.
        InitParam();
        showTopTitle(clickNickName + "的话题");
        hideTopBar();
        iv_my_group_back.bringToFront();

        adapter = new GroupDetailsAdapter(MyGroupListActivity.this, MyGroupListActivity.this, data, imageLoader);
        lv_group.setAdapter(adapter);
        lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyGroupListActivity.this, GroupDetailActivity.class);
                intent.putExtra("groupId", data.get(position).getGroupId());
                // Request code 35 is the one onActivityResult checks.
                startActivityForResult(intent, 35);
            }
        });

        getUserAllGroup(clickUserId);


        // The heart is shown only when the signed-in user's flag is exactly "1"; "0", null or any
        // other value hides it.
        if ("0".equals(App.app.getUser_2().getIsHornor())) {
            iv_lovely_heart.setVisibility(View.GONE);
        } else if ("1".equals(App.app.getUser_2().getIsHornor())) {
            iv_lovely_heart.setVisibility(View.VISIBLE);
        } else {
            iv_lovely_heart.setVisibility(View.GONE);
        }

        ScrollViewListener();
        DialogUtils.getInstance().show(this);

        try {
            // The photo bytes are fetched off the main thread. The bitmap is applied inside a
            // pre-draw listener, which runs on the UI thread at the next draw.
            new Thread() {
                public void run() {
                    try {
                        byte[] data = GetImg.getImage(clickUserPhotoUrl);
                        final int length = data.length;
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);

                        iv_userinfo_bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removing the listener first makes the blur run only once.
                                iv_userinfo_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                                // decodeByteArray returns null for bytes it cannot decode, in
                                // which case the background is left unchanged.
                                if (bitmap != null) {
                                    blur(bitmap, iv_userinfo_bg);
                                }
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

        iv_my_group_back.setOnClickListener(this);

    }


    /**
     * Reads the target user from the extras, which must be present because getExtras() is used
     * without a check. The "userId" and "userNickname" keys are read after the click keys, so they
     * win when both are given.
     */
    public void InitParam() {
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


        if (getIntent().getExtras().containsKey("userId")) {
            clickUserId = getIntent().getExtras().getString("userId");
        }

        if (getIntent().getExtras().containsKey("userNickname")) {
            clickNickName = getIntent().getExtras().getString("userNickname");
        }

        if (!Tools.isNull(clickUserPhotoUrl)) {
            ImageLoader.getInstance().displayImage(clickUserPhotoUrl, iv_photo, App.app.getBigPicOptions());
        }

    }


    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, ImageView view) {
        long startMs = System.currentTimeMillis();

        float radius = 2;
        float scaleFactor = 8;

        // The image is shrunk by 8 before a radius-2 blur, giving a wide blur cheaply. For
        // example, a 640 by 480 photo becomes 80 by 60 (integer division, so 100 pixels would
        // become 12), and CENTER_CROP then stretches it back over the view.
        Bitmap overlay = Bitmap.createScaledBitmap(bkg,
                (int) (bkg.getWidth() / scaleFactor),
                (int) (bkg.getHeight() / scaleFactor), true);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);

        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(overlay);

        System.out.println("共耗时" + (System.currentTimeMillis() - startMs) + "ms");

    }


    private void ScrollViewListener() {
        sv_my_group_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Every move event is counted, so any drag makes index positive.
                        index += 1;
                        break;
                }


                // Load the next page when a drag ends near the bottom of the scroll view
                if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
                    index = 0;
                    View view = ((ScrollView) v).getChildAt(0);
                    // Loads when the content height is within 120 px of the visible bottom. For
                    // example, with content 2000, viewport 800 and scrollY 1100, 1100 + 800 + 120
                    // = 2020 ≥ 2000, so the next page is requested.
                    if (view.getMeasuredHeight() <= (v.getScrollY() + v.getHeight() + 120)) {

                        tv_pull_down.setText("正在加载中...");
                        page += 1;
                        getUserAllGroup(clickUserId);

                    }
                }


                // Returning false lets the ScrollView still receive the touch and scroll normally.
                return false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result marks the return; a cancelled detail screen leaves isCallBack
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 35:
                    isCallBack = "1";
                    break;
            }
        }
    }


    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            case 1:
                page++;
                getUserAllGroup(clickUserId);
                break;
            case 2:
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getUserAllGroup(clickUserId);
                break;
        }
    }


    private void getUserAllGroup(String userId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        params.put("requestUserId", userId);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/coterie/v1/getListByUserId", params, config, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases any playing videos from the list when the screen is left.
        JzvdStd.releaseAllVideos();
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        String status;
        String msg;
        switch (entry.getKey()) {
            case 0:
                if (type == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        status = JSONTool.getString(jsonObj, "status");
                        msg = JSONTool.getString(jsonObj, "message");
                        if ("7000".equals(status)) {

                            // The header is filled on every successful page. Sex "0" and "1" pick
                            // the white icons, and any other value hides the icon.
                            tv_nickname.setText(clickNickName);

                            if ("0".equals(clickUserSex)) {
                                iv_sex.setImageResource(R.drawable.woman_white);
                            } else if ("1".equals(clickUserSex)) {
                                iv_sex.setImageResource(R.drawable.man_white);
                            } else {
                                iv_sex.setVisibility(View.GONE);
                            }


                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");

                            // An empty page changes only the footer text; rows stay as they are,
                            // and page keeps its raised value.
                            if (jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                                tv_pull_down.setText("没有更多了");
                            } else {
                                tv_pull_down.setVisibility(View.VISIBLE);
                                tv_pull_down.setText("上拉加载更多");
                                data.addAll(GroupBean.getAllGroupByJson(jsonArray));
                                adapter.notifyDataSetChanged();
                                // The list sits inside a ScrollView, so its height is set from its
                                // children after each append to let the outer view show every row.
                                ListUtils.setListViewHeightBasedOnChildren(lv_group);
                            }

                        } else {
                            HttpUitl.handleResult(this, status, msg);
                            tv_pull_down.setText("没有更多了");
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            // On success, a key 9 reply clears the list and reloads from page 1 instead of
            // removing a single row.
            case 9:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    status = JSONTool.getString(jsonObj, "status");
                    msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("删除成功！");
                        page = 1;
                        data.clear();
                        adapter.notifyDataSetChanged();
                        getUserAllGroup(clickUserId);
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("操作失败！");
                }
                break;

        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // A failed list load steps the page back, for example from 3 to 2, so the next drag asks
        // for page 3 again; page 1 is never lowered.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Whenever the window regains focus, the outer view scrolls back to the header, until a
        // detail screen has returned RESULT_OK; after that the scroll position is kept.
        if (hasFocus) {
            if ("0".equals(isCallBack)) {
                sv_my_group_list.smoothScrollTo(0, 0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener; tapping it closes the screen.
        switch (v.getId()) {
            case R.id.iv_my_group_back:
                finish();
                break;
        }
    }
}
