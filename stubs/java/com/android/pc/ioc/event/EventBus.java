// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.event;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.util.Handler_Inject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each posted event to the registered objects' onEvent... methods that take its type;
 * onEventMainThread methods run on the main thread.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new ArrayList<Object>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<Object>(subscribers);
        }
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        for (final Object target : targets) {
            for (final Method m : target.getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (!m.getName().startsWith("onEvent") || types.length != 1 || !types[0].isInstance(event)) {
                    continue;
                }
                if (m.getName().equals("onEventMainThread") && !main) {
                    new Handler(Looper.getMainLooper()).post(() -> Handler_Inject.call(m, target, event));
                } else {
                    Handler_Inject.call(m, target, event);
                }
            }
        }
    }
}
