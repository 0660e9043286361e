/*
 * Supplies the inherited full-text test with a SeniorIntranetFullText searcher over the local
 * senior intranet index and the senior intranet reference folder. Parameters are built from the
 * test string plus an empty article filter.
 */
package com.zensanex.test.senior.intranet;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.intranet.senior.SeniorIntranetFullText;
import com.zensanex.test.GenericFullTextSearchTest;

import java.util.Hashtable;

public class SeniorIntranetFullTextSearchTest extends GenericFullTextSearchTest{

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/senior/intranet/";
	
	protected Recherche getRecherche() {
		// Opens the senior intranet full-text index, where key 6 filters the articles.
		return new SeniorIntranetFullText("c:/Index Lucene/intranet/senior/fulltext", false);
	}
	
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		// A null test string would make Hashtable.put throw NullPointerException.
		parameters.put( SeniorIntranetFullText.TITRE_ET_CONTENU, testString );
		parameters.put( SeniorIntranetFullText.ARTICLE_FILTER,"");
		return parameters;
	}

	protected String getReferenceTestFolder(){
		return REFERENCE_TEST_FOLDER;
	}

}
