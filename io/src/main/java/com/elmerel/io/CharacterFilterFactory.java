package com.elmerel.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Provides a singleton implementation that converts resouce names into
 * character maps.
 *
 */
public class CharacterFilterFactory 
{

  /**
   * The XML character mapping.
   */
  public static final Type HISPANICA_XML = new Type("com.elmerel.io.hispanica.XMLMap");
  
  /**
   * The HTML character mapping.
   */
  public static final Type HISPANICA_HTML = new Type("com.elmerel.io.hispanica.HTMLMap");
  
  /**
   * A simple ASCII character map.
   */
  public static final Type ASCII = new Type("com.elmerel.io.ASCIIMap");
  
  private static CharacterFilterFactory _instance;

  /**
   * Retrieves the singleton.
   *
   * @return Singleton instance.
   */
  public static CharacterFilterFactory getInstance()
  {
    // Created on first request; later calls return the same factory, so every caller shares one
    // map cache.
    if(null == _instance) {
      _instance = new CharacterFilterFactory();
    }
    return _instance;
  }

  /**
   * Parsed maps keyed by resource name; filters built from one resource all hold the same Map
   * instance.
   */
  private Map _characterMapCache = new HashMap();

  //All instances must be retrieved from the getInstance() method.
  private CharacterFilterFactory()
  {
  }

  /**
   * Provides a character filter associated with the passed
   * character filter type.
   *
   * @param type The character filter type 
   * @return The CharacterFilter that handles the given character type.
   * @exception IOException If unable to associate a file on the classpath
   * with the requested type.
   */
  public CharacterFilter getCharacterFilter(Type type) throws IOException
  {
    return getCharacterFilter(type.getResourceName());
  }
  
  /**
   * Provides a character filter associated with the passed
   * resource name on the classpath.
   *
   * @param resourceName The resource name on the classpath.
   * @return The mapping represented by some classpath file
   * @exception IOException If unable to associate a file on the classpath
   * with the requested resource name.
   */
  public CharacterFilter getCharacterFilter(String resourceName) throws IOException
  {
    // Each call builds a new filter with the default 0..255 range, so changing one filter's range
    // leaves the others unchanged.
    return new CharacterFilterImpl(getCharacterMapFromClasspath(resourceName));
  }
  
  /**
   * Provides a character filter associated with the passed
   * character filter type.
   *
   * @param type The character filter type 
   * @param characterRange The {@link CharacterFilter}'s initial value for
   *                       {@link CharacterFilter#getCharacterRange()}
   * @return The CharacterFilter that handles the given character type.
   * @exception IOException If unable to associate a file on the classpath
   * with the requested type.
   */
  public CharacterFilter getCharacterFilter(Type type, Range characterRange) throws IOException
  {
    // Replaces the 0..255 range set by the plain overload.
    CharacterFilter filter = getCharacterFilter(type);
    filter.setCharacterRange(characterRange);
    return filter;
  }
  
  /**
   * Provides a character filter associated with the passed
   * resource name on the classpath.
   *
   * @param resourceName The resource name on the classpath.
   * @param characterRange The {@link CharacterFilter}'s initial value for
   *                       {@link CharacterFilter#getCharacterRange()}
   * @return The mapping represented by some classpath file
   * @exception IOException If unable to associate a file on the classpath
   * with the requested resource name.
   */
  public CharacterFilter getCharacterFilter(String resourceName, Range characterRange) throws IOException
  {
    CharacterFilter filter = getCharacterFilter(resourceName);
    filter.setCharacterRange(characterRange);
    return filter;
  }
  
  private Map getCharacterMapFromClasspath(String classpathLocation) throws IOException 
  {
    Map characterMap = (Map)_characterMapCache.get(classpathLocation);
    if(characterMap == null) {
      InputStream stream = getInputStreamFromClasspath(classpathLocation);
      // The resource is always decoded as UTF-8, whatever the platform default. The stream is
      // closed even when a line fails to parse.
      try {
        characterMap = 
          getCharacterMapFromReader(new InputStreamReader(stream, "UTF-8"));
      } finally {
        stream.close();
      }
      // Only a fully parsed map is cached; a missing resource or a bad line throws before this, so
      // the next call tries again.
      _characterMapCache.put(classpathLocation, characterMap);
    }
    return characterMap;
  }

  private InputStream getInputStreamFromClasspath(String classpathLocation) throws IOException 
  {
    // The calling thread's context loader is used, not this class's loader.
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    InputStream stream = loader.getResourceAsStream(classpathLocation);
    // getResourceAsStream reports a missing resource as null; this turns it into an IOException
    // naming the location.
    if (stream == null) {
      throw new IOException("Could not find this file in classpath: " + classpathLocation); 
    }
    return stream;
  }

  // Each line holds a hex character value, optionally followed by a tab and its replacement.
  private Map getCharacterMapFromReader(Reader reader) throws IOException 
  {
    BufferedReader bufReader = new BufferedReader(reader);
    String line = bufReader.readLine();
    Map retval = new HashMap();
    while (line != null) {
      // The line "00E9<tab>e" maps 0xE9 to "e"; a line "00AD" with no tab maps 0xAD to "", so that
      // character is dropped.
      StringTokenizer tokenizer = new StringTokenizer(line, "\t");
  
      // A blank line makes nextToken() throw NoSuchElementException, and a non-hex value makes
      // parseInt throw NumberFormatException.
      String hexValue = tokenizer.nextToken();
      int intValue = Integer.parseInt(hexValue, 16);
      // The cast keeps only the low 16 bits, so "1F600" becomes 0xF600.
      Character charValue = new Character((char)intValue);
      String replacementValue = "";
      if(tokenizer.hasMoreTokens()) {
        // StringTokenizer skips empty tokens, so "41<tab><tab>x" maps to "x"; any fields after the
        // second are ignored.
        replacementValue = tokenizer.nextToken();
      }
      // If a code appears twice, the later line replaces the earlier mapping.
      retval.put(charValue, replacementValue);
  
      line = bufReader.readLine();
    }
    return retval;
  }

  /**
   * Names a classpath resource that holds a character map; the constants above are instances.
   */
  public static class Type
  {
  
    private String _resourceName;
  
    public Type(String resourceName)
    {
      _resourceName = resourceName;
    }
  
    public String getResourceName()
    {
      return _resourceName;
    }
  
    public int hashCode()
    {
      return _resourceName.hashCode();
    }
  
    public String toString()
    {
      return new StringBuffer()
        .append("CharacterFilterFactory.Type<")
        .append(_resourceName)
        .append(">")
        .toString();
    }
 }

}
