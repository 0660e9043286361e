/*
 * Builds full-text samples from the junior web full-text index. It runs makeFullTextSamples with
 * JuniorWebFullText's keys and writes into a time-stamped folder under
 * ./data/test/samples/junior/web/.
 */
package com.zensanex.test.junior.sampleBuilder;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.junior.JuniorWebFullText;
import com.zensanex.test.TestSampleBuilder;

import java.util.Hashtable;

public class JuniorWebFullTextTestSampleBuilder extends TestSampleBuilder
{
    protected String SAMPLE_TEST_FOLDER = "./data/test/samples/junior/web/";

    public JuniorWebFullTextTestSampleBuilder()
    {
        super();
        // super() has already run init with the base folder, because this class's field is unset
        // at that point. This second call moves _sampleDirString to the junior folder.
        init(SAMPLE_TEST_FOLDER);
    }
    @Override
    protected Recherche getRecherche()
    {
        return new JuniorWebFullText("c:/Index Lucene/web/junior/fulltext");
    }
    
    @Override
    protected Hashtable<Integer, String> getParameters(String testString)
    {
        Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
        
        parameters.put(JuniorWebFullText.TITRE_ET_CONTENU, testString);
        parameters.put(JuniorWebFullText.ARTICLE_FILTER, "");
        return parameters;
    }

    @Override
    public void makeSamples()
    {
        makeFullTextSamples();
    }
}
