/*
 * Shows a paged, searchable list of articles requested with code "JYDT" from
 * /rest/SpecialArticle/GetListByCode, and opens a detail screen when a row is tapped. onAttach
 * stores the host and onCreateView injects the views; init then binds the adapter to data, hooks
 * up the search button and fetches page 1. Pull gestures in call and the search button in onClick
 * both change page and then call getEducateActiveList, which always sends the current search text.
 * ok appends the results, while err or a non-success status steps page back. All of these share
 * page and data, and the adapter reads data directly.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.EducatedActivity;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.adapter.InfoTabAdapter;
import cn.com.callatro.shibei.bean.InfoTabBean;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducateActiveFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "EducateActiveFragment";

    /**
     * Pull in both directions is enabled, and its gestures arrive at call.
     */
    @InjectView(pull = true, down = true)
    ListView lv_educate_active;
    @InjectView
    EditText et_search;
    @InjectView
    ImageButton ib_search;

    /**
     * One-based page number. It is lowered again after a failed request or a non-success status,
     * so a later load more retries the same page.
     */
    private int page = 1;

    EducatedActivity activity;

    InfoTabAdapter adapter;
    /**
     * The list is created with the field, so the adapter built in init and every later append or
     * clear all use this one list.
     */
    List<InfoTabBean> data = new ArrayList<InfoTabBean>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties the fragment to EducatedActivity; any other host throws
        // ClassCastException.
        this.activity = (EducatedActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_educate_active, container, false);
        Handler_Inject.injectFragment(this, rootView);
        return rootView;
    }

    @InjectInit
    private void init() {
        adapter = new InfoTabAdapter(activity, data);
        lv_educate_active.setAdapter(adapter);
        lv_educate_active.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, InfoDetailActivity.class);
                // The position indexes data directly, because the adapter shows this same list.
                intent.putExtra("artcileId", data.get(position).getId());
                startActivity(intent);
            }
        });
        ib_search.setOnClickListener(this);
        getEducateActiveList();
        // The dialog is dismissed in ok() or err().
        DialogUtils.getInstance().show(activity);
    }

    private void getEducateActiveList() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The box is read on every request, so load more and refresh keep the current filter, with
        // surrounding spaces trimmed.
        params.put("searcKey", et_search.getText().toString().trim());
        params.put("code", "JYDT");
        params.put("currentPage", "" + page);
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        // Key 0 lets ok and err recognise the replies to this request.
        config.setKey(0);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both indicators are stopped, since the reply may belong to a refresh or to a load more.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();

        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
        case 0:
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonString);
                String status = JSONTool.getString(jsonObj, "status");
                String msg = JSONTool.getString(jsonObj, "message");
                if ("7000".equals(status)) {
                    JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                    // The toast for an empty page does not stop the append and notify that follow.
                    if (jsonArray.length() == 0)
                        ToastUtil.showToast("没有更多数据");
                    data.addAll(InfoTabBean.getAllTabInfoByJson(jsonArray));
                    adapter.notifyDataSetChanged();
                } else {
                    // A rejected request is handled like a failed one: for example, after asking
                    // for page 4, page goes back to 3, so the next pull asks for 4 again.
                    if (page > 1) {
                        page--;
                    }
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
        DialogUtils.getInstance().dismiss();
        // Only replies tagged with key 0 change the counter, and page never drops below 1.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
        // Key 1 moves to the next page and appends it; key 2 goes back to page 1 and clears the
        // list before requesting.
        case 1:
            page++;
            getEducateActiveList();
            break;
        case 2:
            page = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            getEducateActiveList();
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result for request code 1 also closes the host activity; any other result
        // gets the default handling.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            activity.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_search:
            // Search goes back to page 1 with the current text and empties the list before the
            // request.
            page = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            getEducateActiveList();
            break;

        default:
            break;
        }
    }

}
