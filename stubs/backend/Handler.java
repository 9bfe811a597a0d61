// Stand-in for the app's SOAP web service (server side): one SOAP method's answer, computed from the request and the data.
package backend;

public interface Handler {
    /** Returns the text of the single return element; throw to answer a SOAP fault. */
    String handle(Request r, Data d) throws Exception;
}
