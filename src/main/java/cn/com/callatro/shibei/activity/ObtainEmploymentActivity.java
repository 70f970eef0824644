/*
 * Hosts two fragment tabs under a radio group, with a back button that finishes the activity. init
 * shows tab 0 and wires the group so that checking rb_jyzc or rb_jyxx calls showFragment with 0 or
 * 1.
 */
package cn.com.callatro.shibei.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.fragment.JiuYeZhengCeFragment;
import cn.com.callatro.shibei.fragment.ObtainEmploymentInfoFragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

@InjectLayer(R.layout.act_obtain_employment)
public class ObtainEmploymentActivity extends FragmentActivity implements View.OnClickListener{
    @InjectView
    ImageView iv_left_return;
    @InjectView
    RadioGroup rg_menu;

    FragmentManager fragManager;
    FragmentTransaction fragTran;
    Fragment currentFragment;
    @InjectInit
    private void init(){
        iv_left_return.setOnClickListener(this);

        rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rb_jyzc:
                        showFragment(0);
                        break;
                    case R.id.rb_jyxx:
                        showFragment(1);
                        break;
                }
            }
        });
        // Shows the first tab at start; the radio group's checked state is not set here.
        showFragment(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left_return:
                // Other ids fall through with no action.
                finish();
        }
    }

    /**
     * Replaces ll_content with a new fragment instance on every call, so switching tabs recreates
     * the fragment; any other frgType commits an empty transaction.
     */
    public void showFragment(int frgType) {
        // The manager and transaction are fetched anew on each call; the fields only hold the
        // latest ones.
        fragManager = getSupportFragmentManager();
        fragTran = fragManager.beginTransaction();
        switch (frgType) {
            case 0:
                fragTran.replace(R.id.ll_content, new JiuYeZhengCeFragment());
                break;
            case 1:
                fragTran.replace(R.id.ll_content, new ObtainEmploymentInfoFragment());
                break;
        }
        fragTran.commit();
    }
}
