package com.zensanex.test.junior.intranet;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.intranet.junior.JuniorIntranetFullText;
import com.zensanex.test.GenericFullTextSearchTest;

import java.util.Hashtable;

public class JuniorIntranetFullTextSearchTest extends GenericFullTextSearchTest 
{
    /**
     * This hides the inherited field, so getReferenceTestFolder is overridden below.
     */
    protected String REFERENCE_TEST_FOLDER = "./data/test/reference/junior/intranet/";
    
    @Override
    protected Recherche getRecherche()
    {
        return new JuniorIntranetFullText("c:/Index Lucene/intranet/junior/fulltext");
    }
    
    @Override
    protected Hashtable<Integer, String> getParameters(String testString)
    {
        Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
        
        parameters.put(JuniorIntranetFullText.TITRE_ET_CONTENU, testString);
        // Key 4 (ARTICLE_FILTER) replaces the key 8 used by GenericSearchTest. The parameter map
        // is printed into the reference header, so references must come from this exact map.
        parameters.put(JuniorIntranetFullText.ARTICLE_FILTER, "");
        return parameters;
    }

    @Override
    protected String getReferenceTestFolder()
    {
        return REFERENCE_TEST_FOLDER;
    }
}
