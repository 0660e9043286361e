/*
 * Turns each index entry row into a Lucene document whose intitule is split into many searchable
 * variants: a cleaned title, its first word, seven numbered sub-fields and a stemmed copy of each.
 * addToIndex walks the rows from IndexEntryJuniorIntranetDao, getDocument hands each column to
 * addFieldToDocument, and every other column is copied under its own label. Unlike the other
 * factories here, this one adds no resource_type field. Errors inside a row are printed and the
 * partial document is still added.
 */
package com.zensanex.indexation.intranet.junior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class IndexEntryJuniorIntranetFactory {

	private IndexEntryJuniorIntranetDao db = new IndexEntryJuniorIntranetDao();
	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

	public void addToIndex(IndexWriter writer) {
		try {
			int nbArticlesIndexed = 0;
			ResultSet rs = db.getIndexEntries();
			while (rs.next()) {
				Document document = getDocument(rs);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return luceneObject.getDocument();
	}

	private LuceneObject addFieldToDocument(LuceneObject luceneObject,
			ResultSet rs, int type, String label) {
		try {
			// The label is lowercased so intitule matches whatever case the driver reports.
			label = label.toLowerCase();
			if (label.equals("intitule")) {
				String value = DbLib.getField(rs, label);
				// primary_title keeps its tags and case and is what gets stored for display.
				// search_title is lowercased, drops dots, turns hyphens and apostrophes into
				// spaces and then loses its accents, so "Saint-Jean." becomes "saint jean" before
				// desaccentuer runs.
				String primary_title = TextLib.toUtf8(value);
				String search_title = primary_title.toLowerCase();
				search_title = search_title.replaceAll("[\\.]", "");
				search_title = search_title.replaceAll("[-']", " ");
				search_title = TextLib.desaccentuer(search_title);

				// The spans are cut from search_title while it still has its tags, because
				// debaliser runs on it only further down.
				String rg = TextLib.getSpanRG(search_title);
				String pc = TextLib.getSpanPC(search_title);
				String pc_crochet = TextLib.getSpanPCCrochet(search_title);
				String rm = TextLib.getSpanRM(search_title);
				String rm_entre_parenthese = TextLib.getParentheses(rm);
				String it = TextLib.getSpanIT(search_title);

				// String.replace removes every occurrence. These values are taken before the
				// clean-up below, so fields 3 to 6 come from the uncleaned spans, while fields 1
				// and 7 use the cleaned rg and it.
				String pc_sans_crochets = pc.replace(pc_crochet, "");
				String rm_sans_parentheses = rm.replace(rm_entre_parenthese, "");

				// suppression des balises des champs
				rg = TextLib.typo2Space(TextLib.debaliser(rg));
				pc = TextLib.typo2Space(TextLib.debaliser(pc));
				rm = TextLib.typo2Space(TextLib.debaliser(rm));
				it = TextLib.typo2Space(TextLib.debaliser(it));
				search_title = TextLib
						.typo2Space(TextLib.debaliser(search_title));

				// remplissage des champs
				String first_word = TextLib.getFirstWord(search_title);

				// extraction des sous-chaines
				String field1 = rg;
				// field2 starts empty and receives no span.
				String field2 = "";
				String field3 = rm_entre_parenthese;
				String field4 = pc_sans_crochets;
				String field5 = rm_sans_parentheses;
				String field6 = pc_crochet;
				String field7 = it;

				// Every variant goes through dedoublonner before stemming, so each _stem field is
				// the stem of the deduplicated value.
				search_title = TextLib.dedoublonner(search_title);
				first_word = TextLib.dedoublonner(first_word);
				field1 = TextLib.dedoublonner(field1);
				field2 = TextLib.dedoublonner(field2);
				field3 = TextLib.dedoublonner(field3);
				field4 = TextLib.dedoublonner(field4);
				field5 = TextLib.dedoublonner(field5);
				field6 = TextLib.dedoublonner(field6);
				field7 = TextLib.dedoublonner(field7);

				// stemmatisation
				String firstWordStem = FlexList.stem(first_word);
				String field1Stem = FlexList.stem(field1);
				String field2Stem = FlexList.stem(field2);
				String field3Stem = FlexList.stem(field3);
				String field4Stem = FlexList.stem(field4);
				String field5Stem = FlexList.stem(field5);
				String field6Stem = FlexList.stem(field6);
				String field7Stem = FlexList.stem(field7);

				// search_title has already lost its accents above, and it passes through
				// desaccentuer once more before stemming.
				String search_title_stem = FlexList.stem(TextLib
						.desaccentuer(search_title));

				// entry_title is the only title variant that is both indexed and stored. The first
				// word, the numbered fields and the stems are indexed only, and the two display
				// titles are stored only.
				luceneObject.addIndexedAndStoredText("entry_title",
						search_title);

				luceneObject.addIndexedAndNotStoredText("intituleDidYouMean",
						TextLib.normalizeSound(search_title));
				luceneObject.addIndexedAndNotStoredText("entry_title_stem",
						search_title_stem);
				luceneObject.addNotIndexedAndStoredText("display_title",
						primary_title);
				luceneObject.addNotIndexedAndStoredText("display_title_web",
						TextLib.toIndexEntry(primary_title));
				luceneObject.addIndexedAndNotStoredText("first_word",
						first_word);
				luceneObject.addIndexedAndNotStoredText("field1", field1);
				luceneObject.addIndexedAndNotStoredText("field2", field2);
				luceneObject.addIndexedAndNotStoredText("field3", field3);
				luceneObject.addIndexedAndNotStoredText("field4", field4);
				luceneObject.addIndexedAndNotStoredText("field5", field5);
				luceneObject.addIndexedAndNotStoredText("field6", field6);
				luceneObject.addIndexedAndNotStoredText("field7", field7);

				luceneObject.addIndexedAndNotStoredText("first_word_stem",
						firstWordStem);
				luceneObject.addIndexedAndNotStoredText("field1_stem",
						field1Stem);
				luceneObject.addIndexedAndNotStoredText("field2_stem",
						field2Stem);
				luceneObject.addIndexedAndNotStoredText("field3_stem",
						field3Stem);
				luceneObject.addIndexedAndNotStoredText("field4_stem",
						field4Stem);
				luceneObject.addIndexedAndNotStoredText("field5_stem",
						field5Stem);
				luceneObject.addIndexedAndNotStoredText("field6_stem",
						field6Stem);
				luceneObject.addIndexedAndNotStoredText("field7_stem",
						field7Stem);

			}

			else {
				// Whole-number types are written twice under the same label, once through
				// DbLib.getIntField as an int field and once as text. This covers BIGINT and
				// NUMERIC as well, while every other type is stored as text only.
				switch (type) {
				// NUMERIC
				case Types.BIGINT:
				case Types.NUMERIC:
				case Types.INTEGER:
				case Types.SMALLINT:
					luceneObject
							.addIndexedInt(label, DbLib.getIntField(rs, label));
					luceneObject.addIndexedAndStoredText(label, DbLib.getField(
							rs, label));
					break;

				default:
					luceneObject.addIndexedAndStoredText(label, DbLib.getField(
							rs, label));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return luceneObject;
	}
}
