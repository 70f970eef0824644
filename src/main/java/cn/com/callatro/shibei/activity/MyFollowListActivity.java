/*
 * Shows the signed-in user's followed items as a paged list; tapping an item opens its detail
 * screen, and a long press deletes it after a confirm dialog. init wires the list and its
 * listeners, then starts the first load. getAllFollow and deleteFollow post requests tagged with
 * keys 0 and 1, and ok and err receive both replies and branch on that key. The fields page, type
 * and data are shared by the refresh callback, the radio group listener and the reply handler.
 * Page and type go out with every list request, and each reply's rows are appended to data, which
 * the adapter displays.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.FollowAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.FollowBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_my_follow_list)
public class MyFollowListActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter; it is changed in place, and every change is followed
     * by notifyDataSetChanged so the rows on screen match it.
     */
    List<FollowBean> data = new ArrayList<FollowBean>();
    /**
     * The pull and down flags let the injection library attach pull-to-refresh to this list; its
     * events arrive in call.
     */
    @InjectView(pull = true, down = true)
    ListView lv_follow;
    FollowAdapter adapter;
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * One-based page number sent as currentPage; it is raised before loading more and lowered
     * again in err if that load fails.
     */
    private int page = 1;
    /**
     * Filter value sent with both list and delete requests; ok compares it with each list reply's
     * own type parameter to drop replies that no longer match.
     */
    private String type = "1";
    /**
     * Row index of the last long press, kept until the confirm button reads it.
     */
    private int selectPosition;

    @InjectView
    RadioGroup rg_group;

    @InjectInit
    private void init() {
        showTopTitle("我的关注");
        // The filter buttons are hidden, so the first load uses the starting type "1".
        rg_group.setVisibility(View.GONE);
        adapter = new FollowAdapter(MyFollowListActivity.this, data, imageLoader);
        lv_follow.setAdapter(adapter);

        // With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
        // is flung.
        lv_follow.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
        lv_follow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The collection type code picks the detail screen, and each branch passes the
                // reference id under its own extra key. For example, type "008" with id "42" opens
                // GroupDetailActivity with groupId "42". Codes other than 005 to 011 do nothing on
                // tap.
                String followType = data.get(position).getCollectionType();
                String followId = data.get(position).getReferenceId();
                Intent intent = new Intent();
                if ("005".equals(followType)
                        || "006".equals(followType)
                        || "007".equals(followType)) {
                    intent.setClass(MyFollowListActivity.this, TrendDetailActivity.class);
                    intent.putExtra("trendId", followId);
                    startActivity(intent);
                } else if ("008".equals(followType)) {
                    intent.setClass(MyFollowListActivity.this, GroupDetailActivity.class);
                    intent.putExtra("groupId", followId);
                    startActivity(intent);
                } else if ("009".equals(followType)) {
                    intent.setClass(MyFollowListActivity.this, BusinessDeailActivity.class);
                    intent.putExtra("businessId", followId);
                    intent.putExtra("businessType", 0);
                    startActivity(intent);
                } else if ("010".equals(followType)) {
                    intent.setClass(MyFollowListActivity.this, ArticleDetailActivity.class);
                    // The extra key is used exactly as spelled here, so the receiving screen must
                    // read the same key.
                    intent.putExtra("artcileId", followId);
                    startActivity(intent);
                } else if ("011".equals(followType)) {
                    intent.setClass(MyFollowListActivity.this, DecorationDetailActivity.class);
                    intent.putExtra("decorationId", followId);
                    startActivity(intent);
                }
            }
        });

        lv_follow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The position is kept in a field because the dialog's confirm button runs later.
                // ok() removes the row with the deleted id once the server confirms the delete.
                selectPosition = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(MyFollowListActivity.this);
                builder.setTitle("删除确认")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String id = data.get(selectPosition).getReferenceId();
                                // The current filter type is sent along with the id; the progress
                                // dialog shown next is closed by ok or err.
                                deleteFollow(id, type);
                                DialogUtils.getInstance().show(MyFollowListActivity.this);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        });

        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a filter value; an id matching neither button leaves
                // type unchanged but still triggers a reload.
                switch (checkedId) {
                    case R.id.rb_left:
                        type = "0";
                        break;
                    case R.id.rb_right:
                        type = "1";
                        break;
                }
                // Running refresh indicators are stopped and the list is emptied before page 1 is
                // requested, so no rows from the old filter remain.
                PullToRefreshManager.getInstance().onHeaderRefreshComplete();
                PullToRefreshManager.getInstance().onFooterRefreshComplete();
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllFollow();
                DialogUtils.getInstance().show(MyFollowListActivity.this);
            }
        });


        // First load of page 1; ok or err closes the progress dialog.
        getAllFollow();
        DialogUtils.getInstance().show(this);
    }

    @InjectPullRefresh
    private void call(int key) {
        // Key 1 asks for the next page and appends it; key 2 restarts from page 1 with an empty
        // list. Other keys are ignored.
        switch (key) {
            case 1:
                page++;
                getAllFollow();
                break;
            case 2:
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllFollow();
                break;
        }
    }


    /**
     * Asks for one page of ten rows for the current user and filter; key 0 routes the reply to the
     * list branch of ok.
     */
    private void getAllFollow() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", type);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/Collection/GetList", params, config, this);
    }

    /**
     * Key 1 routes the reply to the delete branch of ok.
     */
    private void deleteFollow(String id, String type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", type);
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/Collection/delCollection", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        String status;
        String msg;
        switch (entry.getKey()) {
            case 0:
                // Drops a list reply whose type parameter differs from the current filter. For
                // example, a page requested under "0" that arrives after a switch to "1" would
                // otherwise mix its rows into the wrong list.
                if (type.equals(entry.getParams().get("type"))) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        status = JSONTool.getString(jsonObj, "status");
                        msg = JSONTool.getString(jsonObj, "message");
                        // Only status "7000" takes the data branch; any other status and its
                        // message go to HttpUitl.handleResult.
                        if ("7000".equals(status)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            // An empty page shows the no-more-data toast; page keeps its raised
                            // value.
                            if (jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            }
                            data.addAll(FollowBean.getAllFollowByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                        } else {
                            HttpUitl.handleResult(this, status, msg);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    status = JSONTool.getString(jsonObj, "status");
                    msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("删除成功");
                        // The row is found by the id sent in the request rather than by
                        // selectPosition, so the right row goes even if the list changed while the
                        // request was pending; only the first match is removed.
                        String deletedId = entry.getParams().get("id");
                        for (int i = 0; i < data.size(); i++) {
                            if (deletedId != null && deletedId.equals(data.get(i).getReferenceId())) {
                                data.remove(i);
                                break;
                            }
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
     * A failed request closes the dialog and indicators, and a failed list load steps the page
     * counter back. The list stays as it was.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

}
