/*
 * Turns each media row from MediaJuniorIntranetDao into a Lucene document tagged MEDIA. It maps
 * idmed to id, the title to search, sort and spelling fields, legende to content, and every other
 * column to a field of its own name. Errors inside a row are printed and the partial document is
 * still added, while a failing query or writer stops the run.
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

public class MediaJuniorIntranetFactory {

	private MediaJuniorIntranetDao db = new MediaJuniorIntranetDao();
	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

	public void addToIndex(IndexWriter writer) {
		try {
			int nbArticlesIndexed = 0;
			ResultSet rs = db.getMedias();
			while (rs.next()) {
				Document document = getDocument(rs);
				// Unlike the other factories, this loop prints no progress line.
				writer.addDocument(document);
				nbArticlesIndexed++;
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
			luceneObject.addIndexedAndStoredText("resource_type", "MEDIA");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return luceneObject.getDocument();
	}

	private LuceneObject addFieldToDocument(LuceneObject luceneObject,
			ResultSet rs, int type, String label) {
		try {
			// Labels are compared without lowercasing, so only columns reported exactly as idmed,
			// titre and legende get the special handling.
			if (label.equals("idmed")) {
				String value = DbLib.getField(rs, label);
				luceneObject.addIndexedAndStoredText("id", value);
			}
			else if (label.equals("titre")) {
				String value = DbLib.getField(rs, label);
			
				
				// The title gets the same cleaning as in the linked documents: tags stripped,
				// toUtf8, accents removed and apostrophes turned into spaces. No display_title is
				// written and titre never reaches the generic branch, so the raw title is not
				// stored.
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

				luceneObject.addIndexedAndNotStoredText("search_title",
						search_title);

				luceneObject.addIndexedAndStoredAndSortedText("sort_title",
						sortTitle);

				luceneObject.addIndexedAndNotStoredText("first_word", firstWord);
				luceneObject.addIndexedAndNotStoredText("after_first_word",
						afterFirstWord);
				luceneObject.addIndexedAndNotStoredText("specificateur",
						specificateur);

				luceneObject.addIndexedAndNotStoredText("intituleDidYouMean",TextLib.normalizeSound(search_title));
			}
			else if (label.equals("legende")){
				// The caption is stored as content exactly as read, with none of the cleaning
				// applied to titles.
				luceneObject.addIndexedAndStoredText("content", DbLib.getField(rs, label));
			}
			else {
				// Integer columns are written twice under the same name, once as an int field and
				// once as text.
				switch (type) {
				// NUMERIC
				case Types.INTEGER:
					luceneObject
							.addIndexedInt(label, DbLib.getIntField(rs, label));
					luceneObject.addIndexedAndStoredText(label,
							DbLib.getField(rs, label));
					break;
				default:
					luceneObject.addIndexedAndStoredText(label,
							DbLib.getField(rs, label));
					break;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return luceneObject;
	}
}
