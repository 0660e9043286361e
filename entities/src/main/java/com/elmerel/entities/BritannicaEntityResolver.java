/*
 * Supplies a SAX EntityResolver that turns a system id into an input source read from the
 * classpath. A pluggable EntityResolverHelper maps ids to classpath locations, and resolveEntity
 * opens a stream only when the helper returns one. The stream comes from the current thread's
 * context class loader and is marked as UTF-8. The main method is a manual check that reads one
 * entities resource and prints the lines containing char value 241.
 */
package com.elmerel.entities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Category;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves entity system ids to entity files on the classpath.
 */
public class BritannicaEntityResolver implements EntityResolver {
   private static final Category _log =
      Category.getInstance(BritannicaEntityResolver.class);
   /**
    * Set once by a constructor; it must not be null, since resolveEntity calls it without a check.
    */
   private EntityResolverHelper _helper = null;

   /**
    * The no-arg constructor that applies the default helper.
    */
   public BritannicaEntityResolver() {
      this(new DefaultEntityResolverHelper());
   }

   public BritannicaEntityResolver(EntityResolverHelper locator) {
      _log.debug("Custom entity resolver instantiated");
      _helper = locator;
   }

   public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
      _log.debug("Performing custom entity resolution");

      String entityLocation = _helper.findEntityLocation(publicId, systemId);

      // Returning null lets the SAX parser fall back to its default handling of the system id, so
      // ids the helper does not know still resolve normally.
      if (entityLocation == null) {
         return null;
      } else {
         InputSource is = new InputSource(getInputStream(entityLocation));

         is.setEncoding("UTF-8");

         return is;
      }
   }

   /**
    * Returns back an InputStream for the given file.  This uses the current
    * thread's context classloader to retrieve the resource.
    */
   protected InputStream getInputStream(String classpathLocation) throws IOException {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      InputStream stream = loader.getResourceAsStream(classpathLocation);
      // A location the helper names but the class loader cannot find fails with IOException,
      // unlike the null fallback above.
      if (stream == null) {
         throw new IOException("Could not find this file in classpath: " +
                               classpathLocation);
      }
      return stream;
   }

   public static void main(String[] args) throws Exception {
      BritannicaEntityResolver resolver =
         new BritannicaEntityResolver();

      InputStream is = resolver.getInputStream("OecSpanishSearch.entities");
      InputStreamReader isr = new InputStreamReader(is, "UTF-8");

      BufferedReader br = new BufferedReader(isr);

      String line = br.readLine();
      while (line != null) {
         if (line.indexOf(241) != -1) {
            System.out.println("found n tilde: " + line);
         }

         line = br.readLine();
      }
   }
}
