// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnItemLongClick;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Injection: sets the layout, fills view fields by id or by field name, binds listeners to
 * methods, turns on pull gestures and runs the InjectInit methods, superclass first.
 */
public class Handler_Inject {

    public static void injectActivity(final Activity activity) {
        InjectLayer layer = find(activity.getClass(), InjectLayer.class);
        if (layer != null) {
            InjectPLayer parentLayer = find(activity.getClass(), InjectPLayer.class);
            if (layer.parent() != -1 && parentLayer != null) {
                activity.setContentView(parentLayer.value());
                ViewGroup parent = (ViewGroup) activity.findViewById(layer.parent());
                LayoutInflater.from(activity).inflate(layer.value(), parent, true);
            } else {
                activity.setContentView(layer.value());
            }
        }
        inject(activity, activity.getWindow().getDecorView(), activity);
    }

    public static void injectFragment(Object fragment, View view) {
        inject(fragment, view, view.getContext());
    }

    /** The annotation on the class or its nearest superclass that has one. */
    public static <A extends Annotation> A find(Class<?> type, Class<A> annotation) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            A a = c.getAnnotation(annotation);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    private static void inject(Object target, View root, Context context) {
        List<Class<?>> types = hierarchy(target.getClass());
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                InjectView iv = field.getAnnotation(InjectView.class);
                if (iv != null) {
                    View view = findView(root, context, iv.value(), field.getName());
                    set(field, target, view);
                    if (view != null && (iv.down() || iv.pull())) {
                        bindPull(target, view, iv.down(), iv.pull());
                    }
                } else if (field.getAnnotation(InjectAll.class) != null) {
                    set(field, target, holder(target, field.getType(), root, context));
                }
            }
        }
        for (Class<?> type : types) {
            for (Method method : type.getDeclaredMethods()) {
                InjectMethod im = method.getAnnotation(InjectMethod.class);
                if (im == null) {
                    continue;
                }
                for (InjectListener listener : im.value()) {
                    for (int id : listener.ids()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            bind(view, target, method, listener.listeners());
                        }
                    }
                }
            }
        }
        for (Class<?> type : types) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getAnnotation(InjectInit.class) != null) {
                    call(method, target);
                }
            }
        }
    }

    /** The class and its superclasses below the framework's, superclass first. */
    private static List<Class<?>> hierarchy(Class<?> type) {
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            types.add(c);
        }
        Collections.reverse(types);
        return types;
    }

    private static View findView(View root, Context context, int id, String name) {
        if (id == -1) {
            id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        }
        return id == 0 ? null : root.findViewById(id);
    }

    private static Object holder(Object target, Class<?> type, View root, Context context) {
        try {
            Object holder;
            if (type.getEnclosingClass() != null && !Modifier.isStatic(type.getModifiers())) {
                Constructor<?> c = type.getDeclaredConstructor(type.getEnclosingClass());
                c.setAccessible(true);
                holder = c.newInstance(target);
            } else {
                Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                holder = c.newInstance();
            }
            for (Field field : type.getDeclaredFields()) {
                if (field.isSynthetic() || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                InjectView iv = field.getAnnotation(InjectView.class);
                View view = findView(root, context, iv != null ? iv.value() : -1, field.getName());
                set(field, holder, view);
                InjectBinder binder = field.getAnnotation(InjectBinder.class);
                if (binder != null && view != null) {
                    bind(view, target, method(target.getClass(), binder.method(), View.class),
                            binder.listeners());
                }
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(View view, final Object target, final Method method, Class<?>[] listeners) {
        for (Class<?> listener : listeners) {
            if (OnItemLongClick.class.isAssignableFrom(listener) && view instanceof AdapterView) {
                ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                        Object r = call(method, target, parent, v, position, id);
                        return r instanceof Boolean ? (Boolean) r : true;
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(method, target, v);
                    }
                });
            }
        }
    }

    private static void bindPull(final Object target, View view, boolean down, boolean pull) {
        final Method method = annotated(target.getClass(), InjectPullRefresh.class);
        if (method == null) {
            return;
        }
        PullToRefreshManager.getInstance().attach(view, down, pull, new PullToRefreshManager.Listener() {
            @Override
            public void onPull(int mode) {
                call(method, target, mode);
            }
        });
    }

    /** The most derived method with the annotation. */
    public static Method annotated(Class<?> type, Class<? extends Annotation> annotation) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getAnnotation(annotation) != null) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Method method(Class<?> type, String name, Class<?> param) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isAssignableFrom(param)) {
                    return m;
                }
            }
        }
        throw new IllegalStateException("no method " + name + " in " + type);
    }

    /** Calls the method with as many of the arguments as it takes. */
    public static Object call(Method method, Object target, Object... args) {
        int n = method.getParameterTypes().length;
        Object[] given = new Object[n];
        System.arraycopy(args, 0, given, 0, Math.min(n, args.length));
        try {
            method.setAccessible(true);
            return method.invoke(target, given);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
