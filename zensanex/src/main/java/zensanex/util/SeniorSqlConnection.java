/*
 * Eager singleton holding one connection; getConnection is synchronized, so concurrent callers
 * share it and never open two at once.
 */
package zensanex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The shared connection to the intranet database (MariaDB/MySQL), opened on first use from the
 * settings zensanex.intranet.url, zensanex.intranet.login and zensanex.intranet.password. The
 * other databases of that server, such as basis, are reached by name through it. A new URL
 * setting makes the next getConnection open a new connection.
 */
public class SeniorSqlConnection {

	private static final SeniorSqlConnection instance = new SeniorSqlConnection();

	private String url;
	private Connection connection;

	public static SeniorSqlConnection getInstance() {
		return instance;
	}

	public synchronized Connection getConnection() throws SQLException {
		String url = System.getProperty("zensanex.intranet.url", "jdbc:mariadb://db.example:3306/senior");
		// Reconnects when no connection exists, when it is closed, or when the URL setting differs
		// from the one last used; a change of login or password alone does not reconnect.
		if (connection == null || connection.isClosed() || !url.equals(this.url)) {
			connection = DriverManager.getConnection(url,
					System.getProperty("zensanex.intranet.login", "senior"),
					System.getProperty("zensanex.intranet.password", "<PASSWORD>"));
			// Recorded only after connecting succeeds, so a failed attempt is retried at the next
			// call.
			this.url = url;
		}
		return connection;
	}
}
