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
        if (owner == null || owner.isEmpty()) {
            JsonObject me = Call.find(c.route.kind, "userId", c.p.get("userId"));
            owner = me == null ? c.p.get("userId") : Call.str(me, "ownerId");
        }
        String o = String.valueOf(owner);
        return c.page(c.kind(c.route.kind).stream().filter(r -> o.equals(Call.str(r, "ownerId"))).collect(Collectors.toList()));
    }
}
