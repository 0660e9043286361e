/*
 * Checks senior web full-text searches narrowed by a NAPP value against stored reference text,
 * without any generic test base. Both compareToReference overloads open a SeniorFullText and run
 * the query. They then build a header line plus the searcher's toString of the hits, and assert
 * that this text equals the master sample named by the test.
 */
package com.zensanex.test.senior.web;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.recherche.web.senior.SeniorFullText;
import com.zensanex.test.TestUtils;

import java.util.Hashtable;

import org.apache.lucene.search.ScoreDoc;
import org.junit.Assert;
import org.junit.Test;

public class SeniorWebReferenceSearchTest {

	protected String REFERENCE_TEST_FOLDER = "./data/test/reference/senior/web/";

	protected String getReferenceTestFolder(){
		return REFERENCE_TEST_FOLDER;
	}

	@Test
	public void test43361einstein(){		
		compareToReference("43361","einstein","ARTICLE","ref 43361 einstein");		
	}

	@Test
	public void testMedia1226(){		
		compareToReference("1226","MEDIA","ref 1226 MEDIA");		
	}

	@Test
	public void testMedia1226Louis(){		
		compareToReference("1226","Louis XIV","MEDIA","ref 1226 Louis XIV MEDIA");		
	}
	
	@Test
	public void test22980(){		
		compareToReference("22980","sahara","ARTICLE","ref 22980 sahara");		
	}

	@Test
	public void test8048(){		
		compareToReference("8048","ARTICLE","ref 8048");		
	}

	@Test
	public void test8048abeilles(){		
		compareToReference("8048","abeilles","ARTICLE","ref 8048 abeilles");		
	}
	
	@Test
	public void test26027(){		
		compareToReference("26027","ARTICLE","ref 26027");		
	}

	@Test
	public void test26027middlejazz(){		
		compareToReference("26027","middle jazz","ARTICLE","ref 26027 middle jazz");		
	}
	
	@Test
	public void test4349bresil(){		
		compareToReference("4349","bresil","ARTICLE","ref 4349 bresil");		
	}

	@Test
	public void test43361(){		
		compareToReference("43361","ARTICLE","ref 43361");		
	}

	
	
	
	
	
	
	
	
	
	/**
	 * With three arguments, type is passed as the second getParameters argument and also ends the
	 * header. This matches the three-argument makeSample in SeniorWebReferenceTestSampleBuilder,
	 * so the text built here lines up with the file that builder writes.
	 */
	protected void compareToReference(String napp, String type, String testName){
		SeniorFullText s = new SeniorFullText("c:/Index Lucene/web/senior-test/fulltext","c:/Index Lucene/dvd/taxonomy");	
		StringBuilder sbTest1 = new StringBuilder();
		ScoreDoc[] resultatsTest1 = s.request(getParameters(napp, type));
		// For test8048 the header reads // requete :, then a tab, then 8048 ARTICLE and a newline.
		// assertEquals compares the whole string exactly, so the master sample must start the same
		// way.
		sbTest1.append("// requete :\t");sbTest1.append(napp);sbTest1.append(" ");sbTest1.append(type);sbTest1.append("\n");
		sbTest1.append(s.toString(resultatsTest1));
		Assert.assertEquals("Result",TestUtils.getMasterSample(getReferenceTestFolder(),testName),sbTest1.toString());		
	}

	
	
	protected void compareToReference(String napp,String testString, String type, String testName){
		SeniorFullText s = new SeniorFullText("c:/Index Lucene/web/senior-test/fulltext","c:/Index Lucene/dvd/taxonomy");	
		StringBuilder sbTest1 = new StringBuilder();
		ScoreDoc[] resultatsTest1 = s.request(getParameters(napp, testString));
		// Here type appears only in this header and never reaches the query. For example,
		// test43361einstein yields a header ending in 43361 einstein ARTICLE.
		sbTest1.append("// requete :\t");sbTest1.append(napp);sbTest1.append(" ");sbTest1.append(testString);sbTest1.append(" ");sbTest1.append(type);sbTest1.append("\n");
		sbTest1.append(s.toString(resultatsTest1));
		Assert.assertEquals("Result",TestUtils.getMasterSample(getReferenceTestFolder(),testName),sbTest1.toString());		
	}


	/**
	 * Unlike the generic tests, these parameters also carry NAPP next to the empty article filter.
	 * A null napp or text would make Hashtable.put throw NullPointerException.
	 */
	protected Hashtable<Integer, String> getParameters(String napp,String testString){
		Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
		parameters.put( SeniorFullTextBooleanQueries.TITRE_ET_CONTENU, testString );
		parameters.put( SeniorFullTextBooleanQueries.ARTICLE_FILTER,"");
		parameters.put( SeniorFullTextBooleanQueries.NAPP,napp);
		return parameters;
	}

}
