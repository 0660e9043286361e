package com.zensanex.test.junior.web;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.junior.JuniorWebIndexSearch;
import com.zensanex.test.GenericIndexSearchTest;

import java.util.Hashtable;

public class JuniorWebIndexSearchTest extends GenericIndexSearchTest{

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/junior/web/";
	
	protected Recherche getRecherche() {
		// Both the index directory and the flexion file (on the network share, or the one that the
		// setting zensanex.flexion names) must be reachable when the test runs.
		return new  JuniorWebIndexSearch("c:/Index Lucene/web/junior/index",System.getProperty("zensanex.flexion", "//fileserver.example/work/flexion/flexion.txt"));
	}
	
	/**
	 * Unlike the full-text test, the query goes under key 0 and nothing else is set.
	 */
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( JuniorWebIndexSearch.INDEX, testString );
		return parameters;
	}

	protected String getReferenceTestFolder(){
		return REFERENCE_TEST_FOLDER;
	}

}
