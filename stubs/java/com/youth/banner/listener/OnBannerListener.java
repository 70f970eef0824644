// Stand-in for the banner widget (com.youth.banner, not served by any registry): a plain pager of
// images with a title line.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
