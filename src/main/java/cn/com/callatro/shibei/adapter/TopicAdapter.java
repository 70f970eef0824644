/*
 * Binds each GroupBean in a post feed to an item_group row: a video or an image grid of up to nine
 * cells, author details and flags, praise avatars and names, up to five comments and a row linking
 * to more. Click handlers set in getView open other activities, change praise state locally and
 * post it, delete posts or comments, or open a CommentPopupWindow to write or reply. The comment
 * target travels as tags on the popup's tv_hidden view, which itemsOnClick reads back before
 * insertGroupComment posts. Every request goes through HttpUitl.post with a distinct key number in
 * its InternetConfig and the fragment or context as its last argument.
 */
package cn.com.callatro.shibei.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.GroupDetailActivity;
import cn.com.callatro.shibei.activity.ImageShowActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MyGroupListActivity;
import cn.com.callatro.shibei.activity.TopicDetialActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.GroupBean;
import cn.com.callatro.shibei.fragment.TopicDetailFragment;
import cn.com.callatro.shibei.utils.CustomMovementMethod;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.StringUtil;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.TopicClickable;
import cn.com.callatro.shibei.view.CircleImageView;
import cn.com.callatro.shibei.view.CommentPopupWindow;
import cn.com.callatro.shibei.view.EditTextSpuer;
import cn.jzvd.JzvdStd;

import com.android.pc.ioc.internet.InternetConfig;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Row adapter over GroupBean items. It keeps its own reference to the list it was given, so
 * getView and the click handlers read and edit the same items by position.
 */
public class TopicAdapter extends MyBaseAdapter<GroupBean> {
	
	Context mContext;
	Activity mActivity;
	ImageLoader imageLoader;
	TopicDetailFragment mFrag;
	/**
	 * Static, so it is shared by every adapter instance. A new popup is assigned here each time
	 * one is opened, and itemsOnClick and clearHiddenInfo always act on whichever popup was
	 * created last.
	 */
	public static CommentPopupWindow menuWindow;
	private View popuView;
	private LayoutInflater mInflater;
	private LinearLayout layPopuView;
	/**
	 * The constructor replaces this empty list with the caller's list. That list is the one
	 * getView indexes and the praise handler edits in place.
	 */
	List<GroupBean> data = new ArrayList<GroupBean>();
	
	/**
	 * Send-button handler for the comment popup. It reacts only to btn_detail_add_chat. It checks
	 * login first, then dismisses the popup and reads the typed text, which the EditText still
	 * holds after the dismiss.
	 */
	private android.view.View.OnClickListener itemsOnClick = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_detail_add_chat:
					if (LimitUtils.isLoginUser(mActivity)) {
						menuWindow.dismiss();
						String comment = menuWindow.et_detail_add_chat.getText().toString();
						// An empty comment only shows a toast and sends nothing. The popup is
						// already dismissed at this point, so the user has to open it again.
						if (Tools.isNull(comment)) {
							ToastUtil.showToast("请输入评论内容");
						} else {
							// These tags were set by whichever handler opened the popup. For a
							// top-level comment CommUserID and CommID are empty strings, so
							// insertGroupComment leaves toUserId and commId out of the request.
							// Any missing tag is passed as "".
							Object CommUserID = menuWindow.tv_hidden.getTag(R.id.tag_CommUserID);
	                		Object CommID = menuWindow.tv_hidden.getTag(R.id.tag_CommID);
	                		Object GroupID = menuWindow.tv_hidden.getTag(R.id.tag_GroupID);
	                		
	                		App.app.getUser_2().getUserName();
	                		menuWindow.et_detail_add_chat.getText().toString();
	                		if( menuWindow.tv_hidden.getTag(R.id.tag_GroupToUserName)!=null ){
	                			menuWindow.tv_hidden.getTag(R.id.tag_GroupToUserName).toString();
	                		}
	                		//调用接口
	                		insertGroupComment(comment,
	                				CommUserID!=null? CommUserID.toString():"",
	                						CommID!=null? CommID.toString():"",
	                								GroupID!=null?GroupID.toString():"");
	                		// Resets the reply target and prompt on the popup just used, so a
	                		// later send from it cannot reuse this comment's target.
	                		clearHiddenInfo();
							
	                		menuWindow.et_detail_add_chat.setText("");
	                		DialogUtils.getInstance().show(mActivity);
						}
					} else {
						// A user who is not logged in gets a toast and is sent to LoginActivity
						// instead of posting.
						ToastUtil.showToast(mActivity, "请先登录！");
						mContext.startActivity(new Intent(mActivity,LoginActivity.class));
					}

				break;
			}
		}
	};
	
	/**
	 * frag is the request target for comments and post deletes, and it is also used to reach its
	 * adapter and its own input views. The imageLoader passed in loads only the author avatar. The
	 * grid images use ImageLoader.getInstance() instead.
	 */
	public TopicAdapter(TopicDetailFragment frag,Context context,Activity activity,List<GroupBean> data,
			ImageLoader imageLoader) {
		super(context, data);
		this.imageLoader = imageLoader;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mActivity = activity;
		this.mFrag = frag;
		this.data = data;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled. For that reason, every visibility and listener below is set again on
		// each call, with both branches of each check assigning a state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group, null);
		}
		JzvdStd jz_group_videoplayer = ViewHolder.get(convertView, R.id.jz_group_videoplayer);
		CircleImageView ci_head1 = ViewHolder.get(convertView, R.id.ci_head1);
		CircleImageView ci_head2 = ViewHolder.get(convertView, R.id.ci_head2);
		CircleImageView ci_head3 = ViewHolder.get(convertView, R.id.ci_head3);
		CircleImageView ci_head4 = ViewHolder.get(convertView, R.id.ci_head4);
		CircleImageView ci_head5 = ViewHolder.get(convertView, R.id.ci_head5);
		CircleImageView ci_head6 = ViewHolder.get(convertView, R.id.ci_head6);
		LinearLayout ll_group = ViewHolder.get(convertView, R.id.ll_group);
		
		LinearLayout ll_praise_person = ViewHolder.get(convertView, R.id.ll_praise_person);
		LinearLayout ll_comment = ViewHolder.get(convertView, R.id.ll_comment);
		LinearLayout ll_group_comment_top = ViewHolder.get(convertView, R.id.ll_group_comment_top);
		final LinearLayout ll_comment_view_list = ViewHolder.get(convertView, R.id.ll_comment_view_list);
		LinearLayout ll_talk_group = ViewHolder.get(convertView, R.id.ll_talk_group);
		TextView tv_praise_group = ViewHolder.get(convertView, R.id.tv_praise_group);
		TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		View view_group_good = ViewHolder.get(convertView, R.id.view_group_good);
		TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
		final TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		final TextView tv_praise = ViewHolder.get(convertView, R.id.tv_praise);
		ImageView iv_sex = ViewHolder.get(convertView, R.id.iv_sex);
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		final ImageView iv_good = ViewHolder.get(convertView, R.id.iv_good);
		LinearLayout ll_good = ViewHolder.get(convertView, R.id.ll_good);
		Button btn_classic = ViewHolder.get(convertView, R.id.btn_classic);
		Button btn_top = ViewHolder.get(convertView, R.id.btn_top);
		TextView tv_hasPublicTime = ViewHolder.get(convertView, R.id.tv_has_public_time);;;
		TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
		LinearLayout ll_photo_1 = ViewHolder.get(convertView, R.id.ll_photo_1);
		LinearLayout ll_photo_2 = ViewHolder.get(convertView, R.id.ll_photo_2);
		LinearLayout ll_photo_3 = ViewHolder.get(convertView, R.id.ll_photo_3);
		ImageView iv_lovely_heart = ViewHolder.get(convertView, R.id.iv_lovely_heart);

		// Maps the three rows of three children into indexes 0 to 8 in reading order. Index i sits
		// in row i/3 and column i%3; for example, image 4 goes to ivs[4], which is child 1 of
		// ll_photo_2.
		final ImageView[] ivs = new ImageView[9];
		ivs[0] = (ImageView) ll_photo_1.getChildAt(0);
		ivs[1] = (ImageView) ll_photo_1.getChildAt(1);
		ivs[2] = (ImageView) ll_photo_1.getChildAt(2);
		ivs[3] = (ImageView) ll_photo_2.getChildAt(0);
		ivs[4] = (ImageView) ll_photo_2.getChildAt(1);
		ivs[5] = (ImageView) ll_photo_2.getChildAt(2);
		ivs[6] = (ImageView) ll_photo_3.getChildAt(0);
		ivs[7] = (ImageView) ll_photo_3.getChildAt(1);
		ivs[8] = (ImageView) ll_photo_3.getChildAt(2);
		LinearLayout ll_detail_add_chat = ViewHolder.get(convertView, R.id.ll_detail_add_chat);
		final GroupBean bean = data.get(position);

		//视频
		if (StringUtil.isNullOrEmpty(bean.getVideoUrl()) || "null".equals(bean.getVideoUrl())) {
			jz_group_videoplayer.setVisibility(View.GONE);
			ll_photo_1.setVisibility(View.VISIBLE);
			ll_photo_2.setVisibility(View.VISIBLE);
			ll_photo_3.setVisibility(View.VISIBLE);
		} else {
			jz_group_videoplayer.setVisibility(View.VISIBLE);
			ll_photo_1.setVisibility(View.GONE);
			ll_photo_2.setVisibility(View.GONE);
			ll_photo_3.setVisibility(View.GONE);
			// 播放器显示模式
			jz_group_videoplayer.setUp(bean.getVideoUrl(), "", JzvdStd.SCREEN_WINDOW_LIST);
			Glide.with(convertView.getContext()).load(bean.getVideoImg()).into(jz_group_videoplayer.thumbImageView);
		}

		tv_nickname.setText(bean.getCreateUser());
		tv_title.setText(bean.getTitle());
		setContent(tv_content, bean);

		// The delete action appears only when the post's creator id equals the logged-in user's
		// id. Because equals is called on getCreateUserId, that value must not be null.
		if (bean.getCreateUserId().equals(App.app.getUser_2().getUserId())) {
			tv_delete.setVisibility(View.VISIBLE);
		} else {
			tv_delete.setVisibility(View.GONE);
		}

		// The author avatar loads only when its URL is not null or empty.
		if (!Tools.isNull(bean.getCreateUserPhotoUrl())) {
			imageLoader.displayImage(bean.getCreateUserPhotoUrl(),iv_photo,App.app.getOptions());
		} 

		tv_comment.setText(bean.getCommentCount());
		// The praise count is shown as raw text. The praise handler later parses this text back as
		// an integer.
		tv_praise.setText(bean.getPraiseCount());
		tv_hasPublicTime.setText(bean.getHasPublicTime());

		// "0" shows the woman icon and "1" the man icon. Any other value hides the icon.
		if ("0".equals(bean.getCreateUserSex())) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.woman);
		} else if ("1".equals(bean.getCreateUserSex())) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else {
			iv_sex.setVisibility(View.GONE);
		}

		// Only "1" shows the heart icon. "0" and every other value hide it.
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

		if ("1".equals(bean.getIsTop())) {
			btn_top.setVisibility(View.VISIBLE);
		} else {
			btn_top.setVisibility(View.GONE);
		}

		// Only "1" uses the red praise icon. Every other value uses the plain one.
		if ("0".equals(bean.getIsPraise())) {
			iv_good.setImageResource(R.drawable.good_group);
		} else if ("1".equals(bean.getIsPraise())) {
			iv_good.setImageResource(R.drawable.good_group_red);
		} else {
			iv_good.setImageResource(R.drawable.good_group);
		}

		final ArrayList<String> imgUrls = bean.getImgUrls();

		final ArrayList<String> bigImgUrls = bean.getBigImgUrls();

		// All nine cells start INVISIBLE rather than GONE, so hidden cells keep their space and
		// the shown images stay in their grid columns.
		for (int i = 0; i < ivs.length; i++) {
			ivs[i].setVisibility(View.INVISIBLE);
		}

		// The number of visible rows is picked from the image count. Seven to nine images show
		// three rows, four to six show two, one to three show one, and zero shows none. For
		// example, five images show rows 1 and 2, and ivs[5] stays invisible.
		if (imgUrls.size() > 6) {
			ll_photo_1.setVisibility(View.VISIBLE);
			ll_photo_2.setVisibility(View.VISIBLE);
			ll_photo_3.setVisibility(View.VISIBLE);
		} else if (imgUrls.size() > 3) {
			ll_photo_1.setVisibility(View.VISIBLE);
			ll_photo_2.setVisibility(View.VISIBLE);
			ll_photo_3.setVisibility(View.GONE);
		} else if(imgUrls.size() > 0) {
			ll_photo_1.setVisibility(View.VISIBLE);
			ll_photo_2.setVisibility(View.GONE);
			ll_photo_3.setVisibility(View.GONE);
		} else {
			ll_photo_1.setVisibility(View.GONE);
			ll_photo_2.setVisibility(View.GONE);
			ll_photo_3.setVisibility(View.GONE);
		}

		// Each branch shows the first n of the six avatars and loads praise-list entry k into
		// avatar k+1, hiding the rest. For example, with three entries, heads 1 to 3 load entries
		// 0 to 2 and heads 4 to 6 are GONE.
		if(data.get(position).getPraiseList()!=null){
			if(data.get(position).getPraiseList().size()==0){
				ci_head1.setVisibility(View.GONE);
				ci_head2.setVisibility(View.GONE);
				ci_head3.setVisibility(View.GONE);
				ci_head4.setVisibility(View.GONE);
				ci_head5.setVisibility(View.GONE);
				ci_head6.setVisibility(View.GONE);
			}else if(data.get(position).getPraiseList().size()==1){
				ci_head1.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(0)).into(ci_head1);
				ci_head2.setVisibility(View.GONE);
				ci_head3.setVisibility(View.GONE);
				ci_head4.setVisibility(View.GONE);
				ci_head5.setVisibility(View.GONE);
				ci_head6.setVisibility(View.GONE);
			}else if(data.get(position).getPraiseList().size()==2){
				ci_head1.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(0)).into(ci_head1);
				ci_head2.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(1)).into(ci_head2);
				ci_head3.setVisibility(View.GONE);
				ci_head4.setVisibility(View.GONE);
				ci_head5.setVisibility(View.GONE);
				ci_head6.setVisibility(View.GONE);
			}else if(data.get(position).getPraiseList().size()==3){
				ci_head1.setVisibility(View.VISIBLE);
				ci_head2.setVisibility(View.VISIBLE);
				ci_head3.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(0)).into(ci_head1);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(1)).into(ci_head2);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(2)).into(ci_head3);
				ci_head4.setVisibility(View.GONE);
				ci_head5.setVisibility(View.GONE);
				ci_head6.setVisibility(View.GONE);
			}else if(data.get(position).getPraiseList().size()==4){
				ci_head1.setVisibility(View.VISIBLE);
				ci_head2.setVisibility(View.VISIBLE);
				ci_head3.setVisibility(View.VISIBLE);
				ci_head4.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(0)).into(ci_head1);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(1)).into(ci_head2);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(2)).into(ci_head3);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(3)).into(ci_head4);
				ci_head5.setVisibility(View.GONE);
				ci_head6.setVisibility(View.GONE);
			}else if(data.get(position).getPraiseList().size()==5){
				ci_head1.setVisibility(View.VISIBLE);
				ci_head2.setVisibility(View.VISIBLE);
				ci_head3.setVisibility(View.VISIBLE);
				ci_head4.setVisibility(View.VISIBLE);
				ci_head5.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(0)).into(ci_head1);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(1)).into(ci_head2);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(2)).into(ci_head3);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(3)).into(ci_head4);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(4)).into(ci_head5);
				ci_head6.setVisibility(View.GONE);
			}else if(data.get(position).getPraiseList().size()==6){
				ci_head1.setVisibility(View.VISIBLE);
				ci_head2.setVisibility(View.VISIBLE);
				ci_head3.setVisibility(View.VISIBLE);
				ci_head4.setVisibility(View.VISIBLE);
				ci_head5.setVisibility(View.VISIBLE);
				ci_head6.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(0)).into(ci_head1);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(1)).into(ci_head2);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(2)).into(ci_head3);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(3)).into(ci_head4);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(4)).into(ci_head5);
				Glide.with(mContext).load(data.get(position).getPraiseList().get(5)).into(ci_head6);
			}
		}

		// Shows at most nine images. The index captured for each click is also used into
		// bigImgUrls, so the two lists are matched by position.
		for (int i = 0; i < 9 && i < imgUrls.size(); i++) {
			String imgtmp = imgUrls.get(i);
			ivs[i].setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgtmp, ivs[i], App.app.getOptions());
			final int positionImg = i;
			ivs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBigPhoto(bigImgUrls, positionImg);
				}
			});
		}

		// Tapping the author avatar opens MyGroupListActivity with the author's nickname, photo
		// URL, sex and id as extras.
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
		// Toggles praise in place: it posts the change, updates the bean, then calls
		// notifyDataSetChanged on the fragment's adapter so that getView redraws the row. For
		// example, with "7" shown and isPraise "0", insertPraise is posted, the count becomes "8"
		// and isPraise becomes "1".
		ll_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LimitUtils.isLoginUser(mContext)) {
					// The old count comes from the TextView text, not from the bean. The text must
					// therefore hold a plain integer, or parseInt throws.
					int oldCount = Integer.parseInt(tv_praise.getText().toString());
					String isPraise = data.get(position).getIsPraise();
					String groupId = data.get(position).getGroupId();
					if ("0".equals(isPraise)) {
						insertPraise(groupId);
						iv_good.setImageResource(R.drawable.good_group_red);
						data.get(position).setIsPraise("1");
						data.get(position).setPraiseCount((oldCount + 1)+"");
						// The praise list holds the praisers' photos, which the avatars load, so the
						// current user's photo is appended. The remove path matches it after trimming.
						data.get(position).getPraiseList().add(App.app.getUser_2().getUserPhoto());
						mFrag.adapter.notifyDataSetChanged();
					} else {
						// Unpraising posts deletePraise, lowers the count by one and removes the
						// list entries that equal the user's photo after trimming.
						deletePraise(groupId);
						iv_good.setImageResource(R.drawable.good_group);
						data.get(position).setIsPraise("0");
						data.get(position).setPraiseCount((oldCount - 1)+"");
						for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
							if(App.app.getUser_2().getUserPhoto().equals(data.get(position).getPraiseList().get(i).trim())){
								data.get(position).getPraiseList().remove(i);
							}
						}
						mFrag.adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showToast(mContext, "请先登录！");
					mContext.startActivity(new Intent(mContext,LoginActivity.class));
				}
			}
		});

		// Tapping the content opens GroupDetailActivity for this post's groupId.
		tv_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,GroupDetailActivity.class);
				intent.putExtra("groupId", data.get(position).getGroupId());
				mContext.startActivity(intent);
			}
		});
		
		// Long press copies the content text to the clipboard and shows a toast. It returns false,
		// so the long press is not reported as consumed.
		tv_content.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tv_content.getText());
				ToastUtil.showToast("已复制到剪切板!");
				return false;
			}
		});
		
		// Opens a popup for a top-level comment on this post. Login is checked first, and the soft
		// keyboard is toggled before the popup is built.
		ll_talk_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (LimitUtils.isLoginUser(mContext)) {
				String shwoAlertInfo = "我要写评论......";
				
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
				popuView = (ViewGroup) mActivity.getLayoutInflater().inflate(
						R.layout.popupwin_layout, null, false);
				layPopuView = (LinearLayout) popuView
						.findViewById(R.id.ll_detail_add_chat);
				EditTextSpuer spuer = (EditTextSpuer) popuView
						.findViewById(R.id.et_detail_add_chat);

				// Each open creates a new popup and replaces the static one. itemsOnClick is its
				// send handler.
				menuWindow = new CommentPopupWindow(mActivity, itemsOnClick);
				menuWindow.setFocusable(true);
				menuWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
				
				menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// Anchored at the bottom centre of the topic_frag view. That view must exist in
				// mActivity, or findViewById returns null.
				menuWindow.showAtLocation(
						(View) mActivity.findViewById(R.id.topic_frag),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
				// After showing, the background is replaced by a fully transparent ColorDrawable,
				// since the alpha byte of 0x00ffffff is zero.
				ColorDrawable dw = new ColorDrawable(0x00ffffff);
				menuWindow.setBackgroundDrawable(dw);

				layPopuView.setFocusable(true);
				layPopuView.setFocusableInTouchMode(true);
				
				menuWindow.tv_hidden.setText(shwoAlertInfo);
				//顺带清除评论的相关临时变量
				menuWindow.tv_hidden.setTag(R.id.tag_CommUserID, "");
				menuWindow.tv_hidden.setTag(R.id.tag_CommID, "");
				menuWindow.tv_hidden.setTag(R.id.tag_GroupID, data.get(position).getGroupId());
				menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentUserName, App.app.getUser_2().getUserName());
				menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentSize, data.get(position).getCommentList().size());
				
				//设置可以显示
				menuWindow.ll_detail_add_chat.setVisibility(View.VISIBLE);
				
				menuWindow.et_detail_add_chat.setHint(shwoAlertInfo);
				menuWindow.et_detail_add_chat.setFocusable(true);
				menuWindow.et_detail_add_chat.setFocusableInTouchMode(true);
				menuWindow.et_detail_add_chat.requestFocus();
			}else {
				ToastUtil.showToast("请先登录！");
				mActivity.startActivity(new Intent(mActivity,LoginActivity.class));
			}
				
			}
		});
		
		// Deleting a post asks for confirmation first. Only the positive button posts deleteById
		// with this post's groupId, using key 2 and mFrag.
		tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
							params.put("id", data.get(position).getGroupId());
							InternetConfig config=new InternetConfig();
							config.setKey(2);
							HttpUitl.post("/rest/coterie/deleteById", params, config,mFrag);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							
							break;
						}
					}
				};
				
				AlertDialog.Builder altBuilder = new AlertDialog.Builder(mContext);
				 altBuilder.setTitle("提示");
				 altBuilder.setMessage("确定删除此新鲜事吗？"); 
				 altBuilder.setPositiveButton("删除",dialogClick); 
				 altBuilder.setNegativeButton("取消",dialogClick); 
				 altBuilder.create().show(); 
			}
		});
		
		// The praise names row appears only when the list is not empty. The entries are placed
		// inside a coloured font tag and passed through Html.fromHtml.
		if (data.get(position).getPraiseList().size() > 0) {
			ll_group_comment_top.setVisibility(View.VISIBLE);
			ll_praise_person.setVisibility(View.VISIBLE);
			// Entries are joined with a full-width comma and the trailing one is cut: ["A","B"]
			// gives "A，B，", which becomes "A，B".
			String PraiseList = "";
			for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
				PraiseList += data.get(position).getPraiseList().get(i) + "，";
			}
			if(PraiseList.length()>0){
				 PraiseList = PraiseList.substring(0, PraiseList.length()-1);
			}
			tv_praise_group.setText(Html.fromHtml("<font color=\"#008aff\">"
					+ PraiseList + "觉得很赞</font>"));
		} else {
			ll_praise_person.setVisibility(View.GONE);
		}
		
		//-- 添加评论列表
		ll_comment_view_list.removeAllViews();
		if (data.get(position).getCommentList().size() > 0) {
			ll_group_comment_top.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 0;
			// At most five comments are drawn, each from a freshly inflated
			// item_group_comment_list sharing one LayoutParams.
			for (int i = 0; i < data.get(position).getCommentList().size() && i<5; i++) {
				
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_comment_list,null);
				view.setLayoutParams(params);
				
				TextView tv_comment_text = (TextView) view.findViewById(R.id.tv_comment_text);
				
				
				String userName = data.get(position).getCommentList().get(i).getUsername();
				String CommentText = data.get(position).getCommentList().get(i).getComment();
				String ToUserName = data.get(position).getCommentList().get(i).getToUserName();
				// With no reply target, the row reads user, then a colon, then the text. Otherwise
				// it reads user, 回复, the target, a colon, then the text. In both cases the names
				// are coloured.
				if (Tools.isNull(ToUserName)) {
					tv_comment_text.setText(Html.fromHtml("<font color=\"#008aff\">"+userName+"</font>："+ CommentText +""));
				}else {
					tv_comment_text.setText(Html.fromHtml("<font color=\"#008aff\">"+ userName+ "</font>回复<font color=\"#008aff\">"+ ToUserName+"</font>：" + CommentText + ""));
				}
				
				final int commentPos = i;
				
				view.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping someone else's comment opens a reply popup. Tapping your own
						// comment asks to delete it instead.
						if (!App.app.getUser_2().getUserId().equals(data.get(position).getCommentList().get(commentPos).getCreateUserId())) {
							String shwoAlertInfo = "回复"
									+ data.get(position).getCommentList().get(commentPos).getUsername()
									+ ":";
							
							menuWindow = new CommentPopupWindow(mActivity , itemsOnClick);
						    menuWindow.setFocusable(true);
						    menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						    // This popup is anchored at ll_root, while the top-level comment popup
						    // is anchored at topic_frag.
						    menuWindow.showAtLocation((View) mActivity.findViewById(R.id.ll_root),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						    
						    menuWindow.tv_hidden.setText(shwoAlertInfo);
						    // The reply target is recorded as tags: the comment author's id, the
						    // comment id and the author's name. itemsOnClick reads these back so
						    // the request carries toUserId and commId.
						    menuWindow.tv_hidden.setTag(R.id.tag_CommUserID,data.get(position).getCommentList().get(commentPos).getCreateUserId());
						    menuWindow.tv_hidden.setTag(R.id.tag_CommID, data.get(position).getCommentList().get(commentPos).getCommId());
						    menuWindow.tv_hidden.setTag(R.id.tag_GroupID, data.get(position).getGroupId());
						    menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentUserName, data.get(position).getCreateUser());
						    menuWindow.tv_hidden.setTag(R.id.tag_GroupToUserName,data.get(position).getCommentList().get(commentPos).getUsername());
						    menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentSize, data.get(position).getCommentList().size());
						    //设置可以显示
							menuWindow.ll_detail_add_chat.setVisibility(View.VISIBLE);
							
							menuWindow.et_detail_add_chat.setHint(shwoAlertInfo);
							menuWindow.et_detail_add_chat.setFocusable(true);
							menuWindow.et_detail_add_chat.setFocusableInTouchMode(true);
							menuWindow.et_detail_add_chat.requestFocus();
							
				    		// Copies the fragment's current GroupID tag onto the comment list
				    		// view.
				    		ll_comment_view_list.setTag(mFrag.tv_hidden.getTag(R.id.tag_GroupID));
				    		
				    		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
			                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			                
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("删除确认")
								   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
									   
					public void onClick(DialogInterface dialog,
										int which) {
											deleteGroupComment(data.get(position).getCommentList().get(commentPos).getCommId());
										}
									}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							 builder.create().show();
						}
					}
				});
				
				// longclickPos has the same value as commentPos. It is captured separately for the
				// long-press handler.
				final int longclickPos = i;
				
				view.setOnLongClickListener(new android.view.View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						
						// A long press acts only on your own comments, where it offers deletion.
						// It returns true either way, so the long press is always consumed.
						if (App.app.getUser_2().getUserId().equals(data.get(position).getCommentList().get(longclickPos).getCreateUserId())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("删除确认")
								   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
									   
					public void onClick(DialogInterface dialog,
										int which) {
											deleteGroupComment(data.get(position).getCommentList().get(longclickPos).getCommId());
										}
									}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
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
			
			
			// The "more" row depends on the total comment count, not on the list size. For
			// example, a count of "8" with five loaded comments shows five rows plus the link. The
			// count must parse as an integer.
			if (Integer.parseInt(data.get(position).getCommentCount().toString()) > 5) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_comment_list,null);
				view.setLayoutParams(params);
				
				TextView tv_comment_text = (TextView) view.findViewById(R.id.tv_comment_text);
				
				tv_comment_text.setText(Html.fromHtml("<font color=\"#008aff\">更多评论显示></font>"));
				
				view.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,GroupDetailActivity.class);
						intent.putExtra("groupId", data.get(position).getGroupId());
						mContext.startActivity(intent);
					}
				});
				ll_comment_view_list.addView(view);
			}
			
			// Rebinds the fragment's own send button on each bind that has comments, so the last
			// row bound owns it. The handler reads its target from the fragment's tv_hidden tags,
			// not from this row.
			mFrag.btn_detail_add_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LimitUtils.isLoginUser(mActivity)) {
						String comment = mFrag.et_detail_add_chat.getText().toString();
						if (Tools.isNull(comment)) {
							ToastUtil.showToast("请输入评论内容");
						} else {
							Object CommUserID = mFrag.tv_hidden.getTag(R.id.tag_CommUserID);
                    		Object CommID = mFrag.tv_hidden.getTag(R.id.tag_CommID);
                    		Object GroupID = mFrag.tv_hidden.getTag(R.id.tag_GroupID);
                    		
                    		// Hides the fragment's input bar, posts the comment, then resets the
                    		// fragment's tags and text through mFrag.clearHiddenInfo.
                    		mFrag.ll_detail_add_chat.setVisibility(View.GONE);
                    		App.app.getUser_2().getUserName();
                    		mFrag.et_detail_add_chat.getText().toString();
                    		if( mFrag.tv_hidden.getTag(R.id.tag_GroupToUserName)!=null ){
                    			mFrag.tv_hidden.getTag(R.id.tag_GroupToUserName).toString();
                    		}
                    		//调用接口
                    		insertGroupComment(comment,CommUserID!=null? CommUserID.toString():"",CommID!=null?CommID.toString():"",GroupID!=null?GroupID.toString():"");
                    		mFrag.clearHiddenInfo();
                    		mFrag.et_detail_add_chat.setText("");
                    		DialogUtils.getInstance().show(mActivity);
						}
					} else {
						ToastUtil.showToast(mActivity, "请先登录！");
						mContext.startActivity(new Intent(mActivity,LoginActivity.class));
					}
				}
			});
		} else {
			view_group_good.setVisibility(View.GONE);
		}

		// The divider between praise and comments shows only when both lists are non-empty. This
		// overrides the value set in the else branch above.
		if (data.get(position).getPraiseList().size() > 0 && data.get(position).getCommentList().size() > 0) {
			view_group_good.setVisibility(View.VISIBLE);
		} else {
			view_group_good.setVisibility(View.GONE);
		}
		//-- 点赞和评论的列表
		if(data.get(position).getPraiseList().size()==0 && data.get(position).getCommentList().size()==0){
			ll_group_comment_top.setVisibility(View.GONE);
		}
		else {
			ll_group_comment_top.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Turns each #topic# in the description into a tappable span that opens TopicDetialActivity
	 * with the matched text, hashes included. Matches do not overlap: "#a#b#" yields only "#a#".
	 * "##" yields nothing, since at least one non-hash character is required. The description must
	 * not be null for the matcher.
	 */
	private void setContent(final TextView tv_content,GroupBean bean) {

		String content = bean.getDesc();
		Pattern pattern = Pattern.compile("#[^#]+#");
		Matcher matcher = pattern.matcher(content);
		SpannableString spanableInfo = new SpannableString(content);

		while (matcher.find()) {

			int start = matcher.start();
			int end = matcher.end();
			final String topic = content.substring(start, end);

			spanableInfo.setSpan(new TopicClickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TopicDetialActivity.class);
					intent.putExtra("topicName", topic);
					mContext.startActivity(intent);
				}
			}), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		tv_content.setText(spanableInfo);
		// The spans are paired with CustomMovementMethod's shared instance as the view's movement
		// method.
		tv_content.setMovementMethod(CustomMovementMethod.getInstance());
	}
	
	/**
	 * Resets every comment tag and the prompt on the current static popup. It relies on menuWindow
	 * being set, which holds when it is called from itemsOnClick.
	 */
	private void clearHiddenInfo(){
		//重置评论的相关临时变量
    	menuWindow.tv_hidden.setTag(R.id.tag_CommUserID,"");
		menuWindow.tv_hidden.setTag(R.id.tag_CommID, "");
    	menuWindow.tv_hidden.setTag(R.id.tag_GroupID, "");
    	menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentUserName, "");
    	menuWindow.tv_hidden.setTag(R.id.tag_GroupToUserName, "");
    	menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentSize, 0);
    	
    	menuWindow.tv_hidden.setText("我要写评论...");
		menuWindow.et_detail_add_chat.setHint("我要写评论...");
    		
	}
	
	/**
	 * Always sends id and detail. toUserId and commId are added only when non-empty, so a
	 * top-level comment carries neither. The params pass through HttpUitl.setHttpLocation before
	 * being posted with key 6 to mFrag.
	 */
	private void insertGroupComment(String detail,String toUserId,String commId,String groupId){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", groupId);
		params.put("detail", detail);
		if(!Tools.isNull(toUserId)){
			params.put("toUserId", toUserId);
		}
		if(!Tools.isNull(commId)){
			params.put("commId", commId);
		}
		HttpUitl.setHttpLocation(params);	
		InternetConfig config=new InternetConfig();
			config.setKey(6);
			HttpUitl.post("/rest/coterie/comment", params, config,mFrag);
	}
	
	/**
	 * An empty id is left out of the params, and the request is still posted with key 5 to mFrag.
	 */
	private void deleteGroupComment(String id){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if(!Tools.isNull(id)){
			params.put("id", id);
		}
		InternetConfig config=new InternetConfig();
			config.setKey(5);
			HttpUitl.post("/rest/coterie/deleteCommentById", params, config,mFrag);
	}
	
	/**
	 * Passes the whole large-image list plus the tapped index, so ImageShowActivity can open at
	 * that image.
	 */
	private void showBigPhoto(ArrayList<String> imgUrls, int position) {
		Intent intent = new Intent(mContext, ImageShowActivity.class);
		intent.putExtra("images", imgUrls);
		intent.putExtra("imagesPosition", position);
		mContext.startActivity(intent);
	}
	
	/**
	 * Removes the praise by post id, user id and type "2", posting with key 4 and the context, not
	 * the fragment, as its last argument.
	 */
	private void deletePraise(String id){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "2");
		InternetConfig config=new InternetConfig();
			config.setKey(4);
			HttpUitl.post("/rest/Collection/delCollection", params, config,mContext);
	}
	
	/**
	 * Adds the praise using referenceId rather than id, adds location params, and posts with key 3
	 * to the context.
	 */
	private void insertPraise(String referenceId){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", referenceId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "008");
		params.put("type", "2");
		HttpUitl.setHttpLocation(params);
		InternetConfig config=new InternetConfig();
			config.setKey(3);
			HttpUitl.post("/rest/Collection/addCollection", params, config,mContext);
	}

}
