/*
 * Shows one incoming family request, lets the user agree or refuse it, and lets them pick family
 * members in two grids before submitting. init reads the request from the launching Intent, fills
 * the header texts, wires both grids and then fires two posts: the member list and a check of the
 * user's current family. ok() routes each reply by its request key: the list fills the shared
 * adapter, and the family check may reveal a warning panel. saveSetting joins the two selection
 * sets into comma-separated strings and posts the decision; a successful reply returns RESULT_OK
 * and closes the screen.
 */
package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.FamilyMemberAdapter;
import cn.com.callatro.shibei.bean.FamilyMemberBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_family_request_detail)
public class FamilyRequestDetailActivity extends BaseActivity implements View.OnClickListener {
    @InjectView
    TextView tv_who_date;
    @InjectView
    TextView tv_family_name;
    @InjectView
    TextView tv_family_phone;
    @InjectView
    RadioButton rg_state;
    @InjectView
    Button btn_submit;

    @InjectView
    GridView gv_family_members;
    @InjectView
    GridView gv_family_members2;

    FamilyMemberAdapter adapter;

    @InjectView
    LinearLayout ll_notice_list;
    @InjectView
    TextView tv_tip_has_equip;
    @InjectView
    TextView tv_tip_has_group;
    @InjectView
    TextView tv_tip_has_photo;
    @InjectView
    TextView tv_tip_has_notice;
    @InjectView
    TextView tv_tip_has_family_member;
    @InjectView
    TextView tv_tip_has_family;
    @InjectView
    RadioButton rb_agree;
    @InjectView
    RadioButton rb_refuse;
    /**
     * Filled from the launching Intent in init; an empty requestId makes saveSetting close the
     * screen without sending anything.
     */
    String requestId = "";
    String createUserString = "";
    /**
     * Request state passed in by the caller; the code treats "0" as still pending, which both
     * shows the submit button and allows the existing-family warning panel.
     */
    String isAgree = "";

    @InjectInit
    private void init() {
        showTopTitle("家庭请求");
        Intent intent = getIntent();
        requestId = intent.getStringExtra("id");
        isAgree = intent.getStringExtra("isAgree");
        createUserString = intent.getStringExtra("createUser");
        // Extras are concatenated directly, so a missing extra appears as the text "null" rather
        // than causing an error.
        tv_who_date.setText(intent.getStringExtra("uname") + "于" + intent.getStringExtra("date") + "向您发出家庭请求");
        tv_family_name.setText("家庭账户：" + intent.getStringExtra("familyName"));
        tv_family_phone.setText("家庭手机号码：" + intent.getStringExtra("phone"));
        // The submit button is shown only for the value "0"; any other value, or none, hides it
        // and makes the screen read-only.
        if (!TextUtils.isEmpty(isAgree) && isAgree.equals("0")) {
            btn_submit.setVisibility(View.VISIBLE);
        } else {
            btn_submit.setVisibility(View.GONE);
        }

        // Both grids share this one adapter and the one data list, so they show the same members;
        // only the selection differs, kept in chkHealthMembers for this grid and chkIOMembers for
        // the second.
        adapter = new FamilyMemberAdapter(this, data, 4, true);
        gv_family_members.setAdapter(adapter);
        gv_family_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The icon's tag "0" or "1" records whether the cell is selected, and the title's
                // tag is the value added to or removed from the set; cells whose title has no tag
                // ignore the tap.
                ImageView imgView = (ImageView) view.findViewById(R.id.iv_select);
                TextView tvView = (TextView) view.findViewById(R.id.tv_title);
                if (tvView.getTag() != null) {
                    if (imgView.getTag().toString().equals("0")) {
                        imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzetrue));
                        imgView.setTag("1");
                        if (!chkHealthMembers.contains(tvView.getTag().toString())) {
                            // The trimmed tag is stored, so the same trimmed form must be used
                            // whenever the set is checked or joined.
                            chkHealthMembers.add(tvView.getTag().toString().trim());
                        }
                    } else {
                        imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzefalse));
                        imgView.setTag("0");
                        if (chkHealthMembers.contains(tvView.getTag().toString())) {
                            chkHealthMembers.remove(tvView.getTag().toString().trim());
                        }
                    }
                }
            }
        });
        // When the grid attaches a child view, its icon is reset from the set, so a view that is
        // rebound or laid out again shows the current selection instead of stale state.
        gv_family_members.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView tvTmp = (TextView) child.findViewById(R.id.tv_title);
                ImageView ivTmp = (ImageView) child.findViewById(R.id.iv_select);
                if (tvTmp != null && ivTmp != null && tvTmp.getTag() != null) {
                    // Blank tags are skipped, leaving that cell's icon as the adapter drew it.
                    if (!TextUtils.isEmpty(tvTmp.getTag().toString().trim())) {
                        if (chkHealthMembers.contains(tvTmp.getTag().toString().trim())) {
                            ivTmp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzetrue));
                            ivTmp.setTag("1");
                        } else {
                            ivTmp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzefalse));
                            ivTmp.setTag("0");
                        }
                    }
                }
            }
        });

        // Mirrors the first grid but records taps in chkIOMembers, which saveSetting sends as the
        // open parameter.
        gv_family_members2.setAdapter(adapter);
        gv_family_members2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imgView = (ImageView) view.findViewById(R.id.iv_select);
                TextView tvView = (TextView) view.findViewById(R.id.tv_title);
                if (tvView.getTag() != null) {
                    if (imgView.getTag().toString().equals("0")) {
                        imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzetrue));
                        imgView.setTag("1");
                        if (!chkIOMembers.contains(tvView.getTag().toString())) {
                            chkIOMembers.add(tvView.getTag().toString().trim());
                        }
                    } else {
                        imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzefalse));
                        imgView.setTag("0");
                        if (chkIOMembers.contains(tvView.getTag().toString())) {
                            chkIOMembers.remove(tvView.getTag().toString().trim());
                        }
                    }
                }
            }
        });
        gv_family_members2.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView tvTmp = (TextView) child.findViewById(R.id.tv_title);
                ImageView ivTmp = (ImageView) child.findViewById(R.id.iv_select);
                if (tvTmp != null && ivTmp != null && tvTmp.getTag() != null) {
                    if (!TextUtils.isEmpty(tvTmp.getTag().toString().trim())) {
                        if (chkIOMembers.contains(tvTmp.getTag().toString().trim())) {
                            ivTmp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzetrue));
                            ivTmp.setTag("1");
                        } else {
                            ivTmp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzefalse));
                            ivTmp.setTag("0");
                        }
                    }
                }
            }
        });
        // Only the submit button is routed to onClick.
        btn_submit.setOnClickListener(this);

        // Both requests go out together and ok() tells their replies apart by key; the loading
        // dialog shown next is dismissed by whichever reply or error comes first.
        getDataList();
        getFamilyAccountStateInfo();
        DialogUtils.getInstance().show(this);
    }

    /**
     * Field initializers run at construction, so this list already exists when init hands it to
     * the adapter even though it is declared further down.
     */
    List<FamilyMemberBean> data = new ArrayList<FamilyMemberBean>();

    /**
     * Posts the request creator as createuser; the reply is handled under GETDATA_REQ and appended
     * to data.
     */
    private void getDataList() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("createuser", createUserString);
        InternetConfig config = new InternetConfig();
        config.setKey(GETDATA_REQ);
        HttpUitl.post("/rest/HomeMember/familyList", params, config, this);
    }

    /**
     * Sends no parameters; the reply decides whether the existing-family warning panel is shown.
     */
    private void getFamilyAccountStateInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        InternetConfig config = new InternetConfig();
        config.setKey(GETFAMILYINFO_REQ);
        HttpUitl.post("/rest/HomeMember/makeSureHint", params, config, this);
    }

    /**
     * HashSets ignore duplicate taps, but their iteration order is unspecified, so member order in
     * the submitted strings is not fixed.
     */
    Set<String> chkHealthMembers = new HashSet<>();
    Set<String> chkIOMembers = new HashSet<>();

    /**
     * Builds the decision and the two comma-separated member lists from the current radio buttons
     * and selection sets, then posts them under SAVESETTING_REQ.
     */
    private void saveSetting() {
        if (TextUtils.isEmpty(requestId)) {
            finish();
            return;
        }
        // This local shadows the field; it becomes "1" only when the agree button is checked, so
        // refusing or leaving both unchecked both send "2".
        String isAgree = "2";
        if (rb_agree.isChecked()) {
            isAgree = "1";
        }

        Object[] objTmp = chkHealthMembers.toArray();

        String healthRemind = "";
        // If the first element in iteration order is the literal string "null", the whole health
        // list is sent empty, even when other members are selected.
        if (objTmp.length > 0 && !objTmp[0].equals("null")) {
            StringBuilder strHealthBuilder = new StringBuilder();
            for (Object object : objTmp) {
                // Null, blank and literal "null" entries are skipped.
                if (object != null && !TextUtils.isEmpty(object.toString().trim()) && !object.toString().equals("null")) {
                    strHealthBuilder.append(object.toString()).append(",");
                }
            }

            if (strHealthBuilder.length() > 0) {
                // Drops the trailing comma, e.g. {"12","15"} gives "12,15," and then "12,15"; with
                // nothing appended the field stays "".
                healthRemind = strHealthBuilder.substring(0, strHealthBuilder.length() - 1);
            }
        }
        Object[] objTmp2 = chkIOMembers.toArray();
        String ioRemind = "";
        // Same joining rules as the health list, applied to the second grid's selection.
        if (objTmp2.length > 0 && !objTmp2[0].equals("null")) {
            StringBuilder strIoBuilder = new StringBuilder();
            for (Object object : objTmp2) {
                if (object != null && !TextUtils.isEmpty(object.toString().trim()) && !object.toString().equals("null")) {
                    strIoBuilder.append(object.toString()).append(",");
                }
            }

            if (strIoBuilder.length() > 0) {
                ioRemind = strIoBuilder.substring(0, strIoBuilder.length() - 1);
            }
        }
        // Both lists are always sent, as empty strings when nothing is selected.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", requestId);
        params.put("isAgree", isAgree);
        params.put("health", healthRemind);
        params.put("open", ioRemind);
        InternetConfig config = new InternetConfig();
        config.setKey(SAVESETTING_REQ);
        HttpUitl.post("/rest/HomeMember/makeSure", params, config, this);
    }

    /**
     * Each post sets one of these keys on its InternetConfig, and ok() reads it back from
     * entry.getKey() to pick the branch.
     */
    final static int GETDATA_REQ = 1;
    final static int SAVESETTING_REQ = 2;
    final static int GETFAMILYINFO_REQ = 3;

    /**
     * Every reply first dismisses the shared loading dialog and ends any pull-to-refresh
     * animation; in each branch "7000" is the success status, other statuses go to
     * HttpUitl.handleResult, and a JSONException leaves the screen unchanged.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();

        int key = entry.getKey();
        switch (key) {
            case GETDATA_REQ:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // An empty or missing array only shows a toast; the code still goes on to
                        // addAll and refresh the adapter.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        // Rows are appended, not replaced; the list is fetched once, from init.
                        data.addAll(FamilyMemberBean.getListMembers(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case SAVESETTING_REQ:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast(msg);
                        // RESULT_OK is set before finish so the calling screen can tell that the
                        // decision was saved.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case GETFAMILYINFO_REQ:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        String tempData = JSONTool.getString(jsonObj, "data");
                        // The data field is first read as a string, and only a non-empty value is
                        // then read as an object.
                        if (tempData.length() > 0) {

                            JSONObject data = JSONTool.getJsonObject(jsonObj, "data");
                            if (data != null) {
                                String isCreateFamilyAccount = JSONTool.getString(data, "isCreateFamilyAccount");
                                String equipmentCount = JSONTool.getString(data, "equipMentCount");//设备数量
                                String circleCount = JSONTool.getString(data, "circleCount");//圈子信息数量
                                String imgCount = JSONTool.getString(data, "imgCount");//图片数量
                                String hintCount = JSONTool.getString(data, "hintCount");//提醒数量
                                String familyMembersCount = JSONTool.getString(data, "familyMembersCount");//家庭成员数量
                                String isHaveFamilyAccount = JSONTool.getString(data, "isHaveFamilyAccount");//是否有家庭帐户 0：无   1：有
                                String familyName = JSONTool.getString(data, "familyName");//家庭名称
                                // The warning panel is shown only when the user already has a
                                // family account and this request is still pending; otherwise the
                                // whole panel is hidden.
                                if (("1".equals(isHaveFamilyAccount)) && "0".equals(isAgree)) {
                                    ll_notice_list.setVisibility(View.VISIBLE);
                                    tv_tip_has_family.setVisibility(View.VISIBLE);
                                    tv_tip_has_family.setText(Html.fromHtml("您好，你当前已经存在于<font color=\"#ff0000\">"+familyName+"</font>家庭！一个用户只能存在于一个家庭账户，"
                                            + "点击同意后，您将自动脱离原来的家庭账户！"));
                                    // Each count line is made visible only when its parsed count
                                    // is above zero, so a count of "0" leaves that line as the
                                    // layout set it.
                                    if(Integer.parseInt(equipmentCount)>0){
                                        tv_tip_has_equip.setVisibility(View.VISIBLE);
                                        tv_tip_has_equip.setText(Html.fromHtml("您在当前家庭账户关联了<font color=\"#ff0000\">" + equipmentCount + "</font>个设备。"));
                                    }
                                    if(Integer.parseInt(circleCount)>0){
                                        tv_tip_has_group.setVisibility(View.VISIBLE);
                                        tv_tip_has_group.setText(Html.fromHtml("您在当前家庭账户论坛发布了<font color=\"#ff0000\">" + circleCount + "</font>条信息。"));
                                    }
                                    if(Integer.parseInt(imgCount)>0){
                                        tv_tip_has_photo.setVisibility(View.VISIBLE);
                                        tv_tip_has_photo.setText(Html.fromHtml("您在当前家庭账户论坛上传了<font color=\"#ff0000\">" + imgCount + "</font>张照片。"));
                                    }
                                    if(Integer.parseInt(hintCount)>0){
                                        tv_tip_has_notice.setVisibility(View.VISIBLE);
                                        tv_tip_has_notice.setText(Html.fromHtml("您在当前家庭账户有<font color=\"#ff0000\">" + hintCount + "</font>条提醒信息。"));
                                    }
                                    if(Integer.parseInt(familyMembersCount)>0){
                                        tv_tip_has_family_member.setVisibility(View.VISIBLE);
                                        tv_tip_has_family_member.setText(Html.fromHtml("您在当前家庭账户有<font color=\"#ff0000\">" + familyMembersCount + "</font>名家庭成员。"));
                                    }
                                } else {
                                    ll_notice_list.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
            // The family-info branch has no break and falls into default, which only breaks.
            default:
                break;
        }

    }

    /**
     * A failed request dismisses the dialog, shows the generic request error toast and ends the
     * refresh animations, leaving all data as it was.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                saveSetting();
                break;
        }
    }
}
