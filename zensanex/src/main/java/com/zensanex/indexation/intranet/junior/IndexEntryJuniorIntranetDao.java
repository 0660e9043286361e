/*
 * Opens one database connection when constructed and returns the index entries of type E, ordered
 * by cle_classement. Each entry comes with a reference_count of the balises rows that point at it.
 */
package com.zensanex.indexation.intranet.junior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.SeniorSqlConnection;

public class IndexEntryJuniorIntranetDao {

	private Connection connection;

	public IndexEntryJuniorIntranetDao() {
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

	public ResultSet getIndexEntries() throws Exception {

		// Because of the left join, an entry that no balise points at still appears, with
		// reference_count 0, since count skips the null article_id.
		String sql = "select distinct i.*, count(b.article_id) as reference_count "
				+ "from entrees_index as i "
				+ "left join balises as b ON b.entree_index_id = i.entree_index_id "
				+ "where i.type = 'E' "
				+ "group by i.entree_index_id, i.intitule order by i.cle_classement";

		PreparedStatement statement = connection.prepareStatement(sql);
		statement.closeOnCompletion();
		return statement.executeQuery();
	}
}
