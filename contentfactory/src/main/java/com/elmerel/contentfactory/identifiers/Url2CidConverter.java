/*
 * Turns an ebcid: string back into a content identifier. The text after the prefix and before the
 * first ? names the class, and the query holds bean properties. convert instantiates that class
 * through its no-argument constructor and sets the properties with BeanUtils.
 * convertToPageIdentifier first removes any anchor, converts the rest and wraps the result in a
 * PageIdentifier. Names and values are form-decoded by decode.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;

/**
 * This class is responsible for converting URLs starting with ebcid: back
 * into the ContentIdentifier object they represent.
 */
public class Url2CidConverter
{

  /**
   * Convert a string version of a reference to a ContentIdentifier into a
   * ContentIdentifier often used in a URL.
   *
   * @param str a URL starting with the prefix ebcid:.
   * @return A Identifier.
   */
  public static final ContentIdentifier convert( String str )
    throws ClassNotFoundException, InstantiationException,
    IllegalAccessException, InvocationTargetException
  {
    // A null str fails in stripPrefix. The prefix match ignores case, so EBCID: works too.
    String[] split = splitOnQuestionMark( stripPrefix( str ) );
    String classname = decode( split[0] );
    // Everything from # onward is dropped from the decoded class name before the class is looked
    // up.
    if(classname.indexOf("#") != -1) {
        classname = classname.substring(0,classname.indexOf("#"));
    }

    // The class is loaded without running its static initializers, and its type is checked before
    // newInstance, so a class that is not a ContentIdentifier is never instantiated.
    Class klass = Class.forName( classname, false,
                                 Url2CidConverter.class.getClassLoader() );
    if ( ! ContentIdentifier.class.isAssignableFrom( klass ) )
    {
      throw new IllegalArgumentException( "Class \"" + classname +
                                          "\" is not a ContentIdentifier." );
    }
    ContentIdentifier cid = ( ContentIdentifier )klass.newInstance();
    // For ebcid:com.elmerel.contentfactory.identifiers.TimelineIdentifier?libraryStr=abc the map
    // holds libraryStr to abc, and populate calls setLibraryStr with abc.
    Map props = parseAttributes( split[1] );
    if ( ! props.isEmpty() )
    {
      BeanUtils.populate( cid, props );
    }

    return cid;
  }

  /**
   * Convert a URL to a PageIdentifier.
   *
   * @param url The URL for the object.
   * @param libraryName The name of the library this URL belongs to.
   * @return A Identifier.
   */
  public static final PageIdentifier convertToPageIdentifier( String url,
                                                              String libraryName )
    throws ClassNotFoundException, InstantiationException
  {
    String anchor = null;
    PageIdentifier pageId;

    // Uses the first #, so x#a#b gives the anchor a#b. The anchor is removed before convert, so it
    // never reaches the query values.
    int anchorIndex = url.indexOf( "#" );
    if(anchorIndex != -1) {
      anchor = url.substring( anchorIndex + 1, url.length() );
      url = url.substring( 0, anchorIndex );
    }

    try
    {
      pageId = new PageIdentifier( convert( url ) );
    }
    catch ( IllegalAccessException e )
    {
      // Both reflective failures are rethrown as InstantiationException, keeping only their text,
      // to fit this method's throws clause.
      throw new InstantiationException( e.toString() );
    }
    catch ( InvocationTargetException e )
    {
      throw new InstantiationException( e.toString() );
    }

    pageId.setLibraryName( libraryName );
    pageId.setAnchor( anchor );

    return pageId;
  }

  /**
   * Converts a query string into a Map.
   *
   * @param str the string without the leading question mark (?) but with
   * pairs separated by ampersands (&).
   */
  public static final Map parseAttributes( String str )
  {
    if ( null != str && str.length() != 0 )
    {
      Map map = new HashMap();
      StringTokenizer onamp = new StringTokenizer( str, "&" );
      while ( onamp.hasMoreTokens() )
      {
        String part = onamp.nextToken();
        StringTokenizer oneq = new StringTokenizer( part, "=" );
        // For a=1 the value is 1. For a= the name is shorter than the part, which gives an empty
        // string, and a bare a gives null.
        String name = oneq.nextToken();
        String value = ( name.length() < part.length() ? "" : null );
        if ( oneq.hasMoreTokens() )
        {
          value = oneq.nextToken();
        }
        // A repeated name keeps only its last value.
        map.put( decode( name ), decode( value ) );
      }
      return map;
    }
    // Null or empty input gives a new mutable empty map, so convert skips populate.
    return new HashMap();
  }


  /**
   * check that string starts with the prefix and strip it off of the string.
   */
  private static final String stripPrefix( String str )
  {
    // check the string starts with the prefix
    if ( str.length() < PREFIX.length() )
    {
      throw new IllegalArgumentException( "URL must start with \"" + PREFIX +
                                          "\", found \"" + str + "\"." );
    }

    String prefix = str.substring( 0, PREFIX.length() );
    if ( ! PREFIX.equalsIgnoreCase( prefix ) )
    {
      throw new IllegalArgumentException( "URL must start with \"" + PREFIX +
                                          "\", found \"" + str + "\"." );
    }

    return str.substring( PREFIX.length() );
  }

  /**
   * split the string on the first question mark in the string.
   *
   * @return Two elements array with the first element being the part of the
   * string before the question mark and the second string being the part
   * after ( note:not including ) the question mark.  It is guaranteed that the
   * array is of size two with the second element being null if no question
   * mark present.
   */
  public static final String[] splitOnQuestionMark( String str )
  {
    String[] result = new String[2];
    // Only the first ? splits, so a value may contain further question marks.
    int qmark = str.indexOf( "?" );
    if ( -1 == qmark )
    {
      result[0] = str;
    }
    else
    {
      result[0] = str.substring( 0, qmark );
      result[1] = str.substring( qmark + 1 );
    }
    return result;
  }

  /**
   * Decodes a string encoded as per application/x-www-form-urlencoded MIME
   * stream.
   */
  private static final String decode( String str )
  {
    if ( null == str )
    {
      return null;
    }

    StringBuffer buf = new StringBuffer();
    for ( int i = 0; i < str.length(); ++i )
    {
      char c = str.charAt( i );
      // a+b%20c decodes to a b c. A % with fewer than two characters after it, or with non-hex
      // ones, stays a literal %, and the characters after it are then copied as normal text.
      switch ( c )
      {
        case '+':
          buf.append( ' ' );
          break;
        case '%':
          if ( str.length() > i + 2 )
          {
            try
            {
              buf.append( ( char )Integer.parseInt( str.substring( i + 1,
                                                                   i + 3 ), 16 ) );
              // Together with the loop's ++i, this moves past all three characters of the escape.
              i += 2;
            }
            catch ( NumberFormatException e )
            {
              buf.append( '%' );
            }
          }
          else
          {
            // incomplete escape sequence, keep the percent sign
            buf.append( '%' );
          }
          break;
        default:
          buf.append( c );
          break;
      }
    }
    return buf.toString();
  }


  //
  //  Constants
  //


  /** The magic prefix for the URL in question */
  public static final String PREFIX = "ebcid:";
}
