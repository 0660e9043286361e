/*
 * Filter that accepts an identifier when it is an instance of a configured class, given either as
 * a Class or as a name loaded with Class.forName.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;

/**
 * ContentIdentifierFilter which accepts ContentIdentifiers of a specified type.
 */
public class IdentifierTypeFilter implements ContentIdentifierFilter {

    public IdentifierTypeFilter() {
        this((Class) null);
    }

    public IdentifierTypeFilter(Class type) {
        setType(type);
    }

    public IdentifierTypeFilter(String type) throws ClassNotFoundException {
        setType(type);
    }

    @Override
    public boolean accept(ContentIdentifier id) {
        // With no type set nothing is accepted, and a null id also fails, since isInstance(null)
        // is false.
        if (null == getType()) return false;
        return getType().isInstance(id);
    }

    public Class getType() {
        return _type;
    }

    public void setType(Class type) {
        _type = type;
    }

    public void setType(String type) throws ClassNotFoundException {
        // An unknown name throws ClassNotFoundException and leaves the old type in place.
        _type = Class.forName(type);
    }

    private Class _type = null;
}
