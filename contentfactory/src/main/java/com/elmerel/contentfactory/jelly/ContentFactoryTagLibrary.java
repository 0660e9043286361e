/*
 * Binds the element names chain, factory and cache to their Jelly tag classes for scripts using
 * this library.
 */
package com.elmerel.contentfactory.jelly;

import org.apache.commons.jelly.TagLibrary;

public class ContentFactoryTagLibrary extends TagLibrary
{
  public ContentFactoryTagLibrary()
  {
    registerTag("chain", ChainTag.class);
    registerTag("factory", FactoryTag.class);
    registerTag("cache", CachingFactoryTag.class);
  }
}
