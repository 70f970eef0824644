/*
 * Collects a phone number, SMS code, password and address for a new account, validates them and
 * posts them to the server's register endpoint. On success it builds a UserBean from the response,
 * stores it on App.app and opens MainActivity. Clicks are routed through onClick. The verify
 * button posts the phone to the validCode endpoint, and a successful reply starts a 60-second
 * TimeCount that locks the button. Both requests go through FastHttpHander with a config key (0 or
 * 1), and ok() switches on that key to tell the replies apart. A background thread started through
 * mHandler parses a province/city/district JSON asset into three parallel picker lists, and phone
 * and password survive activity recreation via onSaveInstanceState, onCreate and onStart.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CommunityInfoBean;
import cn.com.callatro.shibei.bean.DoorNumBean;
import cn.com.callatro.shibei.bean.UserBean;
import cn.com.callatro.shibei.utils.AMapUtil;
import cn.com.callatro.shibei.utils.Constants;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GetJsonDataUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.JsonBean;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.MD5Util;
import cn.com.callatro.shibei.utils.StringUtil;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.utils.Util;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_register, parent = R.id.fl_contain)
public class RegisterActivity extends BaseActivity implements View.OnClickListener, DistrictSearch.OnDistrictSearchListener {

    @InjectView
    Button btn_verify, btn_register;
    @InjectView
    EditText et_phone, et_verify, et_password, et_password_again, et_invitation_code, et_username;
    @InjectView
    ImageView iv_agreement;
    @InjectView
    TextView tv_community, tv_door_num;
    @InjectView
    EditText et_area, et_street;

    /**
     * Starts true, so the agreement box begins accepted; the iv_agreement click flips it, and
     * btn_register refuses to submit while it is false.
     */
    private boolean isAgree = true;
    /**
     * Ids returned by the community and door list screens; an empty string means nothing chosen
     * yet, and choosing a new community resets doorId to "".
     */
    private String communityId = "", doorId = "";
    private TimeCount timer;
    /**
     * loginType, openId and photoUrl are sent unchanged as the loginType, openId and image
     * parameters of the register request.
     */
    String loginType, openId, photoUrl, nickName, ThirdLoginTypeName, userSex;
    /**
     * Province, city and district start with fixed values, so the form can be submitted without
     * touching the area picker; showPickerView overwrites all three, and mCityCode is filled by
     * saveCityCode and then matched in parseTownship.
     */
    private String mCity = "青岛市", mCityCode = "",mProvince = "山东省", mDistrict = "市北区", mStreet;
    /**
     * Worker thread that parses the area JSON; the MSG_LOAD_DATA handler checks it for null so
     * only one thread is ever started.
     */
    private Thread thread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("onCreate");
        // The Bundle is non-null only when the activity is being recreated; the saved values are
        // parked in fields and applied in onStart, with isSavedInstance marking that work as
        // pending.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("phone");
            password = savedInstanceState.getString("password");
            isSavedInstance = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One-shot restore: clearing the flag stops later onStart calls, such as returning from
        // the community list, from overwriting what the user has typed since.
        if(isSavedInstance){
            if(!TextUtils.isEmpty(phone)){
                // This local lookup by id shadows the injected et_phone field but refers to the
                // same view id.
                EditText et_phone = (EditText) this.findViewById(R.id.et_phone);
                et_phone.setText(phone);
                LogUtils.i("phone");
            }
            if(!TextUtils.isEmpty(password)){
                EditText et_password = (EditText) this.findViewById(R.id.et_password);
                et_password.setText(password);
                LogUtils.i("password");
            }
            isSavedInstance = false;
        }

    }

    /**
     * Fixed street names offered by showStreetPicker; setStreetList copies them in this order into
     * StreetList, so a picker index equals the array index.
     */
    String [] StreetArray = new String [] {
            "大港街道",
            "即墨路街道",
            "辽宁路街道",
            "兴隆路街道",
            "延安路街道",
            "湖岛街道",
            "登州路街道",
            "水清沟街道",
            "台东街道",
            "阜新路街道",
            "四方街道",
            "开平路街道",
            "宁夏路街道",
            "镇江路街道",
            "海伦路街道",
            "敦化路街道",
            "双山街道",
            "洛阳路街道",
            "辽源路街道",
            "河西街道",
            "合肥路街道",
            "浮山新区街道"
    };
    /**
     * Backing list for the one-level street picker; it is empty until init calls setStreetList.
     */
    List<String> StreetList = new ArrayList<>();

    private boolean isSavedInstance = false;
    private String phone = "", password = "";
    /**
     * Only the phone and password text are saved; the verification code, repeated password and
     * invitation code are not restored after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i("onSaveInstanceState");
        outState.putString("phone", et_phone.getText().toString());
        outState.putString("password", et_password.getText().toString());
    }

    /**
     * Runs once the views are injected. The street list must be filled before the street picker
     * opens. MSG_LOAD_DATA kicks off the area parse off the main thread. mStreet is pre-filled
     * from the current location, and the default area text is written last.
     */
    @InjectInit
    private void init() {
        showTopTitle("注册");
        setStreetList();
        // The message is queued on mHandler, so init returns before the parsing thread is even
        // created.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        String detail_area = AMapUtil.getLocation().getProvince()+ AMapUtil.getLocation().getCity()+ AMapUtil.getLocation().getDistrict();
        // If the user never opens the street picker, this located township is what register sends
        // as street.
        mStreet = AMapUtil.getLocation().getTownship();
        initListener();

        // Concatenated without separators, e.g. "山东省" + "青岛市" + "市北区" gives "山东省青岛市市北区".
        String area = mProvince +  mCity + mDistrict;
        et_area.setText(area);
    }

    /**
     * Registers et_street so that tapping it reaches onClick and opens the fixed street picker.
     */
    private void initListener() {
        et_street.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_agreement:
                Intent it = new Intent(RegisterActivity.this, WebviewActivity.class);
                it.putExtra("webTitle", "注册协议");
                it.putExtra("webUrl", "http://app.example/UsePrivacyProtocol.html");
                startActivity(it);
                break;
            case R.id.ll_community:
                // Request code 11 is matched in onActivityResult, which stores the chosen
                // community.
                startActivityForResult(new Intent(this, CommunityListActivity.class), 11);
                break;
            case R.id.ll_door_num:
                // Door numbers are listed per community, so the door screen opens only once
                // onActivityResult has stored a community id.
                if (Tools.isNull(communityId)) {
                    ToastUtil.showToast("请先选择小区");
                    return;
                }
                Intent intent = new Intent(this, DoorNumListActivity.class);
                intent.putExtra("communityId", communityId);
                startActivityForResult(intent, 12);
                break;
            case R.id.btn_verify:

                // This local phone shadows the saved-state field of the same name.
                String phone = et_phone.getText().toString();
                if (!Tools.validatePhone(phone)) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                }
                // The request is asynchronous; the "sending" dialog shown next is dismissed by ok
                // or err when the reply arrives.
                getVerifyCode(phone);
                DialogUtils.getInstance().show(this, "短信发送中...");
                break;
            case R.id.et_street:
                showStreetPicker();

                break;
            case R.id.iv_agreement:

                // Sets the image for the state after the toggle: while agreed, a tap shows the
                // unselected box and then clears isAgree.
                if (isAgree) {
                    iv_agreement.setImageResource(R.drawable.square_unselect);
                } else {
                    iv_agreement.setImageResource(R.drawable.square_select);
                }
                isAgree = !isAgree;
                break;
            case R.id.btn_register:


                if (!isAgree) {
                    ToastUtil.showToast("您需要同意注册条款才可注册");
                    return;
                }
                String ph = et_phone.getText().toString();

                // The submitted user name is not read from et_username; it is "用户" followed by the
                // value of Util.getRandom5.
                String userName = "用户"+ Util.getRandom5();
                String code = et_verify.getText().toString();
                String pwd = et_password.getText().toString();
                String pwdAgain = et_password_again.getText().toString();
                if (!Tools.validatePhone(ph)) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                }
                if (Tools.isNull(code)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                // Accepts lengths 6 to 12 inclusive, so "12345" is rejected and a 12-character
                // password passes.
                if (pwd == null || pwd.length() < 6 || pwd.length() > 12) {
                    ToastUtil.showToast("请输入6-12位密码");
                    return;
                }
                if (!pwd.equals(pwdAgain)) {
                    ToastUtil.showToast("两次输入的密码不一致");
                    return;
                }
                String invitationCode = et_invitation_code.getText().toString();
                // The same province, city and district checks are repeated inside register; with
                // the default field values all three pass.
                if (StringUtil.isNullOrEmpty(mProvince)) {
                    ToastUtil.showToast(this, "请选择所在省");
                } else if (StringUtil.isNullOrEmpty(mCity)) {
                    ToastUtil.showToast(this, "请选择所在城市");
                } else if (StringUtil.isNullOrEmpty(mDistrict)) {
                    ToastUtil.showToast(this, "请选择所在区");
                } else {
                    // The loading dialog stays up until ok or err dismisses it.
                    register(ph, code, pwd,userName, invitationCode);
                    DialogUtils.getInstance().show(this);
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current choice unchanged; an OK
        // result is expected to carry the matching serializable extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    CommunityInfoBean bean = (CommunityInfoBean) data.getSerializableExtra("communityInfo");
                    // A door belongs to one community, so picking a new community clears the door
                    // id and label.
                    communityId = bean.getId();
                    tv_community.setText(bean.getName());
                    tv_door_num.setText("");
                    doorId = "";
                    break;
                case 12:
                    DoorNumBean doorNum = (DoorNumBean) data.getSerializableExtra("doorNumInfo");
                    doorId = doorNum.getId();
                    // Builds the label from key and name, e.g. key "3" and name "201" give
                    // "3号楼201".
                    tv_door_num.setText(doorNum.getKey() + "号楼" + doorNum.getName());
                    break;
            }
        }
    }




    /**
     * Message codes for mHandler: LOAD_DATA starts the parse thread, LOAD_SUCCESS is posted when
     * the parse finishes, and LOAD_FAILED is posted by parseData on error.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Values for searchTag, which is checked in onDistrictSearched; they share numbers with the
     * message codes but are compared only against searchTag.
     */
    private static final int TAG_CITY = 0x0001;
    private static final int TAG_TOWNSHIP= 0x0002;

    /**
     * -1 means no district search has been started, so a callback would match no case and do
     * nothing.
     */
    private int searchTag = -1;

    /**
     * Both district searches report here; searchTag holds whichever search was started last, and
     * that decides how the result is parsed.
     */
    @Override
    public void onDistrictSearched(DistrictResult districtResult) {

        switch (searchTag) {
            case TAG_CITY:
                saveCityCode(districtResult);
                break;
            case TAG_TOWNSHIP:

                parseTownship(districtResult);


                break;
        }

    }
    /**
     * Dismisses the progress dialog, then takes the first returned district whose citycode equals
     * mCityCode from saveCityCode, so a same-named district in another city is skipped.
     */
    private void parseTownship(DistrictResult districtResult) {
        List<DistrictItem> list = districtResult.getDistrict();
        DialogUtils.getInstance().dismiss();
        if (list != null && list.size() > 0) {
            for (DistrictItem districtItem : list) {
                if (districtItem.getCitycode().equals(mCityCode)) {
                    saveTownShip(districtItem);
                    break;
                }
            }
        } else {
            ToastUtil.showToast(this, "没有该区信息");
        }

    }



    /**
     * Township names for showTownshipPickerView; saveTownShip rebuilds it on each search.
     */
    private ArrayList<JsonBean> townShipList = new ArrayList<>();
    /**
     * Becomes true on the main thread once MSG_LOAD_SUCCESS shows the area lists are built.
     */
    private boolean isLoaded = false;

    /**
     * Clearing first keeps repeated searches from stacking duplicate names; each sub-district name
     * is wrapped in a JsonBean because the picker shows its getPickerViewText.
     */
    private void saveTownShip(DistrictItem districtItem) {
        if (districtItem != null && districtItem.getSubDistrict() != null && districtItem.getSubDistrict().size() > 0) {
            townShipList.clear();
            for (DistrictItem d : districtItem.getSubDistrict()) {
                JsonBean jsonBean = new JsonBean();
                jsonBean.setName(d.getName());
                townShipList.add(jsonBean);

            }

            showTownshipPickerView();
        } else {
            ToastUtil.showToast(this, "无相关街道办");
        }
    }
    /**
     * Keeps the citycode of the first result and chains straight into searchTownship, so the city
     * search must finish before the township search can be filtered.
     */
    private void saveCityCode(DistrictResult districtResult) {
        List<DistrictItem> list = districtResult.getDistrict();
        DialogUtils.getInstance().dismiss();
        if (list != null && list.size() > 0) {
            mCityCode = list.get(0).getCitycode();

            searchTownship();
        } else {
            ToastUtil.showToast(this, "没有该城市");
        }
    }

    /**
     * Config key 0 marks the reply as a verification-code response when ok() switches on
     * entry.getKey().
     */
    private void getVerifyCode(String phone) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobilePhone", phone);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        config.setContent_type_web("application/json;charset=utf-8");
        FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/validCode", params, config, this);
    }

    /**
     * Parameters go into a LinkedHashMap, so they keep insertion order; sign is the MD5 of a fixed
     * prefix concatenated with the phone number.
     */
    private void register(String phone, String code, String pwd, String userName ,String invitaionCode) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobilePhone", phone);
        params.put("userName", userName);
        params.put("validCode", code);
        params.put("password", pwd);
        params.put("loginType", loginType);
        params.put("openId", openId);
        params.put("image", photoUrl);
        params.put("inviteCode", invitaionCode);
        params.put("sign", MD5Util.stringToMD5("SIGN_SALT_PLACEHOLDER" + phone));

        //如果省、市、区为空则弹出提示

        if (StringUtil.isNullOrEmpty(mProvince)) {
            ToastUtil.showToast(this, "请选择所在省");
        } else {
            // The checks are nested, so a request goes out only when province, city and district
            // are all non-empty; otherwise only a toast is shown.
            params.put("province",mProvince);
            if (StringUtil.isNullOrEmpty(mCity)) {
                ToastUtil.showToast(this, "请选择所在城市");
            } else {
                params.put("city",mCity);
                if (StringUtil.isNullOrEmpty(mDistrict)) {
                    ToastUtil.showToast(this, "请选择所在区");
                } else {
                    params.put("area",mDistrict);
                    // street is the located township from init or the name picked in the street or
                    // township picker, whichever was set last.
                    params.put("street",mStreet);
                    InternetConfig config = new InternetConfig();
                    // Config key 1 routes the reply to the registration branch of ok().
                    config.setKey(1);
                    config.setContent_type_web("application/json;charset=utf-8");
                    FastHttpHander.ajax(Constants.Url.BASE_URL + "/rest/user/v1/register", params, config, this);
                }
            }
        }
    }

    /**
     * Both requests land here, so the shared progress dialog is dismissed first; entry.getKey()
     * returns the key set on each request's InternetConfig.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:

                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");

                    // Status "7000" is treated as success and starts a 60000 ms countdown with
                    // 1000 ms ticks; any other status is handed to HttpUitl.handleResult with the
                    // server message.
                    if ("7000".equals(status)) {
                        timer = new TimeCount(60000, 1000);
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
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // The success payload is nested: data holds ownerType and totalCommunity,
                    // data.userInfo holds userId and token, and data.userInfo.data holds the
                    // profile fields read below.
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("注册成功");
                        JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
                        String userType = JSONTool.getString(obj, "ownerType");
                        String totalCommunity = JSONTool.getString(obj, "totalCommunity");
                        JSONObject userObj = JSONTool.getJsonObject(obj, "userInfo");
                        String userId = JSONTool.getString(userObj, "userId");
                        String token = JSONTool.getString(userObj, "token");
                        JSONObject data = JSONTool.getJsonObject(userObj, "data");
                        String username = JSONTool.getString(data, "username");
                        // These locals shadow the communityId and userSex fields; the user object
                        // is filled from the server's values, not from the form.
                        String communityId = JSONTool.getString(data, "communityId");
                        String communityName = JSONTool.getString(data, "communityName");
                        String communityPhone = JSONTool.getString(data, "communityPhone");
                        String userPhoto = JSONTool.getString(data, "image");
                        String userPhone = JSONTool.getString(data, "mobileNumber");
                        String userPoint = JSONTool.getString(data, "point");
                        String userSign = JSONTool.getString(data, "sign");
                        String userSex = JSONTool.getString(data, "sex");
                        String areaId = JSONTool.getString(data, "areaId");
                        String houseFloor = JSONTool.getString(data, "houseFloor");
                        String houseUnit = JSONTool.getString(data, "houseUnit");
                        String floorLayer = JSONTool.getString(data, "floorLayer");
                        String houseDoor = JSONTool.getString(data, "houseDoor");
                        String inviteCode = JSONTool.getString(data, "inviteCode");
                        String province = JSONTool.getString(data, "province");
                        String city = JSONTool.getString(data, "city");
                        String area = JSONTool.getString(data, "area");
                        String street = JSONTool.getString(data, "street");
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
                        userInfo.setUserPhone(userPhone);
                        userInfo.setLogin(true);
                        userInfo.setAreaId(areaId);
                        userInfo.setHouseInfo(houseFloor, houseUnit, floorLayer, houseDoor);
                        userInfo.setInviteCode(inviteCode);
                        userInfo.setmProvince(province);
                        userInfo.setmCity(city);
                        userInfo.setmDistrict(area);
                        userInfo.setmStreet(street);
                        // isSubmitLocationInfo is "1" only when the server returned a non-empty
                        // street, otherwise "0".
                        if (StringUtil.isNullOrEmpty(street)) {
                            userInfo.setIsSubmitLocationInfo("0");
                        } else {
                            userInfo.setIsSubmitLocationInfo("1");
                        }
                        // The user is stored on the application object before MainActivity starts.
                        App.app.setUser(userInfo);
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

    /**
     * On a transport error the dialog is closed and the entry is logged; no toast is shown and any
     * running countdown is untouched.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }

    PopupWindow popupWindow;

    /**
     * Shows a drop-down list under parent, as wide as parent; tapping row n writes data[n] into
     * parent and closes the popup.
     */
    private void showChooseView(final TextView parent, final String[] data) {
        View contentView = LayoutInflater.from(App.app).inflate(R.layout.popup_choose, null);
        ListView lv_faireay = (ListView) contentView.findViewById(R.id.lv_faireay);
        lv_faireay.setAdapter(new ArrayAdapter(this, R.layout.item_text, data));
        lv_faireay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // popupWindow is the field assigned below, before the popup is shown, so it is set
                // by the time any row can be tapped.
                popupWindow.dismiss();
                parent.setText(data[position]);
            }
        });

        popupWindow = new PopupWindow(contentView, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // A fully transparent background drawable lets the focusable popup draw only its list
        // while still handling touches.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(parent);
    }


    /**
     * Copies StreetArray into StreetList in order; each call appends again, so it is called once
     * from init.
     */
    private void setStreetList() {
        for (int i=0 ; i<StreetArray.length;i++) {
            StreetList.add(StreetArray[i]);
        }

    }

    /**
     * Countdown for the verify button: every tick it shows the remaining seconds and keeps the
     * button unclickable, and onFinish restores it.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button with white "重新获取" text so a new code can be requested.
            btn_verify.setText("重新获取");
            btn_verify.setClickable(true);
            btn_verify.setTextColor(Color.WHITE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows "59秒"; clickability is reasserted
            // on every tick.
            btn_verify.setClickable(false);
            btn_verify.setText(millisUntilFinished / 1000 + "秒");
            btn_verify.setTextColor(0xFFDBD7D7);
        }

    }
    /**
     * Three-level picker over the lists built by initJsonData. Selecting (i, c, a) sets the
     * province to options1Items[i], the city to options2Items[i][c] and the district to
     * options3Items[i][c][a]. It also clears mStreet, because a street from the old district no
     * longer applies.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        mStreet = "";
                        et_area.setText(mStreet);
                        String tx = options1Items.get(options1).getPickerViewText()
                                + options2Items.get(options1).get(options2)
                                + options3Items.get(options1).get(options2)
                                .get(options3);
                        et_area.setText(tx);
                        mProvince = options1Items.get(options1).getPickerViewText();
                        mCity = options2Items.get(options1).get(options2);
                        mDistrict = options3Items.get(options1).get(options2).get(options3);
                    }
                })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }
    /**
     * Parallel lists: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(c) holds the areas of city c in that province. They are filled on
     * the worker thread.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Sets searchTag before starting the asynchronous search, so the result is routed to
     * saveCityCode; the keyword is the current mCity.
     */
    private void searchCity() {
        searchTag = TAG_CITY;
        DistrictSearch search = new DistrictSearch(this);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(mCity);
        query.setShowBoundary(true);
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);
        search.searchDistrictAsyn();
    }
    /**
     * Searches by the current district name; parseTownship then keeps only the match whose
     * citycode equals mCityCode.
     */
    private void searchTownship() {
        searchTag = TAG_TOWNSHIP;
        DistrictSearch search = new DistrictSearch(this);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(mDistrict);
        query.setShowBoundary(true);
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);
        search.searchDistrictAsyn();
    }

    /**
     * One-level picker over townShipList; the picked name becomes mStreet and the et_street text.
     */
    private void showTownshipPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        mStreet = townShipList.get(options1).getPickerViewText();
                        et_street.setText(mStreet);
                    }
                })
                .setTitleText("街道选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(townShipList);//一级选择器
        pvOptions.show();
    }
    /**
     * Created during field initialization on the main thread, so it is bound to the main looper.
     * Messages posted by the worker thread are therefore handled on the UI thread, where
     * dismissing the dialog is allowed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_LOAD_DATA:
                    // Repeated MSG_LOAD_DATA messages reuse the existing thread instead of parsing
                    // the asset again.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {


                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    DialogUtils.getInstance().dismiss();
                    break;

            }
        }
    };
    /**
     * Runs on the worker thread: reads province.json from assets, converts it with parseData,
     * builds the three parallel picker lists and then posts MSG_LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         * */
        String JsonData = new GetJsonDataUtil().getJson(this,"province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // Example: a province with cities A and B, where B has no areas, adds ["A","B"] to
        // options2Items and [[A's areas], [""]] to options3Items.
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    // A single empty entry keeps the third level the same shape as the first two,
                    // so indexing options3Items by a picked city cannot run past the list.
                    City_AreaList.add("");
                }else {

                    for (int d=0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Posted back to the main-thread handler, which marks the data loaded and dismisses the
        // dialog.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Converts each element of the JSON array to a JsonBean with Gson. On any exception it posts
     * MSG_LOAD_FAILED and returns the beans parsed so far, which is an empty list when the text is
     * not a JSON array.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * One-level picker over the fixed StreetList; the picked index selects the street, which is
     * stored in mStreet and shown in et_street.
     */
    public void showStreetPicker() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        mStreet = StreetList.get(options1);
                        et_street.setText(mStreet);
                    }
                })
                .setTitleText("街道选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(StreetList);//一级选择器
        pvOptions.show();
    }

}
