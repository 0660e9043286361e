/*
 * Maps an entity's ids to a classpath location, or null if unhandled.
 */
package com.elmerel.entities;

public interface EntityResolverHelper {
   public String findEntityLocation(String publicId, String systemId);
}
