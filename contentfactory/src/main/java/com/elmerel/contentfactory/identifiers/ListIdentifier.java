/*
 * Identifier wrapping an ordered list of content identifiers. Equality and the hash follow the
 * elements in order.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An identifier for obtaining multiple <code>ContentElements</code> that
 * wraps a <code>List</code> of contained <code>ContentIdentifiers</code>.
 */
public class ListIdentifier extends BaseContentIdentifier {

    public ListIdentifier() {
        this(new ArrayList());
    }

    public ListIdentifier(List identifiers) {
        super();
        setContentIdentifiers(identifiers);
    }

    public List getContentIdentifiers() {
        // A read-only view of the stored list; add changes that same list, and the change shows
        // through this view.
        return Collections.unmodifiableList(_identifiers);
    }

    public void setContentIdentifiers(List identifiers) {
        // Keeps the caller's list itself, not a copy, so the caller's later changes show up here.
        // Null becomes a new empty list.
        _identifiers = (null == identifiers) ? new ArrayList() : identifiers;
    }

    public int size() {
        return _identifiers.size();
    }

    public ContentIdentifier get(int i) {
        // Throws IndexOutOfBoundsException outside 0 to size()-1, and ClassCastException if the
        // stored element is not a ContentIdentifier.
        return (ContentIdentifier) _identifiers.get(i);
    }

    public void add(ContentIdentifier id) {
        // Writes into the list given to the constructor or setter, so an unmodifiable list makes
        // this throw UnsupportedOperationException.
        _identifiers.add(id);
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof ListIdentifier) {
            List ours = getContentIdentifiers();
            List theirs = ((ListIdentifier) o).getContentIdentifiers();
            equals = ours.equals(theirs);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hashCode = getClass().getName().hashCode();
        hashCode ^= getContentIdentifiers().hashCode();
        return hashCode;
    }

    private List _identifiers;
}
