/*
 * Shows a screen of three module tiles whose labels, icons and click targets come from a
 * module-ordering list fetched from the server. `init` wires the tile clicks, posts the list
 * request with key 0 and shows the shared progress dialog. `ok` and `err` each dismiss that
 * dialog. On status "7000", `ok` hands the list to `initModule`, which fills tiles from list
 * indexes 7 to 9 and stores each module code as the tile's tag. `onClick` passes that tag to
 * `ModuleOrderUtils.startToDo`, and a result with request code 18 and RESULT_OK fetches the list
 * again.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.ModuleOrderBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ModuleOrderUtils;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_more, parent = R.id.fl_contain)
public class MainMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slot n is made of `rl_module_n`, `tv_module_n` and `iv_module_n`: `initModule` writes the
     * module code, name and icon into them, and `onClick` reads the code back from the
     * `rl_module_n` tag.
     */
    @InjectView
    ImageView iv_module_1, iv_module_2, iv_module_3;

    @InjectView
    RelativeLayout rl_module_1, rl_module_2, rl_module_3;

    @InjectView
    TextView tv_module_1, tv_module_2, tv_module_3;

    /**
     * The dialog shown here stays up until a response reaches `ok` or `err`, since both of them
     * dismiss it.
     */
    @InjectInit
    private void init() {
        showTopTitle("在市北");
        showRightImg(R.drawable.order);
        initClick();
        getAllModule();
        DialogUtils.getInstance().show(this);
    }

    /**
     * Only the three slots in this layout get this listener, although `onClick` also lists ids up
     * to `rl_module_9`.
     */
    private void initClick() {

        rl_module_3.setOnClickListener(this);
        rl_module_1.setOnClickListener(this);
        rl_module_2.setOnClickListener(this);

    }

    @InjectMethod(@InjectListener(ids = R.id.iv_right_btn, listeners = OnClick.class))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_btn:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 18 with RESULT_OK reloads the tiles; any other result goes straight to
        // the superclass.
        if (requestCode == 18 && resultCode == RESULT_OK) {
            getAllModule();
            DialogUtils.getInstance().show(this);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_module_1:
            case R.id.rl_module_2:
            case R.id.rl_module_3:
            case R.id.rl_module_4:
            case R.id.rl_module_5:
            case R.id.rl_module_6:
            case R.id.rl_module_7:
            case R.id.rl_module_8:
            case R.id.rl_module_9:
                // A tile has a null tag until `initModule` fills it, so tapping an unfilled tile
                // does nothing. The tag holds the untrimmed code, whereas the icon lookup used the
                // trimmed one.
                if (v.getTag() != null) {
                    ModuleOrderUtils.startToDo(this, v.getTag().toString());
                }
                break;
        }
    }

    private void getAllModule() {
        // The app's version code is sent as the only parameter, and key 0 routes the reply to case
        // 0 in `ok`.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        params.put("version", "" + Tools.getVerCode(this));
        config.setKey(0);
        HttpUitl.post("/rest/LayoutSort/getList", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        // Responses with any key other than 0 are ignored apart from the logging and dialog
        // dismissal above.
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // "7000" is the success status; any other status, together with the server
                    // message, goes to `HttpUitl.handleResult`.
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        List<ModuleOrderBean> list;
                        // A null or empty "data" array falls back to the built-in default menu, so
                        // the tiles are still filled.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            list = ModuleOrderUtils.getDefaultModuleMenu();
                        } else {
                            list = ModuleOrderBean.getInfoByJson(jsonArray);
                        }

                        initModule(list);
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }

                break;
        }
    }

    /**
     * A slot whose list index is past the end of the list stays unfilled. Slots fill
     * in order, and a null entry stops filling the slots after it. For example, a null at index 8
     * fills slot 1 only.
     */
    private void initModule(List<ModuleOrderBean> list) {
        // Indexes 7, 8 and 9 map to slots 1, 2 and 3. For example, a list of 8 entries fills slot
        // 1 only. Slots not reached keep their earlier tag, text and image, so a reload with a
        // shorter list leaves those values in place.
        if (list != null && list.size() > 7) {
            ModuleOrderBean bean = list.get(7);
            if (bean != null) {
                rl_module_1.setTag(bean.getCode());
                tv_module_1.setText(bean.getName());
                // The icon resource is chosen by `ModuleOrderUtils.getRid` from the trimmed module
                // code.
                iv_module_1.setImageDrawable(getResources().getDrawable(ModuleOrderUtils.getRid(bean.getCode().trim())));
                ModuleOrderBean bean1 = list.size() > 8 ? list.get(8) : null;
                if (bean1 != null) {
                    rl_module_2.setTag(bean1.getCode());
                    tv_module_2.setText(bean1.getName());
                    iv_module_2.setImageDrawable(getResources().getDrawable(ModuleOrderUtils.getRid(bean1.getCode().trim())));
                    ModuleOrderBean bean2 = list.size() > 9 ? list.get(9) : null;
                    if (bean2 != null) {
                        rl_module_3.setTag(bean2.getCode());
                        tv_module_3.setText(bean2.getName());
                        iv_module_3.setImageDrawable(getResources().getDrawable(ModuleOrderUtils.getRid(bean2.getCode().trim())));
                    }
                }
            }
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // On a failure the tiles keep whatever they showed before; the error is only logged.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }
}
