// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (SOAP client library, not served by any registry here):
// the SOAP 1.1 envelope around the request body (bodyOut) and the parsed reply (bodyIn).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
    public static final int VER10 = 100;

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The reply body: a SoapObject, or a SoapFault when the server answered a Fault. */
    public Object bodyIn;
    /** The request body (a SoapObject). */
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as XML text (used by the transport). */
    public String writeRequest() {
        StringBuilder out = new StringBuilder();
        out.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">")
                .append("<v:Header />").append("<v:Body>");
        writeBody(out);
        out.append("</v:Body></v:Envelope>");
        return out.toString();
    }

    /**
     * Reads a reply envelope from a namespace-aware parser into bodyIn: a Fault becomes a SoapFault, any other
     * first element of the Body is read by the subclass (used by the transport).
     */
    public void parseResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            skip(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        bodyIn = null;
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return; // an empty Body
        }
        if ("Fault".equals(parser.getName())) {
            bodyIn = readFault(parser);
        } else {
            bodyIn = readBody(parser);
        }
    }

    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String faultstring = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("faultstring".equals(parser.getName())) {
                faultstring = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return new SoapFault(faultstring);
    }

    /** Skips the element whose start tag the parser is on, with all it holds. */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }

    /** Appends the request body element. */
    protected abstract void writeBody(StringBuilder out);

    /** Reads the reply element whose start tag the parser is on, up to and including its end tag. */
    protected abstract Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    /** XML-escapes text for element content and double-quoted attribute values. */
    protected static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\r': b.append("&#13;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
