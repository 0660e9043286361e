/*
 * Writes the sample files that mirror the comparisons in SeniorWebReferenceSearchTest. Each
 * makeSample overload opens a SeniorFullText and queries it with a NAPP value and a search text.
 * It then puts a header line in front of the searcher's toString of the hits and saves the result
 * as testName plus .txt in the samples folder given to init.
 */
package com.zensanex.test.senior.web;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.recherche.web.senior.SeniorFullText;
import com.zensanex.test.TestSampleBuilder;
import com.zensanex.utils.FileLib;

import java.io.File;
import java.util.Hashtable;

import org.apache.lucene.search.ScoreDoc;

public class SeniorWebReferenceTestSampleBuilder extends TestSampleBuilder {

	protected String SAMPLE_TEST_FOLDER = "./data/test/samples/senior/web/";

	public SeniorWebReferenceTestSampleBuilder(){
		super();
		init(SAMPLE_TEST_FOLDER);
	}

	public void makeSample(String napp,String testString, String type, String testName) throws Exception {
		// _sampleDirString is joined to the name with no separator, so it must already end with
		// one. For example, ref 8048 becomes that folder followed by ref 8048.txt.
		File sampleFile = new File(_sampleDirString+testName+".txt");
		StringBuilder sb = new StringBuilder();
		SeniorFullText s = new SeniorFullText("c:/Index Lucene/web/senior-test/fulltext","c:/Index Lucene/dvd/taxonomy");	
		ScoreDoc[] results = s.request(getParameters(napp, testString));
		sb.append("// requete :\t");sb.append(napp);sb.append(" ");sb.append(testString);sb.append(" ");sb.append(type);sb.append("\n");
		sb.append(s.toString(results));
		FileLib.save(sampleFile, sb.toString());
	}

	public void makeSample(String napp, String type, String testName) throws Exception {
		File sampleFile = new File(_sampleDirString+testName+".txt");
		StringBuilder sb = new StringBuilder();
		SeniorFullText s = new SeniorFullText("c:/Index Lucene/web/senior-test/fulltext","c:/Index Lucene/dvd/taxonomy");	
		// The type string is passed as the search text here, just as the three-argument
		// compareToReference does, so both sides build the same parameters and header.
		ScoreDoc[] results = s.request(getParameters(napp, type));
		sb.append("// requete :\t");sb.append(napp);sb.append(" ");sb.append(type);sb.append("\n");
		sb.append(s.toString(results));
		FileLib.save(sampleFile, sb.toString());
	}

	public void makeSamples(){
		try {
			// The ten calls match the ten tests of SeniorWebReferenceSearchTest name for name. An
			// exception in any call skips every call after it.
			makeSample("43361","einstein","ARTICLE","ref 43361 einstein");
			makeSample("43361","ARTICLE","ref 43361");
			makeSample("4349","bresil","ARTICLE","ref 4349 bresil");
			makeSample("26027","middle jazz","ARTICLE","ref 26027 middle jazz");
			makeSample("26027","ARTICLE","ref 26027");
			makeSample("8048","abeilles","ARTICLE","ref 8048 abeilles");
			makeSample("8048","ARTICLE","ref 8048");
			makeSample("22980","sahara","ARTICLE","ref 22980 sahara");
			makeSample("1226","Louis XIV","MEDIA","ref 1226 Louis XIV MEDIA");
			makeSample("1226","MEDIA","ref 1226 MEDIA" );
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}


	/**
	 * Builds the same three entries as SeniorWebReferenceSearchTest.getParameters. Changing one
	 * without the other makes newly written samples differ from what the test produces.
	 */
	protected Hashtable<Integer, String> getParameters(String napp,String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( SeniorFullTextBooleanQueries.TITRE_ET_CONTENU, testString );
		parameters.put( SeniorFullTextBooleanQueries.ARTICLE_FILTER,"");
		parameters.put( SeniorFullTextBooleanQueries.NAPP,napp);
		return parameters;
	}

}
