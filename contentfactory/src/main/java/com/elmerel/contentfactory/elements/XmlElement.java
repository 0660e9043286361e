/*
 * Keeps the XML text read by TextElement and turns it into a DOM with JAXP on first request,
 * caching the result in the element. getMimeType reports text/xml whatever setMimeType stored.
 * Each parse gets a new DocumentBuilder from a new factory through protected borrow/return pairs
 * whose return halves do nothing, and a subclass can override them. External entities resolve to
 * empty input unless the caller supplies a resolver.
 */
package com.elmerel.contentfactory.elements;

import com.elmerel.contentfactory.ContentIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XmlElement provides a base to build other classes around that
 * need to work with XML content.
 *
 * @see TextElement
 */
public class XmlElement extends TextElement {

    /**
     * The stream is decoded as UTF8 by TextElement, and the whole text is read before this
     * returns.
     */
    public XmlElement(ContentIdentifier id, InputStream in) throws IOException {
        super(id,in);
    }

    public XmlElement(ContentIdentifier id, InputStream in, String encoding) 
            throws IOException {
        super(id,in,encoding);
    }

    public XmlElement(ContentIdentifier id, Reader body) throws IOException {
        super(id,body);
    }

    public XmlElement(ContentIdentifier id, String body) {
        super(id,body);
    }

    /** Returns the mime type for XML */
    @Override
    public String getMimeType() {
        return XML_MIME;
    }

    /** Returns a DOM representation of the XML document, parsed on first use */
    public Document getDocument() throws SAXException, IOException {
        // The cache is tested for null, so a parse that returns null is tried again on the next
        // call.
        if ( null == _document ) {
            _document = parseDocument();
        }
        return _document;
    }

    /**
     * Once a DOM is cached, the resolver is ignored and the cached document is returned as is.
     */
    public Document getDocument(EntityResolver resolver) throws SAXException, IOException {
        if ( null == _document ) {
            _document = parseDocument(resolver);
        }
        return _document;
    }

    protected Document parseDocument() throws SAXException, IOException {
        return parseDocument(null);
    }
    
    protected Document parseDocument(EntityResolver resolver) throws SAXException, IOException {
        Document result = null;
        DocumentBuilder parser = null;
        Reader in = null;
        try {
            parser = borrowDocumentBuilder();
            if (resolver != null) {
                parser.setEntityResolver(resolver);
            } else {
                // Without a resolver, every DTD and external entity reads as empty text, so no
                // outside file or URL is fetched during the parse.
                parser.setEntityResolver(NO_EXTERNAL_ENTITIES);
            }
            in = getAsReader();
            // getAsReader wraps the stored string in a new StringReader, so each parse starts at
            // the beginning of the text.
            result = parser.parse( new InputSource( in ) );
        } catch (ParserConfigurationException e) {
            // Configuration failures are rethrown as SAXException, so callers only deal with
            // SAXException and IOException.
            throw new SAXException(e);
        } finally {
            // If borrowing the builder failed, in is still null, and the swallowed exception
            // covers that case.
            try { in.close(); } catch (Exception e) {}
            if (null != parser) {
                returnDocumentBuilder( parser );
            }
        }
        return result;
    }

    protected DocumentBuilder borrowDocumentBuilder()
            throws ParserConfigurationException {
        DocumentBuilderFactory factory = null;
        try {
            // The factory is handed back in the finally block even when newDocumentBuilder throws.
            factory =borrowDocumentBuilderFactory();
            return factory.newDocumentBuilder();
        } finally {
            if (null != factory) {
                returnDocumentBuilderFactory(factory);
            }
        }
    }

    protected void returnDocumentBuilder(DocumentBuilder builder) {
        // do nothing
    }

    protected DocumentBuilderFactory borrowDocumentBuilderFactory() {
        return DocumentBuilderFactory.newInstance();
    }

    protected void returnDocumentBuilderFactory(DocumentBuilderFactory factory) {
        // do nothing
    }

    /** Resolves every external entity and DTD to empty content */
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Being transient, the DOM is not serialized, and after deserialization it is rebuilt from the
     * text on the next getDocument call.
     */
    private transient Document _document = null;
    public static final String XML_MIME = "text/xml";

}
