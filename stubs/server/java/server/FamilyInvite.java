/*
 * Part of the backend replacement (see Backend): an invitation into the caller's family (saved as
 * the route's save does) with what the invitee's request list reads: the inviter's name and
 * phone, the family's name and phone, the day it was sent.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FamilyInvite implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        JsonObject r = c.create(c.route.kind);
        JsonObject home = Call.find("HomeAccount", "accountMobile", FamilyMembers.holder(c.p.get("userId")));
        r.addProperty("nickName", Call.str(c.user, "username"));
        r.addProperty("mName", Call.str(r, "nickName"));
        r.addProperty("mObile", Call.str(c.user, "mobileNumber"));
        r.addProperty("accountName", Call.str(home, "accountName"));
        r.addProperty("accountMobile", Call.str(home, "accountMobile"));
        r.addProperty("requestDate", Call.now("yyyy-MM-dd"));
        return c.view(r);
    }
}
