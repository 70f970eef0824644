/*
 * Shows a paged list of donations fetched ten at a time from /rest/Donation/getList, and opens a
 * detail screen when a row is tapped. onAttach stores the host activity and onCreateView inflates
 * and injects the view; the injection library then calls init, which binds the adapter to the
 * shared data list and asks for the first page. Pull gestures reach call, which moves the page
 * counter and requests again. Replies arrive in ok or err, which both close the loading dialog and
 * the pull indicators. The page counter and the data list are shared by all of these steps.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.DonationActivity;
import cn.com.callatro.shibei.activity.DonationDetailActivity;
import cn.com.callatro.shibei.adapter.DonationAdapter;
import cn.com.callatro.shibei.bean.DonationBean;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName:DonationListFragment
 * 
 * @Description:(捐赠列表).
 */
public class DonationListFragment extends Fragment {
    /**
     * Pull in both directions is enabled, and its gestures are delivered to the method marked with
     * InjectPullRefresh.
     */
    @InjectView(pull = true, down = true)
    private ListView lv_donation_list;
    /**
     * One-based page number sent as currentPage; err steps it back after a failed load so the same
     * page is asked for again.
     */
    private int page = 1;
    private DonationAdapter adapter;
    /**
     * The adapter shows this list and ok appends each page to it, so rows build up across pages
     * until a refresh clears it.
     */
    private ArrayList<DonationBean> data;

    DonationActivity parentActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to DonationActivity; any other host throws
        // ClassCastException here.
        parentActivity = (DonationActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.act_donation_list, container, false);
        // Injection has to run before the view is returned so that lv_donation_list is bound and
        // init is called.
        Handler_Inject.injectFragment(this, viewRoot);
        return viewRoot;
    }

    @InjectInit
    protected void init() {
        data = new ArrayList<DonationBean>();
        adapter = new DonationAdapter(parentActivity, data);
        lv_donation_list.setAdapter(adapter);
        lv_donation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(parentActivity, DonationDetailActivity.class);
                // A row position is used directly as an index into data, because the adapter was
                // built on the same list.
                intent.putExtra("donationId", data.get(position).getId());
                startActivity(intent);
            }
        });
        getDonationData();
        DialogUtils.getInstance().show(parentActivity);
    }

    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
        // Load more: for example, page 2 becomes 3, page 3 is requested, and its rows are appended
        // after the existing ones.
        case 1:// 加载跟多
            page++;
            getDonationData();
            break;
        case 2:// 刷新
            page = 1;
            // Clearing the list and notifying the adapter before the request keeps old rows from
            // showing while page 1 reloads.
            data.clear();
            adapter.notifyDataSetChanged();
            getDonationData();
            break;

        default:
            break;
        }
    }

    private void getDonationData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        // Key 0 tags this request so that ok and err can pick out its replies.
        config.setKey(0);
        HttpUitl.post("/rest/Donation/getList", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both indicators are stopped because the reply may answer either a refresh or a load
        // more.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();

        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
        case 0:
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = JSONTool.getString(jsonObj, "status");
                String msg = JSONTool.getString(jsonObj, "message");
                // Rows are appended only for status "7000"; any other status goes with its message
                // to HttpUitl.handleResult.
                if ("7000".equals(status)) {
                    JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                    // The toast only tells the user that the end was reached; the code still goes
                    // on to addAll and notify.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        ToastUtil.showToast("没有更多数据");
                    }
                    data.addAll(DonationBean.getDonationsByJson(jsonArray));
                    adapter.notifyDataSetChanged();
                } else {
                    HttpUitl.handleResult(parentActivity, status, msg);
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
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // This keeps the counter on the last page that loaded: if the request for page 3 fails,
        // page goes back to 2, so the next pull asks for 3 again. Page 1 is never lowered.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
