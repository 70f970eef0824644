/*
 * Shows the images of one decoration process and opens a full-screen viewer on tap. init reads the
 * processId extra, binds the adapter to the shared data list and requests the process detail under
 * key 0; ok turns each entry of data.images into an ImageBean and refreshes the list. A tap
 * collects every loaded image URL and opens ImageShowActivity at the tapped position.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.DecorationProcessDetailAdapter;
import cn.com.callatro.shibei.bean.ImageBean;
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

@InjectLayer(value = R.layout.act_decoration_list,parent=R.id.fl_contain)
public class MyDecorationDetailActivity extends BaseActivity {
	@InjectView
	ListView lv_business;
	List<ImageBean> data = new ArrayList<ImageBean>();
	DecorationProcessDetailAdapter adapter;

	@InjectInit
	private void init() {
		showTopTitle("我的进度");
		// Put here by MyDecorationListActivity from the tapped row and sent unchanged as the id
		// parameter.
		String processId = getIntent().getStringExtra("processId");
		adapter = new DecorationProcessDetailAdapter(this, data);
		lv_business.setAdapter(adapter);
		lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The URL list is rebuilt from data on each tap, so its order matches the rows and
				// arg2 indexes into it directly.
				ArrayList<String> imgUrls = new ArrayList<String>();
				for(int i = 0; i < data.size(); i++)
				{
					imgUrls.add(data.get(i).getImgUrl());
				}
				showBigPhoto(imgUrls, arg2);

			}
		});
		getMyDecorationProcess(processId);
		DialogUtils.getInstance().show(this);
	}
	private void showBigPhoto(ArrayList<String> imgUrls, int position)
	{
		Intent intent = new Intent(this, ImageShowActivity.class);
		// images is the whole URL list and imagesPosition the index to start at; tapping the third
		// row, for example, opens the viewer at index 2.
		intent.putExtra("images", imgUrls);
		intent.putExtra("imagesPosition", position);
		startActivity(intent);
	}
	/** 通过网络获得我的装修进度 */
	private void getMyDecorationProcess(String processId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The process id is the only parameter; key 0 routes the reply to ok.
		params.put("id", processId);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/renovation/processdetail", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;

		JSONArray jsonArray;
		String status, msg;
		switch (entry.getKey()) {
			case 0:
				try {
					jsonObj = new JSONObject(jsonString);
					status = JSONTool.getString(jsonObj, "status");
					msg = JSONTool.getString(jsonObj, "message");
					// Only status "7000" leads to parsing; any other status goes to
					// HttpUitl.handleResult with the server message.
					if ("7000".equals(status)) {
						// The images array sits inside the nested data object; each entry is read
						// with optString and stored as one image URL.
						jsonArray = JSONTool.getJsonArray(JSONTool.getJsonObject(jsonObj, "data"), "images");
						for (int i = 0; i < jsonArray.length(); i++) {
							ImageBean bean = new ImageBean();
							bean.setImgUrl(jsonArray.optString(i));
							data.add(bean);
						}
						adapter.notifyDataSetChanged();
					} else {
						HttpUitl.handleResult(this, status, msg);
					}
				} catch (JSONException e) {

				}
				break;
		}
	}
	/**
	 * A failure only closes the dialog and logs the reply; the list keeps whatever it already
	 * shows.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
	}
}
