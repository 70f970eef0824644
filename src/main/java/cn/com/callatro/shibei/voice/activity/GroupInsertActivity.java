/*
 * Composes a group post from a title, body, optional images and an anonymity toggle, then uploads
 * it. init reads typeId and coterieId from the intent, loads categories with request key 2 unless
 * typeId is 3, 4 or 5, and wires the image grid and the 200-character counter. Images enter urls
 * from the camera or the album via onActivityResult and leave by long press. Submitting validates
 * input, sets isLoading and calls save, which posts only for typeId 4; insertGroup encodes the
 * images on a worker thread, then posts with key 0. The key-0 response and any error reset
 * isLoading and empty urls and Bimp.drr.
 */
package cn.com.callatro.shibei.voice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.activity.ImageShowFromLocalActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MyAlbumActivity;
import cn.com.callatro.shibei.adapter.GroupInsertAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.utils.Bimp;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GetImg;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.voice.fragment.GroupListFragment;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.v_act_group_insert, parent = R.id.fl_contain)
public class GroupInsertActivity extends BaseActivity implements View.OnClickListener {

    @InjectView
    GridView gv_img;
    @InjectView
    EditText et_title, et_desc;
    @InjectView
    Button btn_submit;
    @InjectView
    LinearLayout ll_title, ll_type;
    @InjectView
    TextView tv_coterieType, tv_count;
    @InjectView
    RelativeLayout rl_page;
    @InjectView
    ToggleButton tb_switch;
    PopupWindow popupWindow;
    GroupInsertAdapter adapter;
    /**
     * Local paths of the images attached to the post, in grid order; a grid position equal to
     * urls.size() is treated as the add-photo cell.
     */
    ArrayList<String> urls = new ArrayList<String>();
    GetImg getImg;
    /**
     * Request body built on the worker thread in insertGroup and read back on the UI thread when
     * posting.
     */
    LinkedHashMap<String, String> params;
    /**
     * Category names in server order, listed by showChooseView; null until the key-2 response has
     * been parsed by initType.
     */
    String[] sTypes;
    /**
     * Maps each category name to its coterieId; if a name repeats, the last id wins.
     */
    HashMap<String, String> lsType;
    boolean isFromTucao = false;
    /**
     * Character budget for et_desc; the counter shows COUNT minus the typed length.
     */
    private final static int COUNT = 200;
    /**
     * Read from the cameraType extra, -1 when absent; 3, 4 and 5 skip the category picker, and 4
     * is the only value save posts for.
     */
    private int typeId;

    private String coterieId = "";
    /**
     * Blocks a second submit through rightClick; it is reset by save for types other than 4, by
     * the key-0 response and by err.
     */
    private boolean isLoading = false;

    @InjectInit
    private void init() {
        lsType = new HashMap<String, String>();
        showTopTitle("我要发消息");
        showRightText("发送");
        tv_count.setText(COUNT + "字");
        typeId = getIntent().getIntExtra("cameraType", -1);
        coterieId = getIntent().getStringExtra("coterieId");
        if (4 == typeId) {
            ll_type.setVisibility(View.GONE);
        }
        // 获取拉呗分类
        if (typeId != 4 && typeId != 3 && typeId != 5) {
            // The loading dialog shown next is dismissed by ok or err when the key-2 category
            // response returns.
            getGroupType();
            DialogUtils.getInstance().show(this);
        } else {
            ll_type.setVisibility(View.GONE);
            tv_coterieType.setVisibility(View.GONE);
        }
        // An imgUrl extra pre-seeds the grid with one image; with no imgUrl and typeId 3, only
        // isFromTucao is set.
        String path = getIntent().getStringExtra("imgUrl");
        if (!Tools.isNull(path)) {
            urls.add(path);
        } else if (Tools.isNull(path) && typeId == 3) {// 去吐槽
            isFromTucao = true;
        }
        getImg = new GetImg(GroupInsertActivity.this);
        adapter = new GroupInsertAdapter(this, urls);
        gv_img.setAdapter(adapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to urls.size() lies past the last image and opens the photo
                // chooser after hiding the keyboard; any lower position opens the full-size viewer
                // at that index.
                if (position == urls.size()) {
                    hideSoftInput();
                    showChoosePhotoView();
                } else {
                    showBigPhoto(urls, position);// 查看大图
                }
            }
        });

        gv_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                // Only image cells offer deletion, not the add cell; returning true consumes the
                // long press so no item click follows.
                if (position < urls.size()) {
                    final int selectPosition = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupInsertActivity.this);
                    builder.setTitle("删除确认")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Drops the image from urls by index and the same path from
                                    // Bimp.drr, if it is there.
                                    String removed = urls.remove(selectPosition);
                                    Bimp.drr.remove(removed);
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
        et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining = COUNT - length, e.g. 210 characters shows "-10字" in red and 150
                // shows "50字" in black; the submit background turns brown once any text exists and
                // gray when empty.
                int length = s.toString().length();
                if (length > 0) {
                    btn_submit.setBackgroundResource(R.drawable.btn_brown_bg_round);
                } else {
                    btn_submit.setBackgroundResource(R.drawable.btn_all_gray_bg_round);
                }
                if (COUNT - length >= 0) {
                    tv_count.setTextColor(getResources().getColor(R.color.black));
                    tv_count.setText((COUNT - length) + "字");
                } else {
                    tv_count.setTextColor(getResources().getColor(R.color.red));
                    tv_count.setText((COUNT - length) + "字");
                }
            }
        });
    }

    /**
     * 右按钮点击
     */
    @InjectMethod(@InjectListener(ids = {R.id.tv_right_btn, R.id.btn_submit},
            listeners = {OnClick.class}))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_btn:
            case R.id.btn_submit:
                // The isLoading check stops a second tap from submitting twice; the flag is set
                // only after login and validation pass.
                if (!isLoading) {
                    if (LimitUtils.isLoginUser(this)) {

                        final String title = et_title.getText().toString();
                        final String desc = et_desc.getText().toString();
                        final String coterie_type = tv_coterieType.getText().toString();

                        // 校验输入
                        if (Tools.isNull(desc) && 4 == typeId) {
                            ToastUtil.showToast("请输入正文");
                        } else if (Tools.isNull(desc) && urls.size() == 0) {
                            ToastUtil.showToast("请输入正文或者至少传一张图片");
                        } else if (typeId != 4 && typeId != 3 && typeId != 5
                                && TextUtils.isEmpty(coterie_type)) {
                            ToastUtil.showToast("请选择分类");
                        } else {
                            // Validation passed: typeId 4 needed body text, other types body text
                            // or at least one image, and types other than 3, 4 and 5 also a chosen
                            // category name.
                            isLoading = true;
                            // 提交
                            save(title, desc, "0");
                        }
                    } else {
                        // LimitUtils.isLoginUser said no, so the login screen opens and nothing is
                        // submitted.
                        ToastUtil.showToast(this, "请先登录！");
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                }
                break;
        }
    }

    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        // Hands the whole path list and the tapped index to ImageShowFromLocalActivity as images
        // and imagesPosition.
        Intent intent = new Intent(this, ImageShowFromLocalActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        startActivity(intent);
    }

    /**
     * 拉呗分类
     */
    private void getGroupType() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        // Key 2 routes the category list response to the matching case in ok; the request body is
        // empty.
        config.setKey(2);
        HttpUitl.post("/rest/coterie/GetCoterieList", params, config, this);
    }

    @Override
    public void onClick(View v) {
        // Popup buttons from showChoosePhotoView route here; the btn_submit case runs the same
        // checks as rightClick but without the isLoading and login guards.
        switch (v.getId()) {
            case R.id.btn_submit:
                final String title = et_title.getText().toString();
                final String desc = et_desc.getText().toString();
                final String coterie_type = tv_coterieType.getText().toString();

                // 校验输入
                if (Tools.isNull(desc) && 4 == typeId) {
                    ToastUtil.showToast("请输入正文");
                } else if (Tools.isNull(desc) && urls.size() == 0) {
                    ToastUtil.showToast("请输入正文或者至少传一张图片");
                } else if (typeId != 4 && typeId != 3 && typeId != 5
                        && TextUtils.isEmpty(coterie_type)) {
                    ToastUtil.showToast("请选择分类");
                } else {
                    // 提交
                    save(title, desc, "0");
                }
                break;
            case R.id.tv_coterieType:
                // sTypes stays null until the category response has been parsed.
                showChooseView(tv_coterieType, sTypes);
                break;
            case R.id.v_bg:
            case R.id.btn_cancel:
                // popupWindow holds whichever popup was created last, the photo chooser or the
                // category list.
                popupWindow.dismiss();
                break;
            case R.id.btn_albums:
                popupWindow.dismiss();
                Intent intent = new Intent(this, MyAlbumActivity.class);
                // Request code 3 is read back in onActivityResult, which copies the album picks
                // from Bimp.drr into urls.
                startActivityForResult(intent, 3);
                break;
            case R.id.btn_camera:
                popupWindow.dismiss();
                getImg.goToCamera();
                break;
        }
    }

    /**
     * 让Gallery上能马上看到该图片
     */
    public void allScan() {
        // Broadcasts ACTION_MEDIA_MOUNTED for the external storage root so the gallery rescans it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        sendBroadcast(intent);
    }

    /**
     * 提交
     */
    private void save(String title, String desc, String coterieType) {
        // Only typeId 4 posts, with an empty coterieType; any other value just clears isLoading so
        // the button works again, and the coterieType argument is not read.
        switch (typeId) {
            case 4:
                insertGroup(title, desc, "");
                break;
            default:
                isLoading = false;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK; a cancelled pick leaves urls unchanged.
        if (-1 == resultCode) {
            String path = "";
            switch (requestCode) {
                case 1:
                    // Request 1 appends the file GetImg saved for the camera shot, then asks the
                    // media scanner to scan the ShiBei folder on external storage.
                    path = getImg.file_save.getAbsolutePath();
                    urls.add(path);
                    MediaScannerConnection.scanFile(GroupInsertActivity.this,
                            new String[]{Environment.getExternalStorageDirectory() + "/ShiBei/"},
                            null, null);
                    LogUtils.e("拍照数据:" + path);
                    break;
                case 3:
                    // Request 3 replaces urls with Bimp.drr, so album results override earlier
                    // camera shots in the grid; path is still "" when logged here.
                    urls.clear();
                    LogUtils.e("相册路径:" + path);
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        LogUtils.e("相册路径:" + Bimp.drr.get(i));
                        urls.add(Bimp.drr.get(i));
                    }
                    break;
            }
            // Refreshes the grid for both request codes; any other code with RESULT_OK also lands
            // here with urls unchanged.
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports RESULT_OK and drops the attached paths before the default back handling
            // runs.
            setResult(-1);
            urls.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示选择照片的View
     */
    private void showChoosePhotoView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.v_popup_choose_photo, null);
        Button btn_albums = (Button) contentView.findViewById(R.id.btn_albums);
        Button btn_camera = (Button) contentView.findViewById(R.id.btn_camera);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        View v_bg = (View) contentView.findViewById(R.id.v_bg);
        btn_albums.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        v_bg.setOnClickListener(this);

        // Full-width popup anchored to the bottom of rl_page; its buttons and background view
        // dismiss it through onClick.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 设置显示位置
        popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 后台线程拼装参数和图片后提交
     */
    private void insertGroup(final String title, final String desc, final String coterieType) {
        // The dialog is dismissed by ok or err once the key-0 response or an error comes back.
        DialogUtils.getInstance().show(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the shared params field; coterieType carries coterieId from the intent,
                // not the category picked in tv_coterieType.
                params = new LinkedHashMap<String, String>();
                params.put("userId", App.app.getUser_2().getUserId());
                params.put("cityId", App.app.getUser_2().getcityId());
                params.put("title", title);
                params.put("detail", desc);// 描述
                params.put("coterieType", coterieId);// 分类ID
                params.put("isAnonymous", tb_switch.isChecked() ? "1" : "0"); // 1为是，0为否
                String imgs = "";
                // Each image is encoded by GetImg.getByteByPath and joined with commas, e.g. two
                // images give "a,b," before the trailing comma is cut to "a,b"; no images leave an
                // empty string.
                for (int i = 0; i < urls.size(); i++) {
                    imgs += GetImg.getByteByPath(urls.get(i)) + ",";
                }
                // 去最后一个逗号
                if (imgs.length() > 0) {
                    imgs = imgs.substring(0, imgs.length() - 1);
                }
                params.put("images", imgs);// 图片
                // The post is issued back on the UI thread, after HttpUitl.setHttpLocation has
                // been applied to params.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InternetConfig config = new InternetConfig();
                        config.setKey(0);
                        HttpUitl.setHttpLocation(params);
                        HttpUitl.post("/rest/coterie/save", params, config, GroupInsertActivity.this);
                    }
                });
            }
        }).start();
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // Hides the keyboard using et_desc's window token before the photo popup opens.
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(et_desc.getWindowToken(), 0);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // The loading dialog is dismissed for every key, including the key-2 category load.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        // 解析Json数据
        switch (entry.getKey()) {
            case 0:
                // Only the key-0 save response frees isLoading here.
                isLoading = false;
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("发布成功！");
                        Intent intent = new Intent(this, GroupListFragment.class);
                        // Returns RESULT_OK; the intent naming GroupListFragment is passed along
                        // as the result data.
                        setResult(-1, intent);
                        finish();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                    // Bimp.drr and urls are cleared after any parseable response, success or not,
                    // and also when parsing fails below.
                    if (Bimp.drr.size() > 0 || urls.size() > 0) {
                        Bimp.drr.clear();
                        urls.clear();
                    }
                } catch (JSONException e) {
                    if (Bimp.drr.size() > 0 || urls.size() > 0) {
                        Bimp.drr.clear();
                        urls.clear();
                    }
                }
                break;
            case 1:// 投诉建议
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Success returns RESULT_OK and closes the screen; a parse error is ignored
                    // without a message.
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("发布投诉建议成功");
                        setResult(-1);
                        finish();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 2:// 拉呗分类
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // An empty data array only empties lsType, leaving sTypes as it was.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                            lsType.clear();
                        } else {
                            initType(jsonArray);// 初始化拉呗分类数据
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    // Only a parse error shows this toast; a non-7000 status goes to
                    // HttpUitl.handleResult instead.
                    ToastUtil.showToast("获取拉呗分类失败");
                }
                break;
        }
    }

    private void initType(JSONArray jsonArray) {
        // sTypes is sized to the array and filled by index; an entry that fails to parse leaves a
        // null slot in sTypes and no lsType entry.
        if (jsonArray.length() > 0) {
            sTypes = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    lsType.put(jsonObject.getString("coterieName"),
                            jsonObject.getString("coterieId"));
                    sTypes[i] = jsonObject.getString("coterieName");
                } catch (JSONException e) {
                }
            }
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        // Any network error frees isLoading and drops the attached images, whichever request
        // failed.
        isLoading = false;
        if (Bimp.drr.size() > 0 || urls.size() > 0) {
            Bimp.drr.clear();
            urls.clear();
        }
        LogUtils.e(entry.toString());
    }

    /**
     * 选择分类
     */
    private void showChooseView(final TextView parent, final String[] data) {
        View contentView = LayoutInflater.from(App.app).inflate(R.layout.v_popup_choose, null);
        ListView lv_faireay = (ListView) contentView.findViewById(R.id.lv_faireay);
        // Each row shows one name from data, using layout v_item_text.
        lv_faireay.setAdapter(new ArrayAdapter<String>(this, R.layout.v_item_text, data));
        lv_faireay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                popupWindow.dismiss();
                String chkText = data[position];
                parent.setText(chkText);
                // The chosen name's coterieId from lsType is stored as the TextView's tag; it is
                // null if the name has no mapping.
                parent.setTag(lsType.get(chkText));
            }
        });
        // The list popup matches the category field's width and drops down below it.
        popupWindow = new PopupWindow(contentView, parent.getWidth(),
                LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 设置显示位置
        popupWindow.showAsDropDown(parent);
    }
}
