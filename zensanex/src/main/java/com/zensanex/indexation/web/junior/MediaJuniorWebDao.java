/*
 * Reads media rows for indexing and fetches the legends of an assembly's components. init opens
 * the connection and prepares the legend query once. getComposantLegendeForAssemblage reuses that
 * prepared statement on every call, while getMedias prepares a new statement each time and returns
 * its open ResultSet.
 */
package com.zensanex.indexation.web.junior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.CustomSqlConnection;

public class MediaJuniorWebDao {

    private Connection connection;

    /**
     * LIKE uses composant_id as the pattern, so it matches media_id exactly unless composant_id
     * contains the SQL wildcards % or _.
     */
    public static final String SQL_GET_COMPOSANT_LEGENDES_FOR_ASSEMBLAGE =
            "select m.legende from assemblage a " +
                    "INNER JOIN medias m ON m.media_id " +
                    "like a.composant_id " +
                    "Where a.assemblage_id =  ?";


    /**
     * Set in init and shared by all calls. It stays null if init fails.
     */
    private PreparedStatement _statement_getComposantLegendesForAssemblage;


    public MediaJuniorWebDao() {
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void init() {
        try {
            connection = CustomSqlConnection.getConnection();

            _statement_getComposantLegendesForAssemblage = connection.prepareStatement(SQL_GET_COMPOSANT_LEGENDES_FOR_ASSEMBLAGE, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns each row's legend followed by a newline, or an empty string when there are no rows.
     * getField turns null into an empty string, so a row with a null legend still adds a newline.
     * For example, legends A and null give A, a newline, then a second newline.
     */
    public String getComposantLegendeForAssemblage(String assemblageId) throws Exception {
        StringBuilder legendes = new StringBuilder();

        _statement_getComposantLegendesForAssemblage.setString(1, assemblageId);
        ResultSet rs = _statement_getComposantLegendesForAssemblage.executeQuery();
        while (rs.next()) {
            String legende = getField(rs, "legende");
            if (legende != null) {
                legendes.append(legende).append("\n");
            }
        }
        return legendes.toString();
    }

    /**
     * Returns one row per media that has at least one articles_medias row, because of the inner
     * join before the group by. article_napp_t2 collects the ids of index entries stored on the
     * media's articles. article_napp_t3 collects the ids reached through balises with AR3 = 'O'.
     * Each is null when its left outer join finds nothing.
     */
    public ResultSet getMedias() throws Exception {
        String sql =
                "select medias.*, " +
                        "T2.article_napp_t2, " +
                        "T3.article_napp_t3 from medias " +
                        "left outer JOIN " +
                        "(" +
                        "" +
                        "select group_concat(ei.entree_index_id,' ') as article_napp_t2, am.media_id from articles_medias am " +
                        "join articles a ON a.NUM_REF = am.article_id " +
                        "join entrees_index ei ON ei.article_id = a.article_id group by am.media_id) T2 ON T2.media_id = medias.media_id " +
                        "left outer JOIN " +
                        "(" +
                        "select group_concat(ei.ENTREE_INDEX_ID,' ') as article_napp_t3, am.media_id from articles_medias am " +
                        "join articles a ON a.NUM_REF = am.article_id " +
                        "join balises b ON b.article_id = a.article_id " +
                        "join entrees_index ei ON ei.ENTREE_INDEX_ID = b.ENTREE_INDEX_ID where b.AR3 = 'O' " +
                        "group by am.media_id) T3 ON T3.media_id = medias.media_id " +
                        "join articles_medias am ON  am.media_id = medias.media_id " +
                        "group by medias.media_id" ;


        PreparedStatement statement = connection.prepareStatement(sql);
        statement.closeOnCompletion();
        return statement.executeQuery();
    }


    /**
     * Returns an empty string for a null value or for any error, such as an unknown column label.
     */
    public synchronized String getField(ResultSet rs, String field) {
        try {
            String res = rs.getString(field);
            if (res == null) {
                return "";
            }
            return res;
        } catch (Exception e) {
            return "";
        }
    }

}
