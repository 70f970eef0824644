/*
 * Collects an owner's real-name verification: name, ID number, registered phone, a door number
 * picked in DoorNumListActivity, and photos taken with the camera or picked from the gallery
 * through GetImg. The urls list is shared by the grid adapter, the long-press delete, the activity
 * results that add paths, and the submit step. insertUserReal validates the fields in order and
 * builds the request parameters, including image content, on a worker thread. It then posts them
 * from the UI thread with key 0. On status "7000" the cached user gets type "9" and the screen
 * returns RESULT_OK.
 */
package cn.com.callatro.shibei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.RepairPhotoAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.DoorNumBean;
import cn.com.callatro.shibei.bean.UserBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GetImg;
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
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心--业主实名认证
 */

@InjectLayer(value = R.layout.act_userinfo_real, parent = R.id.fl_contain)
public class UserInfoRealActivity extends BaseActivity implements View.OnClickListener {

    @InjectInit
    private void init() {

        // 顶部栏
        showTopTitle("实名认证");

        // 照片拍取
        getImg = new GetImg(this);

        // 照片配置
        adapter = new RepairPhotoAdapter(this, urls);
        gv_img.setAdapter(adapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last photo is the add button. With two photos, positions
                // 0 and 1 are photos and position 2 opens the picker.
                if (position == urls.size()) {// 最后的增加按钮的时候
                    showChoosePhotoView();
                }
            }
        });

        gv_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 删除
                if (position < urls.size()) {
                    // A final copy of the position is needed so the dialog callback can remove the
                    // right path later.
                    final int selectPosition = position;

                    AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoRealActivity.this);
                    builder.setTitle("删除确认")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removing the path and then notifying the adapter shrinks the
                                    // grid and moves the add cell back one position.
                                    urls.remove(selectPosition);
                                    adapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // The long press is always consumed, even on the add cell, so a normal click does
                // not also fire.
                return true;
            }
        });

    }

    /*********************************** view区域 ************************/

    @InjectView
    EditText et_name; // 姓名

    @InjectView
    EditText et_card_num;// 身份证号

    @InjectView
    EditText et_phone;// 手机号

    @InjectView
    TextView tv_door_num;// 小区门牌号

    @InjectView
    RelativeLayout rl_page;// 页面

    @InjectView
    GridView gv_img;// 图片区域

    /*********************************** Gridview区域 **********************/

    RepairPhotoAdapter adapter;// 照片适配器

    List<String> urls = new ArrayList<String>();

    GetImg getImg;// 相机

    /********************************* 选择照片区域 ***********************************/

    // 显示选取照片
    private void showChoosePhotoView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_choose_photo, null);
        Button btn_albums = ((Button) contentView.findViewById(R.id.btn_albums));
        Button btn_camera = ((Button) contentView.findViewById(R.id.btn_camera));
        Button btn_cancel = ((Button) contentView.findViewById(R.id.btn_cancel));
        View v_bg = contentView.findViewById(R.id.v_bg);
        btn_albums.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        v_bg.setOnClickListener(this);

        // A new popup is created on every open and stored in popupWindow, which onClick dismisses.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(contentView);

        // 设置好参数之后再show
        ColorDrawable dw = new ColorDrawable(0);
        // A transparent background is set before the popup is shown.
        popupWindow.setBackgroundDrawable(dw);

        // 使其获取焦点
        popupWindow.setFocusable(true);
        // 设置可触摸
        popupWindow.setTouchable(true);

        // 在底部显示
        popupWindow.showAtLocation(rl_page,
                Gravity.BOTTOM, 0, 0);
    }

    PopupWindow popupWindow;

    @Override
    public void onClick(View v) {
        // btn_submit and tv_door_num are handled in the same switch as the popup buttons for any
        // click routed to this listener.
        switch (v.getId()) {
            // 相册选取照片
            case R.id.btn_albums:
                // The popup is dismissed before GetImg starts the gallery, so it is gone when the
                // result returns.
                popupWindow.dismiss();
                getImg.goToGallery();
                break;

            // 相机拍照
            case R.id.btn_camera:
                popupWindow.dismiss();
                getImg.goToCamera();
                break;

            // 取消
            case R.id.btn_cancel:
            // Tapping the dimmed background v_bg closes the popup, the same as cancel.
            case R.id.v_bg:
                popupWindow.dismiss();
                break;

            // 提交信息
            case R.id.btn_submit:
                insertUserReal();
                break;

            // 选择小区门牌号
            case R.id.tv_door_num:
                // 跳转到选择
                Intent intent = new Intent(this, DoorNumListActivity.class);
                // 当前小区
                intent.putExtra("communityId", App.app.getUser_2().getcId());
                // Request code 12 is matched in onActivityResult to read the chosen door number.
                startActivityForResult(intent, 12);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Codes 1 and 3 are treated as camera and gallery
        // photos and code 12 as the door number choice.
        if (Activity.RESULT_OK == resultCode) {

            String path;

            switch (requestCode) {
                // 相机拍照
                case 1:
                    // The camera path comes from getImg.file_save rather than from the returned
                    // intent.
                    path = getImg.file_save.getAbsolutePath();
                    urls.add(path);
                    adapter.notifyDataSetChanged();
                    break;

                // 选择相册照片
                case 3:
                    path = getImg.getGalleryPath(data);
                    urls.add(path);
                    adapter.notifyDataSetChanged();
                    break;

                // 选择小区门牌号
                case 12:
                    // The chosen door number comes back as the serializable extra "doorNumInfo".
                    DoorNumBean doorNum = (DoorNumBean) data.getSerializableExtra("doorNumInfo");
                    // doorId starts empty, and submit is refused until a door number has been
                    // chosen here.
                    doorId = doorNum.getId();
                    // A key of "3" and a name of "101" display as "3号楼101".
                    tv_door_num.setText(doorNum.getKey() + "号楼" + doorNum.getName());
                    break;
            }
        }

        // super runs for every result, including cancelled ones, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 门牌号id
    private String doorId = "";

    /******************************** 提交实名认证 *********************************/

    LinkedHashMap<String, String> params;

    /**
     * Checks run in this order: name, ID number, phone, door number, then at least one photo. The
     * first failure shows a toast and returns before the loading dialog opens.
     */
    private void insertUserReal() {
        // 获取输入框的值
        final String name = et_name.getText().toString();
        final String phone = et_phone.getText().toString();
        final String cardNum = et_card_num.getText().toString();

        // 验证姓名
        if (Tools.isNull(name)) {
            ToastUtil.showToast("请输入您的真实姓名");
            return;
        }
        // 验证身份证号
        if (!Tools.validateIdCard(cardNum)) {
            ToastUtil.showToast("请输入正确身份证号码");
            return;
        }
        // 验证手机号
        if (!Tools.validatePhone(phone)) {
            ToastUtil.showToast("请输入物业登记处手机号码");
            return;
        }
        // 验证门牌号
        if (Tools.isNull(doorId)) {
            ToastUtil.showToast("请选择一个小区门牌号");
            return;
        }
        // 验证图片
        if (urls.size() == 0) {
            ToastUtil.showToast("请至少上传一张图片");
            return;
        }

        // 显示加载框
        DialogUtils.getInstance().show(this);

        // The parameters, with each photo read through GetImg.getByteByPath, are built on a worker
        // thread. The request itself is started back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                params = new LinkedHashMap<String, String>();
                params.put("userId", App.app.getUser_2().getUserId());// 用户Id
                params.put("communityId", App.app.getUser_2().getcId());// 用户基本信息中的小区id
                params.put("identityNo", cardNum);// 身份证号
                params.put("realName", name);// 真实姓名
                params.put("mobileNumber", phone);// 物业登记处备案手机号码
                params.put("houseId", doorId);// 门牌号

                // Photo i is sent as image(i+1) with type(i+1) set to "jpg". Two photos send
                // image1, type1, image2 and type2.
                String[] imgKeys = new String[]{"image1", "image2", "image3"};
                String[] imgTypeKeys = new String[]{"type1", "type2", "type3"};

                for (int i = 0; i < urls.size(); i++) {
                    params.put(imgKeys[i], GetImg.getByteByPath(urls.get(i)));
                    params.put(imgTypeKeys[i], "jpg");
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        InternetConfig config = new InternetConfig();
                        config.setKey(0);
                        // Key 0 selects the handled case in ok; the response also closes the
                        // dialog opened before the thread started.
                        HttpUitl.post("/rest/user/auth", params, config, UserInfoRealActivity.this);
                    }
                });
            }
        }).start();
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // 取消加载框
        DialogUtils.getInstance().dismiss();

        // 数据
        LogUtils.e(entry.toString());

        // 转成String型
        String jsonString = entry.getContentAsString();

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
                        ToastUtil.showToast("信息提交成功");
                        // 更新用户类型
                        UserBean userInfo = App.app.getUser_2();
                        // The cached user's type is changed to "9" and stored back through
                        // setUser, so later reads of App.app see the submitted state.
                        userInfo.setUserType("9");
                        App.app.setUser(userInfo);
                        // RESULT_OK tells the caller that submission succeeded before this screen
                        // closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // Any non-"7000" status leaves the form filled in so the user can correct
                        // it and resubmit.
                        HttpUitl.handleResult(this, status, msg);
                    }

                } catch (JSONException e) {
                    // 解析失败时不做处理
                }

                // A JSON parse failure is swallowed; the dialog is already closed and the screen
                // stays open.
                break;

            default:
                break;
        }

    }

    /**
     * Network errors are only logged, and the form keeps its input for another attempt.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // 取消加载框
        DialogUtils.getInstance().dismiss();

        // 错误信息
        LogUtils.e(entry.toString());
    }

}
