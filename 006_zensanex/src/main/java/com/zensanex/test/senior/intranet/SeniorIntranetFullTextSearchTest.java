package com.zensanex.test.senior.intranet;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorFullText;
import com.zensanex.test.GenericFullTextSearchTest;

import java.util.Hashtable;

public class SeniorIntranetFullTextSearchTest extends GenericFullTextSearchTest{

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/senior/intranet/";
	
	protected Recherche getRecherche() {
		// Takes the intranet full-text index and the shared taxonomy directory, both as local
		// absolute paths.
		SeniorFullText s = new SeniorFullText("c:/Index Lucene/intranet/senior/fulltext","c:/Index Lucene/dvd/taxonomy");	
		return s;
	}
	
	/**
	 * Kept identical to SeniorIntranetTestSampleBuilder.getParameters, so samples and test run the
	 * same query.
	 */
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( 2, testString );
		parameters.put( 6,"");
		return parameters;
	}

}
