/*
 * Opens one database connection when constructed and returns every row of documents. Each row has
 * an extra first column, content, which is introduction and contenu joined by a space.
 */
package com.zensanex.indexation.intranet.junior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.SeniorSqlConnection;

public class DocumentLieJuniorIntranetDao {

	private Connection connection;

	public DocumentLieJuniorIntranetDao() {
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

	public ResultSet getDocumentLies() throws Exception {

		// DocumentLieJuniorIntranetFactory looks for the alias content to build its content and
		// content_typo fields.
		String sql_get_documents = "select concat(introduction,' ',contenu) as content, documents.* from documents";
		PreparedStatement statement_getDocuments = connection
				.prepareStatement(sql_get_documents);
		statement_getDocuments.closeOnCompletion();
		return statement_getDocuments.executeQuery();
	}

}
