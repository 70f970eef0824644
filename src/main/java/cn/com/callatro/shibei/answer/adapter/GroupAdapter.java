/*
 * Renders each group post as a list row: title, text, author details or an anonymous placeholder,
 * the first large image, the names of those who praised it and up to five comments. The row also
 * gets actions to praise, comment, copy text, delete the post and delete one's own comments.
 * getView reads and changes the GroupBean at each position of data, the list also handed to the
 * base adapter. After a local praise change it calls notifyDataSetChanged on the fragment's
 * adapter, so rows redraw from the updated beans. Requests go through HttpUitl.post, each with its
 * own InternetConfig key (2 delete post, 3 add praise, 4 remove praise, 5 delete comment, 6 add
 * comment), with mFrag or mContext as the callback target. Comment entry uses the static
 * menuWindow popup, whose hidden TextView carries the target ids as view tags from opening until
 * submit clears them.
 */
package cn.com.callatro.shibei.answer.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.Html;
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
import cn.com.callatro.shibei.answer.activity.GroupDetailActivity;
import cn.com.callatro.shibei.answer.activity.ImageShowActivity;
import cn.com.callatro.shibei.answer.bean.GroupBean;
import cn.com.callatro.shibei.answer.bean.GroupCommentBean;
import cn.com.callatro.shibei.answer.fragment.GroupListFragment;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HtmlUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.view.CommentPopupWindow;
import cn.com.callatro.shibei.view.EditTextSpuer;

import com.android.pc.ioc.internet.InternetConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps its own reference to the same list given to the base class, so changes made through data
 * are what later binds display.
 */
public class GroupAdapter extends MyBaseAdapter<GroupBean> {
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	/**
	 * The empty list is only a default; both constructors replace it with the caller's list.
	 */
	List<GroupBean> data = new ArrayList<GroupBean>();
	Context mContext;
	Activity mActivity;
	GroupListFragment mFrag;
	private View popuView;
	private LinearLayout layPopuView;
	/**
	 * Static, so every adapter instance shares one popup; itemsOnClick and clearHiddenInfo
	 * dereference it and need a comment popup to have been opened first.
	 */
	public static CommentPopupWindow menuWindow;

	/**
	 * Use this form when the context is not itself an Activity; the popup and its send button need
	 * mActivity.
	 */
	public GroupAdapter(GroupListFragment mFrag, Context context, Activity mActivity,
			List<GroupBean> data, ImageLoader imageLoader) {
		super(context, data);
		this.imageLoader = imageLoader;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mActivity = mActivity;
		this.mFrag = mFrag;
		this.data = data;
	}

	/**
	 * Casts the context to Activity, so passing any other Context type throws ClassCastException
	 * here.
	 */
	public GroupAdapter(GroupListFragment mFrag, Context context, List<GroupBean> data,
			ImageLoader imageLoader) {
		super(context, data);
		this.imageLoader = imageLoader;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mActivity = (Activity) context;
		this.mFrag = mFrag;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view, so every state set below must
		// be reset on each bind or it leaks from the row's previous item.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.a_item_group, null);
		}
		LinearLayout layout = ViewHolder.get(convertView, R.id.ll_group);
		final LinearLayout ll_praise_person = ViewHolder.get(convertView,
				R.id.ll_praise_person);
		final LinearLayout layout1 = ViewHolder.get(convertView, R.id.ll_comment);
		final LinearLayout ll_group_comment_top = ViewHolder.get(convertView, R.id.ll_group_comment_top);
		final LinearLayout ll_comment_view_list = ViewHolder.get(convertView, R.id.ll_comment_view_list);
		final LinearLayout ll_talk_group = ViewHolder.get(convertView, R.id.ll_talk_group);
		TextView tv_praise_group = ViewHolder.get(convertView, R.id.tv_praise_group);
		final TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
		
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		View view_group_good = ViewHolder.get(convertView, R.id.view_group_good);
		final TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
		final TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		final TextView tv_praise = ViewHolder.get(convertView, R.id.tv_praise);
		final ImageView iv_sex = ViewHolder.get(convertView, R.id.iv_sex);
		final ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		final ImageView iv_good = ViewHolder.get(convertView, R.id.iv_good);
		final LinearLayout ll_good = ViewHolder.get(convertView, R.id.ll_good);
		final Button btn_classic = ViewHolder.get(convertView, R.id.btn_classic);
		final Button btn_top = ViewHolder.get(convertView, R.id.btn_top);
		TextView tv_hasPublicTime = ViewHolder.get(convertView, R.id.tv_has_public_time);
		TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
		LinearLayout ll_photo_1 = ViewHolder.get(convertView, R.id.ll_photo_1);
		LinearLayout ll_photo_2 = ViewHolder.get(convertView, R.id.ll_photo_2);
		LinearLayout ll_photo_3 = ViewHolder.get(convertView, R.id.ll_photo_3);
		ImageView iv_lovely_heart = ViewHolder.get(convertView, R.id.iv_lovely_heart);
		// The nine thumbnail slots come from three rows of three children, slot i being child i%3
		// of row i/3.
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

		ImageView imageView = ViewHolder.get(convertView, R.id.image_view);
		LinearLayout layout2 = ViewHolder.get(convertView, R.id.ll_detail_add_chat);
		
		GroupBean bean = data.get(position);
		tv_title.setText(bean.getTitle());
		tv_content.setText(bean.getDesc());
		
		// The delete link appears only for the post's creator; getCreateUserId must not be null or
		// equals throws.
		if (bean.getCreateUserId().equals(App.app.getUser_2().getUserId())) {
			tv_delete.setVisibility(View.VISIBLE);
		} else {
			tv_delete.setVisibility(View.GONE);
		}

		// 评论数量
		tv_comment.setText(bean.getCommentCount());
		// Counts are stored as strings; the praise click later parses tv_praise's text with
		// Integer.parseInt, so this value must be numeric.
		tv_praise.setText(bean.getPraiseCount());
		tv_hasPublicTime.setText(bean.getHasPublicTime());
		
		// Flags are compared as "1".equals(...), so null or any other value counts as unset.
		if ("1".equals(bean.getIsClassic())) { //经典
			btn_classic.setVisibility(View.VISIBLE);
		} else {
			btn_classic.setVisibility(View.GONE);
		}
		
		if ("1".equals(bean.getIsTop())) { //置顶
			btn_top.setVisibility(View.VISIBLE);
		} else {
			btn_top.setVisibility(View.GONE);
		}
		
		// Anything other than "1", including null, shows the unpraised icon.
		if ("0".equals(bean.getIsPraise())) { //没点赞
			iv_good.setImageResource(R.drawable.good_group);
		} else if ("1".equals(bean.getIsPraise())) { //已点赞
			iv_good.setImageResource(R.drawable.good_group_red);
		} else {
			iv_good.setImageResource(R.drawable.good_group);
		}
		
		
		ArrayList<String> srcImgUrls = bean.getImgUrls();
		ArrayList<String> bigImgUrls = bean.getBigImgUrls();
		
		// Every thumbnail and all three rows are hidden for each item, leaving the single large
		// image below as the only picture shown.
		for (int i = 0; i < ivs.length; i++) {
			ivs[i].setVisibility(View.INVISIBLE);
		}
		
		ll_photo_1.setVisibility(View.GONE);
		ll_photo_2.setVisibility(View.GONE);
		ll_photo_3.setVisibility(View.GONE);

		// bigImgUrls must not be null; only its first entry is displayed.
		if (bigImgUrls.size() > 0) {
			imageLoader.displayImage(bigImgUrls.get(0), imageView, App.app.getOptions());
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openGroupDetail(position);
			}
		});
		
		// Passing a null URL replaces the photo a recycled row may still show, leaving the
		// loader's options to decide the empty image.
		if ("1".equals(bean.getIsAnonymous())) { //隐藏用户信息
			tv_nickname.setText("匿名用户");
			imageLoader.displayImage(null, iv_photo, App.app.getOptions());
			iv_sex.setVisibility(View.GONE);
			iv_lovely_heart.setVisibility(View.GONE);
		} else {
			tv_nickname.setText(bean.getCreateUser());
			
			if (!Tools.isNull(bean.getCreateUserPhotoUrl())) {
				imageLoader.displayImage(bean.getCreateUserPhotoUrl(), iv_photo, App.app.getOptions());
			} else {
				imageLoader.displayImage(null, iv_photo, App.app.getOptions());
			}
			
			// A level of "1" wins over the sex icon; the 6-pixel top padding is applied only to
			// the badge.
			if ("1".equals(bean.getCreateUserLevel())) {
				iv_sex.setImageResource(R.drawable.icon_v);
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setPadding(0, 6, 0, 0);
			} else if ("0".equals(bean.getCreateUserSex())) { //0 女 ， 1 男
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(R.drawable.woman);
			} else if ("1".equals(bean.getCreateUserSex())) { //0 女 ， 1 男
				iv_sex.setVisibility(View.VISIBLE);
				iv_sex.setImageResource(R.drawable.man);
			} else {
				iv_sex.setVisibility(View.GONE);
			}
			
			if ("0".equals(bean.getIsHonor())) {
				iv_lovely_heart.setVisibility(View.GONE);
			} else if ("1".equals(bean.getIsHonor())) {
				iv_lovely_heart.setVisibility(View.VISIBLE);
			}
			iv_lovely_heart.setVisibility(View.GONE);
		}
		
		// Praise toggles optimistically: the request is posted and the bean, icon and name line
		// change at once, without waiting for the reply.
		ll_good.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LimitUtils.isLoginUser(mContext)) {
					// The current count is read from the TextView rather than the bean, e.g. "3"
					// becomes 4 after praising or 2 after removing.
					int oldCount = Integer.parseInt(tv_praise.getText().toString());
					String isPraise = data.get(position).getIsPraise();
					final String groupId = data.get(position).getGroupId();
					
					// Only "0" counts as not yet praised; any other value, including null, takes
					// the removal branch.
					if ("0".equals(isPraise)) { //0 没赞过
						// Names are joined with a full-width comma and the trailing one is cut,
						// e.g. ["A","B"] gives "A，B", and the current user is put first: "Me，A，B".
						String PrePraiseList = "";
						String PraiseList = "";
						ll_praise_person.setVisibility(View.VISIBLE);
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
						// Names render in blue with the praise phrase appended after them.
						tv_praise_group.setText(Html.fromHtml("<font color=\"#008aff\">" + PraiseList
								+ "觉得很赞</font>"));
						insertPraise(groupId);
						iv_good.setImageResource(R.drawable.good_group_red);
						data.get(position).setIsPraise("1");
						data.get(position).setPraiseCount(oldCount + 1 + "");
						data.get(position).getPraiseList().add(App.app.getUser_2().getUserName());
						// The rebind that follows rebuilds the praise line from the bean's list,
						// replacing the text set above.
						mFrag.adapter.notifyDataSetChanged();
					} else { //1 赞过，取消赞
						String PrePraiseList = "";
						String PraiseList = "";
						// The full list is joined first, so the text stays as it was if the user's
						// name is not found.
						for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
							PraiseList += data.get(position).getPraiseList().get(i) + "，";
						}
						if (PraiseList.length() > 0) {
							PraiseList = PraiseList.substring(0, PraiseList.length() - 1);
						}
						if (data.get(position).getPraiseList().size() > 0) {
							for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
								// The match is found on trimmed names; the loop stops after the
								// first match and rebuilds the text from what remains.
								if (App.app.getUser_2().getUserName().trim().equals(data.get(position).getPraiseList().get(i).trim())) {
									data.get(position).getPraiseList().remove(App.app.getUser_2().getUserName());
									for (int j = 0; j < data.get(position).getPraiseList().size(); j++) {
										PrePraiseList += data.get(position).getPraiseList().get(j) + "，";
									}
									if (PrePraiseList.length() > 0) {
										PrePraiseList = PrePraiseList.substring(0, PrePraiseList.length() - 1);
									}
									PraiseList = PrePraiseList;
									break;
								}
							}
						}
						// If nobody is left after removal, the praise row is hidden rather than
						// showing an empty name line.
						if (data.get(position).getPraiseList().size() > 0) {
							ll_praise_person.setVisibility(View.VISIBLE);
							tv_praise_group.setText(Html.fromHtml("<font color=\"#008aff\">" + PraiseList
									+ "觉得很赞</font>"));
						} else {
							ll_praise_person.setVisibility(View.GONE);
						}
						
						deletePraise(groupId);
						iv_good.setImageResource(R.drawable.good_group);
						
						data.get(position).setIsPraise("0");
						// The count is written back as a string, e.g. oldCount 3 gives "2".
						data.get(position).setPraiseCount((oldCount - 1) + "");
						// A second pass removes entries that match the user's name once trimmed.
						for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
							if (App.app.getUser_2().getUserName().equals(data.get(position).getPraiseList().get(i).trim())) {
								data.get(position).getPraiseList().remove(i);
							}
						}
						mFrag.adapter.notifyDataSetChanged();
					}
				} else {
					// Not logged in: show a prompt and open LoginActivity instead of changing
					// anything.
					ToastUtil.showToast(mContext, "请先登录！");
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
		
		// Tapping the text opens the detail screen for this post.
		tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openGroupDetail(position);
			}
		});
		
		// Returning true consumes the long press, so the click that opens the detail screen does
		// not also run.
		tv_content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 得到剪贴板管理器
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// Uses the text-based android.text.ClipboardManager, which accepts the
				// CharSequence directly.
				cmb.setText(tv_content.getText());
				ToastUtil.showToast("已复制到剪切板!");
				return true;
			}
		});
		
		// Opens a fresh comment popup for a new top-level comment on this post.
		ll_talk_group.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LimitUtils.isLoginUser(mContext)) {
					String shwoAlertInfo = "我要提问......";
					
					((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					popuView = ((ViewGroup) mActivity.getLayoutInflater().inflate(
							R.layout.popupwin_layout, null, false));
					layPopuView = (LinearLayout) popuView
							.findViewById(R.id.ll_detail_add_chat);
					final EditTextSpuer spuer = (EditTextSpuer) popuView
							.findViewById(R.id.et_detail_add_chat);

					// Each tap builds a new popup and overwrites the static reference;
					// itemsOnClick receives its button clicks.
					menuWindow = new CommentPopupWindow(mActivity, itemsOnClick);
					menuWindow.setFocusable(true);
					// A background is set before showing, as PopupWindow requires on older
					// platforms for focus and outside-touch dismissal; it is swapped for a
					// transparent one afterwards.
					menuWindow.setBackgroundDrawable(new BitmapDrawable());
					menuWindow
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
					// This second call replaces the mode set just above, so ADJUST_RESIZE is what
					// takes effect.
					menuWindow
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// The activity layout must contain ll_root, since it anchors the popup at the
					// bottom centre.
					menuWindow.showAtLocation(mActivity.findViewById(R.id.ll_root),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					// Alpha 0x00 makes this background fully transparent.
					ColorDrawable dw = new ColorDrawable(0x00ffffff);
					menuWindow.setBackgroundDrawable(dw);
					layPopuView.setFocusable(true);
					layPopuView.setFocusableInTouchMode(true);

					menuWindow.tv_hidden.setText(shwoAlertInfo);
					// Empty user and comment ids mark this as a comment on the post rather than a
					// reply; the group id and names are stored as tags for the send handler to
					// read.
					menuWindow.tv_hidden.setTag(R.id.tag_CommUserID, "");
					menuWindow.tv_hidden.setTag(R.id.tag_CommID, "");
					menuWindow.tv_hidden.setTag(R.id.tag_GroupID, data.get(position).getGroupId());
					menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentUserName, App.app.getUser_2().getUserName());
					menuWindow.tv_hidden.setTag(R.id.tag_GroupCommentSize, data.get(position).getCommentList().size());
					menuWindow.ll_detail_add_chat.setVisibility(View.VISIBLE);
					menuWindow.et_detail_add_chat.setHint(shwoAlertInfo);
					menuWindow.et_detail_add_chat.setFocusable(true);
					menuWindow.et_detail_add_chat.setFocusableInTouchMode(true);
					menuWindow.et_detail_add_chat.requestFocus();
				} else {
					ToastUtil.showToast("请先登录！");
					mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
				}
			}
		});
		
		// Deleting the post asks for confirmation first; both buttons share one listener.
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button sends the request with key 2 to mFrag; the
						// negative button falls through and the dialog just closes.
						switch (which) {
						case AlertDialog.BUTTON_POSITIVE:
							LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
							params.put("id", data.get(position).getGroupId());
							InternetConfig config = new InternetConfig();
							config.setKey(2);
							HttpUitl.post("/rest/coterie/deleteById", params, config, mFrag);
							break;
						}
					}
				};
				AlertDialog.Builder altBuilder = new AlertDialog.Builder(mContext);
				altBuilder.setTitle("提示");
				altBuilder.setMessage("确定删除吗？");
				altBuilder.setPositiveButton("删除", dialogClick);
				altBuilder.setNegativeButton("取消", dialogClick);
				altBuilder.create().show();
			}
		});
		
		// 显示赞
		if (data.get(position).getPraiseList().size() > 0) { //有赞
			// The whole praise-and-comment block is shown whenever anyone has praised the post.
			ll_group_comment_top.setVisibility(View.VISIBLE);
			ll_praise_person.setVisibility(View.VISIBLE);
			String PraiseList = "";
			for (int i = 0; i < data.get(position).getPraiseList().size(); i++) {
				PraiseList += data.get(position).getPraiseList().get(i) + "，";
			}
			if (PraiseList.length() > 0) {
				PraiseList = PraiseList.substring(0, PraiseList.length() - 1);
			}
			tv_praise_group.setText(Html.fromHtml("<font color=\"#008aff\">" + PraiseList + "觉得很赞</font>"));
		} else {
			ll_praise_person.setVisibility(View.GONE);
		}
		
		// 显示评论列表
		ll_comment_view_list.removeAllViews();
		// The container was emptied just above because a recycled row still holds the comment
		// views of its previous item.
		if (data.get(position).getCommentList().size() > 0) { //有评论
			ll_group_comment_top.setVisibility(View.VISIBLE);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 0;
			int commentListSize = data.get(position).getCommentList().size();
			// At most five comments are shown, e.g. with 8 only indices 0 to 4 are built.
			for (int i = 0; i < commentListSize && i < 5; i++) {
				// A final copy of the index lets the listeners look the comment up again when
				// clicked.
				final int k = i;
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.a_item_group_comment_list, null);
				view.setLayoutParams(params);
				TextView tv_comment_text = (TextView) view
						.findViewById(R.id.tv_comment_text);
				GroupCommentBean commentBean = data.get(position).getCommentList().get(i);
				showComment(commentBean, tv_comment_text);
				
				// 自己的评论点击后可删除，其他评论打开详情
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping someone else's comment opens the detail screen; tapping one's
						// own asks whether to delete it.
						if (!App.app.getUser_2().getUserId().equals(data.get(position).getCommentList().get(k).getCreateUserId())) {
							openGroupDetail(position);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("删除确认").setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											deleteGroupComment(data.get(position).getCommentList().get(k).getCommId());
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					}
				});
				
				// Same index as k, kept in its own final variable for the long-press listener.
				final int longclickPos = i;
				view.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Only one's own comments offer deletion, but the long press is consumed
						// either way, so it never turns into a click.
						if (App.app.getUser_2().getUserId().equals(data.get(position).getCommentList().get(longclickPos).getCreateUserId())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("删除确认").setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											deleteGroupComment(data.get(position).getCommentList().get(longclickPos).getCommId());
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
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
			
			// 查看更多
			if (Integer.parseInt(data.get(position).getCommentCount().toString()) > 5) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.a_item_group_comment_list, null);
				view.setLayoutParams(params);
				TextView tv_comment_text = (TextView) view
						.findViewById(R.id.tv_comment_text);
				
				tv_comment_text.setText(Html.fromHtml("<font color=\"#008aff\">更多评论显示></font>"));
				
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike openGroupDetail, this intent carries only the groupId extra.
						Intent intent = new Intent(mContext, GroupDetailActivity.class);
						intent.putExtra("groupId", data.get(position).getGroupId());
						mContext.startActivity(intent);
					}
				});
				
				ll_comment_view_list.addView(view);
			}

			// The fragment's send button is rebound on each bind of a row with comments, so the
			// listener from the last such row is the one in force; it reads its tags from
			// mFrag.tv_hidden.
			mFrag.btn_detail_add_chat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LimitUtils.isLoginUser(mActivity)) {
						String comment = mFrag.et_detail_add_chat.getText().toString();
						if (Tools.isNull(comment)) {
							ToastUtil.showToast("请输入评论内容");
						} else {
							Object commUserID = mFrag.tv_hidden.getTag(R.id.tag_CommUserID);
							Object commID = mFrag.tv_hidden.getTag(R.id.tag_CommID);
							Object groupID = mFrag.tv_hidden.getTag(R.id.tag_GroupID);
							// The input bar is hidden as soon as a non-empty comment is accepted.
							mFrag.ll_detail_add_chat.setVisibility(View.GONE);
							String userName = App.app.getUser_2().getUserName();
							
							String comment2 = mFrag.et_detail_add_chat.getText().toString();
							Object GroupToUserName = mFrag.tv_hidden.getTag(R.id.tag_GroupToUserName);
							if (GroupToUserName != null) {
								GroupToUserName = GroupToUserName.toString();
							}
							// 提交评论
							insertGroupComment(comment, commUserID != null ? commUserID.toString() : "",
									commID != null ? commID.toString() : "", groupID != null ? groupID.toString() : "");
							// All reply tags are reset after sending so the next comment does not
							// reuse this target.
							mFrag.tv_hidden.setTag(R.id.tag_CommUserID, "");
							mFrag.tv_hidden.setTag(R.id.tag_CommID, "");
							mFrag.tv_hidden.setTag(R.id.tag_GroupID, "");
							mFrag.tv_hidden.setTag(R.id.tag_GroupCommentUserName, "");
							mFrag.tv_hidden.setTag(R.id.tag_GroupToUserName, "");
							mFrag.tv_hidden.setTag(R.id.tag_GroupCommentSize, 0);
							mFrag.et_detail_add_chat.setText("");
							DialogUtils.getInstance().show(mActivity);
						}
					} else {
						ToastUtil.showToast(mActivity, "请先登录！");
						mContext.startActivity(new Intent(mActivity, LoginActivity.class));
					}
				}
			});
		} else {
			// With no comments the divider is hidden; the checks below decide the final state
			// anyway.
			view_group_good.setVisibility(View.GONE);
		}
		
		// The divider between praise and comments appears only when both exist.
		if (data.get(position).getPraiseList().size() > 0 && data.get(position).getCommentList().size() > 0) { //既有点赞又有评论
			view_group_good.setVisibility(View.VISIBLE);
		} else {
			view_group_good.setVisibility(View.GONE);
		}
		
		// With neither praise nor comments the whole block is hidden, undoing any visibility set
		// above.
		if (data.get(position).getPraiseList().size() == 0 && data.get(position).getCommentList().size() == 0) { //既无点赞又无评论
			ll_group_comment_top.setVisibility(View.GONE);
		} else {
			ll_group_comment_top.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Builds an HTML line in one of four forms: level-"1" users get a badge img whose src is the
	 * drawable resource id, and replies name the recipient, e.g. A replying to B, neither at level
	 * 1, gives blue "A", "回复", blue "B", then "：" and the text.
	 */
	private void showComment(GroupCommentBean commentBean,
			TextView tv_comment_text) {
		final String userName = commentBean.getUsername();
		final String CommentText = commentBean.getComment();
		final String ToUserName = commentBean.getToUserName();
		String source;
		// An empty recipient name means a direct comment rather than a reply.
		if (Tools.isNull(ToUserName)) { // 直接评论
			if ("1".equals(commentBean.getUserLevel())) { //判断是不是金v
				source = "<font color=\"#008aff\">" + userName
						+ "</font><img  src='" + R.drawable.icon_v
						+ "'/>" + "：" + CommentText;
			} else {
				source = "<font color=\"#008aff\">" + userName
						+ "</font>" + "：" + CommentText;
			}
		} else { // 回复某人
			if ("1".equals(commentBean.getUserLevel()) && "1".equals(commentBean.getToUserLevel())) { //两人都是金v
				source = "<font color=\"#008aff\">" + userName
						+ "</font><img  src='" + R.drawable.icon_v
						+ "'/>回复<font color=\"#008aff\">" + ToUserName
						+ "</font><img  src='" + R.drawable.icon_v
						+ "'/>：" + CommentText;
			} else if ("1".equals(commentBean.getUserLevel())) { //自己是金v
				source = "<font color=\"#008aff\">" + userName
						+ "</font><img  src='" + R.drawable.icon_v
						+ "'/>回复<font color=\"#008aff\">" + ToUserName
						+ "</font>" + "：" + CommentText;
			} else if ("1".equals(commentBean.getToUserLevel())) { //对方是金v
				source = "<font color=\"#008aff\">" + userName
						+ "</font>回复<font color=\"#008aff\">" + ToUserName
						+ "</font><img  src='" + R.drawable.icon_v
						+ "'/>" + "：" + CommentText;
			} else { //两人都不是金v
				source = "<font color=\"#008aff\">" + userName
						+ "</font>回复<font color=\"#008aff\">" + ToUserName
						+ "</font>" + "：" + CommentText;
			}
		}
		tv_comment_text.setText(HtmlUtil.fromHtml(source));
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the popup's send button is handled; every other id is ignored.
			switch (v.getId()) {
			case R.id.btn_detail_add_chat: // 添加评论按钮
				if (LimitUtils.isLoginUser(mActivity)) {
					// The popup is dismissed before the content check, so an empty comment closes
					// it and shows only the prompt.
					menuWindow.dismiss();
					String comment = menuWindow.et_detail_add_chat.getText().toString();
					if (Tools.isNull(comment)) {
						ToastUtil.showToast("请输入评论内容");
					} else {
						Object commUserID = menuWindow.tv_hidden.getTag(R.id.tag_CommUserID);
						Object commID = menuWindow.tv_hidden.getTag(R.id.tag_CommID);
						Object groupID = menuWindow.tv_hidden.getTag(R.id.tag_GroupID);
						String userName = App.app.getUser_2().getUserName();
						String comment2 = menuWindow.et_detail_add_chat.getText().toString();
						Object GroupToUserName = menuWindow.tv_hidden.getTag(R.id.tag_GroupToUserName);
						if (GroupToUserName != null) {
							GroupToUserName = GroupToUserName.toString();
						}
						// 提交评论
						insertGroupComment(comment, commUserID != null ? commUserID.toString() : "",
								commID != null ? commID.toString() : "", groupID != null ? groupID.toString() : "");
						// Reset the target tags and hints once the request is posted, so the next
						// popup starts as a fresh comment.
						clearHiddenInfo();
						menuWindow.et_detail_add_chat.setText("");
						DialogUtils.getInstance().show(mActivity);
					}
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
	 * Clears the reply target stored on the popup and restores the default prompt; menuWindow must
	 * not be null.
	 */
	private void clearHiddenInfo() {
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
	 * Posts a comment with key 6 to mFrag; toUserId and commId are added only when Tools.isNull
	 * rejects them, which marks the comment as a reply.
	 */
	private void insertGroupComment(String comment, String toUserId, String commId, String groupId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", groupId);
		params.put("detail", comment);
		if (!Tools.isNull(toUserId)) {
			params.put("toUserId", toUserId);
		}
		if (!Tools.isNull(commId)) {
			params.put("commId", commId);
		}

		// coterieType comes from the fragment, and HttpUitl.setHttpLocation is given the params
		// before the post.
		params.put("coterieType", mFrag.coterieId);
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		config.setKey(6);
		HttpUitl.post("/rest/coterie/comment", params, config, mFrag);
	}
	
	/**
	 * Posts key 5 to mFrag; when commId fails the Tools.isNull check the request goes out with no
	 * id.
	 */
	private void deleteGroupComment(String commId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if (!Tools.isNull(commId)) {
			params.put("id", commId);
		}
		InternetConfig config = new InternetConfig();
		config.setKey(5);
		HttpUitl.post("/rest/coterie/deleteCommentById", params, config, mFrag);
	}
	
	/**
	 * Opens ImageShowActivity with the URL list and the index to start at.
	 */
	private void showBigPhoto(ArrayList<String> imgUrls, int position) {
		Intent intent = new Intent(mContext, ImageShowActivity.class);
		intent.putExtra("images", imgUrls);
		intent.putExtra("imagesPosition", position);
		mContext.startActivity(intent);
	}
	
	/**
	 * Removes the user's praise with key 4; unlike the comment calls, the callback target is
	 * mContext.
	 */
	private void deletePraise(String groupId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", groupId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "2");
		InternetConfig config = new InternetConfig();
		config.setKey(4);
		HttpUitl.post("/rest/Collection/delCollection", params, config, mContext);
	}
	
	/**
	 * Adds a praise for the post with key 3, also to mContext, after HttpUitl.setHttpLocation is
	 * given the params.
	 */
	private void insertPraise(String groupId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", groupId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "008");
		params.put("type", "2");
		
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		config.setKey(3);
		HttpUitl.post("/rest/Collection/addCollection", params, config, mContext);
	}
	
	/**
	 * Opens the detail screen with the post's id and the fragment's coterieId, which every tap on
	 * the image, the text or another user's comment uses.
	 */
	private void openGroupDetail(int position) {
		Intent intent = new Intent(mContext, GroupDetailActivity.class);
		intent.putExtra("groupId", data.get(position).getGroupId());
		intent.putExtra("coterieType", mFrag.coterieId);
		mContext.startActivity(intent);
	}

}
