/*
 * Inclusive interval between a lower and an upper bound. With no arguments it spans every int.
 */
package com.elmerel.io;

public class SimpleRange implements Range {
  
  public static final Range ASCII_RANGE = new SimpleRange(0, 127);
  public static final Range ISO8859_1_RANGE = new SimpleRange(0, 255);

  private int _lowerBound = Integer.MIN_VALUE;
  private int _upperBound = Integer.MAX_VALUE;

  public SimpleRange() {

  }

  /**
   * Bounds given here are not checked, so they may be negative or reversed, and a reversed range
   * contains nothing.
   */
  public SimpleRange(int lowerBound, int upperBound) {
    _lowerBound = lowerBound;
    _upperBound = upperBound;
  }

  public int getFirst() {
    return _lowerBound;
  }

  public void setFirst(int lowerBound) {
    if(_lowerBound != lowerBound) {
      // Checks run only when the value changes, so setting the current bound again never throws.
      if(lowerBound < 0) {
        throw new IllegalArgumentException("lower bound must be greater than or equal to 0");
      }
      if(lowerBound > _upperBound) {
        throw new IllegalArgumentException("lower bound must be less than or equal to upper bound");
      }
      _lowerBound = lowerBound;
    }
  }

  public int getLast() {
    return _upperBound;
  }

  public void setLast(int upperBound) {
    if(_upperBound != upperBound) {
      if(upperBound < 0) {
        throw new IllegalArgumentException("upper bound must be greater than or equal to 0");
      }
      // Raising the upper bound first lets both bounds move up without tripping the lower-bound
      // check.
      if(upperBound < _lowerBound) {
        throw new IllegalArgumentException("upper bound must be greater than or equal to lower bound");
      }
      _upperBound = upperBound;
    }
  }

  public boolean contains(int num) {
    return (num >= getFirst() && num <= getLast());
  }

  public int getNext(int num, boolean wrap) {
    if(!contains(num)) {
      throw new IllegalArgumentException("specified number is not contained within this range");
    }
    // For 0..255, getNext(254) gives 255, and getNext(255) gives -1 without wrap and 0 with wrap.
    if(num < getLast()) {
      return num + 1;
    }
    if(wrap) {
      return getFirst();
    } else {
      return -1;
    }
  }
}
