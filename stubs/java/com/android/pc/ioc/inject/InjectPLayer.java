// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout of a base activity whose subclasses inflate their own layout into it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectPLayer {
    int value();
}
