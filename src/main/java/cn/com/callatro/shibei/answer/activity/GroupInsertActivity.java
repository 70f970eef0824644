/*
 * Collects a post (title, body text, optional local images and an anonymity switch) and submits it
 * through the injected HTTP layer. The "cameraType" extra, held in typeId, picks the flow. For
 * values other than 3, 4 and 5, a category list is fetched first and a category must be picked
 * before sending, while save only posts for typeId 4. Image paths live in urls, which backs the
 * grid adapter and is refilled from the static Bimp.drr list after an album pick; both lists are
 * cleared after a submit response or any request error. Responses are routed in handleHttpOk by
 * the InternetConfig key: 0 for the post and 2 for the category list. isLoading blocks a second
 * title-bar send until the post's response or error arrives.
 */
package cn.com.callatro.shibei.answer.activity;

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
import cn.com.callatro.shibei.answer.fragment.GroupListFragment;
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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.a_act_group_insert)
public class GroupInsertActivity extends BaseActivity implements View.OnClickListener{
    @InjectView
    EditText et_title, et_desc;
    @InjectView
    GridView gv_img;
    @InjectView
    Button btn_submit;
    @InjectView
    ToggleButton tb_switch;
    @InjectView
    TextView tv_count, tv_coterieType;
    @InjectView
    RelativeLayout rl_page;
    @InjectView
    LinearLayout ll_type, ll_title;

    /**
     * Set from the "cameraType" extra, or -1 when absent; 3, 4 and 5 skip the category step.
     */
    private int typeId;
    GetImg getImg;
    /**
     * Local file paths of the chosen images; the grid treats position urls.size() as the extra
     * "add" cell after the last image.
     */
    ArrayList<String> urls = new ArrayList<String>();
    /**
     * Holds whichever popup was shown last, either the photo chooser or the category dropdown;
     * each dismiss call acts on that one.
     */
    PopupWindow popupWindow;
    GroupInsertAdapter adapter;
    /**
     * Built on the worker thread in insertGroup and then read by the UI-thread runnable that posts
     * it.
     */
    LinkedHashMap<String, String> params;
    /**
     * Character limit shown by tv_count; the counter can go negative, e.g. 205 characters shows
     * "-5字" in red.
     */
    private static final int COUNT = 200;
    boolean isFromTucao = false;
    /**
     * Taken from the intent and sent as the "coterieType" field of the post.
     */
    private String coterieId = "";
    /**
     * Category names in server order, filled by initType and shown by showChooseView.
     */
    String[] sTypes;
    /**
     * Maps each category name to its coterieId; showChooseView stores the looked-up id as the
     * TextView's tag.
     */
    HashMap<String, String> lsType;
    /**
     * True from the title-bar send until the post response, a request error or a non-4 save resets
     * it.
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
        // typeId 4 hides the type row here, and the next branch hides the category text as well.
        if (4 == typeId) {
            ll_type.setVisibility(View.GONE);
        }
        if (typeId != 4 && typeId != 3 && typeId != 5) {
            // Response arrives with key 2; the loading dialog is dismissed in handleHttpOk or err.
            getGroupType();
            DialogUtils.getInstance().show(this);
        } else {
            ll_type.setVisibility(View.GONE);
            tv_coterieType.setVisibility(View.GONE);
        }
        String path = getIntent().getStringExtra("imgUrl");
        // A passed image becomes the first entry; with no image and typeId 3, only the isFromTucao
        // flag is set.
        if (!Tools.isNull(path)) {
            urls.add(path);
        } else if (Tools.isNull(path) && typeId == 3) {
            isFromTucao = true;
        }
        getImg = new GetImg(this);
        adapter = new GroupInsertAdapter(this, urls);
        gv_img.setAdapter(adapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the cell after the last image opens the photo chooser, after hiding the
                // keyboard so it does not cover the popup.
                if (position == urls.size()) {
                    hideSoftInput();
                    showChoosePhotoView();
                } else {
                    showBigPhoto(urls, position);
                }
            }
        });
        gv_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the add cell shows no dialog but still returns true, which
                // consumes the event.
                if (position < urls.size()) {
                    final int selectPosition = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupInsertActivity.this);
                    builder.setTitle("删除确认")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The image is dropped from urls by index and the same path
                                    // from Bimp.drr, if it is there.
                                    Bimp.drr.remove(urls.remove(selectPosition));
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
                // Counts characters of the whole body text; the button background only reflects
                // whether it is empty.
                int length = s.toString().length();
                if (length > 0) {
                    btn_submit.setBackgroundResource(R.drawable.btn_brown_bg_round);
                } else {
                    btn_submit.setBackgroundResource(R.drawable.btn_all_gray_bg_round);
                }
                // With 150 characters the counter reads "50字" in black; past 200 it turns red and
                // shows the overflow as a negative number.
                if (COUNT - length >= 0) {
                    tv_count.setTextColor(getResources().getColor(R.color.black));
                    tv_count.setText(COUNT - length + "字");
                } else {
                    tv_count.setTextColor(getResources().getColor(R.color.red));
                    tv_count.setText(COUNT - length + "字");
                }
            }
        });
    }

    @InjectMethod(
            @InjectListener(
                    ids = { R.id.tv_right_btn, R.id.tv_coterieType }
                    , listeners = OnClick.class
            )
    )
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_btn: {
                // Taps are ignored while a post is in flight.
                if (!isLoading) {
                    // Guests are sent to LoginActivity and nothing is submitted.
                    if (LimitUtils.isLoginUser(GroupInsertActivity.this)) {
                        final String title = et_title.getText().toString(); // 标题
                        String desc = et_desc.getText().toString();         // 内容
                        String coterie_type = tv_coterieType.getText().toString();

                        // typeId 4 needs body text even when images are attached.
                        if (Tools.isNull(desc) && 4 == typeId) {
                            ToastUtil.showToast("请输入正文");
                            return;
                        }
                        // Every other type accepts either body text or at least one image.
                        if (Tools.isNull(desc) && urls.size() == 0) {
                            ToastUtil.showToast("请输入正文或者至少传一张图片");
                            return;
                        }
                        // A category is required only for the types that fetched and showed the
                        // category list.
                        if (typeId != 4 && typeId != 3 && typeId != 5 && TextUtils.isEmpty(coterie_type)) {
                            ToastUtil.showToast("请选择分类");
                            return;
                        }
                        // Set before save; for types other than 4, save clears it again at once.
                        isLoading = true;
                        save(title, desc, "0");

                    } else {
                        ToastUtil.showToast(GroupInsertActivity.this, "请先登录！");
                        startActivity(new Intent(GroupInsertActivity.this, LoginActivity.class));
                    }

                }
            }
            break;
            case R.id.tv_coterieType:
                // sTypes is filled only after the key-2 response has been parsed by initType.
                showChooseView(tv_coterieType, sTypes);
                break;
            default:
                break;
        }
    }

    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        // The preview receives the whole path list plus the tapped index to start from.
        Intent intent = new Intent(this, ImageShowFromLocalActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        startActivity(intent);
    }

    private void getGroupType() {
        // Empty parameter map; key 2 routes the reply to the category branch of handleHttpOk.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        config.setKey(2);
        HttpUitl.post("/rest/coterie/GetCoterieList", params, config, this);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // Serves the submit button and the photo-chooser popup buttons, which showChoosePhotoView
        // wires to this activity.
        switch (v.getId()) {
            // 提交
            case R.id.btn_submit:
                String title = et_title.getText().toString(); // 标题
                String desc = et_desc.getText().toString();         // 内容
                String coterie_type = tv_coterieType.getText().toString(); // 分类
                // Same checks, in the same order, as the title-bar send in rightClick.
                if (Tools.isNull(desc) && 4 == typeId) {
                    ToastUtil.showToast("请输入正文");
                    return;
                }
                if (Tools.isNull(desc) && urls.size() == 0) {
                    ToastUtil.showToast("请输入正文或者至少传一张图片");
                    return;
                }
                if (typeId != 4 && typeId != 3 && typeId != 5 && TextUtils.isEmpty(coterie_type)) {
                    ToastUtil.showToast("请选择分类");
                    return;
                }
                save(title, desc, "0");
                break;

            case R.id.tv_coterieType:
                showChooseView(tv_coterieType, sTypes);
                break;

            // 相机
            case R.id.btn_camera:
                // Here popupWindow is the photo chooser created in showChoosePhotoView.
                popupWindow.dismiss();
                // onActivityResult reads the new photo's path from getImg.file_save under request
                // code 1.
                getImg.goToCamera();
                break;
            // 相册
            case R.id.btn_albums:
                popupWindow.dismiss();
                Intent intent = new Intent(this, MyAlbumActivity.class);
                // Request code 3 matches the album branch of onActivityResult, which reloads urls
                // from Bimp.drr.
                startActivityForResult(intent, 3);
                break;
            // 取消和半透明背景
            case R.id.btn_cancel:
            case R.id.v_bg:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 插入多媒体信息到多媒体数据库 android.provider.MediaStore.Images.Media
     */
    public void allScan() {
        // Broadcasts a media-mounted intent for the external storage root so the media scanner
        // rescans it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    /**
     * 保存输入的内容提交服务器
     *
     * @param desc
     */
    private void save(String title, String desc, String coterieType) {
        // Only typeId 4 posts; other types just clear isLoading so the send button works again.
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
        // Results other than RESULT_OK leave urls and the grid unchanged.
        if (RESULT_OK == resultCode) {
            String path = "";
            switch (requestCode) {
                // 拍照返回
                case 1:
                    path = getImg.file_save.getAbsolutePath();
                    // A camera photo is appended, so it joins any images already chosen.
                    urls.add(path);
                    // 告诉Gallery更新相片
                    MediaScannerConnection.scanFile(this, new String[]{Environment
                            .getExternalStorageDirectory() + "/ShiBei/"}, null, null);
                    LogUtils.e("拍照数据:" + path);
                    break;
                // 相册返回
                case 3:
                    // The album result replaces the whole list with Bimp.drr, which holds the full
                    // current selection.
                    urls.clear();
                    LogUtils.e("相册路径:" + path);
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        LogUtils.e("相册路径:" + Bimp.drr.get(i));
                        urls.add(Bimp.drr.get(i));
                    }
                    break;
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键时清空已选图片
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            urls.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示选择照片方式的PopupWindow
     */
    private void showChoosePhotoView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.a_popup_choose_photo, null);
        Button btn_albums = (Button) contentView.findViewById(R.id.btn_albums);
        Button btn_camera = (Button) contentView.findViewById(R.id.btn_camera);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        View v_bg = contentView.findViewById(R.id.v_bg);
        btn_albums.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        v_bg.setOnClickListener(this);
        // 设置PopupWindow从底部弹出
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(0);
        // A transparent background drawable is set so the popup draws no frame of its own.
        popupWindow.setBackgroundDrawable(dw);
        // Focusable, so the back key and outside touches go to the popup first.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Anchored to the bottom of the page layout at full width.
        popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
    }

    // 在后台线程编码图片后提交消息
    private void insertGroup(final String title, final String desc, final String groupType) {
        DialogUtils.getInstance().show(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new map per call; the field is what hands it to the UI runnable below.
                params = new LinkedHashMap<String, String>();
                params.put("userId", App.app.getUser_2().getUserId());
                params.put("cityId", App.app.getUser_2().getcityId());
                params.put("title", title);
                params.put("detail", desc);
                // The category sent is the intent's coterieId; the groupType argument is not used.
                params.put("coterieType", coterieId);
                params.put("isAnonymous", tb_switch.isChecked() ? "1" : "0");
                String imagesString = "";
                // Paths are converted one by one and joined with commas; two images give "A,B,"
                // and the trailing comma is cut below.
                for (int i = 0; i < urls.size(); i++) {
                    imagesString = imagesString + GetImg.getByteByPath(urls.get(i)) + ",";
                }
                // With no images the field stays an empty string.
                if (imagesString.length() > 0) {
                    imagesString = imagesString.substring(0, imagesString.length() - 1);
                }
                params.put("images", imagesString);
                // The HTTP call is made back on the UI thread; key 0 routes its reply to the post
                // branch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InternetConfig config = new InternetConfig();
                        config.setKey(0);
                        // Called before the post, so anything it adds goes out in the same
                        // parameter map.
                        HttpUitl.setHttpLocation(params);
                        HttpUitl.post("/rest/coterie/save", params, config, GroupInsertActivity.this);
                    }
                });
            }
        }).start();
    }

    /** 隐藏软键盘  */
    private void hideSoftInput() {
        // The window token of et_desc identifies the whole window, so any open keyboard in it is
        // hidden.
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(et_desc.getWindowToken(), 0);
    }

    @InjectHttpOk
    private void handleHttpOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                // Cleared whatever the reply says, so the user can send again.
                isLoading = false;
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Status "7000" shows the toast, returns RESULT_OK and finishes; other
                    // statuses go to HttpUitl.handleResult.
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("发布成功！");
                        Intent intent = new Intent(GroupInsertActivity.this, GroupListFragment.class);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        HttpUitl.handleResult(GroupInsertActivity.this, status, msg);
                    }
                    // Both image lists are emptied after any parseable reply, whether the post
                    // succeeded or not.
                    if (Bimp.drr.size() > 0 || urls.size() > 0) {
                        Bimp.drr.clear();
                        urls.clear();
                    }
                } catch (JSONException e) {
                    // Unparseable replies also empty both image lists.
                    if (Bimp.drr.size() > 0 || urls.size() > 0) {
                        Bimp.drr.clear();
                        urls.clear();
                    }
                }
                break;
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("发布投诉建议成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        HttpUitl.handleResult(GroupInsertActivity.this, status, msg);
                    }
                } catch (JSONException e) {}
                break;

            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // An empty list clears the name-to-id map, while sTypes keeps its earlier
                        // contents.
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                            lsType.clear();
                        } else {
                            initType(jsonArray);
                        }
                    } else {
                        HttpUitl.handleResult(GroupInsertActivity.this, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("获取拉呱分类失败");
                }
                break;
        }
    }

    private void initType(JSONArray jsonArray) {
        // Fills sTypes and lsType side by side from each entry's name and id.
        if (jsonArray.length() > 0) {
            sTypes = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // With duplicate names the map keeps the last id, while the array lists the
                    // name twice.
                    lsType.put(jsonObject.getString("coterieName"), jsonObject.getString("coterieId"));
                    sTypes[i] = jsonObject.getString("coterieName");
                } catch (JSONException e) {

                }
            }
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        isLoading = false;
        if (Bimp.drr.size() > 0 || urls.size() > 0) {
            Bimp.drr.clear();
            urls.clear();
        }
        LogUtils.e(entry.toString());
    }

    private void showChooseView(final TextView parent, final String[] data) {
        // Dropdown list under the category text, one row per name in data.
        View contentView = LayoutInflater.from(App.app).inflate(R.layout.a_popup_choose, null);
        ListView lv_faireay = (ListView) contentView.findViewById(R.id.lv_faireay);
        lv_faireay.setAdapter(new ArrayAdapter<String>(this, R.layout.a_item_text, data));
        lv_faireay.setOnItemClickListener((new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                popupWindow.dismiss();
                // Shows the chosen name; the tag gets its id from lsType, or null if the name is
                // not in the map.
                String chkText = data[position];
                parent.setText(chkText);
                parent.setTag(lsType.get(chkText));
            }
        }));
        // Reassigns popupWindow, matching the width of the category text.
        popupWindow = new PopupWindow(contentView, parent.getWidth(), LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(parent);
    }
}
