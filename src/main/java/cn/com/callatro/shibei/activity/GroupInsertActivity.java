/*
 * Composes and submits a post or a reply, with optional body text, title, category, topic tag and
 * attached images. init reads the launch extras and decides which controls show; unless cameraType
 * is 3, 4 or 5, it requests the category list, which fills sTypes and nameToId for the drop-down
 * chooser. Image paths are kept in urls and mirrored in the static Bimp.drr list, which the album
 * picker also fills. Submitting validates the input, then insertGroup builds the request off the
 * main thread and posts it to the comment or save endpoint. ok routes each response by its config
 * key: 0 for a submission, 1 for a complaint or suggestion, 2 for the category list.
 */
package cn.com.callatro.shibei.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.GroupInsertAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.TopicBean;
import cn.com.callatro.shibei.fragment.GroupListFragment;
import cn.com.callatro.shibei.utils.Bimp;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GetImg;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.PermissionUtil;
import cn.com.callatro.shibei.utils.StringUtil;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;
import cn.com.callatro.shibei.view.REditText;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 发表贴子
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_group_insert)
public class GroupInsertActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @InjectView
    REditText et_desc;//描述
    @InjectView
    EditText et_title;
    @InjectView
    TextView tv_count;
    @InjectView
    TextView tv_coterieType;
    @InjectView
    LinearLayout ll_type;// 选择类型
    @InjectView
    Button btn_submit;
    @InjectView
    GridView gv_img;
    @InjectView
    LinearLayout ll_title;
    @InjectView
    LinearLayout ll_tishi;
    @InjectView
    TextView tv_publish_topic;
    @InjectView
    TextView tv_publish_select;
    @InjectView
    RelativeLayout rl_page;

    /**
     * Character budget shown in tv_count. Typing past it is not blocked; the counter just goes
     * negative and turns red.
     */
    private static final int COUNT = 200;
    private String title;
    PopupWindow popupWindow;

    /**
     * Local image paths shown in gv_img, in display order. A grid position equal to urls.size() is
     * treated as the add-picture cell.
     */
    ArrayList<String> urls = new ArrayList<String>();
    GetImg getImg;
    GroupInsertAdapter adapter;
    /**
     * Read from the "cameraType" extra, defaulting to -1. Values 3, 4 and 5 hide the category row
     * and skip the category check; 4 also makes body text required.
     */
    private int typeId;
    private int position;
    private String id;
    /**
     * toUserId, commId and id are sent only when urlType is "0", the reply path.
     */
    private String toUserId;
    private String commId;
    private String desc;
    private String commentType;
    /**
     * Returned with position on a successful reply, but only when commentType is "1" or "2".
     */
    private int positionYiji;
    /**
     * Set to true only when typeId is 3 and no imgUrl extra was given.
     */
    boolean isFromTucao = false;
    private String urlType;

    @InjectInit
    private void init() {
        // Created before any request is made, so the category response (key 2) always has a map to
        // fill or clear.
        nameToId = new HashMap<String, String>();
        title = getIntent().getStringExtra("title");
        if (!StringUtil.isNullOrEmpty(title)) {
            if ("发布话题".equals(title)) {
                showTopTitle(title);
                showRightText("发布");
                ll_tishi.setVisibility(View.VISIBLE);
            } else {
                showTopTitle(title);
                showRightText("发布");
                ll_tishi.setVisibility(View.GONE);
            }
        } else {
            showTopTitle("我要发消息");
            showRightText("发送");
            ll_tishi.setVisibility(View.GONE);
        }
        tv_count.setText(COUNT + "字");
        // Every extra is read here once; later code uses these fields rather than the intent.
        typeId = getIntent().getIntExtra("cameraType", -1);
        position = getIntent().getIntExtra("position", 0);
        id = getIntent().getStringExtra("id");
        urlType = getIntent().getStringExtra("urlType");
        toUserId = getIntent().getStringExtra("toUserId");
        commId = getIntent().getStringExtra("commId");
        commentType = getIntent().getStringExtra("commentType");
        positionYiji = getIntent().getIntExtra("positionYiji", 0);
        //-------------------隐藏不需要使用的控件-----------------
        //不分类的情况
        if (4 == typeId) {
            ll_type.setVisibility(View.GONE);
        }
        // The other branch shows a progress dialog, which ok or err dismisses when the category
        // response with key 2 comes back.
        if (typeId == 4 || typeId == 3 || typeId == 5) {
            ll_type.setVisibility(View.GONE);
            tv_coterieType.setVisibility(View.GONE);
        } else {
            getGroupType();
            DialogUtils.getInstance().show(this);
        }
        // An imgUrl extra becomes the first attached image. It is added to urls only, not to
        // Bimp.drr.
        String path = getIntent().getStringExtra("imgUrl");
        if (!Tools.isNull(path)) {
            urls.add(path);
        } else if (Tools.isNull(path) && typeId == 3) {//吐槽发帖无图片
            isFromTucao = true;
        }
        //---------------------------------------------
        getImg = new GetImg(this);
        adapter = new GroupInsertAdapter(this, urls);
        gv_img.setAdapter(adapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the trailing cell hides the keyboard before the photo-source popup opens
                // at the bottom of rl_page.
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
                // Long presses on the add cell are ignored but still consumed by returning true.
                if (position < urls.size()) {
                    final int selectPosition = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupInsertActivity.this);
                    builder.setTitle("删除确认").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The image is dropped from urls by index and the same path from
                            // Bimp.drr, which may hold other entries before it.
                            Bimp.drr.remove(urls.remove(selectPosition));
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


        // Replies skip the counter watcher, so tv_count stays at its initial "200字" while typing.
        if (!"回复".equals(title)) {
            initEditText();
        }
        String topicName = getIntent().getStringExtra("topicName");
        // A preset topic other than "最新" is placed in the body as a TopicBean with rule "#".
        if (!TextUtils.isEmpty(topicName) && topicName.length() > 0 && !"最新".equals(topicName)) {
            TopicBean topic = new TopicBean();
            topic.setObjectRule("#");
            topic.setTopicName(topicName);
            et_desc.setTopic(topic);
        }
        tv_publish_select.setOnClickListener(this);

    }

    /**
     * Attaches a watcher that, after each edit, recolors the submit button and shows how many
     * characters remain. For example, 230 characters gives "-30字" in red, and 0 characters gives a
     * gray button and "200字".
     */
    private void initEditText() {
        et_desc.setInsertTopticListener(new REditText.OnInsertTopticListener() {
            @Override
            public void onInsertToptic() {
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
     * Handles the title-bar right button. Checks run in order: in-flight guard, login, body
     * required for typeId 4, body-or-image, then category when one applies. For example, with
     * typeId 1, text entered and no category chosen, the user gets "请选择分类". isLoading is set just
     * before sending and is cleared only by ok key 0 or err, so a second tap in between does
     * nothing.
     */
    @InjectMethod({
            @InjectListener(listeners = OnClick.class, ids = {2131689803, 2131689805}),
    })
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_btn:
                if (!isLoading) {
                    //登录过就可以发帖子
                    if (LimitUtils.isLoginUser(this)) {
                        // Body text is kept in the desc field because ok hands it back to the
                        // caller after a successful reply.
                        String title = et_title.getText().toString();
                        desc = et_desc.getText().toString();//内容
                        String coterie_type = tv_coterieType.getText().toString();

                        if (Tools.isNull(desc) && 4 == typeId) {//话题
                            ToastUtil.showToast("请输入正文");
                            return;
                        }

                        if (Tools.isNull(desc) && urls.size() == 0) {// 必须有正文，和图片一种
                            ToastUtil.showToast("请输入正文或者至少传一张图片");
                            return;
                        }

                        if (typeId != 4 && typeId != 3 && typeId != 5) {
                            if (TextUtils.isEmpty(coterie_type)) {
                                ToastUtil.showToast("请选择分类");
                                return;
                            }
                        }

                        isLoading = true;
                        save(title, desc, "0");
                    } else {
                        ToastUtil.showToast(this, "请先登录！");
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
        }
    }

    /**
     * Passes the full path list and the tapped index so the viewer can open at that image.
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        Intent intent = new Intent(this, ImageShowFromLocalActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        startActivity(intent);
    }

    /**
     * Sends an empty parameter map. Key 2 makes ok parse the response with initType.
     */
    private void getGroupType() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        config.setKey(2);
        HttpUitl.post("/rest/coterie/GetCoterieList", params, config, this);
    }

    /**
     * Shared click handler for btn_submit, the category field, the two popups' buttons and the
     * topic picker. The btn_submit path repeats the checks in rightClick, but without the login
     * check or the isLoading guard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String title = et_title.getText().toString();
                String desc = et_desc.getText().toString();
                String coterie_type = tv_coterieType.getText().toString();
                if (Tools.isNull(desc) && 4 == typeId) {//话题
                    ToastUtil.showToast("请输入正文");
                    return;
                }
                if (Tools.isNull(desc) && urls.size() == 0) {// 必须有正文，和图片一种
                    ToastUtil.showToast("请输入正文或者至少传一张图片");
                    return;
                }
                if (typeId != 4 && typeId != 3 && typeId != 5) {
                    if (TextUtils.isEmpty(coterie_type)) {
                        ToastUtil.showToast("请选择分类");
                        return;
                    }
                }
                save(title, desc, "0");
                break;
            case R.id.tv_coterieType:
                // sTypes stays null until the category list has loaded, so tapping before then
                // does nothing.
                if (sTypes != null) {
                    showChooseView(tv_coterieType, sTypes);
                }
                break;
            case R.id.v_bg:
            case R.id.btn_cancel:
                // popupWindow always refers to the most recently shown popup, whether the photo
                // popup or the category popup.
                popupWindow.dismiss();
                break;
            case R.id.btn_albums://从手机获取
                popupWindow.dismiss();
                Intent intent = new Intent(this, MyAlbumActivity.class);
                // Request code 3 is handled in onActivityResult by rebuilding urls from Bimp.drr.
                startActivityForResult(intent, 3);
                break;
            case R.id.btn_camera://获取相机
                popupWindow.dismiss();
                //检查相机权限，没有则请求
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    getImg.goToCamera();
                } else {
                    EasyPermissions.requestPermissions(this, "接下来需要获取相机权限",
                            0, Manifest.permission.CAMERA);
                }
                break;
            //选择话题
            case R.id.tv_publish_select:
                // The chosen topic comes back in onActivityResult under TOPIC and is shown in
                // tv_publish_topic.
                startActivityForResult(new Intent(this, TopicInsertActivity.class), TOPIC);
                break;
        }
    }

    /**
     * 扫描整个sdcard刷新相册
     */
    public void allScan() {
        // Sends a media-mounted broadcast for the external storage root as a file URI.
        this.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    private void save(String title, String desc, String coterieType) {
        // The category sent is the coterieId that the chosen name left in tv_coterieType's tag.
        insertGroup(title, desc, (String) tv_coterieType.getTag());
    }

    /**
     * Request code used when opening TopicInsertActivity.
     */
    private static final int TOPIC = 0x0B;

    /**
     * Only RESULT_OK results are handled, and each one ends with an adapter refresh. Request code
     * 1 is read as a camera capture, 3 as an album pick and TOPIC as a topic choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip everything, including the adapter refresh.
        if (RESULT_OK == resultCode) {
            String path = "";
            switch (requestCode) {
                case 1:
                    // The captured file's path is appended to both lists, so the camera image sits
                    // after any earlier ones.
                    path = getImg.file_save.getAbsolutePath();
                    Bimp.drr.add(path);
                    urls.add(path);
                    //刷新相册，这个很关键，刷新了ShiBei文件夹，相册扫描到
                    MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory() + "/ShiBei/"}, null, null);
                    LogUtils.e("拍照数据:" + path);
                    break;
                case 3: //从手机取图片
                    // The album picker leaves its selection in Bimp.drr, so urls is rebuilt from
                    // it in that order. This replaces any imgUrl image that was never added to
                    // Bimp.drr.
                    urls.clear();
                    LogUtils.e("相册路径:" + path);
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        LogUtils.e("相册路径:" + Bimp.drr.get(i));
                        urls.add(Bimp.drr.get(i));
                    }
                    break;
                case TOPIC://选择了话题
                    // The topic text is wrapped as "#name#" and put in front of the body when the
                    // request is built.
                    String topicName = data.getStringExtra("topicName");
                    if (!StringUtil.isNullOrEmpty(topicName)) {
                        tv_publish_topic.setText("#" + topicName + "#");
                    }
                    break;
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears urls but not Bimp.drr, so album picks in the shared list remain.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            urls.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the photo-source popup. Its album, camera, cancel and background views all route to
     * onClick. A transparent background and a focusable popup let it be dismissed by touching
     * outside.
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
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the progress dialog, then on a worker thread reads each image with
     * GetImg.getByteByPath and joins the results with commas. It then returns to the UI thread to
     * finish the params and post with key 0. When urlType is "0" it posts a reply with id, commId
     * and toUserId; otherwise it posts a new post with title and coterieType.
     */
    private void insertGroup(final String title, final String desc, String groupType) {
        DialogUtils.getInstance().show(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // params is a field, assigned on the worker thread and completed in the
                // runOnUiThread block that follows.
                params = new LinkedHashMap<>();
                params.put("userId", App.app.getUser_2().getUserId());
                params.put("cityId", App.app.getUser_2().getcityId());// 城市主键
                params.put("detail", tv_publish_topic.getText().toString() + desc);// 帖子描述内容
                String imagesString = "";
                for (int i = 0; i < urls.size(); i++) {
                    String url = GetImg.getByteByPath(urls.get(i));
                    imagesString += url + ",";
                }
                if (imagesString.length() > 0)
                    imagesString = imagesString.substring(0, imagesString.length() - 1);
                params.put("images", imagesString);//图片
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InternetConfig config = new InternetConfig();
                        config.setKey(0);
                        if ("0".equals(GroupInsertActivity.this.urlType)) {//回复
                            params.put("id", GroupInsertActivity.this.id) ;//(回复的评论ID)
                            params.put("commId", GroupInsertActivity.this.commId);
                            params.put("toUserId", toUserId);//uid(被回复的主键)
                            // Location fields are added to params right before each post.
                            HttpUitl.setHttpLocation(params);
                            HttpUitl.post("/rest/coterie/comment", params, config, GroupInsertActivity.this);
                        } else {
                            params.put("title", title);//标题
                            params.put("coterieType", groupType);//分类ID
                            HttpUitl.setHttpLocation(params);
                            HttpUitl.post("/rest/coterie/save", params, config, GroupInsertActivity.this);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(et_desc.getWindowToken(), 0);
    }

    /**
     * Closes the progress dialog, then branches on the response key. Status "7000" counts as
     * success; any other status goes to HttpUitl.handleResult with the server message.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                // Only the submission response resets isLoading. The category response leaves it
                // untouched.
                isLoading = false;
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("发布成功！");
                        // A successful new topic post returns RESULT_OK and closes. A successful
                        // reply returns its content. Any other successful post only shows the
                        // toast and stays open.
                        if (typeId == 4 && !"0".equals(urlType)) {//如果是从话题
                            Intent fragmentIntent = new Intent(this, GroupListFragment.class);
                            setResult(Activity.RESULT_OK, fragmentIntent);
                            finish();
                        } else if ("0".equals(urlType)) {
                            Intent data = new Intent();
                            if ("2".equals(commentType) || "1".equals(commentType)) {
                                // The index goes under the key "positon", exactly as spelled here,
                                // so callers must read that key.
                                data.putExtra("positon", position);
                                data.putExtra("positionYiji", positionYiji);
                            }

                            // The paths are copied into an array before the clear below empties
                            // urls, so the returned images survive it.
                            String[] urlSt;
                            urlSt = new String[urls.size()];
                            for (int i = 0; i < urls.size(); i++) {
                                urlSt[i] = urls.get(i);
                            }
                            data.putExtra("urls", urlSt);
                            data.putExtra("desc", desc);
                            data.putExtra("commentType", commentType);

                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                    // After any parsed key-0 response, success or not, both image lists are
                    // emptied. A failed post therefore loses its attachments.
                    if (Bimp.drr.size() > 0 || urls.size() > 0) {
                        Bimp.drr.clear();
                        urls.clear();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON also empties both lists, but shows no
                    // message.
                    if (Bimp.drr.size() > 0 || urls.size() > 0) {
                        Bimp.drr.clear();
                        urls.clear();
                    }
                }
                break;
            // Handles the complaint or suggestion response: on success it returns RESULT_OK with
            // no data and closes.
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("发布投诉建议成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            // Category list response. An empty "data" array clears nameToId and leaves sTypes as
            // it was.
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        if (jsonArray.length() == 0) {
                            ToastUtil.showToast("没有更多数据");
                            nameToId.clear();
                            return;
                        } else {
                            initType(jsonArray);
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("获取拉呐分类失败");
                }
                break;
        }
    }

    /**
     * Guards rightClick against sending twice. It is reset in ok key 0 and in err.
     */
    private boolean isLoading = false;

    /**
     * sTypes holds names in server order, and nameToId maps each name to its coterieId. Two entries
     * with the same name keep only the last id. An entry that fails to parse leaves a null slot in
     * sTypes.
     */
    private void initType(JSONArray jsonArray) {
        if (jsonArray.length() > 0) {
            // Each load replaces sTypes outright, sized to the array length.
            sTypes = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    nameToId.put(jsonObject.getString("coterieName"), jsonObject.getString("coterieId"));
                    sTypes[i] = jsonObject.getString("coterieName");
                } catch (JSONException e) {
                    continue;
                }
            }
        }
    }

    /**
     * On any HTTP error, dismisses the dialog, allows a new submit and empties both image lists.
     */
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

    /**
     * Category name to coterieId. showChooseView reads it to set tv_coterieType's tag, which save
     * sends.
     */
    HashMap<String, String> nameToId;
    LinkedHashMap<String, String> params;
    /**
     * Category names in server order, used as the drop-down entries.
     */
    String[] sTypes;

    /**
     * Shows the names as a drop-down anchored under parent and matching its width. A pick sets
     * both the text and the id tag, which save and the category check depend on.
     */
    private void showChooseView(final TextView parent, String[] data) {
        final String[] theData = data;
        View contentView = LayoutInflater.from(App.app).inflate(R.layout.popup_choose, null);
        ListView lv_faireay = (ListView) contentView.findViewById(R.id.lv_faireay);
        lv_faireay.setAdapter(new ArrayAdapter<String>(this, R.layout.item_text, data));
        lv_faireay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                popupWindow.dismiss();
                String chkText = theData[pos];
                parent.setText(chkText);
                // The selected name's coterieId, looked up in nameToId, is stored as the view's tag.
                parent.setTag(nameToId.get(chkText));
            }
        });

        // The anchor's current width is used, so it must already be laid out; it is, since this
        // runs from a tap on it.
        popupWindow = new PopupWindow(contentView, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        popupWindow.showAsDropDown(parent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied for this request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The permission is checked again before the camera opens, and only for the camera request
        // code 0.
        if (requestCode == 0 && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            getImg.goToCamera();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denials are handled by PermissionUtil; the camera does not open.
        PermissionUtil.onPermissionsDenied(this, perms);
    }
}
