/*
 * Reads the linked documents of the junior site for indexing over one connection opened at
 * construction; a failed connection is only printed and leaves connection null.
 */
package com.zensanex.indexation.web.junior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.CustomSqlConnection;

public class DocumentLieJuniorWebDao {


	private Connection connection; 

	public DocumentLieJuniorWebDao(){
		try{
			this.init();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	public void init(){
		try {
			connection = CustomSqlConnection.getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}	

	}


	public ResultSet getDocumentLies() throws Exception{
		// One row per document id: content joins introduction and contenu with a space,
		// article_napp_t2 gathers the index entries of every linked article, and article_napp_t3
		// only those tagged AR3 = 'O'.
		String sql_get_documents = "select concat(documents.introduction, ' ' , documents.contenu) as content, "
				+ " documents . *, T2.article_napp_t2, T3.article_napp_t3 from documents "
				+ "left outer JOIN (select group_concat(ei.entree_index_id, ' ') as article_napp_t2, ad.iddocument  from articles_documents ad join articles a ON a.NUM_REF = ad.num_ref join entrees_index ei ON ei.article_id = a.article_id group by ad.iddocument) T2 "
				+ "ON T2.iddocument = documents.id "
				+ "left outer JOIN (select group_concat(ei.ENTREE_INDEX_ID, ' ') as article_napp_t3, ad.iddocument  from articles_documents ad join articles a ON a.NUM_REF = ad.num_ref join balises b ON b.article_id = a.article_id join entrees_index ei ON ei.ENTREE_INDEX_ID = b.ENTREE_INDEX_ID where b.AR3 = 'O' group by ad.iddocument) T3 "
				+ "ON T3.iddocument = documents.id "
				+ "group by documents.id";
		PreparedStatement statement_getDocuments = connection.prepareStatement(sql_get_documents);
		// Closing the returned ResultSet also closes this statement.
		statement_getDocuments.closeOnCompletion();

		return statement_getDocuments.executeQuery();
	}



	
	

}
