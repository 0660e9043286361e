/*
 * Test identifier whose whole identity is one int, -1 unless another is given. Equality needs
 * another MockContentIdentifier with the same int, and the hash XORs that int into the class
 * name's hash shifted left by two.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

public class MockContentIdentifier extends BaseContentIdentifier
  implements ContentIdentifier
{
  public MockContentIdentifier()
  {
    this(-1);
  }

  public MockContentIdentifier(int id)
  {
    _id = id;
  }

  public int getId()
  {
    return _id;
  }

  public boolean equals(Object o)
  {
    boolean equals = false;

    if ( o instanceof MockContentIdentifier )
    {
      equals = (getId() == ((MockContentIdentifier)o).getId());
    }

    return equals;
  }

  public int hashCode()
  {
    int hashCode = getClass().getName().hashCode();

    hashCode <<= 2;
    hashCode ^= getId();

    return hashCode;
  }


  private int _id = -1;
}
