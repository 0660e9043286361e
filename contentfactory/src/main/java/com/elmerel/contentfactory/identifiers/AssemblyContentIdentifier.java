/*
 * Marks a content identifier that carries an integer assembly id.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

public interface AssemblyContentIdentifier extends ContentIdentifier {

	public int getAssemblyId();

}
