package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * TextElement maintains its body, as a String, in memory for the life 
 * of the object.  It loads up the data using an InputStream/InputStreamReader
 * or a Reader.
 */
public class TextElement extends BaseContentElement {

    /**
     * Constructs a <code>TextElement</code> with the specified 
     * {@link ContentIdentifier ContentIdentifier}
     * and the specified body content (encoded as UTF8).
     *
     * @param id the ContentIdentifier
     * @param in the InputStream containing the byte arrays with this element's
     * body data.
     */
    public TextElement(ContentIdentifier id, InputStream in) throws IOException {
        // "UTF8" is Java's name for UTF-8. An unknown encoding name fails with an IOException when
        // the reader is built.
        this(id,in,"UTF8");
        setMimeType( TEXT_MIME );
    }

    public TextElement(ContentIdentifier id, InputStream in, String encoding) 
            throws IOException {
        this(id,new InputStreamReader(in,encoding));
        setMimeType( TEXT_MIME );
    }

    public TextElement(ContentIdentifier id, Reader reader) throws IOException {
        super(id);
        // Reads the whole reader into memory and closes it.
        setBody(consumeReader(reader));
        setMimeType( TEXT_MIME );
    }

    /** Constructs a TextElement with a String as its body content. */
    public TextElement(ContentIdentifier id, String body) {
        super(id);
        setBody( body );
        setMimeType( TEXT_MIME );
    }

    /**
     * A null body makes getAsReader throw.
     */
    protected void setBody( String body ) {
        _body = body;
    }

    public Reader getAsReader() {
        // Each call returns a new reader positioned at the start of the body.
        return new StringReader( _body );
    }

    public String getAsString() {
        return _body;
    }


    protected String consumeReader(Reader reader) throws IOException {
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

    public static final String TEXT_MIME = "text/plain";
    private String _body = null;

}
