/*
 * Declares a content factory that is also an identifier filter, and that builds a ListElement from
 * a ListIdentifier or throws ContentFactoryException.
 */
package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.ListElement;
import com.elmerel.contentfactory.identifiers.ListIdentifier;

public interface ListContentFactory extends ContentFactory, ContentIdentifierFilter {

	ListElement getListElement(ListIdentifier id) throws ContentFactoryException;

}
