/*
 * Maps the fixed system id URIs declared here to entity file locations held in the
 * EntityConfigurator singleton, and builds XML prologs that reference those ids. A document built
 * with getXmlHeader pulls in its entity set through a parameter entity, and a resolver then passes
 * that entity's system id to findEntityLocation.
 */
package com.elmerel.entities;

import java.text.MessageFormat;

public class DefaultEntityResolverHelper implements EntityResolverHelper {

   public static final String TBOL_HTML =
      "http://www.elmerel.com/entities/tbol/html";
   public static final String OEC_DEFAULT =
      "http://www.elmerel.com/entities/oec/default";
   public static final String OEC_ASCII =
      "http://www.elmerel.com/entities/oec/ascii";
   public static final String OEC_ENGLISH_SEARCH =
      "http://www.elmerel.com/entities/oec/english/search";
   public static final String OEC_SPANISH_SEARCH =
      "http://www.elmerel.com/entities/oec/spanish/search";
   public static final String HISPANICA_DEFAULT =
      "http://www.elmerel.com/entities/hispanica/default";
 
   private static final String _XML_HEADER_FORMAT =
   "<?xml version=\"1.0\"?>\n" +
   "<!DOCTYPE {0} [\n" +
   "    <!ENTITY % entities SYSTEM \"{1}\">\n" +
   "    %entities;\n" +
   "]>\n";

   /**
    * For example, rootElement "article" with OEC_DEFAULT gives a DOCTYPE for article whose
    * %entities; reference names the OEC_DEFAULT URI.
    */
   public static final String getXmlHeader(String rootElement, String systemId) {
      return MessageFormat.format(_XML_HEADER_FORMAT, new Object[] {rootElement, systemId});
   }

   /**
    * systemId must be non-null, since it receives each equals call, and publicId is ignored;
    * OEC_ENGLISH_SEARCH and OEC_ASCII both map to the ASCII location, and any other id gives null.
    */
   public String findEntityLocation(String publicId, String systemId) {
      if (systemId.equals(OEC_DEFAULT)) {
         return EntityConfigurator.getInstance().getDefaultOecEntityLocation();
      } else if (systemId.equals(OEC_ENGLISH_SEARCH)) {
         return EntityConfigurator.getInstance().getAsciiOecEntityLocation();
      } else if (systemId.equals(OEC_ASCII)) {
         return EntityConfigurator.getInstance().getAsciiOecEntityLocation();
      } else if (systemId.equals(HISPANICA_DEFAULT)) {
         return EntityConfigurator.getInstance().getDefaultHispanicaEntityLocation();
      } else if (systemId.equals(OEC_SPANISH_SEARCH)) {
         return EntityConfigurator.getInstance().getOecSpanishSearchEntityLocation();
      } else if (systemId.equals(TBOL_HTML)) {
         return EntityConfigurator.getInstance().getTbolHtmlEntityLocation();
      }
 
      return null;
   }
}
