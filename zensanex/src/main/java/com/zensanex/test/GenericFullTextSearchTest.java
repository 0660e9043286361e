/*
 * Full-text search tests. Besides every check inherited from GenericSearchTest, they compare the
 * ET, OU and SAUF queries with reference samples named "ft ...", the names under which
 * TestSampleBuilder.makeFullTextSamples writes them, and they check the top hit of a one-word
 * query. Subclasses switch the index and the keys by overriding getRecherche and getParameters.
 */
package com.zensanex.test;

import com.zensanex.recherche.Recherche;
import com.zensanex.utils.TextLib;

import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.ScoreDoc;
import org.junit.Assert;
import org.junit.Test;

public class GenericFullTextSearchTest extends GenericSearchTest
{

    @Test
    public void testET()
    {
        compareToReference("laurel ET hardy", "ft laurel ET hardy");
    }
    
    @Test
    public void testOU()
    {
        compareToReference("laurel OU hardy", "ft laurel OU hardy");
    }
    
    @Test
    public void testSAUF()
    {
        compareToReference("hardy SAUF laurel", "ft hardy SAUF laurel");
    }

    @Test
    public void testFirstWord()
    {
        String testString = "asthme";
        Hashtable<Integer, String> parameters = getParameters(testString);
        Recherche s = getRecherche();
        String titre = "";
        ScoreDoc[] resultatsTest1 = s.request(parameters);
        
        // Needs at least one hit, because an empty array throws here. A failed document read is
        // only printed and leaves titre empty, so the assertion then fails.
        ScoreDoc scoreDoc = resultatsTest1[0];
        try
        {
            Document doc = s.getSearcher().doc(scoreDoc.doc);
            titre = TextLib.debaliser(doc.get("display_title")).trim().toLowerCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Passes only when the best-ranked hit's display_title, without its tags, is the query word in any case.
        Assert.assertEquals("Result", testString, titre);
    }

}
