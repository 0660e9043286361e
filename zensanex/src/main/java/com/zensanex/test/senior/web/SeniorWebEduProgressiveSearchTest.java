/*
 * Supplies the inherited search test with a SeniorWebIndexSearch over the local senior-test index
 * and a flexion file. Each test string is sent under the PROGRESSIVE key of
 * SeniorWebIndexBooleanQueries, and references are read from the senior web folder.
 */
package com.zensanex.test.senior.web;

import com.zensanex.recherche.BooleanQueries.SeniorWebIndexBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorWebIndexSearch;
import com.zensanex.test.GenericSearchTest;

import java.util.Hashtable;

public class SeniorWebEduProgressiveSearchTest extends GenericSearchTest{

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/senior/web/";

	protected Recherche getRecherche() {
		// A new searcher is built on every call, and zensanex.flexion overrides the default
		// flexion path when it is set.
		return new  SeniorWebIndexSearch("c:/Index Lucene/web/senior-test/index",System.getProperty("zensanex.flexion", "//fileserver.example/work/flexion/flexion.txt"));
	}
	
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( SeniorWebIndexBooleanQueries.PROGRESSIVE, testString );
		return parameters;
	}

	protected String getReferenceTestFolder(){
		return REFERENCE_TEST_FOLDER;
	}

}
