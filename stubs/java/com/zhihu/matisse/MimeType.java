// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): picking media through the
// system's own picker.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    MP4("video/mp4"), THREEGPP("video/3gpp"), MKV("video/x-matroska"), WEBM("video/webm"), AVI("video/avi");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    /**
     * Matisse's own ofVideo set also holds MPEG, QuickTime, 3GPP2 and TS, which this one lacks.
     */
    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, THREEGPP, MKV, WEBM, AVI);
    }
}
