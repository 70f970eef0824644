/*
 * Part of the backend replacement (see Backend): switches the user's current community. Replies
 * with the community's id and name and the user's proprietorType there (from the user's
 * proprietor record in it; "X", not yet verified, when there is none).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CommunityChange implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        String uid = c.p.get("userId"), cid = c.p.get("communityId");
        JsonObject community = Call.find(c.route.kind, "id", cid);
        if (community == null) throw new Backend.Fail(Backend.FAILED, "小区不存在");
        String type = "X";
        for (JsonObject r : c.kind("Proprietor")) {
            if (cid.equals(Call.str(r, "communityId")) && uid != null && uid.equals(Call.str(r, "userId"))) {
                type = Call.str(r, "proprietorType");
            }
        }
        JsonObject user = Call.find(Call.USERS, "userId", uid);
        if (user != null) {
            user.addProperty("communityId", cid);
            user.addProperty("communityName", Call.str(community, "communityName"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("communityId", cid);
        o.addProperty("communityName", Call.str(community, "communityName"));
        o.addProperty("proprietorType", type);
        return o;
    }
}
