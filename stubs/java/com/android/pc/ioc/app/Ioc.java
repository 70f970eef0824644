// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_Inject;

/**
 * Injects every activity created after init: an activity with an InjectLayer gets its layout,
 * views, listeners and InjectInit calls inside its super.onCreate; one that sets its own content
 * view is injected right after its onCreate.
 */
public class Ioc {
    private static final Ioc IOC = new Ioc();
    private Application application;

    public static Ioc getIoc() {
        return IOC;
    }

    public Application getApplication() {
        return application;
    }

    public void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (Handler_Inject.find(activity.getClass(), InjectLayer.class) != null) {
                    Handler_Inject.injectActivity(activity);
                }
            }

            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                if (Handler_Inject.find(activity.getClass(), InjectLayer.class) == null) {
                    Handler_Inject.injectActivity(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
