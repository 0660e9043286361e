/*
 * Keeps a PropertiesLoader and the Properties it returned at construction. Every later lookup
 * reads that kept object and never goes back to the loader.
 */
package com.elmerel.configurator;

import java.util.Properties;

import com.elmerel.configurator.exceptions.ConfiguratorException;

/**
 * Holds the properties read once from its loader.
 */
public class BaseConfigurator {
   private PropertiesLoader _loader;
   private Properties _properties;

   /**
    * A ConfiguratorException from the loader propagates, so no configurator is built without its
    * properties.
    */
   public BaseConfigurator(PropertiesLoader loader) throws ConfiguratorException {
      _loader = loader;
      _properties = loader.getProperties();
   }

   /**
    * Returns null for an unknown key.
    */
   public String getProperty(String key) {
      return _properties.getProperty(key);
   }

   public PropertiesLoader getPropertiesLoader() {
      return _loader;
   }
}
