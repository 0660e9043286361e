/*
 * Identifier that carries a library name, which callers can read and replace.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

public interface LibraryIdentifier extends ContentIdentifier {

    public String getLibraryName();

    public void setLibraryName(String libraryName);
}
