/*
 * Part of the backend replacement (see Backend): a logged-in user changes the password, giving the
 * old one (oldPassword) and the new one (password).
 */
package server;

import com.google.gson.JsonElement;

public class ChangePassword implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        if (c.user == null) throw new Backend.Fail(Backend.NO_LOGIN, "登录失效，请重新登录");
        String old = c.p.get("oldPassword"), pw = c.p.get("password");
        if (old == null || !old.equals(Call.str(c.user, "password"))) throw new Backend.Fail(Backend.FAILED, "原密码错误");
        if (pw == null || pw.isEmpty()) throw new Backend.Fail(Backend.FAILED, "请输入新密码");
        c.user.addProperty("password", pw);
        return null;
    }
}
