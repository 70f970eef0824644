// Stand-in for ksoap2-android (org.ksoap2, not served by any registry): a small SOAP 1.1 client,
// only what the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element: its namespace, name and child properties in order. A property is a nested
 * SoapObject or, for a leaf element, its text.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        // Leaf values here are plain Strings, where ksoap2 gives SoapPrimitive objects; toString
        // yields the text in both.
        return values.get(index);
    }

    String getPropertyName(int index) {
        return names.get(index);
    }
}
