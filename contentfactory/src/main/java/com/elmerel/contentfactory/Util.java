package com.elmerel.contentfactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;
import org.xml.sax.SAXException;

/**
 * A bunch of static methods used by other classes.
 */
public final class Util {

    /**
     * Checks that the value of an int parameter is &gt;= 0
     *
     * @param name the name of the parameter
     * @param value the value to check - must be >= 0
     * @throws IllegalArgumentException if the value is negative
     */
    public static void assertNonNegative(String name, int value) {
        // Zero passes; only negative values are rejected.
        if ( value < 0 ) {
            throw new IllegalArgumentException(
                name + " must be non-negative, found " + value);
        }
    }
    
    /**
     * Reads all the data in the reader and returns it as a string.
     * The reader is closed afterwards.
     *
     * @param reader the Reader containing the data to be returned as
     * a string.
     * @return the contents of the Reader as a string.
     * @throws IOException if a problem occurs reading or writing data.
     */
    public static String consumeReader(Reader reader) throws IOException {
        // Reads one character at a time until end of stream, so an empty reader gives "".
        String result = null;
        StringWriter writer = null;
        try {
            writer = new StringWriter();
            int next = -1;
            while ( -1 != ( next = reader.read() ) ) {
                writer.write(next);
            }
            writer.flush();
            result = writer.toString();
        } finally {
            try { reader.close(); } catch (Exception e) {} 
            try { writer.close(); } catch (Exception e) {} 
        }

        return result;
    }

    /**
     * Parses an HTML document and returns a DOM.  Returns null if the
     * document could not be parsed.
     */
    public static Document parseHtmlAsDom(String html) 
        throws SAXException, IOException {
        return parseHtmlAsDom(new StringReader(html));
    }
    
    /**
     * Parses an HTML document and returns a DOM.  Returns null if the
     * document could not be parsed.
     */
    public static Document parseHtmlAsDom(Reader rin) 
            throws SAXException, IOException {
        // The caller's reader is wrapped as buffered, then ExtendedCharacterReader, then a UTF8
        // byte stream. The UTF8 matches the encoding borrowTidy gives Tidy.
        Document result = null;
        Tidy tidy = null;
        Reader bin = null;
        Reader reader = rin;
        bin = new BufferedReader(rin);
        reader = new ExtendedCharacterReader(bin);
        InputStream entitySafeIn = new ReaderInputStream(reader,"UTF8");
        try {   
            if (null != entitySafeIn) {
                tidy = borrowTidy();
                result = tidy.parseDOM(entitySafeIn, null);
            }
        } catch (Exception e) {
            _log.error("Unable to parse HTML document",e);
            result = null;
        } finally {
            try { entitySafeIn.close(); } catch (Exception e) {}
            try { reader.close();       } catch (Exception e) {}
            try { bin.close();          } catch (Exception e) {}
            try { rin.close();          } catch (Exception e) {}
            if (null != tidy) {
                returnTidy(tidy);
            }
        }
        
        return result;
    }

    /**
     * Each call builds a new Tidy, so no parser state is shared between documents. Quiet mode and
     * no warnings keep Tidy's own reports out of the output.
     */
    protected static Tidy borrowTidy() {
        Tidy tidy = new Tidy();
        tidy.setQuiet(true);
        tidy.setShowWarnings(false);
        tidy.setCharEncoding(org.w3c.tidy.Configuration.UTF8);
        return tidy;
    }
    
    /**
     * Keeps nothing, so a borrowed Tidy is simply dropped after use.
     */
    protected static void returnTidy(Tidy t) {
        // do nothing
    }

    /** Instance of log4j logger */
    private static final Category _log = Category.getInstance(Util.class);
}
