/*
 * Shows one deal, fetched by the id passed in the "haitaoId" extra, and lets the user like,
 * unlike, collect and uncollect it. init sets up the WebView and sends the detail request. onClick
 * sends one of four collection requests. Each request carries its own InternetConfig key, and the
 * injected ok callback switches on that key to update the views and the isPraise/isCollect flags.
 * The detail reply also sets timeSecond, which a Runnable posted on mHandler counts down once a
 * second into tv_date until onDestroy removes it.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_haitao_detail, parent = R.id.fl_contain)
public class HaitaoDetailActivity extends BaseActivity {

	@InjectView
	ImageView iv_photo, iv_left, iv_right;

	@InjectView
	TextView tv_title, tv_address, tv_date, tv_left, tv_right, tv_phone;

	@InjectView
	WebView wv_business_desc;

	/**
	 * These mirror the server's collect and like state. They are set from the detail reply and
	 * flipped only when a toggle request returns status 7000, so onClick can tell whether to add
	 * or delete.
	 */
	boolean isCollect = false;
	boolean isPraise = false;

	/**
	 * Read from the launching Intent and sent as taoId, referenceId or id in every request.
	 */
	private String haitaoId;

	@InjectInit
	private void init() {
		showTopTitle("优惠详情");
		haitaoId = getIntent().getStringExtra("haitaoId");

		wv_business_desc.clearCache(true);
		wv_business_desc.getSettings().setJavaScriptEnabled(true);
		wv_business_desc.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_business_desc.getSettings().setUseWideViewPort(true);
		wv_business_desc.getSettings().setSupportZoom(false);
		wv_business_desc.getSettings().setUseWideViewPort(false);
		wv_business_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_business_desc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_business_desc.getSettings().setLoadWithOverviewMode(true);

		// The loading dialog shown after posting is dismissed by either ok or err, whichever
		// callback fires.
		getHaitaoDetail();
		DialogUtils.getInstance().show(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_phone:
				final String phone = tv_phone.getText().toString();
				showPhoneConfirmDialog(phone);

				break;

			case R.id.ll_left:
				// Delete or add is chosen from the current flag. The flag changes only in ok after
				// a successful reply, not here.
				if (isPraise)
					deletePraise();
				else
					insertPraise();
				DialogUtils.getInstance().show(this);
				break;

			case R.id.ll_right:
				if (isCollect)
					deleteFollow();
				else
					insertFollow();
				DialogUtils.getInstance().show(this);
				break;
		}
	}

	private void showPhoneConfirmDialog(final String phone) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("商家:" + phone).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// DIAL opens the dialer with the number filled in; the user still has to place the
				// call.
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}).setNegativeButton("取消", null).show();
	}

	private void getHaitaoDetail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("taoId", haitaoId);
		InternetConfig config = new InternetConfig();
		// Key 0 routes the reply to the detail branch of ok.
		config.setKey(0);
		HttpUitl.post("/rest/Hitao/GetDetail", params, config, this);
	}

	/**
	 * Likes and collections both use addCollection. They differ only in type (2 for a like, 0 for
	 * a collect) and in key (1 here, 3 in insertFollow). The add requests also pass params through
	 * HttpUitl.setHttpLocation.
	 */
	private void insertPraise() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", haitaoId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "015");
		params.put("type", "2");
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUitl.post("/rest/Collection/addCollection", params, config, this);
	}

	/**
	 * Removal sends the deal id as id instead of referenceId. The key is 2 here and 4 in
	 * deleteFollow.
	 */
	private void deletePraise() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", haitaoId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "2");
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		HttpUitl.post("/rest/Collection/delCollection", params, config, this);
	}

	private void insertFollow() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", haitaoId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("collectionType", "015");
		params.put("type", "0");
		HttpUitl.setHttpLocation(params);
		InternetConfig config = new InternetConfig();
		config.setKey(3);
		HttpUitl.post("/rest/Collection/addCollection", params, config, this);
	}

	private void deleteFollow() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", haitaoId);
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("type", "0");
		InternetConfig config = new InternetConfig();
		config.setKey(4);
		HttpUitl.post("/rest/Collection/delCollection", params, config, this);
	}

	/**
	 * Called for each successful HTTP reply. The dialog is dismissed first, then the key set when
	 * the request was built picks the branch. A status other than 7000 goes to
	 * HttpUitl.handleResult. A JSONException is swallowed, which leaves the views and flags
	 * unchanged.
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
			case 0:

				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
						String title = JSONTool.getString(data, "title");
						String imgUrl = JSONTool.getString(data, "hitaoImgUrl");
						timeSecond = data.optLong("overTime", 0);
						String address = JSONTool.getString(data, "address");
						String content = JSONTool.getString(data, "detail");
						String collectState = JSONTool.getString(data, "collectionCount");
						String praiseState = JSONTool.getString(data, "praiseCount");
						String phone = JSONTool.getString(data, "phone");

						ImageLoader.getInstance().displayImage(imgUrl, iv_photo, App.app.getBigPicOptions());
						tv_title.setText(title);
						tv_address.setText(address);
						tv_phone.setText(phone);

						// Any collectionCount other than exactly "0" marks the deal as collected.
						// praiseCount below is handled the same way.
						if ("0".equals(collectState)) {
							isCollect = false;
							tv_right.setText("收藏");
						} else {
							isCollect = true;
							tv_right.setText("取消收藏");
						}

						if ("0".equals(praiseState)) {
							isPraise = false;
							tv_left.setText("赞");
						} else {
							isPraise = true;
							tv_left.setText("取消赞");
						}

						// 设置WEBVIEW
						String html = "<!DOCTYPE html>" + "<html>" + "<head>" + "<meta charset=\"utf-8\">" + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" + "<style type=\"text/css\">" + "body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0; font-size:14px; color:#000; background: #fff; overflow-x:hidden; }" + "img {padding:0; margin:0; vertical-align:top; border: none}" + "li,ul {list-style: none outside none; padding: 0; margin: 0}" + "input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}"
								+ ".wrapper { width:100%; padding-right:10px;padding-top:10px;padding-left:10px; box-sizing:border-box;}" + "p { color:#666; line-height:1.6em;}.wrapper img { display:block; max-width:100%; height:auto !important; margin-bottom:10px;} p { margin-bottom:10px;}" + "</style>" + "</head>" + "<body>" + "<div class=\"wrapper\">" + content + "</div>" + "</body>" + "</html>";
						// The content is wrapped in a page whose viewport and styles cap images at
						// the full width. With a null base URL, relative paths in the content are
						// not resolved against any site.
						wv_business_desc.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

						// 计算倒计时相关的
						timeSecond = timeSecond / 1000;
						// overTime is treated as milliseconds remaining, so 90061000 becomes 90061
						// seconds. The Runnable runs at once and decrements before the first
						// display, so the first text shown is for 90060.
						mHandler.postDelayed(runnable, 0);

					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}

				break;
			case 1: // 赞
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						isPraise = true;
						ToastUtil.showToast("点赞成功");
						tv_left.setText("取消点赞");
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}

				break;
			case 2: // 取消赞
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						isPraise = false;
						ToastUtil.showToast("取消点赞成功");
						tv_left.setText("赞");
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}

				break;
			case 3: // 收藏
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						isCollect = true;
						ToastUtil.showToast("收藏成功");
						tv_right.setText("取消收藏");
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}

				break;
			case 4: // 取消收藏
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						isCollect = false;
						ToastUtil.showToast("取消收藏成功");
						tv_right.setText("收藏");
						// Only a successful uncollect sets RESULT_OK, so a caller that started
						// this activity for a result learns that an item left the collection.
						setResult(RESULT_OK);
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {
				}

				break;
		}
	}

	/**
	 * A failed request only dismisses the dialog and logs; the flags and views stay as they were.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

	// 标题倒计时相关的
	private long timeSecond;
	/**
	 * Built on the thread that creates the activity, so handleMessage updates tv_date on that
	 * thread's looper. The message content is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tv_date.setText("剩余时间  " + formatTime());
			super.handleMessage(msg);
		}
	};

	/**
	 * Each run decrements the count, asks the handler to redraw, and reschedules itself a second
	 * later. It does not stop by itself, even after timeSecond goes negative.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			timeSecond--;
			mHandler.sendEmptyMessage(0);
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending callback ends the self-rescheduling loop. Without it the Runnable
		// would keep posting after the activity is gone.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Splits timeSecond into days, hours, minutes and seconds and drops leading zero units. For
	 * example, 90061 gives 1天1时1分1秒, 3605 gives 1时0分5秒, and 59 gives 59秒. Zero or a negative value
	 * gives 0秒.
	 */
	private String formatTime() {
		String time = "";
		if (timeSecond < 0) {
			time = "0秒";
		} else {

			long day = timeSecond / (24 * 60 * 60);
			long hour = (timeSecond - day * 24 * 60 * 60) / 3600;
			long minute = (timeSecond - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
			long second = timeSecond - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;

			if (day > 0) {
				time = day + "天" + hour + "时" + minute + "分" + second + "秒";
			} else if (hour > 0) {
				time = hour + "时" + minute + "分" + second + "秒";
			} else if (minute > 0) {
				time = minute + "分" + second + "秒";
			} else if (second > 0) {
				time = second + "秒";
			} else {
				time = "0秒";
			}
		}

		return time;
	}

}
