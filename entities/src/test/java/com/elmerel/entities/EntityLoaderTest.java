/*
 * Tests the EntityLoader singleton. The current file set by setDefault stays in effect for every
 * later call, and main changes it when given an argument. Output from main is captured from
 * System.out to check the DTD text it prints.
 */
package com.elmerel.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

public class EntityLoaderTest {

   /**
    * Captures with the platform default charset, since both the PrintStream and toString here use
    * it.
    */
   private static String runMain(String[] args) throws Exception {
      PrintStream out = System.out;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buffer, true));
      try {
         EntityLoader.main(args);
      } finally {
         System.setOut(out);
      }
      return buffer.toString();
   }

   /**
    * Resets the shared default before each test, because main with an argument leaves the named
    * file as the default.
    */
   @Before
   public void siteFile() throws Exception {
      EntityLoader.instance().setDefault(EntityLoader.SITE_ENTITY);
   }

   @Test
   public void mainPrintsTheSiteDtdThenTheNamedFile() throws Exception {
      String site = runMain(new String[0]);
      assertTrue(site, site.startsWith("<!DOCTYPE firstparagraph [ <!ENTITY nbsp \"&#160;\">\n"));
      assertTrue(site, site.endsWith("<!ENTITY mdash \"&#8212;\">\n ]>\n"));

      String ascii = runMain(new String[] {EntityLoader.PLAINTEXT_ENTITY});
      assertTrue(ascii, ascii.contains("<!ENTITY eacute \"e\">\n"));
      // main with a name both prints that file and keeps it as the loader's default.
      assertEquals(EntityLoader.PLAINTEXT_ENTITY, EntityLoader.instance().getDefault());
   }

   @Test
   public void callsReadTheCurrentFile() throws Exception {
      EntityLoader loader = EntityLoader.instance().setDefault(EntityLoader.CD_ENTITY);
      String entities = loader.getEntityString();
      assertTrue(entities, entities.contains("<!ENTITY ntilde \"&#241;\">\n"));
      // getDtdString wraps the entity text as "<!DOCTYPE doc [ ", then the entities, then " ]>"
      // and a newline; writeDtd must write the same text.
      assertEquals("<!DOCTYPE doc [ " + entities + " ]>\n", loader.getDtdString("doc"));

      StringWriter out = new StringWriter();
      loader.writeDtd("doc", out);
      assertEquals(loader.getDtdString("doc"), out.toString());
   }

   /**
    * setDefault accepts a missing name; the failure appears only when the file is read.
    */
   @Test(expected = IllegalStateException.class)
   public void missingFileIsReported() throws Exception {
      EntityLoader.instance().setDefault("missing.entities").getEntityString();
   }
}
