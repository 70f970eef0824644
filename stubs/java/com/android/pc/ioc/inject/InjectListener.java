// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Views and listener kinds bound to a method. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectListener {
    int[] ids();

    Class<?>[] listeners();
}
