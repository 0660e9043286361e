/*
 * Final identifier keyed by one integer id, which is -1 until the constructor sets it. Two of them
 * are equal when their ids match.
 */
package com.elmerel.contentfactory.identifiers;

public final class HispanicaIdentifier extends BaseContentIdentifier {
    public HispanicaIdentifier(int hispanicaId) {
        setHispanicaId(hispanicaId);
    }

    public int getHispanicaId() {
        return _hispanicaId;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof HispanicaIdentifier) {
            equals = getHispanicaId() == ((HispanicaIdentifier) o).getHispanicaId();
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hash = "HispanicaIdentifier".hashCode();
        // The fixed name hash is shifted left two bits and then XORed with the id, so ids 1 and 2
        // give hashes that differ only in the two low bits.
        hash <<= 2;
        hash = hash ^ getHispanicaId();
        return hash;
    }

    protected void setHispanicaId(int hispanicaId) {
        _hispanicaId = hispanicaId;
    }

    private int _hispanicaId = -1;
}
