package com.elmerel.xml.transform;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import org.xml.sax.EntityResolver;

/**
 * A class to provide simple generalized xml to xml transformations.
 */
public class ConfigurableResourceTransformer
		extends AbstractResourceTransformer
		implements ResourceTransformer {

	public ConfigurableResourceTransformer(EntityResolver entityResolver, boolean useCache) {
		super(entityResolver, useCache);
	}

	/**
	 * Transform the string containing xml using the specified xslt.
	 * @param xslResource URL to the xsl resource
	 * @param xml the xml to transform
	 * @param params the parameters to the transformation
	 * @return the result of the transformation process
	 * @throws TransformerException if a problem occurs during reading or transformation
	 * @throws NullPointerException if stylesheet resource is null
	 */
	public TransformResult transformXml(URL xslResource, String xml, Map params)
			throws TransformerException {

		// The null check comes before the xml is parsed, so a missing stylesheet fails without
		// parsing work.
		if (xslResource == null)
			throw new NullPointerException("stylesheet resource must not be null");

		if (params == null)
			params = new HashMap();

		// create the source
		Source source = createSource(new StringReader(xml));

		// Null params were replaced above, so the private overload always receives a map.
		return transformXml(xslResource, source, params);
	}

	/**
	 * Transform the xml source using the specified xslt.
	 * @param xslResource URL to the xsl resource
	 * @param xml the xml to transform
	 * @param params the parameters to the transformation
	 * @return the result of the transformation process
	 * @throws TransformerException if a problem occurs during reading or transformation
	 */
	private TransformResult transformXml(URL xslResource, Source xml, Map params)
			throws TransformerException {

		try {
			// perform the transform
			return transformXml(createTransformerForXslResource(xslResource, xslResource.toString()), xml, params);
		} catch (IOException e) {
			// Only the message text of the IOException is kept.
			throw new TransformerException(e.toString());
		}
	}
}
