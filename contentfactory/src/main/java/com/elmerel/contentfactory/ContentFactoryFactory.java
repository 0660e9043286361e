/*
 * Builds ContentFactory instances by running a Jelly script found on the classpath and caches them
 * by name in a static map. get(name) maps null to "default", loads "contentfactory-<name>.jelly"
 * on first use and returns the cached instance afterwards until clear(name) drops it. The script
 * must leave the factory in the context variable "resulting-factory".
 */
package com.elmerel.contentfactory;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jelly.Jelly;
import org.apache.commons.jelly.JellyContext;
import org.apache.commons.jelly.Script;
import org.apache.commons.jelly.XMLOutput;
import org.apache.log4j.Category;
import org.xml.sax.helpers.DefaultHandler;

public class ContentFactoryFactory {

    private static final String PREFIX = "contentfactory-";
    private static final String DEFAULT_NAME = "default";
    private static final String SUFFIX = ".jelly";

    public static ContentFactory get(String name) {
        // So get(null) loads the resource "contentfactory-default.jelly".
        if (null == name) name = DEFAULT_NAME;
        ContentFactory factory = (ContentFactory)_factoryMap.get(name);
        if (null == factory) {
            try {
                factory = loadFactory(name);
            } catch (RuntimeException re) {
                // pass RuntimeExceptions along
                LOG.warn("RuntimeException while loading factory named \"" +
                    name + "\".", re);
                throw re;
            } catch (Exception e) {
                LOG.warn("Exception while loading factory named \"" +
                    name + "\", converting to RuntimeException", e);
                // Only the text of the checked exception survives; it is not attached as a cause.
                throw new RuntimeException(e.toString());
            }
            // Reached only on success, so a failed load is retried on the next call; a null result
            // is stored but reads as absent, so it is reloaded each time.
            _factoryMap.put(name, factory);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("factory = " + factory);
        }
        return factory;
    }    

    public static ContentFactory get() {
        return get(null);
    }

    public static void clear(String name) {
        if (null == name) name = DEFAULT_NAME;
        _factoryMap.remove(name);
    }

    public static void clear() {
        clear(null);
    }

    private static ContentFactory loadFactory(String name) 
            throws Exception {
        String resourceLocation = PREFIX + name + SUFFIX;
        return loadFactoryFromClasspath(resourceLocation);
    }

    public static ContentFactory loadFactoryFromClasspath(String resourceLocation)
            throws IOException {
        ClassLoader cloader = 
            ContentFactoryFactory.class.getClassLoader();
        URL url = cloader.getResource(resourceLocation);
        if (url == null) {
            String message = "Could not find resource: " + resourceLocation;
            LOG.error(message);
            // A missing resource surfaces as NullPointerException, which get() rethrows unchanged
            // as a RuntimeException.
            throw new NullPointerException("Could not find resource: " 
                + resourceLocation);
        }
        JellyContext context = new JellyContext();
        String urlstr = url.toExternalForm();
        int lastSlash = urlstr.lastIndexOf("/");
        // For ".../conf/contentfactory-default.jelly" the base is ".../conf/", set as the
        // context's current URL so the script runs relative to its own directory.
        URL baseurl = new URL(urlstr.substring(0, lastSlash+1));
        context.setCurrentURL(baseurl);
        try {
            Script script = getScript(url);
            script.run(context, new XMLOutput(new DefaultHandler()));
        } catch (Exception e) {
            LOG.error("error creating content factory chain", e);
            // Compile and run errors both become an IOException carrying only the original text.
            throw new IOException(e.toString());
        }
        // Gives null if the script never set the variable, and ClassCastException if it set
        // something that is not a ContentFactory.
        return (ContentFactory)context.getVariable("resulting-factory");
    }

    private static Script getScript(URL scriptURL) throws Exception {
        Jelly jelly = new Jelly();
        jelly.setUrl(scriptURL);
        return jelly.compileScript();
    }

    private static final Map _factoryMap = new HashMap();
    private static final Category LOG = Category.getInstance(ContentFactoryFactory.class);
}
