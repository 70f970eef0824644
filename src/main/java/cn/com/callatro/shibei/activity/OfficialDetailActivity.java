/*
 * Shows one organization account's profile and a paged list of its articles, and lets the user
 * follow or unfollow it. Startup shows a progress dialog and requests the profile under key 0.
 * When the profile arrives it stores the org id and only then requests the first article page
 * under key 1, so every article request carries that id. Reaching the bottom of the scroll view
 * requests the next page, and isLoadingData blocks overlapping page requests until ok or err
 * clears it. Follow and unfollow use keys 2 and 3, and ok dispatches every response by its key.
 */
package cn.com.callatro.shibei.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.adapter.OfficialNewsAdapter;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.ArticalInfoBean;
import cn.com.callatro.shibei.bean.OfficialBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.GsonUtil;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;
import cn.com.callatro.shibei.view.CircleImageView;
import cn.com.callatro.shibei.view.MyScrollView;
import cn.com.callatro.shibei.view.NoScrollListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述:官微详情
 */
@InjectLayer(parent=R.id.fl_contain,value=R.layout.act_official_detail)
public class OfficialDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@InjectView
	TextView tv_official_name,
				tv_official_follow,
				tv_official_artical,
				tv_official_community,
				btn_follow,
				tv_scroll_state;
	@InjectView
	CircleImageView iv_official_icon;
	@InjectView
	NoScrollListView lv_news;
	@InjectView
	MyScrollView scroll_view;
	private OfficialNewsAdapter adapter;
	/**
	 * Rows are only ever appended here, followed by notifyDataSetChanged, and onItemClick indexes
	 * this list by row position, so its order must match the adapter's rows.
	 */
	private List<ArticalInfoBean> articleList = new ArrayList<ArticalInfoBean>();
	/**
	 * One-based page number. It is raised before each bottom-scroll request and lowered again when
	 * a page comes back empty, so it rests on the last page that had rows: if page 3 is empty it
	 * returns to 2, and the next scroll asks for 3 again.
	 */
	private int currentPage = 1;
	/**
	 * Set when a bottom-scroll request goes out and cleared in ok case 1 or in err; while true,
	 * further bottom events are ignored.
	 */
	private boolean isLoadingData = false;
	/**
	 * Empty until the profile response sets it; getArticles sends whatever value it holds.
	 */
	private String orgId = "";
	
	/**
	 * initView runs before the request so the list and listeners exist when the response arrives;
	 * the dialog shown here is dismissed by ok or err.
	 */
	@InjectInit
	private void init(){
		initView();
		DialogUtils.getInstance().show(this);
		getOriDetail();
	}
	
	private void initView() {
		adapter = new OfficialNewsAdapter(this, articleList);
		lv_news.setAdapter(adapter);
		lv_news.setFocusable(false);
		lv_news.setOnItemClickListener(this);
		
		// 关注操作(关注/取消关注)
		btn_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow state is read from the button's own label, and any label containing
				// "已" counts as followed. The labels set in ok and setOfficialDetailView must keep
				// this character in the followed text and leave it out of the unfollowed text.
				boolean isFollow = btn_follow.getText().toString().contains("已");// 已关注
				if(!isFollow){
					setFollow();
				}else{
					// 取消关注对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(OfficialDetailActivity.this);
					// Unfollowing needs confirmation, while following sends its request at once;
					// the button changes only after the server answers in ok.
					builder.setTitle("您确定要取消关注吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelFollow();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		});
		
		scroll_view.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
            	LogUtil.i("llll","asdfsdssss");
            	// The guard plus raising the page before the request means a burst of bottom
            	// events produces a single request for the next page.
            	if(!isLoadingData){
            		isLoadingData = true;
            		currentPage++;
            		setLoadView("正在加载…");
					getArticles();
            	}
            }
        });
		
		tv_official_community.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OfficialDetailActivity.this,StreetActivity.class);
				// Forwards the "id" extra this screen was started with, under the key "orgIdBODY".
				intent.putExtra("orgIdBODY", getIntent().getStringExtra("id"));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * @title getOriDetail
	 * @description获取机构详情
	 * @return void
	 */
	private void getOriDetail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The "id" extra is the one OfficialListActivity puts when an item is tapped.
		params.put("id", getIntent().getStringExtra("id"));
		HttpUitl.post("/rest/communityService/GetOrgInfo", params, 0, this);
	}
	
	/**
	 * @title getArticles
	 * @description获取文章
	 * @return void
	 */
	private void getArticles() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", String.valueOf(currentPage));
		// Pages are fixed at 10 items and filtered by the constant code and the orgId taken from
		// the profile.
		params.put("pageSize", "10");
		params.put("code", "SBGW");
		params.put("orgId", orgId);
		HttpUitl.post("/rest/SpecialArticle/GetListByCode", params, 1, this);
	}
	
	/**
	 * @title setFollow
	 * @description该用户关注此官微
	 * @return void
	 */
	private void setFollow() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", getIntent().getStringExtra("id"));
		// referenceId is the same "id" extra used for the profile request; the response is handled
		// in ok case 2.
		HttpUitl.post("/rest/communityService/addFollow", params, 2, this);
	}
	
	/**
	 * @title cancelFollow
	 * @description该用户取消关注此官微
	 * @return void
	 */
	private void cancelFollow() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("referenceId", getIntent().getStringExtra("id"));
		HttpUitl.post("/rest/communityService/delFollow", params, 3, this);
	}
	
	
	@InjectHttpOk
	public void ok(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		String jsonString = entry.getContentAsString();
		// Only status 7000 reaches the per-key handling; any other status just shows the server's
		// "message" text.
		if(GsonUtil.getResponseStatus(jsonString)!=7000){
			ToastUtil.showToast(GsonUtil.getString(jsonString, "message"));
		}else{
			switch (entry.getKey()) {
				case 0:// 获取机构详情
					OfficialBean officialBean = GsonUtil.gsonToBean(jsonString, "data", OfficialBean.class);
					setOfficialDetailView(officialBean);
					// orgId is stored before getArticles runs, so the first page request already
					// includes it.
					orgId = officialBean.getId();
					getArticles();
					break;
				case 1:// 获取文章
					isLoadingData = false;
					List<ArticalInfoBean> list = GsonUtil.gsonToArray(jsonString, "data", ArticalInfoBean[].class);
					// A null or empty page means no more data, so the page counter steps back and
					// the footer shows a notice instead of being hidden.
					if(list != null && list.size()>0){
						hideLoadView();
						articleList.addAll(GsonUtil.gsonToArray(jsonString, "data", ArticalInfoBean[].class));
						adapter.notifyDataSetChanged();
					}else{
						currentPage--;
						setLoadView("没有更多数据");
					}
					// Also dismisses the dialog in case the first page arrives after the profile's
					// own dismiss.
					DialogUtils.getInstance().dismiss();
					break;
				case 2:// 关注官微
					ToastUtil.showToast(GsonUtil.getString(jsonString, "message"));
					btn_follow.setText("已关注");
					// Button label, color and background are changed together to match the
					// followed look that setOfficialDetailView uses.
					btn_follow.setTextColor(getResources().getColor(R.color.white));
					btn_follow.setBackgroundResource(R.drawable.official_follow_shape_checked);
					break;
				case 3:// 取消关注官微
					ToastUtil.showToast(GsonUtil.getString(jsonString, "message"));
					btn_follow.setText("+关注");
					btn_follow.setTextColor(getResources().getColor(R.color.gray_dark));
					btn_follow.setBackgroundResource(R.drawable.official_follow_shape);
					break;
			}
		}
	}
	
	/**
	 * @title setOfficialDetailView
	 * @description 填充官微数据到view
	 * @return void
	 */
	private void setOfficialDetailView(OfficialBean officialBean) {
		tv_official_name.setText(officialBean.getOrgName());
		tv_official_follow.setText("关注："+officialBean.getFollowCount());
		tv_official_artical.setText("文章: "+officialBean.getArticlesNum());
		tv_official_community.setText("社区: "+officialBean.getCommunityNum()+"个>");
		ImageLoader.getInstance().displayImage(officialBean.getImg(), iv_official_icon, App.app.getBigPicOptions());
		// A followState of "1" means already followed; any other value, including null, gets the
		// unfollow label with the layout's default color and background.
		if("1".equals(officialBean.getFollowState())){// 已关注
			btn_follow.setText("已关注");
			btn_follow.setTextColor(getResources().getColor(R.color.white));
			btn_follow.setBackgroundResource(R.drawable.official_follow_shape_checked);
		}else{
			btn_follow.setText("+ 关注");
		}
	}

	@InjectHttpErr
	public void err(ResponseEntity entry) {
		// Clears the flag so that a later bottom scroll can send a page request again.
		isLoadingData = false;
		LogUtils.e(entry.toString());
		DialogUtils.getInstance().dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(this, InfoDetailActivity.class);
			// The article id is passed under the key "artcileId", which InfoDetailActivity must
			// read under the same spelling.
			intent.putExtra("artcileId", articleList.get(position).getArticleId());
			startActivity(intent);
	}
	
	
	
	/**
	 * tv_scroll_state is the list footer that shows loading and no-more-data text; it is hidden
	 * again only when a page with rows arrives.
	 */
	private void setLoadView(String msg) {
		tv_scroll_state.setText(msg);
		tv_scroll_state.setVisibility(View.VISIBLE);
	}
	private void hideLoadView() {
		tv_scroll_state.setVisibility(View.GONE);
	}
	
}
