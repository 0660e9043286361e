/*
 * Search-result identifier for image results, whose URL is built from an assembly id at
 * construction.
 */
package com.elmerel.contentfactory.identifiers;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageSearchResultIdentifier extends SearchResultContentIdentifier {

	public ImageSearchResultIdentifier() {
		this(-1);
	}
	
    public ImageSearchResultIdentifier(int assemblyId) {
    	_assemblyId = assemblyId;
    	// init reads _assemblyId, so the id must be assigned first.
    	init();
    }

    public int getAssemblyId() {
    	return _assemblyId;
    }
    
    /**
     * Changing the id here does not rebuild the URL that init set.
     */
    public void setAssemblyId(int id) {
    	_assemblyId = id;
    }
    
    private void init() {
    	try {
    		StringBuffer buf = new StringBuffer();
    		buf.append("http:/SearchWebapp/imagesresult");
    		boolean paramAdded = false;
    		// With -1 the URL has no query; with 42 it ends in "?assembly=42".
    		if (-1 != _assemblyId) {
    			if (!paramAdded) {
    				buf.append("?");
    				paramAdded = true;
    			} else {
    				buf.append("&");
    			}
    			buf.append("assembly=");
    			buf.append(_assemblyId);
    		}
    		setURL(new URL(buf.toString()));
    	} catch (MalformedURLException e) {
    		// A malformed URL becomes an unchecked exception, so the constructors declare no
    		// checked exception.
    		throw new RuntimeException(e.toString());
    	}
    }
    
    private int _assemblyId = -1;

}
