package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.BaseDatabaseContentFactory;
import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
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
 * This class implements a <code>ListContentFactory</code>.
 * This factory retrieves all elements for a list by executing a
 * single query for the entire list, and then breaking out the
 * individual elements. This approach allows for a relatively
 * easy implementation, but is limited with respect to the sort
 * criteria that can be supported. */
public abstract class BaseListDatabaseContentFactory extends BaseDatabaseContentFactory implements ListContentFactory {

	// constructors
	/**
	 * Empty constructor.
	 */
	protected BaseListDatabaseContentFactory() {
	}

	/**
	 * Constructor specifying the JDBC URL of a relational database.
	 *
	 * @param jdbcUrl database used to hold content
	 */
	protected BaseListDatabaseContentFactory(String jdbcUrl) {
		// The JDBC URL is handed to the database base class unchanged.
		super(jdbcUrl);
	}

	// ContentFactory API	

	/**
	 * Tests whether the supplied <code>ContentIdentifier</code> is of the appropriate type.
	 * @param id a ContentIdentifier for a list.
	 * @return a boolean indicating whether <code>id</code> is of the intended type
	 */
	public boolean accept(ContentIdentifier id) {
		return (id instanceof ListIdentifier);
	}

	/**
	 * Retrieve information for a list. Factory caller can then iterate through information about
	 * its elements by calling <code>getElements</code> on the returned <code>ListElement</code>.
	 * @param listId a ListIdentifier for the desired list.
	 * @return a ListElement describing the contents of the list.
	 * @throws ContentFactoryException
	 */
	public ListElement getListElement(ListIdentifier listId) throws ContentFactoryException {
		// Calls the base class's single-argument lookup explicitly. The cast requires that lookup
		// to return the ListElement built here.
		return (ListElement) super.getContentElement(listId);
	}


	/**
	 * Returns a ListElement for the supplied identifier, which must be a list identifier.
	 * @param conn Connection to be used by this factory
	 * @param id a ContentIdentifier for a list.
	 * @throws ContentFactoryException if the identifier is not accepted or the query fails
	 */
	public ContentElement getContentElement(Connection conn, ContentIdentifier id) throws ContentFactoryException {
		// Rejecting before the cast reports a wrong identifier type as ContentFactoryException
		// rather than ClassCastException.
		if (!accept(id)) {
			throw new ContentFactoryException("ContentIdentifier not accepted: " + id);
		}
		ListIdentifier listId = (ListIdentifier) id;
		return getListElement(conn, listId);
	}

	/**
	 * Retrieve information for a list. Factory caller can then iterate through information about
	 * its elements by calling <code>getElements</code> on the returned <code>ListElement</code>.
	 * @param conn Connection to be used by this factory
	 * @param listId a ListIdentifier for the desired list.
	 * @return a ListElement describing the contents of the list.
	 * @throws ContentFactoryException
	 */
	public ListElement getListElement(Connection conn, ListIdentifier listId) throws ContentFactoryException {	
		List identifiers = listId.getContentIdentifiers();
		List elements = new ArrayList();
		Statement stmt = null;
		try {
			// An empty identifier list skips the query and returns an empty ListElement.
			if (identifiers.size() > 0) {
				// Unlike BaseListContentFactory, the query hook receives only the identifier list,
				// not the ListIdentifier.
				String sql = getSqlQuery(identifiers);
				if (_LOG.isDebugEnabled()) {
					_LOG.debug("executing query: " + sql);
				}
				stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				// Rows are keyed by identifier so the output order follows the list, not the SQL
				// row order. Row-built identifiers must equal those in the list for their lookups
				// to match.
				HashMap elementMap = new HashMap();
				while (rs.next()) {
					ContentIdentifier id = getContentIdentifier(rs);
					ContentElement element = getContentElement(id, rs);
					// A repeated identifier among the rows keeps only the last row's element.
					elementMap.put(id, element);
				}
				for (int i = 0; i < identifiers.size(); ++i) {
					// Identifiers the query omitted become null entries, which preserves
					// positions. For example, ids [a, b, c] with rows for b only give [null, B,
					// null].
					elements.add(elementMap.get(identifiers.get(i)));
				}
			}
		} catch (SQLException x) {
			// ContentFactoryException thrown by the row hooks is not wrapped; only SQLException
			// is.
			throw new ContentFactoryException(x);
		} finally {
			// The Statement is closed even on failure, which also closes its ResultSet. Errors
			// from closing are swallowed.
			try { if (stmt != null) { stmt.close(); } } catch (Exception x) { }
		}
		return new ListElement(listId, elements);
	}

	/** Return a SQL query string designed to retrieve the (ordered)
	 *  elements identified by the specified identifiers. The query
	 *  is free to omit identifiers for elements that should not be
	 *  included.
	 * @param identifiers identifiers of
	 *  elements to include in this list
	 * @return a String holding a SQL query designed to retrieve
	 *  elements for this list */
	protected abstract String getSqlQuery(List identifiers);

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
