/*
 * Checks that EntityConfigurator.getInstance switches to the test configuration once
 * MemoryEntityConfigurator.getInstance has run, and returns to the default after clearInstance.
 */
package com.elmerel.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;

public class EntityConfiguratorTest {

   /**
    * Resets after every test, so a memory configurator left installed cannot change other tests'
    * lookups.
    */
   @After
   public void clear() {
      MemoryEntityConfigurator.clearInstance();
   }

   @Test
   public void defaultSettingsThenTestPropertiesThenDefaultAgain() throws Exception {
      assertEquals("oec-html.entities", EntityConfigurator.getInstance().getDefaultOecEntityLocation());
      assertNull(EntityConfigurator.getInstance().getProperty("com.elmerel.entities.unknown"));

      MemoryEntityConfigurator.getInstance();
      assertEquals("oec-britannicafont.entities", EntityConfigurator.getInstance().getDefaultOecEntityLocation());
      // Under the test configuration HISPANICA_DEFAULT maps to a file that is not on the
      // classpath, so resolving it raises IOException.
      try {
         new BritannicaEntityResolver().resolveEntity(null, DefaultEntityResolverHelper.HISPANICA_DEFAULT);
         fail("a mapped file that is absent must fail");
      } catch (IOException expected) {
      }

      MemoryEntityConfigurator.clearInstance();
      assertEquals("oec-html.entities", EntityConfigurator.getInstance().getDefaultOecEntityLocation());
   }
}
