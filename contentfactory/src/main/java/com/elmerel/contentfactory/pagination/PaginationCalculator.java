package com.elmerel.contentfactory.pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates pagination description for a list of items; a pagination is
 * described in terms of the number of pages.  You instantiate with a pagination
 * description initial and subsequent page content item counts.
 */
public class PaginationCalculator
{
  /** The default number of elements per page; 10. */
  public static final int DEFAULT_COUNT = 10;

  /**
   * Instantiates with the default initial and subsequent content element count
   * of <tt>DEFAULT_COUNT</tt>.
   */
  public PaginationCalculator()
  {
    this(DEFAULT_COUNT);
  }

  /**
   * Instantiates with the content element count for the initial and subsequent
   * pages.
   * @param count the count for the initial and subsequent pages.
   * @throws IllegalArgumentException if the given count is less than 1
   */
  public PaginationCalculator(int count)
  {
    this(count, count);
  }

  /**
   * Instantiates with the given initial and subsequent content element counts.
   * @param initialCount the number of elements for the initial page.
   * @param subsequentCount the number of elements for the subsequent page.
   * @throws IllegalArgumentException if any argument is less than 1.
   */
  public PaginationCalculator(int initialCount, int subsequentCount)
  {
    setInitialCount(initialCount);
    setSubsequentCount(subsequentCount);
  }

  /**
   * Sets the initial count.
   * @param initialCount the number of elements per initial page.
   */
  public void setInitialCount(int initialCount)
  {
    // Both counts must be at least 1. getPageCount divides by the subsequent count, and a zero
    // count would describe empty pages.
    if (initialCount < 1)
    {
      throw new IllegalArgumentException("count must be greater than 0");
    }
    _initialCount = initialCount;
  }

  /** Returns the initial count. */
  public int getInitialCount() { return(_initialCount); }

  public void setSubsequentCount(int subsequentCount)
  {
    if (subsequentCount < 1)
    {
      throw new IllegalArgumentException("count must be greater than 0");
    }
    _subsequentCount = subsequentCount;
  }

  /** Returns the subsequent count. */
  public int getSubsequentCount() { return(_subsequentCount); }

  /**
   * Gets the page descriptor for the page with the given page number of an
   * <i>infinitely long</i> document.  If the document is not infinitely long,
   * then the content described by the returned page descriptor may not exist.
   * @param pageNumber the 1 based page number to get the descriptor for.
   * @return the 1 based descriptor of the given page, null if the page doesn't exist.
   */
  public PageDescriptor getExpectedPage(int pageNumber)
  {
    PageDescriptor pd = null;
    // Page numbers below 1 give null.
    if (pageNumber > 0)
    {
      // if page number isn't first, add SubsequentCount * (pageNumber - 2) to the initial count
      pd = new PageDescriptor(pageNumber,
                              pageNumber == 1 ? 0 :
                              getInitialCount() + ((pageNumber - 2) * getSubsequentCount()),
                              pageNumber == 1 ? getInitialCount() : getSubsequentCount());
    }
    return(pd);
  }

  /**
   * Gets the page count for the given total content count.
   * @param totalCount the total number of items to be paged.
   * @return the number of pages.
   */
  public int getPageCount(int totalCount)
  {
    // Zero or negative totals give 0 pages. Example: initial 5, subsequent 10, total 28. The first
    // page leaves 23, 23 / 10 adds 2 pages, and the remainder 3 adds a last page, so 4 in all.
    int count = 0;

    // if the first page is required, decrement from total, increment count.
    if (totalCount > 0)
    {
      ++count;
      totalCount -= getInitialCount();
    }
    // if any subsequent pages should be added, do so
    if (totalCount > 0)
    {
      // the number of subsequent pages required
      count += totalCount / getSubsequentCount();
      // determine if an expected partial page is required
      totalCount %= getSubsequentCount();
    }

    // If more content is remaining, it will go on a final, partial subsequent page.
    // If no content is left, the result will not add a page.
    if (totalCount > 0)
    {
      ++count;
    }
    return(count);
  }

  /**
   * Gets the description of an <i>existing</i> page of content.
   * @param pageNumber the 1 based page number of the page to get.
   * @param totalCount the total content count.
   * @return the page descriptor, null if the page doesn't exist
   */
  public PageDescriptor getActualPage(int pageNumber, int totalCount)
  {
    PageDescriptor pd = null;
    if (pageNumber > 0 && totalCount > 0)
    {
      pd = getExpectedPage(pageNumber);
      if (pd != null)
      {
        // A page starting past the total does not exist. A page that starts inside the total but
        // ends past it is cut to the items left. Example: initial 5, subsequent 10, total 28, page
        // 4 has offset 25 and count (28 - 5) % 10 = 3, so items 26 to 28. That remainder is never
        // 0 here.
        if (pd.getContentStart() > totalCount)
        {
          pd = null;
        }
        else if (pd.getContentStop() > totalCount)
        {
          // alter the descriptor to one with the actual size of the page.
          if (pageNumber == 1) pd = new PageDescriptor(pd.getPageNumber(),
                                                       pd.getContentOffset(),
                                                       totalCount);
          else pd = new PageDescriptor(pd.getPageNumber(),
                                       pd.getContentOffset(),
                                       (totalCount - getInitialCount()) % getSubsequentCount());
        }
      }
    }
    return(pd);
  }

  /**
   * Gets the pagination describing the given total number of items broken into
   * pages.
   * @return the pagination description.
   */
  public PaginationDescriptor getPagination(int totalCount)
  {
    // Every page from 1 to pageCount starts within the total, so no null reaches the list, as
    // PaginationDescriptor needs. A total of 0 gives an empty pagination.
    int pageCount = getPageCount(totalCount);
    // create a list of page descriptors
    List pds = new ArrayList(pageCount);
    for (int page = 1; page <= pageCount; ++page)
    {
      pds.add(getActualPage(page, totalCount));
    }
    return(new PaginationDescriptor(pds));
  }

  private int _initialCount;
  private int _subsequentCount;
}
