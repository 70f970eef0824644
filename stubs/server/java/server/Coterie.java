/*
 * Part of the backend replacement (see Backend): the neighbourhood groups (圈子). Posts live in
 * "coterie", comments and replies in "coterieComment" (a reply's parentId is the comment it
 * answers), likes in "Collection" (type 2, referenceId the post). The route's op= option picks the call. Replies give a post its app-side names:
 * articleId (its id), nickName/portrait/sex (its author), images/bigImages [{url}], counts,
 * isPraise (the caller's like), praiseList [{nickName, portrait}] and commentList.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class Coterie implements Backend.Handler {
    static final String POSTS = "coterie", COMMENTS = "coterieComment", LIKES = "Collection";

    @Override
    public JsonElement run(Call c) {
        String op = c.opt("op");
        switch (op) {
            case "page": {
                List<JsonObject> l = new ArrayList<>(c.kind(POSTS));
                if ("1".equals(c.p.get("type"))) {
                    l.sort(Comparator.comparingInt((JsonObject r) -> likes(r).size()).reversed());
                }
                return page(c, l);
            }
            case "topic":
                return page(c, posts(c, r -> String.valueOf(Call.str(r, "detail")).contains("#" + c.p.get("topicName") + "#")));
            case "byUser":
                return page(c, posts(c, r -> same(r, "userId", c.p.get("requestUserId"))));
            case "recommend":
                return page(c, posts(c, r -> same(r, "userId", c.p.get("requestUserId"))
                        && !same(r, "id", c.p.get("id"))));
            case "detail":
                return post(c, one(c.kind(POSTS), c.p.get("id")));
            case "banner": {
                JsonArray a = new JsonArray();
                for (JsonObject r : posts(c, r -> Call.str(r, "bannerImg") != null)) {
                    JsonObject b = new JsonObject();
                    b.add("articleId", r.get("id"));
                    b.add("title", r.get("title"));
                    b.add("bannerImg", r.get("bannerImg"));
                    a.add(b);
                }
                return a;
            }
            case "save": {
                String detail = c.p.getOrDefault("detail", ""), images = c.p.getOrDefault("images", "");
                if (detail.trim().isEmpty() && images.isEmpty()) {
                    throw new Backend.Fail(Backend.FAILED, "请输入正文或者至少传一张图片");
                }
                JsonObject r = c.create(POSTS);
                r.addProperty("images", uploads(c, images));
                return post(c, author(c, r));
            }
            case "delete": {
                JsonObject r = one(c.kind(POSTS), c.p.get("id"));
                if (!same(r, "userId", c.p.get("userId"))) {
                    throw new Backend.Fail(Backend.FAILED, "只能删除自己的新鲜事");
                }
                c.kind(POSTS).remove(r);
                c.kind(COMMENTS).removeIf(x -> same(x, "articleId", Call.str(r, "id")));
                JsonObject o = new JsonObject();
                o.add("articleId", r.get("id"));
                return o;
            }
            case "comment": {
                one(c.kind(POSTS), c.p.get("id"));
                if (c.p.getOrDefault("detail", "").trim().isEmpty() && c.p.getOrDefault("images", "").isEmpty()) {
                    throw new Backend.Fail(Backend.FAILED, "请输入评论内容");
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", Backend.newId());
                r.addProperty("articleId", c.p.get("id"));
                r.addProperty("content", c.p.getOrDefault("detail", ""));
                r.addProperty("images", uploads(c, c.p.getOrDefault("images", "")));
                String parent = c.p.get("commId");
                if (parent != null && !parent.isEmpty() && !"null".equals(parent)) {
                    r.addProperty("parentId", parent);
                    JsonObject to = Call.find(COMMENTS, "id", parent);
                    if (to != null) {
                        r.addProperty("toUserId", Call.str(to, "userId"));
                        r.addProperty("toUserName", Call.str(to, "userName"));
                    }
                }
                r.addProperty("createTime", Call.now("yyyy-MM-dd HH:mm:ss"));
                r.addProperty("userId", c.p.get("userId"));
                author(c, r);
                c.kind(COMMENTS).add(r);
                return comment(r);
            }
            case "deleteComment": {
                JsonObject r = one(c.kind(COMMENTS), c.p.get("id"));
                if (!same(r, "userId", c.p.get("userId"))) {
                    throw new Backend.Fail(Backend.FAILED, "只能删除自己的评论");
                }
                c.kind(COMMENTS).removeIf(x -> x == r || same(x, "parentId", Call.str(r, "id")));
                return comment(r);
            }
            case "commentPage": {
                List<JsonObject> top = c.kind(COMMENTS).stream()
                        .filter(x -> same(x, "articleId", c.p.get("id")) && Call.str(x, "parentId") == null)
                        .collect(Collectors.toList());
                JsonArray a = new JsonArray();
                for (JsonElement e : c.page(top)) {
                    JsonObject v = comment(e.getAsJsonObject());
                    JsonArray replies = new JsonArray();
                    for (JsonObject x : c.kind(COMMENTS)) {
                        if (Call.str(x, "parentId") != null && root(x).equals(Call.str(v, "commId"))) {
                            replies.add(comment(x));
                        }
                    }
                    v.add("commentList", replies);
                    a.add(v);
                }
                return a;
            }
            case "autologin": {
                // The points shop is an outside service: its page is the redirect asked for.
                c.top.addProperty("other", c.p.getOrDefault("redirect", ""));
                return null;
            }
            default:
                throw new IllegalStateException("no op " + op);
        }
    }

    interface Test {
        boolean on(JsonObject r);
    }

    static List<JsonObject> posts(Call c, Test t) {
        return c.kind(POSTS).stream().filter(t::on).collect(Collectors.toList());
    }

    static boolean same(JsonObject r, String field, String value) {
        return value != null && value.equals(Call.str(r, field));
    }

    static JsonObject one(List<JsonObject> l, String id) {
        return l.stream().filter(r -> same(r, "id", id)).findFirst()
                .orElseThrow(() -> new Backend.Fail(Backend.FAILED, "数据不存在"));
    }

    /** The caller's name, photo and sex on a new post or comment. */
    static JsonObject author(Call c, JsonObject r) {
        JsonObject u = c.user;
        r.addProperty("nickName", first(u, "username", "nickName"));
        r.addProperty("userName", Call.str(r, "nickName"));
        r.addProperty("portrait", first(u, "image", "portrait"));
        r.addProperty("sex", first(u, "sex", "userSex"));
        return r;
    }

    /** A user's field under the first of two names it has, or "". */
    static String first(JsonObject u, String a, String b) {
        String v = Call.str(u, a) != null ? Call.str(u, a) : Call.str(u, b);
        return v == null ? "" : v;
    }

    /** The top-level comment a comment or reply hangs under. */
    static String root(JsonObject x) {
        JsonObject r = x;
        for (int i = 0; i < 100 && Call.str(r, "parentId") != null; i++) {
            JsonObject up = Call.find(COMMENTS, "id", Call.str(r, "parentId"));
            if (up == null) break;
            r = up;
        }
        return String.valueOf(Call.str(r, "id"));
    }

    static List<JsonObject> likes(JsonObject post) {
        return Backend.kind(LIKES).stream().filter(x -> "2".equals(Call.str(x, "type"))
                && same(x, "referenceId", Call.str(post, "id"))).collect(Collectors.toList());
    }

    static JsonArray page(Call c, List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : c.page(l)) {
            a.add(post(c, e.getAsJsonObject()));
        }
        return a;
    }

    static JsonObject post(Call c, JsonObject r) {
        JsonObject v = r.deepCopy();
        String id = Call.str(r, "id");
        v.addProperty("articleId", id);
        v.addProperty("createUserId", Call.str(r, "userId"));
        v.addProperty("hasPublicTime", Call.str(r, "createTime"));
        v.add("images", urls(Call.str(r, "images")));
        v.add("bigImages", urls(Call.str(r, "images")));
        List<JsonObject> likes = likes(r);
        JsonArray praise = new JsonArray();
        for (JsonObject x : likes) {
            JsonObject u = Call.find(Call.USERS, "userId", Call.str(x, "userId"));
            JsonObject p = new JsonObject();
            p.addProperty("nickName", first(u, "username", "nickName"));
            p.addProperty("portrait", first(u, "image", "portrait"));
            praise.add(p);
        }
        v.add("praiseList", praise);
        v.addProperty("praiseCount", String.valueOf(likes.size()));
        v.addProperty("isPraise", likes.stream().anyMatch(x -> same(x, "userId", c.p.get("userId"))) ? "1" : "0");
        JsonArray comments = new JsonArray();
        for (JsonObject x : c.kind(COMMENTS)) {
            if (same(x, "articleId", id)) {
                comments.add(comment(x));
            }
        }
        v.add("commentList", comments);
        v.addProperty("commentCount", String.valueOf(comments.size()));
        return v;
    }

    static JsonObject comment(JsonObject x) {
        JsonObject v = x.deepCopy();
        v.addProperty("commId", Call.str(x, "id"));
        v.addProperty("createUserId", Call.str(x, "userId"));
        v.addProperty("bigImages", String.valueOf(Call.str(x, "images") == null ? "" : Call.str(x, "images")));
        return v;
    }

    /**
     * The app sends each picture as Base64 text: each is kept in "upload" and the post names it
     * upload/<id>.jpg; addresses sent as they are stay.
     */
    static String uploads(Call c, String images) {
        List<String> names = new ArrayList<>();
        for (String s : images.split(",")) {
            if (s.trim().isEmpty()) continue;
            if (s.trim().matches("(https?://)?[\\w./-]+\\.(png|jpe?g|gif)")) {
                names.add(s.trim());
            } else {
                JsonObject u = new JsonObject();
                u.addProperty("id", Backend.newId());
                u.addProperty("data", s.trim());
                c.kind("upload").add(u);
                names.add("upload/" + Call.str(u, "id") + ".jpg");
            }
        }
        return String.join(",", names);
    }

    static JsonArray urls(String images) {
        JsonArray a = new JsonArray();
        if (images != null) {
            for (String s : images.split(",")) {
                if (!s.trim().isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("url", s.trim());
                    a.add(o);
                }
            }
        }
        return a;
    }
}
