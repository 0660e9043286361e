package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

/**
 * Parses an HTML web page into a DOM.  The text of the page is kept, so
 * <code>getAsReader()</code> and <code>getAsString()</code> both return
 * the original HTML text.
 */
public class HtmlElement extends XmlElement {

    /**
     * Constructs a <code>HtmlElement</code> with the specified
     * {@link ContentIdentifier ContentIdentifier}
     * and body (input stream)
     *
     * @param id the content identifier
     * @param in the InputStream containing the complete HTML document
     */
    public HtmlElement(ContentIdentifier id, InputStream in) throws IOException {
        // The whole page is read into memory as text here. It is parsed only when a DOM is asked
        // for.
        super(id,in);
    }

    /**
     * Constructs a <code>HtmlElement</code> with the specified
     * {@link ContentIdentifier ContentIdentifier}
     * and body (input stream) and encoding.
     *
     * @param id the content identifier
     * @param in the InputStream containing the complete HTML document
     * @param encoding the character encoding of the stream
     */
    public HtmlElement(ContentIdentifier id, InputStream in, String encoding) 
            throws IOException {
        super(id,in,encoding);
    }

    /**
     * Constructs the <code>HtmlElement</code> with the specified 
     * {@link ContentIdentifier ContentIdentifier}
     * and the specified body.
     *
     * @param id the content identifier
     * @param body the Reader containing the HTML document
     */
    public HtmlElement(ContentIdentifier id, Reader body) throws IOException {
        super(id,body);
    }

    /**
     * Constructs a <code>HtmlElement</code> with the specified 
     * {@link ContentIdentifier ContentIdentifier}
     * and the specified body content.
     *
     * @param id the content identifier
     * @param body the complete HTML document
     */
    public HtmlElement(ContentIdentifier id, String body) {
        super(id,body);
    }

    /** Returns the HTML mimetype */
    @Override
    public String getMimeType() {
        // Always "text/html", whatever setMimeType or a constructor stored.
        return HTML_MIME;
    }

    /**
     * Parses the HTML being provided and returns its DOM as a <code>Document</code>.
     *
     * @return the Document containing the parsed data, or null if the HTML
     * could not be parsed.
     */
    @Override
    public Document parseDocument() throws SAXException, IOException {
        // Uses Tidy rather than the XML parser, so HTML that is not well formed can still give a
        // DOM. A null result is not cached by getDocument, so a failed parse is retried on each
        // call.
        return Util.parseHtmlAsDom(getAsReader());
    }

    /**
     * Parses with Tidy as well, which reads no external entities, so the resolver is not needed.
     */
    @Override
    protected Document parseDocument(EntityResolver resolver) throws SAXException, IOException {
        return parseDocument();
    }

    /** name of HTML mimetype */
    public static final String HTML_MIME = "text/html";
}
