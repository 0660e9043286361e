package com.elmerel.io;

/**
 * Our default exception implementation for the CharacterFilter interface.
 *
 */
public class UnknownCharacterException extends Exception 
{

  /**
   * Carries only a message; no cause is kept.
   */
  public UnknownCharacterException(String message)
  {
    super(message);
  }

}
