/*
 * Part of the backend replacement (see Backend): the people of a house (the route's collection by
 * houseId); without a houseId, of the caller's default house (their Proprietor record with
 * isDefault 1).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HouseRelations implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        String house = c.p.get("houseId"), uid = String.valueOf(c.p.get("userId"));
        if (house == null || house.isEmpty()) {
            JsonObject home = c.kind("Proprietor").stream().filter(r -> uid.equals(Call.str(r, "userId"))
                    && "1".equals(Call.str(r, "isDefault"))).findFirst()
                    .orElseThrow(() -> new Backend.Fail(Backend.FAILED, "没有认证的房屋"));
            c.p.put("houseId", Call.str(home, "houseId"));
        }
        return Handlers.ALL.get("list").run(c);
    }
}
