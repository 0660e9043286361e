package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.BaseDatabaseContentFactory;
import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.ListElement;
import com.elmerel.contentfactory.identifiers.ListIdentifier;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Base database content factory for lists.
 * This factory retrieves all elements for a list by executing a
 * single query for the entire list, and then breaking out the
 * individual elements. This approach allows for a relatively
 * easy implementation, but is limited with respect to the sort
 * criteria that can be supported.
 */
public abstract class BaseListContentFactory extends BaseDatabaseContentFactory implements ContentIdentifierFilter {

	// constructors

	/**
	 * Empty constructor.
	 */
	protected BaseListContentFactory () {
	}
	
	/**
	 * Constructor specifying the databse URL string to use.
	 *
	 * @param connectString to a relational database
	*/
	protected BaseListContentFactory(String connectString) {
		super(connectString);
	}

	// ContentFactory API
	
	public boolean accept(ContentIdentifier id) {
		return (id instanceof ListIdentifier);
	}
	
	/**
	 * Returns a ListElement holding a set of elements for the list.
	 * 
	 * @param conn Connection to be used by this factory
	 * @param id ContentIdentifier to be handled
	 * @return the requested content element
	 */
	public ContentElement getContentElement(Connection conn, ContentIdentifier id) throws ContentFactoryException {
		// Rejecting before the cast turns an identifier of the wrong type into a
		// ContentFactoryException instead of a ClassCastException.
		if (!accept(id)) {
			throw new ContentFactoryException("ContentIdentifier not accepted: " + id);
		}
		ListIdentifier listId = (ListIdentifier) id;
		return getListElement(conn, listId);
	}

	public ListElement getListElement(ListIdentifier listId) throws ContentFactoryException {
		// The cast requires the inherited single-argument lookup to produce the ListElement built
		// by this class.
		return (ListElement) getContentElement(listId);
	}

	public ListElement getListElement(Connection conn, ListIdentifier listId) throws ContentFactoryException {	
		List identifiers = listId.getContentIdentifiers();
		List elements = new ArrayList();
		Statement stmt = null;
		try {
			// An empty identifier list runs no query and yields a ListElement with no elements.
			if (identifiers.size() > 0) {
				String sql = getSqlQuery(listId);
				if (_LOG.isDebugEnabled()) {
					_LOG.debug("executing query: " + sql);
				}
				stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				// Rows are keyed by identifier so that the output follows the order of listId, not
				// the row order of the query. This only works if the identifiers built from rows
				// are equal to, and hash like, those in the list.
				HashMap elementMap = new HashMap();
				while (rs.next()) {
					ContentIdentifier id = getContentIdentifier(rs);
					ContentElement element = getContentElement(id, rs);
					// If two rows produce the same identifier, the later row replaces the earlier
					// one.
					elementMap.put(id, element);
				}
				for (int i = 0; i < identifiers.size(); ++i) {
					// An identifier with no matching row adds null, so the result always has the
					// same size as the identifier list. For example, ids [a, b, c] with rows for a
					// and c give [A, null, C].
					elements.add(elementMap.get(identifiers.get(i)));
				}
			}
		} catch (SQLException x) {
			// Only SQL failures are wrapped here; ContentFactoryException from the subclass hooks
			// propagates unchanged.
			throw new ContentFactoryException(x);
		} finally {
			// Closing the Statement also closes its ResultSet under JDBC. Close failures are
			// ignored so they cannot replace the result or an exception already in flight.
			try { if (stmt != null) { stmt.close(); } } catch (Exception x) { }
		}
		return new ListElement(listId, elements);
	}

//	 methods to be implemented by subsclasses	

	/** Return a SQL query string designed to retrieve the (ordered)
	 *  elements identified by the specified ListIdentifier. The query
	 *  is free to omit identifiers for elements that should not be
	 *  included.
	 * @param listId identifier of the list whose
	 *  elements are to be retrieved
	 * @return a String holding a SQL query designed to retrieve
	 *  elements for this list */
	protected abstract String getSqlQuery(ListIdentifier listId);
	
	/**
	 * Constructs a ContentIdentifier from the specified result set
	 * @param rs containing the contents of one row
	 * @return a ContentIdentifier for the current row
	 */
	protected abstract ContentIdentifier getContentIdentifier(ResultSet rs) throws ContentFactoryException;

	/**
	 * Constructs a new ContentElement for the row that is
	 * current in the result set
	 *
	 * @param id a ContentIdentifier corresponding to the current row
	 * @param rs containing the contents of this row
	 * @return a new subclass of ContentElement
	 */
	protected abstract ContentElement getContentElement(ContentIdentifier id, ResultSet rs) throws ContentFactoryException;

	// private data members

	private static final Category _LOG = Category.getInstance(BaseListContentFactory.class.getName());
	
}
