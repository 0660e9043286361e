/*
 * Reads author rows from the senior database connection, taken once in the constructor; a failure
 * there is printed and leaves the connection null. getAuteurs adds a search_title column of first
 * name and surname and orders rows by surname, and closing its result set also closes the
 * statement.
 */
package com.zensanex.indexation.intranet.senior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.SeniorSqlConnection;

public class AuteurSeniorIntranetDao {

  private Connection connection;


  public AuteurSeniorIntranetDao() {
    try {
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void init() {
    try {
      this.connection = SeniorSqlConnection.getInstance().getConnection();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ResultSet getAuteurs() throws Exception {

    String sql_get_auteurs = "select "
        + "concat(prenom,' ',nom) as search_title, "
        + "a.* " 
        + "from auteur a "
        + "order by a.nom";

    PreparedStatement statement_getAuteurs = this.connection.prepareStatement(sql_get_auteurs);

    statement_getAuteurs.closeOnCompletion();
    return statement_getAuteurs.executeQuery();
  }

}
