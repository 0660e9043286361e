/*
 * Holds a relative link and resolves it against the URL of the page it appeared on.
 * createURLIdentifier picks a base by the link's first character and appends the link unchanged.
 * The helpers cut the page URL down to that base. Equality and hashing use only the location
 * string.
 */
package com.elmerel.contentfactory.identifiers;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A content identifier for a relative link on a page.
 *
 * This ContentIdentifier should only be used to represent relative links. There
 * are currently no checks to ensure that a RelativeLocationIdentifier is valid.
 * 
 */
public class RelativeLocationIdentifier extends BaseContentIdentifier
{

  /**
   * The default empty location takes the last branch of createURLIdentifier, so it resolves to the
   * page's directory.
   */
  public RelativeLocationIdentifier()
  {
    this("");
  }
 
  public RelativeLocationIdentifier( String relativeLocation)
  {
    setLocation(relativeLocation);
  }


  public URLIdentifier createURLIdentifier( URLIdentifier urlID) 
    throws MalformedURLException
  {
    String baseUrlString = "";
    if (getLocation().startsWith("#")) {
      // drops the anchor of the current page
      baseUrlString = urlID.getURLWithoutRef();
    } else if (getLocation().startsWith("/")) {
      //this is at the root of the current site.
      baseUrlString = getURLProtocolAndHost(urlID);
    } else {
      baseUrlString = getURLWithoutFile(urlID);
    }
    return new URLIdentifier(
      baseUrlString + getLocation());
  }
    
  public boolean equals(Object that)
  {
    try
    {
      // A null argument passes the cast but fails on getLocation, and another type fails the cast.
      // Both exceptions turn into false.
      RelativeLocationIdentifier thatid = (RelativeLocationIdentifier)that;
      return null == getLocation() ?
             null == thatid.getLocation() :
             getLocation().equals( thatid.getLocation() );
    }
    catch( ClassCastException e )
    {
      return false;
    }
    catch( NullPointerException e )
    {
      return false;
    }
  }

  public int hashCode()
  {
    return null == getLocation() ? "RelativeLocationIdentifier".hashCode() :
                                   getLocation().hashCode();
  }

  public String getLocation()
  {
    return _location;
  }

  public void setLocation( String location )
  {
    _location = location;
  }

  public String getAnchorLocation()
  {
    if (_location != null && _location.startsWith("#"))
    {
      // #sec gives sec, and a lone # gives an empty string.
      return _location.substring(1);
    }

    return null;
  }

  private String getURLProtocolAndHost(URL url)
  {
    return url.getProtocol()  + "://" + url.getHost() + (-1 == url.getPort() ? "" : ":" + url.getPort());
  }

  private String getURLProtocolAndHost(URLIdentifier url)
  {
    return getURLProtocolAndHost(url.getURL());
  }

  protected String getURLWithoutFile( URL url )
  {
    // Only the part before any query or anchor is searched, as those may hold a slash. A bare host
    // has no path, so its root slash is added.
    String urlString = url.toExternalForm().split("[?#]", 2)[0] + ("".equals(url.getPath()) ? "/" : "");
    int fileStart = urlString.lastIndexOf("/");

    if (-1 != fileStart && fileStart < urlString.length())
    {
      // return the host plus anything not in the last pathname component, 
      // including the last slash
      return urlString.substring( 0, fileStart + 1 );
    }
    else
    {
      return urlString;
    }
  }
  
  
  protected String getURLWithoutFile( URLIdentifier url )
  {
    return getURLWithoutFile( url.getURL() );
  }

  private String _location = null;
}
