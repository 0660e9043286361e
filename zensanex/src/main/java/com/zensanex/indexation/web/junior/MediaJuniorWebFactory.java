/*
 * Builds one Lucene document per media row from MediaJuniorWebDao and adds it to an index writer.
 * getDocument passes every column to addFieldToDocument in column order, then tags the document
 * with resource_type MEDIA. Some columns are renamed into search and display fields. For an
 * assembly with multiple legends, the component legends are fetched through the DAO using the id
 * already stored on the document.
 */
package com.zensanex.indexation.web.junior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.DbLib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class MediaJuniorWebFactory extends IndexFactory {

    private MediaJuniorWebDao db = new MediaJuniorWebDao();
    Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

    @Override
    public void facetConfigInit() {

    }

    /**
     * Each media_id is printed before its document is added. Any exception ends the loop and
     * reaches the caller, and documents already added stay in the writer.
     */
    public void addToIndex(IndexWriter writer) {
        try (ResultSet rs = db.getMedias()) {
            int nbArticlesIndexed = 0;

            while (rs.next()) {

                Document document = getDocument(rs);

                System.out.println("indexing " + DbLib.getField(rs, "media_id"));
                writer.addDocument(document);
                nbArticlesIndexed++;

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    private Document getDocument(ResultSet rs) {
        LuceneObject luceneObject = new LuceneObject();

        try {


            ResultSetMetaData rsmd = rs.getMetaData();
            int numColumns = rsmd.getColumnCount();

            for (int i = 1; i < numColumns + 1; i++) {

                int type = rsmd.getColumnType(i);
                String label = rsmd.getColumnLabel(i);
                addFieldToDocument(luceneObject, rs, type, label);

            }
            // This sits inside the try, so a metadata failure leaves the document without
            // resource_type.
            luceneObject.addIndexedAndStoredText("resource_type", "MEDIA");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return luceneObject.getDocument();
    }

    /**
     * Labels are compared exactly as the metadata returns them, without lowercasing. A column
     * reported in a different case therefore falls through to the generic branch.
     */
    private LuceneObject addFieldToDocument(LuceneObject luceneObject, ResultSet rs, int type, String label) {
        try {
            if (label.equals("media_id")) {
                String value = DbLib.getField(rs, label);
                // The media id is stored under id, not media_id, and the type branch reads it back
                // from there.
                luceneObject.addIndexedAndStoredText("id", value);
            } else if (label.equals("titre")) {
                luceneObject.addNotIndexedAndStoredText("display_title", DbLib.getField(rs, label));
                luceneObject.addIndexedAndNotStoredText("search_title", DbLib.getField(rs, label));
            } else if (label.equals("legende")) {
                luceneObject.addIndexedAndStoredText("content", DbLib.getField(rs, label));
            } else if (label.equals("type")) {
                String value = DbLib.getField(rs, label);
                luceneObject.addIndexedAndStoredText(label, value);
                // Relies on media_id being handled before type in the same row. Otherwise get
                // returns null and the legend query runs with a null id.
                if (value.equals("ASSEMBLAGE_LEGENDES_MULTIPLES")) {
                    String id = luceneObject.getDocument().get("id");
                    String legendeComposant = db.getComposantLegendeForAssemblage(id);
                    luceneObject.addIndexedAndNotStoredText("contentComposant", legendeComposant);
                }
            } else {
                // INTEGER columns get an indexed int and then, after the break, a text field as
                // well. All other types, including the article_napp columns unless they are
                // reported as INTEGER, get only the text field.
                switch (type) {
                    case Types.INTEGER:
                        luceneObject.addIndexedInt(label, DbLib.getIntField(rs, label));
                        break;

                    case Types.VARCHAR:
                    default:
                        luceneObject.addIndexedAndStoredText(label, DbLib.getField(rs, label));
                        return luceneObject;
                }

                luceneObject.addIndexedAndStoredText(label, DbLib.getField(rs, label));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return luceneObject;
    }

}
