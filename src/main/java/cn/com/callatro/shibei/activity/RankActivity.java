/*
 * Shows a ranking list. Init shows the loading dialog, posts the ranking request, and binds a
 * RankAdapter to the field list. When a reply has status 7000, its "data" array is parsed into
 * RankBean objects, appended to that list, and the adapter is notified. Any other status shows the
 * server's message as a toast.
 */
package cn.com.callatro.shibei.activity;

import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.RankAdapter;
import cn.com.callatro.shibei.bean.RankBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_rank)
public class RankActivity extends BaseActivity {

	@InjectView
	ListView list_view;

	private List<RankBean> list = new ArrayList<RankBean>();
	private RankAdapter adapter;
	/**
	 * Sent as the currentPage parameter; the shown code only ever sends its starting value of 1.
	 */
	private int currentPage = 1;

	@InjectInit
	private void init() {
		showTopTitle("排行榜");
		DialogUtils.getInstance().show(this);
		getRankList();
		initView();
	}

	private void initView() {
		adapter = new RankAdapter(this, list);
		list_view.setAdapter(adapter);
	}

	/**
	 * 获取排行榜
	 */
	private void getRankList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Page number and size are sent as strings, here currentPage "1" and pageSize "50".
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", "50");
		HttpUitl.post("/rest/communityService/rankingList", params,
				0, this);
	}

	@InjectHttpOk
	public void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		String jsonString = entry.getContentAsString();
		if (GsonUtil.getResponseStatus(jsonString) != 7000) {
			ToastUtil.showToast(GsonUtil.getString(jsonString, "message"));
		} else {
			// Entries are appended with addAll instead of replacing list, so the list handed to
			// the adapter in initView is the one that gains them before notifyDataSetChanged.
			list.addAll(GsonUtil.gsonToArray(jsonString, "data", RankBean[].class));
			adapter.notifyDataSetChanged();
			DialogUtils.getInstance().dismiss();
		}
	}

	@InjectHttpErr
	public void err(ResponseEntity entry) {
		LogUtils.e(entry.toString());
		DialogUtils.getInstance().dismiss();
	}

}
