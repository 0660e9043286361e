package com.elmerel.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Validates streams of data consisting of UTF-8 encoded data.
 *
 */
public class Utf8StreamValidator
{
  
  /**
   * Compared against InputStream.read() results, which are 0..255.
   */
  protected static final int MIN_ONE = parseHexByte("00");
  protected static final int MAX_ONE = parseHexByte("7F");
  
  /**
   * Lead bytes C0 and C1 fall in no bucket and are rejected, as are 80..BF and FE..FF when they
   * come first.
   */
  protected static final int MIN_TWO = parseHexByte("C2");
  protected static final int MAX_TWO = parseHexByte("DF");
  
  protected static final int MIN_THREE = parseHexByte("E0");
  protected static final int MAX_THREE = parseHexByte("EF");
  
  protected static final int MIN_FOUR = parseHexByte("F0");
  /**
   * F0..F7 lead 4-byte sequences, F8..FB 5-byte ones and FC..FD 6-byte ones.
   */
  protected static final int MAX_FOUR = parseHexByte("F7");
  
  protected static final int MIN_FIVE = parseHexByte("F8");
  protected static final int MAX_FIVE = parseHexByte("FB");
  
  protected static final int MIN_SIX = parseHexByte("FC");
  protected static final int MAX_SIX = parseHexByte("FD");
  
  /**
   * Assumes that the stream consists of UTF-8 compliant data. Will throw
   * a <code>InvalidUtf8ByteSequenceException</code> if a sequence of bytes
   * is found that is NOT UTF-8 compliant. The stream is closed afterwards.
   *
   * @param inStream The {@link InputStream}
   * @exception InvalidUtf8ByteSequenceException Thrown with any invalid bytes .
   * @see #validate(int[])
   */
  public void validateStream(InputStream inStream) throws IOException, InvalidUtf8ByteSequenceException
  {
    // The stream is closed even when validation throws.
    try {
      while(readNextSequence(inStream) != null) ;
    } finally {
      inStream.close();
    }
  }
  
  /**
   * 0x41 gives 1, 0xE2 gives 3, 0xFC gives 6, and 0x80 throws.
   */
  protected int calculateLength(int firstByte) throws InvalidUtf8ByteSequenceException
  {
    if(firstByte >= 0x80) {
      if(MIN_SIX <= firstByte && MAX_SIX >= firstByte) 
        return 6;
      if(MIN_FIVE <= firstByte && MAX_FIVE >= firstByte) 
        return 5;
      if(MIN_FOUR <= firstByte && MAX_FOUR >= firstByte) 
        return 4;
      if(MIN_THREE <= firstByte && MAX_THREE >= firstByte) 
        return 3;
      if(MIN_TWO <= firstByte && MAX_TWO >= firstByte) 
        return 2;
      throw new InvalidUtf8ByteSequenceException("the first byte of multi-byte characters must lie between C2 and FD", new int[] {firstByte});
    } 
    return 1;
  }
  
  /**
   * Reads the bytes of the next character from the stream and validates them.
   *
   * @param stream the stream to read from.
   * @return the bytes of the character, or null at the end of the stream.
   * @exception InvalidUtf8ByteSequenceException Thrown if the bytes represent an invalid byte sequence.
   */
  protected int[] readNextSequence(InputStream stream) throws IOException, InvalidUtf8ByteSequenceException
  {
    //the first byte dictates the length
    int firstByte = stream.read();
    
    if(firstByte == -1) {
      return null;
    } else if(firstByte >= 0x80) {
      // Continuation bytes are read without an end check; a truncated sequence keeps -1 in its
      // slots, which validate() rejects as below 0x80.
      int[] encodedCharBytes = new int[calculateLength(firstByte)];
      encodedCharBytes[0] = firstByte;
      for(int i=1; i<encodedCharBytes.length; i++) {
        encodedCharBytes[i] = stream.read();
      }
      // Checks only that each following byte lies in 80..BF; the lead byte was already checked by
      // calculateLength.
      validate(encodedCharBytes);
      return encodedCharBytes;
    }
    //a single-byte ASCII character
    return new int[] {firstByte};
  }
  
  /**
   * Validates the supplied array of bytes (assumed to be the bytes of single
   * character.
   *
   * @param encodedCharBytes the bytes of a single character.
   * @exception InvalidUtf8ByteSequenceException Thrown if the bytes represent an invalid byte sequence.
   */
  protected void validate(int[] encodedCharBytes) throws InvalidUtf8ByteSequenceException
  {
    for (int i=1; i<encodedCharBytes.length; i++) {
      if (encodedCharBytes[i] < 0x80 || encodedCharBytes[i] > 0xBF) {
        throw new InvalidUtf8ByteSequenceException("invalid sequence", encodedCharBytes);
      }
    }
  }
  
  private static int parseHexByte(String hex)
  {
    return Integer.parseInt(hex, 16);
  }
  
  /**
   * Validates files consisting of "raw" UTF-8 bytes (i.e. each byte, no matter
   * how large has its sign bit left un-adjusted).
   *
   * This class takes a single parameter argument being the path to the file
   * to be validated.
   *
   * @param args the command line arguments
   */
  public static void main(String[] args) throws Exception
  {
    // With no argument, prints usage and returns; an invalid file ends main with the exception.
    if(args.length == 0) {
      System.err.println("Usage: java com.elmerel.io.Utf8StreamValidator [file]");
    } else {
      new Utf8StreamValidator().validateStream(new FileInputStream(args[0]));
    }
  }
  
}
