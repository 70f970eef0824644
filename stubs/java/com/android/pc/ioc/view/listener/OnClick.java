// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.view.listener;

/** Names click listeners in InjectBinder and InjectListener. */
public class OnClick {
}
