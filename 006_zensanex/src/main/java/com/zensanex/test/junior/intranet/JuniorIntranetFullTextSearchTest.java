package com.zensanex.test.junior.intranet;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorFullText;
import com.zensanex.test.GenericFullTextSearchTest;

import java.util.Hashtable;

public class JuniorIntranetFullTextSearchTest extends GenericFullTextSearchTest 
{
    /**
     * This hides the inherited field. getReferenceTestFolder still returns GenericSearchTest's
     * value, which is the same path.
     */
    protected String REFERENCE_TEST_FOLDER = "./data/test/reference/senior/intranet/";
    
    @Override
    protected Recherche getRecherche()
    {
        SeniorFullText s = new SeniorFullText("c:/Index Lucene/intranet/senior/fulltext",
                "c:/Index Lucene/dvd/taxonomy");
        return s;
    }
    
    @Override
    protected Hashtable<Integer, String> getParameters(String testString)
    {
        Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
        
        parameters.put(2, testString);
        // Key 6 replaces the key 8 used by GenericSearchTest. The parameter map is printed into
        // the reference header, so references must come from this exact map.
        parameters.put(6, "");
        return parameters;
    }
}
