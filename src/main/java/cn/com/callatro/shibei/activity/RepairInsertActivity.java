/*
 * Collects a new repair request: the address is prefilled from the server, the category comes from
 * a server list in a dropdown, the visit time from a date-time picker, and photos from the camera
 * or the gallery. init sends the address request (key 2) and the category request (key 0). The
 * submit button validates the fields, builds the parameters and photo data on a worker thread, and
 * then posts key 1 on the UI thread. ok dispatches on the key, and a successful submit returns
 * RESULT_OK to the caller. A single popupWindow field is used by both the category dropdown and
 * the photo chooser, whichever was opened last.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.RepairPhotoAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.WuyeServiceBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GetImg;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.view.DateTimePickDialogUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加报修
 */
@InjectLayer(value = R.layout.act_repair_insert, parent = R.id.fl_contain)
public class RepairInsertActivity extends BaseActivity implements View.OnClickListener {
	@InjectView
	TextView tv_date, tv_sort;
	@InjectView
	GridView gv_img;
	@InjectView
	LinearLayout ll_photo;
	@InjectView
	Button btn_submit;
	@InjectView
	EditText et_address, et_phone, et_desc;
	@InjectView
	RelativeLayout rl_page;

	/**
	 * Filled by the category response; an empty list makes the dropdown show a toast instead of
	 * opening.
	 */
	List<WuyeServiceBean> data = new ArrayList<WuyeServiceBean>();
	PopupWindow popupWindow;
	/**
	 * Stays empty until a category is picked, and is sent as it is.
	 */
	private String typeId = "";
	GetImg getImg;
	/**
	 * Local paths of the chosen photos in display order. Submission maps them to img1, img2 and
	 * img3 in this same order.
	 */
	List<String> urls = new ArrayList<String>();
	RepairPhotoAdapter adapter;

	@InjectInit
	private void init() {
		showTopTitle("报修");

		// An optional "imgUrl" extra preloads the first photo.
		String path = getIntent().getStringExtra("imgUrl");
		if (!Tools.isNull(path)) {
			urls.add(path);
		}
		// The user id is used as the phone number here, the same value that getRepairAddress sends
		// as "phoneNumber".
		et_phone.setText(App.app.getUser_2().getUserId());

		getImg = new GetImg(this);
		adapter = new RepairPhotoAdapter(this, urls);
		gv_img.setAdapter(adapter);

		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a tap on the cell after the last photo opens the photo chooser; taps on
				// existing photos do nothing.
				if (position == urls.size()) {
					showChoosePhotoView();
				}
			}
		});

		gv_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// Long presses beyond the last photo are ignored. Returning true consumes the long
				// press, so no item click follows it.
				if (position < urls.size()) {
					final int selectPosition = position;

					AlertDialog.Builder builder = new AlertDialog.Builder(
							RepairInsertActivity.this);
					builder.setTitle("删除确认").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removing the photo shifts the later ones down, so their img keys at
							// submit time shift as well.
							urls.remove(selectPosition);
							adapter.notifyDataSetChanged();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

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

		getRepairAddress();
		getRepairSort();
		// Both requests share this one dialog, and it is dismissed by whichever response arrives
		// first.
		DialogUtils.getInstance().show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date:
			// The picker starts at the current time, formatted with this pattern.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm",
					Locale.CHINA);
			String defaultTime = simpleDateFormat.format(new Date());

			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this,
					defaultTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_date);
			break;
		case R.id.tv_sort:
			showChooseSortView(tv_sort);
			break;
		case R.id.btn_camera:
			// The camera, album and cancel buttons and the background view only exist in the photo
			// chooser, so these cases dismiss the popup that showChoosePhotoView created.
			popupWindow.dismiss();
			getImg.goToCamera();
			break;
		case R.id.btn_albums:
			popupWindow.dismiss();
			getImg.goToGallery();
			break;
		case R.id.btn_cancel:
		case R.id.v_bg:
			popupWindow.dismiss();
			break;
		case R.id.btn_submit:
			insertRepair();
			break;
		}
	}

	/** 获取Camera值 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 returns a gallery pick. Request 1 uses the file GetImg wrote for the camera
		// shot.
		if (RESULT_OK == resultCode) {
			String path = "";

			switch (requestCode) {
			case 3:// 相册
				path = getImg.getGalleryPath(data);
				break;
			case 1:// 拍照
				path = getImg.file_save.getAbsolutePath();
				break;
			default:
				break;
			}

			// The path is added for any successful result, including request codes not handled in
			// the switch above.
			urls.add(path);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 获取地址 */
	private void getRepairAddress() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The default address is looked up by the user id, sent as "phoneNumber", together with
		// the community id; key 2 routes the reply to the address branch.
		params.put("phoneNumber", App.app.getUser_2().getUserId());
		params.put("communityId", App.app.getUser_2().getcId());

		InternetConfig config = new InternetConfig();
		config.setKey(2);
		HttpUitl.post("/rest/Proprietor/GetDefaultAddress", params, config, this);

	}

	/** 显示选择分类View */
	private void showChooseSortView(View parent) {

		if (data.size() == 0) {
			ToastUtil.showToast("暂无分类数据");
		} else {

			View contentView = LayoutInflater.from(App.app).inflate(R.layout.popup_choose, null);
			ListView lv_faireay = (ListView) contentView.findViewById(R.id.lv_faireay);
			// ArrayAdapter writes each bean's toString() into item_text, which must be a single
			// TextView layout.
			lv_faireay.setAdapter(new ArrayAdapter(this, R.layout.item_text, data));

			lv_faireay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					popupWindow.dismiss();
					// The chosen row's id is kept for submission and its name is shown in tv_sort.
					typeId = data.get(position).getId();
					tv_sort.setText(data.get(position).getName());
				}
			});

			// The dropdown is as wide as the view it drops from.
			popupWindow = new PopupWindow(contentView, parent.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			popupWindow.setContentView(contentView);
			// A transparent background is set so that, together with setFocusable, a touch outside
			// the popup dismisses it.
			ColorDrawable dw = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);

			popupWindow.setTouchable(true);

			popupWindow.showAsDropDown(parent);
		}
	}

	/** 显示选择拍照View */
	private void showChoosePhotoView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_choose_photo, null);

		Button btn_albums = (Button) contentView.findViewById(R.id.btn_albums);
		Button btn_camera = (Button) contentView.findViewById(R.id.btn_camera);
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		View v_bg = contentView.findViewById(R.id.v_bg);

		btn_albums.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		v_bg.setOnClickListener(this);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);

		popupWindow.setTouchable(true);

		// The chooser is anchored to the bottom of the page and spans the full width.
		popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
	}

	/** 获取分类 */
	private void getRepairSort() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("communityId", App.app.getUser_2().getcId());

		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/CommunityServing/GetListConvenienceinfo/GetList", params, config, this);
	}

	/**
	 * A field rather than a local so that the UI-thread Runnable can read what the worker thread
	 * built.
	 */
	LinkedHashMap<String, String> params;

	/** 提交 */
	private void insertRepair() {
		final String address = et_address.getText().toString();
		final String phone = et_phone.getText().toString();
		final String desc = et_desc.getText().toString();
		final String time = tv_date.getText().toString();

		// Fields are checked in this order: address, time, phone, then description; only the first
		// empty one is reported.
		if (Tools.isNull(address)) {
			ToastUtil.showToast("请输入报修地址");
		} else if (Tools.isNull(time)) {
			ToastUtil.showToast("请输入报修上门时间");
		} else if (Tools.isNull(phone)) {
			ToastUtil.showToast("请输入报修联系电话");
		} else if (Tools.isNull(desc)) {
			ToastUtil.showToast("请输入报修描述");
		} else {
			DialogUtils.getInstance().show(this);
			// The photos are read through GetImg.getByteByPath on a worker thread, and the request
			// is then posted back on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					params = new LinkedHashMap<String, String>();
					params.put("userId", App.app.getUser_2().getUserId());
					params.put("communityId", App.app.getUser_2().getcId());
					params.put("serviceDate", time);
					params.put("address", address);
					params.put("phoneNumber", phone);
					params.put("comment", desc);
					params.put("typeId", typeId);

					String[] imgKeys = { "img1", "img2", "img3" };
					String[] imgTypeKeys = { "img1Type", "img2Type", "img3Type" };
					// Each photo fills the next img key in list order and is tagged "jpg", so two
					// photos set only img1 and img2.
					for (int i = 0; i < urls.size(); i++) {
						params.put(imgKeys[i], GetImg.getByteByPath(urls.get(i)));
						params.put(imgTypeKeys[i], "jpg");
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							InternetConfig config = new InternetConfig();
							config.setKey(1);
							HttpUitl.post("/rest/repair/save", params, config, RepairInsertActivity.this);
						}
					});
				}
			}).start();
		}
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();

		switch (entry.getKey()) {
		case 0:// 分类
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				// On success the categories are appended to the existing list.
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");

					data.addAll(WuyeServiceBean.getWuyeServiceByJson(jsonArray));
				} else {
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (JSONException e) {
			}
			break;
		case 1:// 提交
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast("添加报修成功");
					// RESULT_OK tells the calling screen that a new request was saved.
					setResult(RESULT_OK);
					finish();
				} else {
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (JSONException e) {
			}
			break;
		case 2:// 获取地址
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");

					String houseFloor = JSONTool.getString(obj, "houseFloor");
					String houseUnit = JSONTool.getString(obj, "houseUnit");
					String floorLayer = JSONTool.getString(obj, "floorLayer");
					String houseDoor = JSONTool.getString(obj, "houseDoor");

					// For example, houseFloor 5, houseUnit 2, floorLayer 3 and houseDoor 301 give
					// "5号楼2单元3层301室"; the field stays editable afterwards.
					et_address.setText(houseFloor + "号楼" + houseUnit + "单元" + floorLayer + "层"
							+ houseDoor + "室");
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
		// Closes the shared dialog and logs the failure; the form stays as it is.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
