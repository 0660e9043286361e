/*
 * Records expected search results for the senior web full-text tests. The constructor hands the
 * sample folder to the inherited init, and makeSamples delegates to the inherited
 * makeFullTextSamples. getRecherche and getParameters supply the search object and the query
 * layout it uses.
 */
package com.zensanex.test.senior.web;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorFullText;
import com.zensanex.test.TestSampleBuilder;

import java.util.Hashtable;

public class SeniorWebFullTextTestSampleBuilder extends TestSampleBuilder{

	/**
	 * The index and reference builders write to the same folder. Full-text sample names start with
	 * "ft" to keep them apart.
	 */
	protected String SAMPLE_TEST_FOLDER = "./data/test/samples/senior/web/";
	
	public SeniorWebFullTextTestSampleBuilder(){
		super();
		// Field initializers run after super(), so SAMPLE_TEST_FOLDER is already set here.
		init(SAMPLE_TEST_FOLDER);
	}
	
	protected Recherche getRecherche() {
		return new SeniorFullText("c:/Index Lucene/web/senior-test/fulltext","c:/Index Lucene/dvd/taxonomy");
	}
	
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		// This layout must stay identical to SeniorWebFullTextSearchTest.getParameters, or the
		// recorded samples stop matching.
		parameters.put( SeniorFullTextBooleanQueries.TITRE_ET_CONTENU, testString );
		parameters.put( SeniorFullTextBooleanQueries.ARTICLE_FILTER,"");
		return parameters;
	}

	public void makeSamples(){
		makeFullTextSamples();
	}
	
	
}
