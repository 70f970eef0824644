// Stand-in for the banner widget (com.youth.banner, not served by any registry): a plain pager of
// images with a title line.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts one banner image (as given to Banner.setImages) into its view. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
