package com.elmerel.xml.transform;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Category;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides transformation services.
 */
public abstract class AbstractTransformer {

    /**
     * Initialize this object with the specified entity resolver.
     * This resolver will be used by the transform methods.
     *
     * @param entityResolver entity resolver
     */
    public AbstractTransformer(EntityResolver entityResolver) {
        // The resolver is kept for createSource(Reader).
        setEntityResolver(entityResolver);
    }

    private static final Category _log = Category.getInstance(AbstractTransformer.class);

    /**
     * Transform the specifed xml document using the specified
     * transformer.
     *
     * @param transformer transformer
     * @param xml      xml document
     * @param params   parameters
     * @return the transform result
     * @throws TransformerException
     */
    public final TransformResult transformXml(Transformer transformer, Source xml, Map params)
            throws TransformerException {
        if (_log.isDebugEnabled()) {
            // This logs the Source object's string form, not the document text.
            _log.debug(xml);
        }

        // create the output buffer
        StringWriter writer = new StringWriter();

        // set the parameters into the transformer
        setParameters(transformer, params);

        // transform the document
        transformer.transform(xml, new StreamResult(writer));

        // find the output format
        String format = transformer.getOutputProperty("method");

        // transform
        TransformResult result = new TransformResult();
        // The whole output is buffered in memory before it is returned.
        result.setResult(writer.toString());
        if (_log.isDebugEnabled()) {
            _log.debug(result.getResult());
        }

        // apply the output format
        OutputFormat outputFormat = null;
        // The output method decides the format: xhtml is treated as html. Any other value,
        // including null, falls back to text.
        if ("html".equals(format) || "xhtml".equals(format)) {
            outputFormat = new OutputFormat(OutputFormat.HTML_TYPE);
        } else if ("xml".equals(format)) {
            outputFormat = new OutputFormat(OutputFormat.XML_TYPE);
        } else {
            outputFormat = new OutputFormat(OutputFormat.TEXT_TYPE);
        }
        result.setOutputFormat(outputFormat);
        return result;
    }

    /**
     * Set the parameters into the transofmer.
     * @param transformer transformer
     * @param params          parameter map
     */
    private final void setParameters(Transformer transformer, Map params) {
        // Keys must be Strings or a ClassCastException is thrown. Keys with null values are
        // skipped, so the stylesheet's own xsl:param default applies.
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();

            // make sure there's a value
            if (params.get(key) != null) {
                transformer.setParameter(key, params.get(key));
            }
        }
    }

    /**
     * Creates a {@link Source} from the specified xml reader.
     * The reader must supply complete xml, since it will be converted to a {@link org.w3c.dom.Document} before the {@link Source} is returned.
     *
     * @param reader reader
     * @return DOMSource
     * @throws TransformerException
     */
    public final Source createSource(Reader reader) throws TransformerException {
        // This uses the resolver given at construction.
        return createSource(reader, getEntityResolver());
    }

    /**
     * Creates a {@link Source} from the specified xml reader.
     * The reader must supply complete xml, since it will be converted to a {@link org.w3c.dom.Document} before the {@link Source} is returned.
     *
     * @param reader		 reader
     * @param entityResolver resolves the entities as they are encountered
     * @return DOMSource
     * @throws TransformerException
     */
    public final Source createSource(Reader reader, EntityResolver entityResolver) throws TransformerException {
        try {
            // A new factory is created on every call.
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();

            // deactivate namespace awareness
            domFactory.setNamespaceAware(false);
            // deactivate validation
            domFactory.setValidating(false);
            // do not resolve external entities
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // An unsupported feature makes setFeature throw ParserConfigurationException, which is
            // rethrown below as a TransformerException. These settings must come before
            // newDocumentBuilder.
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domFactory.setXIncludeAware(false);

            // create the builder
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();

            // set the resolver on the builder
            domBuilder.setEntityResolver(entityResolver);

            // create the input source
            InputSource in = new InputSource(reader);

            // parse and create source
            // The entire document is parsed into a DOM, so the reader must supply complete,
            // well-formed xml.
            return new DOMSource(domBuilder.parse(in));
        } catch (SAXException e) {
            // Parse, configuration and read errors all become TransformerException, keeping only
            // their message text.
            throw new TransformerException(e.toString());
        } catch (ParserConfigurationException e) {
            throw new TransformerException(e.toString());
        } catch (IOException e) {
            throw new TransformerException(e.toString());
        }
    }

    /**
     * Set the resolver used for entity references.
     *
     * @param resolver
     */
    private final void setEntityResolver(EntityResolver resolver) {
        _entityResolver = resolver;
    }

    /**
     * Return the {@link EntityResolver} in use.
     *
     * @return resolver
     */
    private final EntityResolver getEntityResolver() {
        return _entityResolver;
    }

    /** registered entity resolver */
    private EntityResolver _entityResolver;

}
