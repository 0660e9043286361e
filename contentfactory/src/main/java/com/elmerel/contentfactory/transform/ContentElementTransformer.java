/*
 * Runs an XSL stylesheet loaded from the classpath over XML given as a string, an XmlElement or a
 * Source, and wraps the output in a content element under the supplied identifier. Overloads
 * without a parameter map pass a new empty HashMap, and the XmlElement overloads delegate to the
 * string form. Each of the two transformXml overloads that do the work builds a new
 * ClasspathTransformSupport per call, converts the result through createContentElement, and
 * rethrows TransformerException as ContentFactoryException.
 */
package com.elmerel.contentfactory.transform;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.xml.transform.ClasspathTransformSupport;
import com.elmerel.xml.transform.OutputFormat;
import com.elmerel.xml.transform.TransformResult;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

public class ContentElementTransformer {

    /** create a transform using the supplied xsl resource */
    public ContentElement transformXmlContentElement(String xslClasspathLocation, ContentIdentifier cid, XmlElement element) throws ContentFactoryException {
        return transformXmlContentElement(xslClasspathLocation, cid, element, new HashMap());
    }

    /** create a transform using the supplied xsl resource */
    public ContentElement transformXml(String xslClasspathLocation, ContentIdentifier cid, String xml) throws ContentFactoryException {
        return transformXml(xslClasspathLocation, cid, xml, new HashMap());
    }

    /** create a transform using the supplied xsl resource */
    public ContentElement transformXmlContentElement(String xslClasspathLocation, ContentIdentifier cid, XmlElement element, Map params) throws ContentFactoryException {
        // The element is first turned into its string form, so it goes through the same
        // string-based transform as raw XML.
        return transformXml(xslClasspathLocation, cid, element.getAsString(), params);
    }

    /** create a transform using the supplied xsl resource */
    public ContentElement transformXml(String xslClasspathLocation, ContentIdentifier cid, String xml, Map params) throws ContentFactoryException {

        ClasspathTransformSupport transformer = new ClasspathTransformSupport();
        try {
            TransformResult result = transformer.transformXml(xslClasspathLocation, xml, params);
            return createContentElement(cid, result);
        } catch (TransformerException e) {
            // Only transformer failures are wrapped here; a ContentFactoryException from
            // createContentElement passes through unchanged.
            throw new ContentFactoryException(e);
        }
    }

    /**
     * Takes the input as a Source and hands it straight to the transformer, with no string
     * conversion step.
     */
    public ContentElement transformXml(String xslClasspathLocation, ContentIdentifier cid, Source xml, Map params) throws ContentFactoryException {

        ClasspathTransformSupport transformer = new ClasspathTransformSupport();
        try {
            TransformResult result = transformer.transformXml(xslClasspathLocation, xml, params);
            return createContentElement(cid, result);
        } catch (TransformerException e) {
            throw new ContentFactoryException(e);
        }
    }

    /**
     * The element type comes from the output format reported with the transform result, not from
     * the caller, and the content string is stored as produced.
     */
    private ContentElement createContentElement(ContentIdentifier cid, TransformResult result) throws ContentFactoryException {
        String content = result.getResult();
        OutputFormat format = result.getOutputFormat();
        // output type ids: 1 = html, 2 = xml, 3 = text
        switch (format.getOutputType()) {
            case OutputFormat.HTML_TYPE: {
                return new HtmlElement(cid, content);
            }
            case OutputFormat.XML_TYPE: {
                return new XmlElement(cid, content);
            }
            case OutputFormat.TEXT_TYPE: {
                return new TextElement(cid, content);
            }
            // An output type id outside the three known ones raises an exception naming that id
            // instead of returning null.
            default: {
                throw new ContentFactoryException("unknown output format type id: " + format.getOutputType());
            }
        }
    }

}
