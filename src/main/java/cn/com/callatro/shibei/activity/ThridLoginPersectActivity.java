/*
 * Collects a phone number, a street, or both for a signed-in user whose profile is incomplete. The
 * intent extras status (NO_STREET, NO_PHONE or NO_PHONE_STREET) and source (info) decide which
 * sections are visible and which request the finish button sends. Requesting a code posts the
 * phone with key 0, and a successful reply starts the 60-second TimeCount that locks the code
 * button. Binding the phone, the street or both is posted with key 1; a 7000 reply to it stores
 * the new phone on the cached user and closes the screen. Every request carries the user id and
 * token from App.app.getUser_2().
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.StringUtil;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录 完善个人信息界面
 */
public class ThridLoginPersectActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView tv_persect_getcode;
    private EditText et_persect_phone;
    private TextView tv_persect_street;
    private TextView tv_persect_agreement;
    private ImageView iv_persect_close;
    private LinearLayout ll_persect_allphone;
    private Button btn_persect_register;
    private EditText et_persect_code;
    private LinearLayout ll_persect_street;
    /**
     * Street most recently sent by boundStreet or completePhoneAndStreet.
     */
    private String successStree;
    private LinearLayout ll_persect_title;
    /**
     * Intent extra; the value info opens the screen in phone-binding mode, with the street and
     * title sections hidden.
     */
    private String source;

    /**
     * Choices for the street picker; initView copies them into StreetList, and the picker's first
     * index points into that list.
     */
    private String[] StreetArray = {"大港街道", "即墨路街道", "辽宁路街道", "兴隆路街道", "延安路街道", "湖岛街道", "登州路街道", "水清沟街道",
            "台东街道", "阜新路街道", "四方街道", "开平路街道", "宁夏路街道", "镇江路街道", "海伦路街道", "敦化路街道", "双山街道", "洛阳路街道",
            "辽源路街道", "河西街道", "合肥路街道", "浮山新区街道",};
    private List<String> StreetList = new ArrayList<>();
    /**
     * Countdown for the get-code button; it is started only when the code request succeeds.
     */
    private TimeCount time;
    private String mStreet;
    /**
     * Intent extra naming what the profile lacks. A null value keeps the visibility set in
     * initView and skips the status switch in onClick.
     */
    private String status;
    /**
     * Phone sent by the last bind request. ok writes it to the cached user after a 7000 reply and
     * skips it when it is null or empty.
     */
    private String succcessphone;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thrid_login_persect);

        status = getIntent().getStringExtra("status");
        source = getIntent().getStringExtra("source");

        // initView must run first: it looks up the views used below and sets a default visibility
        // for the phone section, which the following checks override.
        initView();
        if ("info".equals(source)) {
            ll_persect_allphone.setVisibility(View.VISIBLE);
            ll_persect_street.setVisibility(View.GONE);
            ll_persect_title.setVisibility(View.GONE);
        }
        // Runs after the source check, so for a known status the phone and street sections follow
        // status, while a title hidden for source info stays hidden. Any other status value
        // changes nothing.
        if (status != null) {
            switch (status) {
                case "NO_STREET":
                    ll_persect_allphone.setVisibility(View.GONE);
                    ll_persect_street.setVisibility(View.VISIBLE);
                    break;
                case "NO_PHONE":
                    ll_persect_allphone.setVisibility(View.VISIBLE);
                    ll_persect_street.setVisibility(View.GONE);
                    break;
                case "NO_PHONE_STREET":
                    ll_persect_allphone.setVisibility(View.VISIBLE);
                    ll_persect_street.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    private void initView() {
        tv_persect_getcode = (TextView) findViewById(R.id.tv_persect_getcode);
        tv_persect_getcode.setOnClickListener(this);
        // 60000 ms with a tick every 1000 ms, so about 60 ticks.
        time = new TimeCount(60000, 1000);
        et_persect_phone = (EditText) findViewById(R.id.et_persect_phone);
        tv_persect_street = (TextView) findViewById(R.id.tv_persect_street);
        tv_persect_agreement = (TextView) findViewById(R.id.tv_persect_agreement);
        iv_persect_close = (ImageView) findViewById(R.id.iv_persect_close);
        ll_persect_allphone = (LinearLayout) findViewById(R.id.ll_persect_allphone);
        btn_persect_register = (Button) findViewById(R.id.btn_persect_register);
        et_persect_code = (EditText) findViewById(R.id.et_persect_code);
        ll_persect_street = (LinearLayout) findViewById(R.id.ll_persect_street);
        btn_persect_register.setOnClickListener(this);
        iv_persect_close.setOnClickListener(this);
        tv_persect_agreement.setOnClickListener(this);
        tv_persect_street.setOnClickListener(this);
        ll_persect_title = (LinearLayout) findViewById(R.id.ll_persect_title);

        // Default: show the phone section only when LimitUtils reports no bound phone; onCreate
        // may override this.
        if (LimitUtils.isBoundphone(this)) {
            ll_persect_allphone.setVisibility(View.GONE);
        } else {
            ll_persect_allphone.setVisibility(View.VISIBLE);
        }
        // StreetList is filled here once, because initView runs once from onCreate.
        for (int i = 0; i < StreetArray.length; i++) {
            StreetList.add(StreetArray[i]);
        }

    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击关闭当前Activity
            case R.id.iv_persect_close:
                finish();
                break;
            //点击获取验证码
            case R.id.tv_persect_getcode:
                String phone = et_persect_phone.getText().toString();
                // An invalid number returns before the dialog is shown, so no dialog is left open.
                if (!Tools.validatePhone(phone)) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                } else {
                    getVerifyCode(phone);
                }
                // Shown after the request is queued; ok dismisses it.
                DialogUtils.getInstance().show(this, "短信发送中...");
                break;
            //点击选择街道
            case R.id.tv_persect_street:
                showStreetPicker();
                break;
            //点击进入协议网页
            case R.id.tv_persect_agreement:
                Intent it = new Intent(this, WebviewActivity.class);
                it.putExtra("webTitle", "注册协议");
                it.putExtra("webUrl", "http://app.example/UsePrivacyProtocol.html");
                startActivity(it);
                break;
            //点击完成按钮
            case R.id.btn_persect_register:
                // Each case checks its fields in order and returns with a toast on the first
                // missing one, which also skips the dialog at the end.
                if (status != null) {
                    switch (status) {
                        //完善街道接口
                        case "NO_STREET":
                            if (Tools.isNull(tv_persect_street.getText().toString())) {
                                ToastUtil.showToast("请选择街道");
                                return;
                            } else {
                                boundStreet(tv_persect_street.getText().toString());
                            }
                            break;
                        //完善手机号接口
                        case "NO_PHONE":
                            if (!Tools.validatePhone(et_persect_phone.getText().toString())) {
                                ToastUtil.showToast("请输入正确手机号");
                                return;
                            } else if (Tools.isNull(et_persect_code.getText().toString())) {
                                ToastUtil.showToast("请输入验证码");
                                return;
                            } else {
                                boundPhone(et_persect_phone.getText().toString(), et_persect_code.getText().toString());
                            }
                            break;
                        //完善手机号和街道接口
                        case "NO_PHONE_STREET":
                            if (!Tools.validatePhone(et_persect_phone.getText().toString())) {
                                ToastUtil.showToast("请输入正确手机号");
                                return;
                            } else if (Tools.isNull(et_persect_code.getText().toString())) {
                                ToastUtil.showToast("请输入验证码");
                                return;
                            } else if (Tools.isNull(tv_persect_street.getText().toString())) {
                                ToastUtil.showToast("请选择街道");
                                return;
                            } else {
                                completePhoneAndStreet(et_persect_phone.getText().toString(), et_persect_code.getText().toString(), tv_persect_street.getText().toString());
                            }
                            break;
                    }
                }
                // For source info, a phone bind is sent here unless the status switch above
                // already covered the phone, that is when status is null, NO_STREET or another
                // value.
                if ("info".equals(source) && !"NO_PHONE".equals(status) && !"NO_PHONE_STREET".equals(status)) {
                    if (!Tools.validatePhone(et_persect_phone.getText().toString())) {
                        ToastUtil.showToast("请输入正确手机号");
                        return;
                    } else if (Tools.isNull(et_persect_code.getText().toString())) {
                        ToastUtil.showToast("请输入验证码");
                        return;
                    }else {
                        boundPhone(et_persect_phone.getText().toString(), et_persect_code.getText().toString());
                    }
                }
                // Reached only when no check above returned; ok dismisses it when a reply arrives.
                DialogUtils.getInstance().show(this);
                break;
        }

    }

    /**
     * 手机号绑定
     *
     * @param phone 手机号
     * @param code  验证码
     */
    private void boundPhone(String phone, String code) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Saved before posting so that ok can write it to the cached user on success.
        succcessphone = phone;
        params.put("phone", phone);
        params.put("code", code);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("token", App.app.getUser_2().getToken());
        InternetConfig config = new InternetConfig();
        // Key 1 is shared by all three bind requests, so ok handles their replies in a single
        // branch.
        config.setKey(1);
        // Every request in this activity sets this same JSON content type.
        config.setContent_type_web("application/json;charset=utf-8");
        HttpUitl.post(Constants.Url.BASE_URL + "/rest/user/bindPhone", params, config, this);
    }


    /**
     * 完善街道信息
     *
     * @param street 完善的街道
     */
    private void boundStreet(String street) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("token", App.app.getUser_2().getToken());
        // Province, city and area are fixed values; only the street comes from the picker.
        params.put("province", "山东省");
        params.put("city", "青岛市");
        params.put("area", "市北区");
        params.put("street", street);
        successStree = street;
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        config.setContent_type_web("application/json;charset=utf-8");
        HttpUitl.post(Constants.Url.BASE_URL + "/rest/user/completeStreet", params, config, this);
    }


    /**
     * 第三方登录绑定手机号和街道接口
     *
     * @param phone  手机号
     * @param code   验证码
     * @param street 街道
     */
    private void completePhoneAndStreet(String phone, String code, String street) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("token", App.app.getUser_2().getToken());
        params.put("phone", phone);
        params.put("code", code);
        params.put("province", "山东省");
        params.put("city", "青岛市");
        params.put("area", "市北区");
        params.put("street", street);
        successStree = street;
        succcessphone = phone;
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        config.setContent_type_web("application/json;charset=utf-8");
        // Sent through FastHttpHander.ajax directly, whereas boundPhone and boundStreet go through
        // HttpUitl.post; all three use key 1, and ok's case 1 handles their replies.
        FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/completePhoneAndStreet", params, config, this);
    }

    /**
     * 获取短信验证码
     *
     * @param phone 电话号码
     */
    private void getVerifyCode(String phone) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("token", App.app.getUser_2().getToken());
        InternetConfig config = new InternetConfig();
        // Key 0 routes the reply to the branch of ok that starts the countdown.
        config.setKey(0);
        config.setContent_type_web("application/json;charset=utf-8");
        FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/sms/bindPhoneCode", params, config, this);
    }


    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // The dialog is dismissed before the key is checked, whichever request replied.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;
        switch (entry.getKey()) {
            case 0:
                try {
                    jsonObj = new JSONObject(jsonString);
                    // This local status holds the response code and shadows the status field,
                    // which stays unchanged.
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // The countdown starts only after the server accepts the code request;
                        // until then the button stays clickable.
                        time.start();
                        ToastUtil.showToast("发送成功");
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            case 1:
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        // Skipped while succcessphone is null or empty, for example when only
                        // boundStreet has been called.
                        if (!StringUtil.isNullOrEmpty(succcessphone)) {
                            App.app.getUser_2().setUserPhone(succcessphone);
                        }
                        // Any successful bind closes the screen.
                        finish();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
        }
    }

    /**
     * 选择街道
     */
    public void showStreetPicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only one picker level is set, so options1 indexes StreetList and options2 and
                // options3 are not read.
                mStreet = StreetList.get(options1);
                tv_persect_street.setText(mStreet);
            }
        })
                .setTitleText("街道选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // The street list is passed as a single level.
        pvOptions.setPicker(StreetList);
        pvOptions.show();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * Built once in initView with 60000 and 1000; each start() begins a new 60-second count.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and relabels it once the full time has passed.
            tv_persect_getcode.setText("重新获取");
            tv_persect_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on every tick, so repeated taps cannot request
            // another code before onFinish.
            tv_persect_getcode.setClickable(false);
            // Integer division truncates the seconds: 59400 ms remaining shows 59秒.
            tv_persect_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }


}
