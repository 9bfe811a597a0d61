// Stand-in for ksoap2's org.ksoap2.SoapFault (SOAP client library, not served by any registry here): a SOAP
// Fault from the server; an IOException, as the callers catch it before IOException.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    /** The Fault's faultstring. */
    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
