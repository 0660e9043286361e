/*
 * Joins an ordered list of member ranges into one, and a number belongs to it if any member
 * contains it. First and last come from the first and last members as added, not from the smallest
 * and largest values, and an empty list gives -1 for both.
 */
package com.elmerel.io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompoundRange implements Range {

  private List _ranges = new ArrayList();

  public void addRange(Range range) {
    _ranges.add(range);
  }

  public void removeRange(Range range) {
    _ranges.remove(range);
  }

  public int getFirst() {
    return _ranges.isEmpty() ? -1 : ((Range)_ranges.get(0)).getFirst();
  }
  
  public int getLast() {
    return _ranges.isEmpty() ? -1 : ((Range)_ranges.get(_ranges.size()-1)).getLast();
  }
  
  public int getNext(int num, boolean wrap) {
    Iterator itr = _ranges.iterator();
    while(itr.hasNext()) {
      Range range = (Range)itr.next();
      int next = -1;
      if(range.contains(num)) {
        // With members 0..9 and 20..29, getNext(9, false) finds no next value inside 0..9 and so
        // returns 20.
        next = range.getNext(num, false);
        if(next == -1) {
          if(itr.hasNext()) {
            // The iterator is already past the containing member, so this takes the member after
            // it.
            next = ((Range)itr.next()).getFirst();
          } else if(wrap) {
            next = ((Range)_ranges.get(0)).getFirst();
          }
        }
        return next;
      }
    }
    // Unlike the -1 for having no next value, a number outside every member is an error.
    throw new IllegalArgumentException("this range does not contain " + num);
  }
  
  public boolean contains(int num) {
    Iterator itr = _ranges.iterator();
    while(itr.hasNext()) {
      if(((Range)itr.next()).contains(num)) {
        return true;
      }
    }
    return false;
  }

}
