package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Mix-in module for ContentIdentifier classes that can represent themselves
 * as valid XML fragments.
 */
public interface XmlableContentIdentifier
  extends ContentIdentifier
{
  /**
   * Get the ContentIdentifier as valid XML with no external dependencies.
   * The XML should be in form of a prolog-less XML document (i.e. a single
   * element).  For example a ContentIdentifier with a single integer
   * attribute might be represented as:<blockquote>
   *   <code>&lt;thing intAttr="42" /&gt;</code></blockquote>
   *
   * @return a valid XML representation as an element.
   */
  public String toXml();
}
