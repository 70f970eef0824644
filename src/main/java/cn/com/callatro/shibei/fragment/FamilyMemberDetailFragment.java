/*
 * Loads one family member's details and fills read-only text views. onAttach stores the host,
 * onCreateView inflates the layout and injects views, and init posts a single request tagged key 0
 * using the uid taken from the host. ok() reads the data object and formats each field into its
 * view, blanking missing values, while err() shows a request error toast.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.FamilyMemberDetailActivity;
import cn.com.callatro.shibei.activity.FamilyMemberEditActivity;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyMemberDetailFragment extends Fragment {

	@InjectView
	TextView tv_member_name;
	@InjectView
	TextView tv_member_relation;
	@InjectView
	TextView tv_member_sex;
	@InjectView
	TextView tv_member_height;
	@InjectView
	TextView tv_member_birthday;
	@InjectView
	TextView tv_member_idNo;
	@InjectView
	TextView tv_member_phone;
	@InjectView
	TextView tv_member_card;

	/**
	 * Set in onAttach by a cast, so a host of any other type throws ClassCastException; init
	 * depends on it to get the uid.
	 */
	FamilyMemberDetailActivity parentActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (FamilyMemberDetailActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_member_detail, container,
				false);
		Handler_Inject.injectFragment(this, view);
		return view;
	}

	@InjectInit
	private void init() {
		// onAttach runs before onCreateView, so parentActivity is already set when injection calls
		// this.
		getMemberDetail(parentActivity.getUid());
	}

	private void getMemberDetail(String id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		InternetConfig config = new InternetConfig();
		// Key 0 is the only request this fragment sends, and it matches case 0 in ok().
		config.setKey(0);
		HttpUitl.post("/rest/HomeMember/familyInfo", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Closes the dialog held by DialogUtils.getInstance() and stops the pull indicators,
		// although this fragment shows neither itself.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();

		String jsonString = entry.getContentAsString();
		JSONObject jsonObj = null;
		JSONObject jsonObject = null;
		String status = "";
		String msg = "";

		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				// Only status "7000" is read as success; other statuses and their messages go to
				// HttpUitl.handleResult.
				if ("7000".equals(status)) {
					jsonObject = JSONTool.getJsonObject(jsonObj, "data");
					// With no data object, the views keep whatever text the layout gives them.
					if (jsonObject == null) {
						break;
					}
					JSONTool.getString(jsonObject, "mName");
					String nickNameTmp = JSONTool.getString(jsonObject,
							"nickName");
					String mObileTmp = JSONTool.getString(jsonObject, "mObile");
					String sexTmp = JSONTool.getString(jsonObject, "sex");
					// A numeric height is displayed as float text, so "170" shows as "170.0";
					// any other height is left blank.
					String heightTmp = JSONTool.getString(jsonObject, "height");
					String birthDayTmp = JSONTool.getString(jsonObject,
							"birthDay");

					String idNoTmp = JSONTool.getString(jsonObject, "idNo");
					String homeCardTmp = JSONTool
							.getString(jsonObject, "homeCard");

					// The name view shows nickName, not mName.
					tv_member_name.setText(chekString(nickNameTmp));
					// Sex codes map "1" to 男 and "2" to 女 after trimming, so " 2 " still maps; any
					// other code shows blank.
					tv_member_sex
							.setText(sexTmp.trim().equals("1") ? "男"
									: sexTmp.trim().equals("2") ? "女" : "");
					tv_member_height.setText(FamilyMemberEditActivity.isNum(heightTmp) ? Float
							.parseFloat(heightTmp) + "" : "");
					tv_member_birthday.setText(chekString(birthDayTmp));
					tv_member_idNo.setText(chekString(idNoTmp));
					tv_member_phone.setText(chekString(mObileTmp));
					tv_member_card.setText(chekString(homeCardTmp));
				} else {
					// A failure reply leaves the views unchanged.
					HttpUitl.handleResult(parentActivity, status, msg);
				}
			} catch (JSONException e) {

			}
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	/**
	 * Blanks null, empty and the literal text "null", so "null" becomes "" and "abc" stays "abc".
	 */
	private String chekString(String str) {
		return (TextUtils.isEmpty(str) || str.equals("null")) ? "" : str;
	}

}
