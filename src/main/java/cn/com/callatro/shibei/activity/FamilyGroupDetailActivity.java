/*
 * Shows one family-group post with its comments: the post id arrives as an Intent extra, a detail
 * request builds a list header, and paged comment requests fill the list below it. Each request
 * goes through HttpUitl with a numeric key in its InternetConfig, and the injected ok and err
 * callbacks switch on that key to route the response, so keys 0 to 6 must stay paired between
 * sender and handler. Comments are requested only after the detail succeeds, because the header
 * and adapter are attached at that point. The page counter, the shared data list and the praise
 * and collect flags carry state from requests to their responses.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.FamilyGroupCommentAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.FamilyGroupCommentBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is inflated into the view with id fl_contain, and lv_comment is injected with both
 * pull-down and pull-up refresh enabled, which is what makes the framework call call() with a
 * refresh key.
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_family_group_detail)
public class FamilyGroupDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(down = true, pull = true)
    ListView lv_comment;
    /**
     * Built over the same data list the responses fill, so every change to data must be followed
     * by notifyDataSetChanged.
     */
    FamilyGroupCommentAdapter adapter;
    TextView tv_praise, tv_collect, tv_comment;
    ImageView iv_praise, iv_collect, iv_photo;
    /**
     * Sent as articleId, referenceId or id depending on the endpoint; every request for this
     * screen is keyed by it.
     */
    private String groupId = "";
    List<FamilyGroupCommentBean> data = new ArrayList<>();
    /**
     * Rebuilt on each header build; the thumbnail click listeners capture this same list instance
     * and pass it whole to the image viewer.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * One-based comment page: incremented on load-more, reset to 1 on refresh or after a new
     * comment, and stepped back in err() when a load-more fails.
     */
    private int page = 1;
    /**
     * Both flags pick between the add and delete request on click and change only in ok() after
     * the server reports success.
     */
    boolean isCollect = false;
    boolean isPraise = false;

    @InjectInit
    private void init() {
        showTopTitle("详情");
        groupId = getIntent().getStringExtra("familyGroupId");
        adapter = new FamilyGroupCommentAdapter(this, data);
        // Only the detail is requested here; ok() key 0 then requests the first comment page once
        // the header exists.
        getGroupDetail();
        DialogUtils.getInstance().show(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reply:
                Intent intent = new Intent(this, FamilyGroupCommentActivity.class);
                intent.putExtra("familyGroupId", groupId);
                // Request code 15 is the one onActivityResult checks to reload comments after a
                // reply.
                startActivityForResult(intent, 15);
                break;
            case R.id.ll_praise:
                // The flag decides which request is sent but is not flipped here; it flips in ok()
                // on success, so until the response arrives another tap sends the same request
                // again.
                if (isPraise) {
                    deletePraise();
                } else {
                    insertPraise();
                }
                DialogUtils.getInstance().show(this);
                break;
            case R.id.ll_collect:
                if (isCollect) {
                    deleteCollect();
                } else {
                    insertCollect();
                }
                DialogUtils.getInstance().show(this);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the reply screen triggers the reload; the list is cleared and
        // notified before refetching page 1 so old rows are not shown twice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 15:
                    page = 1;
                    this.data.clear();
                    adapter.notifyDataSetChanged();
                    getGroupComment();
                    break;
            }
        }
    }

    /**
     * Called from ok() key 0 with the detail's data object; fills the header views, sets the
     * praise flag from the server and attaches header and adapter to the list.
     */
    private void initHeadView(JSONObject jsonObject) {
        String title = JSONTool.getString(jsonObject, "title");
        String nickName = JSONTool.getString(jsonObject, "createUserName");
        String createTime = JSONTool.getString(jsonObject, "createTime");
        String desc = JSONTool.getString(jsonObject, "detail");
        JSONTool.getString(jsonObject, "commentCount");
        JSONTool.getString(jsonObject, "collectionCount");
        String praiseCount = JSONTool.getString(jsonObject, "praiseCount");
        String imgUrl = JSONTool.getString(jsonObject, "imgUrls");
        JSONTool.getString(jsonObject, "isCollection");
        String praiseState = JSONTool.getString(jsonObject, "isPraise");
        String photoUrl = JSONTool.getString(jsonObject, "portrait");
        urls.clear();
        // The array is parsed only when the imgUrls field reads as non-empty text; otherwise urls
        // stays cleared and the photo row is hidden below.
        if (imgUrl.length() > 0) {
            JSONArray jsonArray = JSONTool.getJsonArray(jsonObject, "imgUrls");
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.optString(i);
                urls.add(url);
            }

        }
        View headView = getLayoutInflater().inflate(R.layout.v_family_group_detail_headview, null);
        TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
        TextView tv_nickname = (TextView) headView.findViewById(R.id.tv_nickname);
        TextView tv_date = (TextView) headView.findViewById(R.id.tv_date);
        TextView tv_desc = (TextView) headView.findViewById(R.id.tv_desc);
        TextView tv_reply = (TextView) headView.findViewById(R.id.tv_reply);
        final EditText tv_detail_add_chat = (EditText) headView.findViewById(R.id.tv_detail_add_chat);
        Button btn_detail_add_chat = (Button) headView.findViewById(R.id.btn_detail_add_chat);
        btn_detail_add_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = tv_detail_add_chat.getText().toString();
                if (Tools.isNull(comment)) {
                    ToastUtil.showToast("请输入评论内容");
                } else {
                    // The input text is not cleared here; the result arrives in ok() key 6, which
                    // reloads the comment list.
                    insertGroupComment(comment);
                    DialogUtils.getInstance().show(FamilyGroupDetailActivity.this);
                }
            }
        });
        LinearLayout ll_praise = (LinearLayout) headView.findViewById(R.id.ll_praise);
        tv_praise = (TextView) headView.findViewById(R.id.tv_praise);
        iv_praise = (ImageView) headView.findViewById(R.id.iv_praise);
        iv_photo = (ImageView) headView.findViewById(R.id.iv_photo);
        LinearLayout ll_photo = (LinearLayout) headView.findViewById(R.id.ll_photo);

        tv_title.setText(title);
        tv_nickname.setText(nickName);
        tv_date.setText(createTime);
        tv_desc.setText(desc);
        tv_praise.setText(praiseCount);
        // Only the exact string "0" counts as not praised; any other value, including an empty
        // one, sets the solid icon and isPraise true.
        if ("0".equals(praiseState)) {
            isPraise = false;
            iv_praise.setImageResource(R.drawable.good);
        } else {
            isPraise = true;
            iv_praise.setImageResource(R.drawable.good_solid);
        }
        if (photoUrl.length() > 0) {
            ImageLoader.getInstance().displayImage(photoUrl, iv_photo, App.app.getOptions());
        }
        if (urls.size() > 0) {
            ll_photo.setVisibility(View.VISIBLE);
        } else {
            ll_photo.setVisibility(View.GONE);
        }
        // Assumes ll_photo holds at least three ImageView children and shows at most three images;
        // with two urls, children 0 and 1 load and child 2 turns INVISIBLE, while a fourth url is
        // not shown but still reaches the viewer through the full list.
        for (int i = 0; i < 3; i++) {
            // Copied into a final local so each anonymous listener keeps its own index rather than
            // the loop variable.
            final int position = i;
            ImageView iv_photo = (ImageView) ll_photo.getChildAt(i);
            if (i < urls.size()) {
                iv_photo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(urls.get(i), iv_photo, App.app.getOptions());

                iv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBigPhoto(urls, position);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the visible
                // thumbnails keep their positions in the row.
                iv_photo.setVisibility(View.INVISIBLE);
            }
        }
        tv_reply.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        // The header is added before setAdapter, which older ListView versions require.
        lv_comment.addHeaderView(headView);
        lv_comment.setAdapter(adapter);
    }

    /**
     * Posted under key 6; imgs and type are sent as empty strings, so only text comments are made
     * from this screen.
     */
    private void insertGroupComment(String comment) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("articleId", groupId);
        params.put("detail", comment);
        params.put("imgs", "");
        params.put("type", "");
        InternetConfig config = new InternetConfig();
        config.setKey(6);
        HttpUitl.post("/rest/FamilyCoterie/commentForFamily", params, config, this);
    }

    /**
     * Passes the whole url list plus the tapped index so the viewer can open at that image.
     */
    private void showBigPhoto(ArrayList<String> imgUrls, int position) {
        Intent intent = new Intent(FamilyGroupDetailActivity.this, ImageShowActivity.class);
        intent.putExtra("images", imgUrls);
        intent.putExtra("imagesPosition", position);
        startActivity(intent);
    }

    /**
     * Key 1 loads the next page and appends; key 2 clears the list and starts again from page 1.
     */
    @InjectPullRefresh
    private void call(int key) {
        switch (key) {
            case 1:
                page++;
                getGroupComment();
                break;
            case 2:
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getGroupComment();
                break;
        }
    }

    private void getGroupDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("articleId", groupId);
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/FamilyCoterie/detailById", params, config, this);
    }

    /**
     * Requests ten comments for the current page value; the response under key 1 appends them to
     * data.
     */
    private void getGroupComment() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("articleId", groupId);
        params.put("currentPage", "" + page);
        params.put("pageSize", "10");
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/FamilyCoterie/commentList", params, config, this);
    }

    /**
     * Adding a collect and adding a praise hit the same endpoint and differ only in the type value
     * ("0" versus "2") and the response key (2 versus 3).
     */
    private void insertCollect() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("referenceId", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "025");
        params.put("type", "0");
        InternetConfig config = new InternetConfig();
        config.setKey(2);
        HttpUitl.post("/rest/Collection/addCollection", params, config, this);
    }

    private void insertPraise() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("referenceId", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("collectionType", "025");
        params.put("type", "2");
        InternetConfig config = new InternetConfig();
        config.setKey(3);
        HttpUitl.post("/rest/Collection/addCollection", params, config, this);
    }

    /**
     * Deletion sends the post id under "id" with the same type values as the add calls, answered
     * under keys 4 and 5.
     */
    private void deleteCollect() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "0");
        InternetConfig config = new InternetConfig();
        config.setKey(4);
        HttpUitl.post("/rest/Collection/delCollection", params, config, this);
    }

    private void deletePraise() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", groupId);
        params.put("userId", App.app.getUser_2().getUserId());
        params.put("type", "2");
        InternetConfig config = new InternetConfig();
        config.setKey(5);
        HttpUitl.post("/rest/Collection/delCollection", params, config, this);
    }

    /**
     * Every response first dismisses the loading dialog and ends both refresh indicators,
     * whichever request it answers, then dispatches on the request key.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // A status of "7000" is treated as success; any other status with its message
                    // goes to HttpUitl.handleResult, and a body that is not valid JSON is dropped
                    // silently.
                    if ("7000".equals(status)) {
                        JSONObject  obj = JSONTool.getJsonObject(jsonObj, "data");
                        initHeadView(obj);
                        // The first comment page is requested only here, after the header and
                        // adapter exist.
                        getGroupComment();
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
                        String dataString = JSONTool.getString(jsonObj, "data");
                        if (dataString.length() > 0) {
                            JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                            // The hint shows only when a later page comes back empty; for example
                            // page 3 returning an empty array toasts, while an empty page 1 just
                            // leaves the list empty.
                            if (jsonArray.length() == 0&&1!=page) {
                                ToastUtil.showToast("没有更多数据");
                            }
                            data.addAll(FamilyGroupCommentBean.getAllFamilyGroupCommentByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("收藏成功");
                        isCollect = true;
                        iv_collect.setImageResource(R.drawable.like_solid);
                        // The new count comes from the label rather than the server, so the label
                        // must hold a plain integer: "12" becomes "13" here and "11" on the delete
                        // response.
                        int oldCount = Integer.parseInt(tv_collect.getText().toString());
                        tv_collect.setText((oldCount + 1) + "");

                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            case 3:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("点赞成功");
                        isPraise = true;
                        iv_praise.setImageResource(R.drawable.good_solid);
                        int oldCount = Integer.parseInt(tv_praise.getText().toString());
                        tv_praise.setText((oldCount + 1) + "");
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            case 4:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("取消收藏成功");
                        isCollect = false;
                        iv_collect.setImageResource(R.drawable.like);
                        int oldCount = Integer.parseInt(tv_collect.getText().toString());
                        tv_collect.setText((oldCount - 1) + "");
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            case 5:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("取消点赞成功");
                        isPraise = false;
                        iv_praise.setImageResource(R.drawable.good);
                        int oldCount = Integer.parseInt(tv_praise.getText().toString());
                        tv_praise.setText((oldCount - 1) + "");
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;
            case 6:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        // Tells the launching screen that a comment was added once this screen
                        // finishes.
                        setResult(RESULT_OK);
                        ToastUtil.showToast("评论成功");
                        // reload the comment list from the first page
                        page = 1;
                        data.clear();
                        adapter.notifyDataSetChanged();
                        getGroupComment();
                    } else {
                        HttpUitl.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {

                }
                break;

        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        // A failed load-more steps page back so the next pull asks for the same page again: page 3
        // failing leaves page at 2, and the next load-more requests 3. Page 1 is never
        // decremented.
        if (entry.getKey() == 1 && page > 1) {
            page--;
        }
        ToastUtil.showToast(R.string.request_err);
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }
}
