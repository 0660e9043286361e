package com.elmerel.io;

import java.util.Map;

/**
 * Provides direct implementation of the {@link CharacterFilter} interface.
 *
 */
public class CharacterFilterImpl extends AbstractCharacterFilter
{

  /**
   * Character keys mapped to replacement strings; the map is stored as given, and the factory
   * hands the same map to several filters.
   */
  private Map _characterMap;
  private Range _characterRange;

  /**
   * Provides a character filter associated with the passed
   * character map. The character map maps {@link Character} keys to their
   * replacement strings.
   *
   * Characters that fall within the given range will not be filtered.
   * The range can be changed later with {@link #setCharacterRange(Range)}
   * or {@link #setMinCharacterValue(int)}.
   *
   * @param characterMap Character map.
   * @param characterRange {@link Character} {@link Range} that should be left unfiltered.
   */
  public CharacterFilterImpl(Map characterMap, Range characterRange)
  {
    _characterMap = characterMap;
    _characterRange = characterRange;
  }
  
  /**
   * Calls {@link #CharacterFilterImpl(Map, Range)} passing in a 
   * {@link SimpleRange} object as the second argument.
   *
   * @param characterMap Character map.
   */
  public CharacterFilterImpl(Map characterMap)
  {
    // With this default, characters 0..255 come back unchanged and the map only applies above 255.
    this(characterMap, new SimpleRange(0, 255));
  }
  
  /**
   * {@inheritDoc}
   */
  public void setCharacterRange(Range range)
  {
    _characterRange = range;
  }
  
  /**
   * {@inheritDoc}
   */
  public Range getCharacterRange()
  {
    return _characterRange;
  }
  
  /**
   * {@inheritDoc}
   */
  public String filterCharacterIgnoreUnknown(char ch)
  {
    int charValue = ch;
    // A character inside the range is returned as itself even if the map has an entry for it; with
    // 0..255, 'A' (65) gives "A". A null range leaves no character unfiltered.
    if(getCharacterRange() != null && getCharacterRange().contains(charValue)) {
      return String.valueOf(ch);
    } 
    // Null means unmapped; an empty string means mapped to nothing, and the two are kept distinct.
    return (String)_characterMap.get(new Character(ch));
  }

  /**
   * {@inheritDoc}
   */
  public String filterCharacter(char ch) throws UnknownCharacterException
  {
    String str = filterCharacterIgnoreUnknown(ch);
    if(str == null) {
      throw new UnknownCharacterException("character of value '" + (int)ch + "' not recognized by the CharacterFilter.");
    }
    return str;
  } 

}
