/*
 * Writes index-search sample files for the senior web index. The constructor points the inherited
 * builder at the senior web samples folder. getRecherche and getParameters define a
 * SeniorWebIndexSearch queried through the INDEX key, and makeSamples runs a fixed list of queries
 * through the inherited two-argument makeSample.
 */
package com.zensanex.test.senior.web;

import com.zensanex.recherche.BooleanQueries.SeniorWebIndexBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorWebIndexSearch;
import com.zensanex.test.TestSampleBuilder;

import java.util.Hashtable;

public class SeniorWebIndexTestSampleBuilder extends TestSampleBuilder{

	protected String SAMPLE_TEST_FOLDER = "./data/test/samples/senior/web/";

	public SeniorWebIndexTestSampleBuilder(){
		super();
		init(SAMPLE_TEST_FOLDER);
	}

	protected Recherche getRecherche() {
		return new  SeniorWebIndexSearch("c:/Index Lucene/web/senior-test/index",System.getProperty("zensanex.flexion", "//fileserver.example/work/flexion/flexion.txt"));
	}

	protected Hashtable<Integer, String> getParameters(String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( SeniorWebIndexBooleanQueries.INDEX, testString );
		return parameters;
	}

	public void makeSamples(){
		// The queries cover singular and plural pairs (droit and droits, etoile and etoiles,
		// desert and deserts), a trailing-asterisk wildcard, and the SAUF, OU and ET operators. In
		// each call the first argument is the query with idx in front.
		try {
			makeSample("idx rock","rock");
			makeSample("idx jazz","jazz");
			makeSample("idx danse","danse");
			makeSample("idx cinema","cinema");
			makeSample("idx psychologie","psychologie");
			makeSample("idx pierre","pierre");
			makeSample("idx architecture","architecture");
			makeSample("idx droit","droit");
			makeSample("idx droits","droits");
			makeSample("idx peinture","peinture");
			makeSample("idx vie","vie");
			makeSample("idx maree","maree");
			makeSample("idx etoile","etoile");
			makeSample("idx etoiles","etoiles");
			makeSample("idx desert","desert"); 
			makeSample("idx wildcard","deser*");
			makeSample("idx hardy SAUF laurel","hardy SAUF laurel");
			makeSample("idx laurel OU hardy","laurel OU hardy");
			makeSample("idx laurel ET hardy","laurel ET hardy");
			makeSample("idx deserts","deserts");
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}


}
