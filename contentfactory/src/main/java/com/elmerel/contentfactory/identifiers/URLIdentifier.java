/*
 * Wraps a java.net.URL as a content identifier. setURL swaps a null for a shared placeholder and
 * resets the cached parameter map, and every constructor and fromExternalForm go through it.
 * Reading methods split the URL's file part at the first question mark into path and query. The
 * query is parsed once into a map from name to value list and kept until the URL changes, and the
 * getParameter family reads from that map. Equality compares external forms.
 */
package com.elmerel.contentfactory.identifiers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
  This class is the implementation of a ContentIdentifier that represents a
  location in a remote data source represented as a java.net.URL.
  <p>
  See the description of ContentIdentifier for information on how
  URLIdentifiers relate to URLs.

  <p>A null URL given to this class is replaced by a placeholder URL.</p>

  <h3>Specifics</h3>
  <p>This instance will do a straight-forward equality comparison based upon
  the external form of the URL object given in the constructor.  This means
  that there is no attempt made to see if two URIs that represent the same
  remote object but expressed in different ways are equivalent.  For
  example "http://host.example/a.txt" and "http://WWW.host.example/a.txt"
  are not considered to be equivalent by this class and thus two
  URLIdentifiers representing them will not be equal.</p>
**/
public class URLIdentifier extends BaseContentIdentifier
{

  /**
   * Construct an empty instance.  See {@link #setURL(URL)} for information
   * on how to setup these values.
   */
  public URLIdentifier()
  {
    // Ends up holding the placeholder URL rather than null.
    this( (URL)null );
  }

  /**
   * Construct an instance with the given URL.
   *
   * @param  url  The URL representation of the remote location.
   */
  public URLIdentifier( URL url )
  {
    setURL( url );
  }

  /**
   * Create an instance from the given URL string.
   * @param  url  The new URL value.
   * @throws MalformedURLException if the url was not a legal string
   */
  public URLIdentifier( String url )
    throws MalformedURLException
  {
    // A null string gives the placeholder URL.
    setURLFromString( url );
  }

  public boolean equals( Object that )
  {
    if ( null == that )
    {
      return false;
    }

    if ( this == that )
    {
      return true;
    }

    if ( that instanceof URLIdentifier )
    {
      URLIdentifier thaturl = ( URLIdentifier )that;
      // Strings are compared, so only identical spellings match. A subclass instance with the same
      // URL also counts as equal, because the test is instanceof.
      return null == getURL() ?
             null == thaturl.getURL() :
             getURL().toExternalForm().equals( thaturl.getURL().toExternalForm() );
    }

    return false;
  }

  public int hashCode()
  {
    return null == getURL() ? "URLIdentifier".hashCode() : getURL().hashCode();
  }

  
  public String toExternalForm()
  {
    return null == _url ? null : _url.toExternalForm();
  }

  public void fromExternalForm( String data )
  {
    try
    {
      setURLFromString( data );
    }
    catch ( MalformedURLException e )
    {
      // Wraps a parse failure in an unchecked exception, so callers that set the value as text
      // need no throws clause.
      throw new RuntimeException( e.toString() );
    }
  }
  
  /**
   * @return the host of the URL
   */
  public String getHost()
  {
    if (getURL() == null)
    {
      return "";
    }
    return getURL().getHost();
  }

  /**
   * @return the app as suggested by the following
   * http:/servlet/page.html -> servlet
   * http:/sesameApp/some/path -> sesameApp
   */
  public String getApp()
  {
    if (getURL() == null)
    {
      return "";
    }
    
    // /sesameApp/some/path becomes sesameApp/some/path, and the part before the next slash,
    // sesameApp, is returned. /page.html has no further slash and gives an empty string.
    String path = getPath();
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    
    int pos = path.indexOf("/");

    if (pos < 0)
    {
      return "";
    }

    return path.substring(0, pos);
  }
  
  /**
   * @return everything up to (but not including)the ? in the filename
   * section of the URL
   */
  public String getPath()
  {
    // getFile includes any query, as in /a/b.html?x=1, which is why the split at ? is needed; the
    // fragment is not part of getFile.
    String file = _url.getFile();
    int qstringstart = file.indexOf("?");
    if (-1 == qstringstart)
    {
      return file;
    }
    return file.substring(0, qstringstart);
  }
  
  /**
   * @return everything after the first ? in the filename section of the URL,
   * or an empty string if there is none
   */
  public String getQuery()
  {
    String file = _url.getFile();
    int qstringstart = file.indexOf("?");
    if (-1 == qstringstart)
    {
      return "";
    }
    // Only the first ? splits, so any later ones stay inside the query.
    return file.substring(qstringstart + 1);
  }

  /**
   * @return a Map from param name to a list of String values for that
   * param found in the query string of the url.
   */
  public Map getQueryStringParameterMap()
  {
    // Parsed once and kept until setURL clears it. For a=1&a=2&b the map holds a to [1, 2] and b
    // to [null], and c= gives c an empty string.
    if (null == _paramMap)
    {
      String qstring = getQuery();
      if (null == qstring || qstring.length() == 0)
      {
        // The shared empty map is unmodifiable, while a parsed map is the cached instance itself,
        // so changes a caller makes to it are seen by later calls.
        _paramMap = EMPTY_MAP;
      }
      else
      {
        Map map = new HashMap();
        // StringTokenizer skips empty pieces, so a&&b yields just a and b.
        StringTokenizer nvpToker = new StringTokenizer(qstring, "&");
        while (nvpToker.hasMoreTokens())
        {
          String nvp = nvpToker.nextToken();
          int eq = nvp.indexOf("=");
          if (-1 == eq)
          {
            insert(map, nvp, null);
          }
          else
          {
            String name = nvp.substring(0, eq);
            if (nvp.length() < eq + 1)
            {
              insert(map, name, "");
            }
            else
            {
              insert(map, name, nvp.substring(eq + 1));
            }
          }
        }
        _paramMap = map;
      }
    }
    return _paramMap;
  }

  /**
   * @return a list of String values for the given param name found in the
   * query string of the url or null if none was found.
   */
  public List getParameters(String name)
  {
    Map map = getQueryStringParameterMap();
    // Returns null for an absent name. A name given without = maps to a list holding null.
    return (List)map.get(name);
  }

  /**
   * @return the first String value for the named param in the url
   * query string or null if none was found.
   */
  public String getParameter(String name)
  {
    List list = getParameters(name);
    if (null != list)
    {
      // Lists in the map always have at least one element, so the first one exists, though it can
      // itself be null for a bare name.
      return (String)list.get(0);
    }
    return null;
  }

  /**
   * @return the first integer value for the named param in the url query
   * string or the defaultValue if none was found or it was non-numeric.
   */
  public int getIntParameter(String name, int defaultValue)
  {
    String value = getParameter(name);

    try
    {
      // A missing name gives a null value, which parseInt rejects, so both absent and non-numeric
      // values fall back to defaultValue.
      return Integer.parseInt(value);
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }

  /**
   * @return the first integer value for the named param in the url query
   * string.
   * @throws NumberFormatException if the value for the named param was null
   * or wasn't an integer.
   */
  public int getIntParameter(String name) throws NumberFormatException
  {
    String value = getParameter(name);
    if (null != value)
    {
      return Integer.parseInt(value);
    }
    throw new NumberFormatException("was null");
  }

  public boolean isExternal()
  {
    return getHost() != null && getHost().indexOf(".") != -1;
  }

  private void insert(Map map, String key, String value)
  {
    // Keeps every value for a name in arrival order, so duplicates are preserved.
    List list = (List)map.get(key);
    if (null == list)
    {
      list = new ArrayList();
      map.put(key, list);
    }
    list.add(value);
  }

  /**
   * @return this URL, but without any reference component
   */
  public String getURLWithoutRef()
  {
    String urlString = _url.toExternalForm();
    int refStart = urlString.lastIndexOf("#");
    if (-1 == refStart)
    {
      return urlString;
    }
    else
    {
      // return the URL up to but not including the '#'
      return urlString.substring(0, refStart);
    }
  }
 
  public String toString()
  {
    return _url.toExternalForm();
  }

  public Set transientBeanProperties()
  {
    // Marks the derived parameter map as transient, so bean handling does not treat it as a
    // property to store or set.
    return TRANSIENT_PROPS;
  }

  /**
   * Returns the url value as a java.net.URL.
   *
   * @return the url
   */
  public URL getURL()
  {
    return _url;
  }

  /**
   * Sets the url value to the specified argument.
   *
   * @param url the new url value.
   */
  public void setURL( URL url )
  {
    if ( null == url )
    {
      _url = DUMMY_EMPTY_URL;
    }
    else
    {
      _url = url;
    }
    // Clears the cached parameters so they are parsed again from the new URL.
    _paramMap = null;
  }


  /**
   * Sets up attributes from the given String url.
   *
   * @param  url  The URL value.
   * @throws MalformedURLException if url does not parse.
   */
  private void setURLFromString( String url )
    throws MalformedURLException
  {
    if ( null == url )
    {
      setURL( null );
    }
    else
    {
      setURL( new URL( url ) );
    }
  }


  //
  //  Private instance variables.
  //


  /**
   * Caches the parsed query string.
   */
  private Map _paramMap = null;


  /**
   * Internal representation of the url property.
   */
  private URL _url;


  //
  // Constants
  //


  /**
   * Placeholder URL used when a null URL is set.
   */
  private static final URL DUMMY_EMPTY_URL;


  /**
   * Shared empty parameter map for URLs without a query string.
   */
  private static final Map EMPTY_MAP;


  /**
   * The list of transient Bean properties
   */
  private static final Set TRANSIENT_PROPS;


  //
  //  Static initializer
  //


  static
  {
    URL tempURL = null;
    try
    {
      tempURL = new URL( "http:/" );
    }
    catch ( MalformedURLException e )
    {
    }
    finally
    {
      // Assigned in finally so the final field gets its value on both paths. If the URL cannot be
      // built, the placeholder is null.
      DUMMY_EMPTY_URL = tempURL;
    }

    EMPTY_MAP = Collections.unmodifiableMap( new HashMap() );

    Set set = new HashSet();
    set.add( "queryStringParameterMap" );
    TRANSIENT_PROPS = Collections.unmodifiableSet(set);
  }


}
