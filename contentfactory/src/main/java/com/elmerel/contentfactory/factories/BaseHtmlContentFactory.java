package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.transform.ContentElementTransformer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.xml.transform.Source;

/**
 * A base class for
 * content factories that use XSL stylesheets to
 * generate results that are simple {@link HtmlElement} instances.
 */
public abstract class BaseHtmlContentFactory implements ContentFactory, ContentIdentifierFilter {
	// no data members
	
	/**
	 * A subclass must implement this method to generate the full path of
	 * the XSL file used to transform XML in the element to HTML.
	 * @return a string representing the full path of the writer's XSL stylesheet.
	 */
	protected abstract String getXslPathForId(ContentIdentifier id);

	// public API	
	
	/**
	 * Transform XML contained in the source element to HTML. 
	 * Do this using the configured XSL file, specifying no parameters.
	 * @param xmlDoc <code>XmlElement</code> whose data will be transformed to HTML
	 * @param cid <code>ContentIdentifier</code> of the source element and the requested
	 *  element
	 * @throws IOException
	 * @throws ContentFactoryException
	 */
	public HtmlElement transform(XmlElement xmlDoc, ContentIdentifier cid) throws IOException, ContentFactoryException {
		// Delegates through the three-argument overload, so the stylesheet still comes from
		// getXslPathForId(cid); the shared empty map is immutable.
		return transform(xmlDoc, cid, Collections.EMPTY_MAP);
	}

	/**
	 * Transform XML contained in the source element to HTML. Do this using
	 * the specified XSL file, specifying no parameters.
	 * @param xmlDoc <code>XmlElement</code> whose data will be transformed to HTML.
	 * @param cid <code>ContentIdentifier</code> of the source element and the requested
	 *  content element.
	 * @param xslPath full pathname of XSL stylesheet
	 * @throws IOException
	 * @throws ContentFactoryException
	 */
	public HtmlElement transform(XmlElement xmlDoc, ContentIdentifier cid, String xslPath) throws IOException, ContentFactoryException {
		// An explicit stylesheet path skips getXslPathForId entirely, so per-identifier stylesheet
		// selection does not apply here.
		return transform(xmlDoc, cid, Collections.EMPTY_MAP, xslPath);
	}

	/**
	 * Transform XML contained in the source element to HTML. Do this using
	 * the configured XSL file, specifying the requested parameters
	 * @param xmlDoc <code>XmlElement</code> whose data will be transformed to HTML.
	 * @param cid ContentIdentifier of the source element and the requested
	 *  content element.
	 * @param params Map whose keys are parameter names and associated values.
	 * @throws IOException
	 * @throws ContentFactoryException
	 */
	public HtmlElement transform(XmlElement xmlDoc, ContentIdentifier cid, Map params) throws IOException, ContentFactoryException {
		// The stylesheet is resolved here from the identifier, which lets a subclass pick a
		// different stylesheet for each kind of id.
		return transform(xmlDoc, cid, params, getXslPathForId(cid));
	}

	/**
	 * Transform XML contained in the source element to HTML. Do this using
	 * the specified XSL file and parameters. The XSL file is specified as
	 * the third argument, and takes precedence over any stylesheet
	 * configured for the factory.
	 * @param xmlDoc <code>XmlElement</code> whose data will be transformed to HTML.
	 * @param cid <code>ContentIdentifier</code> of the source element and the requested
	 *  content element.
	 * @param params Map whose keys are parameter names and associated values.
	 * @param xslPath full pathname of XSL stylesheet
	 * @throws IOException
	 * @throws ContentFactoryException
	 */
	public HtmlElement transform(XmlElement xmlDoc, ContentIdentifier cid, Map params, String xslPath) throws IOException, ContentFactoryException {
		ContentElementTransformer transformer = new ContentElementTransformer();
		// A new transformer is made on every call, so no transformer state is shared between
		// calls. The element is serialized to a string first. The cast requires the transformer to
		// return an HtmlElement; any other element type fails with ClassCastException.
		return (HtmlElement)transformer.transformXml(xslPath, cid, xmlDoc.getAsString(), params);
	}
	
	/**
	 * Transform XML contained in the source to HTML. Do this using the
	 * configured XSL file and the specified parameters.
	 * @param xmlDoc Source whose data will be transformed to HTML.
	 * @param cid <code>ContentIdentifier</code> of the source element and the requested
	 *  content element.
	 * @param params Map whose keys are parameter names and associated values.
	 * @throws IOException
	 * @throws ContentFactoryException
	 */
	public HtmlElement transform(Source xmlDoc, ContentIdentifier cid, Map params) throws IOException, ContentFactoryException {
		ContentElementTransformer transformer = new ContentElementTransformer();
		// The Source is passed through without serializing it. There is no Source overload that
		// takes an explicit stylesheet path, so this one always uses getXslPathForId(cid).
		return (HtmlElement)transformer.transformXml(getXslPathForId(cid), cid, xmlDoc, params);
	}
}
