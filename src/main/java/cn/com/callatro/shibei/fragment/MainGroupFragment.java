/*
 * Shows a paged, pull-to-refresh list of groups for the user's community and sends taps to group
 * detail, the user's own groups or a camera-based posting screen. Every load goes through
 * getAllGroup, which posts the current page and a page size of 10 under request key 0. ok appends
 * parsed GroupBean items to the shared data list that the adapter draws, and err steps the page
 * back. Fresh loads come from a header pull, a RESULT_OK return from the posting screen, or
 * becoming visible while the parent flags a refresh; each resets page to 1 and clears data before
 * the request, so old rows are not mixed with new ones.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.CameraPhotoInsertActivity;
import cn.com.callatro.shibei.activity.GroupDetailActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.activity.MyGroupListActivity;
import cn.com.callatro.shibei.adapter.GroupAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.GroupBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页部落的fragment
public class MainGroupFragment extends Fragment implements OnClickListener {

	/**
	 * Host set in onAttach; the cast means only MainActivity can host this fragment, and
	 * setUserVisibleHint reads its isGroupRefresh flag.
	 */
	MainActivity activity;

	@InjectView(pull = true, down = true)
	ListView lv_group;

	GroupAdapter adapter;

	/**
	 * The adapter receives this list by reference, so every change here is followed by
	 * notifyDataSetChanged, and item click positions index straight into it.
	 */
	List<GroupBean> data = new ArrayList<GroupBean>();

	ImageLoader imageLoader = ImageLoader.getInstance();

	// 当前所在页数
	private int page = 1;
	/**
	 * Sent as the id parameter on every page request; nothing here changes it.
	 */
	private String type = "10000";

	@InjectView
	ImageView iv_own, iv_insert;

	/**
	 * Set only by a successful reply, so setUserVisibleHint does not reload before the first load
	 * started in init has answered.
	 */
	private boolean isLoad = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.frag_main_group, container, false);
		Handler_Inject.injectFragment(this, viewRoot);
		return viewRoot;
	}

	@InjectInit
	private void init() {
		adapter = new GroupAdapter(null, activity, activity, data, imageLoader);
		lv_group.setAdapter(adapter);
		// With these flags, image loading goes on during a slow scroll and pauses only during a
		// fling.
		lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true));
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, GroupDetailActivity.class);
				intent.putExtra("groupId", data.get(position)
						.getGroupId());
				startActivity(intent);
			}
		});
		iv_insert.setOnClickListener(this);
		iv_own.setOnClickListener(this);
		// The first page is requested as soon as the views are bound; ok or err closes the loading
		// dialog shown next.
		getAllGroup();
		DialogUtils.getInstance().show(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_own:
			startActivity(new Intent(activity, MyGroupListActivity.class));
			break;

		case R.id.iv_insert:
			Intent intent = new Intent();
			intent.setClass(activity, CameraPhotoInsertActivity.class);
			intent.putExtra("cameraType", 0);
			// onActivityResult matches request code 18 to reload from page 1 once the posting
			// screen returns RESULT_OK.
			startActivityForResult(intent, 18);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 18:
				// Clearing and notifying before the request empties the list at once, so the reply
				// is appended to an empty list and no stale rows remain.
				page = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getAllGroup();
				DialogUtils.getInstance().show(activity, "加载中...");
				break;
			default:
				break;
			}
		}
	}

	@InjectPullRefresh
	private void call(int key) {
		// Key 1 asks for the next page and appends it; key 2 reloads from page 1 after clearing
		// the list.
		switch (key) {
		case 1:
			// The page is advanced before the request and rolled back in err() on failure; it is
			// not rolled back on an empty reply, so the next pull asks for the following page.
			page++;
			getAllGroup();
			break;
		case 2:
			page = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			getAllGroup();
			break;

		default:
			break;
		}
	}

	// 获取全部部落
	private void getAllGroup() {
		// Parameters keep insertion order; for the third page they are currentPage=3, pageSize=10,
		// the stored user's community id, and id=10000.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", page + "");
		params.put("pageSize", "10");
		params.put("communityId", App.app.getUser_2().getcId());
		params.put("id", type);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/coterie/v2/page", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		isLoad = true;
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		// Both refresh indicators are stopped whatever the key or status, because either kind of
		// pull may have started this request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0: // 获取所有部落
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
							"data");
					// An empty array still reaches addAll, which adds nothing, so the list only
					// gains the toast.
					if (jsonArray.length() == 0) {
						ToastUtil.showToast("没有更多数据");
					}
					data.addAll(GroupBean.getAllGroupByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					// Any status other than 7000 goes to the shared result handler with the server
					// message, and data is left as it was.
					HttpUitl.handleResult(activity, status, msg);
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
		// Page never drops below 1, so a failed first load asks for page 1 again; from page 3, a
		// failure returns it to 2.
		if (page > 1) {
			page--;
		}
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// All three must hold: the tab is shown, a first reply has come back, and the parent asks
		// for a group refresh.
		if (isVisibleToUser && isLoad && activity.isGroupRefresh) {
			page = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			getAllGroup();
		}

	}

}
