/*
 * Checks that CustomSqlConnection.setParameter, called twice in one run, moves the connection to
 * the second database: after each call the database that getConnection reports is the one just
 * named. Both databases are created as root on local MariaDB before the calls and dropped in
 * finally, after the connection is closed and the junior system properties are cleared.
 */
package zensanex.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class CustomSqlConnectionTest
{
	/**
	 * Asks the connection getConnection returns at this moment, so it shows which database the
	 * latest setParameter chose.
	 */
	private String base() throws Exception
	{
		ResultSet rs = CustomSqlConnection.getConnection().createStatement().executeQuery("select database()");
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void testSecondeBase() throws Exception
	{
		try (Connection root = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
				Statement st = root.createStatement())
		{
			// If not exists lets the test start even when an earlier run failed before its drops.
			st.execute("create database if not exists zx_livraison");
			st.execute("create database if not exists zx_ecole");
			System.setProperty("zensanex.junior.host", "127.0.0.1");
			System.setProperty("zensanex.junior.login", "root");
			System.setProperty("zensanex.junior.password", "");
			try
			{
				// as IndexBuilder.main: the junior build, then the école build, in one run
				CustomSqlConnection.setParameter("db.example", "zx_livraison", "juniorlivraison", "<PASSWORD>");
				assertEquals("zx_livraison", base());
				CustomSqlConnection.setParameter("db.example", "zx_ecole", "juniorecole", "<PASSWORD>");
				assertEquals("zx_ecole", base());
			}
			finally
			{
				// Closed before the drops below, so no session of this connection stays on the
				// databases.
				CustomSqlConnection.getConnection().close();
				System.clearProperty("zensanex.junior.host");
				System.clearProperty("zensanex.junior.login");
				System.clearProperty("zensanex.junior.password");
				st.execute("drop database zx_livraison");
				st.execute("drop database zx_ecole");
			}
		}
	}
}
