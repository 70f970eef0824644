/*
 * Collects a help request (title, description, contact phone and attached photos) and posts it to
 * the server. The photo grid and the submission share the `urls` list. A tap on the grid position
 * just past the last photo opens a bottom popup. Its buttons route through `onClick` to `GetImg`'s
 * gallery or camera intents, and `onActivityResult` appends the returned path. On submit,
 * `insertHelp` validates the fields and reads the photos on a worker thread. It then posts from
 * the UI thread with key 0, and `ok` reads the status and finishes the screen with RESULT_OK on
 * success.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.RepairPhotoAdapter;
import cn.com.callatro.shibei.app.App;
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
 * 互助信息插入页面
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_help_insert)
public class HelpInsertActivity extends BaseActivity implements View.OnClickListener {
    @InjectView
    EditText et_title;
    @InjectView
    EditText et_desc;
    @InjectView
    EditText et_phone;
    @InjectView
    RelativeLayout rl_page;
    @InjectView
    LinearLayout ll_photo;
    @InjectView
    GridView gv_img;
    @InjectView
    Button btn_submit;

    /**
     * Starts the camera and gallery intents; after a camera result its `file_save` holds the
     * captured file's path.
     */
    GetImg getImg;
    /**
     * Recreated on every `showChoosePhotoView` call, so `onClick` always dismisses the most
     * recently shown popup.
     */
    PopupWindow popupWindow;

    RepairPhotoAdapter adapter;

    /**
     * Backs both the grid adapter and the upload; the order here decides which photo becomes img1,
     * img2 and img3.
     */
    List<String> urls = new ArrayList<String>();

    /**
     * Filled on the worker thread in `insertHelp` and read afterwards inside the `runOnUiThread`
     * callback that posts it.
     */
    LinkedHashMap<String, String> params;

    @InjectInit
    private void init() {
        showTopTitle("发布任务");
        // An optional "imgUrl" extra preloads one photo; a null or empty value is skipped by
        // `Tools.isNull`.
        String path = getIntent().getStringExtra("imgUrl");
        if (!Tools.isNull(path))
            urls.add(path);
        // The phone field is prefilled with the current user's id and stays editable before
        // submit.
        et_phone.setText(App.app.getUser_2().getUserId());
        getImg = new GetImg(this);
        adapter = new RepairPhotoAdapter(this, urls);
        gv_img.setAdapter(adapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position equal to the photo count opens the picker; taps on existing
                // photos do nothing.
                if (position == urls.size())
                    showChoosePhotoView();
            }
        });
        gv_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press on a real photo asks for deletion; returning true consumes the event
                // even for the picker position.
                if (position < urls.size()) {
                    final int selectPosition = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(HelpInsertActivity.this);
                    builder.setTitle("删除确认")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removing by index shifts later photos left, so a photo that
                                    // was third is sent as img2 on the next submit.
                                    urls.remove(selectPosition);
                                    adapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                getImg.goToCamera();
                break;
            case R.id.btn_submit:
                insertHelp();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored; `super` is still called below for both outcomes.
        if (Activity.RESULT_OK == resultCode) {
            String path = "";
            switch (requestCode) {
                // camera
                case 1:
                    // The camera result is taken from the file `GetImg` prepared, not from the
                    // returned intent.
                    path = getImg.file_save.getAbsolutePath();
                    break;
                // gallery
                case 3:
                    // Request code 3 is the gallery pick, whose path is resolved from the returned
                    // intent.
                    path = getImg.getGalleryPath(data);
                    break;
                default:
                    break;
            }
            urls.add(path);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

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

        // Full width and content height, anchored to the bottom of `rl_page`.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // Fully transparent background together with focusable, so the popup covers only its
        // content without tinting.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);

    }

    private void insertHelp() {
        App.app.getUser_2().getcityId();
        final String title = et_title.getText().toString();
        final String phone = et_phone.getText().toString();
        final String desc = et_desc.getText().toString();
        // Checks run in order title, phone, description; the first empty field shows its toast and
        // nothing is sent.
        if (Tools.isNull(title))
            ToastUtil.showToast("请输入互助标题");
        else if (Tools.isNull(phone))
            ToastUtil.showToast("请输入联系人电话");
        else if (Tools.isNull(desc))
            ToastUtil.showToast("请输入详情描述");
        else {
            // The progress dialog stays until `ok` or `err` dismisses it.
            DialogUtils.getInstance().show(this);
            // Photo files are read off the UI thread because `getByteByPath` loads each file's
            // content.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    params = new LinkedHashMap<String, String>();
                    params.put("createUser", App.app.getUser_2().getUserId());
                    params.put("title", title);
                    params.put("comment", desc);
                    params.put("contactPhone", phone);
                    // Photo i goes to imgKeys[i] with type "jpg"; for example two photos give
                    // img1, img1Type, img2, img2Type.
                    String[] imgKeys = new String[]{"img1", "img2", "img3"};
                    String[] imgTypeKeys = new String[]{"img1Type", "img2Type", "img3Type"};
                    for (int i = 0; i < urls.size(); i++) {
                        params.put(imgKeys[i], GetImg.getByteByPath(urls.get(i)));
                        params.put(imgTypeKeys[i], "jpg");
                    }
                    // The post is started from the UI thread after params are complete.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            InternetConfig config = new InternetConfig();
                            // Key 0 routes the response to case 0 in `ok`.
                            config.setKey(0);
                            HttpUitl.post("/rest/Cooperation/AddCooperation", params, config,
                                    HelpInsertActivity.this);
                        }
                    });
                }
            }).start();
        }
    }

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
                    // Status "7000" means success; RESULT_OK makes the caller (request code 18 in
                    // `HelpListActivity`) reload its list.
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("发布任务成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else
                        HttpUitl.handleResult(this, status, msg);
                } catch (JSONException e) {
                }
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // A network failure only dismisses the dialog, leaving the form and photos in place for a
        // retry.
        DialogUtils.getInstance().dismiss();
    }
}
