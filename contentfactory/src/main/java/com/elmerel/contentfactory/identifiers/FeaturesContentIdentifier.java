/*
 * Identifier with no state: any instance equals any other FeaturesContentIdentifier, and all share
 * one hash taken from the class name, so the shared INSTANCE can stand for all of them.
 */
package com.elmerel.contentfactory.identifiers;

public class FeaturesContentIdentifier extends BaseContentIdentifier {

    @Override
    public boolean equals(Object that) {
        return that instanceof FeaturesContentIdentifier;
    }

    @Override
    public int hashCode() {
        return _hashCode;
    }

    public static final FeaturesContentIdentifier INSTANCE = new FeaturesContentIdentifier();
    private static final int _hashCode = FeaturesContentIdentifier.class.getName().hashCode();
}
