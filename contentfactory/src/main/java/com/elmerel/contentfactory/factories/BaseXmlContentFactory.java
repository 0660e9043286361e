package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.transform.ContentElementTransformer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.xml.transform.Source;

/**
 * A base class for
 * content factories that use XSL stylesheets to
 * generate results that are simple {@link XmlElement} instances.
 */
public abstract class BaseXmlContentFactory implements ContentFactory, ContentIdentifierFilter {
	
	// no data members
	
	/**
	 * A subclass must implement this method to generate the full path of
	 * the XSL file used to transform XML in the element to XML.
	 */
	protected abstract String getXslPathForId();

	// public API	
	
	/**
	 * Transform XML contained in the source element to XML. 
	 * Do this using the configured XSL file, specifying no parameters.
	 * @param xmlDoc <code>XmlElement</code> whose data will be transformed to XML
	 * @param cid <code>ContentIdentifier</code> of the source element and the requested
	 *  element
	 * @throws IOException
	 * @throws ContentFactoryException
	 */
	public XmlElement transform(XmlElement xmlDoc, ContentIdentifier cid) throws IOException, ContentFactoryException {
		// Delegates with an immutable empty parameter map to the overload that uses the configured
		// stylesheet.
		return transform(xmlDoc, cid, Collections.EMPTY_MAP);
	}
	
	/**
	 * Transform XML contained in the source element to XML. Do this using
	 * the configured XSL file, specifying the requested parameters
	 * @param xmlDoc <code>XmlElement</code> whose data will be transformed to XML.
	 * @param cid ContentIdentifier of the source element and the requested
	 *  content element.
	 * @param params Map whose keys are parameter names and associated values.
	 * @throws IOException
	 * @throws ContentFactoryException
	 */
	public XmlElement transform(XmlElement xmlDoc, ContentIdentifier cid, Map params) throws IOException, ContentFactoryException {
		ContentElementTransformer transformer = new ContentElementTransformer();
		// The stylesheet path takes no identifier, so every transform in one factory uses the same
		// stylesheet whatever cid is. A new transformer is made on each call. The cast fails with
		// ClassCastException unless the result is an XmlElement.
		return (XmlElement)transformer.transformXml(getXslPathForId(), cid, xmlDoc.getAsString(), params);
	}
	
	/**
	 * Transform XML contained in the source to XML. Do this using the
	 * configured XSL file and the specified parameters.
	 * @param xmlDoc Source whose data will be transformed to XML.
	 * @param cid <code>ContentIdentifier</code> of the source element and the requested
	 *  content element.
	 * @param params Map whose keys are parameter names and associated values.
	 * @throws IOException
	 * @throws ContentFactoryException
	 */
	public XmlElement transform(Source xmlDoc, ContentIdentifier cid, Map params) throws IOException, ContentFactoryException {
		ContentElementTransformer transformer = new ContentElementTransformer();
		// The Source is handed over without serializing it. The cast requires the result to be an
		// XmlElement.
		return (XmlElement)transformer.transformXml(getXslPathForId(), cid, xmlDoc, params);
	}
}
