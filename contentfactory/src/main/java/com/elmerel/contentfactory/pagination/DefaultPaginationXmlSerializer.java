/*
 * Renders a PaginationDescriptor as one pagination element with current page, page count and
 * content count attributes. It adds a self-closing page child for each page, giving that page's
 * number and 1-based content start and stop. All values are ints, so no attribute escaping is
 * involved.
 */
package com.elmerel.contentfactory.pagination;

import org.apache.log4j.Category;

/**
 * Serializes a <tt>PaginationDescriptor</tt> into a default format.
 */
public class DefaultPaginationXmlSerializer implements PaginationXmlSerializer
{
  /** Logger for this class. */
  private static final Category _LOG = Category.getInstance(DefaultPaginationXmlSerializer.class.getName());

  public DefaultPaginationXmlSerializer()
  {
  }

  public String getXml(int currentPage, PaginationDescriptor pagination)
  {
    // should have a page descriptor for the current page
    StringBuffer xml = new StringBuffer();

    PageDescriptor page = pagination.getPage(currentPage);
    xml.append("<pagination current_page=\"");
    // currentPage is written exactly as passed and is not checked against the page count.
    xml.append(currentPage);
    xml.append("\" ");
    xml.append("page_count=\"");
    xml.append(pagination.getPageCount());
    xml.append("\" ");
    xml.append("content_count=\"");
    xml.append(pagination.getContentCount());
    xml.append("\">\n");
    // Pages run from 1 to the page count, matching getPage's 1-based lookup. For example, a page
    // with offset 20 and count 5 writes content_start 21 and content_stop 25.
    for (int pageNumber = 1; pageNumber <= pagination.getPageCount(); ++pageNumber)
    {
      page = pagination.getPage(pageNumber);
      xml.append("\t<page number=\"");
      xml.append(page.getPageNumber());
      xml.append("\" ");
      xml.append("content_start=\"");
      xml.append(page.getContentStart());
      xml.append("\" ");
      xml.append("content_stop=\"");
      xml.append(page.getContentStop());
      xml.append("\"");
      xml.append("/>\n");
    }
    xml.append("</pagination>\n");
    return(xml.toString());
  }
}
