/*
 * Part of the backend replacement (see Backend): daily sign-in, growth and credits, worked out
 * from the caller's records. Collections: Sign (userId, createTime), Growth (userId, kind,
 * source, value, createTime), Credit (userId, source, credit, type, createTime); the credit total
 * is the user's "point". The route's option do= picks the call:
 *   sign     v1/signed: signs today, or yesterday when type is 1 (a make-up), once a day; the
 *            growth earned is the run of days signed up to that day, at most 7
 *   status   isSigned: state (1 signed today), dayCount (the run up to today or yesterday),
 *            isLeave and replenishSignCount (1 when yesterday was missed after earlier signs)
 *   today    getTodayInfo: each kind of growth earned today as "1"/"0", and dayCount
 *   info     getGrowthInfo: totalCount, todayCount, level (by the level thresholds), lackCount
 *   credits  creditEntry: the caller's credit records, "other" the credit total
 *   history  getShareInfo: today's date and the seeded "today in history" (History, day MM-dd)
 *            of the latest day not after today
 *   check    checkPhoneAndStreet: status COMPLETED, or NO_PHONE / NO_STREET / NO_PHONE_STREET
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import static server.Call.str;

public class Growth implements Backend.Handler {
    /** Growth needed for each level (level n from LV[n-1]), as the app's level table shows. */
    static final int[] LV = {0, 10, 30, 60, 110, 170, 250, 350, 460, 590, 730, 890, 1070, 1260, 1470, 1690, 1930,
            2190, 2460, 2750, 3070, 3440, 3870, 4380, 4990, 5710, 6560, 7550, 8700, 10030, 11550};

    @Override
    public JsonElement run(Call c) {
        if (c.user == null) throw new Backend.Fail(Backend.NO_LOGIN, "登录失效，请重新登录");
        String uid = str(c.user, "userId");
        LocalDate today = LocalDate.now();
        JsonObject o = new JsonObject();
        switch (c.opt("do")) {
            case "sign": {
                LocalDate day = "1".equals(c.p.get("type")) ? today.minusDays(1) : today;
                if (signed(uid, day)) throw new Backend.Fail(Backend.FAILED, "已经签到过了");
                JsonObject s = c.create("Sign");
                s.addProperty("createTime", day + " 08:00:00");
                JsonObject g = c.create("Growth");
                g.addProperty("kind", "sign");
                g.addProperty("source", "每日签到");
                g.addProperty("type", "1");
                g.addProperty("value", String.valueOf(Math.min(run(uid, day), 7)));
                return null;
            }
            case "status": {
                boolean now = signed(uid, today), yesterday = signed(uid, today.minusDays(1));
                boolean leave = !yesterday && signs(uid).stream().anyMatch(d -> d.isBefore(today.minusDays(1)));
                o.addProperty("state", now ? "1" : "0");
                o.addProperty("dayCount", String.valueOf(run(uid, now ? today : today.minusDays(1))));
                o.addProperty("isLeave", leave ? "1" : "0");
                o.addProperty("replenishSignCount", leave ? "1" : "0");
                return o;
            }
            case "today": {
                o.addProperty("sign", signed(uid, today) ? "1" : "0");
                for (String kind : new String[]{"share", "event", "ask", "browse", "minSheng", "vote", "register"}) {
                    o.addProperty(kind, growth(c, uid).stream().anyMatch(g -> kind.equals(str(g, "kind")) && c.today(g)) ? "1" : "0");
                }
                o.addProperty("dayCount", String.valueOf(run(uid, today)));
                return o;
            }
            case "info": {
                List<JsonObject> l = growth(c, uid);
                long total = l.stream().mapToLong(g -> Call.num(str(g, "value"), 0)).sum();
                int level = 1;
                while (level < LV.length && LV[level] <= total) level++;
                o.addProperty("totalCount", String.valueOf(total));
                o.addProperty("todayCount", String.valueOf(l.stream().filter(c::today).mapToLong(g -> Call.num(str(g, "value"), 0)).sum()));
                o.addProperty("level", String.valueOf(level));
                o.addProperty("lackCount", String.valueOf(level < LV.length ? LV[level] - total : 0));
                return o;
            }
            case "credits":
                c.top.addProperty("other", String.valueOf(Call.num(str(c.user, "point"), 0)));
                return c.page(c.kind("Credit").stream().filter(r -> uid.equals(str(r, "userId"))).collect(Collectors.toList()));
            case "history": {
                String md = today.toString().substring(5);
                JsonObject best = null;
                for (JsonObject h : c.kind("History")) {
                    String d = str(h, "day");
                    if (d.compareTo(md) <= 0 && (best == null || d.compareTo(str(best, "day")) > 0)) best = h;
                }
                if (best != null) o = c.view(best);
                o.addProperty("todayDate", today.toString());
                return o;
            }
            case "check": {
                boolean phone = str(c.user, "mobileNumber") != null, street = str(c.user, "street") != null;
                o.addProperty("status", phone && street ? "COMPLETED" : phone ? "NO_STREET" : street ? "NO_PHONE" : "NO_PHONE_STREET");
                return o;
            }
            default:
                throw new Backend.Fail(Backend.FAILED, "no such call");
        }
    }

    static List<LocalDate> signs(String uid) {
        return Backend.kind("Sign").stream().filter(r -> uid.equals(str(r, "userId")))
                .map(r -> LocalDate.parse(str(r, "createTime").substring(0, 10))).collect(Collectors.toList());
    }

    static boolean signed(String uid, LocalDate day) {
        return signs(uid).contains(day);
    }

    /** Days signed in a row up to and including day (0 when day is not signed). */
    static int run(String uid, LocalDate day) {
        List<LocalDate> all = signs(uid);
        int n = 0;
        while (all.contains(day.minusDays(n))) n++;
        return n;
    }

    static List<JsonObject> growth(Call c, String uid) {
        return c.kind("Growth").stream().filter(r -> uid.equals(str(r, "userId"))).collect(Collectors.toList());
    }
}
