/*
 * Shows a menu of eight property-service entries, each a RelativeLayout wired to this activity's
 * onClick in initClick. Every entry runs the same check, LimitUtils.hasLimitForWYFW, and when it
 * returns false shows the verify dialog with one shared message. When it returns true, no further
 * action is taken in this code.
 */
package cn.com.callatro.shibei.activity;

import android.view.View;
import android.widget.RelativeLayout;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.utils.LimitUtils;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(parent=R.id.fl_contain,value=R.layout.act_community_service)
public class CommunityServiceActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Each row needs a matching setOnClickListener in initClick and a case in onClick, or taps on
	 * it do nothing.
	 */
	@InjectView
	RelativeLayout rl_xiaoqugaikuang,rl_notice,rl_advice,rl_baoxiu,rl_wuyejiaofei,rl_tiexinfuwu,rl_xiaoqushijing,rl_xiaoqudaping;
	
	@InjectInit
	private void init()
	{
		showTopTitle("物业服务");
		// initClick dereferences all eight fields, so it must run after they are injected.
		initClick();
	}
	
	private void initClick()
	{
		rl_xiaoqugaikuang.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		rl_advice.setOnClickListener(this);
		rl_baoxiu.setOnClickListener(this);
		rl_wuyejiaofei.setOnClickListener(this);
		rl_tiexinfuwu.setOnClickListener(this);
		rl_xiaoqushijing.setOnClickListener(this);
		rl_xiaoqudaping.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The first case has no label comment but behaves like all the others: it checks, then
		// shows the dialog if not permitted.
		case R.id.rl_xiaoqugaikuang:
			if (!LimitUtils.hasLimitForWYFW(CommunityServiceActivity.this))
			{
				// The message says the community has not yet opened property service and invites
				// the user to get in touch to open it free.
				LimitUtils.showVerifyDialogForWYFY(CommunityServiceActivity.this, "您的小区暂未开通物业服务，请与我们联系免费开通！");
			}
			
			break;
		case R.id.rl_notice:
			//社区通告
			if (!LimitUtils.hasLimitForWYFW(CommunityServiceActivity.this))
			{
				LimitUtils.showVerifyDialogForWYFY(CommunityServiceActivity.this, "您的小区暂未开通物业服务，请与我们联系免费开通！");
			}
			
			break;
		case R.id.rl_baoxiu:
			//物业报修
			if (!LimitUtils.hasLimitForWYFW(CommunityServiceActivity.this))
			{
				LimitUtils.showVerifyDialogForWYFY(CommunityServiceActivity.this, "您的小区暂未开通物业服务，请与我们联系免费开通！");
			}
			
			break;
		case R.id.rl_wuyejiaofei:
			//物业缴费
			if (!LimitUtils.hasLimitForWYFW(CommunityServiceActivity.this))
			{
				LimitUtils.showVerifyDialogForWYFY(CommunityServiceActivity.this, "您的小区暂未开通物业服务，请与我们联系免费开通！");
			}
			
			break;
		case R.id.rl_tiexinfuwu:
			//贴心服务
			if (!LimitUtils.hasLimitForWYFW(CommunityServiceActivity.this))
			{
				LimitUtils.showVerifyDialogForWYFY(CommunityServiceActivity.this, "您的小区暂未开通物业服务，请与我们联系免费开通！");
			}
			
			break;
		// Case order does not matter; rl_advice sits after rl_tiexinfuwu yet behaves identically.
		case R.id.rl_advice:
			//意见建议
			if (!LimitUtils.hasLimitForWYFW(CommunityServiceActivity.this))
			{
				LimitUtils.showVerifyDialogForWYFY(CommunityServiceActivity.this, "您的小区暂未开通物业服务，请与我们联系免费开通！");
			}
			
			break;
		case R.id.rl_xiaoqushijing:
			//小区实景
			if (!LimitUtils.hasLimitForWYFW(CommunityServiceActivity.this))
			{
				LimitUtils.showVerifyDialogForWYFY(CommunityServiceActivity.this, "您的小区暂未开通物业服务，请与我们联系免费开通！");
			}
			break;
		case R.id.rl_xiaoqudaping:
			//小区大屏
			if (!LimitUtils.hasLimitForWYFW(CommunityServiceActivity.this))
			{
				LimitUtils.showVerifyDialogForWYFY(CommunityServiceActivity.this, "您的小区暂未开通物业服务，请与我们联系免费开通！");
			}
			
			break;
		}
	}
}
