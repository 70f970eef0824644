/*
 * Hosts a service-guide screen with two radio tabs. The first tab shows a HotServiceFragment in
 * fl_fragment; the second opens a web page in WebviewActivity instead of a fragment. showFragment
 * looks fragments up by tag, so each is created once and afterwards hidden or shown.
 * currentFragment tracks which fragment gets the user-visible hint, which onPause clears and
 * onResume restores. When the web page returns, onActivityResult checks the first tab again, and
 * onDestroy removes the activity from AppManager.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.AppManager;
import cn.com.callatro.shibei.fragment.HotServiceFragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

@InjectLayer(R.layout.act_service_guide)
public class ServiceGuideActivity extends FragmentActivity {
    @InjectView
    RadioGroup rg_group;
    @InjectView
    public RadioButton rb_hot_service, rb_government_service;
    @InjectView
    public TextView tv_top_title;
    @InjectView
    public ImageView iv_left_btn;
    @InjectView
    FrameLayout fl_fragment;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private int page = 1;
    private String type = "10000";

    @InjectInit
    private void init() {
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("办事指南");
        // Checked before the change listener is attached, so the listener does not fire here, and
        // the first fragment is shown directly instead.
        rb_hot_service.setChecked(true);
        showFragment(0);

        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_hot_service:
                        showFragment(0);
                        break;
                    case R.id.rb_government_service:
                        // The second tab opens a web page for result instead of swapping
                        // fragments; that tab stays checked until onActivityResult switches back.
                        Intent intent = new Intent(ServiceGuideActivity.this,
                                WebviewActivity.class);
                        intent.putExtra("webTitle", "办事指南");
                        intent.putExtra(
                                "webUrl",
                                "http://bsfw.qingdao.gov.cn/bsfw/mobile/notitle/index.htm?spm=5391.7688287.1998495204.9#child_01638");
                        startActivityForResult(intent, RQ_BSZN);
                        break;
                }
            }
        });

        iv_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Request code for the web page, matched in onActivityResult.
     */
    protected final static int RQ_BSZN = 1001;

    /**
     * Reuses the fragment stored under tag's string if the manager already holds one, otherwise
     * creates and adds it; e.g. the first call with 0 adds a new fragment tagged "0", and later
     * calls find that one. Every tag, known or not, yields a HotServiceFragment.
     */
    public void showFragment(int tag) {
        android.support.v4.app.Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(tag + "");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (fragment == null) {
            switch (tag) {
                case 0:
                    fragment = new HotServiceFragment();
                    break;
                default:
                    fragment = new HotServiceFragment();
                    break;
            }
            fragmentTransaction
                    .add(R.id.fl_fragment, fragment, tag + "");
        }

        // On the first call there is no current fragment, so the newly added one appears without
        // hide or show; later calls hide the previous fragment and show the chosen one.
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
        // Set after commit, so onPause and onResume toggle the hint on whichever fragment was last
        // chosen.
        currentFragment = fragment;
        currentFragment.setUserVisibleHint(true);
    }

    private android.support.v4.app.Fragment currentFragment;

    @Override
    protected void onDestroy() {
        // Removes this activity from AppManager's tracking before the framework tears it down.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQ_BSZN:
                // Puts the check back on the first tab; if the second tab was checked, this fires
                // the change listener, which calls showFragment(0).
                rb_hot_service.setChecked(true);
                break;
        }
    }

    /**
     * The injection framework binds this method to both right-side buttons.
     */
    @InjectMethod({ @InjectListener(listeners = OnClick.class, ids = { R.id.iv_right_btn, R.id.iv_right_btn_2 }) })
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_btn:
                startActivity(new Intent(this, MyGroupListActivity.class));
                break;
            case R.id.iv_right_btn_2:
                Intent intent = new Intent();
                intent.setClass(this, CameraPhotoInsertActivity.class);
                // Opens the camera screen with cameraType 0 under request code 18, which this
                // class's onActivityResult does not match.
                intent.putExtra("cameraType", 0);
                startActivityForResult(intent, 18);
                break;
        }
    }

}
