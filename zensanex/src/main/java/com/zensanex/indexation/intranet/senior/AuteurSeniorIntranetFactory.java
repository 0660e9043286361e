/*
 * Indexes each author row returned by AuteurSeniorIntranetDao.getAuteurs. getDocument walks the
 * row's columns through the result set metadata, and addFieldToDocument renames or transforms a
 * few columns and maps the rest by SQL type. Each finished document is tagged with resource_type
 * AUTEUR and added to the caller's writer.
 */
package com.zensanex.indexation.intranet.senior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class AuteurSeniorIntranetFactory {

  private AuteurSeniorIntranetDao db;

  Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

  public AuteurSeniorIntranetFactory() {
    this.db = new AuteurSeniorIntranetDao();
  }

  /**
   * Stops at the first exception, which reaches the caller; documents already added stay in the
   * writer.
   */
  public void addToIndex(IndexWriter writer) {
    try {

      int nbArticlesIndexed = 0;

      ResultSet rs = this.db.getAuteurs();

      while (rs.next()) {

        Document document = this.getDocument(rs);
        writer.addDocument(document);

        nbArticlesIndexed++;
      }
      rs.close();

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private LuceneObject addFieldToDocument(LuceneObject luceneObject, ResultSet rs, int type, String label) {
    try {

      // identifiant is stored as id. search_title is stored as it is and also as sort_title, which
      // is the value passed through TextLib.desaccentuer and then upper-cased.
      if (label.equals("identifiant")) {
        luceneObject.addIndexedAndStoredText("id", DbLib.getField(rs, label));
      } else if (label.equals("search_title")) {

        String value = DbLib.getField(rs, label);
        String sortTitle = TextLib.desaccentuer(value).toUpperCase();
  
        luceneObject
        .addIndexedAndStoredText("search_title", value)
        .addIndexedAndStoredAndSortedText("sort_title", sortTitle);

      } else if (label.equals("titres")) {

        String value = DbLib.getField(rs, label);
        value = TextLib.toUtf8(value);
        luceneObject.addIndexedAndStoredText("titre", value);

      } else if (label.equals("cds")) {

        String value = DbLib.getField(rs, label);
        value = TextLib.toUtf8(value);
        luceneObject.addIndexedAndStoredText("editeur", value);

      } else {
        // For the other columns, INTEGER adds an indexed int and then, after the break, also
        // stored text. VARCHAR adds stored text and returns. Any other type gets stored text only.
        switch (type) {
          case Types.INTEGER:
            luceneObject.addIndexedInt(label, DbLib.getIntField(rs, label));
            break;

          case Types.VARCHAR:
            luceneObject.addIndexedAndStoredText(label, DbLib.getField(rs, label));
            return luceneObject;
        }
        luceneObject.addIndexedAndStoredText(label, DbLib.getField(rs, label));
      }

    } catch (Exception e) {
      // A failure on one column is printed, and the remaining columns of the row are still added.
      e.printStackTrace();
    }
    return luceneObject;
  }

  private Document getDocument(ResultSet rs) {
    LuceneObject luceneObject = new LuceneObject();
    try {
      ResultSetMetaData rsmd = rs.getMetaData();
      int numColumns = rsmd.getColumnCount();
      // JDBC column indexes start at 1, so the loop runs from 1 to numColumns. Column labels
      // rather than names are used, so aliases such as search_title are seen.
      for (int i = 1; i < numColumns + 1; i++) {
        int type = rsmd.getColumnType(i);
        String label = rsmd.getColumnLabel(i);
        this.addFieldToDocument(luceneObject, rs, type, label);
      }
      luceneObject.addIndexedAndStoredText("resource_type", "AUTEUR");

    } catch (Exception e) {
      e.printStackTrace();
    }
    return luceneObject.getDocument();
  }
}
