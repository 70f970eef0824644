package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.GridAdapter;
import cn.com.callatro.shibei.bean.GridBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴心服务
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_bianmin)
public class IntimateServiceActivity extends BaseActivity {
    @InjectView
    GridView gv_life;
    GridAdapter adapter;
    /**
     * The order here sets the grid positions: 0 rental, 1 express, 2 decoration. The click handler
     * and ok() index by these positions.
     */
    List<GridBean> data = new ArrayList<>();

    @InjectInit
    private void init(){
        showTopTitle("贴心服务");
        initData();
        adapter = new GridAdapter(this,data,3);
        gv_life.setAdapter(adapter);
        gv_life.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 has no case, so tapping it does nothing.
                switch (i) {
                    case 1:
                        // The screen opens only when LimitUtils.hasLimit returns true for the
                        // given number.
                        if (LimitUtils.hasLimit(IntimateServiceActivity.this, 19)){
                            startActivity(new Intent(IntimateServiceActivity.this, KuaidiListActivity.class));
                            // The unread mark is cleared on the grid as soon as the screen is
                            // opened, without waiting for the server.
                            data.get(1).setUnRead(false);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (LimitUtils.hasLimit(IntimateServiceActivity.this, 4)){
                            startActivity(new Intent(IntimateServiceActivity.this, DecorationListActivity.class));
                            data.get(2).setUnRead(false);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
    }

    private void initData() {
        data.add(new GridBean(R.drawable.zulin_img,"用品租赁"));
        data.add(new GridBean(R.drawable.kuaidi_img,"快递代收"));
        data.add(new GridBean(R.drawable.zhuangxiu_img,"无忧装修"));
    }

    //网络请求完成回调
    @InjectHttpOk
    private void ok(ResponseEntity entry){
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONObject obj = JSONTool.getJsonObject(jsonObj,"data");
                        // Every value other than exactly "0", including a missing one, counts as
                        // unread.
                        boolean isWeixiu = "0".equals(JSONTool.getString(obj,"repairsCount")) ? false:true;
                        boolean isZhuangxiu = "0".equals(JSONTool.getString(obj,"progressCount")) ? false:true;
                        boolean isJubao = "0".equals(JSONTool.getString(obj,"ridiculeCount")) ? false:true;
                        boolean isZulin = "0".equals(JSONTool.getString(obj,"leaseCount")) ? false:true;
                        boolean isKuaidi = "0".equals(JSONTool.getString(obj,"expressCount")) ? false:true;
                        boolean isWuyefei = "0".equals(JSONTool.getString(obj,"paymentMainCount")) ? false:true;
                        boolean isTingchefei = "0".equals(JSONTool.getString(obj,"paymentParkingCount")) ? false:true;

                        // Only three of the counts are shown; each is mapped onto its fixed grid
                        // position.
                        data.get(0).setUnRead(isZulin);
                        data.get(1).setUnRead(isKuaidi);
                        data.get(2).setUnRead(isZhuangxiu);
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
        }
    }

    //网络请求失败
    @InjectHttpErr
    private void err(ResponseEntity entry){
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }
}
