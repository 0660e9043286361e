/*
 * Exercises the com.elmerel.io streams and filters: UTF-8 validation on input and output,
 * classpath character maps applied to strings and readers, SequenceReader ordering and
 * CompoundRange stepping. Each test builds its input inline and checks both the result and the
 * exception that bad input must raise.
 */
package com.elmerel.io;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

public class IoTest
{

  @Test
  public void validatorMainAcceptsUtf8AndReportsTheBadSequence() throws Exception
  {
    File file = File.createTempFile("utf8", ".txt");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    out.write("caf\u00e9".getBytes("UTF-8"));
    out.close();
    // A valid file returns normally; no output is checked.
    Utf8StreamValidator.main(new String[] {file.getPath()});

    out = new FileOutputStream(file);
    // 0xC3 opens a two-byte sequence, but 0x28 is not a continuation byte (10xxxxxx), so the
    // message ends with the offending bytes in hex.
    out.write(new byte[] {'a', (byte)0xC3, 0x28});
    out.close();
    try {
      Utf8StreamValidator.main(new String[] {file.getPath()});
      fail();
    } catch (InvalidUtf8ByteSequenceException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("C3 28"));
    }
  }

  @Test
  public void characterMapsFromTheClasspath() throws Exception
  {
    CharacterFilterFactory factory = CharacterFilterFactory.getInstance();
    String text = "\u0153uvre \u20ac";
    // U+0153 and U+20AC become named entities in the HTML map, and their decimal code points, 339
    // and 8364, in the XML map.
    assertEquals("&oelig;uvre &euro;", factory.getCharacterFilter(CharacterFilterFactory.HISPANICA_HTML).filterCharacters(text));
    assertEquals("&#339;uvre &#8364;", factory.getCharacterFilter(CharacterFilterFactory.HISPANICA_XML).filterCharacters(text));
    // Characters inside ASCII_RANGE pass unchanged; the others are mapped, so œ becomes "oe", €
    // becomes "EUR" and é becomes "e".
    CharacterFilter ascii = factory.getCharacterFilter(CharacterFilterFactory.ASCII, SimpleRange.ASCII_RANGE);
    assertEquals("oeuvre EUR ete", ascii.filterCharacters(text + " \u00e9t\u00e9"));
    // An unmapped character gives null from the IgnoreUnknown variant and raises
    // UnknownCharacterException from filterCharacter.
    assertNull(ascii.filterCharacterIgnoreUnknown('\u4e00'));
    try {
      ascii.filterCharacter('\u4e00');
      fail();
    } catch (UnknownCharacterException e) {
    }
    try {
      // An unknown map name surfaces as IOException.
      factory.getCharacterFilter("com.elmerel.io.NoSuchMap");
      fail();
    } catch (IOException e) {
    }
  }

  @Test
  public void filterReaderReplacesCharactersAboveTheRange() throws IOException
  {
    CharacterFilter ascii = CharacterFilterFactory.getInstance().getCharacterFilter("com.elmerel.io.ASCIIMap", SimpleRange.ASCII_RANGE);
    assertEquals("Ecole a Sevres", read(new CharacterFilterReader(ascii, new StringReader("\u00c9cole \u00e0 S\u00e8vres"))));
    try {
      // Inside a reader, an unmapped character is reported as IOException.
      read(new CharacterFilterReader(ascii, new StringReader("x\u4e00")));
      fail();
    } catch (IOException e) {
    }
  }

  @Test
  public void nullRangeFiltersEveryCharacter() throws IOException
  {
    // With a null range every character goes through the map, so the 't' of "été", which the HTML
    // map lacks, is dropped by the IgnoreUnknown call.
    CharacterFilter html = CharacterFilterFactory.getInstance().getCharacterFilter(CharacterFilterFactory.HISPANICA_HTML, null);
    assertEquals("&eacute;&eacute;", html.filterCharactersIgnoreUnknown("\u00e9t\u00e9"));
    assertEquals("&Eacute;&agrave;", read(new CharacterFilterReader(html, new StringReader("\u00c9\u00e0"))));
  }

  @Test
  public void sequenceReaderKeepsTheOrderOfShortReads() throws IOException
  {
    // Returns at most two characters per read, so each request for four comes back short, and
    // SequenceReader must not move to the second reader before the first reaches end of stream.
    Reader slow = new StringReader("abcdef") {
      public int read(char[] buf, int off, int len) throws IOException {
        return super.read(buf, off, Math.min(len, 2));
      }
    };
    SequenceReader reader = new SequenceReader(slow, new StringReader("XYZ"));
    char[] buf = new char[4];
    StringBuffer result = new StringBuffer();
    int n;
    while((n = reader.read(buf, 0, 4)) != -1) {
      result.append(buf, 0, n);
    }
    assertEquals("abcdefXYZ", result.toString());
  }

  @Test
  public void validatingOutputStreamWritesWholeCharactersOnly() throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ValidatingUtf8FilterOutputStream out = new ValidatingUtf8FilterOutputStream(bytes);
    out.write("\u00e9\u20ac".getBytes("UTF-8"));
    // 0xE2 starts a three-byte character, so it is held back: only the two complete characters
    // reach the underlying stream, and close reports the unfinished sequence.
    out.write(0xE2);
    assertEquals("\u00e9\u20ac", bytes.toString("UTF-8"));
    try {
      out.close();
      fail();
    } catch (InvalidUtf8ByteSequenceException e) {
    }
    try {
      // A continuation byte with no lead byte is refused at write.
      new ValidatingUtf8FilterOutputStream(bytes).write(0x80);
      fail();
    } catch (InvalidUtf8ByteSequenceException e) {
    }
  }

  @Test
  public void compoundRangeMovesToTheNextRange()
  {
    // Both bounds are inclusive, as contains(11) shows.
    CompoundRange range = new CompoundRange();
    range.addRange(new SimpleRange(0, 2));
    range.addRange(new SimpleRange(10, 11));
    assertTrue(range.contains(11));
    assertFalse(range.contains(5));
    // From the end of one range, getNext jumps to the start of the next, so 2 gives 10. Past the
    // last range it gives -1, or wraps to 0 when the flag is true; a start outside every range is
    // refused.
    assertEquals(10, range.getNext(2, false));
    assertEquals(-1, range.getNext(11, false));
    assertEquals(0, range.getNext(11, true));
    try {
      range.getNext(5, false);
      fail();
    } catch (IllegalArgumentException e) {
    }
  }

  /**
   * Reads one char at a time until -1, so filter readers are driven through their single-character
   * read.
   */
  private static String read(Reader reader) throws IOException
  {
    StringBuffer buf = new StringBuffer();
    int c;
    while((c = reader.read()) != -1) {
      buf.append((char)c);
    }
    return buf.toString();
  }
}
