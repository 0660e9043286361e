/*
 * Checked exception that can carry an underlying exception beside its message; toString and both
 * stack-trace printers append that exception's text or trace after this one's.
 */
package com.elmerel.contentfactory;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ContentFactoryException extends Exception {
    public ContentFactoryException() {
        super("ContentFactoryException");
    }
    
    public ContentFactoryException(String message) {
        super(message);
    }

    public ContentFactoryException(Exception e) {
        // When only a cause is given, the message is the fixed text "ContentFactoryException".
        super("ContentFactoryException");
        setNestedException(e);
    }

    public ContentFactoryException(String message, Exception e) {
        super(message);
        setNestedException(e);
    }

    public Exception getNestedException() { 
        return _nested; 
    }
    
    public void setNestedException(Exception e) { 
        _nested = e; 
    }

    public boolean hasNestedException() {
        return null != _nested;
    }
    
    public String toString() {
        if (_nested == null) { 
            return super.toString(); 
        }
        else {
            // With a message "load failed" and a nested SQLException, this reads
            // "com.elmerel.contentfactory.ContentFactoryException: load failed
            // java.sql.SQLException: ..." on one line.
            return super.toString() + " " + _nested.toString();
        }
    }

    public void printStackTrace() {
        // Routes through the PrintStream overload so the nested trace is printed for the no-arg
        // call too.
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintStream stream) {
        super.printStackTrace(stream);
        if (hasNestedException()) {
            stream.println();
            stream.println("The underlying exception: ");
            getNestedException().printStackTrace(stream);
        }
    }

    public void printStackTrace(PrintWriter writer) {
        super.printStackTrace(writer);
        if (hasNestedException()) {
            writer.println();
            writer.println("The underlying exception: ");
            getNestedException().printStackTrace(writer);
        }
    }

    private Exception _nested = null;
}
