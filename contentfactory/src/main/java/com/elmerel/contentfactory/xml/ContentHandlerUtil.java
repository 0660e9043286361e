/*
 * Static helpers that emit namespace-free SAX events to a ContentHandler: the namespace URI is
 * always the empty string, and the given name serves as both local and qualified name. Attribute
 * helpers add entries typed CDATA, with int values turned into decimal strings.
 */
package com.elmerel.contentfactory.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Helper methods for emitting SAX events to a ContentHandler.
 */
public class ContentHandlerUtil {
    
    /**
     * Uses the shared empty attribute set, so elements get no attributes.
     */
    public static void startElement(final ContentHandler xml, final String name) throws SAXException {
        startElement(xml, name, EMPTY_ATTR);
    }

    public static void startElement(final ContentHandler xml, final String name, final Attributes attr) throws SAXException {
        xml.startElement( "", name, name, attr);
    }

    public static void endElement(final ContentHandler xml, final String name) throws SAXException {
        xml.endElement( "", name, name );
    }

    public static void addAttribute(final AttributesImpl attr, final String name, final String value) {
        attr.addAttribute( "", name, name, "CDATA", value );
    }

    public static void addAttribute(final AttributesImpl attr, final String name, final int value) {
        addAttribute( attr, name, String.valueOf(value) );
    }

    public static void characters(final ContentHandler xml, final String chars) throws SAXException {
        characters(xml, chars.toCharArray());
    }

    public static void characters(final ContentHandler xml, final char[] chars) throws SAXException {
        // The whole array is sent in one call, from offset zero to its full length.
        xml.characters( chars, 0, chars.length );
    }




    public static AttributesImpl makeAttributes(final String name, final String value) {
        AttributesImpl attr = new AttributesImpl();
        addAttribute( attr, name, value );
        return attr;
    }

    /**
     * One instance is shared by every no-attribute startElement call, so it must stay empty.
     */
    private static final Attributes EMPTY_ATTR = new AttributesImpl();
    
}
