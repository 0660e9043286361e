/*
 * Final identifier keyed by one integer id, which is -1 until the constructor sets it. Two of them
 * are equal when their ids match.
 */
package com.elmerel.contentfactory.identifiers;

public final class IGuideIdentifier extends BaseContentIdentifier {
    public IGuideIdentifier(int iguideId) {
        setIGuideId(iguideId);
    }

    public int getIGuideId() {
        return _iguideId;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof IGuideIdentifier) {
            equals = getIGuideId() == ((IGuideIdentifier) o).getIGuideId();
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hash = "IGuideIdentifier".hashCode();
        // The low two bits of the shifted name hash are zero, so XOR with a small id such as 3
        // sets exactly those bits.
        hash <<= 2;
        hash = hash ^ getIGuideId();
        return hash;
    }

    protected void setIGuideId(int iguideId) {
        _iguideId = iguideId;
    }

    private int _iguideId = -1;
}
