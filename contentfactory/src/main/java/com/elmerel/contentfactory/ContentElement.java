package com.elmerel.contentfactory;

import java.io.Serializable;

/**
 * Classes that implement ContentElement should only be weakly-
 * referenced by the ContentFactory, since it may be memory
 * intensive to keep ContentElement objects cached.
 */
public interface ContentElement extends Serializable {
    /**
     * May return null, because binary elements take it straight from a possibly missing header.
     */
    String getMimeType();

    /**
     * Be sure to use a weak reference here, not a strong one!
     */
    ContentIdentifier getContentIdentifier();
}
