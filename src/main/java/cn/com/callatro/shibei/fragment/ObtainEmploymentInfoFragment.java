/*
 * Shows an employment-info screen with a menu row whose three entries each open the same
 * position-selection popup, dropped down under the menu row. onAttach casts the host to
 * ObtainEmploymentActivity, so any other host activity fails with ClassCastException. popupWindow
 * keeps the last popup so a new click can close it before opening another.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ObtainEmploymentActivity;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_Inject;

public class ObtainEmploymentInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * The most recent popup, or null before the first click.
     */
    PopupWindow popupWindow;
    @InjectView
    LinearLayout ll_menu, ll_dibiao, ll_xueli, ll_more;
    ObtainEmploymentActivity parentActivity;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is of another type.
        this.parentActivity = (ObtainEmploymentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_jiuyexinxi, container, false);
        Handler_Inject.injectFragment(this, view);
        return view;
    }

    @InjectInit
    private void init() {
        ll_dibiao.setOnClickListener(this);
        ll_xueli.setOnClickListener(this);
        ll_more.setOnClickListener(this);

    }

    private void showPopWindow() {
        View viewPopup = parentActivity.getLayoutInflater().inflate(R.layout.pop_position_select, null);
        popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android versions, outside touches dismiss a PopupWindow only when it has a
        // background, so an empty BitmapDrawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Opens directly under ll_menu, with no offset.
        popupWindow.showAsDropDown(ll_menu, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // All three entries behave the same: any open popup is dismissed, then a new one is shown,
        // so at most one is visible at a time.
        switch (v.getId()) {
            case R.id.ll_dibiao:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showPopWindow();
                break;
            case R.id.ll_xueli:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showPopWindow();
                break;
            case R.id.ll_more:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showPopWindow();
                break;
        }
    }
}
