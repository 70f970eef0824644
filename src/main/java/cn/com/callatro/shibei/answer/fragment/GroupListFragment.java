/*
 * Shows a paged list of discussion posts for one category, with a pop-up comment box and layout
 * changes when the soft keyboard opens or closes. Once injection has bound the views, init shows a
 * loading dialog and asks for the category list under key 7. ok() handles that reply by choosing
 * the category whose code is WB and calling getAllGroup, which posts a page request under key 0.
 * The key 0 reply fills the shared data list behind the adapter. Scrolling to the bottom
 * increments page and fetches again, and pull-to-refresh or a successful insert result resets page
 * to 1. Every request's reply comes back through ok() or err(), and the entry's key selects what
 * is done with it.
 */
package cn.com.callatro.shibei.answer.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.answer.activity.GroupDetailActivity;
import cn.com.callatro.shibei.answer.activity.GroupInsertActivity;
import cn.com.callatro.shibei.answer.activity.GroupListActivity;
import cn.com.callatro.shibei.answer.activity.ImageShowActivity;
import cn.com.callatro.shibei.answer.activity.MyGroupListActivity;
import cn.com.callatro.shibei.answer.adapter.GroupAdapter;
import cn.com.callatro.shibei.answer.bean.GroupBean;
import cn.com.callatro.shibei.answer.bean.GroupCommentBean;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.CoterieBean;
import cn.com.callatro.shibei.utils.Bimp;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LimitUtils;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.utils.Tools;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论区
 */

public class GroupListFragment extends Fragment implements OnClickListener, OnLayoutChangeListener, OnTouchListener{
	/**
	 * Host activity saved in onAttach; init, the HTTP callbacks and the keyboard helpers all use
	 * it, so it must be set before any of them run.
	 */
	Activity activity;
	
	/**
	 * Display height read in init; it is only used to work out keyHeight.
	 */
	private int screenHeight = 0;
	/**
	 * A third of the screen height, used by onLayoutChange to decide whether a height change was
	 * the keyboard; on a 1920 px tall screen it is 640.
	 */
	private int keyHeight = 0;
	
	/**
	 * Request code for GroupInsertActivity. That request is started on the host activity rather
	 * than the fragment, so the result reaches onActivityResult here only if the host passes it
	 * on.
	 */
	public static final int REQUEST_CODE_REFRESH_GROUP = 12345;

	@InjectView
	ImageView iv_back;
	@InjectView
	ImageView iv_edit;
	@InjectView(down = true)
	ListView lv_group;
	@InjectView
	ScrollView sv_group_list;
	@InjectView
	public LinearLayout ll_detail_add_chat;
	@InjectView
	public LinearLayout ll_root;
	@InjectView
	public LinearLayout ll_height;
	@InjectView
	public Button btn_detail_add_chat;
	/**
	 * Reassigned by ReplyBox to the edit text inside the popup, so after ReplyBox runs,
	 * clearHiddenInfo and the comment-success branch act on the popup's field rather than the
	 * layout's.
	 */
	@InjectView
	public EditText et_detail_add_chat;
	/**
	 * Its tags hold the reply target (user, comment and group ids, names and a comment count);
	 * clearHiddenInfo resets them all.
	 */
	@InjectView
	public TextView tv_hidden;
	/**
	 * Status line under the list that shows either the loading text or the end-of-data text.
	 */
	@InjectView
    public TextView tv_scroll_state;

	/**
	 * Set in onScroll to the index of the last visible row; with first visible row 5 and 4 rows
	 * visible it becomes 8.
	 */
	int lastItem;
	/**
	 * Backing list handed to GroupAdapter; ok() edits it in place and then calls
	 * notifyDataSetChanged so the list view matches.
	 */
	List<GroupBean> data = new ArrayList<GroupBean>();
	/**
	 * Public so that code holding this fragment can reach it; the adapter also receives the
	 * fragment itself in its constructor.
	 */
	public GroupAdapter adapter;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The popup is static, so it is shared by every instance of this fragment until
	 * hiddenpopupWindow or onDestroyView clears it.
	 */
	static PopupWindow mpopupWindow;
	static final EditText et_detail_add_chat2 = null;
	private String id;
	
	//分类
	@InjectView
	RadioGroup rg_group;
	@InjectView
	ImageView iv_insert_group;
	/**
	 * page is the 1-based page number sent as currentPage. It goes up by one on each bottom scroll
	 * and is reset to 1 on refresh or insert.
	 */
	private int index =0;
	private int page = 1;
	private String type= "10000";
	/**
	 * Category id sent as coterieType. It stays empty until the key 7 reply finds the entry whose
	 * code is WB.
	 */
	public String coterieId = "";
	
	/**
	 * Keeps the activity reference, since init and the callbacks run before getActivity is
	 * guaranteed useful and read this field instead.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Inflates the layout without attaching it to the container, then runs injection; init is not
	 * called anywhere in this class, so injection is what leads to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.a_frag_group_list,
				container, false);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	/**
	 * Runs after the views are bound. It sets up the keyboard threshold, click and item listeners
	 * and the adapter, then shows the loading dialog and starts the category request, whose reply
	 * drives the first page load.
	 */
	@InjectInit
	private void init() {
		screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		//设置一个比值做键盘弹出判断
		keyHeight = screenHeight/3;
		
		iv_back.setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		checkExpert();
		try {
			adapter = new GroupAdapter(this,activity,data,imageLoader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lv_group.setAdapter(adapter);
		lv_group.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		// The position indexes data directly, and the detail screen gets the post id, its
		// anonymous flag and the current category id.
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,GroupDetailActivity.class);
				intent.putExtra("groupId", data.get(position).getGroupId());
				intent.putExtra("isAnonymous", data.get(position).getIsAnonymous());
				intent.putExtra("coterieType", coterieId);
				startActivity(intent);
			}
		});
		
		// Shown before the first request and dismissed in ok() or err() when a reply arrives.
		DialogUtils.getInstance().show(activity);
		// 获取分类
		getCoterieList();
		
		//更改软键盘的high
		ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        int heightDiff = ll_root.getRootView().getHeight() - ll_root.getHeight();
		        if (heightDiff > 100) {
		        }
		    }
		});
		
		
		//评论框
		et_detail_add_chat.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){			
					ll_detail_add_chat.setVisibility(View.VISIBLE);
				}else{
					clearHiddenInfo();
					ll_detail_add_chat.setVisibility(View.GONE);
				}
			}
		});
		
		//滚动到底部自动加载更多
		lv_group.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部               
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    		tv_scroll_state.setVisibility(View.VISIBLE);
                    		tv_scroll_state.setText("正在加载更多数据！");
                        //加载更多操作
                            page++;               
                            getAllGroup();  
                            
                    } else {

                        tv_scroll_state.setVisibility(View.GONE);

                    }
                }
            }
           

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // 计算最后可见条目的索引
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
		
	}

	/**
	 * Fades iv_insert_group from 0.2 to full opacity. The animator only produces values, so the
	 * alpha is set in the update listener on each frame over ValueAnimator's default 300 ms.
	 */
	private void showEditButton(){
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (float) animation.getAnimatedValue();
				iv_insert_group.setAlpha(f);
			}
		});
		valueAnimator.setTarget(iv_insert_group);
		valueAnimator.start();
	}
	
	/**
	 * Reverse of showEditButton: fades iv_insert_group from full opacity down to 0.2 through the
	 * same update-listener approach.
	 */
	private void hideEditButton(){
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.2f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (float) animation.getAnimatedValue();
				iv_insert_group.setAlpha(f);
			}
		});
		valueAnimator.setTarget(iv_insert_group);
		valueAnimator.start();
	}
	
	/**
	 * 下拉刷新回调
	 */
	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 2:
			// 刷新列表
			page = 1;
			getAllGroup();
			break;
		}
	}

	/**
	 * Back finishes the host. Edit opens the insert screen for logged-in users and sends others to
	 * login. The chat-list button opens GroupListActivity with request code 18.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.iv_edit:
			if(LimitUtils.isLoginUser(activity)) {
				Intent intent = new Intent();
				intent.setClass(activity, GroupInsertActivity.class);
				intent.putExtra("cameraType", 4);
				intent.putExtra("coterieId", coterieId);
				// Bimp.drr is a shared static list, cleared here so the insert screen does not
				// start with images picked earlier.
				if (Bimp.drr.size() > 0) {
					Bimp.drr.clear();
				}
				// Passes coterieId so a new post lands in the same category that this list shows.
				activity.startActivityForResult(intent, REQUEST_CODE_REFRESH_GROUP);
			}else{
				ToastUtil.showToast(activity, "请先登录！");
				startActivity(new Intent(activity,LoginActivity.class));
			}
			break;
		case R.id.iv_chat_list:
			startActivityForResult(new Intent(activity,GroupListActivity.class), 18);
			break;
		}
	}
	
	/**
	 * Registers this fragment on the scroll view so onLayoutChange sees its height change when the
	 * keyboard opens or closes.
	 */
	public void onResume(){
		super.onResume();
		sv_group_list.addOnLayoutChangeListener(this);
	}

	/**
	 * The popup is static, so it is dismissed and nulled here; otherwise it would outlive this
	 * view and keep a window that refers to the old activity.
	 */
	@Override
	public void onDestroyView() {
		if (mpopupWindow != null) {
			mpopupWindow.dismiss();
			mpopupWindow = null;
		}
		super.onDestroyView();
	}
	
	// 好友回复框
		public void ReplyBox() {
			View view = View.inflate(getActivity(),
					R.layout.a_item_group_comment_input, null);
			// Points the shared field at the popup's edit text; the local button below shadows the
			// field of the same name.
			et_detail_add_chat = (EditText) view
					.findViewById(R.id.et_detail_add_chat);
			Button btn_detail_add_chat = (Button) view
					.findViewById(R.id.btn_detail_add_chat);
			TextView view1 = (TextView) view.findViewById(R.id.tv_hidden);
			btn_detail_add_chat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text_chat = et_detail_add_chat.getText().toString()
							.trim();
					if (TextUtils.isEmpty(text_chat)) {
						Toast.makeText(getActivity(), "请填写回复内容",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			});
			view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in));
			// Focusable with INPUT_METHOD_NEEDED and ADJUST_RESIZE, so the keyboard opens for the
			// edit text and the popup sits above it. The empty ColorDrawable background is what
			// lets outside touches dismiss it.
			if (mpopupWindow == null) {
				mpopupWindow = new PopupWindow(getActivity());
				mpopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				mpopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				mpopupWindow.setBackgroundDrawable(new ColorDrawable());
				mpopupWindow.setFocusable(true);
				mpopupWindow.setTouchable(true);
				mpopupWindow.setOutsideTouchable(true);
				mpopupWindow
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				mpopupWindow
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			mpopupWindow.setContentView(view);
			// Focus is requested after the popup has been given this content, so the focus
			// listener set in init does not fire for this edit text; that listener belongs to the
			// layout's original field.
			et_detail_add_chat.requestFocus();
			et_detail_add_chat.setText("");
			et_detail_add_chat.setHint("发表评论");
			et_detail_add_chat.setHintTextColor(this.getResources().getColor(R.color.gray_text));
			mpopupWindow.showAtLocation(lv_group, Gravity.BOTTOM, 0, 0);
			mpopupWindow.update();
		}
		
		/**
		 * Acts only on RESULT_OK. After a successful insert it clears the shared image list, goes
		 * back to page 1 and reloads with a loading dialog. The second case matches a request code
		 * equal to the value of R.id.iv_right_btn.
		 */
		public void onActivityResult(int requestCode,int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(activity.RESULT_OK == resultCode){
				switch (requestCode) {
				case REQUEST_CODE_REFRESH_GROUP:
					if (Bimp.drr.size() > 0) {
						Bimp.drr.clear();
					}
					page = 1;
					getAllGroup();
					DialogUtils.getInstance().show(activity, "加载中...");
					
					break;
				case R.id.iv_right_btn:
					// 右侧按钮
					startActivity(new Intent(activity, MyGroupListActivity.class));
					break;
				}
			}
		}
		
		/**
		 * Posts one page of 10 posts for the current category, for example currentPage=3,
		 * pageSize=10, coterieType=coterieId. The LinkedHashMap keeps the parameters in insertion
		 * order, and key 0 routes the reply to the first case in ok().
		 */
		private void getAllGroup(){
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("currentPage", page+"");
			params.put("pageSize", "10");
			params.put("coterieType", coterieId);
			InternetConfig config = new InternetConfig();
			config.setKey(0);
			HttpUitl.post("/rest/coterie/v2/page",params ,config, GroupListFragment.this);
		}
		
		// 获取拉呱分类
		private void getCoterieList() {
			// No parameters; key 7 routes the reply to the last case in ok(), which chooses
			// coterieId.
			HttpUitl.post("/rest/coterie/GetCoterieList",null, 7, this);
		}
		
		//初始化 拉呱分类的列表
		private void initRadioGroup(JSONArray jArray){
			if (jArray.length() <= 0) {
				type = "";
			} else {
				for (int i = 0; i < jArray.length(); i++) {
					// 构建分类栏
					RadioButton radiobtn = new RadioButton(activity);
					try {
						JSONObject jObj = jArray.getJSONObject(i);
						String typeName = jObj.getString("coterieName");
						radiobtn.setText(typeName);
						String typeId = jObj.getString("coterieId");
						radiobtn.setTag(typeId);
					} catch (JSONException e) {
						return;
					}
					radiobtn.setBackgroundResource(R.drawable.bianmin_button_bg);
					// 设置单行居中
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					param.setMargins(1, 0, 1, 0);
					radiobtn.setLayoutParams(param);
					// A transparent drawable hides the radio circle, so each button shows only as
					// a text tab.
					radiobtn.setButtonDrawable(new ColorDrawable(0)); // 不显示RadioButton
					radiobtn.setGravity(Gravity.CENTER);
					radiobtn.setPadding(30, 3, 30, 3);
					radiobtn.setTextColor(this.getResources().getColorStateList(
							R.color.bianmin_button_text_color));
					radiobtn.setTextSize(15);
					radiobtn.setVisibility(View.VISIBLE);
					// The button is added before check() is called, because RadioGroup gives an id
					// to a child that has none when it is added, and check() needs that id.
					rg_group.addView(radiobtn);
					if (i == 0) {
						//默认第一个
						rg_group.check(radiobtn.getId());
					}
				}
			}
		}
		
		//循环创建拉呱内容的item
		private void initGroupView(JSONArray jArray){
			//通过代码动态创建item
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.topMargin = 1 ;
			for(int i=0;i<jArray.length();i++){
				JSONObject jtmp = jArray.optJSONObject(i);
				String createUserId = JSONTool.getString(jtmp, "createUserId");
				String groupId = JSONTool.getString(jtmp, "articleId");
				String title = JSONTool.getString(jtmp, "title");
				String desc = JSONTool.getString(jtmp, "detail");
				String createTime = JSONTool.getString(jtmp, "createTime");
				String createUser = JSONTool.getString(jtmp, "createUser");
				String commentCount = JSONTool.getString(jtmp, "commentCount");
				String collectionCount = JSONTool.getString(jtmp, "collectionCount");
				String praiseCount = JSONTool.getString(jtmp, "praiseCount");
				String createUserSex = JSONTool.getString(jtmp, "sex");
				String isClassic = JSONTool.getString(jtmp, "isClassic");
				String isTop = JSONTool.getString(jtmp, "isTop");
				String createUserPhotoUrl = JSONTool.getString(jtmp, "portrait");
				String isPraise = JSONTool.getString(jtmp, "isPraise");
				String isHonor = JSONTool.getString(jtmp, "isHonor");
				
				// images holds the thumbnail URLs and bigImages holds the full-size ones; they are
				// matched by index when a thumbnail is tapped.
				JSONArray imgArr = jtmp.optJSONArray("images");
				ArrayList<String> imgUrls = new ArrayList<String>();
				for(int j=0;j < imgArr.length(); j++){
					imgUrls.add(imgArr.optString(j));
				}
				
				JSONArray biggImgArr = jtmp.optJSONArray("bigImages");
				ArrayList<String> bigImgUrls = new ArrayList<String>();
				for(int j=0;j < biggImgArr.length(); j++){
					bigImgUrls.add(biggImgArr.optString(j));
				}
				
				GroupBean bean = new GroupBean(groupId, title, desc, createTime, createUserId, createUser, imgUrls, commentCount, collectionCount, praiseCount, createUserSex, isClassic, isTop, createUserPhotoUrl, isPraise, bigImgUrls, isHonor, null, null);
				
				View view = LayoutInflater.from(activity).inflate(R.layout.a_item_group,null);
				
				view.setLayoutParams(param);
				// 初始化子视图的组件
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_group);
				TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				TextView tv_praise = (TextView) view.findViewById(R.id.tv_praise);
				ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
				ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
				ImageView iv_good = (ImageView) view.findViewById(R.id.iv_good);
				LinearLayout ll_good = (LinearLayout) view.findViewById(R.id.ll_good);
				Button btn_classic = (Button) view.findViewById(R.id.btn_classic);
				Button btn_top = (Button) view.findViewById(R.id.btn_top);
				TextView tv_hasPublicTime = (TextView) view.findViewById(R.id.tv_has_public_time);
				TextView  tv_delete = (TextView) view.findViewById(R.id.tv_delete);
				LinearLayout ll_photo_1 = (LinearLayout) view.findViewById(R.id.ll_photo_1);
				LinearLayout ll_photo_2 = (LinearLayout) view.findViewById(R.id.ll_photo_2);
				LinearLayout ll_photo_3 = (LinearLayout) view.findViewById(R.id.ll_photo_3);
				ImageView iv_lovely_heart = (ImageView) view.findViewById(R.id.iv_lovely_heart);
				
				// The nine thumbnails are the first three children of each of the three photo
				// rows, in reading order, so index j maps to row j / 3 and column j % 3.
				ImageView[] ivs = new ImageView[9];
				ivs[0] = (ImageView) ll_photo_1.getChildAt(0);
				ivs[1] = (ImageView) ll_photo_1.getChildAt(1);
				ivs[2] = (ImageView) ll_photo_1.getChildAt(2);
				
				ivs[3] = (ImageView) ll_photo_2.getChildAt(0);
				ivs[4] = (ImageView) ll_photo_2.getChildAt(1);
				ivs[5] = (ImageView) ll_photo_2.getChildAt(2);
				
				ivs[6] = (ImageView) ll_photo_3.getChildAt(0);
				ivs[7] = (ImageView) ll_photo_3.getChildAt(1);
				ivs[8] = (ImageView) ll_photo_3.getChildAt(2);
				
				//设置视图内容
				tv_nickname.setText(bean.getCreateUser());
				tv_title.setText(bean.getTitle());
				tv_content.setText(bean.getDesc());
				// The delete label appears only when the post's creator id equals the logged-in
				// user's id from App.
				if(bean.getCreateUserId().equals(App.app.getUser_2().getUserId())){
					tv_delete.setVisibility(View.VISIBLE);
				}else{
					tv_delete.setVisibility(View.GONE);
				}
				if(!Tools.isNull(bean.getCreateUserPhotoUrl())){
					imageLoader.displayImage(bean.getCreateUserPhotoUrl(), iv_photo, App.app.getOptions());
				}
				
				tv_comment.setText(bean.getCommentCount());
				
				tv_praise.setText(bean.getPraiseCount());
				tv_hasPublicTime.setText(bean.getHasPublicTime());
				
				// 判断性别
				if ("0".equals(bean.getCreateUserSex())) {
					iv_sex.setVisibility(View.VISIBLE);
					iv_sex.setImageResource(R.drawable.woman);
				} else if ("1".equals(bean.getCreateUserSex())) {
					iv_sex.setVisibility(View.VISIBLE);
					iv_sex.setImageResource(R.drawable.man);
				} else {
					iv_sex.setVisibility(View.GONE);
				}
				
				//判断是否精华
				if("0".equals(bean.getIsHonor())){
					iv_lovely_heart.setVisibility(View.GONE);
				}else if("1".equals(bean.getIsHonor())){
					iv_lovely_heart.setVisibility(View.VISIBLE);
				}else{
					iv_lovely_heart.setVisibility(View.GONE);
				}
				//判断是否经典
				if ("1".equals(bean.getIsClassic())) {
					btn_classic.setVisibility(View.VISIBLE);
				}else{
					btn_classic.setVisibility(View.GONE);
				}
				//判断是否置顶
				if ("1".equals(bean.getIsTop())) {
					btn_top.setVisibility(View.VISIBLE);
				}else{
					btn_top.setVisibility(View.GONE);
				}
				//判断是否点赞了 未赞图片   已赞图片
				if("0".equals(bean.getIsPraise())){
					iv_good.setImageResource(R.drawable.good_group);
				}else if("1".equals(bean.getIsPraise())){
					iv_good.setImageResource(R.drawable.good_group_red);
				}else{
					iv_good.setImageResource(R.drawable.good_group);
				}
				
				imgUrls = bean.getImgUrls();
				bigImgUrls = bean.getBigImgUrls();
				//可能是图片行有缓存，先全部隐藏再展示数据
				for(int k=0;k< ivs.length; k++){
					ivs[k].setVisibility(View.INVISIBLE);
				}
				// 判断显示几行图片
				if (imgUrls.size() > 6) {
					ll_photo_1.setVisibility(View.VISIBLE);
					ll_photo_2.setVisibility(View.VISIBLE);
					ll_photo_3.setVisibility(View.VISIBLE);
				} else if (imgUrls.size() > 3) {
					ll_photo_1.setVisibility(View.VISIBLE);
					ll_photo_2.setVisibility(View.VISIBLE);
					ll_photo_3.setVisibility(View.GONE);
				} else if (imgUrls.size() > 0) {
					ll_photo_1.setVisibility(View.VISIBLE);
					ll_photo_2.setVisibility(View.GONE);
					ll_photo_3.setVisibility(View.GONE);
				} else {
					ll_photo_1.setVisibility(View.GONE);
					ll_photo_2.setVisibility(View.GONE);
					ll_photo_3.setVisibility(View.GONE);
				}
				// Final copies of the list and the index are captured so that each click listener
				// opens the viewer at its own image.
				final ArrayList<String> tempBigImgUrls = bigImgUrls;
				for (int j = 0; j < 9 && j < imgUrls.size(); j++){
					String imgtmp = imgUrls.get(j);
					ivs[j].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(imgtmp, ivs[j], App.app.getOptions());
					final int positionImg = j;
					ivs[j].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showBigPhoto(tempBigImgUrls, positionImg);
						}
					});
				}
			}
		}

		/**
		 * Hands the full-size URL list and the tapped index to ImageShowActivity, which is started
		 * from the host activity.
		 */
		private void showBigPhoto(ArrayList<String> imgUrls,int position){
			Intent intent = new Intent(activity,ImageShowActivity.class);
			intent.putExtra("images", imgUrls);
			intent.putExtra("imagesPosition", position);
			activity.startActivity(intent);
		}
		
		/**
		 * Common success path. It dismisses the dialog and ends both the header and footer
		 * refresh, then branches on the request key. In each branch status "7000" means success;
		 * any other status is passed to HttpUitl.handleResult along with the server message.
		 */
		@InjectHttpOk
		private void ok(ResponseEntity entry) {
			DialogUtils.getInstance().dismiss();
			LogUtils.e(entry.toString());
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			String str = entry.getContentAsString();
			switch (entry.getKey()) {
			// Page reply. The status line is hidden first and shown again with the end-of-data
			// text if the array is empty. Page 1 clears data before the new posts are added; for
			// example, an empty page 2 shows the end text and leaves the list unchanged.
			case 0:
				try {
					JSONObject jsonObj = new JSONObject(str);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						//成功清除没有数据的提示
						tv_scroll_state.setVisibility(View.GONE);
						JSONArray jsonArray = JSONTool.getJsonArray(
								jsonObj, "data");
						if(jsonArray.length() == 0){
							//显示没有更多数据的提示
							tv_scroll_state.setVisibility(View.VISIBLE);
							tv_scroll_state.setText("我是有底线的！");						
						}
						if(page == 1){
							data.clear();
							adapter.notifyDataSetChanged();
						}
						data.addAll(GroupBean.getAllGroupByJson(jsonArray));
						adapter.notifyDataSetChanged();
					} else {
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
			// Category reply. An empty array shows a toast and sets type to ""; otherwise it
			// builds the radio tabs and then loads posts.
			case 1:
				try {
					JSONObject jsonObj = new JSONObject(str);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						JSONArray jArray = JSONTool.getJsonArray(jsonObj, "data");
						if (jArray.length() == 0) {
							ToastUtil.showToast("没有更多数据");
							type = "";
						}else{
							//初始化RadioGroup
							initRadioGroup(jArray);
							//根据类型获取数据
							getAllGroup();
						}
					}else{
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
					ToastUtil.showToast("获取拉呱分类失败");
				}
				break;
			// Post deletion. The reply's data is parsed into a GroupBean, and the first entry in
			// data with the same groupId is removed. The local String named data shadows the
			// field, hence this.data.
			case 2:
				try {
					JSONObject jsonObj = new JSONObject(str);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						ToastUtil.showToast("删除成功！");
						String data = JSONTool.getString(
								jsonObj, "data");
						GroupBean gBean = GroupBean.getBeanByJson(new JSONObject(data));
						if(gBean != null){
							for (int i = 0; i < this.data.size(); i++) {
								if (gBean.getGroupId().equals(
										this.data.get(i).getGroupId())) {
									this.data.remove(i);
									break;
								}
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
					ToastUtil.showToast("操作失败！");
				}
				break;
			// Keys 3 and 4 do nothing on success; only a failure status is reported.
			case 3:
				try {
					JSONObject jsonObj = new JSONObject(str);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
					}else{
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
			case 4:
				try {
					JSONObject jsonObj = new JSONObject(str);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
					}else{
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
			// Comment deletion. It finds the post by groupId, removes the first comment in its
			// list whose commId matches, and stops searching after that post.
			case 5:
				try {
					JSONObject jsonObj = new JSONObject(str);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						ToastUtil.showToast("删除成功");
						String data = JSONTool.getString(
								jsonObj, "data");
						GroupCommentBean gcBean = GroupCommentBean
								.getBeanByJson(new JSONObject(data));
						if(gcBean != null){
							for (int i = 0; i < this.data.size(); i++) {
								if (gcBean.getGroupId().equals(
										this.data.get(i).getGroupId())) {
									List<GroupCommentBean> ListGCBean = this.data.get(i).getCommentList();
									for (int j = 0; j < ListGCBean.size(); j++) {
										if(gcBean.getCommId().equals(
												ListGCBean.get(j).getCommId())){
											this.data.get(i).getCommentList().remove(j);
											break;
										}
									}
									break;
								}
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
			// New comment. It marks the host result OK, clears the reply target and input, appends
			// the comment to the matching post and adds one to its count ("4" becomes "5"), then
			// refreshes the adapter.
			case 6:
				try {
					JSONObject jsonObj = new JSONObject(str);
					String status = JSONTool.getString(jsonObj, "status");
					String msg = JSONTool.getString(jsonObj, "message");
					if ("7000".equals(status)) {
						activity.setResult(activity.RESULT_OK);
						clearHiddenInfo();
						et_detail_add_chat.setText("");
						String data = JSONTool.getString(
								jsonObj, "data");
						GroupCommentBean gcBean = GroupCommentBean
								.getBeanByJson(new JSONObject(data));
						if (gcBean != null) {
							for (int i = 0; i < this.data.size(); i++) {
								//根据groupId找到对应条目，添加评论并更新评论数目，刷新adapter
								if (this.data.get(i).getGroupId().equals(
										gcBean.getGroupId())) {
									this.data.get(i).getCommentList().add(gcBean);
									this.data.get(i).setCommentCount(Integer.parseInt((this.data.get(i).getCommentCount().toString()))+1+"");
									break;
								}
							}
							adapter.notifyDataSetChanged();
						}
						ToastUtil.showToast("评论成功");
					}else{
						HttpUitl.handleResult(activity, status, msg);
					}
				} catch (JSONException e) {
				}
				break;
			// Category list parsed with Gson from the reply's data array. If several entries have
			// the code WB, the last one wins.
			case 7:
				for (CoterieBean c : GsonUtil.gsonToArray(str, "data",
						CoterieBean[].class)) {
					if("WB".equals(c.getCoterieCode())){
						coterieId = c.getCoterieId();
					}
				}
				// Compares against the initial empty value, so when no entry carried the code WB
				// the toast path is taken and no page is requested.
				if(coterieId!=""){
					DialogUtils.getInstance().show(getActivity());
					getAllGroup();
				}else{
					ToastUtil.showToast("暂无 WB 的分类");
				}
				break;
			}
		}

		/**
		 * Failure path: dismisses the dialog and ends both refresh indicators so the UI does not
		 * stay in a loading state. No message is shown to the user.
		 */
		@InjectHttpErr
		private void err(ResponseEntity entry) {
			DialogUtils.getInstance().dismiss();
			LogUtils.e(entry.toString());
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
		}
		
		   /**
		     * 清空隐藏tv_hidden 的值
		     */
		    private void clearHiddenInfo() {
		        tv_hidden.setTag(R.id.tag_CommUserID, "");
		        tv_hidden.setTag(R.id.tag_CommID, "");
		        tv_hidden.setTag(R.id.tag_GroupID, "");
		        tv_hidden.setTag(R.id.tag_GroupCommentUserName, "");
		        tv_hidden.setTag(R.id.tag_GroupToUserName, "");
		        tv_hidden.setTag(R.id.tag_GroupCommentSize, 0);
		        tv_hidden.setText("我要写评论...");
		        et_detail_add_chat.setHint("我要写评论...");
		    }
		    
		    /**
		     * Static, so it can be called without an instance. It hides the keyboard using the
		     * popup's own window token, then dismisses the popup and nulls it so that ReplyBox
		     * builds a new one.
		     */
		    public static void hiddenpopupWindow() {
		        if (mpopupWindow != null && mpopupWindow.isShowing()) {
		            InputMethodManager imm = (InputMethodManager) mpopupWindow
		                    .getContentView().getContext().getSystemService(
		                            Context.INPUT_METHOD_SERVICE);
		            if (imm.isActive()) {
		                imm.hideSoftInputFromWindow(mpopupWindow.getContentView()
		                        .getWindowToken(), 0);
		            }
		            mpopupWindow.dismiss();
		            mpopupWindow = null;
		        }
		    }

			/**
			 * Detects the keyboard from the scroll view's bottom edge. With keyHeight 640, a drop
			 * from 1920 to 1000 (920 > 640) shows the comment bar and spacer and scrolls to the
			 * top. A rise by more than 640 clears the reply target and hides both views. Smaller
			 * changes, or a zero old or new bottom such as on first layout, are ignored.
			 */
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				//根据布局高度变化判断软键盘弹出或收起
				if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight){
					ll_detail_add_chat.setVisibility(View.VISIBLE);
		            ll_height.setVisibility(View.VISIBLE);
		            sv_group_list.scrollTo(0, 0);
		        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight){
		        	clearHiddenInfo();
		            ll_detail_add_chat.setVisibility(View.GONE);
		            ll_height.setVisibility(View.GONE);
		        }
			}

			/**
			 * Hides the keyboard on any touch and returns false, so the touched view still handles
			 * the event as usual.
			 */
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//在此隐藏软键盘
				hideSoftKeyboard();
				return false;
			}
			
			
			
			/**
		     * 隐藏软键盘
		     */
		    private void hideSoftKeyboard() {
		    	InputMethodManager imm = (InputMethodManager) activity
		    			.getSystemService(activity.INPUT_METHOD_SERVICE);
				if (imm.isActive() && activity.getCurrentFocus() != null) 
				{
					if (activity.getCurrentFocus().getWindowToken() != null)
					{
						imm.hideSoftInputFromWindow(activity.getCurrentFocus() .getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
		    }
		    
	/**
	 * The edit button is visible only for users that LimitUtils reports as experts; everyone else
	 * never sees it.
	 */
	private void checkExpert() {
		if (LimitUtils.isExpertUser(activity)) {
			iv_edit.setVisibility(View.VISIBLE);
		} else {
			iv_edit.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores an id on the fragment; nothing in the code shown here reads it.
	 */
	public void setId(String value) {
		id = value;
	}
			
}
