/*
 * Binds each row of a list of group posts: author name, avatar, sex and honor badges, title, text,
 * comment and like counts, up to nine thumbnails, and the like and delete controls. getView sets
 * the content and visibility of the row's views from the GroupBean at that position and reattaches
 * the click listeners on each call. Tapping the avatar opens MyGroupListActivity for the author,
 * and tapping a thumbnail opens ImageShowActivity on the large-image list. The like toggle and the
 * delete confirmation send POST requests through HttpUitl, each with its own InternetConfig key.
 * The like toggle also updates the bean in data, so later rebinds show the new state.
 */
package cn.com.callatro.shibei.voice.adapter;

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
import cn.com.callatro.shibei.adapter.MyBaseAdapter;
import cn.com.callatro.shibei.adapter.ViewHolder;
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

public class MyGroupAdapter extends MyBaseAdapter<GroupBean> {
	ImageLoader imageLoader;
	private LayoutInflater mInflater;
	Context mContext;
	Activity mActivity;

	/**
	 * mContext starts the image and login activities and builds the dialog, while mActivity starts
	 * MyGroupListActivity. The supplied imageLoader draws the avatar.
	 */
	public MyGroupAdapter(Context mContext, Activity mActivity, List<GroupBean> data, ImageLoader imageLoader) {
		super(mContext, data);
		this.imageLoader = imageLoader;
		mInflater = LayoutInflater.from(mContext);

	this.mContext = mContext;
	this.mActivity = mActivity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.v_item_group, null);
		}
		LinearLayout layout = ViewHolder.get(convertView, R.id.ll_group);
		TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
		LinearLayout ll_comment = ViewHolder.get(convertView, R.id.ll_comment);
		
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		
		TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		final TextView tv_praise = ViewHolder.get(convertView, R.id.tv_praise);
		ImageView iv_sex = ViewHolder.get(convertView, R.id.iv_sex);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		final ImageView iv_good=ViewHolder.get(convertView, R.id.iv_good);
		LinearLayout ll_good=ViewHolder.get(convertView, R.id.ll_good);
		Button btn_top=ViewHolder.get(convertView, R.id.btn_top);
		Button btn_classic=ViewHolder.get(convertView, R.id.btn_classic);
		TextView tv_hasPublicTime=ViewHolder.get(convertView, R.id.tv_has_public_time);
		TextView tv_delete=ViewHolder.get(convertView, R.id.tv_delete);
		
		LinearLayout ll_photo_1=ViewHolder.get(convertView, R.id.ll_photo_1);
		LinearLayout ll_photo_2=ViewHolder.get(convertView, R.id.ll_photo_2);
		LinearLayout ll_photo_3=ViewHolder.get(convertView, R.id.ll_photo_3);
		ImageView iv_lovely_heart=ViewHolder.get(convertView, R.id.iv_lovely_heart);
		
		// Holds nine thumbnail slots in reading order, three children from each of the three photo
		// rows, so index i maps to row i/3 and column i%3. The casts assume that the first three
		// children of each row are ImageViews.
		ImageView ivs[]={(ImageView) ll_photo_1.getChildAt(0),
				(ImageView) ll_photo_1.getChildAt(1),(ImageView) ll_photo_1.getChildAt(2),
				(ImageView) ll_photo_2.getChildAt(0),
				(ImageView) ll_photo_2.getChildAt(1),(ImageView) ll_photo_2.getChildAt(2),
				(ImageView) ll_photo_3.getChildAt(0),
				(ImageView) ll_photo_3.getChildAt(1),(ImageView) ll_photo_3.getChildAt(2)};
		
		ll_comment.setVisibility(View.GONE);
		
		final GroupBean bean = data.get(position);
		
		tv_nickname.setText(bean.getCreateUser());
		tv_title.setText(bean.getTitle());
		tv_content.setText(bean.getDesc());
		
		// Delete is offered only when the post's creator id equals the signed-in user's id. The
		// equals call is made on getCreateUserId, so that id and the current user must be
		// non-null.
		if (bean.getCreateUserId().equals(App.app.getUser_2().getUserId())) {
			tv_delete.setVisibility(View.VISIBLE);
		} else {
			tv_delete.setVisibility(View.GONE);
		}
		
		if (!Tools.isNull(bean.getCreateUserPhotoUrl())) {
			imageLoader.displayImage(bean.getCreateUserPhotoUrl(), iv_photo,
					App.app.getOptions());
		} else {
			imageLoader.displayImage(null, iv_photo, App.app.getOptions());
		}
		tv_comment.setText(bean.getCommentCount());
		tv_praise.setText(bean.getPraiseCount());
		tv_hasPublicTime.setText(bean.getHasPublicTime());
		if ("0".equals(bean.getCreateUserSex())) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.woman);
		} else if ("1".equals(bean.getCreateUserSex())){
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
		
		// Only isPraise "1" shows the red like icon. Every other value shows the plain one.
		if ("0".equals(bean.getIsPraise())) {
			iv_good.setImageResource(R.drawable.good_group);
		}else if ("1".equals(bean.getIsPraise())) {
			iv_good.setImageResource(R.drawable.good_group_red);
		} else {
			iv_good.setImageResource(R.drawable.good_group);
		}
		
		final ArrayList<String> imgUrls = bean.getImgUrls();
		final ArrayList<String> bigImgUrls = bean.getBigImgUrls();
			
		// Every slot starts INVISIBLE, so thumbnails from a recycled row's previous item do not
		// show.
		for (int i = 0; i < ivs.length; i++) {
			ivs[i].setVisibility(View.INVISIBLE); 
		}
		
		// The number of visible rows follows the URL count. For example, 5 URLs show rows 1 and 2
		// and hide row 3. Slot 6 stays INVISIBLE and keeps its space in row 2.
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
		
		// At most nine URLs are shown, and the loop stops at the end of the list. Each listener
		// captures its own index, so tapping slot i opens the large-image list at position i. This
		// assumes bigImgUrls lines up with imgUrls.
		for (int i = 0; i < 9; i++) {
			if (i >= imgUrls.size()) {
				break;
			}
			String imgtmp = imgUrls.get(i);
			ivs[i].setVisibility(View.VISIBLE); 
			ImageLoader.getInstance().displayImage(imgtmp, ivs[i],
			App.app.getOptions());
			final int positionImg = i;
			ivs[positionImg].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBigPhoto(bigImgUrls,positionImg);
				}
			});
		}

		
		// Passes the author's nickname, photo URL, sex and id as extras to the opened
		// MyGroupListActivity.
		iv_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyGroupListActivity.class);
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
				// Users who are not logged in get a toast and the login screen, and the like state
				// does not change.
				if (LimitUtils.isLoginUser(mContext)) {
					// The new count comes from the displayed text, so the text must parse as an
					// integer. For example, "12" becomes "13" on a like and "11" on an unlike. Any
					// isPraise other than "0" takes the unlike path.
					int oldCount = Integer.parseInt(tv_praise.getText().toString());
					String isPraise = data.get(position).getIsPraise();
					String groupId = data.get(position).getGroupId();
					if ("0".equals(isPraise)) {
						// The request is sent first, and then the icon, the bean and the text
						// change at once without waiting for a response. Writing back to the bean
						// keeps the new state when the row is rebound.
						insertPraise(groupId);
						iv_good.setImageResource(R.drawable.good_group_red);
						data.get(position).setIsPraise("1");
						data.get(position).setPraiseCount(""+(oldCount+1));
						tv_praise.setText(""+(oldCount+1));
					} else {
						deletePraise(groupId);
						iv_good.setImageResource(R.drawable.good_group);
						data.get(position).setIsPraise("0");
						data.get(position).setPraiseCount(""+(oldCount-1));
						tv_praise.setText(""+(oldCount-1));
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
				// One listener serves both buttons. Only the positive "删除" button posts the delete
				// request with the group id; the negative button only closes the dialog.
				DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
							params.put("id", data.get(position).getGroupId());
							InternetConfig config=new InternetConfig();
							config.setKey(2);
							// Config key 2 marks this request. The adapter's data list is not
							// changed here.
							HttpUitl.post("/rest/coterie/deleteById", params,config,mContext);
							break;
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
	 * 显示大图
	 * @param imgUrls
	 * @param position
	 */
	private void showBigPhoto(ArrayList<String> imgUrls,int position){
		// Starts ImageShowActivity with the whole URL list under "images" and the tapped index
		// under "imagesPosition". This uses mContext, not mActivity.
		Intent intent  = new Intent(mContext, ImageShowActivity.class);  
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        mContext.startActivity(intent);
	}
	
	/**
	 * 取消点赞
	 * 
	 */
	private void deletePraise(String groupId){
		// Removes the like by sending the group id, the signed-in user's id and type "2" under
		// config key 4.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", groupId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "2");
		InternetConfig config=new InternetConfig();
		config.setKey(4);
		HttpUitl.post("/rest/Collection/delCollection", params,config,mContext);
	}

	/**
	 * 点赞功能
	 * 
	 */
	private void insertPraise(String groupId) {
		// Adds the like as a collection record: referenceId is the group, collectionType is "008"
		// and type is "2". The params pass through HttpUitl.setHttpLocation before the post under
		// config key 3.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", groupId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "008");
		params.put("type", "2");
		HttpUitl.setHttpLocation(params);
		InternetConfig config=new InternetConfig();
		config.setKey(3);
		HttpUitl.post("/rest/Collection/addCollection", params,config,mContext);
	}

}
