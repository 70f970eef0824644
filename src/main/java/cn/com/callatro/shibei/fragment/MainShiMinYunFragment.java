/*
 * Builds the service home tab: a header that shows either the logged-in user's profile or a login
 * prompt, and tiles that open query pages or member-only screens. init wires the tiles, then
 * checks login; for a logged-in user it shows the profile block and posts to the user info
 * endpoint under key 0. On status 7000, ok fills the name, birthday, sign and photo. On status
 * 8000 it clears the stored user and community, finishes the activities tracked by AppManager and
 * switches the header back to the login prompt. When a guest taps a member-only tile, a visitor
 * dialog opens instead of the screen.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.HealthIndexActivity;
import cn.com.callatro.shibei.activity.LifeServiceActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.activity.MyCollectionActivity;
import cn.com.callatro.shibei.activity.MyParticipationActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.app.AppManager;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页服务的fragment
 * 
 */
public class MainShiMinYunFragment extends Fragment implements OnClickListener {

	/**
	 * Host set in onAttach; the cast means only MainActivity can host this fragment.
	 */
	MainActivity parentActivity;

	@InjectView
	RelativeLayout rl_shebao, rl_gongjijin, rl_weizhang, rl_shenghuo,
			rl_jiankang, rl_canyu, rl_shoucang, rl_userinfo, rl_login,
			rl_electric_query, rl_water_query, rl_gas_query;

	@InjectView
	TextView tv_name, tv_date, tv_sign, tv_login;

	@InjectView
	ImageView iv_photo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_shiminyun, container,
				false);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	protected void init() {
		initClick();
		if (LimitUtils.isLoginUser(parentActivity)) {
			// The profile block is shown at once, before getUserInfo answers; a later 8000 reply
			// in ok swaps back to the login prompt.
			rl_userinfo.setVisibility(View.VISIBLE);
			rl_login.setVisibility(View.GONE);
			getUserInfo();
			DialogUtils.getInstance().show(parentActivity);
		} else {
			rl_userinfo.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every tile and the login text share onClick, which dispatches by view id; rl_userinfo and
	 * rl_login get no listener here.
	 */
	private void initClick() {
		rl_shebao.setOnClickListener(this);
		rl_gongjijin.setOnClickListener(this);
		rl_weizhang.setOnClickListener(this);
		rl_jiankang.setOnClickListener(this);
		rl_shenghuo.setOnClickListener(this);
		rl_canyu.setOnClickListener(this);
		rl_shoucang.setOnClickListener(this);
		tv_login.setOnClickListener(this);

		rl_gas_query.setOnClickListener(this);
		rl_electric_query.setOnClickListener(this);
		rl_water_query.setOnClickListener(this);
	}

	// 获取个人信息
	private void getUserInfo() {
		// An empty parameter map is sent, and ok reads the reply under key 0.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/user/userinfo", params, config, this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_login:
			startActivity(new Intent(parentActivity, LoginActivity.class));
			break;
		case R.id.rl_shebao: // 社保查询
			// Public query tiles open WebviewActivity with a title and page address as extras and
			// need no login.
			Intent intentSB = new Intent(parentActivity, WebviewActivity.class);
			intentSB.putExtra("webTitle", "社保查询");
			intentSB.putExtra("webUrl",
					"http://8848.qingdaonews.com/shebao/login_ali.html");
			startActivity(intentSB);
			break;
		case R.id.rl_weizhang: // 违章查询
			Intent intentWZ = new Intent(parentActivity, WebviewActivity.class);
			intentWZ.putExtra("webTitle", "违章查询");
			intentWZ.putExtra(
					"webUrl",
					"http://bsfw.qingdao.gov.cn/bsfw/mobile/app/traffic/?wx_city=%E9%9D%92%E5%B2%9B");
			startActivity(intentWZ);
			break;
		case R.id.rl_gongjijin: // 公积金查询
			Intent intentGJJ = new Intent(parentActivity, WebviewActivity.class);
			intentGJJ.putExtra("webTitle", "公积金查询");
			intentGJJ.putExtra("webUrl",
					"http://8848.qingdaonews.com/gjj/?source=ali");
			startActivity(intentGJJ);
			break;

		case R.id.rl_water_query: // 水费查询
			// The water, electricity and gas bill tiles follow the same pattern as the query tiles
			// above.
			Intent intent = new Intent(parentActivity, WebviewActivity.class);
			intent.putExtra("webTitle", "水费查询");
			intent.putExtra(
					"webUrl",
					"http://8848.qingdaonews.com/weixin/jiaofei/shui.html?wx_city=%E9%9D%92%E5%B2%9B");
			startActivity(intent);
			break;
		case R.id.rl_electric_query: // 电费查询
			Intent intent1 = new Intent(parentActivity, WebviewActivity.class);
			intent1.putExtra("webTitle", "电费查询");
			intent1.putExtra(
					"webUrl",
					"http://8848.qingdaonews.com/weixin/jiaofei/dian.html?wx_city=%E9%9D%92%E5%B2%9B");
			startActivity(intent1);
			break;

		case R.id.rl_gas_query: // 燃气费查询
			Intent intent2 = new Intent(parentActivity, WebviewActivity.class);
			intent2.putExtra("webTitle", "燃气费查询");
			intent2.putExtra(
					"webUrl",
					"http://8848.qingdaonews.com/weixin/jiaofei/qi.html?wx_city=%E9%9D%92%E5%B2%9B");
			startActivity(intent2);
			break;

		case R.id.rl_jiankang: // 健康专区
			// Member-only tiles check login again at tap time, because init checked it only once
			// and the state can change afterwards.
			if (LimitUtils.isLoginUser(parentActivity)) {
				startActivity(new Intent(parentActivity,
						HealthIndexActivity.class));
			} else {
				LimitUtils.showVisitorDialog(parentActivity);
			}
			break;
		case R.id.rl_shenghuo: // 生活信息
			if (LimitUtils.isLoginUser(parentActivity)) {
				startActivity(new Intent(parentActivity,
						LifeServiceActivity.class));
			} else {
				LimitUtils.showVisitorDialog(parentActivity);
			}
			break;
		case R.id.rl_canyu: // 我参与的
			if (LimitUtils.isLoginUser(parentActivity)) {
				startActivity(new Intent(parentActivity,
						MyParticipationActivity.class));
			} else {
				LimitUtils.showVisitorDialog(parentActivity);
			}
			break;
		case R.id.rl_shoucang: // 我的收藏
			if (LimitUtils.isLoginUser(parentActivity)) {
				startActivity(new Intent(parentActivity,
						MyCollectionActivity.class));
			} else {
				LimitUtils.showVisitorDialog(parentActivity);
			}
			break;

		default:
			break;
		}
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0: // 获取个人信息
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONObject obj = JSONTool.getJsonObject(jsonObj,
							"data");
					String nickName = JSONTool.getString(obj,
							"userName");
					String photo = JSONTool.getString(obj, "protrait");
					String birthday = JSONTool.getString(obj, "birthday");
					String sign = JSONTool.getString(obj, "sign");
					// The photo is loaded only when a value is present; otherwise iv_photo keeps
					// its current image.
					if (!Tools.isNull(photo))
						ImageLoader.getInstance().displayImage(photo, iv_photo,
								App.app.getOptions());
					tv_name.setText(nickName);
					tv_date.setText(birthday);
					tv_sign.setText(sign);
					// Repeats the swap from init, so a successful reply always ends with the
					// profile block shown.
					rl_userinfo.setVisibility(View.VISIBLE);
					rl_login.setVisibility(View.GONE);

				} else if ("8000".equals(status)) { // 登录失效
					// Status 8000 logs the user out on the device: the stored user and community
					// are cleared, tracked activities are finished, and the header returns to the
					// login prompt.
					App.app.setUser(null);
					// 将社区和房屋也清除
					App.app.setCommunityInfo(null);
					AppManager.getAppManager().finishAllActivity();
					rl_userinfo.setVisibility(View.GONE);
					rl_login.setVisibility(View.VISIBLE);
				} else {
					// Other statuses only show the server message, and the header stays as init
					// left it.
					ToastUtil.showToast(msg);
				}
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// A failed request closes the dialog but leaves the header as init set it.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

}
