/*
 * Wraps another content identifier to mark it optional. wrap is the usual way in: it passes null
 * through and never wraps twice. For bean handling the inner identifier is exposed as a string,
 * which Cid2UrlConverter builds and Url2CidConverter parses back, while contentIdentifier itself
 * is listed as transient. Equality and hashing follow the inner identifier.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.util.Collections;
import java.util.Set;

/**
  A class which wraps another ContentIdentifier to mark it as optional.
 */
public final class OptionalIdentifier implements ContentIdentifier
{
  /**
   * Leaves the inner identifier null, so an instance can be created empty and then filled through
   * setContentIdentifierAsString.
   */
  public OptionalIdentifier() { }

  private OptionalIdentifier( ContentIdentifier cid )
  {
    _cid = cid;
  }

  public ContentIdentifier getContentIdentifier()
  {
    return _cid;
  }


  public boolean equals( Object that )
  {
    if ( that instanceof OptionalIdentifier )
    {
      return null == getContentIdentifier() ?
             null == ( ( OptionalIdentifier ) that ).getContentIdentifier() :
             getContentIdentifier().equals(
        ( ( OptionalIdentifier ) that ).getContentIdentifier() );
    }

    return false;
  }

  public int hashCode()
  {
    return "OptionalIdentifier".hashCode() ^
           ( null == getContentIdentifier() ? 0 : getContentIdentifier().hashCode() );
  }

  public String cacheKey()
  {
    return toString();
  }

  public String getContentIdentifierAsString()
  {
    try
    {
      return Cid2UrlConverter.convert( _cid );
    }
    catch ( Exception e )
    {
      return null;
    }
  }

  public void setContentIdentifierAsString( String url )
  {
    try
    {
      // Any parse failure clears the inner identifier rather than keeping the previous one.
      _cid = Url2CidConverter.convert( url );
    }
    catch ( Exception e )
    {
      _cid = null;
    }
  }


  public Set transientBeanProperties()
  {
    return _beanPropsToIgnore;
  }


  public static OptionalIdentifier wrap( ContentIdentifier cid )
  {
    if ( null == cid )
    {
      return null;
    }

    if (cid instanceof OptionalIdentifier)
    {
      return (OptionalIdentifier)cid;
    }
    
    return new OptionalIdentifier( cid );
  }


  private static final Set _beanPropsToIgnore =
    Collections.singleton( "contentIdentifier" );

  private ContentIdentifier _cid = null;
}
