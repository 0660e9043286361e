/*
 * Runs a main class in a child JVM on this JVM's class path, reads the samples that run recorded,
 * and copies them to where the harness reads its references. Every method takes the working
 * folder, and all the paths they build are relative to it.
 */
package com.zensanex.test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * What the README's commands do, for the harness tests: each main runs in a JVM of its own, working
 * in the given folder (the harness classes name relative folders, and each search keeps the first
 * index that its JVM opened).
 */
class Harness
{
	/** Exit code, a line break, then what the main printed. */
	static String java( File dossier, String... arguments ) throws Exception {
		// The child uses the same java binary and class path as this JVM; the arguments start with
		// the main class name.
		List<String> commande = new ArrayList<String>( Arrays.asList( System.getProperty( "java.home" ) + "/bin/java", "-cp", System.getProperty( "java.class.path" ) ) );
		commande.addAll( Arrays.asList( arguments ) );
		// Standard error is merged into standard output, so one stream holds everything the child
		// printed.
		Process process = new ProcessBuilder( commande ).directory( dossier ).redirectErrorStream( true ).start();
		// Read to the end before waitFor, so a child that fills the pipe is not left blocked; the
		// bytes are decoded with the platform charset.
		String sortie = new String( process.getInputStream().readAllBytes() );
		// On success, for example, the result starts with 0 and a line break.
		return process.waitFor() + "\n" + sortie;
	}

	/** The samples recorded under samples/<area>/<date>/, by name, with their text. */
	static Map<String, String> samples( File dossier, String area ) throws Exception {
		// A TreeMap keeps the names sorted, so two maps compare by key set whatever order the walk
		// took.
		Map<String, String> samples = new TreeMap<String, String>();
		try ( Stream<Path> fichiers = Files.walk( new File( dossier, "data/test/samples/" + area ).toPath() ) ) {
			// walk goes down into every date folder; each name loses its .txt ending, and a name
			// found twice keeps the text read last.
			for ( Path fichier : (Iterable<Path>) fichiers.filter( Files::isRegularFile )::iterator ) {
				samples.put( fichier.getFileName().toString().replaceAll( "\\.txt$", "" ), new String( Files.readAllBytes( fichier ), StandardCharsets.UTF_8 ) );
			}
		}
		return samples;
	}

	/** Copies the recorded samples of an area into data/test/reference/<area>/. */
	static void copy( File dossier, String area ) throws Exception {
		// The files of every date folder land flat in one folder, a later file with the same name
		// replacing an earlier one.
		Path reference = new File( dossier, "data/test/reference/" + area ).toPath();
		Files.createDirectories( reference );
		try ( Stream<Path> fichiers = Files.walk( new File( dossier, "data/test/samples/" + area ).toPath() ) ) {
			for ( Path fichier : (Iterable<Path>) fichiers.filter( Files::isRegularFile )::iterator ) {
				Files.copy( fichier, reference.resolve( fichier.getFileName() ), StandardCopyOption.REPLACE_EXISTING );
			}
		}
	}
}
