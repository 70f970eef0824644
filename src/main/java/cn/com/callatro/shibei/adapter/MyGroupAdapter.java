/*
 * Binds each group post to a reusable list row showing the author's name, avatar, sex icon, title,
 * text, comment and like counts, badges, and up to nine thumbnails laid out as three rows of
 * three. Tapping a thumbnail opens ImageShowActivity with the full-size URL list and the tapped
 * index. Tapping the avatar opens MyGroupListActivity for that author. The like area updates the
 * row and the shared data list at once, then posts an add or remove request through HttpUitl. The
 * delete link appears only on the current user's own posts and posts a delete request after a
 * confirmation dialog.
 */
package cn.com.callatro.shibei.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ImageShowActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MyGroupListActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.GroupBean;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.internet.InternetConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter for group posts. The avatar click launches through mActivity; all other navigation and
 * dialogs use mContext.
 */
public class MyGroupAdapter extends MyBaseAdapter<GroupBean> {

    Context mContext;
    ImageLoader imageLoader;
    private LayoutInflater mInflater;
    Activity mActivity;

    /**
     * The imageLoader passed in is used only for avatars; thumbnails go through
     * ImageLoader.getInstance().
     */
    public MyGroupAdapter(Context context, Activity activity, List<GroupBean> data, ImageLoader imageLoader) {
        super(context, data);
        this.imageLoader = imageLoader;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mActivity =activity;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a fresh row is inflated only when convertView is null. Every
        // visibility and image below is set on each call, because a recycled row still carries the
        // previous item's state.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group, null);
        }
        LinearLayout layout = ViewHolder.get(convertView, R.id.ll_group);
        final TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
        LinearLayout ll_comment = ViewHolder.get(convertView, R.id.ll_comment);
        final TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        final TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
        final TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        final TextView tv_praise = ViewHolder.get(convertView, R.id.tv_praise);
        ImageView iv_sex = ViewHolder.get(convertView, R.id.iv_sex);
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        final ImageView iv_good = ViewHolder.get(convertView, R.id.iv_good);
        LinearLayout ll_good = ViewHolder.get(convertView, R.id.ll_good);
        Button btn_top = ViewHolder.get(convertView, R.id.btn_top);
        Button btn_classic = ViewHolder.get(convertView, R.id.btn_classic);
        TextView tv_hasPublicTime = ViewHolder.get(convertView, R.id.tv_has_public_time);
        TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
        final LinearLayout ll_photo_1 = ViewHolder.get(convertView, R.id.ll_photo_1);
        final LinearLayout ll_photo_2 = ViewHolder.get(convertView, R.id.ll_photo_2);
        final LinearLayout ll_photo_3 = ViewHolder.get(convertView, R.id.ll_photo_3);
        ImageView iv_lovely_heart = ViewHolder.get(convertView, R.id.iv_lovely_heart);
        // Nine thumbnail slots in reading order (row 1 children 0-2, then row 2, then row 3), so
        // image i maps to slot i. Each photo row must hold three ImageView children at indexes
        // 0-2.
        final ImageView[] ivs = {(ImageView) ll_photo_1.getChildAt(0), (ImageView) ll_photo_1.getChildAt(1), (ImageView) ll_photo_1.getChildAt(2), (ImageView) ll_photo_2.getChildAt(0), (ImageView) ll_photo_2.getChildAt(1), (ImageView) ll_photo_2.getChildAt(2), (ImageView) ll_photo_3.getChildAt(0), (ImageView) ll_photo_3.getChildAt(1), (ImageView) ll_photo_3.getChildAt(2)};
        ll_comment.setVisibility(View.GONE);
        final GroupBean bean = data.get(position);
        tv_nickname.setText(bean.getCreateUser());
        tv_title.setText(bean.getTitle());
        tv_content.setText(bean.getDesc());

        // The delete link shows only when the post creator's id equals the logged-in user's id.
        // getCreateUserId() is dereferenced here, so it must be non-null.
        if (bean.getCreateUserId().equals(App.app.getUser_2().getUserId())) {
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            tv_delete.setVisibility(View.GONE);
        }

        // When there is no URL, displayImage is still called with null so the loader re-binds this
        // recycled view instead of leaving the previous row's avatar bound.
        if (!Tools.isNull(bean.getCreateUserPhotoUrl())) {
            imageLoader.displayImage(bean.getCreateUserPhotoUrl(), iv_photo, App.app.getOptions());
        } else {
            imageLoader.displayImage(null, iv_photo, App.app.getOptions());
        }
        tv_comment.setText(bean.getCommentCount());
        tv_praise.setText(bean.getPraiseCount());
        tv_hasPublicTime.setText(bean.getHasPublicTime());
        // Sex code "0" shows the woman icon and "1" the man icon; any other value, including null,
        // hides it. Calling equals on the literal keeps null from throwing.
        if ("0".equals(bean.getCreateUserSex())) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.drawable.woman);
        } else if ("1".equals(bean.getCreateUserSex())) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.drawable.man);
        } else {
            iv_sex.setVisibility(View.GONE);
        }

        if ("1".equals(bean.getIsTop())) {
            btn_top.setVisibility(View.GONE);
        } else {
            btn_top.setVisibility(View.GONE);
        }

        // The honor heart is visible only for "1".
        if ("0".equals(bean.getIsHonor())) {
            iv_lovely_heart.setVisibility(View.GONE);
        } else if ("1".equals(bean.getIsHonor())) {
            iv_lovely_heart.setVisibility(View.VISIBLE);
        } else {
            iv_lovely_heart.setVisibility(View.GONE);
        }

        if ("1".equals(bean.getIsClassic())) {
            btn_classic.setVisibility(View.VISIBLE);
        } else {
            btn_classic.setVisibility(View.GONE);
        }

        // Only "1" shows the red liked icon; "0", null or any other value shows the plain one.
        if ("0".equals(bean.getIsPraise())) {
            iv_good.setImageResource(R.drawable.good_group);
        } else if ("1".equals(bean.getIsPraise())) {
            iv_good.setImageResource(R.drawable.good_group_red);
        } else {
            iv_good.setImageResource(R.drawable.good_group);
        }

        final ArrayList<String> imgUrls = bean.getImgUrls();
        final ArrayList<String> bigImgUrls = bean.getBigImgUrls();

        // 先隐藏所有图片位，再按图片数量显示
        for (int i = 0; i < ivs.length; i++) {
            // INVISIBLE rather than GONE, so a partly filled row keeps its three-cell spacing and
            // thumbnails stay in fixed columns.
            ivs[i].setVisibility(View.INVISIBLE);
        }

        // The number of visible rows follows the image count: 7 or more shows three rows, 4-6
        // shows two, 1-3 shows one, and 0 shows none. For example, 5 images show rows 1 and 2,
        // fill slots 0-4 and leave slot 5 invisible.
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

        // Stops at nine slots, so extra URLs are not shown. A click passes bigImgUrls and the same
        // index, so that list must line up index for index with imgUrls.
        for (int i = 0; i < 9 && i < imgUrls.size(); i++) {
            // Copies the loop index into a final local so the click listener can capture it.
            final int positionImg = i;
            String imgtmp = imgUrls.get(i);
            ivs[i].setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgtmp, ivs[i], App.app.getOptions());
            ivs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigPhoto(bigImgUrls, positionImg);
                }
            });
        }

        // Hands the author's name, photo URL, sex and id to the author's post list as extras.
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyGroupListActivity.class);
                intent.putExtra("clickUserNickname", bean.getCreateUser());
                intent.putExtra("clickUserPhotoUrl", bean.getCreateUserPhotoUrl());
                intent.putExtra("clickUserSex", bean.getCreateUserSex());
                intent.putExtra("clickUserId", bean.getCreateUserId());
                mActivity.startActivity(intent);
            }
        });

        ll_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in get a toast and are sent to LoginActivity, and
                // nothing else changes.
                if (LimitUtils.isLoginUser(mContext)) {
                    // The count is parsed from the displayed text, so it must be an integer
                    // string. The new count and flag are written to both the view and the bean, so
                    // a recycled row redraws them correctly. For example, "12" becomes "13" on
                    // like and "11" on unlike. Any flag other than "0" counts as liked and is
                    // toggled off. The view updates right after the call, without checking its
                    // result here.
                    int oldCount = Integer.parseInt(tv_praise.getText().toString());
                    String isPraise = data.get(position).getIsPraise();
                    String groupId = data.get(position).getGroupId();
                    if ("0".equals(isPraise)) {
                        insertPraise(groupId);
                        iv_good.setImageResource(R.drawable.good_group_red);
                        data.get(position).setIsPraise("1");
                        data.get(position).setPraiseCount((oldCount + 1) + "");
                        tv_praise.setText((oldCount + 1) + "");

                    } else {
                        deletePraise(groupId);
                        iv_good.setImageResource(R.drawable.good_group);
                        data.get(position).setIsPraise("0");
                        data.get(position).setPraiseCount((oldCount - 1) + "");
                        tv_praise.setText((oldCount - 1) + "");
                    }
                } else {
                    ToastUtil.showToast(mContext,"请先登录！");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }

            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this listener, but only BUTTON_POSITIVE matches a case;
                // cancel does nothing.
                DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:      // 点击确定后
                                LinkedHashMap<String, String> params = new LinkedHashMap<>();

                                params.put("id", data.get(position).getGroupId());

                                InternetConfig internetConfig = new InternetConfig();
                                // Each request in this adapter uses its own InternetConfig key: 2
                                // for delete, 3 for adding a like, 4 for removing one.
                                internetConfig.setKey(2);
                                HttpUitl.post("/rest/coterie/deleteById",
                                        params, internetConfig, mContext);
                                break;
                        }
                    }
                };


                AlertDialog.Builder altBuilder = new AlertDialog.Builder(mContext);
                altBuilder.setTitle("提示");                                   //设置提示对话框的标题
                altBuilder.setMessage("确定删除此新鲜事吗？");   //设置提示对话框的内容
                altBuilder.setPositiveButton("删除", dialogClick);                   //设置对话框确定按钮
                altBuilder.setNegativeButton("取消", dialogClick);                   //设置对话框取消按钮
                altBuilder.create().show();
            }
        });

        return convertView;
    }


    /**
     * Opens the full-screen viewer at the given index of the full-size URL list.
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        Intent intent = new Intent(mContext, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        mContext.startActivity(intent);
    }

    /**
     * Removes the current user's like by sending the group id as "id", together with userId and
     * type "2".
     */
    private void deletePraise(String groupId) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "2");
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setKey(4);
        HttpUitl.post("/rest/Collection/delCollection",
                params, internetConfig, mContext);
    }

    /**
     * Adds a like by sending the group id as "referenceId", with userId, collectionType and type.
     * The params are passed to HttpUitl.setHttpLocation before the post.
     */
    private void insertPraise(String groupId) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("referenceId", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "008");
        params.put("type", "2");
        HttpUitl.setHttpLocation(params);
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setKey(3);
        HttpUitl.post("/rest/Collection/addCollection",
                params, internetConfig, mContext);
    }

}
