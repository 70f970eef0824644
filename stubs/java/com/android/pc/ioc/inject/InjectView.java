// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A view found by id, or by the field's name; down and pull turn on the pull-down refresh and load-more gestures. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int value() default -1;

    boolean down() default false;

    boolean pull() default false;
}
