/*
 * Completes registration for a user arriving from a third-party login, whose nickname, photo, sex,
 * login type and open id come in the launching intent's extras. The user can pick a community and
 * then a door number in two child screens, ask for an SMS code, and submit. Both requests go
 * through FastHttpHander.ajax with this activity as the callback target. The config key (0 for the
 * code, 1 for registration) tells ok() which response it is handling. A "7000" status starts a
 * 60-second resend countdown for the code request, and for registration it builds a UserBean,
 * stores it in App.app and opens MainActivity.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CommunityInfoBean;
import cn.com.callatro.shibei.bean.DoorNumBean;
import cn.com.callatro.shibei.bean.UserBean;
import cn.com.callatro.shibei.utils.Constants;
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
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_perfect_register_info)
public class PerfectRegisterInfoActivity extends BaseActivity {
    @InjectView
    TextView tv_community, tv_door_num;
    @InjectView
    ImageView iv_agreement;
    @InjectView
    EditText et_username, et_phone, et_verify, et_password, et_password_again;
    @InjectView
    Button btn_verify, btn_register;
    /**
     * Starts true, so the agreement counts as accepted until the checkbox is tapped; the
     * iv_agreement case flips it and swaps the image to match.
     */
    private boolean isAgree = true;
    /**
     * Empty means no community has been chosen yet. The door-number picker is blocked until
     * onActivityResult fills this from request 11.
     */
    private String communityId = "";
    private String doorId = "";
    /**
     * A new TimeCount is created on each successful code request; it drives the countdown text on
     * btn_verify.
     */
    private TimeCount timer;
    private String userPhoto= "";
    private String userSex = "";
    private String nickName = "";
    private String loginType = "";
    private String openId = "";
    @InjectInit
    private void init() {
        showTopTitle("完善注册信息");
        DialogUtils.getInstance().dismiss();
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly on each of these lines.
        nickName = getIntent().getExtras().getString("nickName");
        userPhoto = getIntent().getExtras().getString("userPhoto");
        userSex = getIntent().getExtras().getString("userSex");
        loginType = getIntent().getExtras().getString("loginType");
        openId = getIntent().getExtras().getString("thirdLoginOpenId");
        // Pre-fills the editable nickname field with the nickname passed from the third-party
        // login.
        et_username.setText(nickName);
    }

    /**
     * Handles taps by view id; the two picker cases use request codes 11 and 12, which
     * onActivityResult matches to decide what came back.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:
                Intent it = new Intent(this,WebviewActivity.class);
                it.putExtra("webTitle", "注册协议");
                it.putExtra("webUrl", "http://app.example/UsePrivacyProtocol.html");
                startActivity(it);
                break;
            case R.id.ll_community:
                Intent intent = new Intent(this, CommunityListActivity.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.ll_door_num:
                // The door list is loaded per community, so it cannot be opened before a community
                // id exists.
                if (Tools.isNull(communityId)) {
                    ToastUtil.showToast("请先选择小区");
                    return;
                }
                intent = new Intent(this, DoorNumListActivity.class);
                intent.putExtra("communityId", communityId);
                startActivityForResult(intent, 12);
                break;
            case R.id.btn_verify:
                String phone = et_phone.getText().toString();
                if (!Tools.validatePhone(phone)) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                }
                getVerifyCode(phone);
                // The progress dialog opened here is closed by ok() or err() when the code request
                // finishes.
                DialogUtils.getInstance().show(this,"短信发送中...");
                break;
            case R.id.iv_agreement:
                // The image is set for the state being switched to, before the flag itself is
                // flipped below.
                if (isAgree) {
                    iv_agreement.setImageResource(R.drawable.square_unselect);
                } else {
                    iv_agreement.setImageResource(R.drawable.square_select);
                }
                isAgree = !isAgree;
                break;
            case R.id.btn_register:
                String userName = et_username.getText().toString();
                String ph = et_phone.getText().toString();
                String code = et_verify.getText().toString();
                String pwd = et_password.getText().toString();
                String pwd_again = et_password_again.getText().toString();
                // Checks run in order and stop at the first failure with a toast, so only one
                // problem is reported per tap.
                if (Tools.isNull(userName)) {
                    ToastUtil.showToast("请输入用户昵称");
                    return;
                }
                if (!Tools.validatePhone(ph)) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                }
                if (Tools.isNull(code)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                // Length must be 6 to 12 characters inclusive; for example "12345" is rejected and
                // "123456" passes.
                if (pwd == null || pwd.length() < 6 || pwd.length() > 12) {
                    ToastUtil.showToast("请输入6-12位密码");
                    return;
                }
                if (!pwd.equals(pwd_again)) {
                    ToastUtil.showToast("两次密码输入不一致");
                    return;
                }
                // The agreement must be accepted before registering.
                if (!isAgree) {
                    ToastUtil.showToast("请先同意注册协议");
                    return;
                }
                // Besides the form fields, the request carries loginType and openId from the
                // launching intent, tying the new account to the third-party login.
                register(ph,code,pwd,userName);
                DialogUtils.getInstance().show(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens return here with no usable data, so nothing is read
        // from it.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 11:
                CommunityInfoBean bean = (CommunityInfoBean) data.getSerializableExtra("communityInfo");
                communityId = bean.getId();
                tv_community.setText(bean.getName());
                // A new community invalidates any door number picked under the previous one, so
                // both the label and doorId are cleared.
                tv_door_num.setText("");
                doorId = "";
                break;
            case 12:
                DoorNumBean doorNum = (DoorNumBean) data.getSerializableExtra("doorNumInfo");
                doorId = doorNum.getId();
                // The label joins the building key and door name, e.g. key "3" and name "201" show
                // as "3号楼201".
                tv_door_num.setText(doorNum.getKey() + "号楼" + doorNum.getName());
                break;
        }
    }

    private void getVerifyCode(String phone) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("mobilePhone", phone);
        InternetConfig config = new InternetConfig();
        // Key 0 makes ok() handle this response in its verify-code branch.
        config.setKey(0);
        config.setContent_type_web("application/json;charset=utf-8");
        FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/validCode",params,config, this);
    }

    private void register(String phone, String code, String pwd, String userName) {
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("mobilePhone", phone);
        params.put("userName",userName);
        params.put("validCode", code);
        params.put("password",pwd);
        params.put("loginType", loginType);
        params.put("openId",openId);
        InternetConfig config = new InternetConfig();
        // Key 1 sends this response to the registration branch of ok().
        config.setKey(1);
        config.setContent_type_web("application/json;charset=utf-8");
        FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/baseregister", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Runs for both keys, so the progress dialog closes whatever the status turns out to be.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        String status;
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // "7000" is treated as success. Any other status is passed with its message to
                    // HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        // 60000 ms in 1000 ms steps. onTick disables btn_verify, and onFinish
                        // re-enables it.
                        timer = new TimeCount(60000,1000);
                        timer.start();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)){
                        ToastUtil.showToast("绑定成功");
                        // The user record is nested as data → userInfo → data, while ownerType
                        // sits on the outer data object.
                        JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
                        String userType = JSONTool.getString(obj, "ownerType");
                        JSONTool.getString(obj, "totalCommunity");
                        JSONObject userObj = JSONTool.getJsonObject(obj, "userInfo");
                        String userId = JSONTool.getString(userObj, "userId");
                        String token = JSONTool.getString(userObj, "token");
                        JSONObject data = JSONTool.getJsonObject(userObj, "data");
                        String username = JSONTool.getString(data, "username");
                        String communityId = JSONTool.getString(data, "communityId");
                        String communityName = JSONTool.getString(data, "communityName");
                        String communityPhone = JSONTool.getString(data, "communityPhone");
                        String userPhoto = JSONTool.getString(data, "image");
                        String userPoint = JSONTool.getString(data, "point");
                        String userSign = JSONTool.getString(data, "sign");
                        String userSex = JSONTool.getString(data, "sex");
                        String areaId = JSONTool.getString(data, "areaId");
                        String houseFloor = JSONTool.getString(data, "houseFloor");
                        String houseUnit = JSONTool.getString(data, "houseUnit");
                        String floorLayer = JSONTool.getString(data, "floorLayer");
                        String houseDoor = JSONTool.getString(data, "houseDoor");
                        UserBean userInfo = new UserBean();
                        userInfo.setUserId(userId);
                        userInfo.setUserName(username);
                        userInfo.setcId(communityId);
                        userInfo.setcName(communityName);
                        userInfo.setcPhone(communityPhone);
                        userInfo.setUserPhoto(userPhoto);
                        userInfo.setUserPoint(userPoint);
                        userInfo.setUserType(userType);
                        userInfo.setUserSign(userSign);
                        userInfo.setUserSex(userSex);
                        userInfo.setToken(token);
                        userInfo.setLogin(true);
                        userInfo.setAreaId(areaId);
                        userInfo.setHouseInfo(houseFloor,houseUnit,floorLayer,houseDoor);
                        // Keeps the logged-in user on the global App.app instance, where other
                        // screens can read it.
                        App.app.setUser(userInfo);
                        startActivity(new Intent(this,MainActivity.class));
                        // Returning here skips the handleResult call below, which is reached only
                        // for non-"7000" statuses.
                        return;
                    }
                    HttpUitl.handleResult(this, status, msg);
                } catch (JSONException e) {
                }
                break;
        }
    }


    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // On failure only the dialog closes. No countdown starts, so the verify button stays
        // usable for another try.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }

    /**
     * A countdown tied to btn_verify. Each tick locks the button and shows the seconds left, and
     * the finish call unlocks it for a resend.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_verify.setText("重新获取");
            btn_verify.setClickable(true);
            btn_verify.setTextColor(Color.WHITE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_verify.setClickable(false);
            // Shows whole seconds left by integer division, e.g. 45500 ms remaining displays
            // "45秒".
            btn_verify.setText(millisUntilFinished / 1000 + "秒");
            btn_verify.setTextColor(0xffdbd7d7);
        }
    }
}
