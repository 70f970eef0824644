/*
 * Hosts two tabbed fragments in fl_fragment, switched by the rg_periphery radio buttons: tag "0"
 * for PeripheryLifeFragment and tag "1" for PeripheryGameFragment. Each fragment is created and
 * added once, then found again by its tag and toggled with hide and show, so its state is kept
 * between switches. The activity adds itself to AppManager in init() and removes itself there in
 * onDestroy().
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.AppManager;
import cn.com.callatro.shibei.fragment.PeripheryGameFragment;
import cn.com.callatro.shibei.fragment.PeripheryLifeFragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(value = R.layout.act_periphery)
public class PeripheryActivity extends FragmentActivity {
    @InjectView
    RadioGroup rg_periphery;
    @InjectView
    FrameLayout fl_fragment;
    private Fragment currentFragment;
    @InjectInit
    private void init() {
        //加入Activity管理
        AppManager.getAppManager().addActivity(this);
        rg_periphery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                switch (arg1) {
                    case R.id.rb_left:
                        showFragment(0);
                        break;
                    case R.id.rb_right:
                        showFragment(1);
                        break;
                }
            }
        });
        // Shows the first tab at start-up, before any radio button change has fired.
        showFragment(0);
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right_btn:
                startActivity(new Intent(this, MyBusinessListActivity.class));
                break;
        }
    }

    private void showFragment(int tag) {
        // Tags are the tab index as a string, so each tab maps to at most one added fragment.
        Fragment fragment =getSupportFragmentManager().findFragmentByTag(tag+"");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment is only created and added the first time its tab is shown; later calls reuse
        // the one found by tag.
        if (fragment == null) {
            switch (tag) {
                case 0:
                    fragment = new PeripheryLifeFragment();
                    break;
                case 1:
                    fragment = new PeripheryGameFragment();
                    break;
                default:
                    fragment = new PeripheryLifeFragment();
                    break;
            }
            fragmentTransaction.add(R.id.fl_fragment, fragment, tag + "");
        }
        // On the first call there is no current fragment, and the freshly added one is already
        // visible, so no hide or show is needed.
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
            // The user-visible hint is cleared on the hidden tab and set on the shown one, so each
            // fragment can tell whether it is on screen.
            currentFragment.setUserVisibleHint(false);
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
        currentFragment = fragment;
        currentFragment.setUserVisibleHint(true);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from AppManager's tracking, matching the addActivity call in
        // init().
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
