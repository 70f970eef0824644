/*
 * Shows one user's topics as a paged list inside a scroll view, with a blurred copy of that user's
 * photo as the header background. init reads the target user from the intent extras, sets up the
 * adapter and item clicks, and posts the first page request. Pull-to-refresh callbacks and a touch
 * listener near the scroll bottom change the page number and request again. Responses arrive in ok
 * or err through the injection annotations and are routed by the InternetConfig key. The page
 * counter and the data list are the state these paths share.
 */
package cn.com.callatro.shibei.voice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.BaseActivity;
import cn.com.callatro.shibei.adapter.MyGroupAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.GroupBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.FastBlur;
import cn.com.callatro.shibei.utils.GetImg;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.ListUtils;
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
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *说明 :话题列表
 **/
@InjectLayer(parent = R.id.fl_contain,value = R.layout.v_act_my_group_list)
public class MyGroupListActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView
	ImageView iv_my_group_back,iv_userinfo_bg,iv_lovely_heart,iv_photo,iv_sex;
	@InjectView
	ListView lv_group;
	@InjectView
	RelativeLayout rl_userinfo;
	@InjectView
	TextView tv_nickname,tv_pull_down;
	@InjectView
	ScrollView sv_my_group_list;
	
	/**
	 * Backs the adapter; the position passed to the item click indexes straight into this list.
	 */
	List<GroupBean> data = new ArrayList<>();
	MyGroupAdapter adapter;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays "0" until a detail screen opened with request 35 returns RESULT_OK; while it is "0",
	 * regaining focus scrolls back to the top.
	 */
	String isCallBack = "0";
	
	/**
	 * Counts ACTION_MOVE events since the last release, so a plain tap never triggers loading.
	 */
	private int index = 0;
	/**
	 * Sent as currentPage and starts at 1.
	 */
	private int page = 1;
	/**
	 * ok handles a key 0 response only while this is 0.
	 */
	private int type = 0;
	String clickNickName = "";
	String clickUserId = "";
	String clickUserSex = "";
	String clickUserPhotoUrl = "";
	/**
	 * 初始化view
	 */
	@InjectInit
	private void init(){
		// Shows the logged-in user's photo first; InitParam replaces it with the clicked user's
		// photo when that URL is set.
		ImageLoader.getInstance().displayImage(App.app.getUser_2().getUserPhoto(), iv_photo);
		// Must run before showTopTitle and getUserAllGroup, since both read clickNickName and
		// clickUserId, which InitParam fills.
		InitParam();
		showTopTitle(clickNickName+"的话题");
		hideTopBar();
		iv_my_group_back.bringToFront();
		adapter = new MyGroupAdapter(this, this, data, imageLoader);
		lv_group.setAdapter(adapter);
		lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MyGroupListActivity.this,GroupDetailActivity.class);
				intent.putExtra("groupId", data.get(arg2).getGroupId());
				// Request code 35 is the one onActivityResult checks.
				startActivityForResult(intent, 35);
				
			}
		});
		getUserAllGroup(clickUserId);
		// An isHornor of "1" shows the heart; "0", null or any other value hides it.
		if ("0".equals(App.app.getUser_2().getIsHornor())) {
			iv_lovely_heart.setVisibility(View.GONE);
		}else if ("1".equals(App.app.getUser_2().getIsHornor())) {
			iv_lovely_heart.setVisibility(View.VISIBLE);
		}else {
			iv_lovely_heart.setVisibility(View.GONE);
		}
		
		ScrollViewListener();
		DialogUtils.getInstance().show(MyGroupListActivity.this);
		//加载背景网络图片
				try {
					// The download runs on a worker thread, and the decoded bitmap is blurred in a
					// pre-draw listener that removes itself on its first call, so the blur runs
					// once.
					new Thread() {
						public void run() {
							try {
								byte[] data = GetImg
										.getImage(clickUserPhotoUrl);
								int len = data.length;
								Bitmap bitmap = BitmapFactory.decodeByteArray(data,
										0, len);
								iv_userinfo_bg.getViewTreeObserver()
										.addOnPreDrawListener(
												new ViewTreeObserver.OnPreDrawListener() {

													@Override
													public boolean onPreDraw() {
														iv_userinfo_bg
																.getViewTreeObserver()
																.removeOnPreDrawListener(
																		this);

														// decodeByteArray returns null for bytes it cannot
														// decode, and the background is then left as it was;
														// download errors are only printed.
														if (bitmap != null) {
															blur(bitmap,
																	iv_userinfo_bg);
														}
														return true;
													}
												});
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				} catch (Exception exception) {
				}
		iv_my_group_back.setOnClickListener(this);
	}
	
	public void InitParam(){
		// Later checks win: when both are present, userId and userNickname override clickUserId
		// and clickUserNickname.
		if(getIntent().getExtras().containsKey("clickUserId")){
			clickUserId = getIntent().getExtras().getString("clickUserId");
		}
		if(getIntent().getExtras().containsKey("clickUserNickname")){
			clickNickName = getIntent().getExtras().getString("clickUserNickname");
		}
		if(getIntent().getExtras().containsKey("clickUserSex")){
			clickUserSex = getIntent().getExtras().getString("clickUserSex");
		}
		if(getIntent().getExtras().containsKey("clickUserPhotoUrl")){
			clickUserPhotoUrl = getIntent().getExtras().getString("clickUserPhotoUrl");
		}
		if(getIntent().getExtras().containsKey("userId")){
			clickUserId = getIntent().getExtras().getString("userId");
		}
		if(getIntent().getExtras().containsKey("userNickname")){
			clickNickName = getIntent().getExtras().getString("userNickname");
		}
		if(!Tools.isNull(clickUserPhotoUrl)){
			ImageLoader.getInstance().displayImage(clickUserPhotoUrl, iv_photo, App.app.getBigPicOptions());
		}
	}
	
	/**
	 * 加载背景图片高斯模糊展示
	 * 
	 * @param bkg
	 * @param view
	 */
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, ImageView view) {
		long startMs = System.currentTimeMillis();
		// Shrinking by 8 before a radius-2 blur keeps the blur cheap; for example, 800x600 becomes
		// 100x75, with integer truncation for odd sizes.
		float scaleFactor = 8;
		float radius = 2;
		Bitmap overlay = Bitmap.createScaledBitmap(bkg,
				(int) (bkg.getWidth() / scaleFactor),
				(int) (bkg.getHeight() / scaleFactor), true);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageBitmap(overlay);
		System.out.println("共耗时"+ (System.currentTimeMillis() - startMs) + "ms");
	}
	/*
	 * 监听并加载更多
	 */
	private void ScrollViewListener(){
		sv_my_group_list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				}
				// On release after at least one move, the counter resets and the next page loads
				// if the bottom is within 120 pixels. For example, content height 2000, scrollY
				// 1500 and view height 400 give 1900 + 120 = 2020 ≥ 2000, so it loads.
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					View view = ((ScrollView) v).getChildAt(0);
					if (view.getMeasuredHeight() <= v.getScrollY()
							+ v.getHeight() + 120) {
						tv_pull_down.setText("正在加载中...");
						page++;
						getUserAllGroup(clickUserId);
					}
				}
				// Returning false leaves the event to the ScrollView, so it still scrolls.
				return false;
			}
		});
	}
	//返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Setting isCallBack stops onWindowFocusChanged from jumping to the top when the user
		// comes back from a detail screen.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 35:
				isCallBack = "1";
				break;
			default:
				break;
			}
		}
	}
	
	
	@InjectPullRefresh
	private void call(int key) {
		// Key 1 advances the page. Key 2 resets to page 1 and clears the list before refetching,
		// so the new first page is not appended below old rows.
		switch (key) {
		case 1:// 上拉加载更多
			page++;				
			getUserAllGroup(clickUserId);
			break;
		case 2:// 下拉刷新
			page = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			getUserAllGroup(clickUserId);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 根据userID获取信息
	 */
	private void getUserAllGroup(String userId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// The page size is fixed at 10. Key 0 routes the reply to the list branch in ok.
		params.put("currentPage",page+"");
		params.put("pageSize", "10");
		params.put("requestUserId", userId);
		// 参数完毕
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUitl.post("/rest/coterie/v1/getListByUserId", params, config, this);
	}
	
	
	/**
	 * 接收数据
	 * 
	 * @param entry
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// The loading dialog and both refresh indicators are closed before parsing, so they stop
		// even when the JSON fails to parse.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		// 解析
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;
		switch (entry.getKey()) {
		case 0: // 根据用户ID获取话题列表
			if(type==0){
				try {
					jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					// A status of "7000" counts as success; any other status goes to
					// HttpUitl.handleResult along with the server message.
					if ("7000".equals(status)) {
						tv_nickname.setText(clickNickName);
						if("0".equals(clickUserSex)){
							iv_sex.setImageResource(R.drawable.woman_white);
						}else if("1".equals(clickUserSex)){
							iv_sex.setImageResource(R.drawable.man_white);
						}else {
							iv_sex.setVisibility(View.GONE);
						}
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						// An empty array means the page is past the last one; page keeps its
						// advanced value and nothing is appended.
						if(jsonArray.length() == 0){
							ToastUtil.showToast("没有更多数据");
							tv_pull_down.setText("没有更多了");
						}else {
							tv_pull_down.setVisibility(View.VISIBLE);
							tv_pull_down.setText("上拉加载更多");
							// New rows are appended to the shared list, and ListUtils runs after
							// each append so the list's sizing includes them.
							data.addAll(GroupBean.getAllGroupByJson(jsonArray));
							adapter.notifyDataSetChanged();
							ListUtils.setListViewHeightBasedOnChildren(lv_group);							
						}
						
					}else{
						HttpUitl.handleResult(this, status, msg);
						tv_pull_down.setText("没有更多了");
					}
				} catch (JSONException e) {
					
				}
				
			}
			
			break;
		// A successful delete reply resets to page one, clears the rows and reloads; a JSON error
		// shows a failure toast.
		case 2: //删除话题
			try{
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "message");
				if ("7000".equals(status)) {
					ToastUtil.showToast("删除成功！");
					page = 1;
					data.clear();
					adapter.notifyDataSetChanged();
					getUserAllGroup(clickUserId);
				}else{
					HttpUitl.handleResult(this, status, msg);
				}
			}catch(JSONException e){
				ToastUtil.showToast("操作失败！");
			}
			
			break;
		}
	}
	
	/**
	 * 解析接收的错误数据
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Mirrors the cleanup at the start of ok, so a failed request does not leave the dialog or
		// refresh indicators showing.
		DialogUtils.getInstance().dismiss();
		LogUtils.e(entry.toString());
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Scrolls to the top on regaining focus unless a detail screen has returned RESULT_OK.
		if(hasFocus && "0".equals(isCallBack)){
			sv_my_group_list.smoothScrollTo(0, 0);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_my_group_back:
			// The back image is the only view registered with this listener, and it closes the
			// screen.
			finish();
			break;
		default:
			break;
		}
	}
}
