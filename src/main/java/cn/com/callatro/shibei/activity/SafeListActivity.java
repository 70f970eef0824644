/*
 * Hosts the safety section, where three radio tabs switch between news, common-sense and product
 * fragments in one container. init shows the news tab directly and then listens for tab changes.
 * showFragment keeps one fragment per tab, finds it again by a string tag, and hides the previous
 * one instead of replacing it. currentFragment is the shared state: showFragment sets it, and
 * onPause and onResume toggle its user-visible hint, so the fragment on screen reports itself
 * visible only while the activity is in front. The right-hand title buttons open other screens,
 * and err resets the dialog and pull-to-refresh state after a failed request.
 */
package cn.com.callatro.shibei.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.app.AppManager;
import cn.com.callatro.shibei.fragment.SafeProductFragment;
import cn.com.callatro.shibei.fragment.SecurityCommonsenseFragment;
import cn.com.callatro.shibei.fragment.SecurityNewsFragment;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.LogUtils;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.act_safe_list)
public class SafeListActivity extends FragmentActivity {

    /**
     * 返回键
     */
    @InjectView
    public ImageView iv_left_btn;

    /**
     * 顶部标题
     */
    @InjectView
    public TextView tv_top_title;


    /**
     * 右侧按钮1
     */
    @InjectView
    public ImageView iv_right_btn;

    /**
     * 右侧按钮2
     */
    @InjectView
    public ImageView iv_right_btn_2;

    /**
     * GroupRadio
     */
    @InjectView
    RadioGroup rg_group;

    /**
     * Fragment布局
     */
    @InjectView
    FrameLayout fl_fragment;

    @InjectView
    public RadioButton rb_security_news;

    @InjectView
    public RadioButton rb_safe_product;

    @InjectView
    public RadioButton rb_security_commonsense;

    /**
     * The fragment most recently passed through showFragment; it stays null until the first call.
     */
    private Fragment currentFragment;

    ImageLoader imageLoader = ImageLoader.getInstance();


    @InjectInit
    private void init() {
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("安全");

        // Checked before the listener is attached, so no change callback fires here; the first
        // fragment is shown by the direct call below instead.
        rb_security_news.setChecked(true);

        showFragment(0);

        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_security_news:
                        // The news and common-sense tabs hide both right buttons, while the
                        // product tab leaves their visibility as it was.
                        iv_right_btn.setVisibility(View.INVISIBLE);
                        iv_right_btn_2.setVisibility(View.INVISIBLE);
                        showFragment(0);
                        break;
                    case R.id.rb_security_commonsense:
                        iv_right_btn.setVisibility(View.INVISIBLE);
                        iv_right_btn_2.setVisibility(View.INVISIBLE);
                        showFragment(1);
                break;
                    case R.id.rb_safe_product:
                        showFragment(2);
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
     * 展示Fragment
     *
     * @param tag 标签
     */
    public void showFragment(int tag) {
        //根据tag查找fragment
        Fragment fragment = getSupportFragmentManager().
                findFragmentByTag("" + tag);
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Any tag other than 0, 1 or 2 falls to default and builds a SecurityCommonsenseFragment.
        if (fragment == null) {
            // Tags are the tab number as a string; for example, tab 2 is stored and found as "2".
            switch (tag) {
                case 0:
                    fragment = new SecurityNewsFragment();
                    break;
                case 2:
                    fragment = new SafeProductFragment();
                    break;
                case 1:
                    fragment = new SecurityCommonsenseFragment();
                    break;
                default:
                    fragment = new SecurityCommonsenseFragment();
            }
            // Added with that tag, so later calls for the same tab find and reuse this instance
            // rather than building another.
            fragmentTransaction.add(R.id.fl_fragment, fragment, "" + tag);
        }
        // On the first call there is no previous fragment, so nothing is hidden and the newly
        // added fragment is visible by default. Later, for example going from tab 0 to tab 2,
        // fragment "0" is hidden and "2" is shown.
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
            fragmentTransaction.show(fragment);
        }
        // commit only schedules the transaction, while currentFragment and its hint change
        // immediately.
        fragmentTransaction.commit();
        currentFragment = fragment;
        currentFragment.setUserVisibleHint(true);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        // 将自己从栈中移除
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            // While the activity is paused, the current fragment is told it is not visible;
            // onResume below sets the hint back.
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

    /**
     * 右边按钮点击事件
     */
    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn, R.id.iv_right_btn_2}, listeners = OnClick.class))
    public void rightClick(View v) {
        // The first right button opens MyGroupListActivity. The second opens
        // CameraPhotoInsertActivity for a result under request code 18, with cameraType 0 as an
        // extra.
        switch (v.getId()) {
            case R.id.iv_right_btn:
                Intent i = new Intent(this, MyGroupListActivity.class);
                startActivity(i);
                break;
            case R.id.iv_right_btn_2:
                Intent intent = new Intent();
                intent.setClass(this, CameraPhotoInsertActivity.class);
                intent.putExtra("cameraType", 0);
                startActivityForResult(intent, 18);
                break;
        }
    }

    /**
     * Description:接口请求失败
     *
     * @param entry 请求返回的结果
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Called for failed requests: it dismisses the dialog, logs the response and ends both the
        // header and footer refresh states.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());

        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();

    }


    /**
     * Adds one styled radio button to rg_group per JSON item, labels it with the item's title,
     * tags it with its subjectId, and checks the first. A JSONException on any item returns at
     * once, so buttons built from earlier items stay in the group and later items are skipped.
     */
    private void initRadioGroup(JSONArray jsonArray) {
        //动态添加元素

        for (int i = 0; i < jsonArray.length(); i++) {

            RadioButton radiobtn = new RadioButton(this);

            //设置RadioButton的内容
            try {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                radiobtn.setText(jsonObject.getString("title"));
                String typeId = jsonObject.getString("subjectId");
                radiobtn.setTag(typeId);


            } catch (JSONException e) {
                return;
            }
            //设置RadioButton的背景
            radiobtn.setBackgroundResource(R.drawable.bianmin_button_bg);

            //设置单选按钮的宽和高
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            //控制RadioButton某一边的对齐方式(通过控制margin)
            params.setMargins(1, 0, 1, 0);
            radiobtn.setLayoutParams(params);
            //去掉单选按钮图片
            radiobtn.setButtonDrawable(new ColorDrawable(0));
            //设置文字在单选按钮中的位置
            radiobtn.setGravity(Gravity.CENTER);
            //设置文字的边距
            radiobtn.setPadding(30, 3, 30, 3);
            radiobtn.setTextColor(this.getResources().getColorStateList(R.color.bianmin_button_text_color));
            radiobtn.setTextSize(15);
            radiobtn.setVisibility(View.VISIBLE);
            rg_group.addView(radiobtn);

            // Checked only after addView, because RadioGroup gives a generated id to a child that
            // has none when it is added.
            if (i == 0)
                rg_group.check(radiobtn.getId());

        }


    }

}
