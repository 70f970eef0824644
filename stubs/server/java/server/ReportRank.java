package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Event reporting ranking (/rest/EventRePorting/getEventOrderList): data is the collection's
 * records by eventNum, most first; "other" (a JSON string) gives the caller's userName,
 * userEventCount and userRanking (0 when not ranked).
 */
public class ReportRank implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        List<JsonObject> l = new ArrayList<>(c.kind(c.opt("kind") == null ? "EventRank" : c.opt("kind")));
        l.sort(Comparator.comparingInt((JsonObject r) -> Integer.parseInt(Call.str(r, "eventNum"))).reversed());
        JsonObject me = new JsonObject();
        me.addProperty("userName", c.user == null ? "" : String.valueOf(Call.str(c.user, "username")));
        me.addProperty("userEventCount", "0");
        me.addProperty("userRanking", "0");
        JsonArray data = new JsonArray();
        for (int i = 0; i < l.size(); i++) {
            JsonObject r = l.get(i);
            data.add(r);
            if (c.user != null && Call.str(c.user, "userId").equals(Call.str(r, "userId"))) {
                me.addProperty("userEventCount", Call.str(r, "eventNum"));
                me.addProperty("userRanking", String.valueOf(i + 1));
            }
        }
        c.top.addProperty("other", me.toString());
        return data;
    }
}
