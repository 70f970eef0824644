/*
 * Part of the backend replacement (see Backend): health readings (weight, blood pressure,
 * bracelet) and the advice tables. Lists the route's records matching its filters, then keeps
 * those of a month (params year, month, on createTime), those whose `range=p:min:max,...` fields
 * hold param p, oldest first with orderBy=1; `latest=1` gives the first (newest) record or none.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Readings implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        List<JsonObject> l = c.matches(c.route.kind, false);
        String y = c.p.get("year"), m = c.p.get("month");
        if (y != null && !y.isEmpty() && m != null && !m.isEmpty()) {
            String ym = y + "-" + String.format("%02d", Call.num(m, 0));
            l.removeIf(r -> !String.valueOf(Call.str(r, "createTime")).startsWith(ym));
        }
        for (Map.Entry<String, String> spec : Call.pairs(c.opt("range")).entrySet()) {
            String[] s = (spec.getKey() + ":" + spec.getValue()).split(":");
            double v = Double.parseDouble(c.p.getOrDefault(s[0], "0").trim());
            l.removeIf(r -> v < Double.parseDouble(Call.str(r, s[1])) || v > Double.parseDouble(Call.str(r, s[2])));
        }
        if ("1".equals(c.p.get("orderBy"))) Collections.reverse(l);
        if ("1".equals(c.opt("latest"))) return l.isEmpty() ? null : c.view(l.get(0));
        return c.page(l);
    }
}
