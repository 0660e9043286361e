package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;

public class AcceptPathFilter implements ContentIdentifierFilter {

	private String _path;
	
	public AcceptPathFilter(String path) {
		_path = path;
	}

	/**
	 * @return true, only if id is a URLIdentifier
	 * and its path is equal to that submitted
	 * to the constructor.
	 */
	@Override
    public boolean accept(ContentIdentifier id) {
		// Exact, case-sensitive path match; null and non-URL identifiers are rejected.
		if (id instanceof URLIdentifier) {
			return ((URLIdentifier)id).getPath().equals(_path);
		}
		return false;
    }

}
