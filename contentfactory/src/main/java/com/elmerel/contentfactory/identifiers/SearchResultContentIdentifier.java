package com.elmerel.contentfactory.identifiers;

/**
 * The base class for all ContentIdentifiers that represent URLs that are
 * search result pages.
 *
 * Any URLIdentifier that references a search result screen should descend
 * from this.
 */
public abstract class SearchResultContentIdentifier
  extends URLIdentifier
{
}
