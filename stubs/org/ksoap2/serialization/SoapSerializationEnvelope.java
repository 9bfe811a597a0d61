// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (SOAP client library, not served by
// any registry here): writes a SoapObject body as <n0:METHOD xmlns:n0="NS"> with unqualified children in
// property order, and reads the reply body element into a SoapObject (leaf children as text).
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The reply's first property; throws the fault if the server answered one; null for no property. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject && !((SoapObject) bodyIn).values.isEmpty()) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }

    @Override
    protected void writeBody(StringBuilder out) {
        SoapObject call = (SoapObject) bodyOut;
        out.append("<n0:").append(call.name).append(" xmlns:n0=\"").append(escape(call.namespace)).append("\">");
        for (int i = 0; i < call.names.size(); i++) {
            String name = call.names.get(i);
            Object value = call.values.get(i);
            if (value == null) {
                out.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                out.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        out.append("</n0:").append(call.name).append('>');
    }

    @Override
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String childName = parser.getName();
                element.addProperty(childName, readChild(parser));
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        return element;
    }

    /** A child with elements inside becomes a SoapObject, a leaf its text. */
    private Object readChild(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        StringBuilder text = new StringBuilder();
        SoapObject nested = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (nested == null) {
                    nested = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                nested.addProperty(childName, readChild(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        return nested != null ? nested : text.toString();
    }
}
