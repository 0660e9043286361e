package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.BaseDatabaseContentFactory;
import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.ListIdentifier;
import com.elmerel.contentfactory.identifiers.SummaryIdentifier;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Category;

/**
 * <code>BaseXmlSummaryContentFactory</code> generates an XML
 * abstract by concatenating XML content for all content identifiers.
 * Most of the work in this class is delegated to helper methods supplied
 * by subclasses, such as generating SQL to retrieve XML and extracting
 * a single XML element from a result set row.
 * */
public abstract class BaseXmlSummaryContentFactory extends BaseDatabaseContentFactory implements ContentIdentifierFilter {

	private static final Category _LOG = Category.getInstance(BaseXmlSummaryContentFactory.class.getName());

	/**
	 * This is a MessageFormat pattern: {0} is the entry count and {1} is the concatenated bodies.
	 * The count is formatted as a number in the default locale, so 1234 can appear as "1,234".
	 * Single quotes in a custom format must be doubled to appear literally.
	 */
	public static final String XML_SUMMARY_FORMAT = 
				"<?xml version=\"1.0\"?>\n" +
				"<summary count=\"{0}\">\n" +
				"{1}" +
				"</summary>";

	// constructors
	protected BaseXmlSummaryContentFactory() {
		// Every constructor installs a format. Passing null to the setter later turns off wrapping
		// altogether.
		setXmlSummaryFormat(XML_SUMMARY_FORMAT);		
	}
	protected BaseXmlSummaryContentFactory(String connectString) {
		super(connectString);
		setXmlSummaryFormat(XML_SUMMARY_FORMAT);		
	}
	
	protected BaseXmlSummaryContentFactory(String connectString, String xmlSummaryFormat) {
		super(connectString);
		setXmlSummaryFormat(xmlSummaryFormat);		
	}
	
	public ContentElement getContentElement(Connection conn, ContentIdentifier cid) throws ContentFactoryException {
		// There is no accept check here. A non-SummaryIdentifier, or a delegate that is not a
		// ListIdentifier, fails with ClassCastException.
		return getXmlSummary(conn, (SummaryIdentifier)cid);
	} 

	// ContentFactory API	
	
	/**
	 * Tests whether the supplied <code>ContentIdentifier</code> is of the appropriate type.
	 * @param id a SummaryIdentifier whose delegate is a ListIdentifier
	 * @return a boolean indicating whether <code>id</code> is of the intended type
	 */
	public boolean accept(ContentIdentifier id) {
		// Both levels must match: the summary identifier and its delegate list.
		return	(id instanceof SummaryIdentifier  &&
				((SummaryIdentifier)id).getDelegateContentIdentifier() 
						instanceof ListIdentifier);
	}

	// public API	

	public void setXmlSummaryFormat(String xmlSummaryFormat) {
		_xmlSummaryFormat = xmlSummaryFormat;
	}
	
	public String getXmlSummaryFormat() {
		return _xmlSummaryFormat;
	}
	
	// methods to be implemented by subclasses
	
	/**
	 * Generates a SQL query string to retrieve summary content for document
	 * content ids from the specified list
	 * @return a String holding a SQL query to retrieve all elements for this list
	 */
	protected abstract String makeSql(ListIdentifier listId);

	/**
	 * Builds the relevant ContentIdentifier from a row in the result set
	 * @param rs result set containing the key columns for this content factory
	 * @return subtype of <code>ContentIdentifier</code> matching the data in the supplied
	 *  <code>ResultSet</code>
	 * @throws SQLException if unable to retrieve desired rows from the database
	 */
	protected abstract ContentIdentifier makeContentIdentifier(ResultSet rs) throws SQLException;
	
	/**
	 * Extracts XML data from a row in the result set
	 * @param rs result set containing result query info
	 * @return XML found in this result set
	 * @throws SQLException if unable to retrieve desired rows from the database
	 * @throws IOException if unable to read the retrieved content
	 */
	protected abstract String extractXml(ResultSet rs) throws SQLException, IOException;
	
	private String _xmlSummaryFormat = null;
	
	private XmlElement getXmlSummary(Connection conn, SummaryIdentifier id) throws ContentFactoryException {
		XmlElement summary = null;
		Statement stmt = null;
		ListIdentifier listId = (ListIdentifier)id.getDelegateContentIdentifier();
		List identifiers = listId.getContentIdentifiers(); 
		try {
			// An empty list runs no query and still yields a summary, with count 0 and an empty
			// body.
			if (identifiers.size() > 0) {
				String sql = makeSql(listId);
				if (_LOG.isDebugEnabled()) {
					_LOG.debug("executing query: " + sql);
				}
				stmt = conn.createStatement();
				ResultSet results = stmt.executeQuery(sql);
				
				// When the query returns no rows, the result is the same empty summary as for an
				// empty list; only the debug log differs.
				if (results.next()) {
					HashMap summaryMap = new HashMap();
					do {
						ContentIdentifier cid = makeContentIdentifier(results);
						String xml = extractXml(results);
						// A repeated identifier keeps the last row's XML.
						summaryMap.put(cid, xml);			
			        } while (results.next());
					
					// The count is the number of distinct identifiers returned by the query, not
					// the number of bodies emitted. For example, list [a, b] with rows for a and c
					// gives count 2 but a body for a only.
					String xml = buildXml(summaryMap.size(), buildXmlBody(identifiers, summaryMap));

					summary = new XmlElement(id, xml);
					if (_LOG.isDebugEnabled()) {
						// Failures while rendering the element for the debug message are ignored
						// so that logging cannot fail the request.
						try { _LOG.debug("created xml summary for: " + id + ": " + summary.getAsString()); }
						catch (Exception x) { }
					}
				} else {
					String xml = buildXml(0, "");
					summary = new XmlElement(id, xml);
					if (_LOG.isDebugEnabled()) {
						_LOG.debug("no summary available for: " + id);
					}
				}
			} else {
					String xml = buildXml(0, "");
					summary = new XmlElement(id, xml);
			}
		} catch (IOException x) {
			_LOG.error("error retrieving xml summary for: " + id, x);
			throw new ContentFactoryException("error retrieving xml summary for: " + id, x);
		} catch (SQLException x) {
			_LOG.error("error retrieving xml summary for: " + id, x);
			throw new ContentFactoryException("error retrieving xml summary for: " + id, x);
		} finally {
			// Closing the Statement also closes its ResultSet. Close errors are swallowed.
			try { if (stmt != null) { stmt.close(); } } catch (Exception x) { }
		}
		return summary;
	}
	
	private String buildXml(int count, String xml) {
		// With a null format, the body is returned unwrapped and the count is dropped.
		if (getXmlSummaryFormat() == null) {
			return xml;
		}
		return MessageFormat.format(getXmlSummaryFormat(),
									new Object[] { new Integer(count), xml });
	}
	
	private String buildXmlBody(List identifiers, HashMap summaryXml) {
		StringBuffer xmlBody = new StringBuffer();
		for (int i = 0; i < identifiers.size(); ++i) {
			String summary = (String) summaryXml.get(identifiers.get(i));
			// Identifiers without a row are skipped. Each emitted body is followed by a newline,
			// in list order.
			if (summary != null) {
				xmlBody.append(summary).append("\n");
			}
		}
		return xmlBody.toString();
	}
}
