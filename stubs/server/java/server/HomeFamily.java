/*
 * Part of the backend replacement (see Backend): the family circle's day (the family account
 * itself is FamilyHome's).
 * op=today: the family's calendar events (param familyId) that fall on today: their startTime is
 * today, or a yearly/monthly/weekly/daily rule brings them back today. op=day: the same for the
 * day of param selectedDate (yyyy-M-d).
 * op=post: a family post (params title, detail, familyId, imgs): its pictures (Base64, see
 * Coterie.uploads; the album reads full addresses) become its imgUrls and photos of the family album "FamilyImg".
 * op=imgs: pictures (param imgs) added to the family album of param familyId.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class HomeFamily implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        if ("today".equals(c.opt("op")) || "day".equals(c.opt("op"))) {
            JsonArray a = new JsonArray();
            String day = "day".equals(c.opt("op")) ? c.p.get("selectedDate") : null;
            LocalDate today = day == null || day.isEmpty() ? LocalDate.now() : LocalDate.parse(day, DateTimeFormatter.ofPattern("y-M-d"));
            for (JsonObject r : c.kind(c.route.kind)) {
                String fid = Call.str(r, "familyId"), start = Call.str(r, "startTime");
                if (fid == null || !fid.equals(c.p.get("familyId")) || start == null || start.length() < 10) continue;
                LocalDate d = LocalDate.parse(start.substring(0, 10));
                String rule = String.valueOf(Call.str(r, "repetitionRule"));
                boolean on = d.equals(today) || !d.isAfter(today) && (rule.contains("DAILY")
                        || rule.contains("WEEKLY") && d.getDayOfWeek() == today.getDayOfWeek()
                        || rule.contains("MONTHLY") && d.getDayOfMonth() == today.getDayOfMonth()
                        || rule.contains("YEARLY") && d.getDayOfMonth() == today.getDayOfMonth() && d.getMonth() == today.getMonth());
                if (on) a.add(c.view(r));
            }
            return a;
        }
        if ("post".equals(c.opt("op")) || "imgs".equals(c.opt("op"))) {
            String imgs = c.p.remove("imgs");
            JsonObject post = "post".equals(c.opt("op")) ? c.create(c.route.kind) : null;
            JsonArray urls = new JsonArray();
            JsonObject user = c.user;
            for (String url : Coterie.uploads(c, imgs == null ? "" : imgs).split(",")) {
                if (url.isEmpty()) continue;
                url = Backend.address(url);
                urls.add(url);
                JsonObject img = new JsonObject();
                img.addProperty("id", Backend.newId());
                img.addProperty("familyId", c.p.get("familyId"));
                img.addProperty("articleId", post == null ? "" : Call.str(post, "id"));
                img.addProperty("imgUrl", url);
                img.addProperty("createTime", Call.now("yyyy-MM-dd HH:mm:ss"));
                img.addProperty("createUser", user == null ? "" : Call.str(user, "username"));
                c.kind("FamilyImg").add(0, img);
            }
            if (post == null) return null;
            post.add("imgUrls", urls);
            post.addProperty("createUser", user == null ? "" : Call.str(user, "username"));
            return c.view(post);
        }
        throw new IllegalStateException("op " + c.opt("op"));
    }
}
