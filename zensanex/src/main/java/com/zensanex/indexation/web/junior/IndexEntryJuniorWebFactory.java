/*
 * Turns each index entry row from IndexEntryJuniorWebDao into one Lucene document and adds it to a
 * writer. addToIndex walks the ResultSet, getDocument visits the row's columns in order, and
 * addFieldToDocument decides from each column label which fields to add. The title column is
 * normalised into search, stemmed and display fields. The count columns are summed into the stored
 * ints nbArticles, nbDocs and nbMedias. Each sum is read back from the document under
 * construction, so these branches share state across the columns of one row.
 */
package com.zensanex.indexation.web.junior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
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
import org.apache.lucene.index.IndexableField;

public class IndexEntryJuniorWebFactory extends IndexFactory {

	private IndexEntryJuniorWebDao db = new IndexEntryJuniorWebDao();
	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

	@Override
	public void facetConfigInit() {

	}

	/**
	 * Any exception ends the loop and reaches the caller. Documents already added stay in the
	 * writer.
	 */
	public void addToIndex(IndexWriter writer) {
		// Closing rs here also closes the DAO's statement, because that statement was set to close
		// on completion.
		try (ResultSet rs = db.getIndexEntries()) {
			int nbArticlesIndexed = 0;

			while (rs.next()) {

				Document document = getDocument(rs);

				writer.addDocument(document);
				nbArticlesIndexed++;

			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * addFieldToDocument catches its own errors, so this catch only sees metadata failures.
	 * Whatever was built up to that point is still returned and indexed.
	 */
	private Document getDocument(ResultSet rs) {
		LuceneObject luceneObject = new LuceneObject();

		try {


			ResultSetMetaData rsmd = rs.getMetaData();
			int numColumns = rsmd.getColumnCount();

			// JDBC numbers columns from 1, so the loop runs up to and including numColumns.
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

	/**
	 * Each call catches its own exceptions. A bad column only loses that column's fields, and the
	 * loop in getDocument goes on to the next one.
	 */
	private LuceneObject addFieldToDocument(LuceneObject luceneObject, ResultSet rs, int type, String label) {
		try {

			// Lowercasing lets query aliases such as nbArticles_ar35 or nbDoc_ar2 match the
			// lowercase labels tested below.
			label = label.toLowerCase();

			if (label.equals("intitule")) {
				String value = DbLib.getField(rs, label);




				String primary_title = TextLib.toUtf8(value);

				// Worked example of the first steps: the title Saint-Jean's. becomes
				// saint-jean's., then saint-jean's once the dot is removed, then saint jean s once
				// dashes and apostrophes become spaces.
				String search_title = primary_title.toLowerCase();

				// suppression des points
				search_title = search_title.replaceAll("[\\.]","");

				// on remplace - et ' par des espaces
				search_title = search_title.replaceAll("[-']", " ");
				search_title = TextLib.desaccentuer(search_title);

				// on supprime les sup
				search_title = search_title.replaceAll("</{0,1}sup>","");

				// extraction des contenus balisés
				String rg = TextLib.getSpanRG(search_title);
				String pc = TextLib.getSpanPC(search_title);
				String pc_crochet = TextLib.getSpanPCCrochet(search_title);
				String rm = TextLib.getSpanRM(search_title);
				String rm_entre_parenthese = TextLib.getParentheses(rm);
				String it = TextLib.getSpanIT(search_title);


				// suppression des crochets et des parenthèses
				String pc_sans_crochets = pc.replace(pc_crochet, "");
				String rm_sans_parentheses = rm.replace(rm_entre_parenthese,"");


				// dé-balisage
				rg = 	TextLib.typo2Space(TextLib.debaliser(rg));
				pc  = 	TextLib.typo2Space(TextLib.debaliser(pc));
				rm = 	TextLib.typo2Space(TextLib.debaliser(rm));
				it = 	TextLib.typo2Space(TextLib.debaliser(it));
				search_title =  TextLib.typo2Space(TextLib.debaliser(search_title));
				// Taken from the de-tagged title, before dedoublonner runs on either value.
				String first_word = TextLib.getFirstWord(search_title);

				// field3 to field6 come from values taken before de-tagging. Unlike field1 and
				// field7, they never pass through debaliser or typo2Space.
				String field1 , field2 , field3 , field4 , field5 , field6 , field7  ;

					field1 = rg;
					// field2 is set to the empty string, so field2 and field2_stem are indexed
					// from an empty value.
					field2 = "";
					field3 = rm_entre_parenthese;
					field4 = pc_sans_crochets;
					field5 = rm_sans_parentheses;
					field6 = pc_crochet;
					field7 = it;


				// dé-doublonnage

				search_title	=  TextLib.dedoublonner(search_title);
				first_word		= TextLib.dedoublonner(first_word);
				field1 	= TextLib.dedoublonner(field1);
				field2 	= TextLib.dedoublonner(field2);
				field3 	= TextLib.dedoublonner(field3);
				field4 	= TextLib.dedoublonner(field4);
				field5 	= TextLib.dedoublonner(field5);
				field6 	= TextLib.dedoublonner(field6);
				field7 	= TextLib.dedoublonner(field7);




				String firstWordStem 	= FlexList.stem(first_word);
				String field1Stem 	=  FlexList.stem(field1);
				String field2Stem 	=  FlexList.stem(field2);
				String field3Stem 	=  FlexList.stem(field3);
				String field4Stem 	=  FlexList.stem(field4);
				String field5Stem 	=  FlexList.stem(field5);
				String field6Stem 	=  FlexList.stem(field6);
				String field7Stem 	=  FlexList.stem(field7);

				// The title was already de-accented above, and it goes through desaccentuer once
				// more before stemming.
				String search_title_stem =  FlexList.stem(TextLib.desaccentuer(search_title));






				luceneObject.addIndexedAndNotStoredText("entry_title", search_title);
				luceneObject.addIndexedAndNotStoredText("intituleDidYouMean", TextLib.normalizeSound(search_title));
				luceneObject.addIndexedAndNotStoredText("entry_title_stem", search_title_stem);

				// The display fields use primary_title, which keeps its original case and accents.
				// The search fields above use the normalised form.
				luceneObject.addNotIndexedAndStoredText("display_title", primary_title);
				luceneObject.addNotIndexedAndStoredText("display_title_web", TextLib.toIndexEntry(primary_title));

						luceneObject.addIndexedAndNotStoredText("first_word", first_word);
						luceneObject.addIndexedAndNotStoredText("field1", field1);
						luceneObject.addIndexedAndNotStoredText("field2", field2);
						luceneObject.addIndexedAndNotStoredText("field3", field3);
						luceneObject.addIndexedAndNotStoredText("field4", field4);
						luceneObject.addIndexedAndNotStoredText("field5", field5);
						luceneObject.addIndexedAndNotStoredText("field6", field6);
						luceneObject.addIndexedAndNotStoredText("field7", field7);



						luceneObject.addIndexedAndNotStoredText("first_word_stem", firstWordStem);
						luceneObject.addIndexedAndNotStoredText("field1_stem", field1Stem);
						luceneObject.addIndexedAndNotStoredText("field2_stem", field2Stem);
						luceneObject.addIndexedAndNotStoredText("field3_stem", field3Stem);
						luceneObject.addIndexedAndNotStoredText("field4_stem", field4Stem);
						luceneObject.addIndexedAndNotStoredText("field5_stem", field5Stem);
						luceneObject.addIndexedAndNotStoredText("field6_stem", field6Stem);
						luceneObject.addIndexedAndNotStoredText("field7_stem", field7Stem);


			}

			else if (label.equals("article_id")) {
				// When the entry has a non-empty article_id, one is added to whatever nbArticles
				// already holds. The id itself is indexed and stored either way.
				String value = DbLib.getField(rs, label);
				if (value != null && !value.isEmpty()) {
					Document doc = luceneObject.getDocument();
					IndexableField field = doc.getField("nbArticles");
					int reference_count = 0;
					if (field != null)
						reference_count = field.numericValue().intValue();
					reference_count++;
					// The counter is rewritten by removing the old field and adding a new one.
					// That way the document holds a single nbArticles value that is a running
					// total.
					doc.removeField("nbArticles");
					luceneObject.addStoredInt("nbArticles", reference_count);
				}
				luceneObject.addIndexedAndStoredText(label, value);
			}

			else if (label.equals("nbarticles_ar35")){
				// Adds the balises count to nbArticles. With article_id set and nbArticles_ar35 =
				// 3, nbArticles ends at 4 whichever column comes first.
				int value= DbLib.getIntField(rs, label);
				Document doc = luceneObject.getDocument();
				IndexableField field = doc.getField("nbArticles");
				int reference_count = 0;
				if (field != null)
					reference_count = field.numericValue().intValue();
				value += reference_count;
				doc.removeField("nbArticles");
				luceneObject.addStoredInt("nbArticles", value);

			}


			else if (label.equals("nbdoc_ar2")){
				// nbDocs is the sum of nbdoc_ar2 and nbdoc_ar3, built the same way as nbArticles.
				int value= DbLib.getIntField(rs, label);
				Document doc = luceneObject.getDocument();
				IndexableField field = doc.getField("nbDocs");
				int reference_count = 0;
				if (field != null)
					reference_count = field.numericValue().intValue();
				value += reference_count;
				doc.removeField("nbDocs");
				luceneObject.addStoredInt("nbDocs", value);

			}

			else if (label.equals("nbdoc_ar3")){
				int value= DbLib.getIntField(rs, label);
				Document doc = luceneObject.getDocument();
				IndexableField field = doc.getField("nbDocs");
				int reference_count = 0;
				if (field != null)
					reference_count = field.numericValue().intValue();
				value += reference_count;
				doc.removeField("nbDocs");
				luceneObject.addStoredInt("nbDocs", value);

			}


			else if (label.equals("nbmedias_ar2")){
				// nbMedias is the sum of nbmedias_ar2 and nbmedias_ar3, built the same way.
				int value= DbLib.getIntField(rs, label);
				Document doc = luceneObject.getDocument();
				IndexableField field = doc.getField("nbMedias");
				int reference_count = 0;
				if (field != null)
					reference_count = field.numericValue().intValue();
				value += reference_count;
				doc.removeField("nbMedias");
				luceneObject.addStoredInt("nbMedias", value);

			}

			else if (label.equals("nbmedias_ar3")){
				int value= DbLib.getIntField(rs, label);
				Document doc = luceneObject.getDocument();
				IndexableField field = doc.getField("nbMedias");
				int reference_count = 0;
				if (field != null)
					reference_count = field.numericValue().intValue();
				value += reference_count;
				doc.removeField("nbMedias");
				luceneObject.addStoredInt("nbMedias", value);

			}


			else {
				// An INTEGER column gets an indexed int and then, after the break, an indexed and
				// stored text field too. Every other type gets only the text field and returns at
				// once.
				switch (type) {
					case Types.INTEGER:
						luceneObject.addIndexedInt(label, DbLib.getIntField(rs, label));
						break;

					case Types.VARCHAR:
					default:
						luceneObject.addIndexedAndStoredText(label,  DbLib.getField(rs, label));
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
