/*
 * Lets a nested tag hand the factory it built to an enclosing tag that collects factories.
 */
package com.elmerel.contentfactory.jelly;

import com.elmerel.contentfactory.ContentFactory;

public interface FactoryParent
{
  public void addFactory(ContentFactory factory);
}
