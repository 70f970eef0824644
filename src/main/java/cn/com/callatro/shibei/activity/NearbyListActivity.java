/*
 * Lists nearby merchants for the device's current position, ten per page, with pull-down refresh
 * and pull-up paging. init wires the adapter over data and posts page 1. call moves page and posts
 * again, ok appends parsed beans, and err undoes a page step. page is also stepped back when the
 * server answers with a status other than "7000". A top-right image opens the user's own merchant
 * list, and tapping a row opens that merchant's detail screen.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.BusinessAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.BusinessBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//消费周边列表
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_business_list)
public class NearbyListActivity extends BaseActivity {
    @InjectView(down = true, pull = true)
    ListView lv_business;

    BusinessAdapter adapter;
    /**
     * Backing list shared with the adapter; ok appends to it, so a refresh clears it first.
     */
    List<BusinessBean> data = new ArrayList<BusinessBean>();

    private int page = 1;

    @InjectInit
    private void init() {
        showTopTitle("周边");
        // Shows the image that rightClick responds to.
        showRightImg(R.drawable.my);
        adapter = new BusinessAdapter(this, data);
        lv_business.setAdapter(adapter);
        lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入消费周边详情
                Intent intent = new Intent(NearbyListActivity.this, BusinessDeailActivity.class);
                intent.putExtra("businessId", data.get(position).getId());
                // The id and a businessType of 0 go to the detail screen as extras.
                intent.putExtra("businessType", 0);
                startActivity(intent);
            }
        });
        getAllBusiness();
        DialogUtils.getInstance().show(this);
    }

    // 点击右上角按钮
    @InjectMethod(@InjectListener(ids = R.id.iv_right_btn, listeners = OnClick.class))
    public void rightClick() {
        // Started with plain startActivity, so nothing here reloads when that screen closes.
        startActivity(new Intent(NearbyListActivity.this, MyBusinessListActivity.class));
    }

    //上拉、下拉刷新内容
    @InjectPullRefresh
    private void call(int key) {

        switch (key) {
            case 1://上拉加载更多
                // Stepped before posting; a status other than "7000" or a failed request lowers it
                // again.
                page ++;
                getAllBusiness();
                break;

            case 2://下拉刷新
                page = 1;
                // Clearing before posting stops page 1 from being appended after the old rows,
                // since ok only adds.
                data.clear();
                adapter.notifyDataSetChanged();
                getAllBusiness();
                break;

            default:
                break;
        }

    }

    //获取消费周边列表
    private void getAllBusiness() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", 10 + "");
        // cityId is fixed in the code, while longitude and latitude come from App.app's current
        // location.
        params.put("cityId", "320");
        // Concatenating with "" turns the coordinate into a string for the params map.
        params.put("longitude", App.app.getLocation().getLongitude() + "");
        params.put("latitude", App.app.getLocation().getLatitude() + "");
        InternetConfig config = new InternetConfig();
        // Key 0 tags this request; ok and err read it back from entry.getKey().
        config.setKey(0);
        HttpUitl.post("/rest/merchant/page", params, config, this);
    }

    //请求成功后返回数据
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // Both spinners stop because either gesture may have started this request.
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
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        data.addAll(BusinessBean.getBusinessByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        // Undoing the page step here means that if page 3 is rejected, page goes
                        // back to 2 and the next pull-up asks for page 3 again.
                        if (page > 1) {
                            page--;
                        }
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            default:
                break;
        }
    }

    @InjectHttpErr// 出错返回
    private void err(ResponseEntity entry) {
        // Lowered before anything else so a retry asks for the same page; page 1 stays at 1.
        if (page > 1) {
            page--;
        }
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
