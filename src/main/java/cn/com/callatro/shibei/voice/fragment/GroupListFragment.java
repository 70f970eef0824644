/*
 * Shows a paged list of circle posts for one category, plus a bottom bar for writing comments on
 * them. Loading starts in init(): a category request picks the category whose code is "MS" and
 * stores its id in coterieId, and only then are posts requested page by page. Every HTTP reply
 * arrives in ok() or err() and is dispatched on its request key, so key 7 feeds the category step
 * and key 0 fills the shared data list behind the adapter. Pull-to-refresh, returning from the
 * post editor and scrolling to the bottom all go through getAllGroup() and differ only in how they
 * set page. Keyboard show and hide are inferred from layout height changes, which toggle the
 * comment bar and reset the reply state kept in tv_hidden's tags.
 */
package cn.com.callatro.shibei.voice.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CoterieBean;
import cn.com.callatro.shibei.utils.Bimp;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.voice.activity.GroupDetailActivity;
import cn.com.callatro.shibei.voice.activity.GroupInsertActivity;
import cn.com.callatro.shibei.voice.activity.GroupListActivity;
import cn.com.callatro.shibei.voice.activity.ImageShowActivity;
import cn.com.callatro.shibei.voice.activity.MyGroupListActivity;
import cn.com.callatro.shibei.voice.adapter.GroupAdapter;
import cn.com.callatro.shibei.voice.bean.GroupBean;
import cn.com.callatro.shibei.voice.bean.GroupCommentBean;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, layout-change and touch listener, so onClick, onLayoutChange and onTouch
 * serve every view that is registered with this fragment.
 */
public class GroupListFragment extends Fragment implements View.OnClickListener, View.OnLayoutChangeListener,
        View.OnTouchListener {

    @InjectView(down = true)
    ListView                    lv_group;
    @InjectView
    RadioGroup                  rg_group;

    @InjectView
    ScrollView                  sv_group_list;
    @InjectView
    public LinearLayout         ll_root;
    @InjectView
    public LinearLayout         ll_detail_add_chat;
    @InjectView
    public LinearLayout         ll_height;
    @InjectView
    public EditText             et_detail_add_chat;
    @InjectView
    public Button               btn_detail_add_chat;
    @InjectView
    public TextView             tv_hidden;
    @InjectView
    public TextView             tv_scroll_state;
    @InjectView
    ImageView                   iv_back;
    @InjectView
    ImageView                   iv_insert_group;

    /**
     * Request code for the post editor; onActivityResult reloads from page 1 when this code comes
     * back with RESULT_OK.
     */
    public static final int     REQUEST_CODE_REFRESH_GROUP = 12345;
    /**
     * Minimum drop in the scroll view's bottom, in pixels, that counts as the keyboard opening;
     * set in init() to a third of the screen height.
     */
    private int                 keyHeight                  = 0;

    private String              id;

    /**
     * Host set in onAttach and used as the Context for intents, dialogs, toasts and inflated
     * views, so most work here assumes the fragment is attached.
     */
    Activity                    activity;
    public GroupAdapter         adapter;
    private int                 screenHeight               = 0;
    /**
     * Backing list shared with the adapter. ok() clears it, appends to it or edits it, and each
     * change is followed by notifyDataSetChanged so the list view stays in step with the list.
     */
    List<GroupBean>             data                       = new ArrayList<GroupBean>();
    /**
     * Static, so a single popup is shared by every instance of this fragment. ReplyBox creates it
     * lazily, and hiddenpopupWindow or onDestroy dismisses it and sets it back to null.
     */
    static PopupWindow          mpopupWindow;
    ImageLoader                 imageLoader                = ImageLoader.getInstance();

    /**
     * Index of the last visible row, recomputed on every scroll callback.
     */
    int                         lastItem;

    private int                 index                      = 0;
    /**
     * One-based page number sent as currentPage. It is reset to 1 for a fresh load and raised by
     * one when the list is scrolled to its last row.
     */
    private int                 page                       = 1;
    /**
     * Becomes an empty string when a category reply comes back with no entries.
     */
    private String              type                       = "10000";
    /**
     * Category id sent as coterieType. It stays empty until the key-7 reply finds a category whose
     * code is "MS".
     */
    private String              coterieId                  = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because init(), the click handlers and the HTTP callbacks all need a Context and
        // the window manager.
        this.activity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewContainer = inflater.inflate(R.layout.v_frag_group_list, container, false);
        // Binds the annotated fields from the inflated view; init() reads those views, so it
        // relies on this step having run.
        Handler_Inject.injectFragment(this, viewContainer);
        return viewContainer;
    }

    @InjectInit
    private void init() {

        // Display height in pixels. For example, 1920 gives a keyHeight of 640, so the bottom must
        // shrink by more than 640 before onLayoutChange treats it as the keyboard opening.
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        iv_back.setOnClickListener(this);
        iv_insert_group.setOnClickListener(this);

        try {
            // The adapter receives this fragment as well as the shared data list, so the rows it
            // draws read the same list that ok() edits.
            adapter = new GroupAdapter(this, activity, data, imageLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lv_group.setAdapter(adapter);
        lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
        // The position indexes straight into data, so the adapter's rows must stay in list order.
        // The detail screen receives the post's id and its anonymity flag.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, GroupDetailActivity.class);
                intent.putExtra("groupId", data.get(position).getGroupId());
                intent.putExtra("isAnonymous", data.get(position).getIsAnonymous());
                startActivity(intent);
            }
        });
        // The loading dialog opened here is closed by ok() or err() when the category reply
        // arrives.
        DialogUtils.getInstance().show(activity);
        // Posts are not requested here. The key-7 reply sets coterieId and then calls getAllGroup.
        getCoterieList();

        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Difference between the height of the window's root view and the height of this
                // layout, measured on every layout pass.
                int heightDiff = ll_root.getRootView().getHeight() - ll_root.getHeight();
                if (heightDiff > 100) { // 大小超过100时，一般为显示虚拟键盘事件
                }
            }
        });

        // 监听输入框的焦点
        et_detail_add_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the comment bar. Losing it also wipes the reply target
                // through clearHiddenInfo, so a later comment does not reuse the old target.
                if (hasFocus) {
                    ll_detail_add_chat.setVisibility(View.VISIBLE);
                } else {
                    clearHiddenInfo();
                    ll_detail_add_chat.setVisibility(View.GONE);
                }
            }
        });

        // This listener drives paging and the fade of the add button.
        lv_group.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The last visible index equals the final row only when the list is scrolled
                    // to its end. For example, with 20 rows and last visible 19, page goes from 2
                    // to 3 and the next ten posts are requested; ok() appends them.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        tv_scroll_state.setVisibility(View.VISIBLE);
                        tv_scroll_state.setText("正在加载更多数据！");
                        page = page + 1;
                        getAllGroup();
                    } else {
                        tv_scroll_state.setVisibility(View.GONE);
                    }
                    // Every idle state brings the add button back to full opacity, whether or not
                    // a page load has started.
                    showEditButton();
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Only a finger drag fades the button; during a fling it is left as it is
                    // until the list settles.
                    hideEditButton();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, a first visible row of 10 with 5 rows visible gives 14.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    // 逐渐显示编辑按钮
    private void showEditButton() {

        // Each call builds a fresh animator running from 0.2 to full alpha over the default
        // duration, and the listener copies every animated value into the button's alpha.
        ValueAnimator va = ValueAnimator.ofFloat(0.2f, 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv_insert_group.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        va.setTarget(iv_insert_group);
        va.start();
    }

    // 逐渐隐藏编辑按钮
    private void hideEditButton() {

        // Mirror of showEditButton that fades from full alpha down to 0.2, so the button stays
        // faintly visible while the list is dragged.
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 0.2f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv_insert_group.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        va.setTarget(iv_insert_group);
        va.start();
    }

    @InjectPullRefresh
    private void call(int key) {

        // Only key 2 has an effect: it restarts at page 1, so ok() clears data before adding the
        // first page.
        switch (key) {

            case 2: // 获取全部圈子数据
                page = 1;
                getAllGroup();
                break;

            default:
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_insert_group:
                // Users who are not logged in get a toast and are sent to the login screen instead
                // of the editor.
                if (LimitUtils.isLoginUser(activity)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, GroupInsertActivity.class);
                    // The editor receives the current category id, so a new post is filed under
                    // the category shown here.
                    intent.putExtra("cameraType", 4);
                    intent.putExtra("coterieId", coterieId);
                    // Bimp.drr is static and shared, so leftovers from an earlier editor session
                    // are cleared before the editor opens again.
                    if (Bimp.drr.size() > 0) {
                        Bimp.drr.clear();
                    }
                    // Started from the host activity rather than from the fragment, so the result
                    // reaches the activity first; the fragment's onActivityResult holds the case
                    // for REQUEST_CODE_REFRESH_GROUP.
                    activity.startActivityForResult(intent, REQUEST_CODE_REFRESH_GROUP);
                } else {
                    ToastUtil.showToast(activity, "请先登录！");
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.iv_chat_list:
                // Request code 18 has no case in onActivityResult, so its result causes nothing
                // here.
                startActivityForResult(new Intent(activity, GroupListActivity.class), 18);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume. The scroll view's layout changes are how onLayoutChange
        // detects the keyboard.
        sv_group_list.addOnLayoutChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // The popup field is static and holds views inflated from this fragment's activity, so it
        // is dismissed and cleared before the fragment goes away.
        hiddenpopupWindow();
        mpopupWindow = null;
        super.onDestroy();
    }

    public void ReplyBox() {
        // Each call builds a fresh input view and points et_detail_add_chat at its EditText. Later
        // calls such as clearHiddenInfo and ok() therefore act on the popup's field rather than
        // the injected one.
        View view = View.inflate(getActivity(), R.layout.v_item_group_comment_input, null);
        et_detail_add_chat = (EditText) view.findViewById(R.id.et_detail_add_chat);
        Button btn_detail_add_chat = (Button) view.findViewById(R.id.btn_detail_add_chat);
        TextView tvHidden = (TextView) view.findViewById(R.id.tv_hidden);
        btn_detail_add_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text that is blank or only whitespace stops here with a toast.
                if (TextUtils.isEmpty(et_detail_add_chat.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请填写回复内容", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));

        // The popup is configured only once; later calls reuse it and only swap in the new content
        // view.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(getActivity());
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mpopupWindow.setBackgroundDrawable(new ColorDrawable());
            // Focusable together with INPUT_METHOD_NEEDED lets the popup's EditText take the
            // keyboard, and ADJUST_RESIZE shrinks the popup window to make room for it. The empty
            // ColorDrawable background lets outside touches dismiss the popup.
            mpopupWindow.setFocusable(true);
            mpopupWindow.setTouchable(true);
            mpopupWindow.setOutsideTouchable(true);
            mpopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

            mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mpopupWindow.setContentView(view);
        // Focus is requested before the popup is shown, with the text cleared and the hint reset.
        et_detail_add_chat.requestFocus();

        // 设置输入提示
        et_detail_add_chat.setText("");
        et_detail_add_chat.setHint("发表评论");
        et_detail_add_chat.setHintTextColor(getResources().getColor(R.color.gray_text));

        // Anchored to the bottom of the window that holds lv_group; the popup is full width and as
        // tall as its content.
        mpopupWindow.showAtLocation(lv_group, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled results leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_REFRESH_GROUP:
                    // Clears the shared image selection left by the editor, then reloads from page
                    // 1 so the list is rebuilt from the first page.
                    if (Bimp.drr.size() > 0) {
                        Bimp.drr.clear();
                    }
                    page = 1;
                    getAllGroup();
                    DialogUtils.getInstance().show(activity, "加载中...");
                    break;
                // An id resource serves as a request code here; a result on it opens the user's
                // own list.
                case R.id.iv_right_btn:
                    startActivity(new Intent(activity, MyGroupListActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an ordered form with the page, a fixed page size of 10 and the current category; for
     * example, page 3 sends currentPage=3 and pageSize=10. Key 0 routes the reply to the first
     * case of ok().
     */
    private void getAllGroup() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        params.put("coterieType", coterieId);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/coterie/v2/page", params, config, this);
    }

    /** 获取圈子分类 **/
    private void getCoterieList() {
        // Sends no parameters. Key 7 routes the reply to the category case of ok(), which then
        // triggers the first page load.
        HttpUitl.post("/rest/coterie/GetCoterieList", null, 7, this);
    }

    /** 圈子分类数据获取了之后 **/
    private void initRadioGroup(JSONArray jsonArray) {

        // An empty array adds no buttons and clears type.
        if (jsonArray.length() <= 0) {
            type = "";
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {

                RadioButton radiobtn = new RadioButton(activity);

                // A malformed entry ends the whole method, keeping any buttons added before it.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    radiobtn.setText(jsonObject.getString("coterieName"));

                    String typeId = jsonObject.getString("coterieId");
                    radiobtn.setTag(typeId);
                } catch (JSONException e) {
                    return;
                }
                radiobtn.setBackgroundResource(R.drawable.bianmin_button_bg);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(1, 0, 1, 0);
                radiobtn.setLayoutParams(params);

                // A transparent button drawable hides the radio circle, so only the background and
                // the text show and each choice looks like a tab.
                radiobtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                radiobtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                radiobtn.setPadding(30, 3, 30, 3);
                radiobtn.setTextColor(getResources().getColorStateList(R.color.bianmin_button_text_color));
                radiobtn.setTextSize(15.0f);

                radiobtn.setVisibility(View.VISIBLE);
                rg_group.addView(radiobtn);

                if (i == 0) {
                    // Checked after addView, because RadioGroup gives an id to a child that has
                    // none when the child is added. The first category starts selected.
                    rg_group.check(radiobtn.getId());
                }
            }
        }
    }

    /** 组装圈子列表数据到界面中 **/
    private void initGroupView(JSONArray jsonArray) {
        // A single params object is shared by every row view built below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 1;
        int j;
        for (int i = 0; i < jsonArray.length(); i++) { // 逐条添加item
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            String createUserId = JSONTool.getString(jsonObject, "createUserId");
            String groupId = JSONTool.getString(jsonObject, "articleId");
            String title = JSONTool.getString(jsonObject, "title");
            String desc = JSONTool.getString(jsonObject, "detail");
            String createTime = JSONTool.getString(jsonObject, "createTime");
            String createUser = JSONTool.getString(jsonObject, "createUser");
            String commentCount = JSONTool.getString(jsonObject, "commentCount");
            String collectionCount = JSONTool.getString(jsonObject, "collectionCount");
            String praiseCount = JSONTool.getString(jsonObject, "praiseCount");
            String createUserSex = JSONTool.getString(jsonObject, "sex");
            String isClassic = JSONTool.getString(jsonObject, "isClassic");
            String isTop = JSONTool.getString(jsonObject, "isTop");
            String createUserPhotoUrl = JSONTool.getString(jsonObject, "portrait");
            String isPraise = JSONTool.getString(jsonObject, "isPraise");
            String isHonor = JSONTool.getString(jsonObject, "isHonor");

            // 获取圈子小图列表
            JSONArray imgArr = jsonObject.optJSONArray("images");
            // Small-image and big-image URLs are copied out of their JSON arrays in order; a click
            // on thumbnail j later opens the big list at the same index j.
            ArrayList<String> imgUrls = new ArrayList<String>();
            for (j = 0; j < imgArr.length(); j++) {
                imgUrls.add(imgArr.optString(j));
            }

            // 获取圈子大图列表
            JSONArray biggImgArr = jsonObject.optJSONArray("bigImages");
            ArrayList<String> bigImgUrls = new ArrayList<String>();
            for (j = 0; j < biggImgArr.length(); j++) {
                bigImgUrls.add(biggImgArr.optString(j));
            }

            GroupBean bean = new GroupBean(groupId, title, desc, createTime, createUserId, createUser, imgUrls,
                    commentCount, collectionCount, praiseCount, createUserSex, isClassic, isTop, createUserPhotoUrl,
                    isPraise, bigImgUrls, isHonor, null, null);

            // initView
            View view = LayoutInflater.from(activity).inflate(R.layout.v_item_group, null);
            view.setLayoutParams(params);
            LinearLayout llGroup = (LinearLayout) view.findViewById(R.id.ll_group);

            TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_praise = (TextView) view.findViewById(R.id.tv_praise);
            ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView iv_good = (ImageView) view.findViewById(R.id.iv_good);
            LinearLayout llGood = (LinearLayout) view.findViewById(R.id.ll_good);
            Button btn_classic = (Button) view.findViewById(R.id.btn_classic);
            Button btn_top = (Button) view.findViewById(R.id.btn_top);
            TextView tv_hasPublicTime = (TextView) view.findViewById(R.id.tv_has_public_time);
            TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);

            LinearLayout ll_photo_1 = (LinearLayout) view.findViewById(R.id.ll_photo_1);
            LinearLayout ll_photo_2 = (LinearLayout) view.findViewById(R.id.ll_photo_2);
            LinearLayout ll_photo_3 = (LinearLayout) view.findViewById(R.id.ll_photo_3);
            ImageView iv_lovely_heart = (ImageView) view.findViewById(R.id.iv_lovely_heart);

            // Nine thumbnails come from three rows of three children each. The layout must supply
            // exactly that shape, or the getChildAt calls and casts fail.
            ImageView[] ivs = new ImageView[9]; // 用来填充 9个默认添加的 ImageView
            ivs[0] = (ImageView) ll_photo_1.getChildAt(0);
            ivs[1] = (ImageView) ll_photo_1.getChildAt(1);
            ivs[2] = (ImageView) ll_photo_1.getChildAt(2);

            ivs[3] = (ImageView) ll_photo_2.getChildAt(0);
            ivs[4] = (ImageView) ll_photo_2.getChildAt(1);
            ivs[5] = (ImageView) ll_photo_2.getChildAt(2);

            ivs[6] = (ImageView) ll_photo_3.getChildAt(0);
            ivs[7] = (ImageView) ll_photo_3.getChildAt(1);
            ivs[8] = (ImageView) ll_photo_3.getChildAt(2);

            // 写入数据
            tv_nickname.setText(bean.getCreateUser());
            tv_title.setText(bean.getTitle());
            tv_content.setText(bean.getDesc());
            // The delete control is shown only on posts created by the logged-in user.
            if (bean.getCreateUserId().equals(App.app.getUser_2().getUserId())) {// 当前登录用户是否为圈子创建者
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            // --加载用户头像
            if (!Tools.isNull(bean.getCreateUserPhotoUrl())) {
                imageLoader.displayImage(bean.getCreateUserPhotoUrl(), iv_photo, App.app.getOptions());
            }

            tv_comment.setText(bean.getCommentCount());
            tv_praise.setText(bean.getPraiseCount());
            tv_hasPublicTime.setText(bean.getHasPublicTime());
            // 性别
            if ("0".equals(bean.getCreateUserSex())) {
                // Sex "0" gets the woman icon and "1" the man icon; any other value hides the
                // icon.
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.drawable.woman);
            } else if ("1".equals(bean.getCreateUserSex())) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.drawable.man);
            } else {
                iv_sex.setVisibility(View.GONE);
            }

            // 微照片库
            if ("0".equals(bean.getIsHonor())) {
                iv_lovely_heart.setVisibility(View.GONE);
            } else if ("1".equals(bean.getIsHonor())) {
                iv_lovely_heart.setVisibility(View.VISIBLE);
            } else {
                iv_lovely_heart.setVisibility(View.GONE);
            }
            // 经典好圈子
            if ("1".equals(bean.getIsClassic())) {
                btn_classic.setVisibility(View.VISIBLE);
            } else {
                btn_classic.setVisibility(View.GONE);
            }
            // 圈子置顶
            if ("1".equals(bean.getIsTop())) {
                btn_top.setVisibility(View.VISIBLE);
            } else {
                btn_top.setVisibility(View.GONE);
            }
            // 当前用户是否对该圈子点赞
            if ("0".equals(bean.getIsPraise())) {
                // A praise flag of "1" shows the red icon; "0" or any other value shows the plain
                // one.
                iv_good.setImageResource(R.drawable.good_group);
            } else if ("1".equals(bean.getIsPraise())) {
                iv_good.setImageResource(R.drawable.good_group_red);
            } else {
                iv_good.setImageResource(R.drawable.good_group);
            }

            // 圈子大图,和小图集合
            imgUrls = bean.getImgUrls();
            bigImgUrls = bean.getBigImgUrls();

            // All nine cells start invisible rather than gone, so unused cells keep their space
            // and the images stay in fixed columns.
            for (int k = 0; k < ivs.length; k++) {
                ivs[k].setVisibility(LinearLayout.INVISIBLE);
            }

            // Rows are shown by image count. For example, 5 images is more than 3, so rows one and
            // two show and row three is gone; 7 to 9 images show all three rows, and 1 to 3 show
            // only the first.
            if (imgUrls.size() > 6) {
                ll_photo_1.setVisibility(LinearLayout.VISIBLE);
                ll_photo_2.setVisibility(LinearLayout.VISIBLE);
                ll_photo_3.setVisibility(LinearLayout.VISIBLE);
            } else if (imgUrls.size() > 3) {
                ll_photo_1.setVisibility(LinearLayout.VISIBLE);
                ll_photo_2.setVisibility(LinearLayout.VISIBLE);
                ll_photo_3.setVisibility(LinearLayout.GONE);
            } else if (imgUrls.size() > 0) {
                ll_photo_1.setVisibility(LinearLayout.VISIBLE);
                ll_photo_2.setVisibility(LinearLayout.GONE);
                ll_photo_3.setVisibility(LinearLayout.GONE);
            } else { // 一张图片都没有
                ll_photo_1.setVisibility(LinearLayout.GONE);
                ll_photo_2.setVisibility(LinearLayout.GONE);
                ll_photo_3.setVisibility(LinearLayout.GONE);
            }

            // Copied into a final local so the click listeners below can capture it.
            final ArrayList<String> tempBigImgUrls = bigImgUrls;
            // Fills at most nine cells, so images past the ninth are not shown. Each visible cell
            // is made visible again before its image loads.
            for (j = 0; j < 9 && j < imgUrls.size(); j++) {

                String imgtmp = imgUrls.get(j);
                ivs[j].setVisibility(LinearLayout.VISIBLE);
                ImageLoader.getInstance().displayImage(imgtmp, ivs[j], App.app.getOptions());
                final int positionImg = j;
                ivs[j].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showBigPhoto(tempBigImgUrls, positionImg);
                    }
                });

            }
        }
    }

    /**
     * Passes the whole big-image list and the starting index to the viewer.
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position); // 第几张图片
        activity.startActivity(intent);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Every reply, whatever its key, first closes the loading dialog and ends both the
        // pull-to-refresh header and footer.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();

        String jsonString = entry.getContentAsString();
        // The key is the one given when the request was sent: 0 from getAllGroup and 7 from
        // getCoterieList.
        switch (entry.getKey()) {
            case 0: // 获取全部圈子数据
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Any status other than "7000" is passed to HttpUitl.handleResult together
                    // with the server's message.
                    if ("7000".equals(status)) {

                        tv_scroll_state.setVisibility(View.GONE);
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // An empty page shows the end-of-list text, and the rows already loaded
                        // stay.
                        if (jsonArray.length() == 0) {
                            tv_scroll_state.setVisibility(View.VISIBLE);
                            tv_scroll_state.setText("我是有底线的！");
                        }
                        // Page 1 replaces the list; later pages are appended after it.
                        if (page == 1) {
                            data.clear();
                            adapter.notifyDataSetChanged();
                        }
                        data.addAll(GroupBean.getAllGroupByJson(jsonArray));
                        adapter.notifyDataSetChanged();

                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }

                } catch (JSONException e) {

                }
                break;
            case 1: // 获取圈子分类数据
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");

                        // An empty category list shows a toast and clears type. Otherwise the tabs
                        // are built and the posts requested.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                            type = "";
                        } else {
                            initRadioGroup(jsonArray);
                            getAllGroup();
                        }
                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("获取拉呱分类失败");
                }
                break;
            case 2: // 删除单个圈子
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("删除成功！");
                        String data = JSONTool.getString(jsonObj, "data");
                        GroupBean gBean = GroupBean.getBeanByJson(new JSONObject(data));
                        if (gBean != null) {
                            // Removes only the first post whose id matches the id returned in the
                            // reply.
                            for (int i = 0; i < this.data.size(); i++) {
                                if (gBean.getGroupId().equals(this.data.get(i).getGroupId())) {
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
            case 3: // 删除微照片库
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
            case 4: // 删除经典好圈子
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
            case 5: // 删除单个评论
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("删除成功");
                        String data = JSONTool.getString(jsonObj, "data");
                        GroupCommentBean gcBean = GroupCommentBean.getBeanByJson(new JSONObject(data));
                        if (gcBean != null) {
                            // Finds the post by its id, then removes the first comment in it that
                            // has the same comment id.
                            for (int i = 0; i < this.data.size(); i++) {
                                if (gcBean.getGroupId().equals(this.data.get(i).getGroupId())) {
                                    List<GroupCommentBean> ListGCBean = this.data.get(i).getCommentList();
                                    for (int j = 0; j < ListGCBean.size(); j++) {
                                        if (gcBean.getCommId().equals(ListGCBean.get(j).getCommId())) {
                                            this.data.get(i).getCommentList().remove(j);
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
            case 6: // 评论某一个圈子
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) { // 评论成功
                        // Marks the host activity's result as OK and resets the input and reply
                        // state before updating the list.
                        activity.setResult(Activity.RESULT_OK);
                        clearHiddenInfo();
                        et_detail_add_chat.setText("");
                        String data = JSONTool.getString(jsonObj, "data");

                        GroupCommentBean bean = GroupCommentBean.getBeanByJson(new JSONObject(data));
                        if (bean != null) {
                            for (int i = 0; i < this.data.size(); i++) {
                                if (this.data.get(i).getGroupId().equals(bean.getGroupId())) {
                                    this.data.get(i).getCommentList().add(bean);
                                    // The comment count is stored as a string and parsed, raised
                                    // by one and written back; for example, "3" becomes "4".
                                    this.data.get(i).setCommentCount(
                                            (Integer.parseInt(this.data.get(i).getCommentCount().toString()) + 1) + "");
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
            case 7: // 获取圈子分类
                // Gson reads the data array into CoterieBean objects. The loop does not stop at
                // the first match, so the last category with code "MS" wins.
                for (CoterieBean c : GsonUtil.gsonToArray(jsonString, "data", CoterieBean[].class)) {
                    if ("MS".equals(c.getCoterieCode())) {
                        coterieId = c.getCoterieId();
                    }
                }
                // When a category was found, the loading dialog opens again and the current page
                // is requested; otherwise the list stays empty and a toast is shown.
                if (coterieId != "") {
                    DialogUtils.getInstance().show(getActivity());
                    getAllGroup();
                } else {
                    ToastUtil.showToast("暂无 MS 的分类");
                }

                break;
            default:
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // A failure only closes the dialog and ends the refresh indicators; nothing is retried and
        // no message is shown.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    /** 清空隐藏域的数据 */
    private void clearHiddenInfo() {
        // Tags keyed by resource ids on the hidden TextView hold the reply target. This resets
        // them to empty strings and the comment size to 0, and restores the default prompt and
        // hint.
        tv_hidden.setTag(R.id.tag_CommUserID, "");
        tv_hidden.setTag(R.id.tag_CommID, "");
        tv_hidden.setTag(R.id.tag_GroupID, "");
        tv_hidden.setTag(R.id.tag_GroupCommentUserName, "");
        tv_hidden.setTag(R.id.tag_GroupToUserName, "");
        tv_hidden.setTag(R.id.tag_GroupCommentSize, 0);
        tv_hidden.setText("我要写评论...");
        et_detail_add_chat.setHint("我要写评论...");
    }

    /** 关闭软键盘 */
    private void hideSoftKeyboard() {
        // Uses the focused view's window token. Both null checks are needed, since no view may
        // have focus or the focused view may not be attached to a window.
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    static final EditText et_detail_add_chat2 = null;

    /** 关闭PopWindow */
    public static void hiddenpopupWindow() {
        // Static, so it can be called without an instance. It hides the keyboard with the popup
        // content's window token before dismissing, then nulls the field so ReplyBox builds a new
        // popup next time.
        if (mpopupWindow != null && mpopupWindow.isShowing()) {
            InputMethodManager imm = (InputMethodManager) mpopupWindow.getContentView().getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // 如果开启
                imm.hideSoftInputFromWindow(mpopupWindow.getContentView().getWindowToken(), 0); // 隐藏键盘
            }
            mpopupWindow.dismiss();
            mpopupWindow = null;
        }
    }

    /**
     * Zero bottoms are skipped, so the first layout, when the old values are still 0, is not
     * mistaken for a keyboard change. A drop larger than keyHeight means the keyboard opened, and
     * a rise larger than keyHeight means it closed; smaller changes are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // 根据布局高度的变化判断输入法的打开和关闭
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // 键盘弹起
            ll_detail_add_chat.setVisibility(View.VISIBLE);
            // The spacer ll_height appears together with the comment bar, and the scroll view
            // jumps back to its top.
            ll_height.setVisibility(View.VISIBLE);
            sv_group_list.scrollTo(0, 0);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // Keyboard closed: the reply state is reset and both the bar and the spacer are
            // hidden.
            clearHiddenInfo();
            ll_detail_add_chat.setVisibility(View.GONE);
            ll_height.setVisibility(View.GONE);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch still reaches the view's normal handling after the keyboard
        // is hidden.
        hideSoftKeyboard();
        return false;
    }

    /**
     * Stores the given string in the private id field.
     */
    public void setId(String id) {
        this.id = id;
    }
}
