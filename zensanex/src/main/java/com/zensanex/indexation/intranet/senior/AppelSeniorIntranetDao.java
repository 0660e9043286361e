/*
 * Fetches the call rows to be indexed, over a connection that SeniorSqlConnection supplies when
 * the object is built.
 */
package com.zensanex.indexation.intranet.senior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.SeniorSqlConnection;

public class AppelSeniorIntranetDao {

	private Connection connection;

	/**
	 * DAO 
	 */
	public AppelSeniorIntranetDao(){
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init(){
		try {
			connection = SeniorSqlConnection.getInstance().getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Retourne les appels
	 * @throws Exception
	 */
	public ResultSet getAppels() throws Exception{
		 // Rows whose type_app is 8 are excluded, and so are rows whose type_app is NULL, because
		 // != against NULL is never true in SQL.
		 String sql_get_appels = "select * from appels a where a.type_app != 8 order by a.cle_class";
	     PreparedStatement statement_getAppels = connection.prepareStatement(sql_get_appels);
	     // closeOnCompletion ties the statement to the returned ResultSet, so the caller must
	     // close that ResultSet to release the statement.
	     statement_getAppels.closeOnCompletion();
	     return statement_getAppels.executeQuery();
	}
}
