// Stand-in for ksoap2-android (org.ksoap2, not served by any registry): a small SOAP 1.1 client,
// only what the app calls.
package org.ksoap2;

/** A SOAP message: the object sent (bodyOut) and the object received (bodyIn). */
public class SoapEnvelope {
    public static final int VER10 = 100;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
