/*
 * Part of the backend replacement (see Backend): sign-in with a QQ, WeChat or Weibo account
 * (loginType and openId). The first sign-in of an account makes its user, named by nickName, with
 * an 11-digit userId of the phone number's form (the app reads a userId as a phone number) and the
 * type of a user whose house is not yet verified (X).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ThirdLogin implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        String openId = c.p.get("openId"), type = c.p.get("loginType");
        if (openId == null || openId.isEmpty()) throw new Backend.Fail(Backend.FAILED, "第三方登录失败");
        JsonObject u = c.kind(Call.USERS).stream().filter(r -> openId.equals(Call.str(r, "openId"))
                && String.valueOf(type).equals(Call.str(r, "loginType"))).findFirst().orElse(null);
        if (u == null) {
            u = new JsonObject();
            String id = Backend.newId();
            u.addProperty("id", id);
            u.addProperty("userId", "170" + String.format("%08d", Long.parseLong(id)));
            u.addProperty("openId", openId);
            u.addProperty("loginType", type);
            u.addProperty("username", c.p.get("nickName"));
            u.addProperty("proprietorType", "X");
            c.kind(Call.USERS).add(u);
        }
        return c.session(u, true);
    }
}
