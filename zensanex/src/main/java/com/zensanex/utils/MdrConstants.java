/*
 * Fixed file locations used by the program: the inflection list, Lucene index directories for the
 * intranet and web under test, development and production setups, and the folders for test
 * reference and sample files.
 */
package com.zensanex.utils;

public class MdrConstants {

    public static final String FLEXLIST="//fileserver.example/work/flexion/flexion.txt";

    // INTRANET
    public static final String TEST_INTRANET_FT_INDEX_SENIOR=  "c:/Index Lucene/intranet/senior/fulltext";
    public static final String TEST_INTRANET_FT_INDEX_JUNIOR=  "c:/Index Lucene/intranet/junior/fulltext";

    // WEB

    public static final String TEST_WEB_TAXONOMY_INDEX ="c:/Index Lucene/dvd/taxonomy";

    public static final String TEST_WEB_FT_INDEX_SENIOR =  "c:/Index Lucene/web/senior-test/fulltext";
    public static final String TEST_WEB_TAXO_INDEX_SENIOR ="c:/Index Lucene/web/senior-test/taxonomy";
    public static final String TEST_WEB_INDEX_INDEX_SENIOR ="c:/Index Lucene/web/senior-test/index";
    public static final String TEST_WEB_PROGRESSIVE_SENIOR ="c:/Index Lucene/web/senior/progressive";

    public static final String TEST_WEB_FT_INDEX_JUNIOR =  "c:/Index Lucene/web/junior/fulltext";
    public static final String TEST_WEB_INDEX_INDEX_JUNIOR ="c:/Index Lucene/web/junior/index";
    public static final String TEST_WEB_PROGRESSIVE_JUNIOR ="c:/Index Lucene/web/junior/progressive";

    // Dossier destination fichiers de test et fichier de reference.

    public static final String TEST_DATA_REFERENCE = "./data/test/reference/";
    /**
     * The relative test paths resolve against the working directory and end with a slash, unlike
     * the index paths, so a file name can be appended to them directly.
     */
    public static final String TEST_DATA_SAMPLE = "./data/test/samples/";

    // DEVELOPPEMENT OEUVRES / ECOLES

        // DEVELOPPEMENT OEUVRES

    public static final String DEV_INDEX__INDEX_JUNIOR_=  "c:/Index Lucene/web/junior/index";

    /**
     * This is the same junior tree as TEST_WEB_FT_INDEX_JUNIOR but spelled fullText, so whether
     * both name one folder depends on the file system's case rules.
     */
    public static final String DEV_FT_INDEX_JUNIOR_=  "c:/Index Lucene/web/junior/fullText";

        // DEVELOPPEMENT ECOLES

    public static final String DEV_INDEX__INDEX_ECOLE_=  "c:/Index Lucene/web/ecole/index";

    public static final String DEV_FT_INDEX_ECOLE=  "c:/Index Lucene/web/ecole/fullText";


    // PRODUCTION OEUVRES / ECOLES

        // PRODUCTION OEUVRES

    public static final String PROD_INDEX__INDEX_JUNIOR_=  TEST_DATA_SAMPLE;

    /**
     * Every PROD constant equals TEST_DATA_SAMPLE, so the production index and full-text settings
     * all point at the sample folder, trailing slash included.
     */
    public static final String PROD_FT_INDEX_JUNIOR_=  TEST_DATA_SAMPLE;

        // PRODUCTION ECOLES

    public static final String PROD_INDEX__INDEX_ECOLE_=  TEST_DATA_SAMPLE;

    public static final String PROD_FT_INDEX_ECOLE=  TEST_DATA_SAMPLE;

}
