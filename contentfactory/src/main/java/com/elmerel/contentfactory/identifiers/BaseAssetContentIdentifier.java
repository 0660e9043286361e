/*
 * Base for identifiers keyed by an integer asset id, which defaults to -1. Equality needs the same
 * runtime class name and the same asset id, and the hash adds the id to ten times the class-name
 * hash.
 */
package com.elmerel.contentfactory.identifiers;

public abstract class BaseAssetContentIdentifier extends BaseContentIdentifier implements
        AssetContentIdentifier {

    public BaseAssetContentIdentifier() {
        this(-1);
    }

    public BaseAssetContentIdentifier(int id) {
        setAssetId(id);
    }

    @Override
    public int getAssetId() {
        return _assetId;
    }

    public void setAssetId(int id) {
        _assetId = id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o instanceof AssetContentIdentifier
                && o.getClass().getName().equals(this.getClass().getName())) {
            return getAssetId() == ((AssetContentIdentifier) o).getAssetId();
        }
        return false;
    }
    
    @Override
    public int hashCode() {
    	return getAssetId() + getClass().getName().hashCode() * 10;
    }
    
    private int _assetId;

}
