// Stand-in for the app's SOAP web service (server side): one parsed SOAP call (endpoint, body element, properties).
package backend;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Request {
    /** Last path segment of the URL, e.g. "login", "info", "mypatient". */
    public final String endpoint;
    /** Local name of the SOAP body element. */
    public final String method;
    /** Namespace URI of the body element (the reply uses it too). */
    public final String namespace;
    private final List<Map.Entry<String, String>> props;

    Request(String endpoint, String method, String namespace, List<Map.Entry<String, String>> props) {
        this.endpoint = endpoint;
        this.method = method;
        this.namespace = namespace;
        this.props = Collections.unmodifiableList(new ArrayList<>(props));
    }

    /** Value of property "arg" + i, or null when absent or sent as nil. */
    public String arg(int i) {
        return prop("arg" + i);
    }

    /** Value of the first property with this name, or null when absent or sent as nil. */
    public String prop(String name) {
        for (Map.Entry<String, String> e : props) {
            if (e.getKey().equals(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** All properties in the order sent. */
    public List<Map.Entry<String, String>> props() {
        return props;
    }

    static Map.Entry<String, String> entry(String name, String value) {
        return new AbstractMap.SimpleImmutableEntry<>(name, value);
    }

    @Override
    public String toString() {
        return endpoint + "/" + method + props;
    }
}
