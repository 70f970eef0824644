/*
 * Shows one coterie post with its praise list, images and comments, and lets the user praise or
 * unpraise the post, ask questions, reply and delete their own comments. Every server call goes
 * through HttpUitl.post with an InternetConfig key from 0 to 7. Every response, whatever its key,
 * comes back to ok() or err(), and ok() switches on that key to update the screen. Loading runs in
 * a fixed order: init requests the detail (key 0), and only its success builds the header,
 * attaches the adapter and requests the first comment page (key 1). Comments are split by toCommId
 * into listQuestion and listAnswer, which the adapter shows together, and page drives paging for
 * the pull-to-refresh, scroll and post-comment paths.
 */
package cn.com.callatro.shibei.answer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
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
import cn.com.callatro.shibei.answer.adapter.GroupCommentAdapter;
import cn.com.callatro.shibei.answer.bean.GroupCommentBean;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.a_act_group_detail)
public class GroupDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Built in init over listQuestion, so list rows map one-to-one to listQuestion indexes, while
     * answers are handed over separately through setListAnswer; it is attached to lv_comment only
     * in initHeadView.
     */
    GroupCommentAdapter adapter;

    @InjectView
    TextView tv_group_title, tv_title, tv_date, tv_desc, tv_pull_down,
            tv_hidden, tv_praise, tv_no_comment;
    @InjectView
    TextView tv_praise_group;
    @InjectView
    LinearLayout ll_photo, ll_praise, ll_pinglun, ll_no_comment;
    @InjectView
    LinearLayout ll_detail_add_chat, ll_praise_person;
    @InjectView
    Button btn_detail_add_chat;
    // 问题轴
    @InjectView
    ListView lv_comment;
    // 头部布局
    @InjectView
    ImageView iv_photo, iv_praise, iv_lovely_heart, iv_left_btn;
    @InjectView
    ImageView iv_sex;
    @InjectView
    EditText et_detail_add_chat;
    @InjectView
    LinearLayout ll_comment;
    @InjectView
    TextView tv_nickname;

    // 滚动条
    @InjectView
    ScrollView sv_group_detail;
    @InjectView
    RelativeLayout rl_content;

    /**
     * Post id taken from the "groupId" extra; every request sends it, as "id" or as "referenceId"
     * depending on the endpoint.
     */
    private String groupId = "";
    List<GroupCommentBean> data = new ArrayList<GroupCommentBean>();
    /**
     * Top-level comments, those whose toCommId is empty; the click handlers index it by list
     * position, which holds because the adapter is built on this same list.
     */
    private List<GroupCommentBean> listQuestion = new ArrayList<GroupCommentBean>();
    // 回答
    private List<GroupCommentBean> listAnswer = new ArrayList<GroupCommentBean>();
    /**
     * Non-empty "url" values from the detail's images array, rebuilt on each initHeadView and
     * passed whole to the image viewer with the tapped index.
     */
    ArrayList<String> imgUrls = new ArrayList<String>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap on the scroll view never
     * triggers a load-more.
     */
    private int index = 0;
    /**
     * Nicknames of users who praised the post, filled from the detail and then edited locally by
     * the praise and unpraise responses rather than reloaded.
     */
    ArrayList<String> praiseList = new ArrayList<String>();
    /**
     * page is 1-based; pageSize also serves as the end-of-data test, since a page with fewer than
     * 60 rows is shown as the last one.
     */
    private int page = 1, pageSize = 60;
    /**
     * isPraise mirrors the server's isPraise flag and decides whether a tap on ll_praise sends the
     * insert or the delete request.
     */
    boolean isCollect = false, isPraise = false;
    String praiseListString = "";
    /**
     * Bottom of rl_content from the first layout pass; a later, smaller bottom is read as the soft
     * keyboard being open.
     */
    private int initBottom = 0;
    /**
     * isReplyable is true only when the logged-in user created the post, and it gates starting a
     * reply from a list row.
     */
    private Boolean isInputShow = false, isAnonymous = false, isReplyable = false;

    /**
     * Post type from the "coterieType" extra, forwarded with each new comment.
     */
    private String coterieType = "";

    /**
     * Reads the intent extras, wires the list, layout and button listeners, then sends the detail
     * request and shows the progress dialog, which ok() or err() dismisses.
     */
    @InjectInit
    private void init() {
        showTopTitle("详情");
        groupId = this.getIntent().getStringExtra("groupId");
        coterieType = this.getIntent().getStringExtra("coterieType");
        adapter = new GroupCommentAdapter(this, listQuestion);

        // Tapping a question row starts a reply to it, but only for the post owner and only when
        // the row has a creator id.
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final GroupCommentBean bean = listQuestion.get(position);
                if (bean == null || Tools.isNull(bean.getCreateUserId())) {
                    return;
                }
                if (!isReplyable) {
                    return;
                }
                // 回复是专家的提示
                final View v = view.findViewById(R.id.tv_expert);
                // A visible tv_expert view in the row marks a reply that already exists; on
                // confirm, the delete request for the comment id tagged on that view is sent and
                // the new reply starts at once, without waiting for the delete response.
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            GroupDetailActivity.this);
                    builder.setTitle("确认删除原回复，重新进行回复？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            String id = (String) v.getTag(R.id.tag_CommID);
                                            if (!TextUtils.isEmpty(id)
                                                    && id.length() > 0) {
                                                deleteGroupComment(id);
                                            }
                                            startAnswer(bean);
                                        }
                                    })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    startAnswer(bean);
                }

            }
        });
        // Long-press deletes a comment, but only when the current user wrote it; returning true in
        // every case consumes the gesture, so the item click does not also fire.
        lv_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                String createUserId = listQuestion.get(position)
                        .getCreateUserId();
                if (!App.app.getUser_2().getUserId().equals(createUserId)) {
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailActivity.this);
                builder.setTitle("删除确认")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The comment id is read when the dialog is confirmed, from
                                // listQuestion at the position captured at long-press time.
                                String id = listQuestion.get(position)
                                        .getCommId();
                                deleteGroupComment(id);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return true;
            }
        });
        // Detects the soft keyboard from layout changes; for example, with a baseline bottom of
        // 1800, a bottom of 1000 sets isInputShow, and returning to 1800 clears it.
        rl_content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The first layout pass only records the baseline, so no keyboard state
                        // can be judged before it.
                        if (initBottom == 0) {
                            initBottom = rl_content.getBottom();

                        } else if (initBottom > rl_content.getBottom()) {
                            if (!isInputShow) {
                                isInputShow = true;

                            }

                        } else {
                            if (isInputShow) {
                                isInputShow = false;
                                // The reply target is dropped only when nothing was typed, so a
                                // reply already drafted keeps its target after the keyboard
                                // closes.
                                if (Tools.isNull(et_detail_add_chat.getText().toString())) {
                                    clearHiddenInfo();
                                }
                            }
                        }
                    }
                });
        btn_detail_add_chat.setOnClickListener(this);
        iv_left_btn.setOnClickListener(this);
        // Only the detail request is sent here; its success handler requests the first comment
        // page, after the adapter has been attached.
        getGroupDetail();
        DialogUtils.getInstance().show(this);
        ScrollViewListener();
    }

    /**
     * Shows the reply prompt and stores the target's creator id and comment id as tags on
     * tv_hidden, which the send button reads back; toggleSoftInput flips the keyboard state, so it
     * opens the keyboard only when the keyboard is hidden.
     */
    private void startAnswer(GroupCommentBean bean) {
        String shwoAlertInfo = "回复" + bean.getUsername() + ":";
        tv_hidden.setText(shwoAlertInfo);
        tv_hidden.setTag(R.id.tag_CommUserID, bean.getCreateUserId());
        tv_hidden.setTag(R.id.tag_CommID, bean.getCommId());
        et_detail_add_chat.setHint(shwoAlertInfo);
        et_detail_add_chat.setFocusable(true);
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 显示软键盘
        et_detail_add_chat.requestFocus();
    }

    // 滚动加载判断
    private void ScrollViewListener() {
        // Load-more on scroll: when the finger lifts after at least one move and the content
        // bottom is within 120 px of the viewport bottom, the next page is requested; for example,
        // child height 3000, scrollY 1900 and height 1000 give 3000 <= 3020, so it loads.
        sv_group_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
                    // Reset so the next gesture must move again before it can trigger a load.
                    index = 0;
                    View view = ((ScrollView) v).getChildAt(0);
                    if (view.getMeasuredHeight() <= v.getScrollY()
                            + v.getHeight() + 120) {
                        tv_pull_down.setText("正在加载中...");
                        page++;
                        getGroupComment();
                    }
                }
                // Returning false leaves the touch to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 评论
            case R.id.tv_reply:
                // Request code 0x0f is matched in onActivityResult to reload the comments after a
                // successful return.
                Intent intent = new Intent(this, GroupCommentActivity.class);
                intent.putExtra("groupId", groupId);
                GroupDetailActivity.this.
                        startActivityForResult(intent, 0x0f);
                break;
            case R.id.ll_praise:
                if (!LimitUtils.isLoginUser(this)) {
                    ToastUtil.showToast(this, "请先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // The current flag picks the call: praised sends deletePraise (key 5), not
                    // praised sends insertPraise (key 3), and the response case updates the flag.
                    if (isPraise) {
                        deletePraise();
                    } else {
                        insertPraise();
                    }
                    DialogUtils.getInstance().show(this);
                }
                break;
            case R.id.btn_detail_add_chat:
                if (!LimitUtils.isLoginUser(this)) {
                    ToastUtil.showToast(this, "请先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // An empty input stops here with a toast, and no request is sent.
                    String comment = et_detail_add_chat.getText().toString();
                    if (Tools.isNull(comment)) {
                        ToastUtil.showToast("请输入提问内容");
                        return;
                    }
                    // The tags are null before any reply was started and "" after clearHiddenInfo;
                    // both become "", which insertGroupComment leaves out, so the comment posts as
                    // a top-level question.
                    Object commUserID = tv_hidden.getTag(R.id.tag_CommUserID);
                    Object commID = tv_hidden.getTag(R.id.tag_CommID);
                    insertGroupComment(comment,
                            commUserID != null ? commUserID.toString() : "",
                            commID != null ? commID.toString() : "");

                    DialogUtils.getInstance().show(this);
                }
                break;
            case R.id.iv_left_btn:
                // While the keyboard is judged open, the back arrow only toggles the keyboard
                // closed; a second tap leaves the screen.
                if (isInputShow) {
                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
                } else {
                    // Leaving always reports RESULT_OK, so the caller can refresh even when
                    // nothing changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x0f:
                    page = 1;
                    listQuestion.clear();
                    listAnswer.clear();
                    adapter.notifyDataSetChanged();
                    getGroupComment();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the delete under key 7; with an empty id the "id" parameter is left out, and the list
     * is updated only from the comment the server returns.
     */
    private void deleteGroupComment(String commId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (!Tools.isNull(commId)) {
            params.put("id", commId);
        }
        InternetConfig config = new InternetConfig();
        config.setKey(7);
        HttpUitl.post("/rest/coterie/deleteCommentById", params, config, this);
    }

    /**
     * Fills the header from the detail's data object, recomputes the anonymous and reply flags,
     * rebuilds praiseList and imgUrls from scratch, and finally attaches the praise listener and
     * the adapter.
     */
    private void initHeadView(JSONObject jsonObject) {
        String createUserId = JSONTool.getString(jsonObject, "createUserId");
        String title = JSONTool.getString(jsonObject, "title");
        String createTime = JSONTool.getString(jsonObject, "createTime");
        String desc = JSONTool.getString(jsonObject, "detail");
        String commentCount = JSONTool.getString(jsonObject, "commentCount");
        String collectionCount = JSONTool
                .getString(jsonObject, "collectionCount");
        String praiseCount = JSONTool.getString(jsonObject, "praiseCount");
        String isCollection = JSONTool.getString(jsonObject, "isCollection");
        String isPraise = JSONTool.getString(jsonObject, "isPraise");
        String isHonor = JSONTool.getString(jsonObject, "isHonor");
        // 官方为1
        String isGov = JSONTool.getString(jsonObject, "createUserLevel");
        // Only the string "1" marks the post as anonymous; any other value or a missing field
        // shows the author.
        isAnonymous = "1".equals(JSONTool
                .getString(jsonObject, "isAnonymous"));
        String nickName = JSONTool.getString(jsonObject, "nickName");
        String photoUrls = JSONTool.getString(jsonObject, "portrait");
        String sex = JSONTool.getString(jsonObject, "sex");
        // Compared against the logged-in user's id, so only the post creator can start replies
        // from list rows.
        isReplyable = createUserId.equals(App.app.getUser_2().getUserId());

        // For anonymous posts the author badges are hidden and a generic name is shown; passing a
        // null URI makes the image loader fall back to the options' empty-URI image.
        if (isAnonymous) {
            iv_sex.setVisibility(View.GONE);
            iv_lovely_heart.setVisibility(View.GONE);
            tv_nickname.setText("匿名用户");
            imageLoader.displayImage(null, iv_photo, App.app.getOptions());
        } else {
            tv_nickname.setText(nickName);
            // Badge priority: createUserLevel "1" wins over sex, then sex "0" and "1" pick the two
            // gender icons, and any other value hides the badge.
            if ("1".equals(isGov)) {
                iv_sex.setImageResource(R.drawable.icon_v);
            } else if ("0".equals(sex)) {
                iv_sex.setImageResource(R.drawable.woman);
            } else if ("1".equals(sex)) {
                iv_sex.setImageResource(R.drawable.man);
            } else {
                iv_sex.setVisibility(View.GONE);
            }

            if ("0".equals(isHonor)) {
                iv_lovely_heart.setVisibility(View.GONE);
            } else if ("1".equals(isHonor)) {
                iv_lovely_heart.setVisibility(View.VISIBLE);
            }
            iv_lovely_heart.setVisibility(View.GONE);
            if (!Tools.isNull(photoUrls)) {
                imageLoader.displayImage(photoUrls, iv_photo, App.app.getOptions());
            }
        }

        JSONArray jsonArray = JSONTool.getJsonArray(jsonObject, "images");
        JSONArray jsonArray_PraiseList = JSONTool.getJsonArray(jsonObject,
                "praiseList");

        // Builds the praiser text by joining trimmed nicknames with full-width commas and then
        // cutting the trailing one; for example, two praisers A and B give "A，B，", which becomes
        // "A，B".
        praiseListString = "";
        praiseList.clear();
        for (int i = 0; i < jsonArray_PraiseList.length(); i++) {
            if (jsonArray_PraiseList.length() > i) {
                JSONObject jsonObjectPerson = jsonArray_PraiseList
                        .optJSONObject(i);
                praiseListString = praiseListString
                        + JSONTool.getString(jsonObjectPerson, "nickName")
                        .trim() + "，";
                praiseList.add(JSONTool.getString(jsonObjectPerson, "nickName"));
            }
        }
        int num = 0;
        if (praiseListString.length() > 0) {
            praiseListString = praiseListString.substring(0,
                    praiseListString.length() - 1);
            // The count comes from splitting the joined string; one to three names show the names
            // alone, while four or more append the total, such as "…等5人觉得很赞！" for five.
            num = praiseListString.split("，").length;
            ll_praise_person.setVisibility(View.VISIBLE);
            if (num > 0 && num < 4) {
                tv_praise_group.setText(praiseListString + "觉得很赞！");
            } else if (num > 3) {
                tv_praise_group.setText(praiseListString + "等" + num
                        + "人觉得很赞！");
            } else {
                ll_praise_person.setVisibility(View.GONE);
            }
        }
        // With no praisers the string stays empty, num stays 0 and the praiser row is hidden.
        if (num == 0) {
            ll_praise_person.setVisibility(View.GONE);
        }

        // Array entries that are not JSON objects throw and are skipped, and entries with an empty
        // url are dropped.
        imgUrls.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                String url = JSONTool.getString(object, "url");
                if (!Tools.isNull(url)) {
                    imgUrls.add(url);
                }
            } catch (JSONException e) {
            }
        }

        if (!Tools.isNull(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        tv_group_title.setText(title);
        tv_date.setText(createTime);
        tv_desc.setText(desc);
        tv_praise.setText(praiseCount);

        // Only "0" means not praised; any other value, including a missing field, shows the red
        // praised state.
        if ("0".equals(isPraise)) {
            this.isPraise = false;
            tv_praise.setTextColor(getResources().getColor(R.color.gray_light));
            iv_praise.setImageResource(R.drawable.good_group);
        } else {
            this.isPraise = true;
            tv_praise.setTextColor(getResources().getColor(R.color.info_red));
            iv_praise.setImageResource(R.drawable.good_group_red);
        }

        if (imgUrls.size() < 0) {
            ll_photo.setVisibility(View.GONE);
        } else {
            ll_photo.setVisibility(View.VISIBLE);
            // At most nine thumbnails are inflated, one per URL, each opening the viewer at its
            // own index.
            for (int i = 0; i < 9; i++) {
                if (i < imgUrls.size()) {
                    View group_image = getLayoutInflater().inflate(
                            R.layout.a_item_group_image, null);
                    ImageView iv_photo_group = (ImageView) group_image
                            .findViewById(R.id.iv_group_photo);
                    imageLoader.displayImage(imgUrls.get(i), iv_photo_group,
                            App.app.getOptions());
                    // A final copy of the loop index is needed so the click listener can capture
                    // it.
                    final int position = i;
                    iv_photo_group.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            showBigPhoto(imgUrls, position);
                        }
                    });
                    ll_photo.addView(group_image);
                }
            }
        }

        // Both are set only once the detail has loaded, so praise taps and list rows do nothing
        // before then.
        ll_praise.setOnClickListener(this);
        lv_comment.setAdapter(adapter);

    }

    /**
     * Posts a comment under key 6; toUserId and commId are added only when non-empty, which makes
     * the comment a reply rather than a top-level question.
     */
    private void insertGroupComment(String comment, String toUserId,
                                    String commId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("detail", comment);
        params.put("coterieType", coterieType);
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
     * Opens the full-screen viewer with every image URL and the index to start at.
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        Intent intent = new Intent(this, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        startActivity(intent);
    }

    /**
     * Pull-to-refresh callback: key 1 (footer) requests the next page, and key 2 (header) clears
     * both lists and reloads from page 1.
     */
    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            case 1:
                page += 1;
                getGroupComment();
                break;
            case 2:
                page = 1;
                listQuestion.clear();
                listAnswer.clear();
                adapter.notifyDataSetChanged();
                getGroupComment();
                break;
        }
    }

    /**
     * Requests the post detail under key 0, scoped by the user's community id.
     */
    private void getGroupDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("communityId", App.app.getUser_2().getcId());
        params.put("id", groupId);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/coterie/detail", params, config, this);

    }

    /**
     * Requests one comment page under key 1; page and pageSize are sent as decimal strings, and
     * the rows are appended to the current lists.
     */
    private void getGroupComment() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("currentPage", page + "");
        params.put("pageSize", pageSize + "");
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/coterie/v1/commentPage", params, config, this);

    }

    /**
     * Adds a collection under key 2: collectionType "008" with type "0", the same endpoint that
     * insertPraise calls with type "2".
     */
    private void insertCollect() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("referenceId", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "008");
        params.put("type", "0");// 收藏
        HttpUitl.setHttpLocation(params);
        InternetConfig config = new InternetConfig();
        config.setKey(2);
        HttpUitl.post("/rest/Collection/addCollection", params, config, this);

    }

    /**
     * Adds a praise under key 3 through the collection endpoint with type "2"; the count and
     * praiser text change only in the key 3 response.
     */
    private void insertPraise() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("referenceId", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "008");
        params.put("type", "2");// 赞
        HttpUitl.setHttpLocation(params);
        InternetConfig config = new InternetConfig();
        config.setKey(3);
        HttpUitl.post("/rest/Collection/addCollection", params, config, this);

    }

    /**
     * Removes a collection under key 4; the delete endpoint takes the post id as "id" rather than
     * "referenceId".
     */
    private void deleteCollect() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "0");// 收藏
        InternetConfig config = new InternetConfig();
        config.setKey(4);
        HttpUitl.post("/rest/Collection/delCollection", params, config, this);

    }

    /**
     * Removes a praise under key 5 with type "2"; the UI reverts only in the key 5 response.
     */
    private void deletePraise() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "2");// 取消赞
        InternetConfig config = new InternetConfig();
        config.setKey(5);
        HttpUitl.post("/rest/Collection/delCollection", params, config, this);

    }

    /**
     * Single success handler for every request: it first dismisses the dialog and ends both
     * refresh indicators, then dispatches on the key; status "7000" counts as success, other
     * statuses go to HttpUitl.handleResult, and JSON parse errors are swallowed without UI change.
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
                        initHeadView(obj);
                        // The first comment page is requested only after initHeadView has attached
                        // the adapter.
                        getGroupComment();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // A successful page load also clears the input box.
                        et_detail_add_chat.setText("");
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        // An empty first page shows the no-comment panel; an empty later page
                        // falls to the else branch, where 0 < pageSize shows "no more".
                        if (jsonArray.length() == 0 && page == 1) {
                            ll_comment.setVisibility(View.GONE);
                            ll_no_comment.setVisibility(View.VISIBLE);
                            tv_pull_down.setVisibility(View.GONE);
                        } else {
                            // A short page ends the data; for example, 45 rows gives "没有更多了",
                            // while a full 60 rows gives "上拉加载更多".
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
                            handleData(GroupCommentBean
                                    .getAllGroupCommentByJson(jsonArray));

                            // The list sits inside a ScrollView, so its height is recalculated
                            // from its children after new rows are added.
                            ListUtils.setListViewHeightBasedOnChildren(lv_comment);
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                        tv_pull_down.setVisibility(View.VISIBLE);
                        tv_pull_down.setText("没有更多了");
                    }
                } catch (JSONException e) {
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
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 3:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        this.isPraise = true;
                        ll_praise_person.setVisibility(View.VISIBLE);
                        iv_praise.setImageResource(R.drawable.good_group_red);
                        tv_praise.setTextColor(getResources().getColor(
                                R.color.info_red));
                        // The praise count is advanced from the number currently on screen, not
                        // reloaded, so the text must still parse as an int.
                        int oldCount = Integer.parseInt(tv_praise.getText()
                                .toString());
                        tv_praise.setText((oldCount + 1) + "");
                        // The current user's name is appended and then moved to the front; for
                        // example, ["A","B"] plus "Me" builds "A，B，", which becomes "Me，A，B，" and
                        // then "Me，A，B"; three names take the short form, and four or more take
                        // "等N人".
                        praiseList.add(App.app.getUser_2().getUserName());
                        praiseListString = "";
                        for (int i = 0; i < praiseList.size() - 1; i++) {
                            praiseListString = praiseListString
                                    + praiseList.get(i) + "，";
                        }
                        praiseListString = praiseList.get(praiseList.size() - 1)
                                + "，" + praiseListString;
                        if (praiseListString.length() > 0) {
                            praiseListString = praiseListString.substring(0,
                                    praiseListString.length() - 1);

                        }
                        if (praiseList.size() > 3) {
                            tv_praise_group.setText(praiseListString + "等"
                                    + praiseList.size() + "人觉得很赞！");
                        } else {
                            tv_praise_group.setText(praiseListString + "觉得很赞！");
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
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
                        ToastUtil.showToast("取消收藏成功");
                        isCollect = false;
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            case 5:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        this.isPraise = false;
                        iv_praise.setImageResource(R.drawable.good_group);
                        tv_praise.setTextColor(getResources().getColor(
                                R.color.gray_light));
                        // The count is reduced from the on-screen number, mirroring the praise
                        // case.
                        int oldCount = Integer.parseInt(tv_praise.getText()
                                .toString());
                        tv_praise.setText((oldCount - 1) + "");
                        // Removes the first entry equal to the user's name; the rest are joined in
                        // list order, or the row is hidden when none remain.
                        praiseList.remove(App.app.getUser_2().getUserName());
                        if (praiseList.size() > 0) {
                            ll_praise_person.setVisibility(View.VISIBLE);
                            praiseListString = "";
                            for (int i = 0; i < praiseList.size(); i++) {
                                praiseListString = praiseListString
                                        + praiseList.get(i) + "，";
                            }
                            if (praiseListString.length() > 0) {
                                praiseListString = praiseListString.substring(0,
                                        praiseListString.length() - 1);
                            }
                            if (praiseList.size() > 3) {
                                tv_praise_group.setText(praiseListString + "等"
                                        + praiseList.size() + "人觉得很赞！");
                            } else {
                                tv_praise_group.setText(praiseListString
                                        + "觉得很赞！");
                            }
                        } else {
                            ll_praise_person.setVisibility(View.GONE);
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 6:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // The comment went through: RESULT_OK tells the caller to refresh, and the
                    // reply target and input are cleared.
                    if ("7000".equals(status)) {
                        setResult(Activity.RESULT_OK);
                        clearHiddenInfo();
                        et_detail_add_chat.setText("");

                        // The "data" field is read as a string and parsed again; the new comment
                        // is appended to the answers when it has a toCommId and to the questions
                        // otherwise, always at the end.
                        String data = JSONTool.getString(jsonObj, "data");
                        JSONObject resultData = new JSONObject(data);
                        GroupCommentBean bean = GroupCommentBean
                                .getBeanByJson(resultData);
                        if (null != bean) {
                            // 回答
                            if (!TextUtils.isEmpty(bean.getToCommId())) {
                                listAnswer.add(bean);
                            } else {
                                // 问题
                                listQuestion.add(bean);
                            }
                            adapter.setListAnswer(listAnswer);
                            adapter.notifyDataSetChanged();
                            ll_comment.setVisibility(View.VISIBLE);
                            ll_no_comment.setVisibility(View.GONE);
                        }
                        ToastUtil.showToast("评论成功");
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 7:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // The deleted comment comes back in "data"; the first entry with a matching
                    // commId is removed from each list, and the adapter is refreshed after both
                    // checks.
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("删除成功");
                        String data = JSONTool.getString(jsonObj, "data");
                        JSONObject resultData = new JSONObject(data);
                        GroupCommentBean gcBean = GroupCommentBean
                                .getBeanByJson(resultData);
                        if (null != gcBean) {
                            for (int i = 0; i < listQuestion.size(); i++) {
                                if (listQuestion.get(i).getCommId()
                                        .equals(gcBean.getCommId())) {
                                    listQuestion.remove(i);
                                    break;
                                }
                            }

                            for (int i = 0; i < listAnswer.size(); i++) {
                                if (listAnswer.get(i).getCommId()
                                        .equals(gcBean.getCommId())) {
                                    listAnswer.remove(i);
                                    adapter.setListAnswer(listAnswer);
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
        }
    }

    /**
     * Splits fetched comments by toCommId: empty means a question, anything else an answer; rows
     * are appended, so pages accumulate until a reset clears the lists.
     */
    private void handleData(List<GroupCommentBean> data) {
        for (GroupCommentBean g : data) {
            if (TextUtils.isEmpty(g.getToCommId())) {
                listQuestion.add(g);
            } else {
                listAnswer.add(g);
            }
        }
        adapter.setListAnswer(listAnswer);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets the composer to ask a new question; the tags are set to "" rather than removed, and
     * the send path treats "" as no reply target.
     */
    private void clearHiddenInfo() {
        tv_hidden.setTag(R.id.tag_CommUserID, "");
        tv_hidden.setTag(R.id.tag_CommID, "");
        tv_hidden.setText("我要提问...");
        et_detail_add_chat.setHint("我要提问...");
    }

    /**
     * Failure handler for every key: it only dismisses the dialog and ends both refresh
     * indicators, so the screen keeps its current state.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
