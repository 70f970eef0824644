/*
 * Part of the backend replacement (see Backend): the city-governance service (esys urbanadmin)
 * that the event report screens call, with plain-text replies (route option env=raw).
 * op=validate: the username when the collection holds that username and password, else "-1";
 * op=register: adds the user, "0" ("1" when the username is taken); op=submit: the uploaded zip's
 * data.xml (ROWDATA/ROW, one element a field) becomes a new record of the collection named by
 * option into, "0" ("1" when the upload holds no data.xml).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class UrbanAdmin implements Backend.Handler {
    @Override
    public JsonElement run(Call c) {
        String name = c.p.get("username"), password = c.p.get("password");
        JsonObject user = c.kind(c.route.kind).stream().filter(u -> name != null && name.equals(Call.str(u, "username")))
                .findFirst().orElse(null);
        switch (c.opt("op")) {
            case "validate":
                return new JsonPrimitive(user != null && user.get("password").getAsString().equals(password) ? name : "-1");
            case "register":
                if (user != null || name == null || name.isEmpty()) return new JsonPrimitive("1");
                user = new JsonObject();
                user.addProperty("id", Backend.newId());
                user.addProperty("username", name);
                user.addProperty("password", password);
                c.kind(c.route.kind).add(user);
                return new JsonPrimitive("0");
            default:
                JsonObject r = upload(c);
                if (r == null) return new JsonPrimitive("1");
                c.kind(c.opt("into")).add(0, r);
                return new JsonPrimitive("0");
        }
    }

    /** The record in the first file part (a zip) of the multipart request, or null. */
    static JsonObject upload(Call c) {
        byte[] raw = Backend.RAW.get();
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        int file = s.indexOf("filename=\""), from = file < 0 ? -1 : s.indexOf("\r\n\r\n", file) + 4;
        if (file < 0 || from < 4) return null;
        int to = s.indexOf("\r\n" + s.substring(0, s.indexOf("\r\n")), from);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Arrays.copyOfRange(raw, from, to)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.getName().endsWith("data.xml")) continue;
                Node row = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip)
                        .getElementsByTagName("ROW").item(0);
                JsonObject r = new JsonObject();
                r.addProperty("id", Backend.newId());
                for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) r.addProperty(n.getNodeName(), n.getTextContent());
                }
                r.addProperty("JLBS", r.get("id").getAsString());
                r.addProperty("SJBH", Call.now("yyyyMMddHHmmss") + r.get("id").getAsString());
                r.addProperty("FILEID", c.p.get("file"));
                r.addProperty("createTime", Call.now("yyyy-MM-dd HH:mm:ss"));
                return r;
            }
        } catch (Exception e) {
            throw new Backend.Fail(Backend.FAILED, "bad upload: " + e);
        }
        return null;
    }
}
