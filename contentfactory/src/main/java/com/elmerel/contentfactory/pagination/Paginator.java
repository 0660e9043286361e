package com.elmerel.contentfactory.pagination;

/**
 * Paginator provides the ability to calculates page objects for a list of items;
 * a page is described in terms of the numbers of elements to be listed per page.
 */
public class Paginator
{
  /**
   * Uses the default of 10 items on every page.
   */
  public Paginator()
  {
    _calculator = new PaginationCalculator();
  }

  /**
   * Counts below 1 throw IllegalArgumentException from the calculator.
   */
  public Paginator(int contentCount)
  {
    _calculator = new PaginationCalculator(contentCount);
  }

  public Paginator(int initialContentCount, int subsequentContentCount)
  {
    _calculator = new PaginationCalculator(initialContentCount, subsequentContentCount);
  }

  public PageDescriptor getExpectedPage(int pageNumber)
  {
    return(_calculator.getExpectedPage(pageNumber));
  }

  /**
   * The pagination is recomputed on each call, and currentPage is passed on unchecked.
   */
  public String getPaginationXml(int currentPage, int totalContents)
  {
    return(_serializer.getXml(currentPage, _calculator.getPagination(totalContents)));
  }

  private PaginationCalculator _calculator;
  private PaginationXmlSerializer _serializer = new DefaultPaginationXmlSerializer();
}
