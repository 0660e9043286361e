/*
 * Identifies a library's timeline by its library string alone, which may be null. equals and
 * hashCode both treat null as a value of its own, so the two stay consistent for hash-based
 * collections.
 */
package com.elmerel.contentfactory.identifiers;

/**
 * A ContentIdentifier for the timeline of a library, identified by the
 * library string.
 */
public class TimelineIdentifier extends BaseContentIdentifier
{

  /**
   * Construct an empty instance.
   */
  public TimelineIdentifier()
  {
  }

  public TimelineIdentifier( String library )
  {
    _library = library;
  }
  
  /**
   * Compares this object against the specified object.  The result is
   * <code>true</code> if and only if the argument is an instance of this
   * class and its library string is equal to the one of this instance.
   *
   * @param o the object to compare this instance with.
   * @return <code>true</code> if the objects are the same; <code>false</code>
   * otherwise.
   * @see #hashCode()
   * @see java.util.Hashtable
   */
  public boolean equals( Object o )
  {
    boolean equals = false;

    if ( o instanceof TimelineIdentifier )
    {
      equals = null == getLibraryStr() ?
               null == ( ( TimelineIdentifier )o ).getLibraryStr() :
               getLibraryStr().equals( ( ( TimelineIdentifier )o ).getLibraryStr() );
    }

    return equals;
  }

  public int hashCode()
  {
    // The type name's hash is shifted left by two and XORed with the library's hash, or with 0
    // when the library is null, so a null-library instance hashes to the shifted constant alone.
    int hash = "TimelineIdentifier".hashCode();
    hash <<= 2;
    hash ^= null == getLibraryStr() ? 0 : getLibraryStr().hashCode();
    return hash;
  }

  public String getLibraryStr()
  {
    return _library;
  }

  public void setLibraryStr( String libraryStr )
  {
    _library = libraryStr;
  }
  
  private String _library = null;
}
