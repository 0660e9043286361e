/*
 * Marks a content identifier that carries an integer asset id.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

public interface AssetContentIdentifier extends ContentIdentifier {

    public int getAssetId();

}
