package com.elmerel.contentfactory;

/**
 * Creates ContentElement objects from a ContentIdentifier.
 */
public interface ContentFactory {
    /**
     * The shown factories wrap SQL and I/O failures in ContentFactoryException.
     */
    ContentElement getContentElement(ContentIdentifier id)
        throws ContentFactoryException;
}
