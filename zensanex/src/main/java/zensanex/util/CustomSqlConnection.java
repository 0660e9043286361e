/*
 * Static holder of one JDBC connection. setParameter records the URL and credentials and drops the
 * cached connection; getConnection opens a new one whenever none is cached or the cached one is
 * closed.
 */
package zensanex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The shared connection to the database named by the last setParameter (MariaDB/MySQL), opened
 * on first use. The settings zensanex.junior.host, zensanex.junior.login and
 * zensanex.junior.password replace the host and credentials that setParameter is given.
 */
public class CustomSqlConnection {

	private static String url;
	private static String login;
	private static String password;

	private static Connection connection;

	/**
	 * The next getConnection opens a connection to this database, the one before is left to
	 * those that hold it.
	 */
	public static void setParameter(String host, String base, String login, String password) {
		url = "jdbc:mariadb://" + System.getProperty("zensanex.junior.host", host) + "/" + base;
		CustomSqlConnection.login = System.getProperty("zensanex.junior.login", login);
		CustomSqlConnection.password = System.getProperty("zensanex.junior.password", password);
		// Dropping the reference forces the next getConnection to reconnect with the new values.
		connection = null;
	}

	/**
	 * Before any setParameter the URL is null, and DriverManager raises SQLException.
	 */
	public static Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed())
			connection = DriverManager.getConnection(url, login, password);
		return connection;
	}
}
