/*
 * Shows one repair request's details: it reads the "repairId" extra, posts a detail request, and
 * on success builds a header view with the requester's info and up to three photos above a list of
 * progress entries. The list content depends on "processStatus", and a finished request that the
 * current user submitted but has not yet rated gets a rating entry. The adapter posts to mHandler
 * to open the rating screen; its result comes back through onActivityResult and is appended to the
 * same list. The loading dialog opened in init is closed by either the success or the error
 * callback.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.RepairCouresAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.RepairCourseBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修详情
 */
@InjectLayer(value = R.layout.act_repair_detail, parent = R.id.fl_contain)
public class RepairDetailActivity extends BaseActivity {

	@InjectView
	ListView lv_course;

	/**
	 * Null until the detail response arrives, so onActivityResult relies on the detail having
	 * loaded before a rating can be returned.
	 */
	RepairCouresAdapter adapter;
	/**
	 * Shared with the adapter, so rows appended here show up after notifyDataSetChanged.
	 */
	List<RepairCourseBean> data = new ArrayList<RepairCourseBean>();

	/**
	 * Holds only the photo URLs that are present, in img1, img2, img3 order; each photo's click
	 * listener passes its index in this list to the viewer.
	 */
	ArrayList<String> imgUrls = new ArrayList<String>();
	/**
	 * Used both for the detail request and as the "repairId" extra sent to the rating screen.
	 */
	private String repairID;

	@InjectInit
	private void init() {
		showTopTitle("物业报修");

		repairID = getIntent().getStringExtra("repairId");
		getRepairDetail(repairID);
		// The dialog stays open until ok or err dismisses it.
		DialogUtils.getInstance().show(this);
	}

	/**
	 * Given to the adapter; a message with what 0 opens the rating screen with request code 13 so
	 * that onActivityResult can pick up the new rating.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 去点评
				Intent intent = new Intent(RepairDetailActivity.this, AssessInsertActivity.class);
				intent.putExtra("repairId", repairID);
				intent.putExtra("assessType", 0);
				startActivityForResult(intent, 13);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled rating screen changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 13:// 评论详情
				RepairCourseBean bean = (RepairCourseBean) data.getSerializableExtra("assess");
				// The returned rating is added as the last row, and setShow(false) hides the
				// rating entry so the same request cannot be rated twice from this screen.
				this.data.add(bean);

				adapter.setShow(false);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/** 显示大图 */
	private void showBigPhoto(ArrayList<String> imgUrls, int position) {
		// The full URL list and the start index are both passed, so the viewer can page through
		// every photo starting at the one that was tapped.
		Intent intent = new Intent(RepairDetailActivity.this, ImageShowActivity.class);
		intent.putExtra("images", imgUrls);
		intent.putExtra("imagesPosition", position);
		startActivity(intent);
	}

	/** 获取详情 */
	private void getRepairDetail(String repairID) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getUser_2().getUserId());
		params.put("repairsId", repairID);

		// Key 0 routes the response to the detail branch of ok.
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/repair/detail", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();

		// Only key 0 is handled; other keys do nothing here.
		switch (entry.getKey()) {
		case 0:// 详情
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// "7000" is the success status; any other status and its message go to
				// HttpUitl.handleResult.
				if ("7000".equals(status)) {
					JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");

					// headview
					View headView = getLayoutInflater().inflate(R.layout.v_repair_detail_headview, null);
					ImageView iv_portrait = (ImageView) headView.findViewById(R.id.iv_portrait);
					TextView tv_insert_date = (TextView) headView.findViewById(R.id.tv_insert_date);
					TextView tv_desc = (TextView) headView.findViewById(R.id.tv_desc);
					TextView tv_reserve_date = (TextView) headView.findViewById(R.id.tv_reserve_date);

					TextView tv_username = (TextView) headView.findViewById(R.id.tv_username);
					TextView tv_phone = (TextView) headView.findViewById(R.id.tv_phone);
					TextView tv_address = (TextView) headView.findViewById(R.id.tv_address);
					LinearLayout ll_photo = (LinearLayout) headView.findViewById(R.id.ll_photo);
					ImageView iv_1 = (ImageView) headView.findViewById(R.id.iv_1);
					ImageView iv_2 = (ImageView) headView.findViewById(R.id.iv_2);
					ImageView iv_3 = (ImageView) headView.findViewById(R.id.iv_3);

					String userId = JSONTool.getString(obj, "userId");
					String userPortrait = JSONTool.getString(obj, "portrait");
					String userName = JSONTool.getString(obj, "userName");
					String userPhone = JSONTool.getString(obj, "phoneNumber");
					String insertDate = JSONTool.getString(obj, "createTime");
					String reserveDate = JSONTool.getString(obj, "serviceDate");
					String desc = JSONTool.getString(obj, "comment");
					String address = JSONTool.getString(obj, "address");
					String img1 = JSONTool.getString(obj, "img1");
					String img2 = JSONTool.getString(obj, "img2");
					String img3 = JSONTool.getString(obj, "img3");

					tv_username.setText(userName);
					tv_insert_date.setText(insertDate);
					tv_reserve_date.setText(reserveDate);
					tv_address.setText(address);
					tv_phone.setText(userPhone);
					tv_desc.setText(desc);

					ImageLoader.getInstance().displayImage(userPortrait, iv_portrait,
							App.app.getOptionsCircle());

					// Cleared before any URL is added so that the positions captured below match
					// this list.
					imgUrls.clear();
					// The photo row appears when at least one of the three URLs is non-empty;
					// otherwise it stays in its layout-defined state.
					if (!Tools.isNull(img1) || !Tools.isNull(img2) || !Tools.isNull(img3)) {
						ll_photo.setVisibility(View.VISIBLE);

						// The row's height is one photo's width plus two 10dp gaps, where a
						// photo's width is a third of the width left after the side padding and
						// four 10dp gaps. For example, if width is 1080, the padding is 30px and
						// 10dp is 30px, then photoWidth = 1080 - 60 - 120 = 900 and height = 300 +
						// 60 = 360.
						int photoWidth = width
								- (int) (getResources().getDimension(R.dimen.layout_padding) * 2.0F) - Tools.DPtoPX(10, this) * 4;
						int height = photoWidth / 3 + Tools.DPtoPX(10, this) * 2;
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_photo.getLayoutParams();
						params.height = height;
						ll_photo.setLayoutParams(params);

						if (!Tools.isNull(img1)) {
							iv_1.setVisibility(View.VISIBLE);

							ImageLoader.getInstance().displayImage(img1, iv_1, App.app.getOptions());
							imgUrls.add(img1);

							iv_1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// When img1 is present it is always added first, so its index
									// is 0.
									showBigPhoto(imgUrls, 0);
								}
							});
						}

						if (!Tools.isNull(img2)) {
							iv_2.setVisibility(View.VISIBLE);

							ImageLoader.getInstance().displayImage(img2, iv_2, App.app.getOptions());
							// The index is taken before adding, so it stays correct when earlier
							// photos are missing. With only img2 and img3 present, pos2 is 0 and
							// pos3 is 1.
							final int pos2 = imgUrls.size();
							imgUrls.add(img2);

							iv_2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showBigPhoto(imgUrls, pos2);
								}
							});
						}

						if (!Tools.isNull(img3)) {
							iv_3.setVisibility(View.VISIBLE);

							ImageLoader.getInstance().displayImage(img3, iv_3, App.app.getOptions());
							final int pos3 = imgUrls.size();
							imgUrls.add(img3);

							iv_3.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showBigPhoto(imgUrls, pos3);
								}
							});
						}
					}

					String processStatus = JSONTool.getString(obj, "processStatus");
					JSONArray jsonArray = JSONTool.getJsonArray(obj, "feedbacks");
					String evaluationContent = JSONTool.getString(obj, "evaluationContent");
					String evaluationTime = JSONTool.getString(obj, "evaluationTime");

					// Status "0" adds one placeholder "处理过程" row. Status "1" lists the feedback
					// entries. Status "2" adds the feedback entries and then either offers a
					// rating or appends the existing rating. Any other status leaves the list
					// empty.
					boolean isShow = false;
					if ("0".equals(processStatus)) {
						data.add(new RepairCourseBean("处理过程", "", ""));
					} else if ("1".equals(processStatus)) {
						data.addAll(RepairCourseBean.getRepairCourseByJson(jsonArray));
					} else if ("2".equals(processStatus)) {
						data.addAll(RepairCourseBean.getRepairCourseByJson(jsonArray));

						// The rating entry is shown only when no rating exists and the signed-in
						// user is the one who submitted the request.
						if (Tools.isNull(evaluationContent) && App.app.getUser_2().getUserId().equals(userId)) {
							isShow = true;
						} else if (!Tools.isNull(evaluationContent)) {
							data.add(new RepairCourseBean("业主评价", evaluationContent, evaluationTime));
						}
					}

					// lv
					adapter = new RepairCouresAdapter(this, data, isShow, mHandler);

					// The header is added before setAdapter because older Android versions do not
					// allow header views to be added after an adapter has been set.
					lv_course.addHeaderView(headView);
					lv_course.setAdapter(adapter);
				} else {
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (JSONException e) {
			}
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Only closes the dialog and logs the failure; the screen stays empty.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
