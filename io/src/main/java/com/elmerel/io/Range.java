/*
 * Integer interval contract for the characters a filter leaves unchanged.
 */
package com.elmerel.io;

public interface Range {

  public int getFirst();
  public int getLast();
  public int getNext(int num, boolean wrap);
  public boolean contains(int num);

}
