/*
 * Supplies media data for indexing from the senior database. getMedias and getMedia return rows
 * with aggregated link columns. Three methods return lists of lower-cased media ids for the
 * senior, junior and orphan-component sets, and getTypeTechnique2Extensions builds a table from
 * type to extensions. The connection is fetched once in the constructor through init, and a
 * failure there is printed and leaves the connection null.
 */
package com.zensanex.indexation.intranet.senior;

import com.zensanex.utils.DbLib;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import zensanex.util.SeniorSqlConnection;

/**
 * Media queries on the senior database connection. Returned result sets are left for the caller to
 * close, which closes their statement too. The list methods return what was read before an
 * SQLException, possibly nothing.
 */
public class MediaSeniorIntranetDao {

  private Connection connection;
  public final String SQL_IS_SENIOR = "";

  private PreparedStatement statement_is_senior = null;

  public MediaSeniorIntranetDao() {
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

  /**
   * Returns one row per media and scope. group_concat joins the distinct call titles, article
   * titles, article refs and categories with spaces, and the left joins keep media that have none
   * of these. field() sorts SENIOR before JUNIOR; any other scope gives 0 and sorts before both.
   */
  public ResultSet getMedias() throws Exception {

    String sql_get_medias = "select "
        + "m.*, "
        + "group_concat(distinct a.intitule SEPARATOR ' ') as appels, "
        + "group_concat(distinct r.intitule SEPARATOR ' ') as articles, "
        + "group_concat(distinct r.num_ref SEPARATOR ' ') as nrefs, "
        + "group_concat(distinct cm.cacat SEPARATOR ' ')  as categories "
        + "from media m "
        + "left join med_app ma ON ma.idmed = m.idmed "
        + "left join appels a ON a.num_ap = ma.num_ap "
        + "left join med_ref mr ON mr.idmed = m.idmed "
        + "left join refer r ON r.num_ref = mr.num_ref "
        + "left join categoriesmedia cm ON cm.camed = m.idmed " + " group by m.idmed, m.scope "
        + "order by field(m.scope,'SENIOR', 'JUNIOR')";

    PreparedStatement statement_getMedias = this.connection.prepareStatement(sql_get_medias);

    statement_getMedias.closeOnCompletion();
    return statement_getMedias.executeQuery();
  }
  /**
   * Returns the same columns as getMedias for the idmed bound as the parameter. That id can still
   * give several rows, one for each scope it has.
   */
  public ResultSet getMedia(String id) throws Exception {

    String sql_get_medias = "select "
            + "m.*, "
            + "group_concat(distinct a.intitule SEPARATOR ' ') as appels, "
            + "group_concat(distinct r.intitule SEPARATOR ' ') as articles, "
            + "group_concat(distinct r.num_ref SEPARATOR ' ') as nrefs, "
            + "group_concat(distinct cm.cacat SEPARATOR ' ')  as categories "
            + "from media m "
            + "left join med_app ma ON ma.idmed = m.idmed "
            + "left join appels a ON a.num_ap = ma.num_ap "
            + "left join med_ref mr ON mr.idmed = m.idmed "
            + "left join refer r ON r.num_ref = mr.num_ref "
            + "left join categoriesmedia cm ON cm.camed = m.idmed "
            + "where m.idmed = ?"
            + "  group by m.idmed, m.scope "
            + "order by field(m.scope,'SENIOR', 'JUNIOR')";

    PreparedStatement statement_getMedias = this.connection.prepareStatement(sql_get_medias);
    statement_getMedias.setString(1, id);

    statement_getMedias.closeOnCompletion();
    return statement_getMedias.executeQuery();
  }

  /**
   * Unions three sets of senior media: those linked to an article in refer; those linked to ref
   * INI, FS, ORPHELIN or ATLAS; and components of an assembly whose assembly media has any med_ref
   * link. union drops duplicate rows, the result is ordered by idmed, and only idmed is kept.
   */
  public ArrayList<String> getMediasSenior() {

    ArrayList<String> medias = new ArrayList<String>();

    String requete = "select distinct * from (select distinct media.* "
            + "from media join med_ref on med_ref.idmed=media.idmed join refer on med_ref.num_ref=refer.num_ref where"
            + " scope='SENIOR') as r1" + " union"
            + " (select distinct media.*  from media join med_ref on med_ref.idmed=media.idmed where (num_ref='INI'"
            + " or num_ref='FS' or num_ref='ORPHELIN' or num_ref='ATLAS') and scope='SENIOR' " + ")" + "  union"
            + " (select distinct media.*  from media join assemblage on assemblage.composant_id=media.idmed join"
            + " media m2 on assemblage.assemblage_id=m2.idmed join med_ref on med_ref.idmed=m2.IDMED where "
            + " media.scope='SENIOR') order by idmed" + "";

    try {
      PreparedStatement statement = this.connection.prepareStatement(requete);
      ResultSet resultSet = statement.executeQuery();

      while (resultSet.next()) {
        String idmed = DbLib.getField(resultSet, "idmed");
        medias.add(idmed.toLowerCase());
      }
      resultSet.close();
      // These statements are closed here, since the whole list is read before the method returns.
      statement.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return medias;
  }

  /**
   * Returns every distinct media_id in articles_medias, lower-cased; the media's scope is not
   * checked.
   */
  public ArrayList<String> getMediasJunior() {

    ArrayList<String> medias = new ArrayList<String>();

    String requete = "select distinct media_id from articles_medias";

    try {
      PreparedStatement statement = this.connection.prepareStatement(requete);
      ResultSet resultSet = statement.executeQuery();

      while (resultSet.next()) {
        String idmed = DbLib.getField(resultSet, "media_id");
        medias.add(idmed.toLowerCase());
      }
      resultSet.close();
      statement.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return medias;
  }

  /**
   * Components of assemblies that are not a deliverable, current senior media linked to an
   * article. Ids are lower-cased, as in the other lists, and repeat when a component sits in
   * several assemblies.
   */
  public ArrayList<String> getMediasComposantsOrphelins() {

    ArrayList<String> medias = new ArrayList<String>();

    // A component counts as covered only when the subquery finds it joined through med_ref to an
    // existing refer row with all three conditions met.
    String requete = "select composant_id " + "from assemblage a where composant_id not in ( "
            + "select distinct media.idmed " + "from media "
            + "join med_ref on med_ref.idmed=media.idmed " + "join refer on med_ref.num_ref=refer.num_ref "
            + "where livrable='O' and scope='SENIOR' and statut='ACTUEL')";

    try {
      PreparedStatement statement = this.connection.prepareStatement(requete);
      ResultSet resultSet = statement.executeQuery();

      while (resultSet.next()) {
        String idmed = DbLib.getField(resultSet, "composant_id");
        medias.add(idmed.toLowerCase());
      }
      resultSet.close();
      statement.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return medias;
  }

  /**
   * Maps the lower-cased type_technique to its extensions; a later row with the same key
   * overwrites the earlier one. DbLib.getField gives "" for a null column, so a null type or
   * extensions list is put as "", never as the null that Hashtable rejects.
   */
  public Hashtable<String, String> getTypeTechnique2Extensions() {
    Hashtable<String, String> dict = new Hashtable<String, String>();

    String requete = "select * from extensions";
    try {
      PreparedStatement statement = this.connection.prepareStatement(requete);
      ResultSet resultSet = statement.executeQuery();

      while (resultSet.next()) {
        String typeTechnique = DbLib.getField(resultSet, "type_technique");
        // Only a non-empty type is lower-cased; an empty one stays "" as its key.
        if (typeTechnique != null && !typeTechnique.isEmpty()) {
          typeTechnique = typeTechnique.toLowerCase();
        }
        String extensions = DbLib.getField(resultSet, "extensions");
        dict.put(typeTechnique, extensions);
      }
      resultSet.close();
      statement.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return dict;
  }
}
