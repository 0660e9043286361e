/*
 * Loads a named entities resource from the classpath as text, caches it per name, and wraps it in
 * an internal DOCTYPE subset. One shared loader holds the selected resource name, which setDefault
 * changes. Every stream, string and writer method goes through getEntityString, so each resource
 * is read once and later calls reuse the cached text. Byte output uses the platform default
 * charset.
 */
package com.elmerel.entities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Hashtable;

import org.apache.log4j.Category;

public class EntityLoader {

   private static Category _log = Category.getInstance(EntityLoader.class);

   public final static String SITE_ENTITY = "oec-html.entities";
   public final static String CD_ENTITY = "oec-britannicafont.entities";
   public final static String PLAINTEXT_ENTITY = "oec-ascii.entities";

   private static EntityLoader _instance;

   /**
    * Name of the classpath resource that all read and write methods use; it starts at SITE_ENTITY.
    */
   private String _entity = SITE_ENTITY;
   /**
    * Maps a resource name to the StringBuffer holding its text, so switching back to an earlier
    * resource does not read it again.
    */
   private Hashtable _cachedEntity = new Hashtable();

   private EntityLoader() {
   }

   public static EntityLoader instance() {
      if (_instance == null) {
         _instance = new EntityLoader();
      }

      return _instance;
   }

   public String getDefault() {
      return _entity;
   }

   public EntityLoader setDefault(String entity)
      throws java.io.IOException {
      if (!_entity.equals(entity)) {
         _entity = entity;
      }

      // Returns the shared loader so calls can be chained, as main does; the name is not checked
      // here, only when the resource is first read.
      return _instance;
   }

   public java.io.InputStream getEntityStream()
      throws java.io.IOException {
      return new ByteArrayInputStream(getEntityString().getBytes());
   }

   public java.io.InputStream getDtdStream(String document)
      throws java.io.IOException {
      return new ByteArrayInputStream(getDtdString(document).getBytes());
   }

   public String getEntityString() throws java.io.IOException {
      StringBuffer buffer = (StringBuffer) _cachedEntity.get(_entity);

      if (buffer != null) {
         return buffer.toString();
      }

      try {
         ClassLoader cl = getClass().getClassLoader();
         // A missing resource makes getResource return null, and the resulting
         // NullPointerException is caught below and rethrown as IllegalStateException rather than
         // IOException.
         InputStream in = cl.getResource(_entity).openStream();
         BufferedReader br = new BufferedReader(new InputStreamReader(in));
         String line = null;

         buffer = new StringBuffer();

         try {
            // Each line is re-terminated with a single newline, so the cached text ends with one
            // even if the file does not.
            while ((line = br.readLine()) != null) {
               buffer.append(line).append("\n");
            }
         } finally {
            in.close();
         }

         _cachedEntity.put(_entity, buffer);

         return buffer.toString();
      } catch (java.io.IOException ex) {
         _log.error("io exception for entity '" + _entity + "'", ex);
         throw ex;
      } catch (Exception ex) {
         _log.error("exception for entity '" + _entity + "'", ex);
         throw new IllegalStateException("exception for entity '" + _entity +
                                         "' -> " + ex.toString());
      }
   }

   public String getDtdString(String document) throws java.io.IOException {
      // For document "firstparagraph" this yields "<!DOCTYPE firstparagraph [ ", then the whole
      // entity text, then " ]>" and a newline.
      return MessageFormat.format("<!DOCTYPE {0} [ {1} ]>\n",
                                  new String[] { document, getEntityString() });
   }

   public void writeEntity(Writer out) throws java.io.IOException {
      out.write(getEntityString());
   }

   public void writeEntity(OutputStream out)
      throws java.io.IOException {
      out.write(getEntityString().getBytes());
   }

   public void writeDtd(String document, Writer out)
      throws java.io.IOException {
      out.write(getDtdString(document));
   }

   public void writeDtd(String document, OutputStream out)
      throws java.io.IOException {
      out.write(getDtdString(document).getBytes());
   }

   public static void main(String[] args) throws Exception {
      if (args.length == 0) {
         instance().writeDtd("firstparagraph", System.out);
      } else {
         instance().setDefault(args[0]).writeDtd("firstparagraph", System.out);
      }
   }

}
