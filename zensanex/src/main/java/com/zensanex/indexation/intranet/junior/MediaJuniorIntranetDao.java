/*
 * Opens a connection from the SeniorSqlConnection singleton at construction and returns media rows
 * to the media factory; connection errors are printed, not thrown.
 */
package com.zensanex.indexation.intranet.junior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.SeniorSqlConnection;

public class MediaJuniorIntranetDao {

	private Connection connection;

	public MediaJuniorIntranetDao() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
		try {
			connection = SeniorSqlConnection.getInstance().getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ResultSet getMedias() throws Exception {

		String sql = "SELECT * FROM basis.commandesmedias where valide=1 and copyright is not null";

		PreparedStatement statement = connection.prepareStatement(sql);
		// Closing the result set then also closes this statement.
		statement.closeOnCompletion();
		return statement.executeQuery();
	}
}
