/*
 * Part of the backend replacement (see Backend): the city-grid SOAP web service (route option
 * env=soap). Each method's result is an XML text: GetZSBInputInfo lists the reporter's events
 * found between beginTime and endTime, SendInputInfo files the event of its srtXml request,
 * SearchCaseProcessByTaskId lists a task's process steps (collection of option steps) and
 * SendWenXinEvaluateInfo adds the reporter's evaluation to them. Results are rows
 * <NewDataSet><Table>field elements</Table>...</NewDataSet> or <Response><ReturnCode>0 (1 when
 * refused)</ReturnCode>...</Response>.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class CityGrid implements Backend.Handler {
    static final String[] EVENT = {"taskid", "discovertime", "infotypeid", "address", "description", "status", "reporter"};
    static final String[] STEP = {"taskid", "itemname", "username", "inserttime", "note", "deptname"};

    @Override
    public JsonElement run(Call c) {
        String m = c.p.getOrDefault("soapMethod", ""), steps = c.opt("steps");
        switch (m) {
            case "GetZSBInputInfo": {
                String from = c.p.getOrDefault("beginTime", ""), to = c.p.getOrDefault("endTime", "") + "~";
                return rows(c.kind(c.route.kind).stream().filter(r -> String.valueOf(Call.str(r, "reporter")).equals(c.p.get("reporter"))
                        && Call.str(r, "discovertime").compareTo(from) >= 0 && Call.str(r, "discovertime").compareTo(to) <= 0)
                        .collect(Collectors.toList()), EVENT);
            }
            case "SendInputInfo": {
                Element q = request(c.p.get("srtXml"));
                if (text(q, "StandardAddress").isEmpty() || text(q, "Description").isEmpty()) return result("1", "");
                JsonObject r = new JsonObject();
                r.addProperty("id", Backend.newId());
                r.addProperty("taskid", "T" + r.get("id").getAsString());
                r.addProperty("discovertime", text(q, "InsertTime"));
                r.addProperty("infotypeid", text(q, "InfoTypeID"));
                r.addProperty("address", text(q, "StandardAddress"));
                r.addProperty("description", text(q, "Description"));
                r.addProperty("status", "上报");
                r.addProperty("reporter", text(q, "InsertUser"));
                r.addProperty("contact", text(q, "ContactMode"));
                r.addProperty("images", String.valueOf(q.getElementsByTagName("ImageFile").getLength()));
                c.kind(c.route.kind).add(0, r);
                return result("0", "<TASKID>" + r.get("taskid").getAsString() + "</TASKID>");
            }
            case "SearchCaseProcessByTaskId":
                return rows(c.kind(steps).stream().filter(r -> Call.str(r, "taskid").equals(c.p.get("taskId")))
                        .collect(Collectors.toList()), STEP);
            case "SendWenXinEvaluateInfo": {
                JsonObject e = Call.find(c.route.kind, "taskid", c.p.get("taskId"));
                String type = c.p.getOrDefault("evaluateType", "");
                if (e == null || type.isEmpty()) return result("1", "");
                JsonObject s = new JsonObject();
                s.addProperty("id", Backend.newId());
                s.addProperty("taskid", Call.str(e, "taskid"));
                s.addProperty("itemname", "评议");
                s.addProperty("username", Call.str(e, "reporter"));
                s.addProperty("inserttime", Call.now("yyyy-MM-dd HH:mm:ss"));
                s.addProperty("note", type);
                c.kind(steps).add(s);
                return result("0", "");
            }
            default:
                throw new Backend.Fail(Backend.FAILED, "no such method: " + m);
        }
    }

    static JsonPrimitive rows(List<JsonObject> l, String[] fields) {
        StringBuilder x = new StringBuilder("<NewDataSet>");
        for (JsonObject r : l) {
            x.append("<Table>");
            for (String f : fields) {
                String v = Call.str(r, f);
                if (v != null && !v.isEmpty()) x.append('<').append(f).append('>').append(Backend.escape(v)).append("</").append(f).append('>');
            }
            x.append("</Table>");
        }
        return new JsonPrimitive(x.append("</NewDataSet>").toString());
    }

    static JsonPrimitive result(String code, String more) {
        return new JsonPrimitive("<Response><ReturnCode>" + code + "</ReturnCode>" + more + "</Response>");
    }

    static Element request(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml == null ? "<Request/>" : xml))).getDocumentElement();
        } catch (Exception e) {
            throw new Backend.Fail(Backend.FAILED, "bad srtXml: " + e);
        }
    }

    static String text(Element q, String tag) {
        return q.getElementsByTagName(tag).getLength() == 0 ? "" : q.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
