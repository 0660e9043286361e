/*
 * Wraps a CachingFactory around whichever factory a nested tag supplies, and publishes the result
 * to a variable or to an enclosing factory tag. doTag builds the CachingFactory and applies any
 * cache name and ttl. It then runs the body, where nested tags call addFactory. Last, it stores
 * the result or passes it upward.
 */
package com.elmerel.contentfactory.jelly;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.factories.CachingFactory;

import org.apache.commons.jelly.JellyTagException;
import org.apache.commons.jelly.TagSupport;
import org.apache.commons.jelly.XMLOutput;

public class CachingFactoryTag extends TagSupport
  implements FactoryParent
{
  public void setVar(String _var)
  {
    this._var = _var;
  }

  public void setScope(String _scope)
  {
    this._scope = _scope;
  }


  public void setCacheName(String _cacheName)
  {
    this._cacheName = _cacheName;
  }

  public void setTtl(long _ttl)
  {
    this._ttl = _ttl;
  }

  /**
   * Nested tags call this while doTag runs the body, so it depends on the _factory that doTag
   * creates just before.
   */
  public void addFactory(ContentFactory factory)
  {
    _factory.setFactory(factory);
  }

  public void doTag(XMLOutput xmlOutput)
    throws JellyTagException
  {
    // A fresh CachingFactory is made for each run, so one run's delegate never carries into the
    // next.
    _factory = new CachingFactory();
    if (null != _cacheName) _factory.setCacheName(_cacheName);
    // -1 marks ttl as unset, which leaves the CachingFactory's own ttl untouched.
    if (-1 != _ttl) _factory.setTtl(_ttl);
    // execute the factory bodies to provide actual delegate
    invokeBody(xmlOutput);

    // make the delegate available / parent
    if (null != _var)
    {
      if (null != _scope)
      {
        context.setVariable(_var, _scope, _factory);
      }
      else
      {
        context.setVariable(_var, _factory);
      }
    }
    else if (null == _var)
    {
      // With no var, the nearest enclosing FactoryParent, such as a chain tag, takes the factory.
      FactoryParent fparent = (FactoryParent)findAncestorWithClass(FactoryParent.class);
      if (null != fparent)
      {
        fparent.addFactory(_factory);
      }
      else throw new JellyTagException("Either a var attribute or FactoryParent ancestor must be provided");
    }
  }

  private String _var = null;
  private String _scope = null;
  private CachingFactory _factory = null;
  private String _cacheName = null;
  private long  _ttl = -1;
}
