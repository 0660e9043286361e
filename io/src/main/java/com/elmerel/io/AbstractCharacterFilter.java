/*
 * Builds the string and array forms of a character filter on top of each subclass's
 * single-character methods, joining each character's replacement in order. Storing the range and
 * mapping single characters are left to subclasses.
 */
package com.elmerel.io;

public abstract class AbstractCharacterFilter implements CharacterFilter {

  public abstract String filterCharacter(char ch) throws UnknownCharacterException;

  public String filterCharacters(char[] charArray, int offset, int length) throws UnknownCharacterException {
    StringBuffer buf = new StringBuffer();
    // The loop stops before index length, so length acts as an end index, not a count: offset 2
    // and length 5 cover indexes 2, 3 and 4.
    for (int i=offset; i<length; i++) {
      // The first unmapped character throws, and the text built so far is dropped.
      buf.append(filterCharacter(charArray[i]));
    }
    return buf.toString();
  }

  public String filterCharactersIgnoreUnknown(char[] charArray, int offset, int length) {
    StringBuffer filteredSequence = new StringBuffer();
    for (int i=offset; i<length; i++) {
      String str = filterCharacterIgnoreUnknown(charArray[i]);
      // A null result marks an unknown character, which is left out of the output.
      if (str != null) {
        filteredSequence.append(str);
      }
    }
    return filteredSequence.toString();
  }

  public String filterCharacters(String s) throws UnknownCharacterException {
    char[] array = s.toCharArray();
    return filterCharacters(array, 0, array.length);
  }

  public String filterCharactersIgnoreUnknown(String s) {
    char[] array = s.toCharArray();
    return filterCharactersIgnoreUnknown(array, 0, array.length);
  }

  public void setMinCharacterValue(int value) {
    // This replaces any range already set, including a compound one.
    setCharacterRange(new SimpleRange(0, value));
  }

  public int getMinCharacterValue() {
    // With a null range every character is filtered, from 0 up.
    return getCharacterRange() == null ? 0 : getCharacterRange().getLast();
  }

}
