// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry; the served
// successor is com.tencent.mm.opensdk): WeChat is not installed, so nothing is sent.
package com.tencent.mm.sdk.modelmsg;

/** A message to share: a title, a description, a thumbnail and the object shared. */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries. */
    public interface IMediaObject {
    }
}
