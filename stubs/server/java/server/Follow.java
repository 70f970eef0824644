/*
 * Part of the backend replacement (see Backend): a user's follows and collections as one list
 * ("我的关注"). Each record of the route's collection that matches the filters is given, with the
 * title, comment and image of the thing it refers to (referenceId in the collection that map=
 * names for its collectionType).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Follow implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        Map<String, String> map = Call.pairs(c.opt("map"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : c.matches(c.route.kind, false)) {
            String kind = map.get(Call.str(r, "collectionType"));
            JsonObject t = kind == null ? null : Call.find(kind, "id", Call.str(r, "referenceId"));
            if (t == null) continue;
            JsonObject v = r.deepCopy();
            v.addProperty("title", first(t, "title", "coterieName", "detail"));
            v.addProperty("comment", first(t, "comment", "desc", "detail"));
            v.addProperty("image", first(t, "image", "imgUrl", "articleImgUrl"));
            l.add(v);
        }
        return c.page(l);
    }

    private static String first(JsonObject r, String... fields) {
        for (String f : fields) {
            String s = Call.str(r, f);
            if (s != null && !s.isEmpty()) return s;
        }
        return "";
    }
}
