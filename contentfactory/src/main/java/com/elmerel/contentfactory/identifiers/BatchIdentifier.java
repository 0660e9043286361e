/*
 * Identifier holding an ordered list of content identifiers, copied at construction and extended
 * with add. Equality and the hash follow the elements in order, so the same identifiers in another
 * order differ.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatchIdentifier extends BaseContentIdentifier {

    public BatchIdentifier() {
        _ids = new ArrayList();
    }

    public BatchIdentifier(List cids) {
        // The list is copied, so later changes to the caller's list do not reach this batch. A
        // null list throws NullPointerException.
        _ids = new ArrayList(cids);
    }

    public void add(ContentIdentifier cid) {
        _ids.add(cid);
    }

    public int size() {
        return _ids.size();
    }

    public List getContentIdentifiers() {
        // A read-only view of the live list, so later add calls show through it.
        return Collections.unmodifiableList(_ids);
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof BatchIdentifier) {
            List ours = getContentIdentifiers();
            List theirs = ((BatchIdentifier) o).getContentIdentifiers();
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

    private ArrayList _ids = null;
}
