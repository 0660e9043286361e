/*
 * Holds an ordered list of page descriptors plus the total content they cover, and answers lookups
 * by 1-based page number. The constructor checks that pages are numbered 1, 2, 3 and so on. It
 * also checks that they sit back to back with no empty page, summing their counts as it goes.
 * Equality and hashing follow the list of pages.
 */
package com.elmerel.contentfactory.pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of a pagination of content.  It contains <tt>PageDescriptor</tt>s
 * for each page.
 */
public class PaginationDescriptor
{
  /** Instantiate with the page descriptors. */
  public PaginationDescriptor(List pageDescs)
  {
    if (pageDescs == null)
    {
      throw new IllegalArgumentException("the page descriptors list must be non-null");
    }
    // The caller's list is kept by reference, while getPages hands out copies.
    _pageDescriptors = pageDescs;

    _contentCount = 0;
    for (int n = 0; n < getPageCount(); ++n)
    {
      PageDescriptor pd = (PageDescriptor)_pageDescriptors.get(n);
      if (pd.getPageNumber() != n + 1)
      {
        throw new IllegalArgumentException("invalid page order");
      }
      // Each page must start where the previous one ended. For example, with counts 10 and 5, page
      // 2 needs offset 10 and the total becomes 15.
      if (pd.getContentOffset() != _contentCount)
      {
        throw new IllegalArgumentException("invalid content offset");
      }
      if (pd.getContentCount() == 0)
      {
        throw new IllegalArgumentException("empty page");
      }
      _contentCount += pd.getContentCount();
    }
  }

  public int getContentCount() { return(_contentCount); }
  public int getPageCount() { return(_pageDescriptors.size()); }

  /** Get the page descriptor; null if the page doesn't exist */
  public PageDescriptor getPage(int page)
  {
    PageDescriptor pd = null;
    // Page 0, negative numbers and numbers past the last page all give null rather than an
    // exception.
    if (page > 0 && page <= getPageCount())
    {
      pd = (PageDescriptor)_pageDescriptors.get(page - 1);
    }
    return(pd);
  }

  /** Returns the page descriptors; list of PageDescriptor. */
  public List getPages() { return(new ArrayList(_pageDescriptors)); }

  public String toString() {
    return(new StringBuffer("PaginationDescriptor(")
           .append("contentCount=").append(getContentCount()).append(",")
           .append("pages=").append(getPages())
           .append(")").toString());
  }

  public boolean equals(Object o)
  {
    boolean equals = false;
    if (o instanceof PaginationDescriptor)
    {
      PaginationDescriptor that = (PaginationDescriptor)o;
      // Lists compare element by element through PageDescriptor.equals, so matching numbers,
      // offsets and counts make two descriptors equal.
      equals = this.getPages().equals(that.getPages());
    }
    return(equals);
  }

  public int hashCode()
  {
    // The hash is the page count plus the sum of the page hashes. Equal page lists give equal
    // sums, which keeps it consistent with equals.
    int hashCode = getPageCount();
    for (int n = 1; n <= getPageCount(); ++n)
    {
      hashCode += getPage(n).hashCode();
    }
    return(hashCode);
  }

  private int _contentCount;
  private List _pageDescriptors;
}
