/*
 * Lets the signed-in user load, edit and save their profile. On start it requests the current
 * profile (request key 0) and fills the form, while a worker thread parses a bundled
 * province/city/area JSON file into three parallel picker lists. Choice fields open list popups, a
 * date dialog or wheel pickers. The photo comes from the camera or gallery through GetImg plus a
 * crop step and ends up in mBitmap. Saving (key 1) checks the nickname and four address parts,
 * posts the form, then copies the sent values into the app-wide user object and finishes with
 * RESULT_OK; both responses reach one injected handler that switches on the request key.
 */
package cn.com.callatro.shibei.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.UserBean;
import cn.com.callatro.shibei.utils.AMapUtil;
import cn.com.callatro.shibei.utils.DateUtils;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GetImg;
import cn.com.callatro.shibei.utils.GetJsonDataUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.JsonBean;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.PermissionUtil;
import cn.com.callatro.shibei.utils.StringUtil;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Inflates act_edit_userinfo into the container with id fl_contain, and implements click,
 * district-search and permission callbacks so they all route back into this activity.
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_edit_userinfo)
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener, DistrictSearch.OnDistrictSearchListener, EasyPermissions.PermissionCallbacks {
    @InjectView
    ImageView iv_photo;
    @InjectView
    EditText et_nickname,et_shengao,et_work,et_signature,et_desc,et_area,et_street;
    @InjectView
    TextView tv_sex,tv_shengxiao,tv_blood,tv_birthday;
    @InjectView
    RelativeLayout rl_page;
    @InjectView
    EditText et_persectinfo_code,et_persectinfo_phone;
    PopupWindow popupWindow;
    /**
     * Display labels for sex; updateUserInfo maps "男" to "1" and "女" to "0" before sending, and
     * ok() maps them back, so these strings must match those checks exactly.
     */
    String[] sex ={"男","女"};
    /**
     * Options for showChooseView; the chosen label text itself is sent as zodiac or bloodType,
     * with no code mapping.
     */
    String[] shengxiao = {"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
    String[] blood = {"A型","B型","AB型","O型","其他血型"};
    String[] xingzuo = {"水瓶座","双鱼座","白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","魔羯座"};
    /**
     * Street names copied in order into StreetList by setStreetList; showStreetPicker indexes
     * StreetList by the picked row, so this order is the order shown.
     */
    String[] StreetArray = new String[]{"大港街道", "即墨路街道", "辽宁路街道", "兴隆路街道", "延安路街道", "湖岛街道",
            "登州路街道", "水清沟街道", "台东街道", "阜新路街道", "四方街道", "开平路街道", "宁夏路街道", "镇江路街道", "海伦路街道", "敦化路街道", "双山街道", "洛阳路街道", "辽源路街道", "河西街道", "合肥路街道", "浮山新区街道"};
    List<String> StreetList = new ArrayList<>();
    /**
     * Height captured at save time; kept as a field because the save response handler writes it
     * into the user object rather than reading it back from the sent params.
     */
    String shengao;
    GetImg getImg;
    /**
     * Latest picked or cropped photo; when non-null, updateUserInfo sends it as the portrait, so a
     * save without a new photo leaves the portrait out.
     */
    Bitmap mBitmap;
    /**
     * File URI of the last camera shot or gallery pick; the crop result (request 2) is read back
     * from this same URI, so it must be set before a crop starts.
     */
    Uri mUri;
    /**
     * Stays null until the first MSG_LOAD_DATA, so the province JSON is parsed by at most one
     * worker thread.
     */
    private Thread thread;
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;
    /**
     * The four address parts updateUserInfo requires; init seeds city, district and street from
     * AMapUtil, then ok() and the pickers overwrite them.
     */
    private String mCity = "";
    /**
     * Stored in searchTag before a district search so the single onDistrictSearched callback knows
     * which search answered.
     */
    private static final int TAG_CITY = 1;
    private static final int TAG_TOWNSHIP = 2;
    /**
     * Set by saveCityCode and compared in parseTownship to pick the district belonging to the
     * searched city.
     */
    private String mCityCode = "";//区域编号
    private String mDistrict = "";//区县


    private String mProvince,mStreet;//省//镇

    /**
     * Parallel lists for the three-level picker: options2Items.get(p) holds the cities of province
     * p and options3Items.get(p).get(c) the areas of city c, so all three must be built with the
     * same indices.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private ArrayList<JsonBean> townShipList = new ArrayList<>();
    /**
     * Set true by the MSG_LOAD_SUCCESS branch once the three picker lists are filled.
     */
    private boolean isLoaded = false;
    /**
     * Runs after the injected views are bound. The loading dialog shown at the end is dismissed by
     * ok(), err() and the MSG_LOAD_SUCCESS branch alike, so whichever of the profile response or
     * the JSON parse finishes first closes it.
     */
    @InjectInit
    private void init(){
        showTopTitle("完善资料");
        initListener();
        setStreetList();
        getImg = new GetImg(this);
        // Posts to mHandler instead of parsing here, so the file is read on a worker thread and
        // the UI is not blocked.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        // mProvince is not seeded here, so the province check in updateUserInfo blocks a save
        // until a successful profile load or a picker selection sets it.
        mCity = AMapUtil.getLocation().getCity();
        mDistrict = AMapUtil.getLocation().getDistrict();
        String tx = AMapUtil.getLocation().getProvince()+ AMapUtil.getLocation().getCity()+ AMapUtil.getLocation().getDistrict();
        mStreet= AMapUtil.getLocation().getTownship();
        getUserInfo();
        DialogUtils.getInstance().show(this);
    }
    private void setStreetList(){
        for (int i = 0;i<StreetArray.length;i++){
            StreetList.add(StreetArray[i]);
        }
    }
    private void initListener() {
        et_street.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the form views and the popup buttons, since showChoosePhotoView
        // registers this activity as their listener.
        switch (v.getId()){
            case R.id.iv_photo:
                showChoosePhotoView();
                break;
            // Tapping the backdrop or cancel only closes the popup; popupWindow always refers to
            // the most recently created popup.
            case R.id.v_bg:
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            case R.id.btn_albums:
                popupWindow.dismiss();
                getImg.goToGallery();
                break;
            case R.id.btn_camera:
                popupWindow.dismiss();
                // 判断权限
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    getImg.goToCamera();
                } else
                    EasyPermissions.requestPermissions(this, "接下来需要获取相机权限", 0, Manifest.permission.CAMERA);
                break;
            case R.id.btn_save:
                updateUserInfo();
                break;
            case R.id.tv_sex:
                showChooseView(tv_sex,sex);
                break;
            case R.id.tv_shengxiao:
                showChooseView(tv_shengxiao,shengxiao);
                break;
            case R.id.tv_blood:
                showChooseView(tv_blood,blood);
                break;
            case R.id.tv_birthday:
                Calendar calendar = Calendar.getInstance();
                // With no loaded birthday the dialog opens on today's date. birthdayString is set
                // only from the loaded profile, so reopening the dialog starts from that date, not
                // from one picked since.
                if (Tools.isNull(birthdayString)){
                    new DatePickerDialog(UserInfoEditActivity.this, dateListener,
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

                }else {
                    int y = Integer.parseInt(DateUtils.getYearForStringDate(birthdayString));
                    int m = Integer.parseInt(DateUtils.getMonthForStringDate(birthdayString));
                    int d = Integer.parseInt(DateUtils.getDayForStringDate(birthdayString));
                    // DatePickerDialog months run 0 to 11, so the parsed month m is passed as m -
                    // 1; dateListener adds the 1 back when writing the text.
                    new DatePickerDialog(UserInfoEditActivity.this, dateListener,
                            y, m - 1, d).show();
                }
                break;
            case R.id.et_street:
                showStreetPicker();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every case, so mUri and mBitmap keep their earlier
        // values.
        if (Activity.RESULT_OK == resultCode) {
            String path;
            switch (requestCode) {
                // Camera shot: the file GetImg saved is wrapped as a URI and sent to a 1:1 crop at
                // 200 by 200.
                case 1: // 拍照
                    path = getImg.file_save.getAbsolutePath();
                    LogUtils.e("拍照数据:" + path);
                    mUri = Uri.fromFile(new File(path));
                    getImg.gotoCutImage(mUri, 1, 1, 200, 200);
                    break;
                case 2: // 裁剪
                    // The crop result is read from mUri, the URI passed to gotoCutImage; without a
                    // prior camera or gallery result there is nothing to read.
                    if (mUri != null) {
                        mBitmap = getImg.getBitmapFromUri(mUri);
                        if (mBitmap != null) {   //回来设置ImageView的显示实际效果
                            iv_photo.setImageBitmap(mBitmap);
                        }
                    }
                    break;
                // Gallery pick: the full image is shown at once, then a 400 by 400 crop starts; if
                // that crop is cancelled, mBitmap stays as the uncropped picked image and is what
                // a save would send.
                case 3: // 获取相册
                    path = getImg.getGalleryPath(data);
                    LogUtils.e("相册路径:" + path);
                    mUri = Uri.fromFile(new File(path));
                    mBitmap = getImg.getBitmapFromUri(mUri);
                    if (mBitmap != null) {
                        iv_photo.setImageBitmap(mBitmap);
                    }
                    getImg.gotoCutImage(mUri, 1, 1, 400, 400);
                    break;

            }
        }
        // Passed on for every result, including cancelled ones and unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a dropdown list as wide as the tapped field; picking row i writes data[i] into that
     * field and closes the popup.
     */
    private void showChooseView(final TextView parent, final String[] data){
        View contentView = LayoutInflater.from(App.app).inflate(R.layout.popup_choose, null);
        ListView lv_faireay = (ListView) contentView.findViewById(R.id.lv_faireay);
        lv_faireay.setAdapter(new ArrayAdapter<String>(UserInfoEditActivity.this,R.layout.item_text, data));
        lv_faireay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                popupWindow.dismiss();
                parent.setText(data[position]);
            }
        });
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(contentView, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // A transparent background is set so that, with the popup focusable, touching outside it
        // or pressing back closes it.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(parent);
    }

    /**
     * Single-column picker over the fixed StreetList; only the first index is used, and it sets
     * both mStreet and the street field.
     */
    public void showStreetPicker(){
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mStreet = StreetList.get(options1);
                et_street.setText(mStreet);
            }
        }).setTitleText("街道选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        pvOptions.setPicker(StreetList);
        pvOptions.show();
    }

    /**
     * Bottom sheet with album, camera and cancel buttons over a backdrop view, all handled in
     * onClick by id.
     */
    private void showChoosePhotoView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_choose_photo, null);
        Button btn_albums = (Button) contentView.findViewById(R.id.btn_albums);
        Button btn_camera = (Button) contentView.findViewById(R.id.btn_camera);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        View v_bg = contentView.findViewById(R.id.v_bg);
        btn_albums.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        v_bg.setOnClickListener(this);
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Key 0 tags this request so ok() can tell the profile load from the save, which uses key 1.
     */
    private void getUserInfo(){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", App.app.getUser_2().getUserId());
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/user/userinfo", params, config, this);
    }
    /**
     * Checks run in order: nickname, then province, city, district and street; the first empty one
     * shows a toast and returns before any request is sent.
     */
    private void updateUserInfo(){
        String nickName = et_nickname.getText().toString();
        if (Tools.isNull(nickName)){
            ToastUtil.showToast("请输入您的昵称");
        }else{
            String sex = tv_sex.getText().toString();
            // A label other than the two known ones, such as empty text when no sex was loaded or
            // chosen, is sent unchanged.
            if ("男".equals(sex)){
                sex = "1";
            }else if ("女".equals(sex)){
                sex = "0";
            }
            String shengxiao = tv_shengxiao.getText().toString();
            // Kept in the field so the key 1 branch of ok() can store the same height in the user
            // object.
            shengao = et_shengao.getText().toString();
            String bloodType = tv_blood.getText().toString();
            String work = et_work.getText().toString();
            String birthday = tv_birthday.getText().toString();
            String sign = et_signature.getText().toString();
            String desc = et_desc.getText().toString();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("userId", App.app.getUser_2().getUserId());
            params.put("userName",nickName);
            params.put("sex",sex);
            params.put("zodiac",shengxiao);
            params.put("stature",shengao);
            params.put("bloodType",bloodType);
            params.put("profession",work);
            params.put("birthday",birthday);
            params.put("sign",sign);
            params.put("note",desc);
            if (mBitmap!=null){
                params.put("protrait",GetImg.getByteByBitmap(mBitmap));
                params.put("protraitType",".jpg");
            }

            // The nested checks add each address part to params only after the previous one
            // passes, so a failed check sends nothing at all.
            if (StringUtil.isNullOrEmpty(mProvince)){
                ToastUtil.showToast(this,"请选择所在省");
                return;
            }else{
                params.put("province", mProvince);
                if (StringUtil.isNullOrEmpty(mCity)){
                    ToastUtil.showToast(this,"请选择所在城市");
                    return;
                }else{
                    params.put("city", mCity);
                    if (StringUtil.isNullOrEmpty(mDistrict)){
                        ToastUtil.showToast(this,"请选择所在区");
                        return;
                    }else{
                        params.put("area", mDistrict);
                        if(StringUtil.isNullOrEmpty(mStreet)){
                            ToastUtil.showToast(this,"请选择所在街道");
                            return;
                        }else{
                            params.put("street", mStreet);
                        }
                    }
                }
            }

            // Tags are always sent as an empty string from this screen.
            params.put("tags","");
            InternetConfig config = new InternetConfig();
            config.setKey(1);
            HttpUitl.post("/rest/user/update", params, config, this);
            // Shown after the request is queued; ok() or err() dismisses it.
            DialogUtils.getInstance().show(this);
        }
    }

    /**
     * 获取及修改个人信息返回
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Dismissed first so the loading dialog closes even when the body is not valid JSON or the
        // status is not a success.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;
        switch (entry.getKey()) {
            case 0:
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Only status "7000" fills the form; any other status and its message go to
                    // HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
                        String nickName = JSONTool.getString(obj, "userName");
                        String photo = JSONTool.getString(obj, "protrait");
                        String sex = JSONTool.getString(obj, "sex");
                        String shengxiao = JSONTool.getString(obj, "zodiac");
                        String shengao = JSONTool.getString(obj, "stature");
                        String bloodType = JSONTool.getString(obj, "bloodType");
                        String work = JSONTool.getString(obj, "profession");
                        String birthday = JSONTool.getString(obj, "birthday");
                        String sign = JSONTool.getString(obj, "sign");
                        String desc = JSONTool.getString(obj,"note");
                        // Province, city and district are set to fixed values whatever the
                        // response holds; only the street comes from the server, and these values
                        // pass the first three address checks in updateUserInfo.
                        mProvince = "山东省";
                        mCity = "青岛市";
                        mDistrict = "市北区";
                        mStreet = JSONTool.getString(obj,"street");
                        if (!Tools.isNull(photo)) {
                            ImageLoader.getInstance().displayImage(photo, iv_photo, App.app.getOptionsByUserPortrait());
                        }
                        // Remembered so the birthday dialog can open on the loaded date.
                        birthdayString = birthday;
                        et_nickname.setText(nickName);
                        // The inverse of the mapping in updateUserInfo; any other value leaves the
                        // sex label as it was.
                        if ("1".equals(sex)){
                            tv_sex.setText("男");
                        }else if ("0".equals(sex)){
                            tv_sex.setText("女");
                        }
                        tv_shengxiao.setText(shengxiao);
                        tv_blood.setText(bloodType);
                        tv_birthday.setText(birthday);
                        et_shengao.setText(shengao);
                        et_work.setText(work);
                        et_signature.setText(sign);
                        et_desc.setText(desc);
                        String tx = mProvince+mCity+mDistrict;
                        et_area.setText(tx);
                        et_street.setText(mStreet);

                    }else {
                        HttpUitl.handleResult(this,status,msg);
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
                        ToastUtil.showToast("用户信息修改成功");
                        JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
                        String imgUrl = JSONTool.getString(obj, "protrait");
                        String street = JSONTool.getString(obj,"street");
                        // The user object is updated from the values that were posted, not from
                        // the response, except the portrait URL and the street check below.
                        Map<String, String> params = entry.getParams();
                        UserBean userInfo = App.app.getUser_2();
                        // The portrait URL is stored only when the server returns one, so a save
                        // without a new photo keeps the old URL.
                        if (!Tools.isNull(imgUrl)){
                            userInfo.setUserPhoto(imgUrl);
                        }
                        if (params.containsKey("userName")){
                            userInfo.setUserName(params.get("userName"));
                        }

                        if (params.containsKey("sign")){
                            userInfo.setUserSign(params.get("sign"));
                        }
                        if (params.containsKey("sex")){
                            userInfo.setUserSex(params.get("sex"));
                        }
                        userInfo.setUserHeight(shengao);
                        if (params.containsKey("province")){
                            userInfo.setmProvince(params.get("province"));
                        }
                        if (params.containsKey("city")){
                            userInfo.setmCity(params.get("city"));
                        }
                        if (params.containsKey("area")){
                            userInfo.setmDistrict(params.get("area"));
                        }
                        if (params.containsKey("street")){
                            userInfo.setmStreet(params.get("street"));
                        }
                        // The location flag is "1" only when the response carries a non-empty
                        // street, regardless of what was sent.
                        if (StringUtil.isNullOrEmpty(street)){
                            userInfo.setIsSubmitLocationInfo("0");
                        }else{
                            userInfo.setIsSubmitLocationInfo("1");
                        }
                        // Stores the updated user, then returns RESULT_OK so the caller can
                        // refresh before this screen closes.
                        App.app.setUser(userInfo);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else {
                        HttpUitl.handleResult(this,status,msg);
                    }
                } catch (JSONException e) {
                }
                break;

        }
    }
    /**
     * Closes the loading dialog and logs; no toast is shown and the form stays editable for
     * another try.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("TAG", "onDestroy");
    }

    /**
     * 选择城市弹出的dialog
     */
    private void showPickerView() {// 弹出选择器

        // Three-level picker over the parsed lists. Picking (0, 1, 2) gives options1Items.get(0)
        // plus options2Items.get(0).get(1) plus options3Items.get(0).get(1).get(2). A city with no
        // areas has the single "" entry, which sets mDistrict to "" and makes a later save stop at
        // the district check.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mStreet = "";
                et_area.setText("");
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3);
                et_area.setText(tx);
                mProvince = options1Items.get(options1).getPickerViewText();
                mCity = options2Items.get(options1).get(option2);
                mDistrict = options3Items.get(options1).get(option2).get(options3);
            }
        }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * 搜索城市区域，获得citycode
     */

    private void searchCity(){
        // Set before the async search starts so onDistrictSearched routes the result to
        // saveCityCode.
        searchTag = TAG_CITY;
        DistrictSearch search = new DistrictSearch(this);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(mCity);//传入关键字
        query.setShowBoundary(true);//是否返回边界值
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);//绑定监听器
        search.searchDistrictAsyn();//开始搜索
    }
    /**
     * Second step of the district search chain, started by saveCityCode once mCityCode is known;
     * searches by the current district name.
     */
    private void searchTownship(){
        searchTag= TAG_TOWNSHIP;
        DistrictSearch search = new DistrictSearch(this);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(mDistrict);//传入关键字
        query.setShowBoundary(true);//是否返回边界值
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);//绑定监听器
        search.searchDistrictAsyn();//开始搜索
    }

    /**
     * -1 until a search starts; onDistrictSearched ignores any tag other than the two search tags.
     */
    private int searchTag = -1;

    /**
     * Single-column picker over townShipList, which saveTownShip fills just before calling this;
     * the picked row sets both mStreet and the street field.
     */
    private void showTownshipPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mStreet = townShipList.get(options1).getPickerViewText();
                et_street.setText(mStreet);
            }
        }).setTitleText("街道选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

        pvOptions.setPicker(townShipList);
        pvOptions.show();

    }
    //地址json解析
    private void initJsonData() {//解析数据

        // Runs on the worker thread started by mHandler, so only data lists are touched here and
        // UI work waits for the MSG_LOAD_SUCCESS message.
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // options2Items and options3Items are appended to, not replaced, so running this twice
        // would duplicate entries; the thread guard in mHandler prevents that.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，防止三个选项长度不匹配
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A city with no areas still gets one empty entry so the third picker column
                    // has a row at every index.
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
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
        // Also sent when parseData reported a failure; the lists are then empty or partial, and
        // handleMessage does not act on MSG_LOAD_FAILED.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Converts each array element into a JsonBean with Gson. Any exception, from malformed JSON or
     * from an element that is not an object (optJSONObject returns null), ends the loop, posts
     * MSG_LOAD_FAILED and returns the beans parsed so far.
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
     * Created during construction on the main thread, so its messages run there; this is how the
     * worker thread hands results back to the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // A second MSG_LOAD_DATA after the thread exists does nothing, so the lists
                    // are built once per activity.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                // The only place isLoaded turns true; it also closes the loading dialog if the
                // profile response has not closed it already.
                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    DialogUtils.getInstance().dismiss();
                    break;
            }
        }
    };
    /**
     * Birthday text from the loaded profile, read by the birthday dialog for its starting date.
     */
    String birthdayString;

    //生日选择器
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        // Writes the date without zero padding: year 2020, month 0 and day 5 becomes "2020-1-5",
        // the same text updateUserInfo sends.
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            tv_birthday.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
        }
    };

    /**
     * One listener serves both searches, so the result is routed by searchTag, which the search
     * methods set before starting.
     */
    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        switch (searchTag) {
            case TAG_CITY://查询城市传入的参数
                saveCityCode(districtResult);
                break;
            case TAG_TOWNSHIP:
                parseTownship(districtResult);
                break;
        }
    }

    /**
     * 获取当前城市的镇级信息
     *
     * @param districtResult
     */
    private void parseTownship(DistrictResult districtResult) {
        // Closes the loading dialog before checking results, so it also closes when nothing is
        // found.
        List<DistrictItem> list = districtResult.getDistrict();
        DialogUtils.getInstance().dismiss();

        if (list != null && list.size() > 0) {
            for (DistrictItem districtItem : list) {
                // The first district whose city code matches the one from the city search is used;
                // a matching name in another city is skipped.
                if (districtItem.getCitycode().equals(mCityCode)) {
                    //如果查询的区的citycode和定位到的相同，解析
                    saveTownShip(districtItem);
                    break;
                }
            }
        } else {
            ToastUtil.showToast(UserInfoEditActivity.this, "没有该区信息");
        }
    }

    /**
     * 保存镇级信息
     *
     * @param districtItem
     */
    private void saveTownShip(DistrictItem districtItem) {
        // Requires at least one sub-district; otherwise a toast is shown and no picker opens.
        if (districtItem != null && districtItem.getSubDistrict() != null &&
                districtItem.getSubDistrict().size() > 0) {
            // Cleared first so results from an earlier search do not pile up.
            townShipList.clear();//便于再次定位擦数据
            for (DistrictItem d : districtItem.getSubDistrict()) {
                // Only the name is filled, since the township picker shows nothing else.
                JsonBean jsonBean = new JsonBean();
                jsonBean.setName(d.getName());
                townShipList.add(jsonBean);
            }

            //弹出镇级框
            showTownshipPickerView();

        } else {
            ToastUtil.showToast(UserInfoEditActivity.this, "无相关街道办");
        }
    }

    /**
     * 保存城市编号
     */
    private void saveCityCode(DistrictResult districtResult) {
        // The first result is taken as the city, and its city code then drives the township
        // search.
        List<DistrictItem> list = districtResult.getDistrict();
        DialogUtils.getInstance().dismiss();
        if (list != null && list.size() > 0) {
            DistrictItem districtItem = list.get(0);
            //关键，拿到cityCode
            mCityCode = districtItem.getCitycode();
            // Chains the second search, which switches searchTag to TAG_TOWNSHIP before its own
            // callback arrives.
            searchTownship();

        } else {
            ToastUtil.showToast(UserInfoEditActivity.this, "没有该城市");
        }

    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request code 0 is the camera request from onClick; only the camera permission is checked
     * again before opening the camera.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 0 && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            getImg.goToCamera();
        }
    }

    /**
     * Denied permissions are handed to PermissionUtil together with the list of refused permission
     * names.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionUtil.onPermissionsDenied(this, perms);
    }
}
