/*
 * Tests BritannicaEntityResolver end to end: what its main prints, the mapping from each known
 * system id to a classpath entity file, and its use by a DOM parser. The DOCTYPE header that
 * DefaultEntityResolverHelper builds declares a parameter entity, and the parser hands that
 * entity's system id to the resolver, so each parse case shows which file answered.
 */
package com.elmerel.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class BritannicaEntityResolverTest {

   /**
    * Decodes the whole stream as UTF-8, matching the encoding the resolver declares on its
    * InputSource.
    */
   private static String read(InputStream in) throws Exception {
      return new String(in.readAllBytes(), "UTF-8");
   }

   @Test
   public void mainPrintsTheLinesHoldingNTilde() throws Exception {
      // System.out is swapped for a buffer and restored in finally, so a failing main still leaves
      // output going to the console.
      PrintStream out = System.out;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buffer, true, "UTF-8"));
      try {
         BritannicaEntityResolver.main(new String[0]);
      } finally {
         System.setOut(out);
      }
      assertEquals("found n tilde: <!ENTITY ntilde \"\u00f1\">" + System.lineSeparator(),
                   buffer.toString("UTF-8"));
   }

   @Test
   public void eachKnownSystemIdResolvesToItsFile() throws Exception {
      // Pairs of system id and expected resource; OEC_ASCII and OEC_ENGLISH_SEARCH share one file.
      String[][] cases = {
         {DefaultEntityResolverHelper.TBOL_HTML, "tbol-html.entities"},
         {DefaultEntityResolverHelper.OEC_DEFAULT, "oec-html.entities"},
         {DefaultEntityResolverHelper.OEC_ASCII, "oec-ascii.entities"},
         {DefaultEntityResolverHelper.OEC_ENGLISH_SEARCH, "oec-ascii.entities"},
         {DefaultEntityResolverHelper.OEC_SPANISH_SEARCH, "OecSpanishSearch.entities"},
         {DefaultEntityResolverHelper.HISPANICA_DEFAULT, "hispanica.entities"},
      };
      BritannicaEntityResolver resolver = new BritannicaEntityResolver();
      for (int i = 0; i < cases.length; i++) {
         InputSource source = resolver.resolveEntity(null, cases[i][0]);
         assertEquals("UTF-8", source.getEncoding());
         // The system id is the assertion message, so a mismatch names the failing case; the
         // resolver's bytes must equal the file read directly from the classpath.
         assertEquals(cases[i][0], read(getClass().getClassLoader().getResourceAsStream(cases[i][1])),
                      read(source.getByteStream()));
      }
      // An unknown system id gives null, which by the SAX EntityResolver contract lets the parser
      // fall back to its own lookup.
      assertNull(resolver.resolveEntity(null, "http://www.elmerel.com/entities/oec/unknown"));
   }

   @Test
   public void xmlHeaderPullsTheEntitiesIntoADocument() throws Exception {
      assertEquals("<?xml version=\"1.0\"?>\n<!DOCTYPE p [\n    <!ENTITY % entities SYSTEM \"x\">\n"
                   + "    %entities;\n]>\n", DefaultEntityResolverHelper.getXmlHeader("p", "x"));

      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      builder.setEntityResolver(new BritannicaEntityResolver());
      // The same input, with é and ñ written as entities, goes through each file. The default file
      // expands both to the accented letters, the ASCII file folds both, and the Spanish search
      // file folds é but keeps ñ.
      String[][] cases = {
         {DefaultEntityResolverHelper.OEC_DEFAULT, "caf\u00e9 a\u00f1o"},
         {DefaultEntityResolverHelper.OEC_ASCII, "cafe ano"},
         {DefaultEntityResolverHelper.OEC_SPANISH_SEARCH, "cafe a\u00f1o"},
      };
      for (int i = 0; i < cases.length; i++) {
         String xml = DefaultEntityResolverHelper.getXmlHeader("p", cases[i][0]) + "<p>caf&eacute; a&ntilde;o</p>";
         assertEquals(cases[i][1], builder.parse(new InputSource(new StringReader(xml)))
                      .getDocumentElement().getTextContent());
      }
   }
}
