package com.zensanex.recherche.web;

import com.zensanex.recherche.Recherche;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.FSDirectory;

/**
 * What the senior and junior web tests read: test files, search keys, stored fields and what a
 * main prints.
 */
public class Lectures
{
	public static String texte(String chemin) throws Exception
	{
		return new String(Lectures.class.getResourceAsStream(chemin).readAllBytes(), StandardCharsets.UTF_8);
	}

	public static Hashtable<Integer, String> cles(Object... clesEtTextes)
	{
		Hashtable<Integer, String> fields = new Hashtable<Integer, String>();
		for (int i = 0; i < clesEtTextes.length; i += 2)
			fields.put((Integer) clesEtTextes[i], (String) clesEtTextes[i + 1]);
		return fields;
	}

	/** The stored values of a field for the hits, in their order. */
	public static List<String> ids(Recherche recherche, ScoreDoc[] hits, String champ) throws Exception
	{
		List<String> ids = new ArrayList<String>();
		for (ScoreDoc hit : hits)
			ids.add(recherche.getSearcher().doc(hit.doc).get(champ));
		return ids;
	}

	public static String sortie(Runnable main) throws Exception
	{
		PrintStream avant = System.out;
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		System.setOut(new PrintStream(octets, true, "UTF-8"));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(avant);
		}
		return octets.toString("UTF-8");
	}

	/** The stored values of a field over the whole index, in document order. */
	public static List<String> valeurs(String path, String champ) throws Exception
	{
		List<String> valeurs = new ArrayList<String>();
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get(path))))
		{
			for (int i = 0; i < reader.maxDoc(); i++)
				valeurs.add(reader.document(i).get(champ));
		}
		return valeurs;
	}
}
