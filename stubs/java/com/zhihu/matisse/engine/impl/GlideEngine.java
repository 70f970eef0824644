// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): picking media through the
// system's own picker.
package com.zhihu.matisse.engine.impl;

/** Loads the thumbnails in the picker; the system picker draws its own. */
public class GlideEngine {
}
