/*
 * Supplies the inherited search test with a SeniorFrProgressiveSearch over the local senior
 * progressive index and the senior web reference folder. Each test string goes under the
 * PROGRESSIVE key of SeniorFrProgressiveBooleanQueries.
 */
package com.zensanex.test.senior.web;

import com.zensanex.recherche.BooleanQueries.SeniorFrProgressiveBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorFrProgressiveSearch;
import com.zensanex.test.GenericSearchTest;

import java.util.Hashtable;

public class SeniorWebFrProgressiveSearchTest extends  GenericSearchTest{

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/senior/web/";
	
	protected Recherche getRecherche() {
		return new  SeniorFrProgressiveSearch("c:/Index Lucene/web/senior/progressive");
	}
	
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		// Only this one key is set, so no article filter or any other entry reaches the search.
		parameters.put( SeniorFrProgressiveBooleanQueries.PROGRESSIVE, testString );
		return parameters;
	}
	
	protected String getReferenceTestFolder(){
		return REFERENCE_TEST_FOLDER;
	}

}
