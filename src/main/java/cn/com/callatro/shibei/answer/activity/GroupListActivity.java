/*
 * Shows a paged list of groups loaded from the server and lets the user open a group, create one
 * or jump to their own groups. Requests go out through HttpUitl with an InternetConfig key, and
 * ok() uses that key to decide how to read each response. The page counter and the data list are
 * shared state: refreshes, returns from the create screen and delete responses reset them to page
 * 1, while load-more raises the page and appends. After each change the adapter is told to redraw
 * from the same list.
 */
package cn.com.callatro.shibei.answer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.answer.adapter.GroupAdapter;
import cn.com.callatro.shibei.answer.bean.GroupBean;
import cn.com.callatro.shibei.utils.Bimp;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:拉呱界面
 */
@InjectLayer(value = R.layout.a_act_group_list, parent = R.id.fl_contain)
public class GroupListActivity extends BaseActivity {

    /**
     * Declared with pull and down enabled, so the list can be refreshed from the top and extended
     * from the bottom; those gestures arrive in call(int).
     */
    @InjectView(pull = true, down = true)
    ListView lv_group;
    GroupAdapter adapter;
    /**
     * The list handed to GroupAdapter. Each change to it is followed by notifyDataSetChanged so
     * the rows stay in step.
     */
    List<GroupBean> data = new ArrayList<GroupBean>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One-based page number sent as currentPage. It goes up by one on load-more and drops back to
     * 1 on refresh, after a group is created, and after a delete response.
     */
    private int page = 1;
    @InjectView
    RadioGroup rg_group;
    /**
     * Category id. It is set to empty when the server returns no categories.
     */
    private String type = "10000";

    @InjectInit
    private void init() {
        showTopTitle("圈子");
        showRightImg(R.drawable.insert_group);
        adapter = new GroupAdapter(null, this, this, data, imageLoader);
        lv_group.setAdapter(adapter);
        // The false/true arguments keep images loading during a normal scroll and pause them only
        // during a fling.
        lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader,
                false, true));
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupListActivity.this, GroupDetailActivity.class);
                // The clicked position indexes straight into data, and that bean's id goes to the
                // detail screen as "groupId".
                intent.putExtra("groupId", data.get(position).getGroupId());
                startActivity(intent);
            }
        });
        getAllGroup();
        // The loading dialog opened here is dismissed by both ok() and err().
        DialogUtils.getInstance().show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only RESULT_OK results are acted on. Request code 18 is the one rightClick uses to start
     * GroupInsertActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 18:
                    //清楚暂存的图片
                    if (Bimp.drr.size() > 0) {
                        // Clears the image paths that Bimp holds statically, so the next create
                        // screen starts with no photos.
                        Bimp.drr.clear();
                    }
                    page = 1;
                    // Written as this.data because the Intent parameter, also named data, hides
                    // the field.
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getAllGroup();
                    DialogUtils.getInstance().show(this, "加载中...");
                    break;
                case R.id.iv_right_btn:
                    startActivity(new Intent(this, MyGroupListActivity.class));
                    break;
            }
        }
    }

    /**
     * Handles both right-hand title buttons. Creating a group needs a logged-in user; viewing your
     * own groups does not.
     */
    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn, R.id.iv_right_btn_2}, listeners = OnClick.class))
    public void rightClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right_btn:
                if (LimitUtils.isLoginUser(this)) {
                    Intent intent = new Intent();
                    intent.setClass(this, GroupInsertActivity.class);
                    // Sends cameraType 4 to the create screen, and code 18 lets onActivityResult
                    // reload the list when it finishes.
                    intent.putExtra("cameraType", 4);
                    startActivityForResult(intent, 18);
                } else {
                    ToastUtil.showToast(this, "请先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_right_btn_2:
                startActivity(new Intent(this, MyGroupListActivity.class));
                break;
        }
    }

    /**
     * Receives pull-to-refresh callbacks. Code 1 fetches the next page and adds it to what is
     * shown. Code 2 clears the list, redraws it empty and fetches page 1 again. For example, after
     * three pages page is 3, and code 1 asks for currentPage "4".
     */
    @InjectPullRefresh
    private void call(int i) {
        switch (i) {
            case 1:
                page++;
                getAllGroup();
                break;
            case 2:
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllGroup();
                break;
        }
    }

    /**
     * 获取圈子列表
     */
    private void getAllGroup() {
        // LinkedHashMap keeps the order the parameters are put in, so currentPage comes before
        // pageSize.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", "" + page);
        // The page size is fixed at 10, so page 3 asks for groups 21 to 30.
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        // Key 0 sends the reply to the list-parsing branch of ok().
        config.setKey(0);
        HttpUitl.post("/rest/coterie/v2/page", params, config,
                GroupListActivity.this);
    }

    /**
     * 获取圈子分类
     */
    private void getGroupType() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        // Key 1 sends the reply to the branch of ok() that builds the category tabs.
        config.setKey(1);
        HttpUitl.post("/rest/coterie/GetCoterieList", params, config,
                GroupListActivity.this);
    }

    /**
     * 利用从后台获取的数据进行动态绘制标签布局
     *
     * @param jsonArray
     */
    private void initRadioGroup(JSONArray jsonArray) {
        if (jsonArray.length() <= 0) {
            // 代表暂时没有标签
            type = "";
        } else {
            String typeId;
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                RadioButton radiobtn = new RadioButton(this);
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    radiobtn.setText(jsonObject.getString("coterieName"));
                    typeId = jsonObject.getString("coterieId");
                    radiobtn.setTag(typeId);
                } catch (JSONException e) {
                    // A bad entry stops the loop. Buttons already added stay, and later entries
                    // are skipped.
                    return;
                }
                // 设置RadioButton的颜色要用代码动态设置start
                radiobtn.setBackgroundResource(R.drawable.bianmin_button_bg);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(1, 0, 1, 0);
                radiobtn.setLayoutParams(params);
                // A transparent ColorDrawable replaces the radio circle, so each button looks like
                // a plain tab with its background.
                radiobtn.setButtonDrawable(new ColorDrawable(0));
                radiobtn.setGravity(Gravity.CENTER);
                radiobtn.setPadding(30, 3, 30, 3);
                radiobtn.setTextColor(getResources().getColorStateList(R.color.bianmin_button_text_color));// 设置radio的字体颜色,不然会有默认色
                radiobtn.setTextSize(15);
                // 设置RadioButton的颜色要用代码动态设置end
                radiobtn.setVisibility(View.VISIBLE);
                // RadioGroup gives a child without an id a generated one when it is added. That is
                // why addView must come before check(getId()).
                rg_group.addView(radiobtn);
                if (i == 0) {
                    // 执行默认第一个为选定项
                    rg_group.check(radiobtn.getId());
                }
            }
        }
    }

    /**
     * Runs for every successful HTTP reply. It closes the dialog and both refresh indicators
     * before branching on the request key. A status of "7000" counts as success; any other status
     * goes to HttpUitl.handleResult with the server message.
     */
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
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        // An empty page only shows the "no more data" toast, so addAll below adds
                        // nothing.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        // Appends instead of replacing, so pages build up. Paths that reload from
                        // page 1 clear data before fetching.
                        data.addAll(GroupBean.getAllGroupByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }

                break;
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
                                "data");
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                            type = "";
                        } else {
                            // Tabs are built first, and only then is the group list requested.
                            initRadioGroup(jsonArray);
                            getAllGroup();
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("获取拉呱分类失败");
                }

                break;
            // Key 2 treats success as a completed deletion and reloads the list from page 1.
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("删除成功！");
                        page = 1;
                        data.clear();
                        adapter.notifyDataSetChanged();
                        getAllGroup();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("操作失败！");
                }
                break;
            // Keys 3 and 4 ignore success and only report a non-success status.
            case 3:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if (!"7000".equals(status)) {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 4:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if (!"7000".equals(status)) {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

    /**
     * On a network error the dialog and both refresh indicators are closed so the screen is not
     * left spinning. The list and page stay as they were.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
