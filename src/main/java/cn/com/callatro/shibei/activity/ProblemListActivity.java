/*
 * Lists the common questions. Init attaches a row click handler and posts an empty parameter map
 * to the list endpoint under key 0. The ok handler turns the "data" array of a status "7000" reply
 * into ProblemBean objects and shows them through an ArrayAdapter. Tapping a row opens
 * ProblemDetailActivity with that row's id as the "problemId" extra, which the detail screen reads
 * to fetch its content.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.ProblemBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_problem_list)
public class ProblemListActivity extends BaseActivity {

	@InjectView
	ListView lv_problem;
	/**
	 * Starts empty and is replaced, not filled, when the list arrives. The click handler reads
	 * this field at click time, so row positions match the beans the adapter was given.
	 */
	List<ProblemBean> data = new ArrayList<ProblemBean>();

	@InjectInit
	private void init() {
		// 显示标题栏
		showTopTitle("常见问题");
		// 设置listView条目点击事件
		lv_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 跳转到新的Activity，在新的Activity中去显示问题详情
				Intent intent = new Intent(ProblemListActivity.this,
						ProblemDetailActivity.class);
				// arg2 is the tapped row's position, used directly as an index into data.
				intent.putExtra("problemId", data.get(arg2).getId());
				startActivity(intent);
			}
		});
		// 显示所有问题
		getAllProblem();
		DialogUtils.getInstance().show(this);
	}

	/**
	 * 获取所有问题列表
	 */
	private void getAllProblem() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/CommonQuestion/GetList", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:// 获取常见问题列表
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool
							.getJsonArray(jsonObj, "data");
					data = ProblemBean.getAllProblemByJson(jsonArray);
					// ArrayAdapter fills the item_problem layout with each bean's toString() text,
					// so what a row displays depends on ProblemBean.toString().
					lv_problem.setAdapter(new ArrayAdapter(
							ProblemListActivity.this, R.layout.item_problem,
							data));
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
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}

}
