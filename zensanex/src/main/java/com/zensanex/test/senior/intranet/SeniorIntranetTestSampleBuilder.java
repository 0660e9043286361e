/*
 * Writes full-text sample files for the senior intranet index. The constructor points the
 * inherited builder at the senior intranet samples folder, and makeSamples hands the work to the
 * inherited makeFullTextSamples.
 */
package com.zensanex.test.senior.intranet;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.intranet.senior.SeniorIntranetFullText;
import com.zensanex.test.TestSampleBuilder;

import java.util.Hashtable;

public class SeniorIntranetTestSampleBuilder extends TestSampleBuilder{

	protected String SAMPLE_TEST_FOLDER = "./data/test/samples/senior/intranet/";
	
	public SeniorIntranetTestSampleBuilder(){
		super();
		// Field initializers run before this line, so SAMPLE_TEST_FOLDER already holds its path
		// when init receives it.
		init(SAMPLE_TEST_FOLDER);
	}

	protected Recherche getRecherche() {
		return new SeniorIntranetFullText("c:/Index Lucene/intranet/senior/fulltext", false);
	}
	
	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( SeniorIntranetFullText.TITRE_ET_CONTENU, testString );
		parameters.put( SeniorIntranetFullText.ARTICLE_FILTER,"");
		return parameters;
	}

	public void makeSamples(){
		makeFullTextSamples();
	}
	
}
