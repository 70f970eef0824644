// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.view.listener;

import android.widget.AdapterView;

/** A long-click listener for list items. */
public abstract class OnItemLongClick implements AdapterView.OnItemLongClickListener {
}
