/*
 * Part of the backend replacement (see Backend): one request, its route, params and caller, and
 * the record helpers that the handlers share.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class Call {
    public static final String USERS = "user";
    /** Params that never filter by default and are not copied into records (userId is, on save). */
    static final Set<String> SESSION = Set.of("userId", "token", "accessToken", "currentPage", "pageSize", "pageStart");

    final Backend.Route route;
    public final Map<String, String> p;
    /** Fields added to the top level of the reply (login's userId and token, "other"). */
    public final JsonObject top = new JsonObject();
    /** The logged-in caller (userId known, token matching when sent), or null. */
    public final JsonObject user;

    Call(Backend.Route route, Map<String, String> p) {
        this.route = route;
        this.p = p;
        String uid = p.get("userId"), token = p.get("token");
        JsonObject u = "guest".equals(uid) ? null : find(USERS, "userId", uid);
        user = u != null && (token == null || token.isEmpty() || token.equals(str(u, "token"))) ? u : null;
    }

    public String opt(String key) {
        return route.opt.get(key);
    }

    public List<JsonObject> kind(String kind) {
        return Backend.kind(kind);
    }

    public static String str(JsonObject r, String field) {
        JsonElement e = r == null ? null : r.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static Map<String, String> pairs(String spec) {
        Map<String, String> m = new LinkedHashMap<>();
        if (spec != null) {
            for (String s : spec.split(",")) {
                String[] kv = s.split(":", 2);
                if (!s.isEmpty()) m.put(kv[0], kv.length > 1 ? kv[1] : kv[0]);
            }
        }
        return m;
    }

    public static JsonObject find(String kind, String field, String value) {
        return value == null ? null : Backend.kind(kind).stream()
                .filter(r -> value.equals(str(r, field))).findFirst().orElse(null);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    boolean today(JsonObject r) {
        return String.valueOf(str(r, "createTime")).startsWith(now("yyyy-MM-dd"));
    }

    /**
     * Field -> value that records must hold: `where`, then for lists (keyed false) `by`, else every
     * param that is a field of the records; for one record (keyed) `id` and `by`, else param id,
     * each param required.
     */
    Map<String, String> filters(String kind, boolean keyed) {
        Map<String, String> f = pairs(opt("where")), want = new LinkedHashMap<>();
        String id = opt("id"), by = opt("by");
        if (id != null) want.putAll(pairs(id.contains(":") ? id : id + ":id"));
        if (by != null) want.putAll(pairs(by));
        else if (keyed && id == null) want.put("id", "id");
        else if (!keyed) p.keySet().stream().filter(k -> !SESSION.contains(k)
                && kind(kind).stream().anyMatch(r -> r.has(k))).forEach(k -> want.put(k, k));
        want.forEach((param, field) -> {
            String v = p.get(param);
            if (v != null && !v.isEmpty()) f.put(field, v);
            else if (keyed) throw new Backend.Fail(Backend.FAILED, "缺少参数 " + param);
        });
        return f;
    }

    /** The records of a collection that match the filters (and `like`, `mine`), in stored order. */
    public List<JsonObject> matches(String kind, boolean keyed) {
        Map<String, String> f = filters(kind, keyed);
        String[] like = opt("like") == null ? null : opt("like").split(":");
        String lv = like == null ? null : p.get(like[0]);
        String[] mine = opt("mine") == null ? null : opt("mine").split(":");
        String uid = String.valueOf(p.get("userId"));
        return kind(kind).stream().filter(r -> f.entrySet().stream()
                        .allMatch(e -> Arrays.asList(e.getValue().split(",")).contains(str(r, e.getKey())))
                        && (lv == null || lv.isEmpty() || String.valueOf(str(r, like[1])).contains(lv))
                        && (mine == null || kind(mine[1]).stream().anyMatch(x -> uid.equals(str(x, "userId"))
                                && String.valueOf(str(r, mine[0])).equals(str(x, mine[2])))))
                .collect(Collectors.toList());
    }

    /** A new record from the params (first in its collection, so lists show it first). */
    public JsonObject create(String kind) {
        JsonObject r = new JsonObject();
        r.addProperty("id", Backend.newId());
        pairs(opt("set")).forEach(r::addProperty);
        r.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
        if (p.get("userId") != null) r.addProperty("userId", p.get("userId"));
        fill(r);
        kind(kind).add(0, r);
        return r;
    }

    /** Copies the params (less session, paging, id and `skip`) and the `in` renames into a record. */
    public void fill(JsonObject r) {
        Set<String> skip = pairs(opt("skip")).keySet();
        p.forEach((k, v) -> {
            if (!SESSION.contains(k) && !k.equals("id") && !skip.contains(k)) r.addProperty(k, v);
        });
        pairs(opt("in")).forEach((field, param) -> {
            if (p.get(param) != null) r.addProperty(field, p.get(param));
        });
        pairs(opt("pic")).forEach((field, param) -> {
            if (p.get(param) != null) r.addProperty(field, Backend.address(Coterie.uploads(this, p.get(param))));
        });
    }

    /** `bump=C:p:f[,f2]`: adds d to field f (and f2) of the record of C whose id is param p. */
    public void bump(long d) {
        if (opt("bump") == null) return;
        String[] s = opt("bump").split(":");
        JsonObject t = find(s[0], "id", p.get(s[1]));
        if (t != null) for (String f : s[2].split(",")) t.addProperty(f, String.valueOf(num(str(t, f), 0) + d));
    }

    /** The reply's copy of a record: no password, `with` fields, `out` aliases, `flag` fields for the caller, `tally` counts, `days` left. */
    public JsonObject view(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.remove("password");
        String[] with = opt("with") == null ? null : opt("with").split(":");
        JsonObject w = with == null ? null : find(with[0], "id", str(r, with[1]));
        if (w != null) w.entrySet().forEach(e -> {
            if (!v.has(e.getKey())) v.add(e.getKey(), e.getValue().deepCopy());
        });
        pairs(opt("out")).forEach((field, src) -> {
            if (v.has(src)) v.add(field, v.get(src));
        });
        String uid = p.get("userId");
        pairs(opt("flag")).forEach((field, spec) -> v.addProperty(field, uid != null && refs(r, spec, uid) > 0 ? "1" : "0"));
        pairs(opt("tally")).forEach((field, spec) -> v.addProperty(field, String.valueOf(refs(r, spec, null))));
        pairs(opt("days")).forEach((field, src) -> {
            try {
                long d = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(String.valueOf(str(r, src)).substring(0, 10)));
                v.addProperty(field, String.valueOf(Math.max(0, d)));
            } catch (RuntimeException e) {
                // no date in src: the field stays as stored
            }
        });
        return v;
    }

    /** `flag`/`tally`'s C:r[:k:v]: how many records of C (of user uid, unless null) have r = r's id (and k = v). */
    long refs(JsonObject r, String spec, String uid) {
        String[] f = spec.split(":");
        return kind(f[0]).stream().filter(x -> (uid == null || uid.equals(str(x, "userId")))
                && String.valueOf(str(r, "id")).equals(str(x, f[1])) && (f.length < 4 || f[3].equals(str(x, f[2])))).count();
    }

    /** One page (currentPage or pageStart from 1, pageSize; all when no pageSize) as reply data. */
    public JsonArray page(List<JsonObject> l) {
        long size = num(p.get("pageSize"), 0), cur = Math.max(1, num(p.getOrDefault("currentPage", p.get("pageStart")), 1));
        int from = (int) Math.min(l.size(), (cur - 1) * size), to = (int) Math.min(l.size(), cur * size);
        JsonArray a = new JsonArray();
        (size <= 0 ? l : l.subList(from, to)).forEach(r -> a.add(view(r)));
        return a;
    }

    /** `other=total|time|sum:f`: the reply's top-level "other" from the matched records. */
    public void other(List<JsonObject> l) {
        String o = opt("other");
        if (o == null) return;
        top.addProperty("other", o.equals("time") ? now("yyyy-MM-dd HH:mm:ss") : o.equals("total")
                ? String.valueOf(l.size()) : String.valueOf(l.stream().mapToLong(r -> num(str(r, o.substring(4)), 0)).sum()));
    }

    /** `code=C:f[:p[:v]]`: C must hold a record with field f = param p and validCode = param v. */
    void checkCode() {
        if (opt("code") == null) return;
        String[] s = opt("code").split(":");
        String v = p.get(s.length > 2 ? s[2] : s[1]), code = p.get(s.length > 3 ? s[3] : "validCode");
        if (v == null || code == null || kind(s[0]).stream().noneMatch(r -> v.equals(str(r, s[1])) && code.equals(str(r, "validCode"))))
            throw new Backend.Fail(Backend.FAILED, "验证码错误");
    }

    /** Logs a user in: a new token, and userId and token at the reply's top level. */
    public JsonObject session(JsonObject u, boolean newToken) {
        if (newToken) u.addProperty("token", UUID.randomUUID().toString());
        top.addProperty("userId", str(u, "userId"));
        top.addProperty("token", str(u, "token"));
        return view(u);
    }
}
