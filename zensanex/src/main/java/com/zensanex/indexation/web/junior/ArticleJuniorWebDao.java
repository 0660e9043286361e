/*
 * Loads junior articles for indexing over one connection opened at construction: a query for every
 * article with its index-entry ids, and a lookup of one media id per article. A failed connection
 * is only printed, leaving connection null.
 */
package com.zensanex.indexation.web.junior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.CustomSqlConnection;

public class ArticleJuniorWebDao {

	private Connection connection; 

	public ArticleJuniorWebDao(){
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


	public ResultSet getArticles() throws Exception{
		// One row per num_ref, ordered by cle_class; napp_t2 lists all index entries of the
		// article, napp_t3 those tagged AR3 = 'O' and napp_t5 those tagged AR3 = 'N', each
		// space-separated.
		String sql_get_articles = "SELECT a.*, T2.t2 as napp_t2, T3.t3 as napp_t3, T5.t5 as napp_t5 from articles a "
				+"left outer JOIN (select a.article_id, group_concat(ei.entree_index_id, ' ') as t2 from articles a join entrees_index ei ON ei.article_id = a.article_id group by article_id) T2 ON T2.article_id = a.article_id "
				+"left outer JOIN (select group_concat(ei.ENTREE_INDEX_ID, ' ') as t3, a.article_id from balises b join articles a ON a.article_id = b.article_id join entrees_index ei ON ei.ENTREE_INDEX_ID = b.ENTREE_INDEX_ID where b.AR3 = 'O' group by a.article_id) T3 ON T3.article_id = a.article_id "
				+"left outer JOIN (select group_concat(ei.ENTREE_INDEX_ID, ' ') as t5, a.article_id from balises b join articles a ON a.article_id = b.article_id join entrees_index ei ON ei.ENTREE_INDEX_ID = b.ENTREE_INDEX_ID where b.AR3 = 'N' group by a.article_id) T5 ON T5.article_id = a.article_id "
				+"group by a.num_ref  order by a.cle_class";
		PreparedStatement statement_getArticles = connection.prepareStatement(sql_get_articles);
		// Closing the returned ResultSet also closes this statement.
		statement_getArticles.closeOnCompletion();

		return statement_getArticles.executeQuery();
	}

	public String getFirstMedia(String numref) {
		// Stays empty when no row matches or the query fails; any result is lower-cased.
		String res = "";
		try(PreparedStatement statement = connection.prepareStatement("select media_id from articles_medias where article_id like ? limit 1")){
			statement.setString(1, numref);
			ResultSet resultSet = statement.executeQuery();
			
			if(resultSet.next()){
				res = resultSet.getString(1);
			}
			resultSet.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return res.toLowerCase();
	}


}
