/*
 * Searches articles by keyword, shows paged results and keeps a recent-search history stored
 * through App.app. A keyword may arrive in the "searchText" extra, and then the first page is
 * fetched at once; otherwise the history list opens with all saved entries. Typing clears the
 * results and filters the history by substring. Tapping a history entry or the search icon resets
 * paging to page 1, fetches results and moves the keyword to the top of the history. Replies come
 * back through ok, which appends parsed InfoBean rows, and err, which rolls back the page; both
 * end the pull animations.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.InfoAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.Util;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.act_search_list)
public class SearchActivity extends BaseActivity {

    @InjectView(down = true, pull = true)
    ListView lv_search;
    InfoAdapter infoAdapter;

    // 存放新闻列表的集合
    List<InfoBean> infoData = new ArrayList<InfoBean>();
    /**
     * Page sent as currentPage; it is reset to 1 for each new keyword, raised by load-more pulls
     * and lowered by err after a failed load-more.
     */
    private int page = 1;

    @InjectView
    ImageView iv_search, iv_back;

    @InjectView
    EditText et_search;
    /**
     * Keyword behind the current results; search sends nothing while it is null, and pull events
     * reuse it rather than the edit box text.
     */
    private String searchText;

    @InjectInit
    private void init() {
        searchText = getIntent().getStringExtra("searchText");
        Util.setStatusColor(SearchActivity.this, R.color.main_text);
        infoAdapter = new InfoAdapter(this, infoData);
        lv_search.setAdapter(infoAdapter);

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(SearchActivity.this,
                        InfoDetailActivity.class);
                // The position indexes infoData directly, which holds because the adapter wraps
                // this same list.
                intent.putExtra("artcileId", infoData.get(position).getId());
                startActivityForResult(intent, 18);
            }
        });
        // With a keyword from the caller, results are fetched and the keyword saved right away;
        // without one, the history panel opens listing every saved entry, since every string
        // contains the empty string.
        if (!Tools.isNull(searchText)) {
            et_search.setText(searchText);
            search();
            DialogUtils.getInstance().show(SearchActivity.this);
            saveHistory();
        } else {
            lv_history.setVisibility(View.VISIBLE);
            matchData("");
        }
        // Called after the branch above, so the history adapter wraps the same list that matchData
        // may already have filled, and those entries show without a notify.
        initHistoryView();

    }

    ArrayAdapter<String> historyAdapter;
    /**
     * Filtered view of the saved history built by matchData, with a trailing clear entry added
     * whenever it is non-empty.
     */
    ArrayList<String> history = new ArrayList<String>();

    private void initHistoryView() {
        historyAdapter = new ArrayAdapter<String>(SearchActivity.this,
                R.layout.item_text, history);
        lv_history.setAdapter(historyAdapter);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // the last entry is the "clear history" item
                if (position == history.size() - 1) {
                    // Empties the shown list and passes null to App.app.saveHistory to drop the
                    // stored history.
                    history.clear();
                    historyAdapter.notifyDataSetChanged();
                    App.app.saveHistory(null);
                } else {

                    // Choosing an entry runs the same steps as the search icon: reset to page 1,
                    // clear old results, fetch, then move the keyword to the top of the history.
                    et_search.setText(history.get(position));
                    lv_history.setVisibility(View.GONE);
                    searchText = et_search.getText().toString();
                    page = 1;
                    infoData.clear();
                    infoAdapter.notifyDataSetChanged();
                    search();
                    DialogUtils.getInstance().show(SearchActivity.this);
                    saveHistory();
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit makes the shown results stale, so they are dropped and the history
                // panel reopens, filtered by the new text.
                if (infoData.size() > 0) {
                    infoData.clear();
                    infoAdapter.notifyDataSetChanged();
                }
                lv_history.setVisibility(View.VISIBLE);
                String key = s.toString();
                matchData(key);
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    @InjectPullRefresh
    private void call(int key) {
        // Key 1 fetches the next page with the same keyword; key 2 restarts from page 1 after
        // clearing the list.
        switch (key) {
            case 1:
                page++;
                search();
                break;
            case 2:
                page = 1;
                infoData.clear();
                infoAdapter.notifyDataSetChanged();
                search();
                break;
        }

    }

    /**
     * iv_back closes the screen; iv_search takes the edit box text as the new keyword.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                searchText = et_search.getText().toString();
                page = 1;
                infoData.clear();
                infoAdapter.notifyDataSetChanged();
                // Results are cleared even for an empty keyword, but nothing is fetched or saved
                // then.
                if (!Tools.isNull(searchText)) {
                    lv_history.setVisibility(View.GONE);
                    search();
                    DialogUtils.getInstance().show(SearchActivity.this);
                    saveHistory();
                }
                break;
        }
    }

    /**
     * Rebuilds history from App.app.getHistory, keeping the entries that contain str in their
     * stored order; e.g. with saved ["abc", "bcd", "xyz"] and str "bc", history becomes ["abc",
     * "bcd", clear entry].
     */
    private void matchData(String str) {
        history.clear();
        for (int i = 0; i < App.app.getHistory().size(); i++) {
            if (App.app.getHistory().get(i).contains(str)) {
                history.add(App.app.getHistory().get(i));
            }
        }
        if (history.size() > 0) {
            // Added only when something matched, so an empty match shows an empty list; the
            // history click handler relies on this being the last item.
            history.add("清除缓存");
        }

    }

    /**
     * Moves searchText to the front of the stored history. An existing entry is removed and
     * reinserted at index 0. A new one is inserted at index 0 and followed by a removal loop that
     * starts at index count. The list is then saved back.
     */
    private void saveHistory() {
        if (!Tools.isNull(searchText)) {
            ArrayList<String> arr = App.app.getHistory();
            if (arr.contains(searchText)) {
                arr.remove(searchText);
                arr.add(0, searchText);
            } else {
                arr.add(0, searchText);
                for (int i = count; i < arr.size(); i++) {
                    arr.remove(i);
                }
            }
            App.app.saveHistory(arr);
        }
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();

        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Status "7000" appends the page's rows; any other status goes with its
                    // message to HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        infoData.addAll(InfoBean
                                .getAllArticlesByJson(jsonArray));
                        infoAdapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(SearchActivity.this, status, msg);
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
        // Rolls back a failed load-more so the next pull retries it, e.g. page 4 fails, page goes
        // back to 3, and the next pull asks for 4 again.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    private void search() {
        // With no keyword nothing is sent, so ok and err will not run; the pull animations are
        // therefore ended here instead.
        if (searchText == null) {
            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
            PullToRefreshManager.getInstance().onFooterRefreshComplete();
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        // The keyword is trimmed before sending, while saveHistory stores the untrimmed text.
        params.put("searcKey", searchText.trim());
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
                SearchActivity.this);
    }

    @InjectView
    ListView lv_history;
    /**
     * Limit used as the starting index of saveHistory's removal loop when a new keyword is added.
     */
    public static final int count = 5;

}
