/*
 * Supplies the inherited search test with a JuniorWebIndexSearch over the local progressive index
 * and a flexion file, plus the junior web reference folder. Each test string is sent under the
 * PROGRESSIVE key alone.
 */
package com.zensanex.test.junior.web;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.junior.JuniorWebIndexSearch;
import com.zensanex.test.GenericSearchTest;

import java.util.Hashtable;

public class JuniorWebProgressiveSearchTest extends GenericSearchTest{

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/junior/web/";

	protected Recherche getRecherche() {
		// A new searcher is built on each call, and the zensanex.flexion system property replaces
		// the default flexion path when it is set.
		return new  JuniorWebIndexSearch("c:/Index Lucene/web/junior/progressive",System.getProperty("zensanex.flexion", "//fileserver.example/work/flexion/flexion.txt"));
	}
	
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( JuniorWebIndexSearch.PROGRESSIVE, testString );
		return parameters;
	}
	
	protected String getReferenceTestFolder(){
		return REFERENCE_TEST_FOLDER;
	}

}
