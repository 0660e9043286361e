/*
 * Classpath loader fixed to one resource name, so callers get the default settings without naming
 * a file; construction fails if that resource is absent.
 */
package com.elmerel.configurator.loaders;

import com.elmerel.configurator.exceptions.ConfiguratorException;

/**
 * Reads the default settings file, configurator.properties, from the classpath.
 */
public class DefaultClasspathPropertiesLoader extends InitFromClasspathMemoryPropertiesLoader {
   public static final String DEFAULT_RESOURCE = "configurator.properties";

   public DefaultClasspathPropertiesLoader() throws ConfiguratorException {
      super(DEFAULT_RESOURCE);
   }
}
