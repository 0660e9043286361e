/*
 * Base for identifiers whose equality and hash come from the ebcid text that Cid2UrlConverter
 * builds. Two identifiers are equal when their class names and non-transient bean properties
 * render the same.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseSimpleContentIdentifier extends BaseContentIdentifier {
    @Override
    public boolean equals(Object that) {
        if (that instanceof ContentIdentifier) {
            try {
                // The text starts with the class name, so identifiers of different classes never
                // match.
                return Cid2UrlConverter.convert(this).equals(
                        Cid2UrlConverter.convert((ContentIdentifier) that));
            } catch (IllegalAccessException e) {
                return this == that;
            } catch (InvocationTargetException e) {
                return this == that;
            } catch (NoSuchMethodException e) {
                return this == that;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        try {
            return Cid2UrlConverter.convert(this).hashCode();
        } catch (IllegalAccessException e) {
            return getClass().hashCode();
        } catch (InvocationTargetException e) {
            return getClass().hashCode();
        } catch (NoSuchMethodException e) {
            return getClass().hashCode();
        }
    }
}
