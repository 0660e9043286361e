package com.elmerel.xml.transform;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.EntityResolver;

/**
 * Base class for transformers whose stylesheets are loaded from url resources,
 * with optional caching of the compiled stylesheets.
 */
public abstract class AbstractResourceTransformer extends AbstractTransformer {

    /**
     * useCache is fixed for the life of the instance. When it is on, compiled stylesheets are
     * shared through the static map by every instance in this class loader.
     */
    public AbstractResourceTransformer(EntityResolver entityResolver, boolean useCache) {
        super(entityResolver);
        setUseCache(useCache);
    }

    /**
     * Create the templates for the specified xslt
     *
     * @param resource        resource
     * @param systemId        systemId
     * @return the created {@link Templates}
     * @throws IOException
     * @throws TransformerConfigurationException
     */
    protected Templates createTemplateForURL(URL resource, String systemId)
            throws IOException, TransformerConfigurationException {

        // create the factory
        TransformerFactory factory = TransformerFactory.newInstance();

        // set this factory to use the specified resource resolver.
        factory.setURIResolver(new ResourceUriResolver());

        // create the source
        InputStream in = resource.openStream();
        Source xsl = new StreamSource(in);
        // The system id must be set before compiling. ResourceUriResolver receives it as the base
        // for relative xsl:include and xsl:import hrefs.
        xsl.setSystemId(systemId);
        // Errors in the stylesheet itself surface here as TransformerConfigurationException. The
        // stream is closed once the compile is over, whether or not it succeeded.
        Templates tpl;
        try {
            tpl = factory.newTemplates(xsl);
        } finally {
            in.close();
        }
        return tpl;
    }

    /**
     * Create a transformer for the specified xslt url resource.
     *
     * @param resource        resource
     * @param systemId        systemId
     * @return the created {@link Transformer}
     * @throws IOException
     */
    protected Transformer createTransformerForXslResource(URL resource, String systemId) throws IOException {
        try {
            // The Templates may be cached and shared between callers. Each call still gets its own
            // Transformer, because a Transformer carries per-run parameters and is not meant to be
            // shared across threads.
            Templates tpl = getTemplateForXslResource(resource, systemId);

            // create the transformer
            return tpl.newTransformer();
        } catch (TransformerConfigurationException e) {
            // Only the text of the configuration error is carried over; the exception is not
            // chained as a cause.
            throw new IOException(e.toString());
        }
    }

    /**
     * Return a {@link Templates} instance for the specified xslt url.
     * If caching is on, this method attempts to find the template in a cache map.
     * If it is not found, a new {@link Templates} instance for the url is created
     * and stored in the cache map. If caching is off, a new instance is created
     * each time.
     *
     * @param resource resource
     * @param systemId systemId
     * @return {@link Templates} instance for the specified xslt
     * @throws TransformerConfigurationException
     * @throws IOException
     */
    Templates getTemplateForXslResource(URL resource, String systemId)
            throws TransformerConfigurationException, IOException {
        Templates tpl = null;

        // The cache flag was chosen at construction, so every call on this instance takes the same
        // branch.
        if (isUseCache()) {
            // get or create the required stylesheet template
            tpl = getCachedTemplateForXslResource(resource, systemId);
        } else {
            // cache turned off - create a new stylesheet template each time
            tpl = createTemplateForURL(resource, systemId);
        }
        return tpl;
    }

    private Templates getCachedTemplateForXslResource(URL resource, String systemId)
            throws TransformerConfigurationException, IOException {
        Templates tpl = null;

        // The cache is keyed by URL only. A hit returns the template compiled with the system id
        // of the first call, and the systemId passed on later calls is ignored.
        if (getCacheTemplateMap().containsKey(resource)) {

            // return the cached stylesheet
            tpl = getCacheTemplateMap().get(resource);
        } else {

            // create the required stylesheet
            tpl = createTemplateForURL(resource, systemId);

            // add this to the cache.
            getCacheTemplateMap().put(resource, tpl);
        }
        return tpl;
    }

    /**
     * Set whether or not cached stylesheets are used.
     *
     * @param useCache true for on, false for off
     */
    private void setUseCache(boolean useCache) {
        this._useCache = useCache;
    }

    /** cache state  */
    private boolean _useCache = true;

    /**
     * Return the current stylesheet caching state.
     * <p/>
     * This results in the {@link Templates}
     * instance for the specified stylesheet being
     * cached to a {@link Map}.
     *
     * @return current caching state
     */
    public boolean isUseCache() {
        return this._useCache;
    }

    /** cache of stylesheet map */
    private static Map<URL, Templates> _cacheTemplateMap = Collections.synchronizedMap(new HashMap<URL, Templates>());

    /**
     * Set the cache map
     * @param map stylesheet cache
     */
    static void setCacheTemplateMap(Map<URL, Templates> map) {

        // This replaces the cache for all instances at once. The default map is synchronized.
        _cacheTemplateMap = map;
    }

    /**
     * Return the stylesheet cache map. The key is the url of the stylesheet,
     * and
     * the value is the Templates map.
     * @return cache
     */
    static Map<URL, Templates> getCacheTemplateMap() {
        return _cacheTemplateMap;
    }
}
