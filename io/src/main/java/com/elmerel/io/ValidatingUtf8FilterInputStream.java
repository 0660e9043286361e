package com.elmerel.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Validates UTF-8 compliance.
 *
 */
public class ValidatingUtf8FilterInputStream extends FilterInputStream
{
  
  private int _byteIndex;
  /**
   * Bytes of the current, already validated character; null means the next read must fetch a new
   * one. _byteIndex is the next byte to hand out.
   */
  private int[] _currentCharacter = null;
  private Utf8StreamValidator _utf8Validator = null;
  
  //For skip()
  private static final int SKIP_BUFFER_SIZE = 2048;
  /**
   * Shared by all instances and created lazily; bytes skipped into it are never read back.
   */
  private static byte[] skipBuffer;
  
  protected ValidatingUtf8FilterInputStream(InputStream in)
  {
    super(in);
    _utf8Validator = new Utf8StreamValidator();
  }

  /**
   * Reads the next byte from the stream. Whenever a new character is needed,
   * all of its bytes are read and validated first.
   *
   * @return The next byte, or -1 at the end of the stream.
   * @exception IOException on any IO error.
   * @exception InvalidUtf8ByteSequenceException should invalid UTF-8 be encountered.
   */
  public int read() throws IOException, InvalidUtf8ByteSequenceException
  {
    int retval;
    if(null == _currentCharacter) {
      // having run out of the current character we must read a new one.
      int[] nextCharacter = _utf8Validator.readNextSequence(in);
      if(nextCharacter == null) {
        return -1;
      }
      _currentCharacter = nextCharacter;
      _byteIndex = 0;
    }
    // read off the next byte
    retval = _currentCharacter[_byteIndex];
    _byteIndex++;

    if(_byteIndex == _currentCharacter.length) {
      _currentCharacter = null; // trigger the reset
    }
    return retval;
  }

  public boolean markSupported() 
  {
    return false;
  }
  
  /**
   * Reads up to <code>length</code> bytes. If the bytes contain a multi-byte
   * character then they will all be read (and validated if need be).
   *
   * @param b destination buffer.
   * @param off offset at which to start storing characters.
   * @param len maximum number of bytes to read.
   * @return The number of bytes read, or -1 if the end of the stream has been reached.
   * @exception IOException on any IO error, but not an invalid multi-byte sequence.
   * @exception InvalidUtf8ByteSequenceException thrown should an invalid multi-byte sequence be encountered.
   */
  public int read(byte[] b, int off, int len) throws IOException, InvalidUtf8ByteSequenceException
  {
    int bytesRead = 0;

    // Copies one byte at a time until len bytes are read or input ends.
    while(bytesRead < len) {
      int theByte = this.read();
      if(theByte == -1) {
        if(bytesRead == 0) {
          // -1 only when input ended before any byte; a len of 0 returns 0.
          return -1;
        }
        break;
      }
      b[off + bytesRead] = (byte)theByte;
      bytesRead++;
    }
    return bytesRead;
  }

  public int read(byte[] b) throws IOException, InvalidUtf8ByteSequenceException {
    return this.read(b, 0, b.length);
  }

  /**
   * Skips <code>n</code> bytes.
   *
   */
  public long skip(long n) throws IOException, InvalidUtf8ByteSequenceException {
    long remaining = n;
    int nr;
    
    if (skipBuffer == null)
      skipBuffer = new byte[SKIP_BUFFER_SIZE];
    
    byte[] localSkipBuffer = skipBuffer;
    
    if (n <= 0) {
      return 0;
    }
    
    // Skipped bytes pass through read() and are validated too; n = 5000 reads 2048, 2048 and 904.
    while (remaining > 0) {
      nr = this.read(localSkipBuffer, 0,
               (int) Math.min(SKIP_BUFFER_SIZE, remaining));
        if (nr < 0) {
            break;
        }
      remaining -= nr;
    }

    return n - remaining;
  }
  
  /**
   * Returns the number of valid bytes that can be read before having to read
   * the underlying stream.
   *
   */
  public int available() throws IOException {
    if(_currentCharacter == null) {
      return super.available();
    } else {
      // Bytes still buffered for the current character plus what the wrapped stream reports: one
      // byte taken from a 3-byte character gives 2 + available.
      return _currentCharacter.length - _byteIndex + super.available();
    }
  }
  
}
