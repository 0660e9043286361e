/*
 * Interface that a configurator calls to obtain its Properties; an implementation may fail with
 * the unchecked ConfiguratorException.
 */
package com.elmerel.configurator;

import java.util.Properties;

import com.elmerel.configurator.exceptions.ConfiguratorException;

/**
 * Supplies the properties a configurator reads.
 */
public interface PropertiesLoader {
   public Properties getProperties() throws ConfiguratorException;
}
