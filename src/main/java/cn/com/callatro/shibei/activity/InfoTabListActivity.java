package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.InfoTabAdapter;
import cn.com.callatro.shibei.bean.InfoTabBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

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
 * 资讯分类列表
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_info_tab_list)
public class InfoTabListActivity extends BaseActivity {
    /**
     * Pull in both directions feeds call(): key 1 loads the next page and key 2 reloads from page
     * 1.
     */
    @InjectView(pull = true,down = true)
    ListView lv_group;
    @InjectView
    RadioGroup rg_group;
    InfoTabAdapter adapter;

    /**
     * The adapter holds this same list, so every change to it must be followed by
     * notifyDataSetChanged().
     */
    List<InfoTabBean> data = new ArrayList<>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * This is the subjectId tag of the checked category button. It is null until a button is
     * checked, and "" when the server returns no categories.
     */
    private String type;
    private String infoCode;
    private String infoName;
    /**
     * One-based page index, sent as currentPage. It is reset to 1 whenever the list is cleared.
     */
    private int page = 1;

    @InjectInit
    private void init(){
        // Both extras must be present. If the intent carries no extras bundle, getExtras() returns
        // null and this line throws.
        infoCode = getIntent().getExtras().getString("infoCode");
        infoName = getIntent().getExtras().getString("infoName");
        showTopTitle(infoName);
        // Only the categories are requested here. The first article request comes from the
        // checked-change listener once initRadioGroup checks the first button.
        getInfoTabType(infoCode);
        adapter = new InfoTabAdapter(this,data);
        lv_group.setAdapter(adapter);
        // Image loading keeps running during a slow scroll and pauses only during a fling.
        lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(InfoTabListActivity.this, InfoDetailActivity.class);
                // The receiving screen must read the extra under this exact key, spelled
                // "artcileId".
                intent.putExtra("artcileId",data.get(i).getId());
                startActivity(intent);
            }
        });
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked button is looked up again from the group. When nothing is checked
                // this lookup yields null, so no request is made.
                RadioButton chkButton = (RadioButton) findViewById(rg_group.getCheckedRadioButtonId());
                if (chkButton != null){
                    type = chkButton.getTag().toString();
                    // Reset paging and clear the list before fetching, so items from the previous
                    // category are not mixed in.
                    page = 1;
                    data.clear();
                    adapter.notifyDataSetChanged();
                    getAllInfo(infoCode);
                }
                // This dialog is dismissed in ok() or err().
                DialogUtils.getInstance().show(InfoTabListActivity.this);
            }
        });
        DialogUtils.getInstance().show(this);
    }

    //返回后刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                // 18 is the request code rightClick uses for CameraPhotoInsertActivity. After a
                // successful insert, the list reloads from page 1.
                case 18:
                    page = 1;
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getAllInfo(infoCode);
                    DialogUtils.getInstance().show(this,"加载中...");
                    break;
            }
        }
    }

    /**
     * Both title-bar buttons share this handler and are told apart by view id.
     */
    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn, R.id.iv_right_btn_2},listeners = OnClick.class))
    public void rightClick(View v){
        switch (v.getId()){
            case R.id.iv_right_btn:
                startActivity(new Intent(this, MyGroupListActivity.class));
                break;
            case R.id.iv_right_btn_2:
                Intent intent = new Intent();
                intent.setClass(this,CameraPhotoInsertActivity.class);
                intent.putExtra("cameraType",0);
                startActivityForResult(intent,18);
                break;
        }
    }

    @InjectPullRefresh
    private void call(int key){
        // Key 1 appends the next page. Key 2 clears the list and starts again from page 1.
        switch (key){
            case 1:
                page++;
                getAllInfo(infoCode);
                break;
            case 2:
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getAllInfo(infoCode);
                break;
        }
    }

    //网络请求
    //获取文章列表
    private void getAllInfo(String infoCode) {
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("searcKey","");
        params.put("code",infoCode);
        params.put("currentPage",page+"");
        params.put("pageSize","10");
        params.put("subjectId",type);
        InternetConfig config = new InternetConfig();
        // Key 0 sends this response to the article branch of ok().
        config.setKey(0);
        HttpUitl.post("/rest/SpecialArticle/GetListByCode",params,config,this);
    }

    //网络请求
    //获取文章分类
    private void getInfoTabType(String infoCode) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        InternetConfig config = new InternetConfig();
        params.put("code",infoCode);
        // Key 1 sends this response to the category branch of ok().
        config.setKey(1);
        HttpUitl.post("/rest/SpecialSubject/GetChildList",params,config,this);
    }

    //添加单选值RadioButton
    private void initRadioGroup(JSONArray jsonArray) {
        String typeId;
        // Each array item becomes one button, tagged with its subjectId. If an item lacks title or
        // subjectId, the loop stops there and the buttons already added are kept.
        for (int i = 0; i < jsonArray.length(); i++) {
            RadioButton radiobtn = new RadioButton(this);
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                radiobtn.setText(jsonObject.getString("title"));
                typeId = jsonObject.getString("subjectId");
                radiobtn.setTag(typeId);
            } catch (JSONException e) {
                return;
            }
            //设置单选按钮背景
            radiobtn.setBackgroundResource(R.drawable.bianmin_button_bg);
            RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.FILL_PARENT);
            param.setMargins(1, 0, 1, 0);
            radiobtn.setLayoutParams(param);


            radiobtn.setButtonDrawable(new ColorDrawable(0x00000000));// 去掉radioButton的左侧图片
            radiobtn.setGravity(Gravity.CENTER);
            radiobtn.setPadding(30, 3, 30, 3);
            // 设置字体颜色
            ColorStateList sl = getResources().getColorStateList(R.color.bianmin_button_text_color);
            radiobtn.setTextColor(sl);
            // setTextSize(float) is in sp. The padding and margins above are in raw pixels.
            radiobtn.setTextSize(15);
            radiobtn.setVisibility(View.VISIBLE);
            // The button must be added to the group before it is checked. Otherwise the group's
            // listener does not fire.
            rg_group.addView(radiobtn);

            // Checking the first button fires onCheckedChanged, which loads that category's first
            // page.
            if (i == 0)
                radiobtn.setChecked(true);
        }

    }

    @InjectHttpOk
    private void ok(ResponseEntity entry){
        // These run for every response, whatever its key, so the dialog and both pull indicators
        // always end.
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
                        String tempData = JSONTool.getString(jsonObj, "data");
                        // A missing or empty "data" value is reported as no more data, and the
                        // list stays unchanged.
                        if (!Tools.isNull(tempData)){
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray.length() == 0){
                                ToastUtil.showToast("没有更多数据");
                            }
                            // New items are appended. Callers that want page 1 clear the list
                            // before the request.
                            data.addAll(InfoTabBean.getAllTabInfoByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtil.showToast("没有更多数据");
                        }
                    } else {
                        // Any status other than "7000" is passed to HttpUitl.handleResult together
                        // with the server message.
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
                        String tempData = JSONTool.getString(jsonObj, "data");
                        if (!Tools.isNull(tempData)){
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,"data");
                            if (jsonArray.length() == 0){
                                ToastUtil.showToast("没有更多数据");
                                // With no categories, type becomes "" and returning here skips
                                // initRadioGroup. No button is checked, so no article request
                                // follows.
                                type = "";
                                return;
                            }
                            initRadioGroup(jsonArray);
                        }else {
                            ToastUtil.showToast("没有更多数据");
                            type = "";
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("获取文章分类失败");
                }
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry){
        // On failure the dialog and refresh indicators end, and a failed next-page load steps the
        // page back so the same page is requested again. The list is left as it was.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        if (entry.getKey() == 0 && page > 1) {
            page--;
        }
    }
}
