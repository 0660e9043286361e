/*
 * Static holder of one PostgreSQL connection whose URL and credentials come from the setters when
 * set and from system settings otherwise. Each setter drops the cached connection, and
 * getConnection reconnects when none is cached or the cached one is closed.
 */
package zensanex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The shared connection to the senior web database (PostgreSQL), opened on first use. Without
 * setHost, setLogin and setPassword, the settings zensanex.senior.url, zensanex.senior.login and
 * zensanex.senior.password name the database. A new value makes the next getConnection open a
 * new connection. Returns null if connecting fails.
 */
public class SeniorPostgresConnection {

	/**
	 * Null until setHost is called, and the setting is used while it is null; it holds the whole
	 * URL, not just a host name.
	 */
	private static String host;
	private static String login;
	private static String password;

	private static Connection connection;

	/**
	 * The whole JDBC URL, such as "jdbc:postgresql://db.example:5432/eu".
	 */
	public static void setHost(String url) {
		host = url;
		connection = null;
	}

	public static void setLogin(String login) {
		SeniorPostgresConnection.login = login;
		connection = null;
	}

	public static void setPassword(String password) {
		SeniorPostgresConnection.password = password;
		connection = null;
	}

	/**
	 * The base is the one that the URL names.
	 */
	public static void setBase(String base) {
	}

	public static Connection getConnection() {
		// Settings are read at each call but used only when connecting, so changing a system
		// property does not replace an open connection; only the setters do.
		String url = host != null ? host : System.getProperty("zensanex.senior.url", "jdbc:postgresql://db.example:5432/eu");
		try {
			if (connection == null || connection.isClosed())
				connection = DriverManager.getConnection(url,
						login != null ? login : System.getProperty("zensanex.senior.login", "eu"),
						password != null ? password : System.getProperty("zensanex.senior.password", "<PASSWORD>"));
		} catch (SQLException e) {
			// The error is printed and the cached value is returned, which is null when no
			// connection was ever made.
			System.out.println("Erreur lors de la connexion à la base de données " + url);
			e.printStackTrace();
		}
		return connection;
	}
}
