/*
 * Lets the user create or edit a family calendar reminder. init fills the fields from the
 * launching Intent. Taps on the date and recurrence fields open a date picker or a dropdown. The
 * save button checks the date, turns the recurrence label into a repetition rule string and posts
 * either an update or a save request. The request key set in InternetConfig (0 for save, 1 for
 * update) is how the injected ok callback tells the two responses apart, and the progress dialog
 * shown after posting is dismissed in both ok and err.
 */
package cn.com.callatro.shibei.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CalendarRemindBean;
import cn.com.callatro.shibei.utils.DateUtils;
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
import com.android.pc.ioc.view.PullToRefreshManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_add_calendar_event)
public class CalendarEventAddActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView
	Button btn_save;
	@InjectView
	TextView tv_start_time;
	@InjectView
	EditText et_title;
	@InjectView
	TextView tv_recurrence;
	@InjectView
	EditText et_remarks;

	/**
	 * Dropdown labels for the recurrence field; each one must also be a key in kindsMap, because
	 * saving looks up the displayed text there.
	 */
	String[] sKinds = { "仅一次", "每周", "每月", "每年" };

	/**
	 * Label to code table that saveCalendarEvent switches on: once 1, weekly 3, monthly 4, yearly
	 * 5. Text not found here, such as an untouched empty field, leaves the repetition rule empty.
	 */
	HashMap<String, Integer> kindsMap = new HashMap<String, Integer>() {
		{
			put("仅一次", 1);
			put("每周", 3);
			put("每月", 4);
			put("每年", 5);
		}
	};

	PopupWindow popupWindow;

	/**
	 * Edit mode is on when this is neither empty nor the literal text "null"; init and
	 * saveCalendarEvent use the same test.
	 */
	private String eventId = "";

	@InjectInit
	protected void init() {
		showTopTitle("添加日程");

		Intent curIntent = getIntent();
		String chkDate = curIntent.getStringExtra("curDate");

		// May be null when the extra is absent; TextUtils.isEmpty treats null as empty, so the
		// test below is reached without a null dereference.
		eventId = curIntent.getStringExtra("eventId");

		if (!TextUtils.isEmpty(eventId) && !eventId.equals("null")) {
			showTopTitle("修改日程");
			et_title.setText(curIntent.getStringExtra("title"));
			tv_start_time.setText(curIntent.getStringExtra("date"));
			tv_recurrence.setText(curIntent.getStringExtra("rrule"));
			et_remarks.setText(curIntent.getStringExtra("detail"));
		}

		// Runs after the edit-mode fill, so a passed curDate replaces the event's own date in the
		// start field.
		if (!TextUtils.isEmpty(chkDate) && !chkDate.equals("null"))
			tv_start_time.setText(chkDate);

		tv_start_time.setOnClickListener(this);
		tv_recurrence.setOnClickListener(this);

		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_time:

			// Opens the picker at the date already shown; when that text can't be turned into a
			// Calendar, today is used instead.
			Calendar calendar = DateUtils.getCalendarByString(tv_start_time
					.getText().toString());

			if (calendar == null)
				calendar = Calendar.getInstance();

			// Calendar.MONTH is zero-based, like the month DatePickerDialog expects, so it is
			// passed unchanged.
			new DatePickerDialog(CalendarEventAddActivity.this, dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.tv_recurrence:
			showChooseView(tv_recurrence, sKinds);
			break;
		case R.id.btn_save:
			saveCalendarEvent();
			break;
		default:
			break;
		}
	}

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			// The picker's month is zero-based, so 1 is added: month 0 with day 5 is written as
			// year-1-5, with no zero padding, which the yyyy-MM-dd parse in saveCalendarEvent
			// still accepts.
			tv_start_time.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
		}
	};

	private void saveCalendarEvent() {
		String sStartTime = tv_start_time.getText().toString();
		// The parse only checks the text and its result is dropped; an empty or unparseable start
		// time shows a toast and returns before any request is sent.
		SimpleDateFormat datefmt = new SimpleDateFormat("yyyy-MM-dd");
		try {
			datefmt.parse(sStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
			ToastUtil.showToast("请选择提醒时间");
			return;
		}
		String sRecurrence = tv_recurrence.getText().toString();
		String chkStr = "";

		// Known codes become rule strings with the week starting on Sunday; code 1 (once) falls to
		// default and yields an empty rule.
		if (kindsMap.containsKey(sRecurrence)) {
			int sChk = kindsMap.get(sRecurrence);

			switch (sChk) {
			case 2:// 每日
				chkStr = "FREQ=DAILY;WKST=SU";
				break;
			case 3:// 每周
				chkStr = "FREQ=WEEKLY;WKST=SU";
				break;
			case 4:// 每月
				chkStr = "FREQ=MONTHLY;WKST=SU";
				break;
			case 5:// 每年
				chkStr = "FREQ=YEARLY;WKST=SU";
				break;
			default:// 一次性
				chkStr = "";
			}
		}

		String sRemarks = et_remarks.getText().toString();

		CalendarRemindBean bean = new CalendarRemindBean();

		bean.setTitle(sRemarks);
		bean.setStartTime(sStartTime);
		bean.setRepetitionRule(chkStr);

		// Only when an event id came in is it copied onto the bean and the update endpoint used;
		// otherwise a new event is saved.
		if (!TextUtils.isEmpty(eventId) && !eventId.equals("null")) {
			bean.setId(eventId);
			updateCalendarEvent(bean);
		} else {
			addCalendarEvent(bean);
		}

		// Shown once the request is posted; ok and err each dismiss it.
		DialogUtils.getInstance().show(this);
	}

	private void updateCalendarEvent(CalendarRemindBean bean) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("id", bean.getId());
		params.put("title", bean.getTitle());
		params.put("startTime", bean.getStartTime());
		// familyId is the current user's family account, so that account must already be set on
		// the app user before saving.
		params.put("familyId", App.app.getUser_2().getFamilyAccount());
		params.put("repetitionRule", bean.getRepetitionRule());
		params.put("explain", "");

		InternetConfig config = new InternetConfig();
		// Key 1 routes the response to the update branch of ok.
		config.setKey(1);
		HttpUitl.post("/rest/FamilyCalendar/update", params, config,
				this);

	}

	private void addCalendarEvent(CalendarRemindBean bean) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("title", bean.getTitle());
		params.put("startTime", bean.getStartTime());
		params.put("familyId", App.app.getUser_2().getFamilyAccount());
		params.put("repetitionRule", bean.getRepetitionRule());
		params.put("explain", "");

		InternetConfig config = new InternetConfig();
		// Key 0 routes the response to the add branch of ok.
		config.setKey(0);
		HttpUitl.post("/rest/FamilyCalendar/save", params, config, this);
	}

	/**
	 * Both branches parse the body and check status "7000"; success toasts, sets RESULT_OK and
	 * closes the screen. Any other status goes to HttpUitl.handleResult with the server message,
	 * and a JSON error is dropped silently, leaving the screen open.
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.d(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();

		JSONObject jsonObj = null;
		switch (entry.getKey()) {
		case 0:// 添加
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");

				if ("7000".equals(status)) {
					ToastUtil.showToast("添加日历提醒成功");
					setResult(RESULT_OK);
					finish();
				} else {
					// 处理结果
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (Exception e) {
				break;
			}
			break;
		case 1:// 修改

			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");

				if ("7000".equals(status)) {
					ToastUtil.showToast("修改日历提醒成功");
					setResult(RESULT_OK);
					finish();
				} else {
					// 处理结果
					HttpUitl.handleResult(this, status, msg);
				}

			} catch (Exception e) {
				break;
			}

			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	/**
	 * Builds a new dropdown on each call, as wide as the anchor view. Choosing a row closes it and
	 * writes that label into the anchor. The window is kept in a field so the item listener can
	 * dismiss it.
	 */
	private void showChooseView(final TextView parent, final String[] data) {
		View contentView = LayoutInflater.from(App.app).inflate(
				R.layout.drp_popup_choose, null);
		ListView lv_faireay = (ListView) contentView
				.findViewById(R.id.lv_faireay);
		lv_faireay.setAdapter(new ArrayAdapter(this, R.layout.item_drp_text,
				data));

		lv_faireay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				popupWindow.dismiss();
				parent.setText(data[position]);
			}
		});

		popupWindow = new PopupWindow(contentView, parent.getWidth(),
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		// A transparent background together with setFocusable(true) lets a touch outside the popup
		// or the back key close it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAsDropDown(parent);
	}
}
