/*
 * Loads a properties resource through the current thread's context class loader in the
 * constructor, then serves the resulting Properties from memory. A missing resource or a read
 * error ends construction with a ConfiguratorException.
 */
package com.elmerel.configurator.loaders;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.elmerel.configurator.PropertiesLoader;
import com.elmerel.configurator.exceptions.ConfiguratorException;

/**
 * Reads a properties file from the classpath once, at construction, and keeps it in memory.
 */
public class InitFromClasspathMemoryPropertiesLoader implements PropertiesLoader {
   private Properties _properties = new Properties();

   public InitFromClasspathMemoryPropertiesLoader(String resourceName) throws ConfiguratorException {
      // getResourceAsStream returns null rather than throwing when the name is not on the
      // classpath, hence the check below.
      InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);

      if (in == null) {
         throw new ConfiguratorException("Could not find this file in classpath: " + resourceName, null);
      }

      try {
         _properties.load(in);
         in.close();
      } catch (IOException ex) {
         throw new ConfiguratorException("could not read '" + resourceName + "'", ex);
      }
   }

   /**
    * Returns the same Properties instance loaded at construction on every call; the file is not
    * read again.
    */
   public Properties getProperties() {
      return _properties;
   }
}
