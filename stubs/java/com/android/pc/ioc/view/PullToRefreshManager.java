// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The pull gestures of the lists injected with InjectView(down, pull): dragging a list down from
 * its top calls the owner's InjectPullRefresh method with 2, dragging it up at its end with 1. A
 * gesture waits until the owner reports the previous one complete.
 */
public class PullToRefreshManager {
    public static final int NEXT_PAGE = 1;
    public static final int REFRESH = 2;
    private static final PullToRefreshManager INSTANCE = new PullToRefreshManager();

    /** Receives the mode of a finished gesture. */
    public interface Listener {
        void onPull(int mode);
    }

    private boolean headerRefreshing;
    private boolean footerRefreshing;

    public static PullToRefreshManager getInstance() {
        return INSTANCE;
    }

    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attach(final View view, final boolean down, final boolean pull, final Listener listener) {
        final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() * 4;
        view.setOnTouchListener(new View.OnTouchListener() {
            float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float dy = event.getY() - startY;
                        if (down && dy > slop && !v.canScrollVertically(-1) && !headerRefreshing) {
                            headerRefreshing = true;
                            listener.onPull(REFRESH);
                        } else if (pull && dy < -slop && !v.canScrollVertically(1) && !footerRefreshing) {
                            footerRefreshing = true;
                            listener.onPull(NEXT_PAGE);
                        }
                        break;
                }
                return false;
            }
        });
    }
}
