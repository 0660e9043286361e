/*
 * Subclasses the database-backed factory bases the way a caller would and runs them against a
 * throwaway PostgreSQL database holding three item rows. The class setup drops and recreates that
 * database, the tests share it, and the class teardown drops it. Each subclass fills in only its
 * hooks: the SQL text, how a row becomes an identifier, and how a row becomes an element or XML.
 * The bases run the query and arrange the results.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elmerel.contentfactory.elements.ListElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.factories.BaseListContentFactory;
import com.elmerel.contentfactory.factories.BaseListDatabaseContentFactory;
import com.elmerel.contentfactory.factories.BaseXmlSummaryContentFactory;
import com.elmerel.contentfactory.identifiers.ListIdentifier;
import com.elmerel.contentfactory.identifiers.SummaryIdentifier;
import com.elmerel.contentfactory.identifiers.URLIdentifier;

/**
 * A caller's subclasses of the database factories, over rows of a PostgreSQL database made here.
 */
public class DatabaseFactoriesTest {

	private static final String SERVER = "jdbc:postgresql://127.0.0.1:5432/";
	private static final String DB = "zx_contentfactory";
	/**
	 * The shared database URL; run builds its own from SERVER when it needs another database.
	 */
	private static final String URL = SERVER + DB + "?user=postgres";

	/**
	 * Opens a fresh connection to the named database and runs each statement in order. It closes
	 * the connection even when a statement fails, so a failure leaves no connection open.
	 */
	private static void run(String db, String[] sql) throws SQLException {
		Connection con = DriverManager.getConnection(SERVER + db + "?user=postgres");
		try {
			Statement stmt = con.createStatement();
			for (int i = 0; i < sql.length; i++) {
				stmt.execute(sql[i]);
			}
		} finally {
			con.close();
		}
	}

	@BeforeClass
	public static void createDatabase() throws SQLException {
		// Runs against the postgres database, since a database can't be dropped while connected to
		// it. Dropping first keeps a leftover database from making the create fail.
		run("postgres", new String[] {"DROP DATABASE IF EXISTS " + DB, "CREATE DATABASE " + DB});
		// Three rows: ids 1 to 3, titles One to Three, and bodies holding a bold number, which is
		// the XML the summary test joins.
		run(DB, new String[] {"CREATE TABLE item (id int PRIMARY KEY, title varchar(20), body text)",
				"INSERT INTO item VALUES (1, 'One', '<b>1</b>'), (2, 'Two', '<b>2</b>'), (3, 'Three', '<b>3</b>')"});
	}

	@AfterClass
	public static void dropDatabase() throws SQLException {
		run("postgres", new String[] {"DROP DATABASE " + DB});
	}

	/**
	 * The identifier for an item row, with the row id as its id query parameter.
	 */
	private static URLIdentifier item(int id) throws Exception {
		return new URLIdentifier("http://db/item?id=" + id);
	}

	/**
	 * The list hooks may throw only ContentFactoryException, so URL and JDBC errors are wrapped in
	 * one.
	 */
	private static ContentIdentifier rowId(ResultSet rs) throws ContentFactoryException {
		try {
			return item(rs.getInt(1));
		} catch (Exception e) {
			throw new ContentFactoryException(e);
		}
	}

	private static ContentElement rowTitle(ContentIdentifier id, ResultSet rs) throws ContentFactoryException {
		try {
			return new TextElement(id, rs.getString(2));
		} catch (SQLException e) {
			throw new ContentFactoryException(e);
		}
	}

	static class TitleFactory extends BaseDatabaseContentFactory {
		TitleFactory(String url) {
			super(url);
		}

		/**
		 * Gets an open connection from the base and answers null when no row has that id.
		 */
		protected ContentElement getContentElement(Connection con, ContentIdentifier id) throws SQLException {
			PreparedStatement ps = con.prepareStatement("SELECT title FROM item WHERE id = ?");
			ps.setInt(1, ((URLIdentifier) id).getIntParameter("id"));
			ResultSet rs = ps.executeQuery();
			return rs.next() ? new TextElement(id, rs.getString(1)) : null;
		}
	}

	static class ListFactory extends BaseListContentFactory {
		ListFactory() {
			super(URL);
		}

		protected String getSqlQuery(ListIdentifier listId) {
			// Rows come back in descending id order, unlike the identifiers' order, so the list
			// test shows that the base reorders them.
			return "SELECT id, title FROM item ORDER BY id DESC";
		}

		protected ContentIdentifier getContentIdentifier(ResultSet rs) throws ContentFactoryException {
			return rowId(rs);
		}

		protected ContentElement getContentElement(ContentIdentifier id, ResultSet rs) throws ContentFactoryException {
			return rowTitle(id, rs);
		}
	}

	static class ListDatabaseFactory extends BaseListDatabaseContentFactory {
		ListDatabaseFactory() {
			super(URL);
		}

		protected String getSqlQuery(List identifiers) {
			return "SELECT id, title FROM item ORDER BY id DESC";
		}

		protected ContentIdentifier getContentIdentifier(ResultSet rs) throws ContentFactoryException {
			return rowId(rs);
		}

		protected ContentElement getContentElement(ContentIdentifier id, ResultSet rs) throws ContentFactoryException {
			return rowTitle(id, rs);
		}
	}

	static class SummaryFactory extends BaseXmlSummaryContentFactory {
		SummaryFactory() {
			super(URL);
		}

		protected String makeSql(ListIdentifier listId) {
			return "SELECT id, body FROM item";
		}

		/**
		 * This hook may throw only SQLException, so the identifier's checked exception is wrapped
		 * in one.
		 */
		protected ContentIdentifier makeContentIdentifier(ResultSet rs) throws SQLException {
			try {
				return item(rs.getInt(1));
			} catch (Exception e) {
				throw new SQLException(e);
			}
		}

		protected String extractXml(ResultSet rs) throws SQLException {
			return rs.getString(2);
		}
	}

	/**
	 * Null-safe, for list slots that hold no element.
	 */
	private static String text(Object element) {
		return null == element ? null : ((TextElement) element).getAsString();
	}

	@Test
	public void subclassGetsAnElementFromARow() throws Exception {
		assertEquals("Two", text(new TitleFactory(URL).getContentElement(item(2))));
		try {
			// A database that doesn't exist must make the factory throw ContentFactoryException.
			new TitleFactory(SERVER + "zx_missing?user=postgres").getContentElement(item(2));
			fail("a missing database must fail");
		} catch (ContentFactoryException expected) {
		}
	}

	@Test
	public void listsFollowTheIdentifiersOrder() throws Exception {
		// The test asks for ids 3, 9 and 1, while the query yields rows 3, 2 and 1. Each list
		// keeps the identifiers' order, with a null slot for 9, which has no row. Row 2, which
		// wasn't asked for, is left out, giving Three, null, One.
		ListIdentifier listId = new ListIdentifier(Arrays.asList(new Object[] {item(3), item(9), item(1)}));
		ListElement[] lists = {new ListFactory().getListElement(listId), new ListDatabaseFactory().getListElement(listId)};
		for (int i = 0; i < lists.length; i++) {
			assertEquals(3, lists[i].size());
			assertEquals("Three", text(lists[i].get(0)));
			assertNull(lists[i].get(1));
			assertEquals("One", text(lists[i].get(2)));
		}
		try {
			// A list factory refuses a single URL identifier.
			new ListFactory().getContentElement(item(1));
			fail("only a list identifier is taken");
		} catch (ContentFactoryException expected) {
		}
	}

	@Test
	public void summaryJoinsTheRowsXml() throws Exception {
		SummaryFactory factory = new SummaryFactory();
		SummaryIdentifier id = new SummaryIdentifier(new ListIdentifier(Arrays.asList(new Object[] {item(2), item(1)})));
		// The bodies follow the identifiers' order, 2 then 1, though the query has no ORDER BY. An
		// empty list identifier still gives the declaration and a summary element, with no bodies.
		assertEquals("<?xml version=\"1.0\"?>\n<summary count=\"3\">\n<b>2</b>\n<b>1</b>\n</summary>",
				((XmlElement) factory.getContentElement(id)).getAsString());
		assertEquals("<?xml version=\"1.0\"?>\n<summary count=\"0\">\n</summary>",
				((XmlElement) factory.getContentElement(new SummaryIdentifier(new ListIdentifier()))).getAsString());
	}
}
