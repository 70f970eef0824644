/*
 * Backend replacement: stands in for the app's REST backend, which can't be had. A plain JDK
 * HTTP server (com.sun.net.httpserver) on 127.0.0.1 that keeps records in memory, loaded from
 * seed files and changed by the app's own calls.
 *
 * Start: `main` listens on the port of the system property shibei.backend.port (default 8090);
 * tests call Backend.start() (a free port, sets shibei.backend, once per JVM), Backend.reset()
 * (reloads the seed data) and Backend.records("Noticeinfo") (what a collection holds now).
 * The folder is the system property shibei.backend.dir (default stubs/server).
 *
 * Seed data: data/*.json, each a JSON object {"Collection": [record, ...], ...}; files add up.
 * A record's key is its "id" (new ids come from a counter; seed ids should be unique across
 * collections). Users live in the collection "user" (key "userId", "mobileNumber", "password",
 * "token"); the user "guest" is the guest account.
 *
 * Routes: routes/*.tsv, one endpoint a line, tab separated: path, handler, collection, options
 * (space separated key=value; '#' starts a comment); of a path listed twice the later file wins.
 * Handlers (see Handlers): list, detail, save, update, delete, toggle, count, join, ok, login,
 * guest, register, code, me; or the name of a class implementing Backend.Handler. Options:
 *   by=p1,p2:f2   filter: field f (or p) equals param p (a value "a,b" matches either); without
 *                 by, every param that is a field of the collection's records filters, except
 *                 userId, token and paging; "by=" filters nothing
 *   id=p[:f]      the record key comes from param p (into field f, default id)
 *   where=f:v,... records must also hold these values
 *   like=p:f      field f contains param p          uniq=1|today  save refuses a match of by
 *   mine=f:C:r    records whose field f is field r of a record of C with the caller's userId
 *   auth=1        caller must be logged in (8000)   inc=f         detail adds 1 to field f
 *   in=f:p,...    save/update copy param p into f   set=f:v,...   new records start with f=v
 *   pic=f:p       save/update keep param p (a Base64 picture) as an upload, its address in f
 *   skip=p,...    save/update leave these params out  new=1   code refuses a registered phone
 *   out=f:s,...   replies also give field s as f    other=total|time|sum:f  reply's "other"
 *   flag=f:C:r[:k:v]  f is 1 when collection C has a record with r = this id and the caller's
 *                 userId (and field k = v)
 *   tally=f:C:r[:k:v]  f is the number of records of C with r = this id (and field k = v), anyone's
 *   days=f:s      replies give f as the days from today until the date in field s (0 once past)
 *   with=C:f      replies also give the fields of the record of C whose id is field f (those it lacks)
 *   bump=C:p:f,.. save/toggle/delete change fields f of the record in C whose id is param p
 *   count=f:C[:today],...   count handler: data.f = matching records of C
 *   ref=r via=t map=v:C,... join handler: the records of C (by the value of field t) whose id is r
 *   code=C:f[:p[:v]]  a record in C with field f = param p (default f) and validCode = param v
 *                 (default validCode) is needed
 *   env=ie        reply {"IsError","Message","Data"} instead of {"status","message","msg","data"}
 *   env=raw       reply data's text alone (a failure: its message); env=soap: a SOAP 1.1 reply
 *                 whose <Method>Result is data's text (a failure: a SOAP fault). A SOAP request's
 *                 parameters come in as params, its method name as param soapMethod.
 *   cookie=N      the reply sets the cookie N to a new session id (a shop's sign-in)
 * Unknown /rest/<Kind>/<Action> paths guess the handler from the action on collection <Kind>.
 * Statuses: 7000 success, 7001 failure (message says why), 7103 phone already registered,
 * 8000 not logged in / token invalid.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Backend {
    public static final String OK = "7000", FAILED = "7001", REGISTERED = "7103", NO_LOGIN = "8000";
    static final String HOST = "127.0.0.1";

    /** One kind of call: returns the reply's data, or throws Fail. */
    public interface Handler {
        JsonElement run(Call c);
    }

    public static class Fail extends RuntimeException {
        final String status;

        public Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Route {
        String handler, kind;
        final Map<String, String> opt = new HashMap<>();
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, List<JsonObject>> DB = new HashMap<>();
    static final Map<String, Route> ROUTES = new HashMap<>();
    static final Map<String, Handler> CLASSES = new HashMap<>();
    static long nextId;
    static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = listen(Integer.getInteger("shibei.backend.port", 8090));
        System.out.println("Backend on http://" + HOST + ":" + port);
    }

    /** Starts the server in this JVM on a free port, once; returns its URL (also shibei.backend). */
    public static synchronized String start() {
        String url = System.getProperty("shibei.backend");
        if (url == null) {
            try {
                url = "http://" + HOST + ":" + listen(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("shibei.backend", url);
        }
        return url;
    }

    /** Reloads the seed data and routes (through HTTP, so it reaches the server from any class loader). */
    public static void reset() {
        admin("reset");
    }

    /** What a collection holds now. */
    public static List<JsonObject> records(String kind) {
        List<JsonObject> list = new ArrayList<>();
        JsonParser.parseString(admin("records?kind=" + URLEncoder.encode(kind, StandardCharsets.UTF_8)))
                .getAsJsonArray().forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static String admin(String what) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(start() + "/_backend/" + what).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int listen(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/", Backend::serve);
        server.start();
        return server.getAddress().getPort();
    }

    static synchronized void load() throws IOException {
        DB.clear();
        ROUTES.clear();
        nextId = 1000;
        Path dir = Paths.get(System.getProperty("shibei.backend.dir", "stubs/server"));
        for (Path f : files(dir.resolve("data"), ".json")) {
            JsonObject o = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            for (String kind : o.keySet()) {
                o.getAsJsonArray(kind).forEach(r -> kind(kind).add(r.getAsJsonObject()));
            }
        }
        for (Path f : files(dir.resolve("routes"), ".tsv")) {
            for (String line : Files.readAllLines(f)) {
                String[] col = line.replaceAll("#.*", "").trim().split("\t+");
                if (col.length < 3) continue;
                Route r = new Route();
                r.handler = col[1].trim();
                r.kind = col[2].trim();
                if (col.length > 3) {
                    for (String kv : col[3].trim().split(" +")) {
                        int eq = kv.indexOf('=');
                        if (eq > 0) r.opt.put(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                }
                ROUTES.put(col[0].trim(), r);
            }
        }
    }

    static List<Path> files(Path dir, String ext) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList());
        }
    }

    static List<JsonObject> kind(String kind) {
        return DB.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The full address of a path that this server serves (an upload's upload/<id>.jpg); full addresses stay. */
    static String address(String path) {
        return path.isEmpty() || path.contains("//") ? path : "http://" + HOST + ":" + server.getAddress().getPort() + "/" + path;
    }

    static String newId() {
        return String.valueOf(++nextId);
    }

    /** The route of a path, or a guess from /rest/<Kind>/<Action>. */
    static Route route(String path) {
        Route r = ROUTES.get(path);
        String[] seg = path.split("/");
        if (r != null || seg.length < 4 || !"rest".equals(seg[1])) return r;
        String a = seg[seg.length - 1].toLowerCase();
        String h = a.startsWith("del") ? "delete" : a.contains("detail") ? "detail"
                : a.startsWith("update") || a.startsWith("edit") ? "update"
                : a.startsWith("save") || a.startsWith("add") || a.startsWith("insert") ? "save"
                : a.contains("list") || a.contains("page") ? "list" : null;
        if (h == null) return null;
        r = new Route();
        r.handler = h;
        r.kind = seg[2];
        return r;
    }

    static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String body, cookie = null;
        byte[] picture = null;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (Backend.class) {
                JsonObject upload = path.startsWith("/upload/") ? Call.find("upload", "id", path.substring(8).replaceAll("\\..*", "")) : null;
                if (upload != null) {
                    picture = java.util.Base64.getMimeDecoder().decode(Call.str(upload, "data"));
                    body = "";
                } else if (path.equals("/_backend/reset")) {
                    load();
                    body = "{}";
                } else if (path.equals("/_backend/records")) {
                    body = GSON.toJson(kind(p.getOrDefault("kind", "")));
                } else {
                    Route r = route(path);
                    if (r != null && r.opt.get("cookie") != null) cookie = r.opt.get("cookie") + "=" + newId() + "; Path=/";
                    if (r == null) {
                        code = 404;
                        r = new Route();
                    }
                    body = render(r, p, code == 404 ? reply(r, FAILED, "no such endpoint: " + path, null, null)
                            : call(r, p));
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            body = GSON.toJson(reply(new Route(), FAILED, String.valueOf(e), null, null));
        }
        byte[] out = picture != null ? picture : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", picture != null ? "image/jpeg" : "application/json;charset=utf-8");
        if (cookie != null) ex.getResponseHeaders().set("Set-Cookie", cookie);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject call(Route r, Map<String, String> p) {
        Call c = new Call(r, p);
        try {
            if ("1".equals(c.opt("auth")) && c.user == null) throw new Fail(NO_LOGIN, "登录失效，请重新登录");
            c.checkCode();
            Handler h = Handlers.ALL.get(r.handler);
            if (h == null) h = CLASSES.computeIfAbsent(r.handler, Backend::load);
            return reply(r, OK, "操作成功", h.run(c), c.top);
        } catch (Fail f) {
            return reply(r, f.status, f.getMessage(), null, c.top);
        }
    }

    static Handler load(String name) {
        try {
            return (Handler) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no handler " + name, e);
        }
    }

    static JsonObject reply(Route r, String status, String message, JsonElement data, JsonObject top) {
        JsonObject o = new JsonObject();
        if ("ie".equals(r.opt.get("env"))) {
            o.addProperty("IsError", !OK.equals(status));
            o.addProperty("Message", message);
            o.add("Data", data);
            return o;
        }
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.add("data", data);
        if (top != null) top.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** The reply as JSON, or as text / SOAP for env=raw / env=soap. */
    static String render(Route r, Map<String, String> p, JsonObject o) {
        String env = r.opt.getOrDefault("env", "");
        if (!env.equals("raw") && !env.equals("soap")) return GSON.toJson(o);
        JsonElement d = o.get("data");
        boolean ok = OK.equals(o.get("status").getAsString());
        String t = !ok || d == null || d.isJsonNull() ? o.get("message").getAsString()
                : d.isJsonPrimitive() ? d.getAsString() : d.toString();
        if (env.equals("raw")) return t;
        String m = p.getOrDefault("soapMethod", "");
        t = escape(t);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + (ok ? "<" + m + "Response xmlns=\"http://tempuri.org/\"><" + m + "Result>" + t + "</" + m + "Result></" + m + "Response>"
                : "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + t + "</faultstring></soap:Fault>")
                + "</soap:Body></soap:Envelope>";
    }

    /** Text made safe to stand in an XML element. */
    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The raw body of the request being served (a multipart upload's file bytes). */
    static final ThreadLocal<byte[]> RAW = new ThreadLocal<>();

    /** Query string, then a form body (plain or multipart) or a JSON object body; userId and token also from headers. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        RAW.set(ex.getRequestBody().readAllBytes());
        String body = new String(RAW.get(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("text/xml")) {
            soap(body, p);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else if (body.startsWith("{")) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> p.put(e.getKey(),
                    e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive()
                            ? e.getValue().getAsString() : e.getValue().toString()));
        } else {
            form(body, p);
        }
        for (String h : new String[]{"userId", "token"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null && !p.containsKey(h)) p.put(h, v);
        }
        return p;
    }

    /** A SOAP request: the method element's name as soapMethod, its child elements' texts as params. */
    static void soap(String body, Map<String, String> p) {
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            org.w3c.dom.Node n = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(body)))
                    .getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
            while (n != null && n.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE) n = n.getNextSibling();
            p.put("soapMethod", n.getLocalName());
            for (org.w3c.dom.Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) p.put(c.getLocalName(), c.getTextContent());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad SOAP request: " + e);
        }
    }

    /** A multipart form's fields; a file part gives its file name. */
    static void multipart(String body, String boundary, Map<String, String> p) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (end < 0 || !m.find() || m.start() > end) continue;
            String v = part.substring(end + 4);
            p.put(m.group(1), m.group(3) != null ? m.group(3) : v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
        }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
