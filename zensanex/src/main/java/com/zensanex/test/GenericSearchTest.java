/*
 * Base of the search tests. Each test builds a parameter map from a query string, runs it through
 * a fresh Recherche and compares the rendered results. The comparison is either between two
 * spellings that must match (testEquals) or with a stored reference text (compareToReference).
 * Subclasses override getRecherche, getParameters and getReferenceTestFolder to point the same
 * tests at another index, key set or reference folder.
 */
package com.zensanex.test;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorFullText;

import java.util.Hashtable;

import org.apache.lucene.search.ScoreDoc;
import org.junit.Assert;
import org.junit.Test;

public class GenericSearchTest
{
    /**
     * Java fields are not overridden. A subclass field with this name is seen only if that
     * subclass also overrides getReferenceTestFolder.
     */
    protected String REFERENCE_TEST_FOLDER = "./data/test/reference/senior/intranet/";
    
    /**
     * Each spelling test below passes only when both queries render exactly the same hit list.
     * Hyphens, ligatures, elision, accents, acronym dots, word order and case must therefore leave
     * the results unchanged.
     */
    @Test
    public void testTiret()
    {
        String a = "sous marin";
        String b = "sous-marin";
        testEquals(a, b);
    }

    @Test
    public void testLigature()
    {
        String a = "boeuf";
        String b = "bœuf";
        testEquals(a, b);
    }

    @Test
    public void testApostrophe2()
    {
        String a = "l'eau";
        String b = "eau";
        testEquals(a, b);
    }


    @Test
    public void testExpressionExacte()
    {
        String a = "\"être ou ne pas être\"";
        String b = "\"etre ou ne pas etre\"";
        testEquals(a, b);
    }

    @Test
    public void testAcronyme()
    {
        String a = "O.N.U.";
        String b = "ONU";
        testEquals(a, b);
    }

    @Test
    public void testCommutativite()
    {
        String a = "jung adler";
        String b = "adler jung";
        testEquals(a, b);
    }
    @Test
    public void testCap()
    {
        String a = "picrate";
        String b = "PICratE";
        testEquals(a, b);
    }

    @Test
    public void testETetOU()
    {
        String a = "laurel";
        String b = "hardy";
        String aOUb = a + " OU " + b;
        String aETb = a + " ET " + b;

        Recherche s = getRecherche();
        
        Hashtable<Integer, String> parameters = getParameters(aOUb);
        ScoreDoc[] resultatsAouB = s.request(parameters);

        parameters = getParameters(aETb);
        ScoreDoc[] resultatsAetB = s.request(parameters);

        parameters = getParameters(a);
        ScoreDoc[] resultatsA = s.request(parameters);
        
        parameters = getParameters(b);
        ScoreDoc[] resultatsB = s.request(parameters);
        
        // Counting identity: |a OU b| = |a| + |b| - |a ET b|. For example, 10 hits for a and 6 for
        // b with 4 shared must give 12 for the OU query.
        Assert.assertEquals("Result", resultatsA.length + resultatsB.length - resultatsAetB.length, resultatsAouB.length);
    }

    protected void testEquals(String testString1, String testString2)
    {
        Hashtable<Integer, String> parameters = getParameters(testString1);
        Recherche s = getRecherche();
        StringBuilder sbTest1 = new StringBuilder();

        ScoreDoc[] resultatsTest1 = s.request(parameters);
        sbTest1.append(s.toString(resultatsTest1));

        StringBuilder sbTest2 = new StringBuilder();

        parameters = getParameters(testString2);

        ScoreDoc[] resultatsTest2 = s.request(parameters);
        sbTest2.append(s.toString(resultatsTest2));

        // Compares renderings, not ScoreDoc arrays, so both queries need the same documents in the
        // same order, as far as Recherche.toString shows them.
        Assert.assertEquals("Result", sbTest1.toString(), sbTest2.toString());
    }
    
    protected void compareToReference(String testString, String testName)
    {
        Hashtable<Integer, String> parameters = getParameters(testString);
        Recherche s = getRecherche();
        StringBuilder sbTest1 = new StringBuilder();

        // This header line uses the same format as TestSampleBuilder.makeSample, so a generated
        // sample can be copied as a reference unchanged. Changing the keys or values in
        // getParameters changes this line and breaks every reference. Like makeSample, it is
        // written before the request, whose did-you-mean retry may rewrite the parameters.
        sbTest1.append("// requete :\t").append(parameters.toString()).append("\n");
        ScoreDoc[] resultatsTest1 = s.request(parameters);
        sbTest1.append(s.toString(resultatsTest1));


        // A missing or unreadable reference returns a message string from getMasterSample instead
        // of throwing. The test then fails with that message as the expected value.
        Assert.assertEquals("Result", TestUtils.getMasterSample(getReferenceTestFolder(), testName), sbTest1.toString());
    }

    protected String getReferenceTestFolder()
    {
        return REFERENCE_TEST_FOLDER;
    }

    protected Recherche getRecherche()
    {
        // A new instance is made on every call, so tests share no Recherche.
        SeniorFullText s = new SeniorFullText("c:/Index Lucene/web/senior-test/fulltext",
                "c:/Index Lucene/dvd/taxonomy");
        return s;
    }

    protected Hashtable<Integer, String> getParameters(String testString)
    {
        Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();

        parameters.put(SeniorFullTextBooleanQueries.TITRE_ET_CONTENU, testString);
        parameters.put(SeniorFullTextBooleanQueries.ARTICLE_FILTER, "");
        return parameters;
    }

}
