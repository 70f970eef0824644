// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): picking media through the
// system's own picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /** The file paths of the items the picker returned (its data URI, or each of its clip items). */
    public static List<String> obtainPathResult(Intent data) {
        // Matisse reads these paths from its own screen's result extras; here they are
        // Uri.getPath() of the picked items, which for a content URI is not a file path.
        List<String> paths = new ArrayList<String>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                paths.add(data.getClipData().getItemAt(i).getUri().getPath());
            }
        } else if (data.getData() != null) {
            Uri uri = data.getData();
            paths.add(uri.getPath());
        }
        return paths;
    }
}
