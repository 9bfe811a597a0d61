// Stand-in for the app's SOAP web service (the backend under <base>/shp-doctor-webservice/wbs/<endpoint> and
// <secondary base>/shp-op-web/controlForDoctor/...): a small SOAP 1.1 server on 127.0.0.1 over the JDK's HTTP
// server, answering from the in-memory data of one seed file.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Dispatches on (endpoint = last path segment, method = local name of the SOAP body element), never on
 * SOAPAction. The reply is {@code <ns2:METHODResponse xmlns:ns2="NS"><return>TEXT</return></ns2:METHODResponse>};
 * an unknown (endpoint, method) or a handler that throws answers a SOAP Fault.
 */
public final class SoapBackend {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String[] PREFIXES = {"/shp-doctor-webservice/wbs/", "/shp-op-web/controlForDoctor"};

    private final Path seedFile;
    private final Data data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;
    /** Log each call to stderr (on when run alone). */
    public volatile boolean verbose;

    public SoapBackend(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        this.data = Data.load(seedFile);
        // each area adds its SOAP methods: one line per area
        StartMethods.register(this);
        MenuDeskMethods.register(this);
        NewsMethods.register(this);
        PersonCenterMethods.register(this);
        MyPatientMethods.register(this);
        WorkDeskMethods.register(this);
        QuestionMethods.register(this);
    }

    /** Registers the answer to method at endpoint (the last path segment, e.g. "login", "info"). */
    public synchronized void on(String endpoint, String method, Handler h) {
        if (handlers.put(endpoint + "#" + method, h) != null) {
            throw new IllegalStateException("registered twice: " + endpoint + "/" + method);
        }
    }

    public Data data() {
        return data;
    }

    /** Loads the seed file again in place of the data (changes made so far are dropped). */
    public void reset() throws IOException {
        data.replaceWith(Data.load(seedFile));
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port). */
    public SoapBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the value for doctor.mainBaseUrl and doctor.secondaryBaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean known = false;
            for (String p : PREFIXES) {
                known |= path.startsWith(p);
            }
            if (!known) {
                send(ex, 404, "text/plain", "no service at " + path);
            } else if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "SOAP wants POST");
            } else {
                byte[] body;
                try (InputStream in = ex.getRequestBody()) {
                    body = in.readAllBytes();
                }
                String[] answer = answer(endpointOf(path), body);
                send(ex, answer[0] == null ? 200 : 500, "text/xml;charset=utf-8", answer[1]);
            }
        } finally {
            ex.close();
        }
    }

    /** {fault code or null, envelope text}. */
    private String[] answer(String endpoint, byte[] body) {
        Request r;
        try {
            r = parse(endpoint, body);
        } catch (Exception e) {
            return new String[] {"soap:Client", fault("soap:Client", "unreadable SOAP request: " + e)};
        }
        Handler h;
        synchronized (this) {
            h = handlers.get(r.endpoint + "#" + r.method);
        }
        if (h == null) {
            log("NO HANDLER " + r);
            return new String[] {"soap:Server",
                    fault("soap:Server", "no method " + r.method + " at endpoint " + r.endpoint)};
        }
        String text;
        try {
            synchronized (data) {
                text = h.handle(r, data);
            }
        } catch (Exception e) {
            log("FAULT " + r + ": " + e);
            return new String[] {"soap:Server", fault("soap:Server", r.endpoint + "/" + r.method + ": " + e)};
        }
        log(r + " -> " + text);
        String ns = r.namespace == null || r.namespace.isEmpty() ? "urn:backend" : r.namespace;
        String nsAttr = escape(ns).replace("\"", "&quot;");
        return new String[] {null, envelope("<ns2:" + r.method + "Response xmlns:ns2=\"" + nsAttr + "\"><return>"
                + escape(text == null ? "" : text) + "</return></ns2:" + r.method + "Response>")};
    }

    static String endpointOf(String path) {
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!parts[i].isEmpty()) {
                return parts[i];
            }
        }
        return "";
    }

    static Request parse(String endpoint, byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DocumentBuilder builder = f.newDocumentBuilder();
        builder.setErrorHandler(null);
        Document doc = builder.parse(new ByteArrayInputStream(body));
        Element env = doc.getDocumentElement();
        if (!"Envelope".equals(localName(env))) {
            throw new IllegalArgumentException("no SOAP Envelope");
        }
        Element soapBody = null;
        for (Element e : children(env)) {
            if ("Body".equals(localName(e))) {
                soapBody = e;
            }
        }
        List<Element> calls = soapBody == null ? List.of() : children(soapBody);
        if (calls.isEmpty()) {
            throw new IllegalArgumentException("no element in SOAP Body");
        }
        Element call = calls.get(0);
        List<Map.Entry<String, String>> props = new ArrayList<>();
        for (Element p : children(call)) {
            boolean nil = "true".equals(p.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "nil"))
                    || "true".equals(p.getAttributeNS("http://www.w3.org/1999/XMLSchema-instance", "null"));
            props.add(Request.entry(localName(p), nil ? null : p.getTextContent()));
        }
        return new Request(endpoint, localName(call), call.getNamespaceURI(), props);
    }

    private static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String envelope(String bodyContent) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + bodyContent + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String code, String message) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '\r': b.append("&#13;"); break;
                default:
                    if (c >= 0x20 || c == '\n' || c == '\t') {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void log(String line) {
        if (verbose) {
            System.err.println("[backend] " + line);
        }
    }

    /** Runs the server alone: args port (default 8080) and seed file (default stubs/backend-seed.json). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/backend-seed.json");
        SoapBackend backend = new SoapBackend(seed);
        backend.verbose = true;
        backend.start(port);
        System.out.println("SOAP backend stand-in at " + backend.baseUrl() + " (seed " + seed + "); Ctrl-C stops it");
        new CountDownLatch(1).await();
    }
}
