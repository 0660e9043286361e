package com.elmerel.contentfactory.pagination;

/**
 * Serializes pagination information as XML.
 */
public interface PaginationXmlSerializer
{
  /**
   * Gets the pagination information as XML.  The <tt>PaginationDescriptor</tt>
   * <i>may</i> provide the number of contents in the pagination as well as a list
   * <tt>PageDescriptor</tt> objects describing the pages in the pagination.
   * The serialized format is implementation-defined.
   * @param currentPage the current page.
   * @param pagination the pagination descriptor.
   * @return the XML representation of the pagination information.
   */
  public String getXml(int currentPage, PaginationDescriptor pagination);
}
