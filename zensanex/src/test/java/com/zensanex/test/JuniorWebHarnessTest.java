/*
 * Builds the junior web Lucene directories from a fresh MariaDB database and a folder of generated
 * article files, then runs the two junior sample builders in a child JVM through Harness and
 * checks some recorded samples. Those samples are copied as references and the three junior search
 * test classes run against them: all 48 pass, then, after one reference is altered, exactly that
 * search fails. The connection and article settings travel by system properties, which the @After
 * method clears along with the database.
 */
package com.zensanex.test;

import static org.junit.Assert.*;
import static com.zensanex.recherche.web.Lectures.texte;

import com.zensanex.indexation.IndexBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The junior web harness on indexes built from the test's own rows: the samples recorded by the two
 * junior web builders, copied as references, then the three junior web harness classes.
 */
public class JuniorWebHarnessTest
{
	/**
	 * A fresh root for each test, used as the working directory of the child runs and as the
	 * parent of the index paths and reference files.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * Pairs of id and body text, so the length must stay even because the writing loop reads i +
	 * 1.
	 */
	static final String[] ARTICLES = {
		"J1", "L'asthme gêne la respiration.",
		"J2", "Stan Laurel et Oliver Hardy font rire au cinéma.",
		"J3", "Stan Laurel est né en Angleterre.",
		"J4", "Oliver Hardy est né aux États-Unis.",
		"J5", "Le sous-marin plonge sous l'eau. Le bœuf reste au pré. L'O.N.U. siège à New York.",
		"J6", "Jung et Adler, élèves de Freud. « Être ou ne pas être », dit Hamlet. Le picrate est un sel." };

	@After
	public void drop() throws Exception {
		// The properties are cleared so later tests in the same JVM do not see this test's host or
		// articles folder.
		for ( String propriete : new String[] { "host", "login", "password", "articles" } )
			System.clearProperty( "zensanex.junior." + propriete );
		System.clearProperty( "zensanex.flexion" );
		// The URL names no database, so the connection does not sit on the one being dropped.
		try ( Connection c = DriverManager.getConnection( "jdbc:mariadb://127.0.0.1:3306/", "root", "" ); Statement st = c.createStatement() ) {
			st.execute( "drop database if exists juniorlivraison" );
		}
	}

	@Test
	public void samplesRecordedAreTheReferencesThatTheHarnessPassesOn() throws Exception {
		// the build reads the database of this name
		try ( Connection c = DriverManager.getConnection( "jdbc:mariadb://127.0.0.1:3306/?allowMultiQueries=true", "root", "" ); Statement st = c.createStatement() ) {
			// Dropping first lets the create succeed after an aborted run left the database
			// behind.
			st.execute( "drop database if exists juniorlivraison" );
			st.execute( "create database juniorlivraison character set utf8mb4" );
			st.execute( "use juniorlivraison" );
			// The schema has to run before the rows of the harness script that fill it.
			st.execute( texte( "/junior-schema.sql" ) );
			st.execute( texte( "/harness/juniorlivraison.sql" ) );
		}
		File articles = dossier.newFolder( "articles" );
		// For i = 0 this writes J1.xml holding <article><corps><p>L'asthme gêne la
		// respiration.</p></corps></article>.
		for ( int i = 0; i < ARTICLES.length; i += 2 )
			Files.write( new File( articles, ARTICLES[i] + ".xml" ).toPath(), ( "<article><corps><p>" + ARTICLES[i + 1] + "</p></corps></article>" ).getBytes( StandardCharsets.UTF_8 ) );
		// These are set before the builds below and must stay set until they finish.
		System.setProperty( "zensanex.junior.host", "127.0.0.1" );
		System.setProperty( "zensanex.junior.login", "root" );
		System.setProperty( "zensanex.junior.password", "" );
		System.setProperty( "zensanex.junior.articles", articles.getPath() + "/" );
		// The resource is turned into a file path because the same path is also passed to the
		// child JVM as a -D option.
		String flexion = new File( getClass().getResource( "/junior/flexion.txt" ).toURI() ).getPath();
		System.setProperty( "zensanex.flexion", flexion );
		File travail = dossier.getRoot();
		// Every index path is nested under the temporary root, so the builds write nothing outside
		// it.
		String lucene = travail + "/c:/Index Lucene/web/junior/";
		IndexBuilder builder = new IndexBuilder();
		builder.buildWebJuniorIndex( lucene + "fulltext", lucene + "index" );
		// Both calls take the same first path and differ only in the second, giving the index and
		// progressive directories.
		builder.buildWebJuniorIndex( lucene + "fulltext", lucene + "progressive" );

		// A child process does not inherit this JVM's system properties, so the flexion path is
		// passed again as a -D option.
		String sortie = Harness.java( travail, "-Dzensanex.flexion=" + flexion, "com.zensanex.test.TestSampleBuilder",
				"com.zensanex.test.junior.sampleBuilder.JuniorWebIndexTestSampleBuilder", "com.zensanex.test.junior.sampleBuilder.JuniorWebFullTextTestSampleBuilder" );
		// The whole output is the assertion message, so it is shown when the run does not begin
		// with 0.
		assertTrue( sortie, sortie.startsWith( "0\n" ) );
		Map<String, String> samples = Harness.samples( travail, "junior/web" );
		// The key set goes into the message, so a missing or extra sample name shows on failure.
		assertEquals( samples.keySet().toString(), 26, samples.size() );
		// the index samples print the score and the stored fields of each hit
		assertTrue( samples.get( "idx jazz" ), samples.get( "idx jazz" ).matches( "// requete :\t\\{0=jazz\\}\n0\t[0-9.]+\tDocument<stored<entree_index_id:11> .*display_title:Jazz.*\n" ) );
		// Only the query header: no article or entry gives a hit for danse.
		assertEquals( "// requete :\t{0=danse}\n", samples.get( "idx danse" ) );
		// J2 is the only article naming both Laurel and Hardy, hence a single hit of rank 0.
		assertTrue( samples.get( "ft laurel ET hardy" ), samples.get( "ft laurel ET hardy" ).matches( "// requete :\t\\{3=, 1=laurel ET hardy\\}\n0\t[^\n]*<id:J2>[^\n]*\n" ) );
		// One header line plus J2, J3 and J4, the three articles that name Laurel or Hardy.
		assertEquals( 4, samples.get( "ft laurel OU hardy" ).split( "\n" ).length );
		Harness.copy( travail, "junior/web" );

		// Kept in an array because the same run is made twice.
		String[] classes = { "-Dzensanex.flexion=" + flexion, "org.junit.runner.JUnitCore", "com.zensanex.test.junior.web.JuniorWebFullTextSearchTest",
				"com.zensanex.test.junior.web.JuniorWebIndexSearchTest", "com.zensanex.test.junior.web.JuniorWebProgressiveSearchTest" };
		sortie = Harness.java( travail, classes );
		assertTrue( sortie, sortie.startsWith( "0\n" ) && sortie.contains( "\nOK (48 tests)" ) );

		// a search whose output changed
		File reference = new File( travail, "data/test/reference/junior/web/idx rock.txt" );
		// An extra hit line is appended, so the reference holds one line more than the search now
		// gives.
		Files.write( reference.toPath(), ( samples.get( "idx rock" ) + "1\t12\tRock\tnull\n" ).getBytes( StandardCharsets.UTF_8 ) );
		sortie = Harness.java( travail, classes );
		// The run must now begin with 1 and report testRock as its only failure.
		assertTrue( sortie, sortie.startsWith( "1\n" ) && sortie.contains( "Failures: 1" ) && sortie.contains( "1) testRock(com.zensanex.test.junior.web.JuniorWebIndexSearchTest)" ) );
	}
}
