/*
 * Builds the senior web full-text, index and French progressive Lucene directories from a fresh
 * PostgreSQL database, runs the three senior sample builders in a child JVM through Harness and
 * checks three samples exactly. The samples are copied as references and the senior search test
 * classes run against them: all 46 pass. After one reference gains a hit the search does not give,
 * only that test fails. The connection lives in SeniorPostgresConnection's static settings and the
 * flexion file in a system property, both reset by the @After method along with the database.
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

import zensanex.util.SeniorPostgresConnection;

/**
 * The senior web harness on indexes built from the test's own rows: the samples recorded by the
 * three senior web builders, copied as references, then the senior web harness classes.
 */
public class SeniorWebHarnessTest
{
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@After
	public void drop() throws Exception {
		// The static settings are set back to null so tests that follow in this JVM do not connect
		// to the dropped database.
		SeniorPostgresConnection.setHost( null );
		SeniorPostgresConnection.setLogin( null );
		SeniorPostgresConnection.setPassword( null );
		System.clearProperty( "zensanex.flexion" );
		// The connection goes to the postgres database, since PostgreSQL cannot drop the database
		// a session is connected to; with (force) also ends any other sessions on it.
		try ( Connection c = DriverManager.getConnection( "jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "" ); Statement st = c.createStatement() ) {
			st.execute( "drop database if exists zx_harness_eu with (force)" );
		}
	}

	@Test
	public void samplesRecordedAreTheReferencesThatTheHarnessPassesOn() throws Exception {
		try ( Connection c = DriverManager.getConnection( "jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "" ); Statement st = c.createStatement() ) {
			st.execute( "drop database if exists zx_harness_eu with (force)" );
			st.execute( "create database zx_harness_eu" );
		}
		// The new database is reached by a second connection, because the schema and rows must be
		// created inside it.
		try ( Connection c = DriverManager.getConnection( "jdbc:postgresql://127.0.0.1:5432/zx_harness_eu", "postgres", "" ); Statement st = c.createStatement() ) {
			st.execute( texte( "/eu-schema.sql" ) );
			st.execute( texte( "/harness/eu.sql" ) );
		}
		// These settings must be in place before the builds, which read the database through this
		// connection.
		SeniorPostgresConnection.setHost( "jdbc:postgresql://127.0.0.1:5432/zx_harness_eu" );
		SeniorPostgresConnection.setLogin( "postgres" );
		SeniorPostgresConnection.setPassword( "" );
		String flexion = new File( getClass().getResource( "/senior/flexion.txt" ).toURI() ).getPath();
		System.setProperty( "zensanex.flexion", flexion );
		File travail = dossier.getRoot();
		String lucene = travail + "/c:/Index Lucene/";
		IndexBuilder builder = new IndexBuilder();
		builder.buildWebSeniorFullText( lucene + "web/senior-test/fulltext", lucene + "dvd/taxonomy" );
		builder.buildWebSeniorIndex( lucene + "web/senior-test/index" );
		// Only the progressive build is handed the flexion path directly.
		builder.buildFrProgressiveIndex( lucene + "web/senior/progressive", flexion );

		// The flexion path is repeated as a -D option because the child JVM does not inherit this
		// JVM's properties.
		String sortie = Harness.java( travail, "-Dzensanex.flexion=" + flexion, "com.zensanex.test.TestSampleBuilder", "com.zensanex.test.senior.web.SeniorWebFullTextTestSampleBuilder",
				"com.zensanex.test.senior.web.SeniorWebIndexTestSampleBuilder", "com.zensanex.test.senior.web.SeniorWebReferenceTestSampleBuilder" );
		assertTrue( sortie, sortie.startsWith( "0\n" ) );
		Map<String, String> samples = Harness.samples( travail, "senior/web" );
		// The key set goes into the message, so a missing or extra sample name shows on failure.
		assertEquals( samples.keySet().toString(), 36, samples.size() );
		// Three hits ranked 0 to 2, after a header whose map holds the query under key 2.
		assertEquals( "// requete :\t{8=, 2=laurel OU hardy}\n0\tARTICLE\tS2\tBurlesque \n1\tARTICLE\tS3\tAngleterre \n2\tARTICLE\tS4\tGéorgie \n", samples.get( "ft laurel OU hardy" ) );
		assertEquals( "// requete :\t{0=jazz}\n0\t11\t<span class=\"rg\">Jazz</span>\n", samples.get( "idx jazz" ) );
		assertEquals( "// requete :\t8048 ARTICLE\n0\tARTICLE\tS7\tAbeilles \n1\tARTICLE\tS5\tSous-marin \n", samples.get( "ref 8048" ) );
		// From here the search tests compare their output with these copied samples.
		Harness.copy( travail, "senior/web" );

		sortie = Harness.java( travail, "-Dzensanex.flexion=" + flexion, "org.junit.runner.JUnitCore", "com.zensanex.test.GenericSearchTest", "com.zensanex.test.senior.web.SeniorWebFullTextSearchTest",
				"com.zensanex.test.senior.web.SeniorWebReferenceSearchTest", "com.zensanex.test.senior.web.SeniorWebFrProgressiveSearchTest", "com.zensanex.test.senior.web.SeniorWebEduProgressiveSearchTest" );
		// The run must begin with 0 and report all 46 tests passed.
		assertTrue( sortie, sortie.startsWith( "0\n" ) && sortie.contains( "\nOK (46 tests)" ) );

		// a search whose output changed: the reference still holds a hit that the search no longer gives
		Files.write( new File( travail, "data/test/reference/senior/web/ref 8048.txt" ).toPath(), ( samples.get( "ref 8048" ) + "2\tARTICLE\tS1\tAsthme \n" ).getBytes( StandardCharsets.UTF_8 ) );
		// Only the reference search class runs, so the single expected failure is easy to pin
		// down.
		sortie = Harness.java( travail, "org.junit.runner.JUnitCore", "com.zensanex.test.senior.web.SeniorWebReferenceSearchTest" );
		// Ten tests run and test8048 alone fails, because its reference has a third line of rank
		// 2.
		assertTrue( sortie, sortie.startsWith( "1\n" ) && sortie.contains( "Tests run: 10,  Failures: 1" ) && sortie.contains( "1) test8048(com.zensanex.test.senior.web.SeniorWebReferenceSearchTest)" ) );
	}
}
