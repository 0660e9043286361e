/*
 * Keeps a message's headers in a map keyed by the upper-cased header name, so any casing of a name
 * reaches the same entry; adding under a present name appends a value, while setting replaces the
 * entry.
 */
package com.elmerel.contentfactory;

import java.util.HashMap;

class BaseMessage {

    //  CONSTRUCTORS  //
    protected BaseMessage() {
        super();
    }

    //  GETTERS  //    
    public String cacheKey() {
        return toString();
    }

    //  GETTERS/SETTERS  //
    public String getHeaderValue(String name) {
        // A null name throws NullPointerException here; a name never added gives null.
        Header header = (Header)_headers.get(name.toUpperCase());
        if (null == header) return null;
        return header.getValue();
    }
        
    public String[] getHeaderNames() {
        return NameMultivaluePair.getNVPNames(_headers);
    }

    public void addHeader(String name, String value) {
        Header header = (Header)_headers.get(name.toUpperCase());
        if (null == header) {
            header = new Header(name, value);
            _headers.put(header.getUpperName(), header);
        }
        else header.addValue(value);
    }

    public void setHeader(String name, String value) {
        // Replaces any earlier values under this name with a new Header built from this value
        // alone.
        Header header = new Header(name, value);
        _headers.put(header.getUpperName(), header);
    }

    //  PRIVATE  //    
    private HashMap _headers = new HashMap();
}
