package com.elmerel.contentfactory.xml;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Class responsible for accepting SAX events and writing them
 * to an XML document.
 */
public class XmlSerializer implements ContentHandler {

    /**
     * Every SAX event is forwarded here. For the Writer constructors this is an identity handler
     * that writes to the stream; for the wrapping constructor it is the caller's handler.
     */
    private ContentHandler _handler = null;	// where the events are going

    
    /**
     * One factory is shared by all instances; each constructor takes a new handler from it, so
     * serializers do not share output state.
     */
    private static final SAXTransformerFactory TF =
        (SAXTransformerFactory) SAXTransformerFactory.newInstance();

    /**
     * Used by the shorter constructors: ISO-8859-1 encoding and no indentation.
     */
    public static final String DEFAULT_ENCODING = "ISO-8859-1";
    public static final boolean DEFAULT_INDENT = false;

    public XmlSerializer( final Writer out ) throws TransformerConfigurationException  {
        this(out, DEFAULT_ENCODING);
    }
    public XmlSerializer( final Writer out, final String encoding ) throws TransformerConfigurationException {
        this(out, encoding, DEFAULT_INDENT);
    }

    /**
     * Create a new Serializer class to be used.
     *
     * @param out The output stream to be used by this serializer.
     * @param encoding The encoding of the output.
     * @param indent If true, then the output stream's contents will be pretty xml.
     * @throws javax.xml.transform.TransformerConfigurationException 
     */
    public XmlSerializer( final Writer out, final String encoding, final boolean indent ) throws TransformerConfigurationException {
        StreamResult streamResult = new StreamResult( out );
        // With no stylesheet this handler is an identity transform, so SAX events are written out
        // unchanged as XML.
        TransformerHandler xml = TF.newTransformerHandler();
        // The result must be set before any event arrives.
        xml.setResult( streamResult );
        Transformer serializer = xml.getTransformer();
        // With a Writer target, this only names the encoding in the XML declaration; turning
        // characters into bytes is left to the Writer.
        serializer.setOutputProperty(OutputKeys.ENCODING, encoding);
        serializer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no" );
        _handler = xml;
    }

    /**
     * Specifically for creating a fragment of an XML document, as for
     * content in XML Dialects in XML Elements
     *
     * @param out The output stream to be used by this serializer.
     * @param encoding The encoding of the output.
     * @param indent If true, then the output stream's contents will be pretty xml.
     * @param omit If true, then no XML Declaration will be emitted.
     * @throws javax.xml.transform.TransformerConfigurationException 
     */
    public XmlSerializer( final Writer out, final String encoding, final boolean indent, boolean omit ) throws TransformerConfigurationException {
        // Same setup as the three-argument constructor, plus control over the XML declaration.
        StreamResult streamResult = new StreamResult( out );
        TransformerHandler xml = TF.newTransformerHandler();
        xml.setResult( streamResult );
        Transformer serializer = xml.getTransformer();
        serializer.setOutputProperty(OutputKeys.ENCODING, encoding);
        serializer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no" );
        serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omit ? "yes" : "no" );
        _handler = xml;
    }

    /**
     * Wrap an existing {@link org.xml.sax.ContentHandler} into an
     * XmlSerializer
     */
    public XmlSerializer(final ContentHandler handler) {
        // No serialization is set up here; events go straight to the given handler.
        _handler = handler;
    }

    /**
     * If the content handler is already an XmlSerializer, the type
     * is cast as such, otherwise a new instance of XmlSerializer
     * will be created.
     */
    public static XmlSerializer makeXmlSerializer( final ContentHandler ch ) {
        // Returns an existing serializer instead of wrapping it a second time.
        if (ch instanceof XmlSerializer) {
            return (XmlSerializer) ch;
        } else {
            return new XmlSerializer(ch);
        }
    }

    public XmlSerializer startElement(final String name) throws SAXException {
        // These helpers send events through this object's own SAX methods, so they reach _handler.
        // They return this so calls can be chained.
        ContentHandlerUtil.startElement(this, name);
        return this;
    }

    public XmlSerializer startElement(final String name, final Attributes attr) throws SAXException {
        ContentHandlerUtil.startElement(this, name, attr);
        return this;
    }

    public XmlSerializer endElement(final String name) throws SAXException {
        ContentHandlerUtil.endElement(this, name);
        return this;
    }

    /**
     * Static pass-throughs, kept so callers need only this class.
     */
    public static void addAttribute(final AttributesImpl attr, final String name, final String value) {
        ContentHandlerUtil.addAttribute(attr, name, value);
    }

    public static void addAttribute(final AttributesImpl attr, final String name, final int value) {
        ContentHandlerUtil.addAttribute(attr, name, value);
    }

    public XmlSerializer characters(final String chars) throws SAXException {
        ContentHandlerUtil.characters(this, chars);
        return this;
    }

    public XmlSerializer characters(final char[] chars) throws SAXException {
        ContentHandlerUtil.characters(this, chars);
        return this;
    }

    public static AttributesImpl makeAttributes(final String name, final String value) {
        return ContentHandlerUtil.makeAttributes(name, value);
    }

    // Standard overriden methods
    // ===================================================================

    public void characters(char[] ch, int start, int length) throws SAXException {
        // All SAX methods below forward unchanged, with no checks or buffering.
        _handler.characters( ch, start, length );
    }
    public void endDocument() throws SAXException {
        _handler.endDocument();
    }
    public void endElement(String uri, String localName, String qName) throws SAXException {
        _handler.endElement( uri, localName, qName );
    }
    public void endPrefixMapping(String prefix) throws SAXException {
        _handler.endPrefixMapping( prefix );
    }
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        _handler.ignorableWhitespace( ch, start, length );
    }
    public void processingInstruction(String target, String data) throws SAXException {
        _handler.processingInstruction( target, data );
    }
    public void setDocumentLocator(Locator locator) {
        _handler.setDocumentLocator( locator );
    }
    public void skippedEntity(String name) throws SAXException {
        _handler.skippedEntity( name );
    }
    public void startDocument() throws SAXException {
        // Callers must send startDocument before the first element and endDocument after the last;
        // none of the helpers above do this.
        _handler.startDocument();
    }
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        _handler.startElement( uri, localName, qName, atts );
    }
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        _handler.startPrefixMapping( prefix, uri );
    }

}
