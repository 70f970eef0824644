// Stand-in for ksoap2-android (org.ksoap2, not served by any registry): a small SOAP 1.1 client,
// only what the app calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts the envelope over HTTP and reads the reply into envelope.bodyIn. The service's host is
 * served by the backend named in the system property "shibei.backend"; the URL keeps its path and
 * query. A SOAP fault or an HTTP error is thrown as an IOException.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        SoapObject out = (SoapObject) env.bodyOut;
        int host = url.indexOf("://");
        int path = host < 0 ? -1 : url.indexOf('/', host + 3);
        String target = System.getProperty("shibei.backend", "http://127.0.0.1:8090")
                + (path < 0 ? "/" : url.substring(path));
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        // For a null action ksoap2 sends an empty quoted SOAPAction, while this sends the
        // namespace followed by the method name.
        conn.setRequestProperty("SOAPAction", soapAction != null ? soapAction : out.getNamespace() + out.getName());
        try (OutputStream os = conn.getOutputStream()) {
            os.write(env.write().getBytes("UTF-8"));
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        Element reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = child(factory.newDocumentBuilder().parse(new InputSource(in)).getDocumentElement(), "Body");
            reply = body == null ? null : child(body, null);
        } catch (Exception e) {
            throw new IOException(status >= 400 ? "HTTP " + status : "bad SOAP reply: " + e.getMessage());
        } finally {
            in.close();
        }
        // ksoap2 keeps a fault in bodyIn as a SoapFault, which getResponse throws; here call
        // itself throws a plain IOException carrying only the fault string.
        if (reply == null || "Fault".equals(reply.getLocalName())) {
            Element fault = reply == null ? null : child(reply, "faultstring");
            throw new IOException(fault != null ? fault.getTextContent() : "HTTP " + status);
        }
        env.bodyIn = read(reply);
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                object.addProperty(e.getLocalName(), child(e, null) != null ? read(e) : e.getTextContent());
            }
        }
        return object;
    }

    /** The first child element with this local name, or the first child element when name is null. */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
