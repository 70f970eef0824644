/*
 * Builds a channel list of tappable banner images from the server's child subjects under the code
 * "PINDAO". init() sends the request with key 0. On a "7000" status with a non-empty data array,
 * ok() hands the array to initListGroup, which replaces the generated images in
 * ll_channel_content. Each image keeps its JSON item as its view tag, which ImageViewClick reads
 * to open InfoListActivity for that channel. A separate icon opens GroupListActivity for a result.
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

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.GroupListActivity;
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach by a cast, so the host must be MainActivity; it serves as the context for
     * new views and intents.
     */
    MainActivity activity;
    @InjectView
    ImageView iv_chat_list;
    @InjectView
    LinearLayout ll_channel_content;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_channel_list, container, false);
        Handler_Inject.injectFragment(this, rootView);
        return rootView;
    }

    @InjectInit
    private void init() {
        iv_chat_list.setOnClickListener(this);
        getInfoListType();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_chat_list:
                // Request code 18 identifies this launch when its result comes back.
                startActivityForResult(new Intent(activity, GroupListActivity.class), 18);
                break;

            default:
                break;
        }
    }

    private void getInfoListType() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        params.put("code", "PINDAO");
        config.setKey(0);
        HttpUitl.post("/rest/SpecialSubject/GetChildList", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        // Only key 0 is handled; a reply with any other key, or with a status other than "7000",
        // changes nothing beyond closing the dialog and the refresh state.
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");

                        // Tools.isNull on the raw data string gates the array parse, so when it
                        // rejects the value neither the toast nor the list update happens.
                        if (!Tools.isNull(tempData)) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ToastUtil.showToast("没有更多数据");
                            } else {
                                initListGroup(jsonArray);
                            }
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("获取模块菜单失败");
                }
                break;
        }
    }

    private void initListGroup(final JSONArray jsonArray) {
        // 保留第一个子视图，移除其余的
        for (int i = ll_channel_content.getChildCount() - 1; i >= 1; i--) {
            // Removing from the end keeps the indices of the remaining children stable; index 0
            // stays in place, so repeated loads replace only the generated images.
            ll_channel_content.removeViewAt(i);
        }

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for an element that is not an object; the tag is then
                // null and the click handler skips that image.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ImageView iv_tmp = new ImageView(activity);
                iv_tmp.setTag(jsonObject);

                // Each banner fills the width at 150 dp tall with a 6 dp gap above it;
                // Tools.dip2px converts both values to pixels for this device.
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        Tools.dip2px(activity, 150));
                lParams.topMargin = Tools.dip2px(activity, 6);

                iv_tmp.setLayoutParams(lParams);
                iv_tmp.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Images load through the shared ImageLoader with the app-wide display options and
                // fill the view by center crop.
                ImageLoader
                        .getInstance()
                        .displayImage(
                                JSONTool.getString(jsonObject, "subjectImgUrl"),
                                iv_tmp, App.app.getOptions());
                iv_tmp.setOnClickListener(new ImageViewClick());
                ll_channel_content.addView(iv_tmp);
            }
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    // 动态项点击
    class ImageViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // Reads the item back from the tag; the intent sends subjectId under the extra
                // name "subTypeCode", title as "infoName" and code as "infoCode".
                JSONObject jsonObject = (JSONObject) v.getTag();
                if (jsonObject != null) {
                    String strId = JSONTool.getString(jsonObject, "subjectId");
                    String strName = JSONTool.getString(jsonObject, "title");
                    String strCode = JSONTool.getString(jsonObject, "code");
                    // Navigation happens only when the subject id is present; any exception, such
                    // as a tag of another type, is swallowed and the tap does nothing.
                    if (!Tools.isNull(strId)) {
                        LogUtils.i("Channel","subID:"+strId);
                        LogUtils.i("Channel","name:"+strName);
                        LogUtils.i("Channel","strCode:"+strCode);
                        Intent intent = new Intent(activity, InfoListActivity.class);
                        intent.putExtra("subTypeCode", strId);
                        intent.putExtra("infoName", strName);
                        intent.putExtra("infoCode", strCode);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
        }

    }
}
