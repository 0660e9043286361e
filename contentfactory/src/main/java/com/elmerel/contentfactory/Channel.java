package com.elmerel.contentfactory;

/**
 * Specifies the interface for any object in the system
 * that can fill a Request with a Response.
 */
public interface Channel {
    /**
     * Fills res in place; the caller reads its headers and content afterwards.
     */
    void process(Request req, Response res) 
            throws ContentFactoryException; 
}
