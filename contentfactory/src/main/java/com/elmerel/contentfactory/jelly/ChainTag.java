/*
 * Collects the factories built by nested tags into one ContentFactoryChain. The chain is stored
 * under a variable, optionally in a named scope, or else handed to the nearest enclosing
 * FactoryParent. If neither a var nor such an ancestor is present, an error is raised.
 */
package com.elmerel.contentfactory.jelly;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.factories.ContentFactoryChain;

import org.apache.commons.jelly.JellyTagException;
import org.apache.commons.jelly.TagSupport;
import org.apache.commons.jelly.XMLOutput;

public class ChainTag extends TagSupport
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

  /**
   * Works only during doTag's invokeBody, after _chain exists. Nested tags add to it in the order
   * they appear in the body.
   */
  public void addFactory(ContentFactory factory)
  {
    _chain.addFactory(factory);
  }

  public void doTag(XMLOutput xmlOutput)
    throws JellyTagException
  {
    // The chain must exist before the body runs, because nested tags add to it through addFactory.
    _chain = new ContentFactoryChain();
    // execute the factory bodies to provide actual delegate
    invokeBody(xmlOutput);

    // make the delegate available / parent
    if (null != _var)
    {
      if (null != _scope)
      {
        // When a scope is given, the variable goes into that named Jelly scope instead of the
        // current context.
        context.setVariable(_var, _scope, _chain);
      }
      else
      {
        context.setVariable(_var, _chain);
      }
    }
    else if (null == _var)
    {
      FactoryParent fparent = (FactoryParent)findAncestorWithClass(FactoryParent.class);
      if (null != fparent)
      {
        fparent.addFactory(_chain);
      }
      else throw new JellyTagException("Either a var attribute or FactoryParent ancestor must be provided");
    }
  }

  private String _var = null;
  private String _scope = null;
  private ContentFactoryChain _chain = null;
}
