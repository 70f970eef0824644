// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.internet;

import java.util.LinkedHashMap;

/** The reply to one request, with the key and parameters it was sent with. */
public class ResponseEntity {
    private final int key;
    private final String url;
    private final LinkedHashMap<String, String> params;
    private final int status;
    private final String content;

    ResponseEntity(int key, String url, LinkedHashMap<String, String> params, int status, String content) {
        this.key = key;
        this.url = url;
        this.params = params;
        this.status = status;
        this.content = content;
    }

    public int getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    /** The HTTP status, 0 when no reply came. */
    public int getStatus() {
        return status;
    }

    public String getContentAsString() {
        return content;
    }

    @Override
    public String toString() {
        return "ResponseEntity{key=" + key + ", url=" + url + ", params=" + params + ", status=" + status
                + ", content=" + content + "}";
    }
}
