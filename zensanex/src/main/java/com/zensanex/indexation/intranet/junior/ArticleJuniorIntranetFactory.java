/*
 * Indexes each order row that has a reference number as one Lucene document tagged ARTICLE,
 * combining its columns with the body of the matching XML article file. addToIndex walks the rows
 * from ArticleJuniorIntranetDao, getDocument passes each column to addFieldToDocument, and the
 * num_ref column reads the file through addArticleContent and open. Errors inside a row are
 * printed or logged and the partial document is still added; a failing query, cursor or writer
 * stops the run.
 */
package com.zensanex.indexation.intranet.junior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.log.EvenementBloquant;
import com.zensanex.log.Log;
import com.zensanex.utils.BaliseIndex;
import com.zensanex.utils.DbLib;
import com.zensanex.utils.FileLib;
import com.zensanex.utils.TextLib;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;

public class ArticleJuniorIntranetFactory {

	private ArticleJuniorIntranetDao db = new ArticleJuniorIntranetDao();
	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;

	/**
	 * Adds one document per row. Any exception ends the loop and reaches the caller; rows already
	 * added stay in the writer.
	 */
	public void addToIndex(IndexWriter writer) {
		try {
			int nbArticlesIndexed = 0;
			ResultSet rs = db.getArticles();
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
			// This is added after the column loop, and a failing column does not prevent it,
			// because addFieldToDocument catches its own errors.
			luceneObject.addIndexedAndStoredText("resource_type", "ARTICLE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return luceneObject.getDocument();
	}

	private LuceneObject addFieldToDocument(LuceneObject luceneObject,
			ResultSet rs, int type, String label) {
		// The label is lowercased so the equals checks below match whatever case the driver
		// reports.
		label = label.toLowerCase();
		try {
			if (!label.equals("id")) { // sera reecrit juste après pour qu'il
										// soit normalisé

				if (label.equals("num_ref")){
					String value = DbLib.getField(rs, label);
					luceneObject.addIndexedAndStoredText("id", value);
					// The path is the directory from system property zensanex.junior.articles, or
					// the default, followed by the reference and .xml, so num_ref 1234 reads
					// <directory>1234.xml. No separator is inserted, so the directory must end
					// with one.
					addArticleContent(luceneObject, System.getProperty("zensanex.junior.articles", "//fileserver.example/projets/junior/JUNIOR_pre-prod/xml/Articles/")+value+".xml");
				}
				else if (label.equals("titre")){
					String value = DbLib.getField(rs, label);
					// search_title loses accents, is uppercased and then has its tags stripped.
					// sort_title holds that same text, while display_title keeps the raw value.
					String searchTitle = TextLib.desaccentuer(value).toUpperCase();
					searchTitle = TextLib.debaliser(searchTitle);
					
					
					String sortTitle = searchTitle.toUpperCase();
					luceneObject.addNotIndexedAndStoredText("display_title", value);
					luceneObject.addIndexedAndNotStoredText("search_title", searchTitle);
					luceneObject.addIndexedAndStoredAndSortedText("sort_title", sortTitle);
					luceneObject.addIndexedAndNotStoredText("intituleDidYouMean", TextLib.normalizeSound(value));
				}
				else {
					switch (type) {
					// NUMERIC
					case Types.INTEGER:
						// Integer columns are written twice under the same name, once as an int
						// field and once as text.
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

			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return luceneObject;

	}

	public void addArticleContent(LuceneObject luceneObject, String path) throws Exception {

		File source = new File(path);

		String xml = open(source);
		// open returns an empty string for a missing, unreadable or empty file. The article is
		// still indexed, with placeholder content, an empty content_typo and length 0.
		if (xml.isEmpty()) {
			luceneObject.addIndexedAndStoredText("content", "Article en cours d'édition");
			luceneObject.addIndexedAndStoredText("content_typo", "");
			luceneObject.addIndexedInt("length", 0);
			return;
		}
		xml = TextLib.getCorpsFromXml(xml); // on en tire uniquement le corps de
											// l'article

		String contentWithoutTypo = xml;
		String contentWithTypo = xml;
		// content holds the body with tags stripped and accents removed, while content_typo holds
		// the body after cleanTags only. length counts the characters of content.
		contentWithoutTypo = TextLib.debaliser(contentWithTypo);
		contentWithoutTypo = TextLib.desaccentuer(contentWithoutTypo);
		contentWithTypo = TextLib.cleanTags(contentWithTypo);
		luceneObject.addIndexedAndStoredText("content",contentWithoutTypo);
		luceneObject.addIndexedAndStoredText("content_typo", contentWithTypo);
		luceneObject.addIndexedInt("length", contentWithoutTypo.length());
	}
	
	public String open(File source) {
		String content = null;
		try {
			// A missing path or a directory throws here only to reach the catch, which logs a
			// blocking event. content then stays null, the check below logs a second event, and
			// the method returns an empty string.
			if (source.exists() && source.isFile()) {
				content = FileLib.open(source).toString();
			} else {
				System.out.println(source.getPath()
						+ " n'est pas un fichier ou n'existe pas");
				throw new Exception(source.getPath()
						+ " n'est pas un fichier ou n'existe pas");
			}
		} catch (Exception e) {
			Log.getInstance().ajouterEvenement(
					new EvenementBloquant("Problème dans l'ouverture de "
							+ source.getPath(), e.getMessage()));
		}
		if (content == null || content.isEmpty()) {
			content = "";
			System.out.println("Problème lors de la lecture du contenu "
					+ source.getPath());
			Log
					.getInstance()
					.ajouterEvenement(
							new EvenementBloquant(
									"Problème lors de la lecture du contenu ",
									source.getPath()));
		}

		return content;
	}

}
