package com.zensanex.recherche.web.junior;

import static org.junit.Assert.assertEquals;

import com.zensanex.indexation.IndexBuilder;
import com.zensanex.utils.FlexList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.store.FSDirectory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The junior and école builds of IndexBuilder on the two MariaDB databases juniorlivraison and
 * juniorecole (the names that the builds give).
 */
public class JuniorWebTest
{
	@ClassRule
	public static TemporaryFolder dossier = new TemporaryFolder();

	static String fullText, index, ecoleFullText, ecoleIndex;

	@BeforeClass
	public static void build() throws Exception
	{
		base("juniorlivraison");
		base("juniorecole");
		System.setProperty("zensanex.junior.host", "127.0.0.1");
		System.setProperty("zensanex.junior.login", "root");
		System.setProperty("zensanex.junior.password", "");
		System.setProperty("zensanex.junior.articles", ressource("articles") + "/");
		System.setProperty("zensanex.flexion", ressource("flexion.txt"));
		// FlexList keeps the first table that this JVM loaded
		FlexList._hashtable = null;
		fullText = dossier.newFolder().getPath();
		index = dossier.newFolder().getPath();
		ecoleFullText = dossier.newFolder().getPath();
		ecoleIndex = dossier.newFolder().getPath();
		IndexBuilder builder = new IndexBuilder();
		builder.buildWebJuniorIndex(fullText, index);
		builder.buildWebEcoleIndex(ecoleFullText, ecoleIndex);
	}

	@AfterClass
	public static void drop() throws Exception
	{
		for (String propriete : new String[] {"host", "login", "password", "articles"})
			System.clearProperty("zensanex.junior." + propriete);
		System.clearProperty("zensanex.flexion");
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
				Statement st = c.createStatement())
		{
			st.execute("drop database if exists juniorlivraison");
			st.execute("drop database if exists juniorecole");
		}
	}

	/** A database of the shipped schema with its test rows. */
	private static void base(String nom) throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/?allowMultiQueries=true", "root", "");
				Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + nom);
			st.execute("create database " + nom + " character set utf8mb4");
			st.execute("use " + nom);
			st.execute(texte("/junior-schema.sql"));
			st.execute(texte("/junior/" + nom + ".sql"));
		}
	}

	private static String texte(String chemin) throws Exception
	{
		return new String(JuniorWebTest.class.getResourceAsStream(chemin).readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String ressource(String nom) throws Exception
	{
		return new File(JuniorWebTest.class.getResource("/junior/" + nom).toURI()).getPath();
	}

	/** The stored values of a field over the whole index, in document order. */
	private static List<String> valeurs(String path, String champ) throws Exception
	{
		List<String> valeurs = new ArrayList<String>();
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get(path))))
		{
			for (int i = 0; i < reader.maxDoc(); i++)
				valeurs.add(reader.document(i).get(champ));
		}
		return valeurs;
	}

	@Test
	public void testBuildWebJuniorIndex() throws Exception
	{
		// the articles by cle_class, the media linked to an article, then the linked documents
		List<String> ids = valeurs(fullText, "id");
		assertEquals(Arrays.asList("A4", "A2", "A1", "A3"), ids.subList(0, 4));
		assertEquals(new HashSet<String>(Arrays.asList("afrique_ass.jpg", "zebre_01.jpg")), new HashSet<String>(ids.subList(4, 6)));
		assertEquals(Arrays.asList("1"), ids.subList(6, ids.size()));
		assertEquals("Savant français.", valeurs(fullText, "snippet").get(2));
		// the entries of type E, with their counts
		assertEquals(Arrays.asList("12", "13", "11", "10"), valeurs(index, "entree_index_id"));
		assertEquals(Arrays.asList("Balafon", "Chevaux", "Pasteur (Louis)", "Zèbre"), valeurs(index, "display_title"));
		assertEquals("2", valeurs(index, "nbMedias").get(3));
	}

	@Test
	public void testBuildWebEcoleIndex() throws Exception
	{
		assertEquals(Arrays.asList("E1"), valeurs(ecoleFullText, "id"));
		assertEquals(Arrays.asList("20"), valeurs(ecoleIndex, "entree_index_id"));
	}
}
