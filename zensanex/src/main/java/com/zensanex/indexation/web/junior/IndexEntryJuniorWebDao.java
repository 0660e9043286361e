/*
 * Opens a database connection when constructed and keeps it for one query: every index entry of
 * type 'E', with per-entry counts of articles, documents and medias. The constructor calls init,
 * which takes the connection from CustomSqlConnection. getIndexEntries then prepares a fresh
 * statement on that connection for each call and hands the open ResultSet to the caller.
 * IndexEntryJuniorWebFactory reads the count aliases by label after lowercasing them, so renaming
 * an alias changes which branch handles it there.
 */
package com.zensanex.indexation.web.junior;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import zensanex.util.CustomSqlConnection;

public class IndexEntryJuniorWebDao {



    /**
     * Shared by every call to getIndexEntries, and nothing here closes it. It stays null if init
     * fails, because init only prints the exception.
     */
    private Connection connection;

    public IndexEntryJuniorWebDao() {
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Can be called again to replace the connection. Failures are printed and not rethrown, so
     * they only show up when a query later uses the connection.
     */
    public void init() {
        try {
            connection = CustomSqlConnection.getConnection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns one row per index entry of type 'E', ordered by cle_classement. Each count column
     * comes from a left outer join, so it is null for entries with no matching rows. The caller
     * owns the returned ResultSet, and closing it closes its statement.
     */
    public ResultSet getIndexEntries() throws Exception {
        // Each derived table counts rows per ENTREE_INDEX_ID. articles_ar35 counts balises rows.
        // d_ar3 and m_ar3 count the documents and medias of articles reached through balises with
        // AR3 = 'O'. d_ar2 and m_ar2 count the documents and medias of the article stored on the
        // entry itself. The factory adds each ar2/ar3 pair together, so nbDoc_ar2 = 2 and
        // nbDoc_ar3 = 5 give nbDocs 7.
        String sql = "select distinct i . *, articles_ar35.nb as nbArticles_ar35, d_ar3.nb_doc_ar3 as nbDoc_ar3, d_ar2.nb_doc_ar2 as nbDoc_ar2, m_ar2.nb as nbMedias_AR2, m_ar3.nb as nbMedias_AR3 from entrees_index as i\n" +
                "left outer JOIN\n" +
                "(\n" +
                "select count(b.article_id) as nb, ei.ENTREE_INDEX_ID from balises b join entrees_index ei ON ei.ENTREE_INDEX_ID = b.ENTREE_INDEX_ID\n" +
                "group by ei.ENTREE_INDEX_ID\n" +
                ") AS articles_ar35 ON articles_ar35.ENTREE_INDEX_ID = i.ENTREE_INDEX_ID\n" +
                "left outer JOIN\n" +
                " (select count(d.iddocument) as nb_doc_ar3, ei.ENTREE_INDEX_ID from articles_documents d join articles a ON d.num_ref = a.num_ref join balises b ON b.article_id = a.article_id \n" +
                "join entrees_index ei ON ei.ENTREE_INDEX_ID = b.ENTREE_INDEX_ID\n" +
                "where b.AR3 = 'O'\n" +
                "group by ei.ENTREE_INDEX_ID\n" +
                ") AS d_ar3 ON d_ar3.ENTREE_INDEX_ID = i.ENTREE_INDEX_ID\n" +
                "left outer JOIN\n" +
                " (select count(d.iddocument) as nb_doc_ar2, ei.ENTREE_INDEX_ID from articles_documents d join articles a ON a.NUM_REF = d.num_ref \n" +
                "join entrees_index ei ON ei.article_id = a.article_id\n" +
                "group by ei.ENTREE_INDEX_ID\n" +
                ") AS d_ar2 ON d_ar2.ENTREE_INDEX_ID = i.ENTREE_INDEX_ID\n" +
                "left outer JOIN\n" +
                "(\n" +
                "select count(m.media_id) as nb, ei.ENTREE_INDEX_ID from articles_medias m join articles a ON a.NUM_REF = m.article_id\n" +
                "join entrees_index ei ON ei.article_id = a.article_id\n" +
                "group by ei.ENTREE_INDEX_ID\n" +
                ") AS m_ar2 ON m_ar2.ENTREE_INDEX_ID = i.ENTREE_INDEX_ID\n" +
                "left outer JOIN\n" +
                "(\n" +
                "select count(m.media_id) as nb, ei.ENTREE_INDEX_ID from articles_medias m join articles a ON a.NUM_REF = m.article_id \n" +
                "join balises b ON b.article_id = a.article_id\n" +
                "join entrees_index ei ON ei.ENTREE_INDEX_ID = b.ENTREE_INDEX_ID\n" +
                "where b.AR3 = 'O'\n" +
                "group by ei.ENTREE_INDEX_ID\n" +
                ") AS m_ar3 ON m_ar3.ENTREE_INDEX_ID = i.ENTREE_INDEX_ID\n" +
                "where i.type = 'E' group by i.entree_index_id , i.intitule order by i.cle_classement;";


        PreparedStatement statement = connection.prepareStatement(sql);
        // The method keeps no reference to the statement, so this is what releases it when the
        // caller closes the ResultSet.
        statement.closeOnCompletion();
        return statement.executeQuery();
    }


}
