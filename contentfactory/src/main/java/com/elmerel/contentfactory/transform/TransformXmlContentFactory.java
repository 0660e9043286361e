package com.elmerel.contentfactory.transform;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentFactoryFactory;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.ContentIdentifierWrapper;

import org.apache.log4j.Category;

/**
 * A decorator to create it's delegates XML elements into a transformer,
 * the result of which is treated like a TextElement.  This decorator
 * will only transform element identifiers which have been wrapped in the
 * {@link ContentIdentifierWrapper}.
 */
public class TransformXmlContentFactory implements ContentFactory, ContentIdentifierFilter {

    private ContentFactory _xmlFactory = null;
    private static final Category _log = Category.getInstance(TransformXmlContentFactory.class);
    private String _xslResource = null;

    /**
     * Fetch the element from the delegate content factory and transform the
     * xml element into the wrapped Content Identifier class.
     *
     */
    public ContentElement getContentElement(ContentIdentifier cid) throws ContentFactoryException {

        ContentElement result = null;
        // An identifier that is not wrapped is logged and gives null, not an exception.
        if (accept(cid)) {
            ContentIdentifier xcid = getDelegateContentIdentifier(cid);
            // The delegate is asked with the unwrapped identifier. The transformed result is
            // labelled with the wrapped one.
            ContentElement element = getXmlDelegateContentFactory().getContentElement(xcid);
            if (element != null) {
                _log.debug("transforming xml element");
                ContentElementTransformer transformer = new ContentElementTransformer();
                // This assumes the delegate returns an XmlElement for the unwrapped identifier;
                // anything else throws ClassCastException.
                XmlElement xmlElement = (XmlElement) element;
                result = transformer.transformXmlContentElement(_xslResource, cid, xmlElement);
                // The output string is built only when debug logging is on.
                if (_log.isDebugEnabled()) {
                    _log.debug("transform output: " + ((TextElement)result).getAsString());
                }
            } else {
                // A missing delegate element is logged and null is returned.
                _log.error("content element null for cid: " + cid);
            }
        } else {
            _log.error("incorrect cid");
        }
        return result;
    }

    protected ContentIdentifier getDelegateContentIdentifier(ContentIdentifier cid) {
        // Callers must check accept() first; an unwrapped identifier throws ClassCastException
        // here.
        ContentIdentifierWrapper wrapper = (ContentIdentifierWrapper) cid;
        return wrapper.getDelegateContentIdentifier();
    }

    public boolean accept(ContentIdentifier id) {
        return id instanceof ContentIdentifierWrapper;
    }

    /**
     * Get the current value of the delegate content factory.
     * If the value is null then a default of ContentFactoryFactory.get() will be returned.
     */
    public ContentFactory getXmlDelegateContentFactory() {
        // Resolved on first use. A factory set before that call is used instead of the default.
        if (_xmlFactory == null) {
            _xmlFactory = ContentFactoryFactory.get();
        }
        return _xmlFactory;
    }

    public void setXmlDelegateContentFactory(ContentFactory factory) {
        _xmlFactory = factory;
    }

    /**
     * Classpath location of the XSL. It is passed on as is, so it must be set before
     * getContentElement.
     */
    public void setXslResource(String resourceName) {
        _xslResource = resourceName;
    }
}
