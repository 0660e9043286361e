/*
 * Checks that SeniorPostgresConnection follows its host setting: with the URL of the postgres
 * database the connection reports postgres, and after the URL changes to a freshly created
 * database it reports that one. The test database is created and dropped through a separate
 * postgres connection, and the static settings are reset to null in finally.
 */
package zensanex.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class SeniorPostgresConnectionTest
{
	private String base() throws Exception
	{
		// Asks whatever connection getConnection gives now, so it shows which URL the latest
		// setHost chose.
		ResultSet rs = SeniorPostgresConnection.getConnection().createStatement().executeQuery("select current_database()");
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void testUrl() throws Exception
	{
		try (Connection postgres = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement st = postgres.createStatement())
		{
			// Dropping first lets the create succeed after an aborted run left the database
			// behind.
			st.execute("drop database if exists zx_connection_eu");
			st.execute("create database zx_connection_eu");
			try
			{
				// as Indexation: the URL, login and password of its options
				SeniorPostgresConnection.setLogin("postgres");
				SeniorPostgresConnection.setPassword("");
				SeniorPostgresConnection.setHost("jdbc:postgresql://127.0.0.1:5432/postgres");
				assertEquals("postgres", base());
				// Only the host changes here, yet the next connection reaches the new database.
				SeniorPostgresConnection.setHost("jdbc:postgresql://127.0.0.1:5432/zx_connection_eu");
				assertEquals("zx_connection_eu", base());
			}
			finally
			{
				// Closed before the drop, since PostgreSQL refuses to drop a database that still
				// has an open session.
				SeniorPostgresConnection.getConnection().close();
				// back to the settings, for the tests that follow in this JVM
				SeniorPostgresConnection.setHost(null);
				SeniorPostgresConnection.setLogin(null);
				SeniorPostgresConnection.setPassword(null);
				st.execute("drop database zx_connection_eu");
			}
		}
	}
}
