/*
 * Shows the current family's name, picture and member cards, and lets the family account holder
 * add or delete members while any other member may leave. init posts GetHome with key 0, and ok()
 * dispatches each response on that key. A successful home response fills in the header and then
 * posts familyList with key 1, whose data LoadMembers turns into cards in ll_content. A confirmed
 * long press posts delFamily with key 2, and success starts again from GetHome. Every child screen
 * is opened with request code 18, so returning from any of them reloads. The loading dialog is
 * shown after each request and dismissed in ok or err.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.FamilyMemberBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.SystemAppUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.view.CircleImageView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//家庭成员管理
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_family_members_main)
public class FamilyMembersManagerActivity extends BaseActivity implements OnClickListener {

	/**
	 * Family picture; it is made clickable in init only when the current user is the family
	 * account holder.
	 */
	@InjectView
	CircleImageView iv_photo;
	// 家庭名称
	@InjectView
	TextView tv_familyName;

	@InjectView
	LinearLayout ll_content;

	/**
	 * Assigned first in init and used by LoadMembers to inflate each member item.
	 */
	LayoutInflater inflater;

	@InjectInit
	private void init() {
		inflater = getLayoutInflater();
		showTopTitle("家庭成员");
		// The current user counts as the family account holder when their userId equals
		// familyAccount; only then are the add button and the picture click set up.
		if (App.app.getUser_2().getUserId()
				.equals(App.app.getUser_2().getFamilyAccount())) {
			showRightImg(R.drawable.repair_add_white);
			iv_photo.setOnClickListener(this);
		}
		getFamilyInfo();
		DialogUtils.getInstance().show(this);
	}

	//右侧添加
	@InjectMethod(@InjectListener(ids = { R.id.iv_right_btn }, listeners = { OnClick.class }))
	public void rightClick(View v) {
		// Request code 18 is shared with the member detail and family edit screens so that
		// onActivityResult reloads after any of them.
		switch (v.getId()) {
		case R.id.iv_right_btn:
			startActivityForResult(new Intent(FamilyMembersManagerActivity.this,
					FamilyAddMembersActivity.class), 18);
			break;
		}
	}

	/**
	 * Opens member details for the FamilyMemberBean that LoadMembers stored in the item's tag,
	 * passing its id, mobile and userId.
	 */
	OnClickListener viewOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				FamilyMemberBean tagBean = (FamilyMemberBean) v.getTag();
				Intent intent = new Intent(
						FamilyMembersManagerActivity.this,
						FamilyMemberDetailActivity.class);
				intent.putExtra("uid", tagBean.getId());
				intent.putExtra("phone", tagBean.getmObile());
				intent.putExtra("userId", tagBean.getUserId());
				startActivityForResult(intent, 18);
			}
		}
	};

	/**
	 * Long press rules: the holder's own card is ignored; the holder gets a delete prompt on any
	 * other card; a non-holder only gets a quit prompt on their own card.
	 */
	OnLongClickListener viewLongClick = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (v.getTag() != null) {
				final FamilyMemberBean tagBean = (FamilyMemberBean) v.getTag();
				if (!tagBean.getUserId().equals(
						App.app.getUser_2().getFamilyAccount())) {//如果不是家长时长按
					String alertText = null;
					if (App.app.getUser_2().getUserId()
							.equals(App.app.getUser_2().getFamilyAccount())) {// 当前为家长
						alertText = "确定删除此家庭成员吗？";
					} else if (tagBean.getUserId().equals(
							App.app.getUser_2().getUserId())) {// 当前人退出
						alertText = "确定退出当前家庭账户吗？";
					} else {
						// A non-holder pressing someone else's card gets no dialog; returning true
						// still consumes the long press so no click follows.
						return true;
					}

					DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The negative button shares this listener, but only BUTTON_POSITIVE
							// sends the request; delete and quit both send the member's id.
							switch (which) {
							case AlertDialog.BUTTON_POSITIVE:
								
								// 删除
								delMember(tagBean.getId());
								
								break;
							}
						}
					};
					AlertDialog.Builder altBuilder = new AlertDialog.Builder(
							FamilyMembersManagerActivity.this);

					altBuilder.setTitle("提示");
					altBuilder.setMessage(alertText);
					altBuilder.setPositiveButton("确定", dialogClick);
					altBuilder.setNegativeButton("取消", dialogClick);
					altBuilder.create().show();
				}

			}
			return true;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the resultCode is, so backing out of a child screen also refreshes the
		// data.
		if (requestCode == 18) {
			getFamilyInfo();
			DialogUtils.getInstance().show(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 获取家庭数据
	private void getFamilyInfo() {
		// No parameters are sent; key 0 routes the response to case 0 in ok.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/HomeAccount/GetHome", params, config, this);
	}

	// 获取家庭成员数据
	private void getDataList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/HomeMember/familyList", params, config, this);
	}

	/**
	 * Handles all three requests by their key. Status "7000" is success; any other status goes to
	 * HttpUitl.handleResult with the message. A JSONException is swallowed, leaving the screen as
	 * it was.
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();

		switch (entry.getKey()) {
		case 0:
			try {// 家庭名称 头像
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONObject jsonObject = JSONTool.getJsonObject(jsonObj,
							"data");
					if (jsonObject != null) {
						// The top-level "other" field flags that the user is no longer in this
						// family: 1 shows a toast, opens SmartFamilyActivity and closes this
						// screen.
						int mark = Integer.parseInt(JSONTool.getString(jsonObj,"other").trim());
						if (1==mark) {
							ToastUtil.showToast("您已退出之前家庭账户");
							startActivity(new Intent(this,SmartFamilyActivity.class));
							finish();
						} else {
							String familyName = JSONTool.getString(jsonObject, "familyName");
							String familyImg = JSONTool.getString(jsonObject,"imgUrl");
							tv_familyName.setText(familyName);
							ImageLoader.getInstance().displayImage(familyImg,iv_photo,App.app.getOptionsByUserPortrait());
							// The member list is requested only after the home info succeeds, so
							// the two loads always run in this order.
							getDataList();// 获取列表数据
							DialogUtils.getInstance().show(this);
						}	
					}
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			try {// 成员列表
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool
							.getJsonArray(jsonObj, "data");
					// The toast is only a notice; the list is still passed on to LoadMembers.
					if (jsonArray == null || jsonArray.length() == 0) {
						ToastUtil.showToast("没有更多数据");
					}
					List<FamilyMemberBean> list = FamilyMemberBean
							.getListMembers(jsonArray);
					LoadMembers(list);
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 2:
			try {// 退出 或删除
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast(msg);
					// Reloads from GetHome rather than just the list, so a user who has just quit
					// reaches the "other" == 1 branch and leaves the screen.
					getFamilyInfo();
					DialogUtils.getInstance().show(this);

				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;

		}
	}

	// 加载列表
	private void LoadMembers(List<FamilyMemberBean> list) {
		// Clearing first makes each reload replace the cards instead of adding to them.
		ll_content.removeAllViews();
		for (FamilyMemberBean familyMemberBean : list) {

			// Each card is an outer bordered vertical layout holding a header strip (dot plus
			// hidden label) and a white body with the inflated member item.
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are given in dp and converted to pixels: 10dp at the sides, 20dp above and
			// none below.
			lparams.setMargins(SystemAppUtils.dip2px(this, 10), SystemAppUtils.dip2px(this, 20),
					SystemAppUtils.dip2px(this, 10), 0);
			linearLayout.setLayoutParams(lparams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundResource(R.drawable.img_bg_border);

			RelativeLayout relativeLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A 1dp inset on the top and sides leaves the outer border visible around the header
			// strip.
			params.setMargins(SystemAppUtils.dip2px(this, 1), SystemAppUtils.dip2px(this, 1), SystemAppUtils.dip2px(this, 1),
					0);
			relativeLayout.setLayoutParams(params);
			relativeLayout.setBackgroundResource(R.color.familyMember1);

			View viewTmp = new View(this);
			RelativeLayout.LayoutParams viewparams = new RelativeLayout.LayoutParams(
					SystemAppUtils.dip2px(this, 7), SystemAppUtils.dip2px(this, 7));
			viewparams.setMargins(SystemAppUtils.dip2px(this, 39), 0, 0, 0);
			viewparams.addRule(RelativeLayout.CENTER_VERTICAL);
			viewTmp.setLayoutParams(viewparams);

			viewTmp.setBackgroundResource(R.drawable.view_point_circular);

			TextView tvTmp = new TextView(this);
			RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvparams.setMargins(0, SystemAppUtils.dip2px(this, 15), SystemAppUtils.dip2px(this, 20), 0);
			tvparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tvparams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvTmp.setLayoutParams(tvparams);
			tvTmp.setText("家庭成员");
			// INVISIBLE keeps the label's space in the layout while hiding its text.
			tvTmp.setVisibility(View.INVISIBLE);
			tvTmp.setTextColor(getResources().getColor(
					R.color.familyMember_color));
			tvTmp.setTextSize(14);

			relativeLayout.addView(viewTmp);
			relativeLayout.addView(tvTmp);

			linearLayout.addView(relativeLayout);

			LinearLayout memberLayout = new LinearLayout(this);
			LinearLayout.LayoutParams memberLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			memberLayoutParams.setMargins(SystemAppUtils.dip2px(this, 1), 0, SystemAppUtils.dip2px(this, 1),
					SystemAppUtils.dip2px(this, 10));
			memberLayout.setLayoutParams(memberLayoutParams);
			memberLayout.setBackgroundResource(R.color.white);
			memberLayout.setOrientation(LinearLayout.VERTICAL);

			View contenteView = inflater.inflate(R.layout.item_member_custom,
					null);
			CircleImageView civ = (CircleImageView) contenteView
					.findViewById(R.id.iv_photo);
			TextView tv_familycode = (TextView) contenteView
					.findViewById(R.id.tv_familycode);
			TextView tv_nickname = (TextView) contenteView
					.findViewById(R.id.tv_nickname);
			TextView tv_signature = (TextView) contenteView
					.findViewById(R.id.tv_signature);

			ImageView iv_title = (ImageView) contenteView
					.findViewById(R.id.iv_title);

			contenteView.setOnClickListener(viewOnClick);
			contenteView.setOnLongClickListener(viewLongClick);
			String homeCard = familyMemberBean.getHomeCard();
			// An empty value and the literal text "null" both show the "未设置" placeholder.
			if (TextUtils.isEmpty(homeCard) || homeCard.equals("null")) {
				homeCard = "未设置";
			}
			tv_familycode.setText(homeCard);
			tv_nickname.setText("(" + familyMemberBean.getNickName() + ")");
			String singTmp = familyMemberBean.getSign();
			// The same two cases leave the signature blank.
			if (TextUtils.isEmpty(singTmp) || singTmp.equals("null")) {
				singTmp = "";
			}
			tv_signature.setText(singTmp);

			// The click and long-press listeners read the member back from this tag.
			contenteView.setTag(familyMemberBean);

			// The account holder's card gets the fu badge, using the same userId == familyAccount
			// test that makes the long press ignore this card.
			if (familyMemberBean.getUserId().equals(
					App.app.getUser_2().getFamilyAccount())) {
				iv_title.setImageDrawable(this.getResources().getDrawable(
						R.drawable.fu));
			}

			ImageLoader.getInstance().displayImage(familyMemberBean.getImgUrl(),
					civ, App.app.getBigPicOptions());

			memberLayout.addView(contenteView);

			linearLayout.addView(memberLayout);
			ll_content.addView(linearLayout);
		}
	}

	// 退出和删除
	private void delMember(String id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		HttpUitl.post("/rest/HomeMember/delFamily", params, config, this);
	}

	/**
	 * On a failed request the dialog is closed, a generic error toast is shown and pull-to-refresh
	 * is marked done; nothing is retried.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	/**
	 * Only reached from the family picture, whose listener init sets only for the account holder;
	 * opens the family edit screen for the family.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			Intent intent = new Intent(FamilyMembersManagerActivity.this,
					FamilyRegistActivity.class);
			intent.putExtra("familyId", App.app.getUser_2().getFamilyAccount());
			startActivityForResult(intent, 18);
			break;
		}
	}
}
