package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;

/**
 * A ContentIdentifierFilter which always return <code>true</code> from 
 * <code>accept();</code>
 */
public class AlwaysAcceptFilter implements ContentIdentifierFilter {

	/**
	 * Accepts every identifier, including null, without inspecting it.
	 */
	public boolean accept(ContentIdentifier id) {
		return true;
	}

}
