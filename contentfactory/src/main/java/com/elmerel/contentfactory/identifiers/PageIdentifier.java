/*
 * Wraps a delegate identifier as a page and carries an optional query string and anchor, which
 * Url2CidConverter fills in. Equality needs another PageIdentifier and defers to the wrapper base
 * class. The hash mixes the class name with the delegate's hash only, so the query and anchor
 * never change it.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * A content identifier for a page.
 */
public class PageIdentifier extends BaseContentIdentifierWrapper
{

  /**
   * Constructor
   * 
   * @param delegate the delegate content identifier
   */
  public PageIdentifier(ContentIdentifier delegate)
  {
    super(delegate);
  }

  /**
   * @return the query string attached to the id or null if none found
   */
  public String getQuery()
  {
		return _query;
	}
  
  /**
   * Set the query string for this page id
   *
   * @param query the query to add
   */
  public void setQuery(String query)
  {
		_query = query;
	}
  
  public String getAnchor()
  {
    return _anchor;
  }
  
  public void setAnchor( String anchor )
  {
    _anchor = anchor;
  }
  
  public boolean equals(Object o)
  {
    boolean equals = false;

    if ( o instanceof PageIdentifier )
    {
      equals = super.equals( o );
    }

    return equals;
  }

  public int hashCode()
  {
    int hash = getClass().getName().hashCode();

    hash ^= getDelegateContentIdentifier().hashCode();

    return hash;
  }
  
  /** The query string - may be null */
	private String _query = null;
  /**
   * Holds the text after the first # when the instance is built by
   * Url2CidConverter.convertToPageIdentifier, and null when there was none.
   */
  private String _anchor = null;
}
