/*
 * Shows three article sections on a rescue screen, each filled from the same endpoint with a
 * different section code and at most two items per request. getInfoList fires all three requests
 * with keys 1, 2 and 3. ok routes each response by key to initArticleListView, which rebuilds the
 * matching LinearLayout, and it sets the section heading from the first article's type. Pull
 * gestures change the shared page number, so all three sections move to the next page together or
 * start again from page 1. Tapping an article opens its link in a web view when it has one, and
 * the in-app detail screen otherwise.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.RescueActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.adapter.DonationAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.DonationBean;
import cn.com.callatro.shibei.bean.InfoBean;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RescueListFragment extends Fragment {

    /**
     * Set in onAttach; a host that is not a RescueActivity makes the cast throw
     * ClassCastException.
     */
    RescueActivity parentActivity;

    /**
     * One container per section: initArticleListView fills ll_rescue_bmzn for key 1,
     * ll_rescue_jyknrz for key 2 and ll_rescue_gmbx for key 3.
     */
    @InjectView
    LinearLayout ll_rescue_bmzn;

    @InjectView
    LinearLayout ll_rescue_jyknrz;

    @InjectView
    LinearLayout ll_rescue_gmbx;

    /**
     * Headings for the three sections, each set to an ordinal prefix plus the first article's
     * type.
     */
    @InjectView
    TextView tv_fxmh;

    @InjectView
    TextView tv_knrd;


    @InjectView
    TextView tv_gmbx;

    /**
     * Page shared by all three section requests; only call changes it.
     */
    private int page = 1;

    private DonationAdapter adapter;

    /**
     * Emptied on a reset in call; the section items themselves live as child views of the three
     * containers.
     */
    private ArrayList<DonationBean> data = new ArrayList<DonationBean>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = (RescueActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.frag_rescue_list, container, false);
        // Binds the annotated containers and headings from view before init runs.
        Handler_Inject.injectFragment(this, view);
        return view;
    }

    @InjectInit
    protected void init() {

        // Starts the three section loads; the first ok or err to arrive dismisses the dialog shown
        // next.
        getInfoList();
        DialogUtils.getInstance().show(parentActivity);
    }

    @InjectPullRefresh
    private void call(int key) {
        // Key 1 moves every section to the next page, and key 2 returns all of them to page 1. The
        // null check stops notifyDataSetChanged from running when no adapter is set.
        switch (key) {
            case 1:
                page++;
                getInfoList();
                break;
            case 2:
                page = 1;
                data.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getInfoList();
                break;

            default:
                break;
        }
    }

    /**
     * Each request's key, 1 to 3, later picks the section container and heading in ok.
     */
    private void getInfoList() {
        // Requests the three article sections; the second argument is the section code
        getRescueBMZN("", "JZBMZN");
        getRescueJYKNRZ("", "JYKN");
        getRescueWBXGMBX("", "GMBX");
    }

    /**
     * Asks for one page of two articles of the given code, with an empty search key and subject;
     * the first argument is not sent. Key 1 marks the result for the first section.
     */
    private void getRescueBMZN(String infoCode, String subInfoTypeId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("searcKey", "");
        params.put("code", subInfoTypeId);
        params.put("subjectId", "");
        params.put("currentPage", page + "");
        params.put("pageSize", "2");
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
                this);
    }

    /**
     * Same request as getRescueBMZN, but key 2 sends the result to the second section.
     */
    private void getRescueJYKNRZ(String infoCode, String subInfoTypeId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("searcKey", "");
        params.put("code", subInfoTypeId);
        params.put("subjectId", "");
        params.put("currentPage", page + "");
        params.put("pageSize", "2");
        InternetConfig config = new InternetConfig();
        config.setKey(2);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
                this);
    }

    /**
     * Same request again, with key 3 sending the result to the third section.
     */
    private void getRescueWBXGMBX(String infoCode, String subInfoTypeId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("searcKey", "");
        params.put("code", subInfoTypeId);
        params.put("subjectId", "");
        params.put("currentPage", page + "");
        params.put("pageSize", "2");
        InternetConfig config = new InternetConfig();
        config.setKey(3);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, config,
                this);
    }

    /**
     * Rebuilds one section from ls: the container chosen by infoType is emptied and one row is
     * added per article. A null or empty list leaves the container untouched. So after a pull
     * moves page from 1 to 2, a section with no second page keeps its page 1 items, while a
     * section with two more articles shows only those two.
     */
    private void initArticleListView(List<InfoBean> ls, int infoType) {
        if (ls != null && ls.size() > 0) {
            switch (infoType) {
                case 1:
                    ll_rescue_bmzn.removeAllViews();
                    break;
                case 2:
                    ll_rescue_jyknrz.removeAllViews();
                    break;
                case 3:
                    ll_rescue_gmbx.removeAllViews();
                    break;
            }
            // infoBean is final so each row's click listener keeps its own article.
            for (final InfoBean infoBean : ls) {
                View itemView = LayoutInflater.from(parentActivity).inflate(R.layout.item_rescue, null);
                ImageView iv_artical_img = (ImageView) itemView.findViewById(R.id.iv_artical_img);
                TextView tv_artical_title = (TextView) itemView.findViewById(R.id.tv_artical_title);
                // Loads the article image with the app's big-picture display options.
                ImageLoader.getInstance().displayImage(infoBean.getImgUrl(), iv_artical_img, App.app.getBigPicOptions());
                tv_artical_title.setText(infoBean.getTitle());

                // The tag holds the same article as infoBean; the detail branch reads the id from
                // it.
                itemView.setTag(infoBean);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A link that Tools.isNull treats as present opens WebviewActivity with
                        // the title and link; otherwise InfoDetailActivity receives the article
                        // id. Any exception while building or starting the intent shows a
                        // data-error toast instead of propagating.
                        if (v.getTag() != null) {
                            try {
                                if (!Tools.isNull(infoBean.getArticalLink())) {
                                    Intent intentGJ = new Intent(parentActivity, WebviewActivity.class);
                                    intentGJ.putExtra("webTitle", infoBean.getTitle());
                                    intentGJ.putExtra("webUrl", infoBean.getArticalLink());
                                    startActivity(intentGJ);
                                } else {
                                    InfoBean bean = (InfoBean) v.getTag();
                                    Intent intent = new Intent(parentActivity, InfoDetailActivity.class);
                                    intent.putExtra("artcileId", bean.getId());
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast("数据异常");
                            }
                        }
                    }
                });


                // Adds the row to the same container that was cleared above, keeping the order of
                // ls.
                switch (infoType) {
                    case 1:
                        ll_rescue_bmzn.addView(itemView);
                        break;
                    case 2:
                        ll_rescue_jyknrz.addView(itemView);
                        break;
                    case 3:
                        ll_rescue_gmbx.addView(itemView);
                        break;
                }
            }

        }

    }


    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both refresh indicators end on every response because the requests do not record which
        // gesture started them.
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();

        // The key selects the section; the three cases parse the same way and differ only in
        // container, heading view and ordinal prefix.
        switch (entry.getKey()) {
            case 1: {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Status "7000" is success; any other status goes with its message to
                    // HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        String tempData = JSONTool
                                .getString(jsonObj, "data");
                        // data must be a non-empty string and then a non-empty array before
                        // anything is drawn, so an empty result leaves the section and its heading
                        // unchanged.
                        if (!Tools.isNull(tempData)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                    "data");
                            if (jsonArray != null && jsonArray.length() != 0) {

                                List<InfoBean> liBean = InfoBean.getAllArticlesByJson(jsonArray);
                                initArticleListView(liBean, 1);
                                // The heading takes the type of the first parsed article, prefixed
                                // with the section's ordinal.
                                tv_fxmh.setText("一、" + liBean.get(0).getType());
                            }
                        }

                    } else {
                        HttpUitl.handleResult(parentActivity, status, msg);
                    }
                } catch (JSONException e) {

                }
            }
            break;

            case 2: {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool
                                .getString(jsonObj, "data");
                        if (!Tools.isNull(tempData)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                    "data");
                            if (jsonArray != null && jsonArray.length() != 0) {

                                List<InfoBean> liBean = InfoBean.getAllArticlesByJson(jsonArray);
                                initArticleListView(liBean, 2);
                                // Same heading rule for the second section.
                                tv_knrd.setText("二、" + liBean.get(0).getType());
                            }
                        }

                    } else {
                        HttpUitl.handleResult(parentActivity, status, msg);
                    }
                } catch (JSONException e) {

                }
            }
            break;

            case 3: {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool
                                .getString(jsonObj, "data");
                        if (!Tools.isNull(tempData)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                    "data");
                            if (jsonArray != null && jsonArray.length() != 0) {

                                List<InfoBean> liBean = InfoBean.getAllArticlesByJson(jsonArray);
                                initArticleListView(liBean, 3);
                                // Same heading rule for the third section.
                                tv_gmbx.setText("三、" + liBean.get(0).getType());
                            }
                        }

                    } else {
                        HttpUitl.handleResult(parentActivity, status, msg);
                    }
                } catch (JSONException e) {

                }
            }
            break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Only closes the dialog, logs and ends both refresh indicators; page stays where call
        // left it.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
