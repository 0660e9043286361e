/*
 * Builds index-search samples from the junior web index. Each makeSample call stores one query's
 * rendered hits under the "idx ..." name that GenericIndexSearchTest reads back. main runs this
 * builder when it is given no class names.
 */
package com.zensanex.test.junior.sampleBuilder;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.junior.JuniorWebIndexSearch;
import com.zensanex.test.TestSampleBuilder;

import java.util.Hashtable;

public class JuniorWebIndexTestSampleBuilder extends TestSampleBuilder
{
    protected String SAMPLE_TEST_FOLDER = "./data/test/samples/junior/web/";

    public JuniorWebIndexTestSampleBuilder()
    {
        super();
        init(SAMPLE_TEST_FOLDER);
    }
    @Override
    protected Recherche getRecherche()
    {
        // The flexion file path comes from the zensanex.flexion system property and falls back to
        // a fixed default when the property is unset.
        return new JuniorWebIndexSearch("c:/Index Lucene/web/junior/index", System.getProperty("zensanex.flexion", "//fileserver.example/work/flexion/flexion.txt"));
    }
    
    @Override
    protected Hashtable<Integer, String> getParameters(String testString)
    {
        Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
        
        // Only the INDEX key is set, so the header line of each sample shows a single entry.
        parameters.put(JuniorWebIndexSearch.INDEX, testString);
        return parameters;
    }

    @Override
    public void makeSamples()
    {
        // One try covers every call, so the first failure is printed and the later samples are not
        // written.
        try
        {

            makeSample("idx rock", "rock");
            makeSample("idx jazz", "jazz");
            makeSample("idx danse", "danse");
            makeSample("idx cinema", "cinema");
            makeSample("idx psychologie", "psychologie");
            makeSample("idx pierre", "pierre");
            makeSample("idx architecture", "architecture");
            makeSample("idx droit", "droit");
            makeSample("idx droits", "droits");
            makeSample("idx peinture", "peinture");
            makeSample("idx vie", "vie");
            makeSample("idx maree", "maree");
            makeSample("idx etoile", "etoile");
            makeSample("idx etoiles", "etoiles");
            makeSample("idx desert", "desert");
            makeSample("idx wildcard", "deser*");
            makeSample("idx hardy SAUF laurel", "hardy SAUF laurel");
            makeSample("idx laurel OU hardy", "laurel OU hardy");
            makeSample("idx laurel ET hardy", "laurel ET hardy");
            makeSample("idx deserts", "deserts");
            

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }
}
