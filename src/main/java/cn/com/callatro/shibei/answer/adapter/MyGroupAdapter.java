/*
 * Renders each group post (GroupBean) as a feed row with author details, badges, a nine-slot photo
 * grid, a praise toggle, and a delete action for the user's own posts. getView rebinds every part
 * of a recycled row from data at that position. It wires click listeners that open the author's
 * post list or the full-size image viewer, or send praise and delete requests through HttpUitl.
 * The praise toggle writes the new state into the bean as well as the views, so a later rebind of
 * that position shows what the user did. Requests are fired without any reply being read here.
 */
package cn.com.callatro.shibei.answer.adapter;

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
import cn.com.callatro.shibei.adapter.MyBaseAdapter;
import cn.com.callatro.shibei.adapter.ViewHolder;
import cn.com.callatro.shibei.answer.activity.MyGroupListActivity;
import cn.com.callatro.shibei.answer.bean.GroupBean;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.internet.InternetConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyGroupAdapter extends MyBaseAdapter<GroupBean> {
    /**
     * Injected loader, used only for the author avatar; the photo grid goes through
     * ImageLoader.getInstance() instead.
     */
    ImageLoader imageLoader;
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * Opening the author's post list starts from mActivity; the image viewer, login screen, dialog
     * and requests use mContext.
     */
    Activity mActivity;

    public MyGroupAdapter(Context mContext, Activity mActivity, List<GroupBean> data, ImageLoader imageLoader) {
        super(mContext, data);
        this.imageLoader = imageLoader;
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.a_item_group, null);
        }
        LinearLayout layout = ViewHolder.get(convertView, R.id.ll_group);
        final TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
        LinearLayout ll_comment = ViewHolder.get(convertView, R.id.ll_comment);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
        final TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        final TextView tv_praise = ViewHolder.get(convertView, R.id.tv_praise);
        ImageView iv_sex = ViewHolder.get(convertView, R.id.iv_sex);
        final ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        final ImageView iv_good= ViewHolder.get(convertView, R.id.iv_good);
        final LinearLayout ll_good= ViewHolder.get(convertView, R.id.ll_good);
        final Button btn_top = ViewHolder.get(convertView, R.id.btn_top);
        Button btn_classic = ViewHolder.get(convertView, R.id.btn_classic);
        TextView tv_hasPublicTime = ViewHolder.get(convertView, R.id.tv_has_public_time);
        TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
        LinearLayout ll_photo_1 = ViewHolder.get(convertView, R.id.ll_photo_1);
        LinearLayout ll_photo_2 = ViewHolder.get(convertView, R.id.ll_photo_2);
        LinearLayout ll_photo_3 = ViewHolder.get(convertView, R.id.ll_photo_3);
        ImageView iv_lovely_heart = ViewHolder.get(convertView, R.id.iv_lovely_heart);

        // Flattens the three grid rows into slots 0–8, where slot i is child i % 3 of row i / 3;
        // each row layout must hold three ImageViews as its first children.
        final ImageView[] ivs = new ImageView[]{
                (ImageView) ll_photo_1.getChildAt(0), (ImageView) ll_photo_1.getChildAt(1), (ImageView) ll_photo_1.getChildAt(2),
                (ImageView) ll_photo_2.getChildAt(0), (ImageView) ll_photo_2.getChildAt(1), (ImageView) ll_photo_2.getChildAt(2),
                (ImageView) ll_photo_3.getChildAt(0), (ImageView) ll_photo_3.getChildAt(1), (ImageView) ll_photo_3.getChildAt(2)};

        // The inline comment block is hidden for every row of this list.
        ll_comment.setVisibility(View.GONE);

        final GroupBean bean = data.get(position);
        tv_nickname.setText(bean.getCreateUser());
        tv_title.setText(bean.getTitle());
        tv_content.setText(bean.getDesc());
        // Delete is offered only when the post's creator is the signed-in user; the creator id
        // must be non-null for this comparison.
        if (bean.getCreateUserId().equals(App.app.getUser_2().getUserId())) {
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            tv_delete.setVisibility(View.GONE);
        }
        if (!Tools.isNull(bean.getCreateUserPhotoUrl())) {
            imageLoader.displayImage(bean.getCreateUserPhotoUrl(), iv_photo, App.app.getOptions());
        } else {
            imageLoader.displayImage(null, iv_photo, App.app.getOptions());
        }
        tv_comment.setText(bean.getCommentCount());
        tv_praise.setText(bean.getPraiseCount());
        tv_hasPublicTime.setText(bean.getHasPublicTime());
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
        if("0".equals(bean.getIsHonor())){
            iv_lovely_heart.setVisibility(View.GONE);
        }else if("1".equals(bean.getIsHonor())){
            iv_lovely_heart.setVisibility(View.VISIBLE);
        }else{
            iv_lovely_heart.setVisibility(View.GONE);
        }
        if ("1".equals(bean.getIsClassic())) {
            btn_classic.setVisibility(View.VISIBLE);
        } else {
            btn_classic.setVisibility(View.GONE);
        }
        // Any value other than "1", null included, falls back to the grey not-praised icon.
        if("0".equals(bean.getIsPraise())){//表示未该新鲜事点赞
        	iv_good.setImageResource(R.drawable.good_group);        	
        }else if("1".equals(bean.getIsPraise())){//表示已该新鲜事点过赞
        	iv_good.setImageResource(R.drawable.good_group_red);
        }else{
        	iv_good.setImageResource(R.drawable.good_group);
        }
        final ArrayList<String> imgUrls = bean.getImgUrls();
        final ArrayList<String> bigImgUrls = bean.getBigImgUrls();


        // All nine slots are reset first, because a recycled row may still show images from a post
        // with more photos.
        for (int i = 0; i < ivs.length; i++) {
            ivs[i].setVisibility(View.INVISIBLE);
        }
        // Rows open by photo count: 1–3 photos show one row, 4–6 show two, and 7 or more show
        // three. For 5 photos, rows one and two show and slot 5 stays invisible, keeping its space
        // in the row.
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
        // Photos beyond the ninth are never shown, though the viewer still receives the whole
        // big-image list.
        for (int i = 0; i < 9 && i < imgUrls.size(); i++) {
            String imgtmp = imgUrls.get(i);
            ivs[i].setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgtmp, ivs[i], App.app.getOptions());
            // The loop index is copied into a final local for the listener. A tap opens the big
            // image at the same index, so bigImgUrls must line up with imgUrls.
            final int positionImg = i;
            ivs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigPhoto(bigImgUrls, positionImg);
                }
            });

        }

        // Tapping the avatar opens the author's post list, passing name, photo URL, sex and id as
        // extras.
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
                // Guests get a toast and are sent to the login screen instead of praising.
                if (LimitUtils.isLoginUser(mContext)) {
                	// The count is parsed back from the label, so it must hold a plain integer.
                	// For example, "12" on an unpraised post becomes 13 after adding, and on a
                	// praised post drops to 11.
                	int oldCount=Integer.parseInt(tv_praise.getText().toString());
                	int newCount=0;
                	String isPraise=data.get(position).getIsPraise();
                	String groupId=data.get(position).getGroupId();
                	// Only "0" counts as not praised; every other value, null included, takes the
                	// remove path.
                	if("0".equals(isPraise)){//未点赞      
                		 insertPraise(groupId);
                		 iv_good.setImageResource(R.drawable.good_group_red);
                		 // State goes into the bean so the icon and count survive view recycling;
                		 // the result of the request is not checked before the views change.
                		 data.get(position).setIsPraise("1");
                		 newCount=oldCount+1;
                		 data.get(position).setPraiseCount(newCount+"");
                		 tv_praise.setText(newCount+"");
                	}else{//已点赞                		
                		 deletePraise(groupId);
                		 iv_good.setImageResource(R.drawable.good_group);
                		 data.get(position).setIsPraise("0");
                		 newCount=oldCount-1;
                		 data.get(position).setPraiseCount(newCount+"");
                		 tv_praise.setText(newCount+"");
                	}
                } else {
                    ToastUtil.showToast(mContext, "请先登录！");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // -1 is DialogInterface.BUTTON_POSITIVE; the negative button (-2)
                            // reaches default and only lets the dialog close.
                            case -1: {//确定删除
                                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                params.put("id", data.get(position).getGroupId());
                                InternetConfig config = new InternetConfig();
                                // Each request kind carries its own config key: 2 for delete, 3
                                // for adding praise, 4 for removing it.
                                config.setKey(2);
                                // Only the request is sent here; this listener does not remove the
                                // post from data or refresh the list.
                                HttpUitl.post("/rest/coterie/deleteById", params, config, mContext);
                                break;
                            }
                            default:
                                break;
                        }

                    }
                };
                AlertDialog.Builder altBuilder = new AlertDialog.Builder(mContext);
                altBuilder.setTitle("提示");
                altBuilder.setMessage("确定删除此新鲜事吗？");
                altBuilder.setPositiveButton("删除", dialogClick);
                altBuilder.setNegativeButton("取消", dialogClick);
                altBuilder.create().show();
            }
        });
        return convertView;
    }

    /**
     * Hands the viewer the whole big-image list plus the tapped index as the starting position.
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        Intent imgShowIntent = new Intent(mContext, ImageShowActivity.class);
        imgShowIntent.putExtra("images", imgUrls);
        imgShowIntent.putExtra("imagesPosition", position);
        mContext.startActivity(imgShowIntent);
    }
    /**
     * Praise is stored as a collection entry; removal identifies it by post id, current user id
     * and type "2".
     */
    private void deletePraise(String groupId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "2");
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setKey(4);
        HttpUitl.post("/rest/Collection/delCollection", params, internetConfig, mContext);
    }
    /**
     * Adding sends the post id as referenceId with the same user id and type "2"; only this path
     * calls setHttpLocation on the params before posting.
     */
    private void insertPraise( String groupId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("referenceId", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        //新鲜事的收藏类型为008
        params.put("collectionType","008");
        params.put("type", "2");
        HttpUitl.setHttpLocation(params);
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setKey(3);
        HttpUitl.post("/rest/Collection/addCollection", params, internetConfig, mContext);
	}
}
