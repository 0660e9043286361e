package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentIdentifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BinaryElement represents a BLOB document.  The BinaryElement gets its
 * content as an InputStream or byte array.  It maintains an
 * internal byte array from which the BinaryElement can produce
 * InputStreams.
 */
public class BinaryElement extends BaseContentElement {

    /**
     * Constructs a <code>BinaryElement</code> with the specified 
     * {@link ContentIdentifier ContentIdentifier}
     * 
     * @param id the contentIdentifier
     */
    public BinaryElement(ContentIdentifier id) {
        super(id,_MIME);
    }

    /**
     * Constructs the <code>BinaryElement</code> with the specified 
     * {@link ContentIdentifier ContentIdentifier} 
     * and byte array as the body content.
     *
     * @param id the contentIdentifier
     * @param body the byte array that contains the body data.
     */
    public BinaryElement(ContentIdentifier id, byte[] body) throws IOException {
        this(id,body,_MIME);
    }

    /** Constructs a BinaryElement with the given id, body, and mimetype. */
    public BinaryElement(ContentIdentifier id, byte[] body, String mime)
            throws IOException {
        this(id);
        // The given array is stored as is, not copied, so later changes to it show through.
        _body = body;
        setMimeType(mime);
    }

    /**
     * Constructs a <code>BinaryElement</code> with the specified 
     * {@link ContentIdentifier ContentIdentifier} 
     * and the given InputStream as the body content.
     *
     * @param id the contentIdentifier
     * @param body the source of body data (cannot be null).
     * @throws IOException if an I/O error occurs reading/writing the data.
     */
    public BinaryElement(ContentIdentifier id, InputStream body) throws IOException {
        this(id,body,_MIME);
    }

    /**
     * Constructs a <code>BinaryElement</code> with the specified 
     * {@link ContentIdentifier ContentIdentifier}, 
     * mimetype, and the given InputStream as the body content.
     *
     * @param id the contentIdentifier
     * @param body the source of body data (cannot be null).
     * @throws IOException if an I/O error occurs reading/writing the data.
     */
    public BinaryElement(ContentIdentifier id, InputStream body, String mime)
            throws IOException {
        // Reads the stream to its end and closes it, even when a read fails.
        this(id);
        // A null mime is stored as null, not replaced by the default.
        setMimeType( mime );
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            int next = -1;
            while ( -1 != ( next = body.read() ) ) {
           		out.write( next );
            }
            out.flush();
            _body = out.toByteArray();
        } finally {
            try { out.close();  } catch (Exception e) {}
            try { body.close(); } catch (Exception e) {}
        }
    }

    /**
     * Returns the body content as a byte array.
     *
     * @return the body content as a byte array.
     * @throws IOException if an error occurs when providing the byte array back.
     */
    public byte[] getAsByteArray() throws IOException {
        // Returns the stored array itself. Changes to it alter this element's content.
        return _body;
    }

    /**
     * Each call returns a new stream from the start of the same bytes. It throws if no body was
     * given, since the array is null.
     */
    public InputStream getAsInputStream() {
        return new ByteArrayInputStream(_body);
    }


    /** Default mimetype for binary content */
    private static final String _MIME = "application/octet-stream";
    private byte[] _body = null;
}
