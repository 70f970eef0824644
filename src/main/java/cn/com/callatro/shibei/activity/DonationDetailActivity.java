/*
 * Shows one donation, fetched by the id passed in the intent. If that donation is linked to a help
 * request, a second request loads the request's details into an extra section. Both POSTs go to
 * the same `ok` and `err` handlers, and the config key (0 or 1) decides which branch parses the
 * reply. Numeric codes from the server become readable text through the lookup maps. Non-empty
 * image URLs are collected into `urls` for the full-screen viewer, and view tags record each
 * thumbnail's index in that list. The loading dialog is shown for each request and dismissed in
 * both `ok` and `err`.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捐赠详情
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_my_donation_detail)
public class DonationDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectView
    TextView tv_title;
    @InjectView
    TextView tv_donation_type;
    @InjectView
    TextView tv_donation_oldnew;
    @InjectView
    TextView tv_donation_num;
    @InjectView
    TextView tv_donation_contact;
    @InjectView
    TextView tv_donation_addr;
    @InjectView
    TextView tv_donation_state;
    @InjectView
    TextView tv_donation_remarks;
    @InjectView
    TextView tv_donation_date;
    //图片
    @InjectView
    ImageView iv_img1;
    @InjectView
    ImageView iv_img2;
    @InjectView
    ImageView iv_img3;

    //社会捐助信息
    @InjectView
    LinearLayout ll_seek_help;
    //求助信息
    @InjectView
    TextView tv_need_donation;
    @InjectView
    TextView tv_demand_unit;
    @InjectView
    TextView tv_contact;
    @InjectView
    TextView tv_remarks;
    @InjectView
    TextView tv_seek_help_date;
    @InjectView
    TextView tv_need_title;
    @InjectView
    TextView tv_goods_type;
    @InjectView
    TextView tv_new_old;
    @InjectView
    TextView tv_need_state;

    //捐赠ID，由列表页传入
    private String donationId = "";

    /**
     * Maps the server's goods-type code to its label, for both the donation and the help request.
     * A code not in the map gives null, which leaves the field blank.
     */
    HashMap<String, String> kindsMap = new HashMap<String, String>() {
        {
            put("1", "衣服");
            put("2", "家具");
            put("3", "电器");
            put("4", "其它");
        }
    };
    /**
     * Maps the condition code to a label, from 0 for brand new upward to more worn grades. Unknown
     * codes give null.
     */
    HashMap<String, String> newOldMap = new HashMap<String, String>() {
        {
            put("0", "全新");
            put("1", "95成新");
            put("2", "9成新");
            put("3", "8成新");
            put("4", "7成新");
            put("5", "6成新");
            put("6", "5成新");
        }
    };

    /**
     * Maps the help request's state code to the label shown in `tv_need_state`.
     */
    HashMap<String, String> needStates = new HashMap<String, String>() {
        {
            put("1", "进行中");
            put("2", "已停止");
            put("3", "暂停");
        }
    };

    /**
     * Maps the donation's state code to a full sentence telling the donor what that state means
     * and what happens next.
     */
    HashMap<String, String> donationState = new HashMap<String, String>() {
        {
            put("1", "未受理。非常感谢您的爱心，工作人员会尽快受理并联系您，请保持联系方式畅通。");
            put("2", "暂不受理。您提交的物品信息未通过受理，感谢您的参与。");
            put("3", "已经受理。您提交的捐赠信息已经受理，请保持联系方式畅通以方便工作人员联系您。");
            put("4", "已经领取。工作人员已经领取了您捐赠的物品，我们尽快送达需要的人手中，再次感谢您的爱心。");
            put("5", "已经捐赠。我们已将您的爱心送达。");
        }
    };

    /**
     * Holds only the image URLs that are present, in order image1, image2, image3. A thumbnail's
     * tag is therefore its index here, not its fixed slot number.
     */
    ArrayList<String> urls = new ArrayList<String>();

    /**
     * `getStringExtra` returns null when the extra is absent. That null replaces the empty default
     * and is sent as the `id` parameter.
     */
    @InjectInit
    private void init() {
        showTopTitle("捐赠");
        donationId = getIntent().getStringExtra("donationId");

        iv_img1.setOnClickListener(this);
        iv_img2.setOnClickListener(this);
        iv_img3.setOnClickListener(this);

        getDonationDetail();
        DialogUtils.getInstance().show(this);
    }


    /**
     * Key 0 routes the reply to the donation branch of `ok`.
     */
    private void getDonationDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", donationId);

        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/Donation/details", params, config, this);
    }


    /**
     * Key 1 routes the reply to the help-request branch of `ok`. This is called only from the
     * donation branch, once a `helpId` is found.
     */
    private void getSocialHelpDetail(String id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);

        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/Donation/detailsForSeekHelp", params, config, this);
    }

    /**
     * The dialog is dismissed before parsing, so it closes even when the JSON fails to parse.
     * Status "7000" is treated as success. Any other status is passed with its message to
     * `HttpUitl.handleResult`.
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
                    if ("7000".equals(status)) {
                        // Clearing first keeps a repeated reply from adding the same URLs twice.
                        urls.clear();
                        JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
                        String title = JSONTool.getString(data, "title");
                        String typeTmp = JSONTool.getString(data, "type");
                        String oldAndNewTmp = JSONTool.getString(data, "oldAndNew");
                        String addressTmp = JSONTool.getString(data, "address");
                        String phoneTmp = JSONTool.getString(data, "phone");
                        String describeTmp = JSONTool.getString(data, "describe");
                        String stateTmp = JSONTool.getString(data, "state");
                        String image1Tmp = JSONTool.getString(data, "image1");
                        String image2Tmp = JSONTool.getString(data, "image2");
                        String image3Tmp = JSONTool.getString(data, "image3");
                        String donationNumTmp = JSONTool.getString(data, "donationNum");
                        String createTimeTmp = JSONTool.getString(data, "createTime");
                        String helpId = JSONTool.getString(data, "helpId");

                        tv_title.setText(title);
                        tv_donation_type.setText(kindsMap.get(typeTmp));
                        tv_donation_oldnew.setText(newOldMap.get(oldAndNewTmp));
                        tv_donation_num.setText(donationNumTmp);
                        tv_donation_contact.setText(phoneTmp);
                        tv_donation_addr.setText(addressTmp);
                        tv_donation_state.setText(donationState.get(stateTmp));
                        tv_donation_remarks.setText(describeTmp);
                        tv_donation_date.setText(createTimeTmp);

                        // Both an empty value and the literal text "null" count as no image. A
                        // thumbnail is made visible only on this path.
                        if (!TextUtils.isEmpty(image1Tmp) && !image1Tmp.equals("null")) {
                            ImageLoader.getInstance().displayImage(image1Tmp, iv_img1, App.app.getOptions());
                            urls.add(image1Tmp);
                            iv_img1.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(image2Tmp) && !image2Tmp.equals("null")) {
                            ImageLoader.getInstance().displayImage(image2Tmp, iv_img2, App.app.getOptions());
                            // The tag is set before the add, so it equals the index the URL will
                            // take. For example, with image1 missing and image2 present, the tag
                            // is 0. With both present, the tag is 1.
                            iv_img2.setTag(urls.size());
                            urls.add(image2Tmp);
                            iv_img2.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(image3Tmp) && !image3Tmp.equals("null")) {
                            ImageLoader.getInstance().displayImage(image3Tmp, iv_img3, App.app.getOptions());

                            iv_img3.setTag(urls.size());
                            urls.add(image3Tmp);
                            iv_img3.setVisibility(View.VISIBLE);
                        }

                        // A linked help request triggers the second request. The dialog is shown
                        // again because it was dismissed at the top of this handler.
                        if (!TextUtils.isEmpty(helpId) && !helpId.equals("null")) {
                            ll_seek_help.setVisibility(View.VISIBLE);
                            getSocialHelpDetail(helpId);
                            DialogUtils.getInstance().show(this);
                        } else {
                            ll_seek_help.setVisibility(View.GONE);
                        }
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
                    if ("7000".equals(status)) {
                        JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
                        String titleTmp = JSONTool.getString(data, "title");
                        String typeTmp = JSONTool.getString(data, "type");
                        String oldAndNewTmp = JSONTool.getString(data, "oldAndNew");
                        String needUnitTmp = JSONTool.getString(data, "needUnit");
                        String phoneTmp = JSONTool.getString(data, "phone");
                        String describeTmp = JSONTool.getString(data, "describe");
                        JSONTool.getString(data, "imgUrl");
                        String linkManTmp = JSONTool.getString(data, "linkMan");

                        String needNumTmp = JSONTool.getString(data, "needNum");
                        String donationNumTmp = JSONTool.getString(data, "donationNum");
                        String stateTmp = JSONTool.getString(data, "state");
                        String createTimeTmp = JSONTool.getString(data, "createTime");


                        tv_need_title.setText(titleTmp);
                        tv_goods_type.setText(kindsMap.get(typeTmp));
                        tv_new_old.setText(newOldMap.get(oldAndNewTmp));
                        tv_demand_unit.setText(needUnitTmp);
                        // Joined as contact name, hyphen, phone.
                        tv_contact.setText(linkManTmp + "-" + phoneTmp);              //联系人
                        tv_remarks.setText(describeTmp);                    //描述
                        tv_seek_help_date.setText(createTimeTmp);
                        // Shown as donated over needed, for example "3/10".
                        tv_need_donation.setText(donationNumTmp + "/" + needNumTmp);
                        tv_need_state.setText(needStates.get(stateTmp));
                        tv_remarks.setText(describeTmp);
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            default:
                break;
        }
    }


    /**
     * Only closes the dialog and logs. The fields keep whatever they showed before.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }


    @Override
    public void onClick(View v) {
        // Each thumbnail asks for its own slot in urls; the second and third read theirs from the
        // view's tag, since empty images are left out of urls.
        switch (v.getId()) {
            case R.id.iv_img1:
                if (urls.size() > 0) {
                    showBigPhoto(urls, 0);
                }
                break;
            case R.id.iv_img2:
                if (iv_img2.getTag() != null) {
                    showBigPhoto(urls, (Integer) iv_img2.getTag());
                }
                break;
            case R.id.iv_img3:
                if (iv_img3.getTag() != null) {
                    showBigPhoto(urls, (Integer) iv_img3.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the whole URL list and the starting index, so the viewer can page through every image
     * starting from the tapped one.
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        Intent intent = new Intent(this, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        startActivity(intent);
    }
}
