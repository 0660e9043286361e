/*
 * Swaps an in-memory configurator, seeded from the classpath file test.properties, into the
 * EntityConfigurator singleton. Each getInstance call builds and installs a fresh one, so values
 * set on the previous loader are lost; clearInstance makes the next parent getInstance call
 * rebuild the default.
 */
package com.elmerel.entities;

import com.elmerel.configurator.loaders.InitFromClasspathMemoryPropertiesLoader;

public class MemoryEntityConfigurator extends EntityConfigurator {

    public MemoryEntityConfigurator() {
        super(new InitFromClasspathMemoryPropertiesLoader("test.properties"));
    }

    public static EntityConfigurator getInstance() {
        MemoryEntityConfigurator conf = new MemoryEntityConfigurator();
        EntityConfigurator.setInstance(conf);
        return conf;
    }

    public static void clearInstance() {
        EntityConfigurator.setInstance(null);
    }

    public InitFromClasspathMemoryPropertiesLoader getMemoryPropertiesLoader() {
        return (InitFromClasspathMemoryPropertiesLoader) getPropertiesLoader();
    }
}
