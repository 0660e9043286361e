/*
 * Opens one database connection when constructed and returns a cursor over every column of each
 * basis.commandes row whose num_ref is set.
 */
package com.zensanex.indexation.intranet.junior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.SeniorSqlConnection;

public class ArticleJuniorIntranetDao {

	private Connection connection;

	public ArticleJuniorIntranetDao() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
		try {
			// If fetching the connection fails, the error is only printed and connection stays
			// null, so getArticles then fails when called.
			connection = SeniorSqlConnection.getInstance().getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ResultSet getArticles() throws Exception {

		String sql_get_articles = "SELECT * FROM basis.commandes where num_ref is not null";
		PreparedStatement statement_getArticles = connection
				.prepareStatement(sql_get_articles);
		// The statement closes itself once the returned ResultSet is closed, so the caller must
		// close the set.
		statement_getArticles.closeOnCompletion();
		return statement_getArticles.executeQuery();
	}

}
