/*
 * Shows a paged list of event reports fetched for the current user's phone number, ten rows per
 * request. It adds each further page when the list is scrolled to its end, and starts again from
 * page 1 on pull-to-refresh or when the fragment becomes visible. The field page is shared by
 * every path: getAllInfo sends its current value, the scroll listener raises it first, refresh and
 * visibility reset it to 1, and err lowers it after a failed list request. Replies come back
 * through ok, routed by the InternetConfig key. A page-1 reply clears data before adding rows.
 * Tapping a row opens a web view for that row's id.
 */
package cn.com.callatro.shibei.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.adapter.MySubjectAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.JMSSubjectBean;
import cn.com.callatro.shibei.dao.ArticleDao;
import cn.com.callatro.shibei.service.HomePageCacheService;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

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
 * The lint check is suppressed because one constructor takes the host activity besides the one
 * with no arguments.
 */
@SuppressLint("ValidFragment")
public class MySubjectFragment extends Fragment {
    /**
     * The list of reports; init gives it its adapter, empty view, click listener and scroll
     * listener.
     */
    @InjectView(down = true)
    private ListView lv_info;
    @InjectView
    private TextView tv_empty, tv_scroll_state;


    /**
     * One-based page number sent as currentPage; ok treats page == 1 as "replace the list", and
     * err never takes it below 1.
     */
    private int page = 1;

    //缓存
    HomePageCacheService hpcs = null;

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the fragment; the
     * background thread in setUserVisibleHint posts here so that getAllInfo runs on that thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    getAllInfo();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    String infoName;
    String subInfoTypeId;
    /**
     * Index of the last visible row, kept current by onScroll.
     */
    int lastItem;

    /**
     * The only message code handleMessage reacts to; any other code is ignored.
     */
    public static final int SET_NEWSLIST = 0x0000;
    /**
     * The same list instance is handed to the adapter in init, so changing it and then calling
     * notifyDataSetChanged redraws the rows; it is null until init runs.
     */
    private ArrayList<JMSSubjectBean> data;
    private MySubjectAdapter adapter;
    /**
     * Set by the one-argument constructor, or by onAttach when that constructor was not used.
     */
    Activity parentActivity;
    private ArticleDao mArticleDao;
    private String id;

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Either path ends in getAllInfo: immediately if rows are already loaded, otherwise after
        // a 2 ms pause on a separate thread. page is reset to 1 here, so the reply replaces the
        // list.
        if (isVisibleToUser) {
            page = 1;
            // data is null before init runs, so an early visibility change takes the threaded path
            // below.
            if (data != null && data.size() != 0) {
                handler.obtainMessage(SET_NEWSLIST).sendToTarget();
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // An interruption is only printed; the message is still sent
                            // afterwards.
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();

                        }
                        handler.obtainMessage(SET_NEWSLIST).sendToTarget();
                    }
                }).start();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public MySubjectFragment(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    public MySubjectFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity passed to the constructor takes priority over the one the fragment is
        // attached to.
        if (parentActivity == null) {
            parentActivity = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my_subject_list, container, false);
        // Binds the @InjectView fields to views in this layout; they are null until this call.
        Handler_Inject.injectFragment(this, view);

        return view;
    }

    /**
     * 方法名称：init
     * 功能描述：初始化
     * 参数说明：
     * 返回参数：
     */
    @SuppressWarnings("deprecation")
    @InjectInit
    protected void init() {
        // Without arguments, subInfoTypeId stays null.
        if (getArguments() != null) {
            subInfoTypeId = getArguments().getString("id");

        }

        hpcs = new HomePageCacheService(parentActivity);

        mArticleDao = new ArticleDao();

        data = new ArrayList<JMSSubjectBean>();

        // Adapter and list share the data instance created on the line above.
        adapter = new MySubjectAdapter(parentActivity, data);

        lv_info.setAdapter(adapter);

        lv_info.setEmptyView(tv_empty);
        lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(parentActivity, WebviewActivity.class);
                // position indexes data directly, so rows must line up one to one with list
                // positions.
                intent.putExtra("webUrl", "http://app.example/jms/dist/index.html#/Event/" + data.get(position).getId());
                parentActivity.startActivity(intent);

            }

        });

        lv_info.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Checked only when scrolling stops. With 10 rows loaded, the last visible
                        // position 9 equals count − 1 = 9, so the next page is requested. An empty
                        // list gives −1 == −1 and also requests.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                                tv_scroll_state.setVisibility(View.VISIBLE);
                                tv_scroll_state.setText("正在加载更多数据！");
                                // Raised before the request; err lowers it again if this request
                                // fails, so the same page is asked for next time.
                                page++;
                                getAllInfo();
                            } else {
                                tv_scroll_state.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        lastItem = firstVisibleItem + visibleItemCount - 1;
                    }
                }

        );

        // The first load starts here. The progress dialog shown next is dismissed by ok or err.
        getAllInfo();
        DialogUtils.getInstance().show(parentActivity);
    }

    /**
     * Only key 2 is handled: it resets to page 1, so the reply replaces the whole list.
     */
    @InjectPullRefresh
    private void call(int key) {
        switch (key) {

            case 2:
                page = 1;
                getAllInfo();
                break;

            default:
                break;
        }
    }


    private void getInfoDetail(String infoId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The reply uses key 1, which ok only parses and does not display.
        params.put("articleId", infoId);
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/SpecialArticle/GetDetail", params, config, this);
    }

    /**
     * 方法名称：getAllInfo
     * 功能描述：获取全部信息列表
     * 参数说明：
     * 返回参数：
     */
    private void getAllInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phone", App.app.getUser_2().getUserPhone());
        // type is fixed at "2" and pageSize at "10"; currentPage comes from the shared page field.
        params.put("type", "2");
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        // Key 0 sends the reply to the first case in ok, and is the only key for which err rolls
        // back page.
        config.setKey(0);
        HttpUitl.post("/rest/EventRePorting/GetEventList", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // The dialog and both refresh indicators are finished before parsing, so they stop even if
        // the JSON is malformed.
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
                    // Only status "7000" counts as success; any other status and its message go to
                    // HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        // A non-empty array is added to the list. An empty array leaves the list
                        // as it is and shows the end-of-list text.
                        if (!Tools.isNull(tempData)) {
                            tv_scroll_state.setVisibility(View.GONE);
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                // 由于是刷新，因此 删除之前的内容
                                if (page == 1) {
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                // Appends the parsed page. For example, a page-3 reply with 10
                                // rows after 20 loaded rows leaves 30.
                                data.addAll(JMSSubjectBean.getAllArticlesByJson(jsonArray));
                                adapter.notifyDataSetChanged();
                            } else {
                                tv_scroll_state.setVisibility(View.VISIBLE);
                                tv_scroll_state.setText("我是有底线的！");
                            }

                        } else {// 也就是说待加载页中没有内容
                            // When data is absent on page 1, the old rows are cleared and the
                            // empty view appears. On later pages only the end-of-list text is
                            // shown.
                            if (page == 1) {
                                data.clear();
                                adapter.notifyDataSetChanged();
                                lv_info.setEmptyView(tv_empty);
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                            tv_scroll_state.setVisibility(View.VISIBLE);
                            tv_scroll_state.setText("我是有底线的！");
                        }

                    } else {
                        HttpUitl.handleResult(parentActivity, status, msg);
                    }

                } catch (JSONException e) {
                }
                break;
            case 1:
                // 获取详情
                try {
                    new JSONObject(jsonString);
                } catch (Exception e) {

                }
                break;
            // Unlike key 0, this reply always replaces the whole list, and shows a toast when the
            // array is empty.
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        if (!Tools.isNull(tempData)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            }
                            data.clear();
                            data.addAll(JMSSubjectBean.getAllArticlesByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast("没有更多数据");
                        }
                    } else {
                        HttpUitl.handleResult(parentActivity, status, msg);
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
        // Example: a failed page-3 request sets page to 2, so the next scroll to the end asks for
        // page 3 again.
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    /**
     * Stores the value in id.
     */
    public void setId(String string) {
        this.id = string;
    }

}
