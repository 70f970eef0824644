// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout set as content view; with parent, inflated into that view of the superclass's InjectPLayer layout. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
    int value();

    int parent() default -1;
}
