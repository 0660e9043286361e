/*
 * Writes article files and a MariaDB database of intranet rows that point to them, builds the
 * senior and junior intranet indexes in this JVM, then runs the sample builder and the two harness
 * test classes in child JVMs started in the temporary folder. The recorded samples are checked and
 * copied as references, and the harness suite must pass on them. After one reference is altered,
 * exactly one harness test must fail. drop clears the system properties and databases after each
 * test.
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
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The intranet harness on indexes built from the test's own rows: the samples recorded by the
 * senior intranet builder, copied as references, then the two intranet harness classes.
 */
public class IntranetHarnessTest
{
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * A server URL with no database, so the test can drop and create its own.
	 */
	static final String SERVEUR = "jdbc:mariadb://127.0.0.1:3306/";

	/**
	 * Pairs of article id and text, read two at a time.
	 */
	static final String[] ARTICLES = {
		"MA1", "L'asthme gêne la respiration.",
		"MA2", "Stan Laurel et Oliver Hardy font rire au cinéma.",
		"MA3", "Stan Laurel est né en Angleterre.",
		// "hardy SAUF laurel" finds no text, and finds this title through the did-you-mean retry
		"MA4", "Oliver Hardy, partenaire de Stan Laurel, est né aux États-Unis.",
		"MA5", "Le sous-marin plonge sous l'eau. Le bœuf reste au pré. L'O.N.U. siège à New York. Jung et Adler, élèves de Freud. « Être ou ne pas être », dit Hamlet. Le picrate est un sel." };

	@After
	public void drop() throws Exception {
		// The properties the test set are cleared, so later tests in the same JVM do not read
		// them.
		for ( String propriete : new String[] { "intranet.url", "intranet.login", "intranet.password", "junior.articles", "flexion" } )
			System.clearProperty( "zensanex." + propriete );
		try ( Connection c = DriverManager.getConnection( SERVEUR, "root", "" ); Statement st = c.createStatement() ) {
			// Both databases are dropped here and again before the build, so neither outlives the
			// test.
			st.execute( "drop database if exists zx_harness_intranet" );
			st.execute( "drop database if exists basis" );
		}
	}

	@Test
	public void samplesRecordedAreTheReferencesThatTheHarnessPassesOn() throws Exception {
		File articles = dossier.newFolder( "articles" );
		// Each text becomes <id>.xml inside a minimal article body, for example MA1.xml.
		for ( int i = 0; i < ARTICLES.length; i += 2 )
			Files.write( new File( articles, ARTICLES[i] + ".xml" ).toPath(), ( "<article><corps><p>" + ARTICLES[i + 1] + "</p></corps></article>" ).getBytes( StandardCharsets.UTF_8 ) );
		// allowMultiQueries lets each script, with its many statements, run in a single execute
		// call.
		try ( Connection c = DriverManager.getConnection( SERVEUR + "?allowMultiQueries=true", "root", "" ); Statement st = c.createStatement() ) {
			st.execute( "drop database if exists zx_harness_intranet" );
			st.execute( "drop database if exists basis" );
			// utf8mb4 holds every character of the articles' texts.
			st.execute( "create database zx_harness_intranet character set utf8mb4" );
			st.execute( "use zx_harness_intranet" );
			st.execute( texte( "/intranet-schema.sql" ) );
			st.execute( texte( "/harness/intranet.sql" ) );
			// Prefixes every stored file name with the articles folder, so the rows point to the
			// files just written.
			PreparedStatement fichiers = c.prepareStatement( "update refer set fichier = concat(?, fichier)" );
			fichiers.setString( 1, articles.getPath() + "/" );
			fichiers.execute();
		}
		// These properties reach only this JVM, for the builder below; the child JVMs started
		// later do not inherit them.
		System.setProperty( "zensanex.intranet.url", SERVEUR + "zx_harness_intranet" );
		System.setProperty( "zensanex.intranet.login", "root" );
		System.setProperty( "zensanex.intranet.password", "" );
		System.setProperty( "zensanex.junior.articles", articles.getPath() + "/" );
		System.setProperty( "zensanex.flexion", new File( getClass().getResource( "/intranet/flexion.txt" ).toURI() ).getPath() );
		File travail = dossier.getRoot();
		// The index folders sit at this relative path under the working folder, where the child
		// JVMs started there find them.
		String lucene = travail + "/c:/Index Lucene/intranet/";
		IndexBuilder builder = new IndexBuilder();
		builder.buildIntranetSeniorFullText( lucene + "senior/fulltext" );
		builder.buildIntranetJuniorIndex( lucene + "junior/fulltext", lucene + "junior/index" );

		// TestSampleBuilder is the main class, and the two builder class names are its arguments.
		String sortie = Harness.java( travail, "com.zensanex.test.TestSampleBuilder", "com.zensanex.test.senior.intranet.SeniorIntranetTestSampleBuilder", "com.zensanex.test.junior.sampleBuilder.JuniorIntranetTestSampleBuilder" );
		// Exit code 0, as Harness.java puts it first.
		assertTrue( sortie, sortie.startsWith( "0\n" ) );
		Map<String, String> senior = Harness.samples( travail, "senior/intranet" ), junior = Harness.samples( travail, "junior/intranet" );
		// Senior and junior recorded the same six searches.
		assertEquals( senior.keySet(), junior.keySet() );
		assertEquals( 6, senior.size() );
		// the samples print the score and the stored fields of each hit: articles only
		assertTrue( senior.get( "ft hardy SAUF laurel" ), senior.get( "ft hardy SAUF laurel" ).matches( "// requete :\t\\{6=, 2=hardy SAUF laurel\\}\n0\t[0-9.]+\tDocument<stored,indexed,tokenized<id:MA4> [^\n]*\n" ) );
		// Exactly one hit, MA4, the article found only through the did-you-mean retry; the two
		// query maps differ only by their first key, 6 for senior and 4 for junior.
		assertTrue( junior.get( "ft hardy SAUF laurel" ), junior.get( "ft hardy SAUF laurel" ).matches( "// requete :\t\\{4=, 2=hardy SAUF laurel\\}\n0\t[0-9.]+\tDocument<stored,indexed,tokenized<id:MA4> [^\n]*\n" ) );
		// A header line and three hits, since split drops the trailing empty string.
		assertEquals( 4, senior.get( "ft laurel OU hardy" ).split( "\n" ).length );
		// The samples become the references the harness compares against.
		Harness.copy( travail, "senior/intranet" );
		Harness.copy( travail, "junior/intranet" );

		String[] classes = { "org.junit.runner.JUnitCore", "com.zensanex.test.senior.intranet.SeniorIntranetFullTextSearchTest", "com.zensanex.test.junior.intranet.JuniorIntranetFullTextSearchTest" };
		// JUnitCore runs both harness classes in one child JVM, 24 tests in all.
		sortie = Harness.java( travail, classes );
		assertTrue( sortie, sortie.startsWith( "0\n" ) && sortie.contains( "\nOK (24 tests)" ) );

		// a search whose output changed: the reference lost its hit
		Files.write( new File( travail, "data/test/reference/junior/intranet/ft laurel ET hardy.txt" ).toPath(), "// requete :\t{4=, 2=laurel ET hardy}\n".getBytes( StandardCharsets.UTF_8 ) );
		// The same run after the reference lost its hit line: exit code 1 and a single failure, in
		// testET of the junior class.
		sortie = Harness.java( travail, classes );
		assertTrue( sortie, sortie.startsWith( "1\n" ) && sortie.contains( "Tests run: 24,  Failures: 1" ) && sortie.contains( "1) testET(com.zensanex.test.junior.intranet.JuniorIntranetFullTextSearchTest)" ) );
	}
}
