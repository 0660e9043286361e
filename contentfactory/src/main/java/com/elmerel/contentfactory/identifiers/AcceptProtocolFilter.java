package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;

/**
 * Accept only URLIdentifiers with a certain protocol.
 */
public class AcceptProtocolFilter implements
        ContentIdentifierFilter {

	String _protocol;
	
    public AcceptProtocolFilter(String protocol) {
    	_protocol = protocol;
    }
	
    /**
     * @return true, only if id is a URLIdentifier whose protocol
     * is the same (ignoring case) as that supplied to the constructor
     */
    @Override
    public boolean accept(ContentIdentifier id) {
		// Null and non-URL identifiers fall through to false.
		if (id instanceof URLIdentifier) {
			// Ignores case, so "HTTP" matches "http"; a null protocol given to the constructor
			// never matches.
			if ( ((URLIdentifier)id).getURL().getProtocol().equalsIgnoreCase(_protocol) ) {
				return true;
			}
			
		}
		return false;
	}

}
