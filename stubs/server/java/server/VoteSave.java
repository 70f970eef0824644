/*
 * Part of the backend replacement (see Backend): a user's vote. Saves it as the save handler does
 * (with the route's uniq and bump options), then counts it for each chosen option (optionId, ids
 * joined by commas) in the Vote's "options" (voteNum, and each option's share votenumP) and in
 * its vote cards' "voteResultDtoList" (votenum of the option named in "voteOptionDtoList").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class VoteSave implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        JsonElement saved = Handlers.ALL.get("save").run(c);
        JsonObject vote = Call.find("Vote", "id", c.p.get("voteId"));
        if (vote == null) return saved;
        for (String id : String.valueOf(c.p.get("optionId")).split(",")) {
            add(vote.getAsJsonArray("options"), "id", id, "voteNum");
            JsonObject card = entry(vote.getAsJsonArray("voteOptionDtoList"), "id", id);
            if (card != null) add(vote.getAsJsonArray("voteResultDtoList"), "optionname", Call.str(card, "optiontype"), "votenum");
        }
        JsonArray options = vote.getAsJsonArray("options");
        if (options != null) {
            long sum = 0;
            for (JsonElement o : options) sum += Call.num(Call.str(o.getAsJsonObject(), "voteNum"), 0);
            for (JsonElement o : options) {
                long n = Call.num(Call.str(o.getAsJsonObject(), "voteNum"), 0);
                o.getAsJsonObject().addProperty("votenumP", String.valueOf(sum == 0 ? 0 : n * 100 / sum));
            }
        }
        return saved;
    }

    private static JsonObject entry(JsonArray l, String field, String value) {
        if (l == null) return null;
        for (JsonElement e : l) {
            if (e.isJsonObject() && value != null && value.equals(Call.str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    private static void add(JsonArray l, String field, String value, String count) {
        JsonObject r = entry(l, field, value);
        if (r != null) r.addProperty(count, String.valueOf(Call.num(Call.str(r, count), 0) + 1));
    }
}
