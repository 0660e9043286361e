package com.elmerel.xml.transform;

import com.elmerel.entities.BritannicaEntityResolver;

/**
 * Provides support for classpath transformations using the {@link ClasspathTransformer}.
 * <p/>
 * This class is initialized to use an instance of the {@link com.elmerel.entities.BritannicaEntityResolver}
 * and uses stylesheet caching based on a system property.
 */
public class ClasspathTransformSupport extends ConfigurableClasspathTransformer {

    protected final static String CACHESTYLESHEETS_PROP = "com.elmerel.xml.transform.cacheStylesheets";

    /** Initialize with BritannicaEntityResolver.
     */
    public ClasspathTransformSupport() {
        // The property is read each time an instance is built, so a change affects only instances
        // created afterwards.
        super(new BritannicaEntityResolver(), checkCacheProperty());
    }

    /**
     * Checks the system property for cache stylesheet flag.
     * The default value is 'true'.
     * @return cache property flag
     */
    private static boolean checkCacheProperty() {

        boolean cacheProperty = true;

        String cacheStylesheets = System.getProperty(CACHESTYLESHEETS_PROP);
        if (cacheStylesheets != null) {

            // Only "true", in any case, keeps caching on. Any other value, e.g. "yes", turns it
            // off. If the property is absent, caching stays on.
            cacheProperty = Boolean.valueOf(cacheStylesheets).booleanValue();
        }
        return cacheProperty;
    }
}
