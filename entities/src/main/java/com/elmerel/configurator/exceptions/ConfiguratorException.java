/*
 * Runtime exception carrying a message and an optional cause, which is null when there is no
 * underlying error.
 */
package com.elmerel.configurator.exceptions;

/**
 * Unchecked: the properties could not be read.
 */
public class ConfiguratorException extends RuntimeException {
   public ConfiguratorException(String message, Throwable cause) {
      super(message, cause);
   }
}
