// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): picking media through the
// system's own picker.
package com.zhihu.matisse.filter;

/** Keeps some items from being picked; the system picker applies none. */
public abstract class Filter {
}
