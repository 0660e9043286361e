package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Wraps another identifier and carries a library name beside it.
 */
public class BaseContentIdentifierWrapper extends BaseContentIdentifier implements
        ContentIdentifier, ContentIdentifierWrapper, LibraryIdentifier {

    public BaseContentIdentifierWrapper(ContentIdentifier delegate) {
        _delegate = delegate;
    }

    @Override
    public ContentIdentifier getDelegateContentIdentifier() {
        return _delegate;
    }

    @Override
    public String getLibraryName() {
        return _libraryName;
    }

    @Override
    public void setLibraryName(String libraryName) {
        _libraryName = libraryName;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Equality depends only on the class and the delegates; the library name is ignored. As in
        // hashCode, the class must be the same, so a plain wrapper never equals a subclass's. The
        // delegate must not be null, or equals and hashCode throw.
        if (null != o && getClass() == o.getClass()) {
            equals = getDelegateContentIdentifier().equals(
                    ((BaseContentIdentifierWrapper) o).getDelegateContentIdentifier());
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Mixes in the class name so a wrapper and its delegate hash differently.
        int hash = getClass().getName().hashCode();
        hash ^= getDelegateContentIdentifier().hashCode();
        return hash;
    }

    private ContentIdentifier _delegate = null;
    private String _libraryName = null;
}
