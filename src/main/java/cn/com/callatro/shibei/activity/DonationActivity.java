/*
 * Hosts a two-tab donation screen that swaps a fragment into the `ll_content` container: one tab
 * submits a donation and the other lists social-help requests. Startup registers the click
 * listeners and then selects tab 0. Each tab click restyles both tab backgrounds and replaces the
 * content with a new fragment. The list icon opens `DonationListActivity`, and the return icon
 * finishes the activity.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.fragment.DonationAddFragment;
import cn.com.callatro.shibei.fragment.SocialHelpListFragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

/**
 * 捐赠界面
 */

@InjectLayer(R.layout.act_donation)
public class DonationActivity extends FragmentActivity implements View.OnClickListener {

    @InjectView
    ImageView iv_left_return;
    @InjectView
    ImageView iv_donation_list;
    @InjectView
    TextView tv_donation_add;
    @InjectView
    TextView tv_social_help;


    FragmentManager fragManager;
    FragmentTransaction fragTran;
    Fragment currentFragment;

    int tabColor = Color.rgb(252, 120, 35);


    /**
     * Opens on the submit-donation tab so the content area is filled as soon as the screen
     * appears.
     */
    @InjectInit
    protected void init() {
        initClick();
        setChkFragment(0);
    }

    private void initClick() {
        iv_left_return.setOnClickListener(this);
        iv_donation_list.setOnClickListener(this);
        tv_donation_add.setOnClickListener(this);
        tv_social_help.setOnClickListener(this);
    }


    /**
     * Each call starts a new transaction, because a committed transaction cannot be reused.
     * `replace` removes whatever fragment `ll_content` holds and adds `frg`. No back-stack entry
     * is added, so the back button leaves the activity instead of returning to the previous tab.
     */
    public void showFragment(Fragment frg) {
        fragManager = getSupportFragmentManager();
        fragTran = fragManager.beginTransaction();
        fragTran.replace(R.id.ll_content, frg);
        fragTran.commit();
    }

    /**
     * type 0:提交捐赠，1：社会捐助
     *
     * @param frgType
     */
    public void setChkFragment(int frgType) {

        // Every selection builds a fresh fragment, so switching away and back discards the state
        // of the fragment that was replaced. Values other than 0 and 1 change nothing.
        switch (frgType) {
            case 0:
                tv_donation_add.setBackgroundResource(R.drawable.tab_selected);
                tv_social_help.setBackgroundResource(R.drawable.tab_unselected);
                showFragment(new DonationAddFragment());
                break;
            case 1:
                tv_donation_add.setBackgroundResource(R.drawable.tab_unselected);
                tv_social_help.setBackgroundResource(R.drawable.tab_selected);
                showFragment(new SocialHelpListFragment());
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Tab clicks go through `setChkFragment`, so the tab styling and the shown fragment are
        // always updated together.
        switch (v.getId()) {
            case R.id.iv_left_return:
                finish();
                break;
            case R.id.iv_donation_list:
                startActivity(new Intent(this, DonationListActivity.class));
                break;
            case R.id.tv_donation_add:
                setChkFragment(0);
                break;
            case R.id.tv_social_help:
                setChkFragment(1);
                break;
            default:
                break;
        }
    }
}
