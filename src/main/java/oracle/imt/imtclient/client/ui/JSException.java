/*
 * Runtime exception whose message, stack trace, equality and text all come from a wrapped
 * Exception; public constructors wrap a new blank Exception, while JSObject uses the protected one
 * for caught script exceptions.
 */
package oracle.imt.imtclient.client.ui;

public class JSException extends JSObject.WrappedException {

public JSException() {
    super(new Exception());
    String filename = "unknown";
    int lineno = 0;
    String source = "";
    int tokenIndex = 0;
}

public JSException(String s) {
    super(new Exception());
    String filename = "unknown";
    int lineno = 0;
    String source = "";
    int tokenIndex = 0;
}

public JSException(String s, String filename, int lineno, String source, int tokenIndex) {
    super(new Exception());
}

protected JSException(Exception e) {
    super(e);
}

} // class JSException
