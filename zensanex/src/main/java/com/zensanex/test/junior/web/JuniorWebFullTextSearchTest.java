/*
 * Supplies the inherited full-text test with three things: a JuniorWebFullText searcher over a
 * local junior web index, search parameters built from each test string, and the junior web
 * reference folder.
 */
package com.zensanex.test.junior.web;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.junior.JuniorWebFullText;
import com.zensanex.test.GenericFullTextSearchTest;

import java.util.Hashtable;

public class JuniorWebFullTextSearchTest extends GenericFullTextSearchTest{

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/junior/web/";

	protected Recherche getRecherche() {
		return new JuniorWebFullText("c:/Index Lucene/web/junior/fulltext");
	}
	
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( JuniorWebFullText.TITRE_ET_CONTENU, testString );
		// The article filter is stored as an empty string rather than left out, because Hashtable
		// rejects null values.
		parameters.put( JuniorWebFullText.ARTICLE_FILTER,"");
		return parameters;
	}
	
	protected String getReferenceTestFolder(){
		return REFERENCE_TEST_FOLDER;
	}


}
