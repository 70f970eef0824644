/*
 * Shows a horizontal row of organizations with a paged news list below it. onCreateView requests
 * the organizations (key 0); their reply in ok fills the row and then calls getArticle. getArticle
 * loads either followed articles (key 1) for a logged-in user or all articles by code (key 2). If
 * the first page of followed articles is empty, showArticleListView switches to all articles.
 * Scrolling the scroll view to its bottom loads the next page from whichever source
 * isNeedLoadAllArticle names, and isLoadingData limits this to one request at a time. The refresh
 * button clears the list and starts again with followed articles.
 */
package cn.com.callatro.shibei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.OfficialDetailActivity;
import cn.com.callatro.shibei.activity.OfficialListActivity;
import cn.com.callatro.shibei.activity.RankActivity;
import cn.com.callatro.shibei.adapter.OfficialListAdapter;
import cn.com.callatro.shibei.adapter.OfficialNewsListAdapter;
import cn.com.callatro.shibei.bean.ArticalInfoBean;
import cn.com.callatro.shibei.bean.OfficialBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.view.HorizontalListView;
import cn.com.callatro.shibei.view.MyScrollView;
import cn.com.callatro.shibei.view.NoScrollListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OfficialFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView
    HorizontalListView lv_official;
    @InjectView
    NoScrollListView lv_news;
    @InjectView
    TextView tv_more, tv_refresh;
    @InjectView
    View iv_right;

    /**
     * Created only when the organization reply arrives.
     */
    private OfficialListAdapter officialAdapter;
    private OfficialNewsListAdapter articleAdapter;
    /**
     * Null until the first organization reply; getAllOri sends no request once it has entries.
     */
    private List<OfficialBean> officialList;
    /**
     * Shared with articleAdapter, so appending to it and notifying the adapter redraws the news
     * list.
     */
    private List<ArticalInfoBean> articleList = new ArrayList<ArticalInfoBean>();
    @InjectView
    MyScrollView scroll_view;
    @InjectView
    TextView tv_scroll_state;

    private int currentPage = 1;
    /**
     * Set when a bottom-scroll load starts, and cleared by every reply and error.
     */
    private boolean isLoadingData = false;

    // 判断是加载某组织下的新闻资讯还是全部新闻资讯。false：不是 true: 是
    private boolean isNeedLoadAllArticle = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_official, container, false);
        Handler_Inject.injectFragment(this, rootView);
        // The dialog stays open through the organization request, and is dismissed only after the
        // article reply, a non-success status or an error.
        DialogUtils.getInstance().show(getActivity());

        initView();
        getAllOri();
        return rootView;
    }

    private void getArticle() {
        // Login state decides the first article source, and isNeedLoadAllArticle records it for
        // later pages.
        if (LimitUtils.isLoginUser(getActivity())) {
            isNeedLoadAllArticle = false;
            getArticlesByFollow();
        } else {
            isNeedLoadAllArticle = true;
            getAllArticles();
        }
    }

    /**
     * 方法名称：getAllOri 功能描述：获取首页展示的组织机构列表 参数说明： 返回参数：
     */
    private void getAllOri() {

        if (officialList == null || officialList.size() == 0) {
            // Sent without parameters; key 0 routes the reply to the organization case in ok.
            HttpUitl.post("/rest/communityService/v1/GetAllOrg", null, 0, this);
        }
    }

    /**
     * 方法名称：getArticlesByFollow 功能描述：获取关注的资讯 参数说明： 返回参数：
     */
    private void getArticlesByFollow() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", "10");
        HttpUitl.post("/rest/SpecialArticle/GetListByFollow", params, 1, this);
    }

    /**
     * 方法名称：getAllArticles 功能描述：获取全部资讯列表 参数说明： 返回参数：
     */
    private void getAllArticles() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", "10");
        params.put("code", "SBGW");
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, 2, this);
    }

    private void initView() {
        articleAdapter = new OfficialNewsListAdapter(getActivity(), articleList);

        lv_official.setOnItemClickListener(this);

        lv_news.setAdapter(articleAdapter);
        lv_news.setFocusable(false);
        lv_news.setOnItemClickListener(this);
        tv_more.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        scroll_view.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
            // 实现上拉加载的接口方法
            public void onScrollBottom() {
                // 每当滚动到底部时都会多次执行该方法，这里用一个变量控制它只执行一次
                if (isLoadingData == false) {
                    // The flag is set before the page is raised, so repeated bottom callbacks
                    // during a load send no second request.
                    isLoadingData = true;
                    currentPage++;
                    setLoadView("正在加载…");

                    // Pages continue from the source the list currently shows.
                    if (isNeedLoadAllArticle) {
                        getAllArticles();
                    } else {
                        getArticlesByFollow();
                    }

                }
            }
        });
        iv_right.setOnClickListener(this);
    }

    /**
     * 方法名称：ok 功能描述：http请求成功回调 参数说明：
     *
     * @param entry 返回
     */
    @InjectHttpOk
    public void ok(ResponseEntity entry) {

        String jsonString = entry.getContentAsString();
        // For any status other than 7000, the server message is toasted, the loading flag is
        // cleared and the dialog is dismissed; currentPage keeps its value.
        if (GsonUtil.getResponseStatus(jsonString) != 7000) {
            ToastUtil.showToast(GsonUtil.getString(jsonString, "message"));
            isLoadingData = false;
            DialogUtils.getInstance().dismiss();
            return;
        }

        switch (entry.getKey()) {
            case 0:// 获取组织机构
                // Each organization reply replaces the list and the adapter.
                officialList = new ArrayList<OfficialBean>();
                officialList.addAll(GsonUtil.gsonToArray(jsonString, "data", OfficialBean[].class));
                officialAdapter = new OfficialListAdapter(getActivity(), officialList);
                lv_official.setAdapter(officialAdapter);
                // Article loading first starts here, only after the organizations have arrived.
                getArticle();
                break;
            case 1:// 获取关注的政务列表
                showArticleListView(jsonString, true);
                break;
            case 2:// 获取首页资讯列表
                showArticleListView(jsonString, false);
                break;
        }
    }

    /**
     * Example: a logged-in user's first followed page comes back empty, so isNeedLoadAllArticle
     * becomes true and page 1 of all articles is requested, with the dialog still open. An empty
     * page 3 instead sets currentPage back to 2 and shows the no-more text.
     */
    private void showArticleListView(String jsonString, boolean isLoadArticleByFollow) {
        isLoadingData = false;
        List<ArticalInfoBean> list = GsonUtil.gsonToArray(jsonString, "data", ArticalInfoBean[].class);
        if (list != null && list.size() > 0) {
            hideLoadView();
            // Appends, so earlier pages stay above the new rows.
            articleList.addAll(GsonUtil.gsonToArray(jsonString, "data", ArticalInfoBean[].class));
            articleAdapter.notifyDataSetChanged();
            DialogUtils.getInstance().dismiss();
        } else {
            if (currentPage == 1 && isLoadArticleByFollow) {
                isNeedLoadAllArticle = true;
                getAllArticles();
            } else {
                currentPage--;
                setLoadView("没有更多数据");
                DialogUtils.getInstance().dismiss();
            }
        }
    }

    /**
     * 方法名称：err 功能描述：http请求失败回调 参数说明：
     */
    @InjectHttpErr
    public void err(ResponseEntity entry) {
        LogUtils.e(entry.toString());
        // currentPage is left unchanged here.
        isLoadingData = false;
        DialogUtils.getInstance().dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                getActivity().startActivity(new Intent(getActivity(), RankActivity.class));
                break;

            case R.id.tv_more:
                // 更多官方地址
                startActivity(new Intent(getActivity(), OfficialListActivity.class));
                break;
            case R.id.tv_refresh:
                // 刷新
                DialogUtils.getInstance().show(getActivity());
                // Refresh always starts again with page 1 of followed articles; if that page is
                // empty, showArticleListView falls back to all articles.
                currentPage = 1;
                isNeedLoadAllArticle = false;
                articleList.clear();
                getArticlesByFollow();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Both lists share this listener, so the id of the clicked list decides the target screen
        // and which list position indexes.
        int adapterViewId = arg0.getId();
        Intent intent = new Intent();
        switch (adapterViewId) {
            case R.id.lv_news:
                intent.setClass(getActivity(), InfoDetailActivity.class);
                intent.putExtra("artcileId", articleList.get(arg2).getArticleId());
                break;
            case R.id.lv_official:
                intent.setClass(getActivity(), OfficialDetailActivity.class);
                intent.putExtra("id", officialList.get(arg2).getId());
                intent.putExtra("code", officialList.get(arg2).getCode());
                break;
        }
        startActivity(intent);

    }

    /**
     * Shows the given text in the status line below the news list.
     */
    private void setLoadView(String msg) {
        tv_scroll_state.setText(msg);
        tv_scroll_state.setVisibility(View.VISIBLE);
    }

    private void hideLoadView() {
        tv_scroll_state.setVisibility(View.GONE);
    }
}
