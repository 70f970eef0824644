/*
 * Shows six module tiles and routes each tap to another screen, with login and phone-binding
 * checks in front of most of them. The layout frag_main_we2 is inflated and the @InjectView fields
 * are filled from it, and then init registers this fragment as the click listener for every tile.
 * onClick switches on the tapped view's id. A user who is not logged in is sent to LoginActivity,
 * and a user without a bound phone (on modules that require one) is sent to BoundPhoneActivity.
 * Otherwise the module's activity opens, or a WebviewActivity page addressed by the user's phone.
 * The host MainActivity, cached in onAttach, is the Context for every Intent.
 */
package cn.com.callatro.shibei.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BoundPhoneActivity;
import cn.com.callatro.shibei.activity.EventReportListActivity;
import cn.com.callatro.shibei.activity.EventReportTwoActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.activity.ReportRankActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.wxapi.ShareUtils;
import cn.jzvd.JzvdStd;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_Inject;

import pub.devrel.easypermissions.EasyPermissions;

public class MainWeFragment2 extends Fragment implements OnClickListener {

	/**
	 * Set in onAttach and used as the Context for all Intents and LimitUtils checks, so it must be
	 * assigned before any click arrives.
	 */
	MainActivity activity;
	@InjectView
	RelativeLayout rl_module_1;
	@InjectView
	RelativeLayout rl_module_2;
	@InjectView
	RelativeLayout rl_module_3;
	@InjectView
	RelativeLayout rl_module_4;//聚民声
	@InjectView
	RelativeLayout rl_module_5;//热度排行榜
	@InjectView
	RelativeLayout rl_module_6;//英雄排行榜
	/**
	 * Checked for null in onPause and onResume, and its visibility hint follows this fragment's
	 * pause and resume only when it is set.
	 */
	private Fragment currentFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any activity other
		// than MainActivity.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_main_we2, container, false);
		// Fills the @InjectView fields from the freshly inflated view, so it must come after
		// inflate and before any listener is set on those fields.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	/**
	 * Runs after injection, so the rl_module fields are available by the time initListener touches
	 * them.
	 */
	@InjectInit
	private void init() {
		initView();
		initListener();
	}

	private void initView() {
	
	}

	private void initListener() {
		// All tiles share the one onClick below, which tells them apart by view id.
		rl_module_1.setOnClickListener(this);
		rl_module_2.setOnClickListener(this);
		rl_module_3.setOnClickListener(this);
		rl_module_4.setOnClickListener(this);
		rl_module_5.setOnClickListener(this);
		rl_module_6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reused by every fallback branch that sends the user to login or phone binding.
		Intent intent=null;
		switch (v.getId()) {
		case R.id.btn_login:
			startActivity(new Intent(activity, LoginActivity.class));
			break;
		case R.id.ll_invitation_friend: {
			if (LimitUtils.isLoginUser(activity)) {
				String phoneStar = App.app.getUser_2().getUserId();
				// Keeps characters 0–2 and 7–10 and masks the middle: for example, 12345678901
				// becomes 123****8901. The user id must be at least 11 characters long, or
				// substring throws.
				phoneStar = phoneStar.substring(0, 3) + "****"
						+ phoneStar.substring(7, 11);
				// The masked phone and the invite code travel as query parameters in the link that
				// is shared as a QR code.
				String linkUrl = Constants.Url.BASE_URL + "/invitePage.jsp?phoneNum="+phoneStar+"&inviteNum="+App.app.getUser_2().getInviteCode();
				String desc = "我们都在用在市北,你还在等什么？邀请码："+App.app.getUser_2().getInviteCode();
				ShareUtils.getInstance().showShareByQRCode(activity, "在市北邀请", desc, "", linkUrl);
			} else {
				ToastUtil.showToast(activity, "请先登录！");
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		}
		// Reporting needs both login and a bound phone. The binding screen receives the
		// need_finishi flag set to true.
		case R.id.rl_module_1:
			if (LimitUtils.isLoginUser(activity)) {
				if (LimitUtils.isBoundphone(activity)) {
				    intent=new Intent(activity, EventReportTwoActivity.class);
				    startActivity(intent);
				} else {
					ToastUtil.showToast("请先绑定手机号！");
					intent = new Intent(activity, BoundPhoneActivity.class);
					intent.putExtra("need_finishi", true);
					startActivity(intent);
				}
			} else {
				ToastUtil.showToast("请先登录！");
				 intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Modules 2 and 3 check only login, not phone binding.
		case R.id.rl_module_2:
			if (LimitUtils.isLoginUser(activity)) {
				Intent intent1 = new Intent(activity, EventReportListActivity.class);
				startActivity(intent1);
			} else {
				ToastUtil.showToast("请先登录！");
				 intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.rl_module_3:
			if (LimitUtils.isLoginUser(activity)) {
				Intent intent1 = new Intent(activity, ReportRankActivity.class);
				startActivity(intent1);
			} else {
				ToastUtil.showToast("请先登录！");
				 intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		// The gates are checked in order: login, bound phone, location info already submitted
		// (flag "1"), then camera permission. The page opens only when all four pass, with the
		// user's phone as the id parameter.
		case R.id.rl_module_4:
			if (LimitUtils.isLoginUser(activity)) {
				if (LimitUtils.isBoundphone(activity)) {
					if("1".equals(App.app.getUser_2().getIsSubmitLocationInfo())){//上传过了
						if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
							String url = "http://reports.example/jms/dist/index.html#/index?id=" + App.app.getUser_2().getUserPhone();
							Intent intent1 = new Intent(activity, WebviewActivity.class);
							intent1.putExtra("webUrl", url);
							intent1.putExtra("webTitle","聚民声");
							// webType "1", "2" and "3" tell WebviewActivity which of modules 4, 5
							// and 6 opened it.
							intent1.putExtra("webType","1");
							startActivity(intent1);
						} else {
							// Request code 0 identifies this camera request when the permission
							// result comes back.
							EasyPermissions.requestPermissions(this, "接下来需要获取相机权限",0, Manifest.permission.CAMERA);
							return;
						}
					}else{//没有上传 ，弹框提示显示
						// When the location flag is anything other than "1", including null, this
						// dialog opens instead of the page.
						DialogUtils.showSubmitLocationInfo(activity, false);
						return;
					}
				} else {
					ToastUtil.showToast("请先绑定手机号！");
					intent = new Intent(activity, BoundPhoneActivity.class);
					intent.putExtra("need_finishi", true);
					startActivity(intent);
				}
			} else {
				ToastUtil.showToast("请先登录！");
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			}
			break;

		// Same as module 4, but without the location-info and camera-permission gates.
		case R.id.rl_module_5://热度排行榜
			if (LimitUtils.isLoginUser(activity)) {
				if (LimitUtils.isBoundphone(activity)) {
					String url = "http://reports.example/jms/dist/index.html#/hot?id=" + App.app.getUser_2().getUserPhone();
					Intent intent1 = new Intent(activity, WebviewActivity.class);
					intent1.putExtra("webUrl", url);
					intent1.putExtra("webTitle","热度排行榜");
					intent1.putExtra("webType","2");
					startActivity(intent1);
				} else {
					ToastUtil.showToast("请先绑定手机号！");
					intent = new Intent(activity, BoundPhoneActivity.class);
					intent.putExtra("need_finishi", true);
					startActivity(intent);
				}
			} else {
				ToastUtil.showToast("请先登录！");
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			}
		break;
		case R.id.rl_module_6://英雄排行榜
			if (LimitUtils.isLoginUser(activity)) {
				if (LimitUtils.isBoundphone(activity)) {
					String url = "http://reports.example/jms/dist/index.html#/hero?id=" + App.app.getUser_2().getUserPhone();
					Intent intent1 = new Intent(activity, WebviewActivity.class);
					intent1.putExtra("webUrl", url);
					intent1.putExtra("webTitle","英雄排行榜");
					intent1.putExtra("webType","3");
					startActivity(intent1);
				} else {
					ToastUtil.showToast("请先绑定手机号！");
					intent = new Intent(activity, BoundPhoneActivity.class);
					intent.putExtra("need_finishi", true);
					startActivity(intent);
				}
			} else {
				ToastUtil.showToast("请先登录！");
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			}
		break;
		default:
			break;
		}
	}

	/**
	 * Videos are released only when a child fragment is tracked; with currentFragment null,
	 * pausing does nothing extra.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (currentFragment != null) {
			currentFragment.setUserVisibleHint(false);
			JzvdStd.releaseAllVideos();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			if (!LimitUtils.isLoginUser(activity)) {
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {

			if (App.app.getUser_2() != null && App.app.getUser_2().getUserName() != null
					&& !"Y".equals(App.app.getUser_2().getUserType())) {
			}
		}
	}
	
	/**
	 * Mirrors onPause by marking the tracked child fragment visible again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (currentFragment != null) {
			currentFragment.setUserVisibleHint(true);
		}
	}

	/**
	 * Factory that stores param1 in the arguments Bundle under the key "param".
	 */
	public static MainWeFragment2 newInstance(String param1) {
		MainWeFragment2 fragment = new MainWeFragment2();
		Bundle args = new Bundle();
		args.putString("param", param1);
		fragment.setArguments(args);
		return fragment;
	}
}
