/*
 * Shows the signed-in user's profile in read-only views and refetches it when the screen starts,
 * each time it resumes, and after a successful edit. getUserInfo posts the user id with request
 * key 0. The injection library then delivers the response to ok or err, and both close the loading
 * dialog that was opened next to each request. ok fills the views only when the status is "7000".
 * On resume the screen also shows a link to bind a phone number when LimitUtils reports that no
 * phone is bound.
 */
package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息--页面
 */

@InjectLayer(value = R.layout.act_userinfo_detail, parent = R.id.fl_contain)
public class UserInfoDetailActivity extends BaseActivity {

    @InjectInit
    private void init() {

        // 顶部栏
        showTopTitle("个人信息");
        showRightImg(R.drawable.img_edit_member);

        // 获取个人信息
        getUserInfo();

        // 显示加载框
        DialogUtils.getInstance().show(this);
    }

    @Override
    public void onResume() {
        // The profile is reloaded on every resume, so changes made on other screens appear when
        // the user comes back here. The loading dialog opened below is closed only by ok or err.
        super.onResume();
        // 获取个人信息
        getUserInfo();

        // 显示加载框
        DialogUtils.getInstance().show(this);

        // 验证是否绑定手机号
        if (LimitUtils.isBoundphone(this)) {
            // The binding check runs on every resume, so the link hides itself once the bind
            // screen has linked a phone.
            tv_infodetail_bindphone.setVisibility(View.GONE);
        } else {
            tv_infodetail_bindphone.setVisibility(View.VISIBLE);
            tv_infodetail_bindphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new listener is set on each resume while no phone is bound; it opens the
                    // bind screen with the extra "source" set to "info".
                    Intent intent = new Intent(UserInfoDetailActivity.this, ThridLoginPersectActivity.class);
                    intent.putExtra("source", "info");
                    startActivity(intent);
                }
            });
        }

    }

    /******************************* 获取个人信息 **************************/

    @InjectView
    ImageView iv_photo;// 头像

    @InjectView
    TextView tv_nickname;// 昵称
    @InjectView
    TextView tv_infodetail_bindphone;// 绑定手机号码
    @InjectView
    TextView tv_signature;// 个人签名
    @InjectView
    TextView tv_birthday;// 生日
    @InjectView
    TextView tv_work;// 职业
    @InjectView
    TextView tv_desc;// 个人简介

    @InjectView
    TextView tv_sex;// 性别
    @InjectView
    TextView tv_shengxiao;// 生肖
    @InjectView
    TextView tv_blood;// 血型
    @InjectView
    TextView tv_shengao;// 身高

    @InjectView
    TextView tv_area;// 地区
    @InjectView
    TextView tv_street;// 街道、写字楼号
    @InjectView
    TextView tv_userinfo_phone;// 联系电话

    /**
     * Request code 0 here is the one onActivityResult checks before it reloads.
     */
    @InjectMethod(@InjectListener(ids = R.id.tv_userinfo_edit, listeners = OnClick.class))
    public void rightClick() {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK edit with request code 0 triggers a reload; a cancelled edit leaves the
        // shown values as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            getUserInfo();
        }
    }

    // 获取个人信息
    private void getUserInfo() {
        // 请求参数
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getUser_2().getUserId());

        InternetConfig config = new InternetConfig();
        // Key 0 comes back through entry.getKey() in ok and selects its only handled case.
        config.setKey(0);
        HttpUitl.post("/rest/user/userinfo", params, config, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // 取消加载框
        DialogUtils.getInstance().dismiss();
        // 数据
        LogUtils.e(entry.toString());
        // 转成String型
        String jsonString = entry.getContentAsString();

        // Any key other than 0 is ignored after the dialog has been dismissed.
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // 状态值
                    String status = JSONTool.getString(jsonObj, "status");
                    // 状态信息
                    String msg = JSONTool.getString(jsonObj, "message");

                    // 有数据
                    if ("7000".equals(status)) {
                        // 格式化数据
                        JSONObject obj = JSONTool.getJsonObject(jsonObj, "data");
                        // These fields are read only when status is "7000"; any other status goes
                        // to HttpUitl.handleResult with the server message.
                        String nickName = JSONTool.getString(obj, "userName");
                        String photo = JSONTool.getString(obj, "protrait");
                        String sex = JSONTool.getString(obj, "sex");
                        String shengxiao = JSONTool.getString(obj, "zodiac");
                        String stature = JSONTool.getString(obj, "stature");
                        String bloodType = JSONTool.getString(obj, "bloodType");
                        String work = JSONTool.getString(obj, "profession");
                        String birthday = JSONTool.getString(obj, "birthday");
                        String sign = JSONTool.getString(obj, "sign");

                        String desc = JSONTool.getString(obj, "note");
                        String getProvince = JSONTool.getString(obj, "province");
                        String getCity = JSONTool.getString(obj, "city");
                        String getDistrict = JSONTool.getString(obj, "area");
                        String getStreet = JSONTool.getString(obj, "street");
                        String mobileNumber = JSONTool.getString(obj, "mobileNumber");

                        // 显示数据
                        // 显示头像
                        if (!Tools.isNull(photo)) {
                            // The avatar is left unchanged when no photo URL is returned; it is
                            // not cleared.
                            ImageLoader.getInstance().displayImage(photo, iv_photo, App.app.getOptionsCircle());
                        }
                        // 显示其他
                        tv_nickname.setText(nickName);
                        tv_signature.setText(sign);
                        tv_birthday.setText(birthday);
                        tv_work.setText(work);
                        tv_desc.setText(desc);

                        String info = "";
                        // The sex codes map as "1" to 男 and "0" to 女; any other value, including
                        // empty, shows a blank.
                        if ("1".equals(sex)) {
                            info = "男";
                        } else if ("0".equals(sex)) {
                            info = "女";
                        }
                        tv_sex.setText(info);
                        tv_shengxiao.setText(shengxiao);
                        tv_blood.setText(bloodType);
                        // A height of "175" displays as "175cm". When it is empty the view keeps
                        // its previous text.
                        if (!Tools.isNull(stature)) {
                            tv_shengao.setText(stature + "cm");
                        }
                        // Province, city and district are joined with no separator, so "A", "B"
                        // and "C" show as "ABC".
                        tv_area.setText(getProvince + getCity + getDistrict);
                        tv_street.setText(getStreet);
                        tv_userinfo_phone.setText(mobileNumber);
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    // 解析失败时不做处理
                }
                // On a parse failure the dialog is already closed and the views keep whatever they
                // showed before.
                break;

            default:
                break;
        }

    }

    /**
     * Network errors are only logged; the user sees the dialog close with no message.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // 取消加载框
        DialogUtils.getInstance().dismiss();

        // 错误信息
        LogUtils.e(entry.toString());
    }

}
