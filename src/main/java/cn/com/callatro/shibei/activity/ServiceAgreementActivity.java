/*
 * Shows the static service agreement layout inside the base activity's container and sets its top
 * title.
 */
package cn.com.callatro.shibei.activity;

import cn.com.callatro.shibei.R;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;

@InjectLayer(value = R.layout.act_service_agreement, parent = R.id.fl_contain)
public class ServiceAgreementActivity extends BaseActivity {

    @InjectInit
    private void init() {
        showTopTitle("服务协议");
    }
}
