// Stand-in for the Youzan shop SDK (com.youzan.sdk, not served by any registry), around the SDK
// classes the app ships itself (com.youzan.sdk.a.a).
package com.youzan.sdk.http.engine;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.youzan.sdk.YouzanException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form POST run off the main thread. The shop's host is served by the backend named in the
 * system property "shibei.backend" (the URL keeps its path). The subclass turns the JSON reply
 * (and the response headers) into the result handed to OnQuery on the main thread.
 */
public abstract class c {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private Map<String, List<String>> responseHeader;

    public c url(String url) {
        this.url = url;
        return this;
    }

    /** Adds a form field; a null value is left out. */
    public c put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    protected Map<String, List<String>> getResponseHeader() {
        return responseHeader;
    }

    protected abstract Object a(JsonElement response) throws YouzanException, JsonSyntaxException;

    public void post(final OnQuery callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                String error = null;
                try {
                    result = a(JsonParser.parseString(send()));
                } catch (Exception e) {
                    result = null;
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final Object r = result;
                final String err = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            callback.onSuccess(r);
                        } else {
                            callback.onFailed(new QueryError(err));
                        }
                    }
                });
            }
        }).start();
    }

    private String send() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        int host = url.indexOf("://");
        int path = host < 0 ? -1 : url.indexOf('/', host + 3);
        String target = System.getProperty("shibei.backend", "http://127.0.0.1:8090")
                + (path < 0 ? "/" : url.substring(path));
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        int status = conn.getResponseCode();
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        responseHeader = conn.getHeaderFields();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
