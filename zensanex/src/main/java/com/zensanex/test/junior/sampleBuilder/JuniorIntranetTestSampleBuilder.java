/*
 * Configures TestSampleBuilder for the junior intranet full-text search: the sample folder, the
 * index the search opens and the parameters for each test string. makeSamples then records
 * full-text samples.
 */
package com.zensanex.test.junior.sampleBuilder;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.intranet.junior.JuniorIntranetFullText;
import com.zensanex.test.TestSampleBuilder;

import java.util.Hashtable;

/**
 * Records the references of JuniorIntranetFullTextSearchTest.
 */
public class JuniorIntranetTestSampleBuilder extends TestSampleBuilder
{
    /**
     * An instance field, so it is already set when the constructor body passes it to init.
     */
    protected String SAMPLE_TEST_FOLDER = "./data/test/samples/junior/intranet/";

    public JuniorIntranetTestSampleBuilder()
    {
        super();
        init(SAMPLE_TEST_FOLDER);
    }

    @Override
    protected Recherche getRecherche()
    {
        // Returns a new JuniorIntranetFullText over the fixed index folder at each call.
        return new JuniorIntranetFullText("c:/Index Lucene/intranet/junior/fulltext");
    }

    /**
     * Must match JuniorIntranetFullTextSearchTest: query under key 2, empty string under key 4.
     */
    @Override
    protected Hashtable<Integer, String> getParameters(String testString)
    {
        Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
        parameters.put(JuniorIntranetFullText.TITRE_ET_CONTENU, testString);
        parameters.put(JuniorIntranetFullText.ARTICLE_FILTER, "");
        return parameters;
    }

    @Override
    public void makeSamples()
    {
        makeFullTextSamples();
    }
}
