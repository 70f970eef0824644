/*
 * Part of the backend replacement (see Backend): the members of a family, by its holder: param
 * createuser, else the holder (ownerId) of the caller's own HomeMember record, else the caller.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.stream.Collectors;

public class FamilyMembers implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        String owner = c.p.get("createuser");
        if (owner == null || owner.isEmpty()) owner = holder(c.p.get("userId"));
        String o = String.valueOf(owner);
        return c.page(c.kind(c.route.kind).stream().filter(r -> o.equals(Call.str(r, "ownerId"))).collect(Collectors.toList()));
    }

    /** The holder of the user's family: the ownerId of the user's HomeMember record, else the user. */
    static String holder(String userId) {
        JsonObject me = Call.find("HomeMember", "userId", userId);
        return me == null ? userId : Call.str(me, "ownerId");
    }
}
