/*
 * Part of the backend replacement (see Backend): makes a community the caller's default. The
 * proprietor records of the user (param phoneNumber, else userId) in that community get
 * isDefault 1, the others 0, and the user record takes the community; a community where the user
 * has no house is refused.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CommunityDefault implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        String phone = c.p.get("phoneNumber");
        String uid = phone == null || phone.isEmpty() ? c.p.get("userId") : phone;
        String cid = c.p.get("communityId");
        JsonObject chosen = null;
        for (JsonObject r : c.kind(c.route.kind)) {
            if (uid != null && uid.equals(Call.str(r, "userId")) && cid != null && cid.equals(Call.str(r, "communityId"))) {
                chosen = r;
            }
        }
        if (chosen == null) throw new Backend.Fail(Backend.FAILED, "您在该小区没有认证的房屋");
        for (JsonObject r : c.kind(c.route.kind)) {
            if (uid.equals(Call.str(r, "userId"))) r.addProperty("isDefault", cid.equals(Call.str(r, "communityId")) ? "1" : "0");
        }
        JsonObject user = Call.find(Call.USERS, "userId", uid);
        if (user != null) {
            user.addProperty("communityId", cid);
            user.addProperty("communityName", Call.str(chosen, "communityName"));
        }
        return null;
    }
}
