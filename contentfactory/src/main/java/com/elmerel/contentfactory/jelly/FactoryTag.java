/*
 * Builds a bean the way Jelly's useBean tag does. When no var is given, it passes the bean as a
 * ContentFactory to the nearest FactoryParent ancestor instead of storing it.
 */
package com.elmerel.contentfactory.jelly;

import com.elmerel.contentfactory.ContentFactory;

import org.apache.commons.jelly.JellyTagException;
import org.apache.commons.jelly.tags.core.UseBeanTag;

public class FactoryTag extends UseBeanTag
{
  /**
   * A bean that isn't a ContentFactory fails the cast with ClassCastException. With a var, storage
   * is left to the useBean base handling.
   */
  protected void processBean(String var, Object bean)
    throws JellyTagException
  {
    if (null == var)
    {
      // there should be a FactoryParent ancestor
      FactoryParent fparent = (FactoryParent)findAncestorWithClass(FactoryParent.class);
      if (null != fparent)
      {
        fparent.addFactory((ContentFactory)bean);
      }
      else throw new JellyTagException("Either a var attribute or FactoryParent ancestor must be provided");
    }
    else super.processBean(var, bean);
  }
}
