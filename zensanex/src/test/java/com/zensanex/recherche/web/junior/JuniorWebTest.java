package com.zensanex.recherche.web.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.zensanex.recherche.web.Lectures.*;

import com.zensanex.indexation.IndexBuilder;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.web.Lectures;
import com.zensanex.recherche.display.junior.fullText.ResultatArticle;
import com.zensanex.recherche.display.junior.fullText.ResultatDocLie;
import com.zensanex.recherche.display.junior.fullText.ResultatMedia;
import com.zensanex.recherche.display.junior.index.ReferenceArticle;
import com.zensanex.recherche.display.junior.index.ReferenceDocLie;
import com.zensanex.recherche.display.junior.index.ReferenceMedia;
import com.zensanex.utils.FlexList;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.search.ScoreDoc;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The junior and école builds of IndexBuilder on the two MariaDB databases juniorlivraison and
 * juniorecole (the names that the builds give), then the three junior web searches over them.
 */
public class JuniorWebTest
{
	@ClassRule
	public static TemporaryFolder dossier = new TemporaryFolder();

	static String fullText, index, ecoleFullText, ecoleIndex;

	static JuniorWebFullText fullTextSearch;
	static JuniorWebIndexSearch indexSearch;
	static JuniorWebReferences references;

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
		fullTextSearch = new JuniorWebFullText(fullText);
		indexSearch = new JuniorWebIndexSearch(index, ressource("flexion.txt"));
		references = new JuniorWebReferences(fullText);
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

	private static String ressource(String nom) throws Exception
	{
		return new File(JuniorWebTest.class.getResource("/junior/" + nom).toURI()).getPath();
	}

	private static List<String> ids(Recherche recherche, ScoreDoc[] hits) throws Exception
	{
		return Lectures.ids(recherche, hits, "id");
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

	/** An article whose file is missing is indexed with the editing notice. */
	@Test
	public void testBuildArticleSansFichier() throws Exception
	{
		String ft = dossier.newFolder().getPath();
		System.setProperty("zensanex.junior.articles", dossier.newFolder().getPath() + "/");
		try
		{
			new IndexBuilder().buildWebEcoleIndex(ft, dossier.newFolder().getPath());
		}
		finally
		{
			System.setProperty("zensanex.junior.articles", ressource("articles") + "/");
		}
		assertEquals(Arrays.asList("Article en cours d'édition"), valeurs(ft, "content"));
	}

	/** A folder that cannot be opened, or a query that fails, stops the build and reaches its caller. */
	@Test
	public void testBuildEchecs() throws Exception
	{
		IndexBuilder builder = new IndexBuilder();
		try
		{
			builder.buildWebEcoleIndex(dossier.newFile().getPath(), dossier.newFolder().getPath());
			fail();
		}
		catch (RuntimeException e)
		{
			assertTrue(e.getCause() instanceof IOException);
		}
		// the linked documents, then the index entries
		for (String panne : new String[] {"drop table documents", "alter table entrees_index drop column cle_classement"})
		{
			try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/juniorecole", "root", "");
					Statement st = c.createStatement())
			{
				st.execute(panne);
			}
			try
			{
				builder.buildWebEcoleIndex(dossier.newFolder().getPath(), dossier.newFolder().getPath());
				fail(panne);
			}
			catch (RuntimeException e)
			{
				assertTrue(panne, e.getCause() instanceof SQLException);
			}
			finally
			{
				base("juniorecole");
			}
		}
	}

	@Test
	public void testIndexBuilderMain() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement st = c.createStatement())
		{
			st.execute("drop database if exists zx_junior_eu with (force)");
			st.execute("create database zx_junior_eu");
		}
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/zx_junior_eu", "postgres", "");
				Statement st = c.createStatement())
		{
			st.execute(texte("/eu-schema.sql"));
			st.execute(texte("/senior/eu-rows.sql"));
		}
		String base = dossier.newFolder().getPath();
		System.setProperty("zensanex.senior.url", "jdbc:postgresql://127.0.0.1:5432/zx_junior_eu");
		System.setProperty("zensanex.senior.login", "postgres");
		System.setProperty("zensanex.senior.password", "");
		System.setProperty("zensanex.index", base);
		try
		{
			IndexBuilder.main(new String[0]);
			for (String index : new String[] {"senior/progressive", "senior/index", "senior/fulltext", "junior/fullText", "junior/index", "ecole/fullText", "ecole/index"})
				assertTrue(index, !valeurs(base + "/web/" + index, "display_title").isEmpty());
			assertEquals(valeurs(ecoleFullText, "id"), valeurs(base + "/web/ecole/fullText", "id"));
		}
		finally
		{
			for (String propriete : new String[] {"senior.url", "senior.login", "senior.password", "index"})
				System.clearProperty("zensanex." + propriete);
			try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
					Statement st = c.createStatement())
			{
				st.execute("drop database zx_junior_eu with (force)");
			}
		}
	}

	@Test
	public void testJuniorWebFullText() throws Exception
	{
		JuniorWebFullText s = fullTextSearch;
		assertEquals(Arrays.asList("A3", "zebre_01.jpg"), ids(s, s.request(cles(JuniorWebFullText.TITRE, "zèbre"))));
		assertEquals(Arrays.asList("A3", "zebre_01.jpg", "A4"), ids(s, s.request(cles(JuniorWebFullText.TITRE_ET_CONTENU, "zebre"))));
		assertEquals(Arrays.asList("zebre_01.jpg"), ids(s, s.request(cles(1, "zebre", JuniorWebFullText.MEDIA_FILTER, ""))));
		assertEquals(Arrays.asList("1"), ids(s, s.request(cles(1, "afrique", JuniorWebFullText.DOCUMENT_LIE_FILTER, ""))));
		assertEquals(Arrays.asList("A4", "1", "A3"), ids(s, s.request(cles(1, "afrique", JuniorWebFullText.TEXT_FILTER, ""))));
		assertEquals(Arrays.asList("A1"), ids(s, s.request(cles(JuniorWebFullText.CUSTOM, "rage OR vaccin"))));

		ScoreDoc[] hits = s.request(cles(1, "zebre", JuniorWebFullText.ARTICLE_FILTER, ""));
		assertEquals(Arrays.asList("A3", "A4"), ids(s, hits));
		Document doc = s.getSearcher().doc(hits[0].doc);
		String highlight = s.getHighlight(s.getHighlighter("zebre"), hits[0].doc, doc);
		assertEquals(" Le <span class=\"highlight\">zèbre</span> vit en Afrique. ", highlight);
		assertEquals("<article articleId=\"A3\" firstMediaName=\"zebre_01.jpg\" nbSignes=\"25\" ><titreURL>zebre</titreURL><titre>Zèbre</titre>"
				+ "<highlight><![CDATA[Un animal rayé.]]></highlight><idAnglais></idAnglais></article>", new ResultatArticle(doc, "").toXml());
		hits = s.request(cles(1, "zebre", JuniorWebFullText.MEDIA_FILTER, ""));
		assertEquals("<media media_id=\"zebre_01.jpg\" type=\"image\" type_semantique=\"photographie\" ><titre><![CDATA[Un zèbre]]></titre>"
				+ "<copyright><![CDATA[Photo Z]]></copyright><content><![CDATA[Zèbre dans la savane.]]></content></media>",
				new ResultatMedia(s.getSearcher().doc(hits[0].doc)).toXml());
		hits = s.request(cles(1, "afrique", JuniorWebFullText.DOCUMENT_LIE_FILTER, ""));
		assertEquals("<document documentId=\"1\" ><titre>La savane</titre><titreHTML><![CDATA[<em>La</em> savane]]></titreHTML>"
				+ "<titreURL>la-savane</titreURL><highlight><![CDATA[Un paysage.]]></highlight></document>",
				new ResultatDocLie(s.getSearcher().doc(hits[0].doc)).toXml());

		String sortie = sortie(() -> JuniorWebFullText.main(new String[] {fullText, "zebre"}));
		assertTrue(sortie, sortie.contains("\nA3\t") && sortie.contains("2 total matching documents"));
	}

	/** The title clauses: the first word of the title, and the titles of the linked documents. */
	@Test
	public void testTitres() throws Exception
	{
		// "Louis", whose text names Pasteur, is no title match for "louis pasteur"
		assertEquals(Arrays.asList("A1"), ids(fullTextSearch, fullTextSearch.request(cles(JuniorWebFullText.TITRE, "louis pasteur"))));
		assertEquals(Arrays.asList("1"), ids(fullTextSearch, fullTextSearch.request(cles(JuniorWebFullText.TITRE, "savane", 4, ""))));
		// a component's legend finds its assemblage
		assertEquals(Arrays.asList("afrique_ass.jpg"), ids(fullTextSearch, fullTextSearch.request(cles(1, "balafon"))));
	}

	@Test
	public void testJuniorWebIndexSearch() throws Exception
	{
		JuniorWebIndexSearch s = indexSearch;
		assertEquals(Arrays.asList("10"), Lectures.ids(s, s.request(cles(JuniorWebIndexSearch.INDEX, "Zèbre")), "entree_index_id"));
		// the stem from the flexion file
		assertEquals(Arrays.asList("13"), Lectures.ids(s, s.request(cles(JuniorWebIndexSearch.INDEX, "cheval")), "entree_index_id"));
		assertEquals(Arrays.asList("12"), Lectures.ids(s, s.request(cles(JuniorWebIndexSearch.PROGRESSIVE, "bala")), "entree_index_id"));
		// no prefix matches, the sound-normalized retry does
		assertEquals(Arrays.asList("12"), Lectures.ids(s, s.request(cles(JuniorWebIndexSearch.PROGRESSIVE, "balaphon")), "entree_index_id"));
		assertEquals(0, s.request(cles(JuniorWebIndexSearch.INDEX, "girafe")).length);

		String flexion = ressource("flexion.txt");
		String sortie = sortie(() -> JuniorWebIndexSearch.main(new String[] {index, flexion, "pasteur"}));
		assertTrue(sortie, sortie.contains(" 11 1 2 0 0\n1 total matching documents"));
	}

	@Test
	public void testJuniorWebReferences() throws Exception
	{
		JuniorWebReferences s = references;
		// the entry's own article (napp_t2) before the one tagged with it (napp_t3)
		ScoreDoc[] hits = s.requestReferences("10", "ARTICLE");
		assertEquals(Arrays.asList("A3", "A4"), ids(s, hits));
		assertTrue(hits[0].score > hits[1].score);
		assertEquals("<article mainRef=\"true\" articleId=\"A3\" firstMediaName=\"zebre_01.jpg\" nbSignes=\"25\" ><titreURL>zebre</titreURL>"
				+ "<titre>Zèbre</titre><highlight><![CDATA[Un animal rayé.]]></highlight><idAnglais></idAnglais></article>",
				new ReferenceArticle(s.getSearcher().doc(hits[0].doc), "10").toXml());
		assertEquals(2, s.requestReferences("10", "MEDIA").length);
		hits = s.requestReferences("10", "DOC_LIE");
		assertTrue(new ReferenceDocLie(s.getSearcher().doc(hits[0].doc), "10").toXml().startsWith("<document documentId=\"1\" ><titre>La savane</titre>"));
		// the text only reorders what the napp finds
		hits = s.requestReferences("10", "savane", "MEDIA");
		assertEquals(Arrays.asList("zebre_01.jpg", "afrique_ass.jpg"), ids(s, hits));
		assertTrue(new ReferenceMedia(s.getSearcher().doc(hits[0].doc), "10").toXml().startsWith(
				"<media media_id=\"zebre_01.jpg\" type=\"image\" type_semantique=\"photographie\" >"));
		assertEquals(Arrays.asList("A3", "A4", "1", "zebre_01.jpg", "afrique_ass.jpg"), ids(s, s.requestReferences("10", "savane", "")));

		String sortie = sortie(() -> JuniorWebReferences.main(new String[] {fullText, "10", "zebre"}));
		assertTrue(sortie, sortie.contains("\nA4\t") && sortie.contains("\n2 total matching documents"));
	}

	/** A bare & or < in a title or an id is escaped; an entity reference and a tag are kept. */
	@Test
	public void testAffichageEchappe() throws Exception
	{
		Document doc = new Document();
		doc.add(new StoredField("id", "D&1"));
		doc.add(new StoredField("display_title", "Tom & Jerry < Droopy"));
		doc.add(new StoredField("titreHTML", "Tom & Jerry"));
		doc.add(new StoredField("titreURL", "tom-&-jerry"));
		doc.add(new StoredField("slug", "Un dessin animé."));
		assertEquals("<document documentId=\"D&amp;1\" ><titre>Tom &amp; Jerry &lt; Droopy</titre><titreHTML><![CDATA[Tom & Jerry]]></titreHTML>"
				+ "<titreURL>tom-&amp;-jerry</titreURL><highlight><![CDATA[Un dessin animé.]]></highlight></document>", new ResultatDocLie(doc).toXml());
		doc.removeField("display_title");
		doc.add(new StoredField("display_title", "L&#39;<em>ours</em>"));
		assertTrue(new ResultatDocLie(doc).toXml().contains("<titre>L&#39;<em>ours</em></titre>"));
	}

	/** An empty text or napp finds nothing, and throws nothing. */
	@Test
	public void testEmptyAnswers() throws Exception
	{
		assertEquals(0, fullTextSearch.request(cles(JuniorWebFullText.TITRE, "")).length);
		assertEquals(0, fullTextSearch.request(cles(JuniorWebFullText.TITRE_ET_CONTENU, "", 3, "")).length);
		assertEquals(0, indexSearch.request(cles(JuniorWebIndexSearch.INDEX, "")).length);
		assertEquals(0, references.requestReferences("", "ARTICLE").length);
		assertEquals(2, references.requestReferences("10", "", "ARTICLE").length);
	}
}
