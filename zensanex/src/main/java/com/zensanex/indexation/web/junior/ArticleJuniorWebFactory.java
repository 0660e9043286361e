/*
 * Builds one Lucene document per junior article: addToIndex walks the article query, and
 * getDocument sends each column to addFieldToDocument and tags the result ARTICLE. The num_ref
 * column also pulls the article body from an XML file named after it and the article's first media
 * id, and the titre column is split into display, search, sort, first-word and sound-normalised
 * fields. Facets are switched off by leaving facetConfigInit empty.
 */
package com.zensanex.indexation.web.junior;

import com.zensanex.indexation.LuceneObject;
import com.zensanex.indexation.web.IndexFactory;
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

public class ArticleJuniorWebFactory extends IndexFactory {


	private ArticleJuniorWebDao db;
	Hashtable<String, ArrayList<BaliseIndex>> dictBalises;



	public ArticleJuniorWebFactory(){
		db = new ArticleJuniorWebDao();
	}
	
	//facet non supporté
	@Override
	public void facetConfigInit(){
	
	}


	/**
	 * Any exception ends the loop and reaches the caller. Documents already added stay in the
	 * writer, and no commit is made here.
	 */
	public void addToIndex(IndexWriter writer) {
		// The try closes the ResultSet, and with it the statement that produced it.
		try (ResultSet rs = db.getArticles()) {
			int nbArticlesIndexed = 0;

			while(rs.next()){
				Document document = getDocument(rs);
				writer.addDocument(document);
				nbArticlesIndexed ++;
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}

	}


	

	private Document getDocument(ResultSet rs){
		LuceneObject luceneObject = new LuceneObject();
		
		try{
			ResultSetMetaData rsmd = rs.getMetaData();
	        int numColumns = rsmd.getColumnCount();
	        // Columns run from 1 to the count inclusive, as JDBC numbers them; an exception in one
	        // column is caught inside addFieldToDocument, so the remaining columns are still
	        // added.
	        for (int i = 1; i < numColumns + 1; i++) {
	        	int type = rsmd.getColumnType(i);
	            String label = rsmd.getColumnLabel(i);
	            addFieldToDocument(luceneObject, rs, type, label);    
	        }
	        luceneObject.addIndexedAndStoredText("resource_type", "ARTICLE");
		}catch(Exception e){
			e.printStackTrace();
		}
		return luceneObject.getDocument();
	}
	



	private LuceneObject addFieldToDocument(LuceneObject luceneObject, ResultSet rs, int type, String label){

		try{

			label = label.toLowerCase();
			if(label.equals("num_ref")){
				String value = DbLib.getField(rs,label);
				// id is added before the XML is read, so a missing file still leaves the id in
				// place; an exception thrown while extracting content skips firstMedia.
				luceneObject.addIndexedAndStoredText("id", value);

				// récupérer le contenu de l'article dans le xml
				addArticleContent(luceneObject, System.getProperty("zensanex.junior.articles", "//fileserver.example/projets/junior/JUNIOR_pre-prod/xml/Articles/") + value + ".xml");
			
				//récupérer le premier média
				String firstMedia = db.getFirstMedia(value);
				// Stored for display only, not searchable; empty when the article has no media.
				luceneObject.addNotIndexedAndStoredText("firstMedia", firstMedia);
				
			}else if(label.equals("titre")){
				String value = DbLib.getField(rs,label);	
		
				String sortTitle = TextLib.desaccentuer(value).toUpperCase();
				// first_word, after_first_word, specificateur and the sound-normalised copy all
				// derive from searchTitle, while sortTitle comes from the raw value.
				String searchTitle = TextLib.normalizeTitleJunior(value);
				String firstWord = TextLib.getFirstWord(searchTitle);
				String afterFirstWord = TextLib.getAfterFirstWord(searchTitle);
				String specificateur = TextLib.getSpecificateur(searchTitle);
				String search_title_didyoumean = TextLib.normalizeSound(searchTitle);
				
				// The raw title is kept only for display; searching goes through search_title,
				// which is indexed but not stored.
				luceneObject.addNotIndexedAndStoredText("display_title", value);
				luceneObject.addIndexedAndNotStoredText("search_title", searchTitle);
				luceneObject.addIndexedAndStoredAndSortedText("sort_title", sortTitle);
				
				luceneObject.addIndexedAndNotStoredText("first_word", firstWord);
				luceneObject.addIndexedAndNotStoredText("after_first_word", afterFirstWord);
				luceneObject.addIndexedAndNotStoredText("search_title_didyoumean", search_title_didyoumean);
				luceneObject.addIndexedAndStoredText("specificateur", specificateur);
				
			
			}else if(label.equals("slug")){
				//dont index
				String value = DbLib.getField(rs,label);
				luceneObject.addNotIndexedAndStoredText("snippet", value);
				
			}
			else {
				// An INTEGER column is indexed as an int and then also added as sorted text after
				// the switch; a VARCHAR is added once as sorted text; any other type reaches only
				// the sorted-text line.
				switch(type) {
					case Types.INTEGER:
						luceneObject.addIndexedInt(label, DbLib.getIntField(rs,label));
						break;
					case Types.VARCHAR:
						luceneObject.addIndexedAndStoredAndSortedText(label, DbLib.getField(rs, label));
						return luceneObject;
				}
				luceneObject.addIndexedAndStoredAndSortedText(label, DbLib.getField(rs, label));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return luceneObject;
	}
	
	
	public void addArticleContent(LuceneObject luceneObject, String path) throws Exception{
		File source = new File(path);
		
		String xml = this.open(source);
		
		// open returns an empty string, never null, for a missing, unreadable or empty file, so
		// such an article gets placeholder content, an empty content_typo and length 0.
		if(xml.isEmpty()){
			luceneObject.addIndexedAndStoredText("content", "Article en cours d'édition");
			luceneObject.addIndexedAndStoredText("content_typo", "");
			luceneObject.addIndexedInt("length", 0);
			
		}else{
			String corps = TextLib.getCorpsFromXml(xml);
	
			String contentWithoutTypo = TextLib.cleanTypoForArticleIndexation(corps);
			String contentWithTypo = TextLib.cleanTagsForArticleIndexation(corps); //just remove balises, not typo
			
			// The cleaned text is searchable but not stored, while the version keeping typography
			// is stored; length counts the characters of the cleaned text.
			luceneObject.addIndexedAndNotStoredText("content", contentWithoutTypo);
			luceneObject.addIndexedAndStoredText("content_typo", contentWithTypo);
			luceneObject.addIndexedInt("length", contentWithoutTypo.length());
		}
	}
	
	public String open(File source){
		String content = null;

		try {
			if (!source.exists() || !source.isFile()) {
				System.out.println(source.getPath() + " n'est pas un fichier ou n'existe pas");
				throw new Exception(source.getPath() + " n'est pas un fichier ou n'existe pas");
			}

			content = FileLib.open(source).toString();

		} catch (Exception e) {
			// A missing file is logged here and again below as unreadable, so it yields two
			// blocking events.
			Log.getInstance().ajouterEvenement(new EvenementBloquant(
					"Problème dans l'ouverture de " +  source.getPath(), e.getMessage()));
		}
		if ( content == null || content.isEmpty())
		{
			content = "";
			System.out.println("Problème lors de la lecture du contenu " + source.getPath());

			Log.getInstance().ajouterEvenement(new EvenementBloquant(
					"Problème lors de la lecture du contenu ", source.getPath()));
		}
		return content;
	}
	
	
	

}
