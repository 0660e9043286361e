/*
 * Wrapper identifier that equals another only when both have the same runtime class and equal
 * delegates. The hash XORs the class-name hash with the delegate's hash.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

public class GistIdentifier extends BaseContentIdentifierWrapper {

    public GistIdentifier(ContentIdentifier delegate) {
        super(delegate);
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof GistIdentifier) {
            equals = super.equals(o);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hash = getClass().getName().hashCode();
        hash ^= getDelegateContentIdentifier().hashCode();
        return hash;
    }
}
