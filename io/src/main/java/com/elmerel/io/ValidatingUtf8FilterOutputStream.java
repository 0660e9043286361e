package com.elmerel.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements a UTF-8 validating filter output stream.
 * This class is not synchronized.
 *
 */
public class ValidatingUtf8FilterOutputStream extends FilterOutputStream
{

  /**
   * Bytes collected for a multi-byte character; null when no character is in progress.
   */
  private int[] _currentCharacter = null;
  private int _byteIndex = 0;
  private Utf8StreamValidator _utf8Validator = null;
  
  public ValidatingUtf8FilterOutputStream(OutputStream out)
  {
    super(out);
    _utf8Validator = new Utf8StreamValidator();
  }

  /**
   * Writes a single byte. Bytes of a multi-byte character are collected
   * and validated before the whole character is written.
   *
   * @param theByte A <i>single</i> byte to write.
   * @exception IOException on any IO error.
   * @exception InvalidUtf8ByteSequenceException will be thrown should invalid UTF-8 be encountered.
   */
  public void write(int theByte) throws IOException, InvalidUtf8ByteSequenceException
  {
    // correct the sign if necessary
    if(theByte < 0) {
      // Maps signed byte values -128..-1 to 128..255, e.g. -61 becomes 195 (0xC3).
      theByte = 256 - (theByte * -1);
    }
    if(_currentCharacter == null) {
      // ASCII is written at once; any other byte starts a character sized by calculateLength,
      // which throws for 80..C1 and FE..FF.
      if(theByte < 0x80) {
        //an ASCII character, just write it out and return
        super.write(theByte);
        return;
      }
      _currentCharacter = new int[_utf8Validator.calculateLength(theByte)];
      _byteIndex = 0;
    }
    // Nothing is written until the last byte of the character arrives; then it is validated and
    // written as a whole.
    _currentCharacter[_byteIndex] = theByte;
    _byteIndex++;
    if(_byteIndex == _currentCharacter.length) {
      validateAndWriteCharacter(_currentCharacter);
      _currentCharacter = null;
    }
  }
  
  private void validateAndWriteCharacter(int[] currentCharacter) throws IOException, InvalidUtf8ByteSequenceException
  {
    _utf8Validator.validate(currentCharacter);
    for(int i=0; i<currentCharacter.length; i++) {
      super.write(currentCharacter[i]);
    }
  }
  
  public void close() throws IOException, InvalidUtf8ByteSequenceException
  {
    // Goes through flush(), so an incomplete trailing character is reported.
    flush();
    super.close();
  }
  
  /**
   * Flushes the contents of the stream. Care should be taken to ensure that
   * you do not attempt to flush the stream in the middle of a multi-byte
   * character sequence.
   *
   * @exception IOException on any IO error.
   * @exception InvalidUtf8ByteSequenceException  will be thrown should an invalid
   * sequence of bytes be encountered.
   */
  public void flush()  throws IOException, InvalidUtf8ByteSequenceException
  {
    // The wrapped stream is flushed before any pending bytes are written. An incomplete character
    // still has 0 in its unfilled slots, which validate() rejects.
    super.flush();
    if(_currentCharacter != null) {
      validateAndWriteCharacter(_currentCharacter);
    }
  }
  
  public void write(byte[] b, int off, int len) throws IOException, InvalidUtf8ByteSequenceException
  {
    // Each byte goes through write(int), so byte arrays get the same collecting and validation as
    // single bytes.
    for(int i=off; i<off + len; i++) {
      // coerce the byte to be an int
      int theByte = b[i];
      if(theByte < 0) {
        // correct the sign
        theByte = 256 - (theByte * -1);
      }
      this.write(theByte);
    }
  }
  
  public void write(byte[] b) throws IOException, InvalidUtf8ByteSequenceException
  {
    this.write(b, 0, b.length);
  }
  
}
