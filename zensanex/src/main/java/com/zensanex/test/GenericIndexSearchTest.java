/*
 * Index-search tests that compare each query's rendered results with a reference sample, and that
 * also run the checks inherited from GenericSearchTest. The second argument of compareToReference
 * is the sample file name without ".txt", read from getReferenceTestFolder(). The names match
 * those that JuniorWebIndexTestSampleBuilder.makeSamples writes. That builder saves into a new
 * time-stamped folder, so a sample must be copied into the reference folder before it can serve.
 * The index, keys and folder come from the inherited getRecherche, getParameters and
 * getReferenceTestFolder unless a subclass overrides them.
 */
package com.zensanex.test;

import org.junit.Test;

public class GenericIndexSearchTest extends GenericSearchTest
{

    @Test
    public void testJazz()
    {
        compareToReference("jazz", "idx jazz");
    }

    @Test
    public void testDanse()
    {
        compareToReference("danse", "idx danse");
    }

    @Test
    public void testcinema()
    {
        compareToReference("cinema", "idx cinema");
    }

    @Test
    public void testPsychologie()
    {
        compareToReference("psychologie", "idx psychologie");
    }

    @Test
    public void testPierre()
    {
        compareToReference("pierre", "idx pierre");
    }

    @Test
    public void testArchitecture()
    {
        compareToReference("architecture", "idx architecture");
    }

    @Test
    public void testDroit()
    {
        compareToReference("droit", "idx droit");
    }

    @Test
    public void testDroits()
    {
        compareToReference("droits", "idx droits");
    }

    @Test
    public void testPeinture()
    {
        compareToReference("peinture", "idx peinture");
    }

    @Test
    public void testVie()
    {
        compareToReference("vie", "idx vie");
    }

    @Test
    public void testMaree()
    {
        compareToReference("maree", "idx maree");
    }

    @Test
    public void testEtoile()
    {
        compareToReference("etoile", "idx etoile");
    }

    @Test
    public void testEtoiles()
    {
        compareToReference("etoiles", "idx etoiles");
    }

    @Test
    public void testDesert()
    {
        compareToReference("desert", "idx desert");
    }

    @Test
    public void testDeserts()
    {
        compareToReference("deserts", "idx deserts");
    }

    @Test
    public void testWildcard()
    {
        // The sample is named for its purpose, not its query. The builder stores "deser*" under
        // this same name.
        compareToReference("deser*", "idx wildcard");
    }

    @Test
    public void testSAUF()
    {
        compareToReference("hardy SAUF laurel", "idx hardy SAUF laurel");
    }

    @Test
    public void testOu()
    {
        compareToReference("laurel OU hardy", "idx laurel OU hardy");
    }

    @Test
    public void testEt()
    {
        compareToReference("laurel ET hardy", "idx laurel ET hardy");
    }
    
    @Test
    public void testRock()
    {
        compareToReference("rock", "idx rock");
    }
    

}
