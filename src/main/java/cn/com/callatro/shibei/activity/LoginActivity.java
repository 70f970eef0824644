/*
 * Runs the login screen: phone and password login, guest login, and QQ, WeChat and Weibo
 * third-party logins, all ending in POSTs to the app's REST server. Each request carries an
 * InternetConfig key (0 phone, 1 guest, 2 third-party, 3 credit-mall address), and ok() switches
 * on that key to handle the reply. The third-party flows collect a platform user id and nickname
 * into static fields, then call thirdLogin(), which sends them to the server. A successful phone
 * or third-party reply is turned into a UserBean by loginSuccess(), stored on App.app, and
 * MainActivity is opened.
 */
package cn.com.callatro.shibei.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.UserBean;
import cn.com.callatro.shibei.sina.User;
import cn.com.callatro.shibei.sina.UsersAPI;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.StringUtil;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.Util;
import cn.com.callatro.shibei.wxapi.WXUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_login)
public class LoginActivity extends Activity {
	@InjectView
	EditText et_username, et_password;
	@InjectView
	ImageView iv_qq_login;
	@InjectView
	TextView tv_forget_pwd;
	/**
	 * Not annotated, so the injector does not bind it; the login button is handled through its id
	 * in onClick instead.
	 */
	Button loginButton;
	/**
	 * Shared by login(), thirdLogin() and onResume(); it keeps whatever the last third-party
	 * button set, so a phone login sends that value too, or null if none was tapped.
	 */
	public static String loginType; // 登录方式：0：QQ;1:微信;2：微博
	public static String mAppid;
	public static Tencent mTencent;
	public static String userSex; // 性别
	/**
	 * Filled by the QQ or Weibo callbacks before thirdLogin() runs; thirdLogin() sends whatever
	 * these statics hold at that moment.
	 */
	public static String openidString; // 第三方平台的用户id
	public static String nicknameString; // 用户名称
	public static String photoUrl; // 用户头像URL地址
	Bitmap bitmap = null;
	private AuthInfo mAuthInfo;
	/**
	 * Kept so onActivityResult can hand the Weibo authorization result back to it; it stays null
	 * until the Weibo button is used.
	 */
	private SsoHandler mSsoHandler;
	private AuthListener mLoginListener = new AuthListener();
	/**
	 * Holds the string returned by WXUtils.getCodeRequest for the WeChat code; it is static so the
	 * worker Runnables can read it.
	 */
	private static String get_access_token = "";
	public static String TAG = "LoginActivity";

	/**
	 * Runs after injection; when the caller passes isRegister=true, RegisterActivity opens on top,
	 * and this screen stays beneath it to return to.
	 */
	@InjectInit
	private void init() {
		Util.hiddenStatus(this);
		Intent aIntent = getIntent();
		boolean isRegister = aIntent.getBooleanExtra("isRegister", false);
		if (isRegister) {
			startActivity(new Intent(this, RegisterActivity.class));
		}
	}

	/**
	 * Routes every clickable view in the layout by id; the third-party cases set loginType first
	 * because thirdLogin() and onResume() read it later.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.btn_login: {
			String username = et_username.getText().toString();
			String password = et_password.getText().toString();
			// Only emptiness is checked for the phone number. The password must be 6 to 12
			// characters: "abc12" (5) is rejected and "abc123" (6) is accepted.
			if (Tools.isNull(username)) {
				ToastUtil.showToast("请输入手机号");
				return;
			} else if (password.length() < 6 || password.length() > 12) {
				ToastUtil.showToast("请输入6-12位密码");
				return;
			}
			// The progress dialog is shown after the request is queued, and it is dismissed in
			// ok() or err().
			login(username, password);
			DialogUtils.getInstance().show(LoginActivity.this, "登录中...");
			break;
		}
		case R.id.tv_forget_pwd:
			Intent intent2 = new Intent(LoginActivity.this,
					ResetPwdActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_register:
			Intent intent3 = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent3);
			break;
		case R.id.tv_guest: // 游客登录
			guestLogin();
			break;
		case R.id.iv_qq_login:
			loginType = "0"; // QQ登录
			ThirdLoginQQ(); // QQ第三方登录
			break;
		case R.id.iv_wx_login:
			loginType = "1"; // 微信登录
			WXUtils.WXLogin(LoginActivity.this); // 微信第三方登录
			break;
		case R.id.iv_sina_login: // 新浪微博第三方登录
			loginType = "2";
			// 创建授权认证信息
			mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
					"http://www.sina.com",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// mAuthInfo must be built before ThirdLoginSina(), because the SsoHandler is created
			// from it.
			ThirdLoginSina();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理微信授权返回的结果，获取access_token后执行第三方登录
	 */
	@Override
	protected void onResume() {
		// WeChat login comes back by resuming this activity, and WXUtils.wx_resp is read here only
		// when the last choice was WeChat ("1").
		super.onResume();
		int type;
		if ("1".equals(loginType) && WXUtils.wx_resp != null) {
			type = WXUtils.wx_resp.getType();
			try {
				// 1：微信授权登录的返回
				if (type == 1) {
					// A response of type 1 is cast to SendAuth.Resp to read the authorization
					// code; an empty code leaves wx_resp in place and sends nothing.
					weixinCode = ((SendAuth.Resp) WXUtils.wx_resp).code;
					if (!StringUtil.isNullOrEmpty(weixinCode)) {
						get_access_token = WXUtils.getCodeRequest(weixinCode);
						try {
							// The token fetch runs on its own thread, but join() makes onResume
							// wait for it, so thirdLogin() only starts after WXGetAccessToken has
							// returned.
							Thread authThread = new Thread(getUserInfoRun);
							authThread.start();
							try {
								authThread.join();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							ToastUtil.showToast(this, "getUserInfoUrl"
									+ e.toString());
						}
						// Sends the server whatever openidString and nicknameString hold once the
						// token step has finished.
						thirdLogin();
						// Clearing the response stops a later onResume from sending the same
						// WeChat login again.
						WXUtils.wx_resp = null;
					}
				}
			} catch (Exception e) {
				DialogUtils.getInstance().show(this, "最后" + e.toString());
				e.printStackTrace();
			}
		}
	}

	private String weixinCode;

	// 获取微信access_token
	public Runnable downloadRun = new Runnable() {
		// Calls WXGetAccessToken with the shared get_access_token string, just as getUserInfoRun
		// does.
		public void run() {
			WXUtils.WXGetAccessToken(get_access_token);
		}
	};

	// 获取微信access_token
	public Runnable getUserInfoRun = new Runnable() {
		// The Runnable that onResume starts and joins on.
		public void run() {
			WXUtils.WXGetAccessToken(get_access_token);
		}
	};

	// 微博登录
	public void ThirdLoginSina() {
		// Starts Weibo SSO authorization; the result comes back through onActivityResult, and the
		// AuthListener receives it.
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding to the SsoHandler is what makes the Weibo AuthListener fire; before any Weibo
		// attempt the handler is null and the forward is skipped.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// QQ登录
	public void ThirdLoginQQ() {
		mAppid = "YOUR_QQ_APP_ID";
		// A new Tencent instance is created on each tap and stored statically, because
		// BaseUiListener later reads its QQToken to fetch the profile.
		mTencent = Tencent.createInstance(mAppid, getApplicationContext());
		mTencent.login(this, "all", new BaseUiListener());

	}

	// 手机号登录
	private void login(String username, String password) {
		// The keys go out in insertion order: userId, password, loginType, then whatever
		// HttpUitl.setHttpLocation adds.
		LinkedHashMap<String, String> params = new LinkedHashMap();
		params.put("userId", username);
		params.put("password", password);
		params.put("loginType", loginType);
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		// Key 0 sends the reply to the phone-login branch of ok().
		config.setKey(0);
		config.setContent_type_web("application/json;charset=utf-8");
		FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/login", params,
				config, LoginActivity.this);
	}

	// guest用户登录
	private void guestLogin() {
		LinkedHashMap<String, String> params = new LinkedHashMap();
		InternetConfig config = new InternetConfig();
		// Key 1: the guest request sends no parameters and is answered in the guest branch of
		// ok().
		config.setKey(1);
		config.setContent_type_web("application/json;charset=utf-8");
		FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/guest", params,
				config, LoginActivity.this);
	}

	// QQ、微信或新浪微博登录
	private void thirdLogin() {
		LinkedHashMap<String, String> params = new LinkedHashMap();
		// The "" + concatenation turns a null loginType into the text "null" instead of a null
		// value.
		params.put("loginType", "" + loginType);
		params.put("openId", openidString);
		params.put("nickName", nicknameString);
		// userId and token are always sent as "guest"; the platform's own account is identified by
		// openId.
		params.put("userId", "guest");
		params.put("token", "guest");
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		// Key 2 routes the reply to the third-party branch of ok().
		config.setKey(2);
		config.setContent_type_web("application/json;charset=utf-8");
		FastHttpHander.ajax(Constants.Url.BASE_URL
				+ "/rest/user/v1/thirdLogin", params, config, this);
	}

	// 用户登录成功后的操作初始化处理
	private void loginSuccess(JSONObject jsonObj) {
		// userId and token are read from the top level of the reply, and the profile fields from
		// its nested "data" object.
		String userId = JSONTool.getString(jsonObj, "userId");
		String token = JSONTool.getString(jsonObj, "token");
		JSONObject jsonObj_data = JSONTool.getJsonObject(jsonObj, "data");
		String username = JSONTool.getString(jsonObj_data, "username");
		String communityId = JSONTool.getString(jsonObj_data, "communityId");
		String communityName = JSONTool
				.getString(jsonObj_data, "communityName");
		String communityPhone = JSONTool.getString(jsonObj_data,
				"communityPhone");
		String userPhone = JSONTool.getString(jsonObj_data, "mobileNumber");
		String userPhoto = JSONTool.getString(jsonObj_data, "image");// 用户头像
		String userPoint = JSONTool.getString(jsonObj_data, "point");// 用户积分
		String userSign = JSONTool.getString(jsonObj_data, "sign");// 用户标签
		String userSex = JSONTool.getString(jsonObj_data, "sex");// 用户性别
		String userHeight = JSONTool.getString(jsonObj_data, "stature");// 用户身高
		String userType = JSONTool.getString(jsonObj_data, "proprietorType");// 用户类别
		String areaId = JSONTool.getString(jsonObj_data, "areaId");// 用户小区ID
		String houseFloor = JSONTool.getString(jsonObj_data, "houseFloor");// 楼号
		String houseUnit = JSONTool.getString(jsonObj_data, "houseUnit");// 单元
		String floorLayer = JSONTool.getString(jsonObj_data, "floorLayer");// 楼层
		String houseDoor = JSONTool.getString(jsonObj_data, "houseDoor");// 户号
		String inviteCode = JSONTool.getString(jsonObj_data, "inviteCode");// 邀请码
		String isHornor = JSONTool.getString(jsonObj_data, "isHonor");// 荣誉
		String orgId = JSONTool.getString(jsonObj_data, "orgId");// 物业ID
		String orgName = JSONTool.getString(jsonObj_data, "orgName");// 物业名
		String isOpenDoor = JSONTool.getString(jsonObj_data, "isOpenDoor");
		String isExpert = JSONTool.getString(jsonObj_data, "isExpert");
		String isUpload = JSONTool.getString(jsonObj_data, "isUpload");// 是否提交真实信息
		String street = JSONTool.getString(jsonObj_data, "street");// 是否提交位置信息
		UserBean loginUser = new UserBean();
		loginUser.setUserId(userId);
		loginUser.setUserName(username);
		loginUser.setcId(communityId);
		loginUser.setcName(communityName);
		loginUser.setcPhone(communityPhone);
		// An empty image value is stored as null rather than "".
		if (!TextUtils.isEmpty(userPhoto)) {
			loginUser.setUserPhoto(userPhoto);
		} else {
			loginUser.setUserPhoto(null);
		}
		loginUser.setUserPhone(userPhone);
		loginUser.setUserPoint(userPoint);
		loginUser.setUserType(userType);
		loginUser.setUserSign(userSign);
		loginUser.setUserSex(userSex);
		loginUser.setUserHeight(userHeight);
		loginUser.setToken(token);
		// Marks a full account. The guest branch of ok() stores false here instead.
		loginUser.setLogin(true);
		loginUser.setInviteCode(inviteCode);
		loginUser.setAreaId(areaId);
		loginUser.setHouseInfo(houseFloor, houseUnit, floorLayer, houseDoor);
		loginUser.setIsHornor(isHornor);
		loginUser.setOrgId(orgId);
		loginUser.setOrgName(orgName);
		loginUser.setIsOpenDoor(isOpenDoor);
		loginUser.setIsExpert(isExpert);
		/** 保存用户密码 */
		String userPassword = et_password.getText().toString();
		// The password is read from the text box at this point, so after a third-party login it
		// holds whatever the box contains, often "".
		loginUser.setUserPassword(userPassword);
		loginUser.setIsUpload(isUpload);// 是否上传真实信息
		// A missing or empty street is stored as "0", and any other value as "1".
		if (StringUtil.isNullOrEmpty(street)) {// 是否提交位置信息
			loginUser.setIsSubmitLocationInfo("0");
		} else {
			loginUser.setIsSubmitLocationInfo("1");
		}
		// The user is stored on the application object, which is how later screens find the
		// session; this activity then finishes, so Back does not return to it.
		App.app.setUser(loginUser);
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	// 获取兑吧免登录地址
	private void getNotLoginUrl() {
		// The redirect value tells the server where the auto-login should land; the reply's
		// "other" field is read in branch 3 of ok().
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("redirect", "http://www.duiba.com.cn/chome/index");
		InternetConfig config = new InternetConfig();
		// Key 3, posted through HttpUitl.post rather than FastHttpHander.ajax directly.
		config.setKey(3);
		HttpUitl.post("/rest/duiba/autologin", map, config, this);
	}

	/**
	 * 新浪微博用户信息请求回调
	 */
	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			try {
				// An empty response does nothing, so no login is sent. If User.parse returns null,
				// thirdLogin() still runs with the earlier nickname.
				if (!TextUtils.isEmpty(response)) {
					LogUtil.i(TAG, response);
					User user = User.parse(response);
					if (user != null) {
						nicknameString = user.screen_name;
						photoUrl = user.profile_image_url;
					}
					thirdLogin();
				}

			} catch (Exception e) {
				DialogUtils.getInstance().show(LoginActivity.this,
						"RequestListener" + e.toString());

			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	};

	/**
	 * 微博认证授权回调类
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			values.getString("expires_in");
			String idstr = values.getString("uid");
			// The profile is fetched only for a valid session; an invalid token ends the flow
			// silently.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				long uid = Long.parseLong(mAccessToken.getUid());
				// openidString comes from the bundle's "uid", while the numeric uid passed to
				// show() comes from the parsed token.
				openidString = idstr;
				UsersAPI mUsersAPI = new UsersAPI(LoginActivity.this,
						"YOUR_WEIBO_APP_KEY", mAccessToken);
				// The user lookup replies to mListener, which calls thirdLogin().
				mUsersAPI.show(uid, mListener);
			}
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast("登录取消");
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}
	}

	/**
	 * QQ回调接口
	 */
	private class BaseUiListener implements IUiListener {
		/**
		 * QQ authorization replies with a JSON object holding the openid. A missing key shows a
		 * toast, but the profile fetch still goes ahead with the previous openidString.
		 */
		@Override
		public void onComplete(Object response) {
			try {
				Log.e(TAG, "-------------" + response.toString());
				openidString = ((JSONObject) response).getString("openid");
				Log.e(TAG, "-------------" + openidString);
			} catch (JSONException e) {
				ToastUtil.showToast("e！" + "BaseUiListener" + e);
				e.printStackTrace();
			}
			// 获取QQ用户信息
			QQToken qqToken = mTencent.getQQToken();
			// A second request, made with the session token, fetches the QQ profile (avatar, sex,
			// nickname).
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(final Object response) {
					Log.e(TAG, "---------------111111");
					// The avatar download runs off the main thread. The result goes back through
					// mHandler, because thirdLogin() and its request are then started on the main
					// thread.
					new Thread() {
						public void run() {
							JSONObject json = (JSONObject) response;
							try {
								// If figureurl_qq_2 is missing, getString throws, no message is
								// posted, and thirdLogin() never runs.
								bitmap = Util.getbitmap(json
										.getString("figureurl_qq_2"));
								photoUrl = JSONTool.getString(json,
										"figureurl_qq_2");
								userSex = JSONTool.getString(json, "sex");
								nicknameString = JSONTool.getString(json,
										"nickname");
								Message msg = new Message();
								msg.obj = bitmap;
								msg.what = 1;
								// what=1 is the only value mHandler acts on.
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}

				@Override
				public void onCancel() {
					ToastUtil.showToast("QQ登录取消！");
					Log.e(TAG, "--------------111112");
				}

				@Override
				public void onError(UiError arg0) {
					ToastUtil.showToast("QQ登录错误！" + arg0);
					Log.e(TAG, "-111113:" + arg0);
				}
			});
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError arg0) {
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, which is the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The bitmap is cast but not used further; the message only signals that the QQ fields
			// are filled in.
			if (msg.what == 1) {
				Bitmap obj = (Bitmap) msg.obj;
				// 执行QQ第三方登录
				thirdLogin();
			}
		}
	};

	/*************************** 请求结果回调 ***************************/
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// The dialog is dismissed before the reply is parsed, so it closes even when parsing
		// fails.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String str = entry.getContentAsString();
		JSONObject jsonObj;
		String status;
		String msg;
		// The key is the one set on InternetConfig when the request was made; it tells the replies
		// of this screen's four requests apart.
		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(str);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				// Status "7000" takes the success path. Any other status goes to
				// HttpUitl.handleResult with the server message, and a body that is not JSON is
				// dropped with no feedback.
				if ("7000".equals(status)) {
					loginSuccess(jsonObj);
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			// 处理数据
			try {
				jsonObj = new JSONObject(str);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "message");
				// A guest user gets only a partial UserBean (id, name, community, photo, points,
				// type, token) and is sent to pick a community, not to MainActivity.
				if ("7000".equals(status)) {
					ToastUtil.showToast("登录成功");
					String userId = JSONTool.getString(jsonObj, "userId");
					String token = JSONTool.getString(jsonObj, "token");
					JSONObject jsonObj_data = JSONTool.getJsonObject(jsonObj,
							"data");
					String username = JSONTool.getString(jsonObj_data,
							"username");
					String communityId = JSONTool.getString(jsonObj_data,
							"communityId");
					String userPhoto = JSONTool.getString(jsonObj_data, "image");// 用户头像
					String userPoint = JSONTool.getString(jsonObj_data, "point");// 用户积分
					String userType = JSONTool.getString(jsonObj_data,
							"proprietorType");// 用户类别
					UserBean loginUser = new UserBean();
					loginUser.setUserId(userId);
					loginUser.setUserName(username);
					loginUser.setcId(communityId);
					loginUser.setUserPhoto(userPhoto);
					loginUser.setUserPoint(userPoint);
					loginUser.setUserType(userType);
					loginUser.setToken(token);// 设置token
					loginUser.setLogin(false);
					App.app.setUser(loginUser);
					// 跳转到选择小区页面
					Intent i = new Intent(this, CommunityChooseActivity.class);
					startActivity(i);
					finish();
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}

			break;
		case 2:
			// 第三方登录
			try {
				JSONObject object = new JSONObject(str);
				status = JSONTool.getString(object, "status");
				msg = JSONTool.getString(object, "message");
				ToastUtil.showToast(status + "111");
				if ("7000".equals(status)) {
					// 直接获取用户信息跳转首页
					HttpUitl.handleResult(this, status, msg);
					// handleResult runs on success as well, before loginSuccess builds the session
					// and opens MainActivity.
					loginSuccess(object);
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}

			break;
		case 3:
			// 跳转到兑吧免登录页面
			try {
				JSONObject jsonObject = new JSONObject(str);
				status = JSONTool.getString(jsonObject, "status");
				msg = JSONTool.getString(jsonObject, "message");
				if ("7000".equals(status)) {
					// The "other" field carries the address CreditActivity loads; colours and url
					// are passed as extras.
					final String redirectUrl = JSONTool.getString(jsonObject,
							"other");
					Intent intent = new Intent();
					intent.setClass(this, CreditActivity.class);
					intent.putExtra("navColor", "#0acbc1");
					intent.putExtra("titleColor", "#ffffff");
					intent.putExtra("url", redirectUrl);
					startActivity(intent);
					// The callbacks are set through a static field of CreditActivity, right after
					// startActivity is called; each one only shows a dialog or a toast.
					CreditActivity.creditsListener = new CreditActivity.CreditsListener() {

						@Override
						public void onShareClick(WebView webView,
								String shareUrl, String shareThumbnail,
								String shareTitle, String shareSubtitle) {
							new AlertDialog.Builder(webView.getContext())
									.setTitle("分享信息")
									.setItems(
											new String[] {
													"标题：" + shareTitle,
													"副标题：" + shareSubtitle,
													"缩略图地址：" + shareThumbnail,
													"链接：" + shareUrl }, null)
									.setNegativeButton("确定", null).show();
						}

						@Override
						public void onLoginClick(WebView webView,
								String currentUrl) {
							new AlertDialog.Builder(webView.getContext())
									.setTitle("跳转登录")
									.setMessage("跳转到登录页面？")
									.setPositiveButton("是",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}

											}).setNegativeButton("否", null)
									.show();
						}

						@Override
						public void onCopyCode(WebView webView, String code) {
							new AlertDialog.Builder(webView.getContext())
									.setTitle("复制券码")
									.setMessage("已复制，券码为：" + code)
									.setPositiveButton("是", null)
									.setNegativeButton("否", null).show();
						}

						@Override
						public void onLocalRefresh(WebView mWebView,
								String credits) {
							Toast.makeText(getApplicationContext(),
									"触发本地刷新积分：" + credits, Toast.LENGTH_SHORT)
									.show();
						}

					};
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}

			break;
		default:
			break;
		}
	}

	/**
	 * A transport failure closes the progress dialog and logs the entry; no message is shown to
	 * the user.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {

		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

}
