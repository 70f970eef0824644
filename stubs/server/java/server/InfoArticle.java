/*
 * Part of the backend replacement (see Backend): the information articles' comments, likes and
 * browse history. Comments live in "ArticleComment" (a reply's commId is the comment it answers),
 * likes of an article in "ArticleSupport" (code 1) and "ArticleOppose" (code 2), likes of a comment
 * in "Collection" (type 2, referenceId the comment; the Collection calls go through here so their
 * reply gives the comment's count). The route's op= option picks the call.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class InfoArticle implements Backend.Handler {
    static final String ARTICLES = "SpecialArticle", COMMENTS = "ArticleComment";

    @Override
    public JsonElement run(Call c) {
        switch (c.opt("op")) {
            case "comments":
                return c.page(c.kind(COMMENTS).stream().filter(r -> same(r, "articleId", c.p.get("articleId"))
                        && empty(Call.str(r, "commId"))).map(r -> comment(c, r)).collect(Collectors.toList()));
            case "saveComment": {
                if (empty(c.p.get("comment"))) throw new Backend.Fail(Backend.FAILED, "请输入评论内容");
                JsonObject a = article(c.p.get("articleId"));
                JsonObject r = c.create(COMMENTS);
                JsonObject to = Call.find(Call.USERS, "userId", c.p.get("toUserId"));
                r.addProperty("createUser", Call.str(c.user, "userId"));
                r.addProperty("userName", Call.str(c.user, "username"));
                r.addProperty("imgUrl", Call.str(c.user, "image"));
                r.addProperty("toUserName", to == null ? "" : Call.str(to, "username"));
                r.addProperty("praiseCount", "0");
                r.addProperty("isHonor", "0");
                add(a, "commentCount", 1);
                return comment(c, r);
            }
            case "vote":
            case "unvote": {
                JsonObject a = article(c.p.get("articleId"));
                boolean support = "1".equals(c.p.get("code"));
                String kind = support ? "ArticleSupport" : "ArticleOppose";
                List<JsonObject> mine = c.kind(kind).stream().filter(r -> same(r, "articleId", Call.str(a, "id"))
                        && same(r, "userId", c.p.get("userId"))).collect(Collectors.toList());
                if (c.opt("op").equals("vote")) {
                    if (!mine.isEmpty()) throw new Backend.Fail(Backend.FAILED, "已经提交过了");
                    c.create(kind);
                    add(a, support ? "supportCount" : "opposeCount", 1);
                } else {
                    if (mine.isEmpty()) throw new Backend.Fail(Backend.FAILED, "数据不存在");
                    Handlers.remove(c.kind(kind), mine);
                    add(a, support ? "supportCount" : "opposeCount", -1);
                }
                return c.view(a);
            }
            case "history": {
                // The app uploads its own store of viewed articles (operationLog: a JSON array of
                // {articleId, endTime}); the newest view of each article comes first.
                Map<String, String> last = new LinkedHashMap<>();
                for (JsonObject log : c.kind(c.route.kind)) {
                    if (!same(log, "userId", c.p.get("userId")) || empty(Call.str(log, "operationLog"))) continue;
                    JsonParser.parseString(Call.str(log, "operationLog")).getAsJsonArray().forEach(e -> {
                        JsonObject v = e.getAsJsonObject();
                        String id = Call.str(v, "articleId"), t = String.valueOf(Call.str(v, "endTime"));
                        if (!empty(id) && t.compareTo(last.getOrDefault(id, "")) > 0) last.put(id, t);
                    });
                }
                List<JsonObject> l = new ArrayList<>();
                last.forEach((id, t) -> {
                    JsonObject a = Call.find(ARTICLES, "id", id);
                    if (a != null) {
                        JsonObject v = a.deepCopy();
                        v.addProperty("lastTime", t);
                        l.add(v);
                    }
                });
                l.sort(Comparator.comparing((JsonObject v) -> Call.str(v, "lastTime")).reversed());
                return c.page(l);
            }
            case "collect":
            case "uncollect": {
                // A like of a comment is a Collection record of type 2 on the comment's id: the
                // reply also gives the comment's new praiseCount.
                boolean on = c.opt("op").equals("collect");
                JsonElement r = Handlers.ALL.get(on ? "save" : "delete").run(c);
                String id = c.p.getOrDefault("referenceId", c.p.get("id"));
                JsonObject comment = Call.find(COMMENTS, "id", id);
                if (comment == null) return r;
                add(comment, "praiseCount", on ? 1 : -1);
                JsonObject v = r == null ? new JsonObject() : r.getAsJsonObject();
                v.addProperty("referenceId", id);
                v.add("praiseCount", comment.get("praiseCount"));
                return v;
            }
            default:
                throw new IllegalStateException("op " + c.opt("op"));
        }
    }

    /** A comment as the app reads it: the caller's like and the replies, newest first. */
    static JsonObject comment(Call c, JsonObject r) {
        JsonObject v = c.view(r);
        String uid = c.p.get("userId"), id = Call.str(r, "id");
        v.addProperty("isPraise", c.kind("Collection").stream().anyMatch(x -> same(x, "type", "2")
                && same(x, "referenceId", id) && same(x, "userId", uid)) ? "1" : "0");
        JsonArray replies = new JsonArray();
        c.kind(COMMENTS).stream().filter(x -> same(x, "commId", id)).forEach(x -> replies.add(comment(c, x)));
        v.add("commentList", replies);
        return v;
    }

    static JsonObject article(String id) {
        JsonObject a = Call.find(ARTICLES, "id", id);
        if (a == null) throw new Backend.Fail(Backend.FAILED, "数据不存在");
        return a;
    }

    static void add(JsonObject r, String field, long d) {
        r.addProperty(field, String.valueOf(Call.num(String.valueOf(Call.str(r, field)), 0) + d));
    }

    static boolean same(JsonObject r, String field, String value) {
        return value != null && value.equals(Call.str(r, field));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
