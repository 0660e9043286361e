/*
 * A small factory and filter that accepts only URL identifiers and answers each with a page
 * quoting the identifier, counting every call.
 */
package com.elmerel.contentfactory;

import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.identifiers.URLIdentifier;

/**
 * A caller's own factory, for the tests: answers a URLIdentifier with a small page and counts its
 * calls.
 */
public class EchoFactory implements ContentFactory, ContentIdentifierFilter {
	/**
	 * Public and unsynchronized; the caching tests read it to see how often the wrapped factory
	 * was reached.
	 */
	public int calls = 0;

	public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException {
		calls++;
		return new HtmlElement(id, "<p>" + id + "</p>");
	}

	public boolean accept(ContentIdentifier id) {
		return id instanceof URLIdentifier;
	}
}
