package com.elmerel.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

import org.apache.log4j.Category;

/**
 * This is a replacement filter for the Java Reader class that 
 * converts some set of special characters into alternative
 * representations prior to presentation.
 *
 */
public class CharacterFilterReader extends FilterReader
{
  
  /**
   * _converted holds the replacement for the last filtered character and _current is the next
   * index into it; it starts empty so the first read goes to the wrapped reader.
   */
  protected CharacterFilter _filter;
  protected char[] _converted;
  protected int _current;
  
  protected static final int END_OF_READER = -1;
  /**
   * Kept distinct from -1 so that an exhausted replacement is never mistaken for end of input.
   */
  protected static final int END_OF_CONVERTED_BUFFER = -2;
  
  /**
   * Constructs a <code>CharacterFilterReader</code> with the given
   * {@link CharacterFilter} and {@link Reader} to wrap.
   *
   * @param filter The {@link CharacterFilter} used for filtering characters
   *               when the {@link #read} method is invoked.
   * @param reader The {@link Reader} to wrap.
   */
  public CharacterFilterReader(CharacterFilter filter, Reader reader)
  {
    super(reader);
    _filter = filter;
    _converted = new char[0];
    _current = 0;
  }
  
  /**
   * {@inheritDoc}
   */
  public int read() throws IOException
  {
    int c = readConverted();
    // Loops while replacements come back empty; a character below the bound or -1 at end of input
    // ends the loop and is returned raw.
    while(c == END_OF_CONVERTED_BUFFER) {
      c = in.read();
      // Only the range's upper bound is used here: with 0..255, code 65 passes straight through,
      // while 255 and above go to the filter.
      if(c >= _filter.getMinCharacterValue()) {
        //convert the character; an empty replacement drops it
        try {
          String converted = _filter.filterCharacter((char)c);
          setConverted(converted);
          c = readConverted();
        } catch (UnknownCharacterException exception) {
          // An unmapped character surfaces as an IOException carrying the exception's text.
          throw new IOException(exception.toString());
        }
      }
    }
    if(_LOG.isDebugEnabled()) {
      _LOG.debug("read(): " + c);
    }
    return c; 
  }

  /**
   * {@inheritDoc}
   */
  public int read(char[] chars, int offset, int length) throws IOException
  {
    int c = 0;
    int count = 0;
    while((count < length) && (c != END_OF_READER)) {
      c = read();
      if(c != END_OF_READER) {
        chars[offset + count] = (char)c;
        count++;
      }
      if(_LOG.isDebugEnabled()) {
        _LOG.debug("read(char[]): " + c + " [" + count + "]");
      }
    }
    // Returns -1 only when nothing was read and length > 0; a length of 0 returns 0.
    count = (count > 0 || length == 0) ? count : END_OF_READER;
    if(_LOG.isDebugEnabled()) {
      _LOG.debug("read(char[]): [" + count +"]");
    }
    return count;
  }
  
  protected int readConverted()
  {
    int c;
    if(_current < _converted.length) {
      c = _converted[_current++];
    } else {
      c = END_OF_CONVERTED_BUFFER;
    }
    if(_LOG.isDebugEnabled()) {
      _LOG.debug("readConverted(): " + c);
    }
    return c; 
  }

  protected void setConverted(String converted)
  {
    _converted = converted.toCharArray();
    _current = 0;
    if(_LOG.isDebugEnabled()) {
      _LOG.debug("setConverted(): '" + converted + "'");
    }
  }

protected static Category _LOG = Category.getInstance(CharacterFilterReader.class.getName());
}
