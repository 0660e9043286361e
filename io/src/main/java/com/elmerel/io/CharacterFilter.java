package com.elmerel.io;

/**
 * Provides mapping of characters for display.
 *
 */
public interface CharacterFilter 
{

  /**
   * Translates a character to a cannonical string. Useful for conversion from
   * Unicode to ASCII.
   *
   * @param ch The character to translate.
   * @exception UnknownCharacterException 
   *   Will be raised if the character passed in is not mapped in this instance.
   */
  String filterCharacter(char ch) throws UnknownCharacterException;
  
  /**
   * Filters a character. Unknown characters will just return null.
   *
   * @param ch The character to translate.
   */
  String filterCharacterIgnoreUnknown(char ch);
  
  /**
   * Translates a sequence of characters to a cannonical string. Useful 
   * for conversion from Unicode to ASCII.
   *
   * @param charArray The char[] of characters to translate.
   * @param offset Absolute start offset into the char array.
   * @param length Absolute stop offset into the char array.
   * @exception UnknownCharacterException 
   *   Will be raised if any character passed in is not mapped in this instance.
   */
  String filterCharacters(char[] charArray, int offset, int length) throws UnknownCharacterException;
  
  /**
   * Filters a sequence of characters. Unknown characters will be ignored.
   * 
   * @param charArray The char[] of characters to translate.
   * @param offset Absolute start offset into the char array.
   * @param length Absolute stop offset into the char array.
   */
  String filterCharactersIgnoreUnknown(char[] charArray, int offset, int length);
  
  /**
   * Translates a sequence of characters to a cannonical string. Useful 
   * for conversion from Unicode to ASCII.
   *
   * @param string The string to translate.
   * @exception UnknownCharacterException 
   *   Will be raised if any character passed in is not mapped in this instance.
   */
  String filterCharacters(String string) throws UnknownCharacterException;

  /**
   * Filters a sequence of characters. Unknown characters will be ignored.
   * 
   * @param string The string to translate.
   */
  String filterCharactersIgnoreUnknown(String string);
  
  /**
   * This method has the same effect as calling:
   *
   * <pre>
   * setCharacterRange(new SimpleRange(0, <i>value</i>));
   * </pre>
   *
   * <p>Most implementations of {@link CharacterFilter} will conditionally
   * filter the characters that they're specified to filter based on the
   * current {@link Range} in such a way that no characters that fall
   * within this <code>Range</code> will be modified by the
   * <code>CharacterFilter</code>. A <code>CharacterFilter</code> with a 
   * <code>Range</code> specified to <code>null</code> will filter all of the
   * characters specified to it.</p>
   *
   * @param value
   */
  void setMinCharacterValue(int value);
  
  /**
   * Tells the {@link CharacterFilter} not to modify any characters that fall
   * within the specified <code>Range</code>.
   *
   * <p>To return to the default behavior of this filter, pass <code>null</code>
   * to this method, which will cause the <code>CharacterFilter</code> to
   * filter all applicable characters fed to it.</p>
   *
   * <p>When called, this method affects all strings and {@link Reader}s that
   * are subsequently fed into this instance of {@link CharacterFilter}.</p>
   *
   * @param range
   */
  void setCharacterRange(Range range);

  /**
   * Retrieves the current range of characters that will not be filtered.
   *
   * @return The current range of characters that will remain unfiltered.
   */
  Range getCharacterRange();

  /**
   * This method has the same effect as calling
   * <code>getCharacterRange().getLast()</code>.
   *
   * <strong>Note:</strong> this method assumes that the
   * {@link #getCharacterRange()} has a <code>first()</code> value of
   * <code>0</code>.
   *
   * see {@link setCharacterRange(Range)}, {@link setMinCharacterValue(int)}
   *
   * @return The first character value that will be filtered by this
   *         {@link CharacterFilter}
   */
  int getMinCharacterValue();

}
