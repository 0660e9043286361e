package com.elmerel.contentfactory.pagination;

/**
 * Describes a page of paginated content.  The page contains the sub map of
 * content beginning at the offset index and containing the count number
 * of content.
 */
public class PageDescriptor
{
  /**
   * The page number is 1-based and the offset is a 0-based item index. Example: page 2, offset 10,
   * count 10 covers items 11 to 20.
   */
  public PageDescriptor(int pageNumber, int contentOffset, int contentCount)
  {
    if (pageNumber < 1)
    {
      throw new IllegalArgumentException("page number must be greater than 0");
    }
    if (contentOffset < 0)
    {
      throw new IllegalArgumentException("content offset must be non-negative");
    }
    if (contentCount < 0)
    {
      throw new IllegalArgumentException("content count must be non-negative");
    }
    _number = pageNumber;
    _offset = contentOffset;
    _count = contentCount;
  }

  public int getPageNumber() { return(_number);}
  public int getContentOffset() { return(_offset);}
  public int getContentCount() { return(_count);}

  /** Returns the 1 based index of the start content for the page. -1 if there is no content on page. */
  public int getContentStart() { return(_count == 0 ? -1 : _offset + 1);}

  /** Returns the 1 based index of the stop content number for the page. -1 if there is no content on page. */
  public int getContentStop() { return(_count == 0 ? -1 : _offset + _count);}

  public String toString()
  {
    return(new StringBuffer("PageDescriptor(")
           .append("pageNumber=").append(getPageNumber()).append(",")
           .append("contentOffset=").append(getContentOffset()).append(",")
           .append("contentCount=").append(getContentCount()).append(",")
           .append("start=").append(getContentStart()).append(",")
           .append("stop=").append(getContentStop())
           .append(")").toString());
}

  /**
   * Only the three stored fields are compared; start and stop are derived from them.
   */
  public boolean equals(Object o)
  {
    boolean equals;
    if (o instanceof PageDescriptor)
    {
      PageDescriptor that = (PageDescriptor)o;
      equals = getPageNumber() == that.getPageNumber() &&
               getContentOffset() == that.getContentOffset() &&
               getContentCount() == that.getContentCount();
    }
    else equals = false;
    return(equals);
  }

  /**
   * Agrees with equals, since equal descriptors have equal fields.
   */
  public int hashCode()
  {
    return(getPageNumber() + getContentOffset() + getContentCount());
  }

  private int _number;
  private int _offset;
  private int _count;
}
