/*
 * Turns every row of the documents table into a Lucene document tagged DOCUMENT_LIE, mapping the
 * id, the title, the joined content and all other columns to fields. addToIndex pulls rows from
 * DocumentLieJuniorIntranetDao, and getDocument sends each column to addFieldToDocument. Errors
 * inside a row are printed and the partial document is still added, while query or writer errors
 * stop the run.
 */
package com.zensanex.indexation.intranet.junior;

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

public class DocumentLieJuniorIntranetFactory {

	private DocumentLieJuniorIntranetDao db = new DocumentLieJuniorIntranetDao();
	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

	public void addToIndex(IndexWriter writer) {
		try {
			int nbArticlesIndexed = 0;
			ResultSet rs = db.getDocumentLies();
			while (rs.next()) {
				System.out.println("GetDocument "+DbLib.getField(rs, "id"));
				Document document = getDocument(rs);
				System.out.println("indexing "+DbLib.getField(rs, "id"));
				
				writer.addDocument(document);
				nbArticlesIndexed++;
				System.out.println(nbArticlesIndexed + " articles indexés");
			}
			rs.close();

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
			luceneObject
					.addIndexedAndStoredText("resource_type", "DOCUMENT_LIE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return luceneObject.getDocument();
	}

	private LuceneObject addFieldToDocument(LuceneObject luceneObject,
			ResultSet rs, int type, String label) {
		
		try {
			// Labels are compared exactly as the driver returns them, without lowercasing, so a
			// column reported as ID or Titre falls through to the generic branch. The value is
			// read once up front for every column.
			String value = DbLib.getField(rs, label);
			if (label.equals("id")) {					
				luceneObject.addIndexedAndStoredText("id",value);			}
			else if (label.equals("titre")) {
				// The title has its tags stripped, passes through toUtf8, loses its accents and
				// has apostrophes turned into spaces. The first word, the rest of the title, the
				// specificateur and the uppercased sort_title all come from this cleaned text.
				String search_title = TextLib.debaliser(value);
				search_title = TextLib.toUtf8(search_title);
				search_title = TextLib.desaccentuer(search_title);
				search_title = search_title.replaceAll("'", " ");

				String firstWord = TextLib.getFirstWord(search_title);
				String afterFirstWord = TextLib
						.getAfterFirstWord(search_title);

				String specificateur = TextLib.getSpecificateur(search_title);

				String sortTitle = TextLib.desaccentuer(search_title)
						.toUpperCase();

				luceneObject.addNotIndexedAndStoredText("display_title", value);
				luceneObject.addIndexedAndNotStoredText("search_title",
						search_title);
				luceneObject.addIndexedAndStoredAndSortedText("sort_title",
						sortTitle);
				luceneObject.addIndexedAndNotStoredText("first_word", firstWord);
				luceneObject.addIndexedAndNotStoredText("after_first_word",
						afterFirstWord);
				luceneObject.addIndexedAndNotStoredText("specificateur",
						specificateur);
				luceneObject.addIndexedAndNotStoredText("intituleDidYouMean",
						TextLib.normalizeSound(search_title));	
			}
			else if (label.equals("content")){
				// content_typo keeps the text after cleanTagsForArticleIndexation, while content
				// also has the remaining tags stripped.
				value = TextLib.cleanTagsForArticleIndexation(value);
				luceneObject.addIndexedAndStoredText("content", TextLib.debaliser(value));
				luceneObject.addIndexedAndStoredText("content_typo", value);
				
			}

			else {
				switch (type) {
				// NUMERIC
				case Types.INTEGER:
					// Integer columns are written twice under the same name, once as an int field
					// and once as text.
					luceneObject
							.addIndexedInt(label, DbLib.getIntField(rs, label));
					luceneObject.addIndexedAndStoredText(label, value);
					break;

				default:
					luceneObject.addIndexedAndStoredText(label, value);
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return luceneObject;
	}
}
