// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (SOAP client library, not served by any registry
// here): an element with a namespace, a name and ordered properties; the request call or a parsed reply element.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    /** Property values: the caller's objects in a request; text (String) or SoapObject in a reply. */
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }
}
