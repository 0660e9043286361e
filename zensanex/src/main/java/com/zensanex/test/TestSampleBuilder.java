/*
 * Writes candidate reference files. Each makeSample call runs one query and saves the parameter
 * header plus the rendered hits to <testName>.txt, inside a folder named after the builder's start
 * time. Subclasses override getRecherche and getParameters to choose the index and keys, and
 * makeSamples to list the samples; main picks builders by class name. The files must be copied
 * into a reference folder before the GenericSearchTest subclasses can compare with them.
 */
package com.zensanex.test;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.senior.SeniorFullText;
import com.zensanex.test.junior.sampleBuilder.JuniorWebIndexTestSampleBuilder;
import com.zensanex.utils.FileLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.lucene.search.ScoreDoc;

public class TestSampleBuilder
{
    Date _startDate;
    SimpleDateFormat _dateFormat;
    protected String _sampleDirString;

    protected String SAMPLE_TEST_FOLDER = "./data/test/samples/";

    public TestSampleBuilder()
    {
        init(SAMPLE_TEST_FOLDER);
    }

    public void init(String sampleTestFolder)
    {
        _startDate = new Date();
        // Folder names carry the start time down to the second, so a start at 14:05:09 ends in "-
        // 14h05 09s/". Two builders started in the same second share one folder.
        _dateFormat = new SimpleDateFormat("yyyy MM dd - HH'h'mm ss's'");
        
        _sampleDirString = sampleTestFolder + _dateFormat.format(_startDate) + "/";
        File sampleDir = new File(_sampleDirString);
        try
        {
            if (!sampleDir.exists())
            {
                // Prints whether mkdirs created the folder. Failures are only printed, not thrown.
                System.out.println(sampleDir.mkdirs());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void makeSample(String testName, String queryString) throws Exception
    {
        File sampleFile = new File(_sampleDirString + testName + ".txt");
        StringBuilder sb = new StringBuilder();
        Hashtable<Integer, String> parameters = getParameters(queryString);
        Recherche s = getRecherche();
        // The header is taken before the request, as in compareToReference, so both record the
        // parameters as given.
        sb.append("// requete :\t").append(parameters.toString()).append("\n");

        ScoreDoc[] results = s.request(parameters);

        sb.append(s.toString(results));

        FileLib.save(sampleFile, sb.toString());
    }

    protected Recherche getRecherche()
    {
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

    /**
     * Empty here, so a plain TestSampleBuilder writes nothing; subclasses supply the list.
     */
    public void makeSamples()
    {

    }

    /**
     * The samples that GenericFullTextSearchTest and its subclasses compare with. All calls share
     * one try, so the first exception is printed and the remaining samples are not written.
     */
    protected void makeFullTextSamples()
    {
        try
        {
            makeSample("ft ee OU ee", "\"Buster Keaton\" OU \"Laurel et Hardy\"");
            makeSample("ft acronyme", "O.N.U.");
            makeSample("ft wildcard", "deser*");
            makeSample("ft hardy SAUF laurel", "hardy SAUF laurel");
            makeSample("ft laurel OU hardy", "laurel OU hardy");
            makeSample("ft laurel ET hardy", "laurel ET hardy");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs the builders named by their class names, JuniorWebIndexTestSampleBuilder when none is
     * given.
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length == 0)
        {
            new JuniorWebIndexTestSampleBuilder().makeSamples();
        }
        // Each name must be a fully qualified TestSampleBuilder subclass with an accessible
        // no-argument constructor. Otherwise the reflection call or the cast throws and main
        // stops.
        for (String builder : args)
        {
            ((TestSampleBuilder) Class.forName(builder).getDeclaredConstructor().newInstance()).makeSamples();
        }
    }
}
