/*
 * Wraps a delegate identifier as its summary. It is equal only to another SummaryIdentifier that
 * the wrapper base class accepts, and its hash XORs the class name's hash with the delegate's.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

public class SummaryIdentifier extends BaseContentIdentifierWrapper
{
  /**
   * Constructor
   * 
   * @param delegate the delegate content identifier
   */
  public SummaryIdentifier(ContentIdentifier delegate)
  {
    super(delegate);
  }
  
  public boolean equals( Object o )
  {
    boolean equals = false;

    if ( o instanceof SummaryIdentifier )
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
}
