// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.internet;

/** Settings of one request: the key handed back in its ResponseEntity, and its content type. */
public class InternetConfig {
    private int key;
    private String content_type_web;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getContent_type_web() {
        return content_type_web;
    }

    public void setContent_type_web(String content_type_web) {
        this.content_type_web = content_type_web;
    }
}
