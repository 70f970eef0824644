/*
 * Part of the backend replacement (see Backend): the built-in kinds of call, by the names that
 * the route files use. Each works on the route's collection with the route's options.
 */
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Backend.FAILED;
import static server.Backend.Fail;
import static server.Backend.NO_LOGIN;
import static server.Backend.REGISTERED;
import static server.Call.USERS;
import static server.Call.find;
import static server.Call.str;

final class Handlers {
    static final Map<String, Backend.Handler> ALL = Map.ofEntries(
            Map.entry("list", c -> {
                List<JsonObject> l = c.matches(c.route.kind, false);
                c.other(l);
                return c.page(l);
            }),
            Map.entry("detail", c -> {
                JsonObject r = first(c.matches(c.route.kind, true));
                if (c.opt("inc") != null) r.addProperty(c.opt("inc"), String.valueOf(Call.num(str(r, c.opt("inc")), 0) + 1));
                return c.view(r);
            }),
            Map.entry("save", c -> {
                String uniq = c.opt("uniq");
                if (uniq != null && c.matches(c.route.kind, false).stream().anyMatch(r -> !"today".equals(uniq) || c.today(r)))
                    throw new Fail(FAILED, "已经提交过了");
                JsonObject r = c.create(c.route.kind);
                c.bump(1);
                return c.view(r);
            }),
            Map.entry("update", c -> {
                JsonObject r = first(c.matches(c.route.kind, true));
                c.fill(r);
                return c.view(r);
            }),
            Map.entry("delete", c -> {
                List<JsonObject> l = c.matches(c.route.kind, true);
                first(l);
                remove(c.kind(c.route.kind), l);
                c.bump(-l.size());
                return null;
            }),
            Map.entry("toggle", c -> {
                List<JsonObject> l = c.matches(c.route.kind, false);
                if (l.isEmpty()) c.create(c.route.kind);
                remove(c.kind(c.route.kind), l);
                c.bump(l.isEmpty() ? 1 : -l.size());
                JsonObject o = new JsonObject();
                o.addProperty("state", l.isEmpty() ? "1" : "0");
                return o;
            }),
            Map.entry("count", c -> {
                JsonObject o = new JsonObject();
                for (String spec : c.opt("count").split(",")) {
                    String[] s = spec.split(":");
                    o.addProperty(s[0], c.matches(s[1], false).stream().filter(r -> s.length < 3 || c.today(r)).count());
                }
                return o;
            }),
            Map.entry("join", c -> {
                Map<String, String> map = Call.pairs(c.opt("map"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject r : c.matches(c.route.kind, false)) {
                    String kind = c.opt("via") == null ? map.values().iterator().next() : map.get(str(r, c.opt("via")));
                    JsonObject t = kind == null ? null : find(kind, "id", str(r, c.opt("ref")));
                    if (t != null) l.add(t);
                }
                c.other(l);
                return c.page(l);
            }),
            Map.entry("ok", c -> {
                c.other(List.of());
                return null;
            }),
            Map.entry("login", c -> {
                String id = c.p.get("userId"), pw = c.p.get("password");
                JsonObject u = c.kind(USERS).stream().filter(r -> !"guest".equals(str(r, "userId"))
                                && (id != null && (id.equals(str(r, "userId")) || id.equals(str(r, "mobileNumber"))))
                                && pw != null && pw.equals(str(r, "password")))
                        .findFirst().orElseThrow(() -> new Fail(FAILED, "用户名或密码错误"));
                return c.session(u, true);
            }),
            Map.entry("guest", c -> {
                JsonObject u = find(USERS, "userId", "guest");
                if (u == null) throw new Fail(FAILED, "没有游客账号");
                return c.session(u, false);
            }),
            Map.entry("register", c -> {
                String phone = c.p.get("mobilePhone");
                if (phone == null || phone.isEmpty()) throw new Fail(FAILED, "请输入手机号");
                if (find(USERS, "mobileNumber", phone) != null) throw new Fail(REGISTERED, "该手机号已注册，请直接登录");
                JsonObject u = c.create(USERS), info = new JsonObject(), data = new JsonObject();
                u.addProperty("userId", phone);
                JsonObject v = c.session(u, true);
                info.add("userId", c.top.get("userId"));
                info.add("token", c.top.get("token"));
                info.add("data", v);
                data.add("ownerType", u.get("proprietorType"));
                data.add("userInfo", info);
                return data;
            }),
            Map.entry("code", c -> {
                if ("1".equals(c.opt("new")) && find(USERS, "mobileNumber", c.p.get("mobilePhone")) != null)
                    throw new Fail(REGISTERED, "该手机号已注册，请直接登录");
                c.create(c.route.kind).addProperty("validCode", String.format("%06d", new SecureRandom().nextInt(1000000)));
                return null;
            }),
            Map.entry("me", c -> {
                if (c.user == null) throw new Fail(NO_LOGIN, "登录失效，请重新登录");
                return c.view(c.user);
            }));

    static JsonObject first(List<JsonObject> l) {
        if (l.isEmpty()) throw new Fail(FAILED, "数据不存在");
        return l.get(0);
    }

    static void remove(List<JsonObject> from, List<JsonObject> gone) {
        Set<JsonObject> set = Collections.newSetFromMap(new IdentityHashMap<>());
        set.addAll(gone);
        from.removeIf(set::contains);
    }

    private Handlers() {
    }
}
