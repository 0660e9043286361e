package com.elmerel.io;

import java.io.IOException;

/**
 * The exception object to be thrown when an invalid UTF-8 sequence is
 * encountered during validation.
 *
 */
public class InvalidUtf8ByteSequenceException extends IOException
{

  /**
   * Stays null when built with the message-only constructor.
   */
  private int[] _byteSequence = null;
  
  public InvalidUtf8ByteSequenceException(String message)
  {
    super(message);
  }

  /**
   * Constructs an instance with the given message and an invalid byte
   * sequence.
   *
   * @param message The message to display
   * @param byteSequence The byte sequence that was invalid
   */
  public InvalidUtf8ByteSequenceException(String message, int[] byteSequence)
  {
    // The bytes are appended in upper-case hex without padding: {0xC3, 0x05} gives "...; invalid
    // byte sequence = C3 5".
    super(formatByteSequenceMessage(message, byteSequence));
    setByteSequence(byteSequence);
  }

  private static String formatByteSequenceMessage(String message, int[] byteSequence)
  {
    StringBuffer buf = new StringBuffer();
    buf.append(message);
    buf.append("; invalid byte sequence = ");
    buf.append(formatHexBytesString(byteSequence));
    return buf.toString();
  }

  protected static String formatHexBytesString(int[] byteSequence)
  {
    StringBuffer buf = new StringBuffer();
    for (int i=0; i<byteSequence.length; i++) {
      if (i>0) {
        buf.append(" ");
      }
      buf.append(Integer.toString(byteSequence[i], 16).toUpperCase());
    }
    return buf.toString();
  }
  
  /**
   * Allows the invalid byte sequence to be set after instantiation.
   *
   * @param byteSequence The invalid byte sequence
   */
  public void setByteSequence(int[] byteSequence)
  {
    // The array is stored as given, not copied; setting it later leaves the message unchanged.
    _byteSequence = byteSequence;
  }
  
  public int[] getByteSequence()
  {
    return _byteSequence;
  }

}
