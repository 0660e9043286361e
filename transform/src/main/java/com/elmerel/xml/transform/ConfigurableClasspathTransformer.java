package com.elmerel.xml.transform;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Category;
import org.xml.sax.EntityResolver;

/**
 * Transformer for stylesheets located on the classpath.
 */
public class ConfigurableClasspathTransformer
		extends AbstractResourceTransformer
		implements ClasspathTransformer {

	public ConfigurableClasspathTransformer(EntityResolver entityResolver, boolean useCache) {
		super(entityResolver, useCache);
	}

	/**
	 * Transform this string containing xml.
	 * @param xslClasspathLocation the nominal file location along the classpath,
	 *                             e.g. com/elmerel/xslt/ShortTOC/ref/rec/RefConceptInfo.xslt
	 * @param xml                  the string containing the xml
	 * @return the result of the transformation process
	 * @throws TransformerException if a problem occurs during reading or transformation
	 */
	public TransformResult transformXml(String xslClasspathLocation, String xml)
			throws TransformerException {

		// initialize with an empty map
		return transformXml(xslClasspathLocation, xml, new HashMap());
	}

	/**
	 * Transform this string containing xml using the specified parameters.
	 * @see #transformXml( String, String )
	 * @param xslClasspathLocation the stylesheet
	 * @param xml the input xml
	 * @param params the parameters for the transform process
	 * @return the result of the transformation process
	 * @throws TransformerException if a problem occurs during reading or transformation
	 */
	public TransformResult transformXml(String xslClasspathLocation, String xml, Map params)
			throws TransformerException {

		// Null params become an empty map so setParameters can iterate them.
		if (params == null)
			params = new HashMap();

		// create the source
		Source source = createSource(new StringReader(xml));

		return transformXml(xslClasspathLocation, source, params);
	}

	/**
	 * Transform this xml source using the specified parameters.
	 * @param xslClasspathLocation the stylesheet
	 * @param xml the input xml
	 * @param params the parameters for the transform process
	 * @return the result of the transformation process
	 * @throws TransformerException if a problem occurs during reading or transformation
	 */
	public TransformResult transformXml(String xslClasspathLocation, Source xml, Map params)
			throws TransformerException {

		try {
			// create or get the required stylesheet
			URL resource = findResource(xslClasspathLocation);

			// The system id "classpath:/" plus the location gives ResourceUriResolver a base for
			// the stylesheet's relative includes. The cache key is the URL found on the classpath.
			Transformer transformer = createTransformerForXslResource(resource, createClasspathURI(xslClasspathLocation));

			// perform the transform
			return transformXml(transformer, xml, params);
		} catch (IOException e) {
			// A missing stylesheet, a read error or a wrapped configuration error all arrive here
			// as IOException and leave as TransformerException with message text only.
			throw new TransformerException(e.toString());
		}
	}

	/**
	 * Find the specified resource.
	 * @param resource resource to find
	 * @return URL to the resource
	 * @throws IOException if the resource is not found
	 */
	URL findResource(String resource) throws IOException {
		if (_log.isDebugEnabled())
			_log.debug("searching for resource: " + resource);

		// The lookup uses the calling thread's context class loader, so results can differ between
		// threads. Names are relative with no leading slash, e.g.
		// com/elmerel/xsl/HelloWorld.xsl.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader.getResource(resource);
		if (url == null)
			throw new IOException("could not find stylesheet '" + resource + "'");
		else
			return url;
	}

	/** logger */
	private static final Category _log = Category.getInstance(ConfigurableClasspathTransformer.class);

	String createClasspathURI(String systemId) {
		// For example, "com/x/a.xsl" becomes "classpath:/com/x/a.xsl". The resolver strips
		// "classpath:" and works from "/com/x/a.xsl".
		return "classpath:/" + systemId;
	}
}
