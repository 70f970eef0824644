/*
 * Renders each GroupBean in the list as one row: title, text, up to nine thumbnails, author
 * details, a line of praise names and up to five comments. It also connects the row's buttons to
 * network posts. getView fills a recycled row from data.get(position) and attaches listeners.
 * These listeners change that same bean (praise flag, count, name list) and then refresh through
 * mFrag.adapter, so the next bind redraws the new state. Comment entry goes through the shared
 * static menuWindow. getView stores the target group, comment and user ids as tags on its
 * tv_hidden view. itemsOnClick reads them back, passes them to insertGroupComment, and
 * clearHiddenInfo then resets them. Each post goes through HttpUitl.post with its own
 * InternetConfig key.
 */
package cn.com.callatro.shibei.voice.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.adapter.MyBaseAdapter;
import cn.com.callatro.shibei.adapter.ViewHolder;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HtmlUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.view.CommentPopupWindow;
import cn.com.callatro.shibei.view.EditTextSpuer;
import cn.com.callatro.shibei.voice.activity.GroupDetailActivity;
import cn.com.callatro.shibei.voice.activity.ImageShowActivity;
import cn.com.callatro.shibei.voice.activity.MyGroupListActivity;
import cn.com.callatro.shibei.voice.bean.GroupBean;
import cn.com.callatro.shibei.voice.bean.GroupCommentBean;
import cn.com.callatro.shibei.voice.fragment.GroupListFragment;

import com.android.pc.ioc.internet.InternetConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 社群列表Adapter
 */
public class GroupAdapter extends MyBaseAdapter<GroupBean> {

    /**
     * Rows read this list, and click handlers change its beans in place. Both constructors replace
     * it with the list passed in, the same reference they give the superclass.
     */
    List<GroupBean> data = new ArrayList<GroupBean>();
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Inflated again on each "talk" click; the comment text itself is read from menuWindow's
     * views, not from this one.
     */
    private View popuView;
    private LinearLayout layPopuView;
    /**
     * Provides the adapter used to refresh after praise changes, the bottom input bar views used
     * by the in-row send listener, and the last argument of the group and comment posts.
     */
    GroupListFragment mFrag;
    /**
     * Loads only avatars here; thumbnails use ImageLoader.getInstance() instead.
     */
    ImageLoader imageLoader;
    /**
     * Used to start the profile activity, to inflate the popup layout and to find R.id.ll_root,
     * the view the comment popup is anchored to.
     */
    Activity mActivity;


    /**
     * Takes the Activity separately, so the Context does not have to be one.
     */
    public GroupAdapter(GroupListFragment fragment, Context context, Activity activity, List<GroupBean> data, ImageLoader imageLoader) {
        super(context, data);
        this.imageLoader = imageLoader;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mActivity = activity;
        mFrag = fragment;
        this.data = data;
    }

    /**
     * Activity 由 context 转换而来
     *
     * @param fragment
     * @param context
     * @param data
     * @param imageLoader
     */
    public GroupAdapter(GroupListFragment fragment, Context context, List<GroupBean> data, ImageLoader imageLoader) {
        super(context, data);
        this.imageLoader = imageLoader;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // The cast requires the given context to be an Activity; any other Context throws
        // ClassCastException here.
        this.mActivity = (Activity) context;
        mFrag = fragment;
        this.data = data;
    }

    /**
     * Binds row `position`. Because Android passes back rows that already showed other beans,
     * every visibility, image and listener below is set in all branches; a branch that skipped a
     * view would leave the previous bean's state showing.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.v_item_group, null);
        }
        LinearLayout layout = ViewHolder.get(convertView, R.id.ll_group);
        LinearLayout ll_praise_person = ViewHolder.get(convertView, R.id.ll_praise_person);
        LinearLayout layout1 = ViewHolder.get(convertView, R.id.ll_comment);
        LinearLayout ll_group_comment_top = ViewHolder.get(convertView, R.id.ll_group_comment_top);
        LinearLayout ll_comment_view_list = ViewHolder.get(convertView, R.id.ll_comment_view_list);
        LinearLayout ll_talk_group = ViewHolder.get(convertView, R.id.ll_talk_group);
        TextView tv_praise_group = ViewHolder.get(convertView, R.id.tv_praise_group);
        TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        View view_group_good = ViewHolder.get(convertView, R.id.view_group_good);
        TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        TextView tv_praise = ViewHolder.get(convertView, R.id.tv_praise);
        ImageView iv_sex = ViewHolder.get(convertView, R.id.iv_sex);
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        ImageView iv_good = ViewHolder.get(convertView, R.id.iv_good);
        LinearLayout ll_good = ViewHolder.get(convertView, R.id.ll_good);
        Button btn_classic = ViewHolder.get(convertView, R.id.btn_classic);
        Button btn_top = ViewHolder.get(convertView, R.id.btn_top);
        TextView tv_hasPublicTime = ViewHolder.get(convertView, R.id.tv_has_public_time);
        TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
        LinearLayout ll_photo_1 = ViewHolder.get(convertView, R.id.ll_photo_1);
        LinearLayout ll_photo_2 = ViewHolder.get(convertView, R.id.ll_photo_2);
        LinearLayout ll_photo_3 = ViewHolder.get(convertView, R.id.ll_photo_3);
        ImageView iv_lovely_heart = ViewHolder.get(convertView, R.id.iv_lovely_heart);

        // Nine thumbnail slots, three per photo row: slot i is child i%3 of row i/3. For example,
        // slot 4 is child 1 of ll_photo_2. Each photo row must therefore hold at least three
        // ImageView children.
        ImageView[] ivs = new ImageView[9];

        ivs[0] = (ImageView) ll_photo_1.getChildAt(0);
        ivs[1] = (ImageView) ll_photo_1.getChildAt(1);
        ivs[2] = (ImageView) ll_photo_1.getChildAt(2);

        ivs[3] = (ImageView) ll_photo_2.getChildAt(0);
        ivs[4] = (ImageView) ll_photo_2.getChildAt(1);
        ivs[5] = (ImageView) ll_photo_2.getChildAt(2);

        ivs[6] = (ImageView) ll_photo_3.getChildAt(0);
        ivs[7] = (ImageView) ll_photo_3.getChildAt(1);
        ivs[8] = (ImageView) ll_photo_3.getChildAt(2);

        LinearLayout layout2 = ViewHolder.get(convertView, R.id.ll_detail_add_chat);

        GroupBean bean = data.get(position);
        tv_title.setText(bean.getTitle());
        tv_content.setText(bean.getDesc());
        /** 删除按钮 */
        if (bean.getCreateUserId().equals(App.app.getUser_2().getUserId())) {
            // The delete link is shown only when the group's creator id equals the logged-in
            // user's id.
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            tv_delete.setVisibility(View.GONE);
        }
        // Counts are stored as strings. The praise handler later parses tv_praise back with
        // Integer.parseInt, so the text must be a plain decimal number.
        tv_comment.setText(bean.getCommentCount());
        tv_praise.setText(bean.getPraiseCount());
        tv_hasPublicTime.setText(bean.getHasPublicTime());
        /** 是否经典 */
        if ("1".equals(bean.getIsClassic())) {
            // The classic and top badges appear only for the exact string "1"; any other value,
            // null included, hides them.
            btn_classic.setVisibility(View.VISIBLE);
        } else {
            btn_classic.setVisibility(View.GONE);
        }
        /** 是否置顶 */
        if ("1".equals(bean.getIsTop())) {
            btn_top.setVisibility(View.VISIBLE);
        } else {
            btn_top.setVisibility(View.GONE);
        }
        /** 是否点赞 */
        if ("0".equals(bean.getIsPraise())) {
            // Only "1" gives the red icon; "0", null or any other value gives the grey one.
            iv_good.setImageResource(R.drawable.good_group);
        } else if ("1".equals(bean.getIsPraise())) {
            iv_good.setImageResource(R.drawable.good_group_red);
        } else {
            iv_good.setImageResource(R.drawable.good_group);
        }

        final ArrayList<String> imgUrls = bean.getImgUrls();
        final ArrayList<String> bigImgUrls = bean.getBigImgUrls();
        // 隐藏图片
        for (int i = 0; i < ivs.length; i++) {
            // All nine slots are hidden first so no image from a recycled row survives. They use
            // INVISIBLE rather than GONE, so a partly filled photo row keeps its three-column
            // spacing.
            ivs[i].setVisibility(View.INVISIBLE);
        }

        // Photo rows shown by image count: 1–3 shows one row, 4–6 shows two, 7 or more shows
        // three, and 0 hides all. For example, 5 URLs show rows 1 and 2, slots 0–4 become visible,
        // and slot 5 stays an invisible gap.
        if (imgUrls.size() > 6) {
            ll_photo_1.setVisibility(View.VISIBLE);
            ll_photo_2.setVisibility(View.VISIBLE);
            ll_photo_3.setVisibility(View.VISIBLE);
        } else if (imgUrls.size() > 3) {
            ll_photo_1.setVisibility(View.VISIBLE);
            ll_photo_2.setVisibility(View.VISIBLE);
            ll_photo_3.setVisibility(View.GONE);
        } else if (imgUrls.size() > 0) {
            ll_photo_1.setVisibility(View.VISIBLE);
            ll_photo_2.setVisibility(View.GONE);
            ll_photo_3.setVisibility(View.GONE);
        } else {
            ll_photo_1.setVisibility(View.GONE);
            ll_photo_2.setVisibility(View.GONE);
            ll_photo_3.setVisibility(View.GONE);
        }
        //显示对应的图片
        for (int i = 0; i < 9 && i < imgUrls.size(); i++) {
            // URLs beyond the ninth are never shown. Slot i opens bigImgUrls at the same index, so
            // both lists are expected to share one order.
            String imgtmp = imgUrls.get(i);
            ivs[i].setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgtmp, ivs[i], App.app.getOptions());
            // Copies the loop index so each listener keeps its own slot number instead of the
            // loop's final value.
            final int positionImg = i;
            ivs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigPhoto(bigImgUrls, positionImg);
                }
            });
        }
        /** 是否匿名 */
        if ("1".equals(bean.getIsAnonymous())) {
            // For anonymous posts the name is replaced and the avatar is loaded with a null URL,
            // which overwrites the image left from a recycled row. The badge, heart and avatar
            // click are all removed.
            tv_nickname.setText("匿名用户");
            imageLoader.displayImage(null, iv_photo, App.app.getOptions());
            iv_sex.setVisibility(View.GONE);
            iv_lovely_heart.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from still opening the previous author's
            // profile.
            iv_photo.setOnClickListener(null);
        } else {
            tv_nickname.setText(bean.getCreateUser());
            if (!Tools.isNull(bean.getCreateUserPhotoUrl())) {
                // Tools.isNull decides between the author's photo and a null load; both branches
                // replace whatever the recycled ImageView held.
                imageLoader.displayImage(bean.getCreateUserPhotoUrl(), iv_photo, App.app.getOptions());
            } else {
                imageLoader.displayImage(null, iv_photo, App.app.getOptions());
            }
            /** 是否加V */
            if ("1".equals(bean.getCreateUserLevel())) {
                // Level "1" shows the V badge in place of the sex icon, so the sex value is
                // ignored for these authors.
                iv_sex.setImageResource(R.drawable.icon_v);
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setPadding(0, 6, 0, 0);
            } else {
                /** 性别图片icon */
                if ("0".equals(bean.getCreateUserSex())) {
                    // "0" shows the woman icon and "1" the man icon; any other value hides the
                    // icon slot.
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.drawable.woman);
                } else if ("1".equals(bean.getCreateUserSex())) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.drawable.man);
                } else {
                    iv_sex.setVisibility(View.GONE);
                }
            }

            /** 被点爱心 */
            if ("0".equals(bean.getIsHonor())) {
                iv_lovely_heart.setVisibility(View.GONE);
            } else if ("1".equals(bean.getIsHonor())) {
                // The heart is visible only for isHonor "1".
                iv_lovely_heart.setVisibility(View.VISIBLE);
            } else {
                iv_lovely_heart.setVisibility(View.GONE);
            }
            iv_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks anonymity again at click time against the bean captured at bind.
                    if (!"1".equals(bean.getIsAnonymous())) {
                        // Passes the author's name, photo URL, sex and id to MyGroupListActivity
                        // as extras.
                        Intent intent = new Intent(mContext, MyGroupListActivity.class);
                        intent.putExtra("clickUserNickname", bean.getCreateUser());
                        intent.putExtra("clickUserPhotoUrl", bean.getCreateUserPhotoUrl());
                        intent.putExtra("clickUserSex", bean.getCreateUserSex());
                        intent.putExtra("clickUserId", bean.getCreateUserId());
                        mActivity.startActivity(intent);
                    }
                }
            });

        }

        /** 点赞按钮 */
        ll_good.setOnClickListener(new OnClickListener() {
            // Toggles praise without waiting for the server. It updates the icon, the praise-name
            // line and the bean, sends the add or delete request, then refreshes. oldCount comes
            // from the displayed count, which was bound from bean.getPraiseCount().
            @Override
            public void onClick(View v) {
                //判断是否已经登陆用户
                if (LimitUtils.isLoginUser(mContext)) {
                    /** 赞的数量 */
                    int oldCount = Integer.parseInt(tv_praise.getText().toString());

                    /** 是否已赞 */
                    String isPraise = data.get(position).getIsPraise();

                    //点赞
                    final String groupId = data.get(position).getGroupId();
                    // Only "0" means not yet praised; "1", null or anything else goes to the
                    // un-praise branch.
                    if ("0".equals(isPraise)) {
                        // Worked example: the list is [A, B] and the user is C. Joining gives
                        // "A，B，", and trimming the last character gives "A，B". The line then reads
                        // "C，A，B". C is added at the end of the bean's list, so the rebind after
                        // notifyDataSetChanged shows "A，B，C".
                        String PraiseList = "";
                        String PrePraiseList = "";

                        ll_praise_person.setVisibility(View.VISIBLE);
                        /**赞人数*/
                        if (data.get(position).getPraiseList().size() > 0) {
                            for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
                                PrePraiseList += data.get(position).getPraiseList().get(i) + "，";
                            }
                            if (PrePraiseList.length() > 0) {
                                PrePraiseList = PrePraiseList.substring(0, PrePraiseList.length() - 1);
                            }

                            PraiseList = App.app.getUser_2().getUserName() + "，" + PrePraiseList;
                        } else {
                            PraiseList = App.app.getUser_2().getUserName();
                        }
                        //赞人数
                        tv_praise_group.setText(Html.fromHtml("<font color=\"#008aff\">" + htmlText(PraiseList)
                                + "觉得很赞</font>"));
                        // Sent before the local bean changes; the result of the request does not
                        // affect the values written below.
                        insertPraise(groupId);
                        iv_good.setImageResource(R.drawable.good_group_red);
                        // The bean is updated so that the rebind triggered below shows the same
                        // praised state and count that were just drawn.
                        data.get(position).setIsPraise("1");
                        data.get(position).setPraiseCount("" + (oldCount + 1));
                        data.get(position).getPraiseList().add(App.app.getUser_2().getUserName());
                        mFrag.adapter.notifyDataSetChanged();

                    } else {//取消点赞
                        // PraiseList first holds every name, including the user's. It is replaced
                        // by the reduced list only when the user's name is found below.
                        String PraiseList = "";
                        String PrePraiseList = "";
                        //赞人数（取消赞前）
                        for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
                            PraiseList += data.get(position).getPraiseList().get(i) + "，";
                        }
                        if (PraiseList.length() > 0) {
                            PraiseList = PraiseList.substring(0, PraiseList.length() - 1);
                        }

                        //赞人数（取消赞后）
                        if (data.get(position).getPraiseList().size() > 0) {
                            for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
                                // Compares trimmed names. The first match causes the user's name
                                // to be removed as an object, and the remaining names are joined.
                                // For example, [A, C, B] with user C gives [A, B] and "A，B".
                                if ((App.app.getUser_2().getUserName()).trim().equals(data.get(position).getPraiseList().get(i).trim())) {
                                    data.get(position).getPraiseList().remove(App.app.getUser_2().getUserName());
                                    for (int k = 0; k < data.get(position).getPraiseList().size(); k++) {
                                        PrePraiseList += data.get(position).getPraiseList().get(k) + "，";
                                    }
                                    if (PrePraiseList.length() > 0) {
                                        PrePraiseList = PrePraiseList.substring(0, PrePraiseList.length() - 1);
                                    }
                                    PraiseList = PrePraiseList;
                                    break;
                                }
                            }
                        }
                        // If names remain after the removal, the line is redrawn with them;
                        // otherwise the whole praise-name row is hidden.
                        if (data.get(position).getPraiseList().size() > 0) {
                            ll_praise_person.setVisibility(View.VISIBLE);
                            tv_praise_group.setText(Html.fromHtml("<font color=\"#008aff\">" + htmlText(PraiseList)
                                    + "觉得很赞</font>"));
                        } else {
                            ll_praise_person.setVisibility(View.GONE);
                        }


                        deletePraise(groupId);
                        iv_good.setImageResource(R.drawable.good_group);
                        data.get(position).setIsPraise("0");
                        // The count drops by one from the displayed value; for example, "3"
                        // becomes "2".
                        data.get(position).setPraiseCount("" + (oldCount - 1));

                        //将自己从点赞列表中删除，刷新适配器
                        for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
                            // A second pass compares the untrimmed user name with each trimmed
                            // entry. It catches an entry such as " C " that matched the trimmed
                            // check above but was not equal to "C" for remove(Object).
                            if (App.app.getUser_2().getUserName().equals(data.get(position).getPraiseList().get(i).trim()))
                                data.get(position).getPraiseList().remove(i);
                        }

                        mFrag.adapter.notifyDataSetChanged();
                    }
                } else {
                    // Users who are not logged in get a toast and are sent to LoginActivity;
                    // nothing changes locally.
                    ToastUtil.showToast(mContext, "请先登录！");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });


        tv_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the description opens the group's detail screen by groupId.
                Intent intent = new Intent(mContext, GroupDetailActivity.class);
                intent.putExtra("groupId", data.get(position).getGroupId());
                mContext.startActivity(intent);
            }
        });

        tv_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the displayed description through the android.text ClipboardManager.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_content.getText());
                ToastUtil.showToast("已复制到剪切板!");
                // Returning true consumes the long press, so the tap listener does not also open
                // the detail screen.
                return true;
            }
        });

        /** 谈一谈按钮 */
        ll_talk_group.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已经登陆用户
                if (LimitUtils.isLoginUser(mContext)) {

                    // Used both as the popup's hint and as tv_hidden's text for a new top-level
                    // comment.
                    final String shwoAlertInfo = "我要写评论......";
                    //弹出键盘
                    InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state. It shows the keyboard when hidden
                    // but would hide it if already open.
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    popuView = mActivity.getLayoutInflater().inflate(R.layout.popupwin_layout, null, false);
                    layPopuView = (LinearLayout) popuView.findViewById(R.id.ll_detail_add_chat);

                    EditTextSpuer spuer = (EditTextSpuer) popuView.findViewById(R.id.et_detail_add_chat);
                    // Each tap builds a new popup and stores it in the static menuWindow.
                    // Send-button clicks in it go to itemsOnClick.
                    menuWindow = new CommentPopupWindow(mActivity, itemsOnClick);
                    //取得焦点
                    menuWindow.setFocusable(true);
                    // A background is set before showing; PopupWindow on older Android versions
                    // needs one to handle outside touches and the back key.
                    menuWindow.setBackgroundDrawable(new BitmapDrawable());
                    menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                    menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    //设置popupWindow在窗口底部居中
                    menuWindow.showAtLocation(mActivity.findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                    // The alpha byte of 0xffffff is zero, so the background is fully transparent.
                    ColorDrawable dw = new ColorDrawable(0xffffff);
                    menuWindow.setBackgroundDrawable(dw);
                    layPopuView.setFocusable(true);
                    layPopuView.setFocusableInTouchMode(true);
                    menuWindow.tv_hidden.setText(shwoAlertInfo);
                    // Empty comment-user and comment ids mark a top-level comment;
                    // insertGroupComment then leaves out toUserId and commId.
                    menuWindow.tv_hidden.setTag(R.id.tag_CommUserID, "");
                    menuWindow.tv_hidden.setTag(R.id.tag_CommID, "");
                    menuWindow.tv_hidden.setTag(R.id.tag_GroupID, data.get(position).getGroupId());
                    menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentUserName, App.app.getUser_2().getUserName());
                    // Stored as an Integer, while the id tags are strings; clearHiddenInfo resets
                    // this one to 0.
                    menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentSize, data.get(position).getCommentList().size());
                    menuWindow.ll_detail_add_chat.setVisibility(View.VISIBLE);
                    menuWindow.et_detail_add_chat.setHint(shwoAlertInfo);
                    menuWindow.et_detail_add_chat.setFocusable(true);
                    menuWindow.et_detail_add_chat.setFocusableInTouchMode(true);
                    // Requests focus so typing goes straight into the popup's field.
                    menuWindow.et_detail_add_chat.requestFocus();
                } else {
                    ToastUtil.showToast("请先登录！");
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });

        /** 删除按钮 */
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons. Only BUTTON_POSITIVE sends the delete, and
                // "取消" falls through the switch and just closes the dialog.
                DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:

                                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                params.put("id", data.get(position).getGroupId());
                                InternetConfig config = new InternetConfig();
                                // Key 2 is used only by this delete request in this class; the
                                // other posts use 3, 4, 5 and 6.
                                config.setKey(Integer.valueOf(2));
                                // Posts only the group id; the row stays in the list until
                                // whatever handles the response changes the data.
                                HttpUitl.post("/rest/coterie/deleteById", params, config, mFrag);
                                break;
                        }
                    }
                };
                AlertDialog.Builder altBuilder = new android.app.AlertDialog.Builder(mContext);
                altBuilder.setTitle("提示");
                altBuilder.setMessage("确定删除吗？");
                altBuilder.setPositiveButton("删除", dialogClick);
                altBuilder.setNegativeButton("取消", dialogClick);
                altBuilder.create().show();
            }
        });

        /** 赞列表 */
        if (data.get(position).getPraiseList().size() > 0) {
            // The praise and comment section becomes visible as soon as any names exist. Names are
            // escaped by htmlText before being wrapped in the blue font tag.
            ll_group_comment_top.setVisibility(View.VISIBLE);
            ll_praise_person.setVisibility(View.VISIBLE);

            //赞的人数
            String PraiseList = "";
            /**赞人数*/
            for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
                // Names are joined with a full-width comma and the trailing one is cut off. For
                // example, [A, B] becomes "A，B，" and then "A，B".
                PraiseList += data.get(position).getPraiseList().get(i) + "，";
            }
            if (PraiseList.length() > 0)
                PraiseList = PraiseList.substring(0, PraiseList.length() - 1);
            tv_praise_group.setText(Html.fromHtml("<font color=\"#008aff\">" + htmlText(PraiseList)
                    + "觉得很赞</font>"));
        } else {
            ll_praise_person.setVisibility(View.GONE);
        }


        /** 评论列表 */
        ll_comment_view_list.removeAllViews();
        // ll_comment_view_list was emptied just before, so comment rows from a recycled view never
        // pile up. This branch then rebuilds them from the bean.
        if (data.get(position).getCommentList().size() > 0) {
            ll_group_comment_top.setVisibility(View.VISIBLE);
            //评论内容
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 0;
            //评论小于5条，全部显示
            for (int i = 0; i < data.get(position).getCommentList().size() && i < 5; i++) {
                // At most the first five comments are inflated. For example, 8 comments give 5
                // rows plus the "more" row added after the loop.
                View view = LayoutInflater.from(mContext).inflate(R.layout.v_item_group_comment_list, null);
                view.setLayoutParams(params);
                TextView tv_comment_text = (TextView) view.findViewById(R.id.tv_comment_text);
                //评论内容
                final GroupCommentBean commentBean = data.get(position).getCommentList().get(i);
                showComment(commentBean, tv_comment_text);

                // k and longclickPos copy the loop index so each listener reads its own comment
                // when clicked, not at bind time.
                final int k = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping someone else's comment opens a reply popup; tapping one's own
                        // asks whether to delete it.
                        if (!App.app.getUser_2().getUserId().equals(data.get(position).getCommentList().get(k).getCreateUserId())) {
                            String shwoAlertInfo = "";
                            shwoAlertInfo = "回复" + data.get(position).getCommentList().get(k).getUsername() + ":";

                            menuWindow = new CommentPopupWindow(mActivity, itemsOnClick);
                            //取得焦点
                            menuWindow.setFocusable(true);
                            menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                            menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            //设置popupWindow在窗口底部居中
                            menuWindow.showAtLocation(mActivity.findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            menuWindow.tv_hidden.setText(shwoAlertInfo);
                            // The comment author's id and the comment id turn the post into a
                            // reply. insertGroupComment sends them as toUserId and commId.
                            menuWindow.tv_hidden.setTag(R.id.tag_CommUserID, data.get(position).getCommentList().get(k).getCreateUserId());
                            menuWindow.tv_hidden.setTag(R.id.tag_CommID, data.get(position).getCommentList().get(k).getCommId());
                            menuWindow.tv_hidden.setTag(R.id.tag_GroupID, data.get(position).getGroupId());
                            // For replies this tag holds the group's creator, while the talk
                            // button stores the current user's name in it.
                            menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentUserName, data.get(position).getCreateUser());
                            menuWindow.tv_hidden.setTag(R.id.tag_GroupToUserName, data.get(position).getCommentList().get(k).getUsername());
                            menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentSize, data.get(position).getCommentList().size());
                            menuWindow.ll_detail_add_chat.setVisibility(View.VISIBLE);
                            menuWindow.et_detail_add_chat.setHint(shwoAlertInfo);
                            menuWindow.et_detail_add_chat.setFocusable(true);
                            menuWindow.et_detail_add_chat.setFocusableInTouchMode(true);
                            menuWindow.et_detail_add_chat.requestFocus();
                            // Stores on the comment list view the group-id tag currently held by
                            // the fragment's own tv_hidden.
                            ll_comment_view_list.setTag(mFrag.tv_hidden.getTag(R.id.tag_GroupID));
                            InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("删除确认").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Deletes by the comment's id with key 5; the list
                                            // changes only when data is reloaded.
                                            deleteGroupComment(data.get(position).getCommentList().get(k).getCommId());
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }


                    }


                });


                final int longclickPos = i;
                view.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // A long press acts only on the user's own comments. It always returns
                        // true, so for others' comments the press is consumed and the tap listener
                        // does not run.
                        if (App.app.getUser_2().getUserId().equals(data.get(position).getCommentList().get(longclickPos).getCreateUserId())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("删除确认").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            deleteGroupComment(data.get(position).getCommentList().get(longclickPos).getCommId());
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                        return true;
                    }
                });

                ll_comment_view_list.addView(view);


            }
            // Uses the server's commentCount, not the list size, to decide on the "more" row. It
            // must parse as an integer; a value above 5 adds a row that opens GroupDetailActivity.
            if (Integer.parseInt(data.get(position).getCommentCount().toString()) > 5) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.v_item_group_comment_list, null);
                view.setLayoutParams(params);
                TextView tv_comment_text = (TextView) view.findViewById(R.id.tv_comment_text);

                tv_comment_text.setText(Html.fromHtml("<font color=\"#008aff\">更多评论显示></font>"));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GroupDetailActivity.class);
                        intent.putExtra("groupId", data.get(position).getGroupId());
                        mContext.startActivity(intent);
                    }
                });

                ll_comment_view_list.addView(view);

            }


            /**
             * 点击弹窗内评论按钮
             */
            mFrag.btn_detail_add_chat.setOnClickListener(new View.OnClickListener() {


                // This handles the fragment's own bottom send button, not the popup's. It is
                // reassigned on each bind of a row with comments, so the last bound row's listener
                // is the active one. The target ids come from mFrag.tv_hidden, but clearHiddenInfo
                // afterwards resets menuWindow's tags.
                @Override
                public void onClick(View v) {

                    //判断是否已经登陆用户
                    if (LimitUtils.isLoginUser(mActivity)) {

                        String comment = mFrag.et_detail_add_chat.getText().toString();
                        // An empty input only shows a toast; the bar stays open and nothing is
                        // sent.
                        if (Tools.isNull(comment)) {
                            ToastUtil.showToast("请输入评论内容");
                            return;
                        }
                        Object commUserID = mFrag.tv_hidden.getTag(R.id.tag_CommUserID);
                        Object commID = mFrag.tv_hidden.getTag(R.id.tag_CommID);
                        Object groupID = mFrag.tv_hidden.getTag(R.id.tag_GroupID);
                        mFrag.ll_detail_add_chat.setVisibility(View.GONE);

                        String userName = App.app.getUser_2().getUserName();
                        String detail = mFrag.et_detail_add_chat.getText().toString();

                        String toUserName = "";
                        if (mFrag.tv_hidden.getTag(R.id.tag_GroupToUserName) != null) {
                            toUserName = mFrag.tv_hidden.getTag(R.id.tag_GroupToUserName).toString();
                        }
                        // Missing tags become empty strings, and insertGroupComment then drops
                        // those optional fields.
                        insertGroupComment(comment, commUserID != null ? commUserID.toString() : "", commID != null ? commID.toString() : "", groupID != null ? groupID.toString() : "");
                        clearHiddenInfo();
                        // Clears the fragment's field after sending, then shows the DialogUtils
                        // dialog on the activity.
                        mFrag.et_detail_add_chat.setText("");
                        DialogUtils.getInstance().show(mActivity);

                    } else {
                        ToastUtil.showToast(mActivity, "请先登录！");
                        mContext.startActivity(new Intent(mActivity, LoginActivity.class));
                    }
                }

            });
        } else {
            // Hidden here when there are no comments; the check just below sets the final state in
            // every case.
            view_group_good.setVisibility(View.GONE);
        }

        if (data.get(position).getPraiseList().size() > 0 && data.get(position).getCommentList().size() > 0) {
            // The divider between praise names and comments appears only when both lists are
            // non-empty.
            view_group_good.setVisibility(View.VISIBLE);
        } else {
            view_group_good.setVisibility(View.GONE);
        }

        /** 赞和评论全为空时，隐藏整个列表 */
        if (data.get(position).getPraiseList().size() == 0 && data.get(position).getCommentList().size() == 0)
            ll_group_comment_top.setVisibility(View.GONE);
        else
            ll_group_comment_top.setVisibility(View.VISIBLE);


        // The same convertView is returned, now fully rebound for this position.
        return convertView;

    }


    /**
     * 评论内容
     *
     * @param commentBean
     * @param tv_comment_text
     */
    private void showComment(GroupCommentBean commentBean, TextView tv_comment_text) {
        // Every user-supplied field is HTML-escaped before being placed into markup, so text such
        // as "<b>" shows literally. A null field stays null and is concatenated as the text
        // "null".
        String userName = htmlText(commentBean.getUsername());
        String CommentText = htmlText(commentBean.getComment());
        String ToUserName = htmlText(commentBean.getToUserName());
        String source;
        // An empty reply-to name gives a plain "name：text" line; otherwise the line reads
        // "name回复to：text". The same image tag follows each name whose level is "1".
        if (Tools.isNull(ToUserName)) {
            /** 如果评论人加V*/
            if ("1".equals(commentBean.getUserLevel())) {
                source = "<font color=\"#008aff\">" + userName
                        + "</font>" + "<img  src='2130838151'/>"
                        + "：" + CommentText;
            } else {
                source = "<font color=\"#008aff\">" + userName
                        + "</font>" + "：" + CommentText;
            }
        } else {
            /** 如果评论人加V且被评论人加V*/
            if ("1".equals(commentBean.getUserLevel()) && "1".equals(commentBean.getToUserLevel())) {
                // Both levels "1": the image tag follows both names. For example, A (level 1)
                // replying to B (level 1) gives blue A, image, 回复, blue B, image, then "：" and the
                // text.
                source = "<font color=\"#008aff\">" + userName
                        + "</font>" + "<img  src='2130838151'/>"
                        + "回复" + "<font color=\"#008aff\">" + ToUserName
                        + "</font>" + "<img  src='2130838151'/>"
                        + "：" + CommentText;
            }
            /** 如果评论人加V*/
            else if ("1".equals(commentBean.getUserLevel())) {
                source = "<font color=\"#008aff\">" + userName
                        + "</font>" + "<img  src='2130838151'/>"
                        + "回复" + "<font color=\"#008aff\">" + ToUserName
                        + "</font>" + "："
                        + CommentText;
            }
            /** 如果被评论人加V*/
            else if ("1".equals(commentBean.getToUserLevel())) {
                source = "<font color=\"#008aff\">" + userName
                        + "</font>" + "回复" + "<font color=\"#008aff\">" + ToUserName
                        + "</font>" + "<img  src='2130838151'/>"
                        + "："
                        + CommentText;
            }
            /** 都不加V*/
            else {
                source = "<font color=\"#008aff\">" + userName
                        + "</font>" + "回复" + "<font color=\"#008aff\">" + ToUserName
                        + "</font>" + "："
                        + CommentText;
            }
        }

        // Rendered with HtmlUtil.fromHtml, unlike the praise line, because this markup contains
        // img tags.
        tv_comment_text.setText(HtmlUtil.fromHtml(source));
    }


    private static String htmlText(String text) {
        // TextUtils.htmlEncode escapes characters such as <, >, & and quotes. Null passes through
        // as null, so callers must handle it.
        return text == null ? null : TextUtils.htmlEncode(text);
    }


    /**
     * 清空临时存储的数据
     */
    private void clearHiddenInfo() {
        // Returns tv_hidden to the top-level-comment state. It must run only after the tags were
        // read for sending, and menuWindow must already have been assigned by opening a popup.
        menuWindow.tv_hidden.setTag(R.id.tag_CommUserID, "");
        menuWindow.tv_hidden.setTag(R.id.tag_CommID, "");
        menuWindow.tv_hidden.setTag(R.id.tag_GroupID, "");
        menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentUserName, "");
        menuWindow.tv_hidden.setTag(R.id.tag_GroupToUserName, "");
        menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentSize, 0);
        menuWindow.tv_hidden.setText("我要写评论...");
        menuWindow.et_detail_add_chat.setHint("我要写评论...");
    }


    /**
     * 添加评论
     *
     * @param commId  评论ID
     * @param groupId 群ID
     */
    private void insertGroupComment(String commentDetail, String commUserID, String commId, String groupId) {
        // The group id and detail are always sent. toUserId and commId are added only when
        // non-empty, so a top-level comment posts just id and detail plus what
        // HttpUitl.setHttpLocation adds. Key 6, with mFrag as the last argument.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("detail", commentDetail);
        if (!Tools.isNull(commUserID))
            params.put("toUserId", commUserID);
        if (!Tools.isNull(commId))
            params.put("commId", commId);
        HttpUitl.setHttpLocation(params);
        InternetConfig config = new InternetConfig();
        config.setKey(Integer.valueOf(6));

        HttpUitl.post("/rest/coterie/comment", params, config, mFrag);

    }

    private void deleteGroupComment(String commentID) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // With an empty or null id, the post goes out with no parameters at all. Key 5, with mFrag
        // as the last argument.
        if (!Tools.isNull(commentID))
            params.put("id", commentID);
        InternetConfig config = new InternetConfig();
        config.setKey(Integer.valueOf(5));
        HttpUitl.post("/rest/coterie/deleteCommentById", params, config, mFrag);
    }


    /**
     * 点击弹窗内评论完成按钮
     */
    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {
        // Only the popup's send button is handled. The popup closes before the empty check, so an
        // empty comment closes it with a toast and sends nothing.
        public void onClick(View v) {
            switch (v.getId()) {
                //文字旁边评论完成按钮的onClick事件
                case R.id.btn_detail_add_chat:

                    //判断是否已经登陆用户
                    if (LimitUtils.isLoginUser(mActivity)) {
                        menuWindow.dismiss();

                        String comment = menuWindow.et_detail_add_chat.getText().toString();
                        if (Tools.isNull(comment)) {
                            ToastUtil.showToast("请输入评论内容");
                            return;
                        }

                        // The tags written when the popup was opened (talk button or comment tap)
                        // decide whether this becomes a reply or a top-level comment.
                        Object commUserID = menuWindow.tv_hidden.getTag(R.id.tag_CommUserID);
                        Object commID = menuWindow.tv_hidden.getTag(R.id.tag_CommID);
                        Object groupID = menuWindow.tv_hidden.getTag(R.id.tag_GroupID);

                        String userName = App.app.getUser_2().getUserName();
                        String detail = menuWindow.et_detail_add_chat.getText().toString();

                        String toUserName = "";
                        if (menuWindow.tv_hidden.getTag(R.id.tag_GroupToUserName) != null) {
                            toUserName = menuWindow.tv_hidden.getTag(R.id.tag_GroupToUserName).toString();
                        }
                        // Same order as the fragment-bar path: send, reset the tags, clear the
                        // field, then show the DialogUtils dialog.
                        insertGroupComment(comment, commUserID != null ? commUserID.toString() : "", commID != null ? commID.toString() : "", groupID != null ? groupID.toString() : "");
                        clearHiddenInfo();
                        menuWindow.et_detail_add_chat.setText("");
                        DialogUtils.getInstance().show(mActivity);

                    } else {
                        ToastUtil.showToast(mActivity, "请先登录！");
                        mContext.startActivity(new Intent(mActivity, LoginActivity.class));
                    }

                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Static, so every adapter instance and every row shares the single most recently opened
     * popup. itemsOnClick and clearHiddenInfo always act on that one.
     */
    public static CommentPopupWindow menuWindow;


    //显示大图
    private void showBigPhoto(ArrayList<String> imgUrls, int i) {
        // Passes the full-size URL list and the tapped index; ImageShowActivity receives the list
        // under "images" and the start position under "imagesPosition".
        Intent intent = new Intent(mContext, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", i);
        mContext.startActivity(intent);
    }

    /**
     * 取消点赞
     *
     * @param groupId
     */
    private void deletePraise(String groupId) {
        // Removes the current user's praise for a group, with type "2", key 4 and mContext rather
        // than mFrag as the last argument to post.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "2");
        InternetConfig commonConfig = new InternetConfig();
        commonConfig.setKey(Integer.valueOf(4));
        HttpUitl.post("/rest/Collection/delCollection", params, commonConfig, mContext);
    }

    /**
     * 点赞
     *
     * @param groupId
     */
    private void insertPraise(String groupId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // The group id is sent as referenceId with fixed collectionType and type values, plus what
        // HttpUitl.setHttpLocation adds. Key 3, posted with mContext as the last argument.
        params.put("referenceId", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "008");
        params.put("type", "2");
        HttpUitl.setHttpLocation(params);
        InternetConfig commonConfig = new InternetConfig();
        commonConfig.setKey(Integer.valueOf(3));
        HttpUitl.post("/rest/Collection/addCollection", params, commonConfig, mContext);
    }

}
