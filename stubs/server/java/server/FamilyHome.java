/*
 * Part of the backend replacement (see Backend): the caller's family account. The account whose
 * accountMobile is the caller's userId, else the one of the holder (ownerId) of a HomeMember
 * record of the caller. The reply's "other" says what was found: 1 no family (data is an empty
 * object), 2 a family without a camera-service token (ysToken), 4 a family with one, given as
 * the top-level "token".
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FamilyHome implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        String uid = c.p.get("userId");
        JsonObject home = Call.find(c.route.kind, "accountMobile", uid);
        if (home == null) home = Call.find(c.route.kind, "accountMobile", FamilyMembers.holder(uid));
        String token = Call.str(home, "ysToken");
        boolean hasToken = token != null && !token.isEmpty();
        c.top.addProperty("other", home == null ? "1" : hasToken ? "4" : "2");
        if (hasToken) c.top.addProperty("token", token);
        return home == null ? new JsonObject() : c.view(home);
    }
}
