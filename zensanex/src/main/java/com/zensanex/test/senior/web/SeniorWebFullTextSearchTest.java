/*
 * Supplies the inherited full-text test with a SeniorFullText searcher, built from the senior-test
 * full-text index and a taxonomy directory, plus the senior web reference folder.
 */
package com.zensanex.test.senior.web;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorFullText;
import com.zensanex.test.GenericFullTextSearchTest;

import java.util.Hashtable;

public class SeniorWebFullTextSearchTest extends GenericFullTextSearchTest{

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/senior/web/";

	protected Recherche getRecherche() {
		return new SeniorFullText("c:/Index Lucene/web/senior-test/fulltext","c:/Index Lucene/dvd/taxonomy");
	}

	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		// The parameters carry the test string and an empty article filter but no NAPP entry,
		// whereas SeniorWebReferenceSearchTest also sets NAPP.
		parameters.put( SeniorFullTextBooleanQueries.TITRE_ET_CONTENU, testString );
		parameters.put( SeniorFullTextBooleanQueries.ARTICLE_FILTER,"");
		return parameters;
	}
	
	protected String getReferenceTestFolder(){
		return REFERENCE_TEST_FOLDER;
	}

}
