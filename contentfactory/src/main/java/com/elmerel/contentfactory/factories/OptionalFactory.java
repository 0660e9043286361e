/*
 * Wraps another ContentFactory so that a failed lookup returns null instead of an exception.
 * Callers pass an OptionalIdentifier. Its inner identifier is unwrapped and handed to the wrapped
 * factory, and any ContentFactoryException from that call is swallowed. Subclasses can override
 * shouldAttempt to skip the lookup, and null is then returned.
 */
package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.identifiers.OptionalIdentifier;

/**
 * Suppress <code>ContentFactoryException</code>s.
 */
public class OptionalFactory implements ContentFactory {

    public OptionalFactory() {
    }

    public OptionalFactory(ContentFactory factory) {
        setFactory(factory);
    }

    /**
     * Null is rejected here, so a factory set through this method or the one-argument constructor
     * is never null.
     */
    public void setFactory(ContentFactory factory) {
        if (null == factory) {
            throw new NullPointerException("Argument must not be null.");
        }
        _factory = factory;
    }

    /**
     * Delegate getContentElement() to the wrapped ContentFactory, catching any ContentFactoryExceptions thrown
     *
     * @throws ContentFactoryException if id is not an OptionalIdentifier
     */
    @Override
    public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException {
        // Only the delegate's failures are suppressed; an identifier of any other type still
        // throws below.
        if (id instanceof OptionalIdentifier) {
            id = ((OptionalIdentifier) id).getContentIdentifier();
            ContentElement elt = null;
            if (shouldAttempt(id)) {
                try {
                    elt = _factory.getContentElement(id);
                } catch (ContentFactoryException e) {
                    return null; // don't bubble the exception up
                }
            }
            return elt;
        }
        throw new ContentFactoryException("Expected OptionalIdentifier");
    }

    /**
     * Gets the unwrapped identifier; returning false makes getContentElement return null without
     * calling the delegate.
     */
    protected boolean shouldAttempt(ContentIdentifier cid) {
        return true;
    }

    /**
     * Stays null after the no-argument constructor, so setFactory must be called before
     * getContentElement.
     */
    private ContentFactory _factory = null;
}
