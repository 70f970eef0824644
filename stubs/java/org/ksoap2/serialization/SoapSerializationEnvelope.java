// Stand-in for ksoap2-android (org.ksoap2, not served by any registry): a small SOAP 1.1 client,
// only what the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Parameters are written in the method's namespace, as an ASP.NET service expects. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the received object, or null when there is none. */
    public Object getResponse() {
        // With several properties ksoap2 returns them all as a Vector, and it throws a fault kept
        // in bodyIn; this returns only the first.
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }

    /** The SOAP 1.1 request for bodyOut. */
    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        xml.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyName(i);
            xml.append('<').append(name).append(dotNet ? "" : " xmlns=\"\"").append('>')
                    .append(escape(String.valueOf(body.getProperty(i)))).append("</").append(name).append('>');
        }
        xml.append("</").append(body.getName()).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
