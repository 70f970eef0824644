/*
 * Inflates the frag_erweima layout inside OpenDoorActivity and registers this fragment as the
 * click listener of ll_btn. onAttach stores the host and onCreateView inflates the layout and runs
 * injection; the injection library then calls init, which sets the listener.
 */
package cn.com.callatro.shibei.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.OpenDoorActivity;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_Inject;

public class ErWeiMaFragment extends Fragment implements View.OnClickListener {

    OpenDoorActivity parentActivity;

    @InjectView
    LinearLayout ll_btn;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means only OpenDoorActivity can host this fragment; any other activity throws
        // ClassCastException.
        parentActivity = (OpenDoorActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frag_erweima, container, false);
        // Injection binds ll_btn and calls init, so it must run before the view is returned.
        Handler_Inject.injectFragment(this, viewRoot);
        return viewRoot;
    }

    @InjectInit
    protected void init() {
        ll_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

}
