// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): picking media through the
// system's own picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** What to pick; forResult opens the system picker for that media type. */
public class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private final List<Filter> filters = new ArrayList<Filter>();
    private boolean singleMediaType;
    private int maxSelectable = 1;
    private int orientation;
    private GlideEngine imageEngine;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        singleMediaType = single;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine engine) {
        imageEngine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        // Matisse opens its own gallery screen and applies the filters, orientation, engine and
        // single-type settings; this opens the system picker, ignores them all and uses only
        // maxSelectable.
        String type = mimeTypes.size() == 1 ? mimeTypes.iterator().next().type
                : mimeTypes.iterator().next().type.replaceAll("/.*", "/*");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
