/*
 * Exposes the configured classpath location of each entity set as typed getters over property
 * keys, read through the inherited getProperty lookup. One shared instance is created lazily with
 * the default classpath properties loader. setInstance lets a subclass swap in a configurator with
 * another source, as the in-memory variant does.
 */
package com.elmerel.entities;

import com.elmerel.configurator.BaseConfigurator;
import com.elmerel.configurator.PropertiesLoader;
import com.elmerel.configurator.exceptions.ConfiguratorException;
import com.elmerel.configurator.loaders.DefaultClasspathPropertiesLoader;

public class EntityConfigurator extends BaseConfigurator {
   public static final String TBOL_HTML_ENTITY_LOCATION_PROP =
      "com.elmerel.entities.tbolHtmlEntityLocation";
   public static final String DEFAULT_HISPANICA_LOCATION_PROP =
      "com.elmerel.entities.defaultHispanicaEntityLocation";
   public static final String ASCII_ENTITY_LOCATION_PROP =
      "com.elmerel.entities.asciiOecEntityLocation";
   public static final String DEFAULT_ENTITY_LOCATION_PROP =
      "com.elmerel.entities.defaultOecEntityLocation";
   public static final String OEC_SPANISH_SEARCH_ENTITY_LOCATION_PROP =
      "com.elmerel.entities.oec.spanish.search.entityLocation";

   /**
    * Shared by getInstance and setInstance; once it is set to null, the next getInstance call
    * builds a fresh default configurator.
    */
   private static EntityConfigurator _instance = null;

   public EntityConfigurator() throws ConfiguratorException {
      this(new DefaultClasspathPropertiesLoader());
   }

   /**
    * The loader decides where the values returned by every getter come from.
    */
   public EntityConfigurator(PropertiesLoader loader) throws ConfiguratorException {
      super(loader);
   }

   public String getTbolHtmlEntityLocation() {
      return getProperty(TBOL_HTML_ENTITY_LOCATION_PROP);
   }

   public String getDefaultOecEntityLocation() {
      return getProperty(DEFAULT_ENTITY_LOCATION_PROP);
   }

   public String getAsciiOecEntityLocation() {
      return getProperty(ASCII_ENTITY_LOCATION_PROP);
   }

   public String getDefaultHispanicaEntityLocation() {
      return getProperty(DEFAULT_HISPANICA_LOCATION_PROP);
   }

   public String getOecSpanishSearchEntityLocation() {
      return getProperty(OEC_SPANISH_SEARCH_ENTITY_LOCATION_PROP);
   }

   /**
    * Creates the default configurator on the first call and returns that same object afterwards
    * until setInstance replaces it.
    */
   public static EntityConfigurator getInstance() {
      if (_instance == null) {
         _instance = new EntityConfigurator();
      }

      return _instance;
   }

   /**
    * Allows one to inject a configurator that loads its properties from
    * a source other than the default classpath loader.
    */
   protected static void setInstance(EntityConfigurator instance) {
      _instance = instance;
   }
}
