/*
 * Puts the family password reset layout inside the base activity's container and sets the title.
 */
package cn.com.callatro.shibei.activity;

import cn.com.callatro.shibei.R;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_home_reset_pwd)
public class FamilyResetPwdActivity extends BaseActivity{
    @InjectInit
    private void init(){
        showTopTitle("重置家庭密码");
    }
}
