package com.elmerel.contentfactory;

import java.io.Serializable;
import java.util.Set;

/**
 * Each kind of content identifier must implement its own
 * correct equals() and hashCode().  All this really is is
 * a marker interface.
 */
public interface ContentIdentifier extends Serializable {
    /**
     * Each implementation must define equals() and hashCode() consistently with each other.
     */
    boolean equals(Object obj);
    int hashCode();
    String cacheKey();
    Set transientBeanProperties();
}
