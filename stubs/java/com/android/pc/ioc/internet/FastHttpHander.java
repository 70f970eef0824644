// Stand-in for the IOC framework com.android.pc.ioc (not served by any registry): only what the app uses.
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.util.Handler_Inject;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP requests off the main thread; the reply goes to the caller's InjectHttpOk method (HTTP 2xx)
 * or InjectHttpErr method on the main thread. Every host the app names is served by the backend
 * named in the system property "shibei.backend": a URL on another host keeps its path and goes
 * there.
 */
public class FastHttpHander {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FastHttpHander");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger PENDING = new AtomicInteger();

    public static void ajax(String url, Map<String, String> params, InternetConfig config, Object caller) {
        request("POST", url, params, config, caller);
    }

    public static void ajaxGet(String url, Map<String, String> params, InternetConfig config, Object caller) {
        request("GET", url, params, config, caller);
    }

    public static void ajaxGet(String url, InternetConfig config, Object caller) {
        request("GET", url, null, config, caller);
    }

    /** Requests sent whose reply has not yet reached its caller. */
    public static int pending() {
        return PENDING.get();
    }

    static String map(String url) {
        String backend = System.getProperty("shibei.backend", "http://127.0.0.1:8090");
        if (url.startsWith(backend)) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return backend + (path < 0 ? "/" : url.substring(path).replaceAll("^/+", "/"));
    }

    private static void request(final String method, final String url, Map<String, String> params,
                                InternetConfig config, final Object caller) {
        final InternetConfig c = config != null ? config : new InternetConfig();
        final LinkedHashMap<String, String> sent = new LinkedHashMap<String, String>();
        if (params != null) {
            sent.putAll(params);
        }
        PENDING.incrementAndGet();
        POOL.execute(() -> {
            int status = 0;
            String content;
            try {
                String contentType = c.getContent_type_web();
                boolean json = contentType != null && contentType.contains("json");
                String body = json ? new JSONObject(sent).toString() : form(sent);
                String target = map(url);
                if ("GET".equals(method) && !sent.isEmpty()) {
                    target += (target.contains("?") ? "&" : "?") + form(sent);
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                if ("POST".equals(method)) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            json ? contentType : "application/x-www-form-urlencoded;charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                status = conn.getResponseCode();
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                content = in == null ? "" : read(in);
            } catch (IOException e) {
                content = e.toString();
            }
            final ResponseEntity entity = new ResponseEntity(c.getKey(), url, sent, status, content);
            final boolean ok = status >= 200 && status < 300;
            MAIN.post(() -> {
                try {
                    Method m = Handler_Inject.annotated(caller.getClass(),
                            ok ? InjectHttpOk.class : InjectHttpErr.class);
                    if (m != null) {
                        Handler_Inject.call(m, caller, entity);
                    }
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }

    private static String form(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
