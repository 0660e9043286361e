/*
 * Builds a PostgreSQL database from the schema and row scripts, runs the whole indexation over it
 * once for the class, and then checks the full-text, progressive and web-index searches against
 * what those rows must yield. build fills the searchers and the output string that every test
 * shares, so most tests only read those indexes; the others build their own indexes into fresh
 * temporary folders. A few tests alter the shared database for a moment and restore it in a
 * finally block, since later tests and drop rely on it as the scripts left it.
 */
package com.zensanex.recherche.web.senior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.zensanex.recherche.web.Lectures.*;

import com.zensanex.indexation.IndexBuilder;
import com.zensanex.indexation.Indexation;
import com.zensanex.indexation.web.senior.SeniorSqlDao;
import com.zensanex.recherche.BooleanQueries.SeniorWebIndexBooleanQueries;
import com.zensanex.recherche.SearchResults;
import com.zensanex.recherche.web.Lectures;
import com.zensanex.recherche.display.senior.fullText.ResultatArticle;
import com.zensanex.recherche.display.senior.fullText.ResultatAuteur;
import com.zensanex.recherche.display.senior.fullText.ResultatEvenement;
import com.zensanex.recherche.display.senior.fullText.ResultatMedia;
import com.zensanex.recherche.parameter.DvdSearchParameter;
import com.zensanex.recherche.parameter.SearchParameter;
import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.FacetResult;
import org.apache.lucene.facet.LabelAndValue;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.highlight.Highlighter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zensanex.util.SeniorPostgresConnection;

/**
 * Indexation on a PostgreSQL database of the shipped schema (eu-schema.sql) and its test rows,
 * then the three senior web searches over the indexes it wrote.
 */
public class SeniorWebTest
{
	/**
	 * A class rule, so the folder outlives all tests of the class and holds the indexes that build
	 * writes once; it is removed after drop has run.
	 */
	@ClassRule
	public static TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * The database the scripts fill; build creates it and drop removes it, both through a
	 * connection to another database.
	 */
	static final String URL = "jdbc:postgresql://127.0.0.1:5432/zx_senior_eu";

	/**
	 * Set by build: base is the root folder of the indexes, and sortieIndexation is what the
	 * indexation printed.
	 */
	static String base, sortieIndexation;

	/**
	 * Searchers opened once on the indexes under base and shared by every test of the class.
	 */
	static SeniorFullText fullText;
	static SeniorFrProgressiveSearch progressive;
	static SeniorWebIndexSearch index;

	@BeforeClass
	public static void build() throws Exception
	{
		// The drop and create go through the postgres maintenance database, since a database
		// cannot be dropped over a connection to itself.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement st = c.createStatement())
		{
			// with (force) ends any session still open on a database left by an earlier run, so
			// the drop does not fail on it.
			st.execute("drop database if exists zx_senior_eu with (force)");
			st.execute("create database zx_senior_eu");
		}
		// Schema first, then rows, since the rows need the tables; both run on the new database
		// over one connection.
		executer(texte("/eu-schema.sql"), texte("/senior/eu-rows.sql"));
		// FlexList keeps the first table that this JVM loaded
		FlexList._hashtable = null;
		// base, the temporary root, is passed as the -i folder, and the searchers below open the
		// folders the indexation wrote under it.
		base = dossier.getRoot().getPath();
		String flexion = ressource("flexion.txt");
		// What main prints is captured as a string for testIndexation; the password given here
		// only has to show up masked in that output.
		sortieIndexation = sortie(() -> Indexation.main(new String[] {"-host", URL, "-login", "postgres", "-password", "x", "-i", base, "-fl", flexion}));
		fullText = new SeniorFullText(base + "/fullText-66", base + "/taxonomy-66");
		progressive = new SeniorFrProgressiveSearch(base + "/progressiveSearchIndex-66");
		// The web-index search takes the same flexion file as the indexation.
		index = new SeniorWebIndexSearch(base + "/index-66", ressource("flexion.txt"));
	}

	@AfterClass
	public static void drop() throws Exception
	{
		// back to the settings, for the tests that follow in this JVM
		SeniorPostgresConnection.setHost(null);
		SeniorPostgresConnection.setLogin(null);
		SeniorPostgresConnection.setPassword(null);
		// Dropped again, so no database of this class is left for the test classes that follow.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement st = c.createStatement())
		{
			st.execute("drop database if exists zx_senior_eu with (force)");
		}
	}

	/**
	 * Runs each statement in order on one connection; the first one that fails throws, and those
	 * after it are not run. Under JDBC's default auto-commit each statement commits on its own.
	 */
	private static void executer(String... requetes) throws Exception
	{
		try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement st = c.createStatement())
		{
			for (String requete : requetes)
				st.execute(requete);
		}
	}

	private static String ressource(String nom) throws Exception
	{
		// getResource gives null for a missing name, and toURI then throws a NullPointerException;
		// a resource inside a jar has no File path either.
		return new File(SeniorWebTest.class.getResource("/senior/" + nom).toURI()).getPath();
	}

	/**
	 * First page of ten hits for a text, the base that tests narrow with other setters.
	 */
	private static SearchParameter parametre(String texte)
	{
		SearchParameter p = new SearchParameter();
		p.setQueryString(texte);
		p.setStartResult(0);
		p.setHowManyResults(10);
		return p;
	}

	private static List<String> ids(SearchParameter p) throws Exception
	{
		// The id field of each hit, in the order the searcher ranks them.
		return Lectures.ids(fullText, fullText.request(p).getResults(), "id");
	}

	/** label (count) of each value of the first facet dimension. */
	private static List<String> facette(SearchResults resultats)
	{
		List<String> labels = new ArrayList<String>();
		// Only the first facet dimension is read.
		FacetResult facet = resultats.getFacets().get(0);
		// Each value becomes dim:label (count), for example TypeDocument:Article (1) when one
		// article is among the hits.
		for (LabelAndValue lv : facet.labelValues)
			labels.add(facet.dim + ":" + lv.label + " (" + lv.value + ")");
		return labels;
	}

	@Test
	public void testIndexation() throws Exception
	{
		// The connection settings are printed with the password masked, whatever its value.
		assertTrue(sortieIndexation, sortieIndexation.contains("host : " + URL + "\nlogin : postgres\npassword : ****\n"));
		assertTrue(sortieIndexation, sortieIndexation.contains("Création de l'index full text\n") && sortieIndexation.contains("total : "));
		// the rows of referentiel_web but the events; the entries but type 8; articles, media, authors
		assertEquals(Arrays.asList("/chronologie", "/fjord", "/norvege", "/volcan"), valeurs(base + "/progressiveSearchIndex-66", "url"));
		// napp values in index order; 400 is the entry that the DVD build leaves out in
		// testBuildDvd.
		assertEquals(Arrays.asList("400", "200", "201", "300", "100"), valeurs(base + "/index-66", "napp"));
		// Eleven documents, the count getAllDocs returns in testSeniorFullText; C1 is the
		// chronology entry the DVD form leaves out.
		assertEquals(Arrays.asList("C1", "E2", "A2", "A3", "E1", "A1", "M2", "M1", "AS1", "AU1", "AU2"), valeurs(base + "/fullText-66", "id"));
		// segments_1 is the file Lucene writes at an index's first commit, so its presence shows
		// that the taxonomy was committed.
		assertTrue(new File(base + "/taxonomy-66/segments_1").exists());
	}

	/** The DVD forms leave out the contemporary chronology, and the articles' typographic text. */
	@Test
	public void testBuildDvd() throws Exception
	{
		// Fresh folders, so the DVD indexes leave the shared ones that build wrote untouched.
		String ft = dossier.newFolder().getPath(), idx = dossier.newFolder().getPath();
		IndexBuilder builder = new IndexBuilder();
		// The true argument asks for the DVD form.
		builder.buildWebSeniorFullText(ft, dossier.newFolder().getPath(), true);
		builder.buildWebSeniorIndex(idx, true);
		// The list from testIndexation less C1; its fifth entry, at index 4, is A1, whose
		// content_typo the next check expects to be null.
		assertEquals(Arrays.asList("E2", "A2", "A3", "E1", "A1", "M2", "M1", "AS1", "AU1", "AU2"), valeurs(ft, "id"));
		// A1's
		assertEquals(null, valeurs(ft, "content_typo").get(4));
		// Entry 400 is gone as well.
		assertEquals(Arrays.asList("200", "201", "300", "100"), valeurs(idx, "napp"));
	}

	/**
	 * A row whose document cannot be built (no title, an assemblage whose component id LIKE
	 * rejects) is left out, and the rows after it are indexed.
	 */
	@Test
	public void testBuildLignesIllisibles() throws Exception
	{
		// Two unreadable rows: N1 has no title, and AS2 is an assemblage linked to A1 whose
		// component id ends in a backslash, which a LIKE pattern refuses as a trailing escape.
		executer("insert into referentiel_web (nref, url, sort_title) values ('N1', '/sans-titre', 'A')",
				"insert into media values ('AS2', 'Volcans', '', 'CP1', 'ASSEMBLAGE', 'Photographie', 'A', '')",
				"insert into article_media values ('A1', 'AS2')", "insert into assemblage values ('AS2', 'M\\')");
		// The finally block removes the rows whatever the outcome, since the other tests read the
		// same database.
		try
		{
			String progressif = dossier.newFolder().getPath(), ft = dossier.newFolder().getPath();
			IndexBuilder builder = new IndexBuilder();
			// Fresh folders, so the shared indexes are not rebuilt from the bad rows.
			builder.buildFrProgressiveIndex(progressif, ressource("flexion.txt"));
			builder.buildWebSeniorFullText(ft, dossier.newFolder().getPath());
			// The same lists as in testIndexation: neither N1 nor AS2 got in, and A1 and the rows
			// after them were still indexed.
			assertEquals(Arrays.asList("/chronologie", "/fjord", "/norvege", "/volcan"), valeurs(progressif, "url"));
			assertEquals(Arrays.asList("C1", "E2", "A2", "A3", "E1", "A1", "M2", "M1", "AS1", "AU1", "AU2"), valeurs(ft, "id"));
		}
		finally
		{
			// The rows that name AS2 are deleted before AS2's own media row.
			executer("delete from referentiel_web where nref = 'N1'", "delete from article_media where media_id = 'AS2'",
					"delete from assemblage where assemblage_id = 'AS2'", "delete from media where media_id = 'AS2'");
		}
	}

	/** Markers that cannot be read stop the full text build, and its caller learns why. */
	@Test
	public void testBuildBalisesIllisibles() throws Exception
	{
		// With the column renamed, the builder's query on it fails; the finally block renames it
		// back for the other tests.
		executer("alter table index_ref_article rename column stit_xml to stit");
		try
		{
			new IndexBuilder().buildWebSeniorFullText(dossier.newFolder().getPath(), dossier.newFolder().getPath());
			// Reached only if the build returns; the AssertionError thrown here is not a
			// RuntimeException, so the catch lets it through.
			fail();
		}
		catch (RuntimeException e)
		{
			// The build reports the SQLException as the cause of a RuntimeException rather than
			// skipping the rows.
			assertTrue(e.getCause() instanceof SQLException);
		}
		finally
		{
			executer("alter table index_ref_article rename column stit to stit_xml");
		}
	}

	/** The titles of an assemblage's components, each followed by a space. */
	@Test
	public void testTitresComposants() throws Exception
	{
		StringBuilder titres = new StringBuilder();
		// The first builder, which takes the captions, is not checked here.
		new SeniorSqlDao().setComposantLegendeForAssemblage("AS1", new StringBuilder(), titres);
		// Both component orders are accepted, so the check does not rely on the order in which the
		// components come back.
		assertTrue(titres.toString(), Arrays.asList("Volcan Etna Carte des volcans ", "Carte des volcans Volcan Etna ").contains(titres.toString()));
	}

	@Test
	public void testSeniorFullText() throws Exception
	{
		SearchResults resultats = fullText.request(parametre("volcan"));
		// Three hits for volcan: one article, one medium, one event.
		assertEquals(3, resultats.getNbResults());
		ScoreDoc[] hits = resultats.getResults();
		// Rank order, with A1 first, which the highlight and article checks below read as hits[0].
		assertEquals(Arrays.asList("A1", "M1", "E2"), Lectures.ids(fullText, hits, "id"));
		assertEquals(Arrays.asList("TypeDocument:Article (1)", "TypeDocument:Evenement (1)", "TypeDocument:Media (1)"), facette(resultats));
		Document article = fullText.getSearcher().doc(hits[0].doc);
		// The highlighter wraps each occurrence of the word in A1's text in a highlight span.
		String highlight = fullText.getHighlight(fullText.getHighlighter("volcan"), hits[0].doc, article);
		assertEquals("Le <span class=\"highlight\">volcan</span> crache la lave. Un <span class=\"highlight\">volcan</span> est une montagne d'où sort le magma. ", highlight);
		// The snippet element holds the highlight passed in, not one computed by ResultatArticle.
		assertEquals("<article nref=\"A1\" nbSignes=\"71\" napp=\"100\" nbMedias=\"3\" ><url><![CDATA[/volcan]]></url><titre_a><![CDATA[VOLCAN]]></titre_a>"
				+ "<titre><![CDATA[Volcan]]></titre><snippet><![CDATA[" + highlight + "]]></snippet><authors nb=\"1\"><author><author_code>AU1</author_code>"
				+ "<author_firstname><![CDATA[Jean]]></author_firstname><author_lastname><![CDATA[Dupont]]></author_lastname>"
				+ "<author_title><![CDATA[Volcanologue]]></author_title></author></authors></article>", new ResultatArticle(article, highlight).toXml());
		// hits[1] is M1, turned into XML from its stored fields alone.
		assertEquals("<media media_id=\"M1\" type=\"PHOTO\" type_semantique=\"Photographie\" ><titre><![CDATA[Volcan Etna]]></titre>"
				+ "<titre_alt><![CDATA[Volcan Etna]]></titre_alt><copyright><![CDATA[Agence Photo]]></copyright><content><![CDATA[La lave.]]></content></media>",
				new ResultatMedia(fullText.getSearcher().doc(hits[1].doc)).toXml());
		SearchParameter p = parametre("dupont");
		// The AUTHOR type keeps only authors, so hits[0] is AU1.
		p.setResourceType("AUTHOR");
		hits = fullText.request(p).getResults();
		assertEquals("<author author_code=\"AU1\" ><author_firstname><![CDATA[Jean]]></author_firstname><author_lastname><![CDATA[Dupont]]></author_lastname>"
				+ "<author_title><![CDATA[Volcanologue]]></author_title></author>", new ResultatAuteur(fullText.getSearcher().doc(hits[0].doc)).toXml());

		// All eleven documents, whatever the text.
		assertEquals(11, fullText.getAllDocs().getResults().length);
		// The command-line form takes the two index folders and a text, and prints one line per
		// hit and then the total; lave finds two documents, M1 among them.
		String sortie = sortie(() -> SeniorFullText.main(new String[] {base + "/fullText-66", base + "/taxonomy-66", "lave"}));
		assertTrue(sortie, sortie.contains("\nM1\t") && sortie.contains("\n2 total matching documents"));
	}

	/** request(DvdSearchParameter): events between two dates, by date, with the Pays facet. */
	@Test
	public void testSeniorFullTextDvd() throws Exception
	{
		DvdSearchParameter p = new DvdSearchParameter();
		// Only events between the two dates, newest first, with the country facet.
		p.setResourceType("event");
		p.setStartDate(TextLib.StringToDate("1995 01 01"));
		p.setEndDate(TextLib.StringToDate("1998 07 16"));
		p.setSortOrder("date_desc");
		p.setFacet("pays");
		p.setHowManyResults(10);
		SearchResults resultats = fullText.request(p);
		// One event falls in the range, E1.
		assertEquals(1, resultats.getNbResults());
		// The facet counts Italie for E1 although its shown country is France, so the facet also
		// reads the hidden countries.
		assertEquals(Arrays.asList("Pays:France (1)", "Pays:Italie (1)"), facette(resultats));
		Document evenement = fullText.getSearcher().doc(resultats.getResults()[0].doc);
		// The date element is taken from the stored field, so only its start is fixed, by the
		// check below.
		assertEquals("<evenement nref=\"E1\" nbSignes=\"28\" napp=\"300\" nbMedias=\"0\" ><url><![CDATA[/seisme]]></url><titre_a><![CDATA[SEISME]]></titre_a>"
				+ "<titre><![CDATA[Séisme]]></titre><sousTitre><![CDATA[Alpes]]></sousTitre><date><![CDATA[" + evenement.get("evenement_display_date")
				+ "]]></date><pays><![CDATA[France]]></pays><snipet><![CDATA[Un séisme secoue les Alpes.]]></snipet><authors nb=\"0\"></authors></evenement>",
				new ResultatEvenement(evenement, null).toXml());
		assertTrue(evenement.get("evenement_display_date"), evenement.get("evenement_display_date").startsWith("3-5 "));
		// the shown countries are stored for the display
		assertEquals("France", evenement.get("evenement_pays_affiche"));
	}

	/** The references of an index entry: its napp (key 14) with a text (key 2), articles only (key 8). */
	@Test
	public void testReferences() throws Exception
	{
		// Text, the articles-only key and the napp key together keep A1 and A3 of entry 100.
		assertEquals(Arrays.asList("A1", "A3"), Lectures.ids(fullText, fullText.request(cles(2, "volcan", 8, "", 14, "100")), "id"));
		// The napp key alone keeps every reference of entry 100, whatever its type: events, media
		// and the assemblage too.
		assertEquals(Arrays.asList("E2", "A1", "M1", "A3", "M2", "AS1"), Lectures.ids(fullText, fullText.request(cles(14, "100")), "id"));
	}

	@Test
	public void testSeniorFrProgressiveSearch() throws Exception
	{
		// the titles that begin with the word, the one with more references first
		ScoreDoc[] hits = progressive.request(cles(0, "fjo"), 100);
		// Each hit becomes an object with the url as id and titre_h1 as text; the stored titles
		// end with a space.
		assertEquals("[{\"id\":\"/norvege\",\"text\":\"Fjords de Norvège \"},{\"id\":\"/fjord\",\"text\":\"Fjord \"},"
				+ "{\"id\":\"/chronologie\",\"text\":\"Chronologie des fjords \"}]", progressive.scoreDocToJSON(hits, "url", "titre_h1"));
		// the whole last word comes first
		assertEquals(Arrays.asList("/fjord", "/norvege", "/chronologie"), Lectures.ids(progressive, progressive.request(cles(0, "fjord"), 100), "url"));
		// Adding norvege before the prefix leaves only the title that holds both words.
		assertEquals(Arrays.asList("/norvege"), Lectures.ids(progressive, progressive.request(cles(0, "norvege fjo"), 100), "url"));
		// nothing found: one retry on the phonetic form
		assertEquals(Arrays.asList("/fjord"), Lectures.ids(progressive, progressive.request(cles(0, "phjord "), 100), "url"));
		// no retry without a key 0 text: no hit
		assertEquals(0, progressive.request(cles(1, "xyzzy"), 100).length);
		// the count asked for
		assertEquals(Arrays.asList("/norvege"), Lectures.ids(progressive, progressive.request(cles(0, "fjo"), 1), "url"));

		// The command-line form prints the title, a count and the url, tab separated, then the
		// total.
		String sortie = sortie(() -> SeniorFrProgressiveSearch.main(new String[] {base + "/progressiveSearchIndex-66", "volc"}));
		assertTrue(sortie, sortie.contains("\tVolcan \t1\t/volcan\n1 total matching documents"));
	}

	@Test
	public void testSeniorWebIndexSearch() throws Exception
	{
		SeniorWebIndexSearch s = index;
		// INDEX finds the entry whose label is Volcans, napp 100.
		assertEquals(Arrays.asList("100"), Lectures.ids(s, s.request(cles(SeniorWebIndexBooleanQueries.INDEX, "Volcans")), "napp"));
		// the stem from the flexion file (after the exact word), and a wildcard
		assertEquals(Arrays.asList("201", "200"), Lectures.ids(s, s.request(cles(SeniorWebIndexBooleanQueries.INDEX, "fjord")), "napp"));
		assertEquals(Arrays.asList("100"), Lectures.ids(s, s.request(cles(SeniorWebIndexBooleanQueries.INDEX, "volc*")), "napp"));
		// With PROGRESSIVE, the two words together keep only 201.
		assertEquals(Arrays.asList("201"), Lectures.ids(s, s.request(cles(SeniorWebIndexBooleanQueries.PROGRESSIVE, "fjord norv")), "napp"));
		// no prefix matches, the sound-normalized retry (key 2) does
		assertEquals(Arrays.asList("100"), Lectures.ids(s, s.request(cles(SeniorWebIndexBooleanQueries.PROGRESSIVE, "vaulcans")), "napp"));
		// toString writes rank, napp and the label wrapped in an rg span, tab separated, one line
		// per hit.
		assertEquals("0\t100\t<span class=\"rg\">Volcans</span>\n", s.toString(s.request(cles(SeniorWebIndexBooleanQueries.INDEX, "volcan"))));

		String flexion = ressource("flexion.txt");
		String sortie = sortie(() -> SeniorWebIndexSearch.main(new String[] {base + "/index-66", flexion, "italie"}));
		// The command-line form marks the label with RG tags instead.
		assertTrue(sortie, sortie.contains("\n<RG>Italie</RG> /// ") && sortie.contains("\n1 total matching documents"));
	}

	/** The filters of the full text: resource types, categories, semantic types, dates, countries. */
	@Test
	public void testFiltres() throws Exception
	{
		// Each resource type on its own keeps one of the three volcan hits.
		String[][] attendus = {{"ARTICLE", "A1"}, {"EVENT", "E2"}, {"MEDIA", "M1"}};
		for (String[] attendu : attendus)
		{
			SearchParameter p = parametre("volcan");
			p.setResourceType(attendu[0]);
			assertEquals(Arrays.asList(attendu[1]), ids(p));
			// The string request, with all for the other filters and a cap of 100, gives the same
			// hit.
			assertEquals(Arrays.asList(attendu[1]), Lectures.ids(fullText, fullText.request("volcan", "all", attendu[0], "all", 100), "id"));
		}
		// a category finds what its sub-categories hold
		SearchParameter p = parametre("volcan");
		// Of the volcan hits, A1 and M1 fall under category 5 and E2 does not.
		p.setCategoryIds("5");
		assertEquals(Arrays.asList("A1", "M1"), ids(p));
		// An empty text with a filter still finds documents, unlike an empty text alone in
		// testEmptyAnswers.
		p = parametre("");
		p.setTypeSemantique("Photographie");
		p.setFacet("TYPE_SEMANTIQUE");
		assertEquals(Arrays.asList("TypeSemantique:Photographie (2)"), facette(fullText.request(p)));
		// the hidden countries too, each one on its own
		p = parametre("");
		p.setPays("Italie");
		// DATE_ASC puts E1 before E2; the facet still ranks Italie, held by both, before France.
		p.setSortOrder("DATE_ASC");
		p.setFacet("PAYS");
		SearchResults resultats = fullText.request(p);
		assertEquals(Arrays.asList("E1", "E2"), Lectures.ids(fullText, resultats.getResults(), "id"));
		assertEquals(Arrays.asList("Pays:Italie (2)", "Pays:France (1)"), facette(resultats));
		p = parametre("");
		// The start date given as a string, in the same form TextLib.StringToDate reads in
		// testSeniorFullTextDvd.
		p.setStartDate("2000 01 01");
		assertEquals(Arrays.asList("E2"), ids(p));
		p = parametre("globe");
		// Only A1 matches globe in the SRC target.
		p.setSearchTarget("SRC");
		assertEquals(Arrays.asList("A1"), ids(p));
		p = parametre("etna");
		// The TITLE target keeps the two documents with etna in their title.
		p.setSearchTarget("TITLE");
		assertEquals(Arrays.asList("E2", "M1"), ids(p));
	}

	/** Pages of one SearchParameter, and the extracts of hits without typographic text. */
	@Test
	public void testPagesEtExtraits() throws Exception
	{
		SearchParameter p = parametre("volcan");
		// A page that starts at the second hit and holds one: M1, second of A1, M1, E2.
		p.setStartResult(1);
		p.setHowManyResults(1);
		assertEquals(Arrays.asList("M1"), ids(p));
		// The total counts all hits, not just the page.
		assertEquals(3, fullText.request(p).getNbResults());
		// asked again, a napp and its text keep their keys
		p = parametre("volcan");
		// napp and the ARTICLE type together: the articles that reference entry 100 and match
		// volcan.
		p.setNapp("100");
		p.setResourceType("ARTICLE");
		assertEquals(Arrays.asList("A1", "A3"), ids(p));
		assertEquals(2, fullText.request(p).getNbResults());

		// europe matches M2 only through its caption.
		ScoreDoc[] hits = fullText.request(parametre("europe")).getResults();
		// a component's caption finds its assemblage
		assertEquals(Arrays.asList("M2", "AS1"), Lectures.ids(fullText, hits, "id"));
		Highlighter highlighter = fullText.getHighlighter("europe");
		// M2 has no typographic text, so its extract is its stored text with no highlight marks,
		// even though the word is not in it.
		assertEquals("Les volcans.", fullText.getHighlight(highlighter, hits[0].doc, fullText.getSearcher().doc(hits[0].doc)));
		p = parametre("tazieff");
		p.setResourceType("AUTHOR");
		hits = fullText.request(p).getResults();
		// An author document gives an empty extract.
		assertEquals("", fullText.getHighlight(highlighter, hits[0].doc, fullText.getSearcher().doc(hits[0].doc)));
	}

	/** An empty or unclosed text finds nothing, and throws nothing. */
	@Test
	public void testEmptyAnswers() throws Exception
	{
		// An empty text with no filter: no hits.
		assertEquals(0, fullText.request(parametre("")).getResults().length);
		// An unclosed quote is not parsed; the request returns an empty result and throws no
		// exception.
		SearchResults resultats = fullText.request(parametre("\"volcan"));
		assertEquals(0, resultats.getNbResults());
		assertEquals(0, resultats.getResults().length);
		// The same for an empty text in the web index.
		assertEquals(0, index.request(cles(SeniorWebIndexBooleanQueries.INDEX, "")).length);
	}

	/** A text or napp that does not parse (an unclosed quote or parenthesis) finds nothing, asked by keys too. */
	@Test
	public void testUnparsableText() throws Exception
	{
		// title (key 0), title and content (key 2), and the string request, which asks key 2
		assertEquals(0, fullText.request(cles(0, "\"volcan"), 10).length);
		assertEquals(0, fullText.request(cles(2, "(volcan"), 10).length);
		// The string request, which asks key 2, with the unclosed quote.
		assertEquals(0, fullText.request("\"volcan", "all", "all", "all", 10).length);
		// An unparsable napp with a good text also finds nothing.
		assertEquals(0, fullText.request(cles(2, "volcan", 14, "\"100"), 10).length);
		// a good napp with such a text: its references, the text ranks nothing
		assertEquals(Arrays.asList("A1", "A3"), Lectures.ids(fullText, fullText.request(cles(2, "\"volcan", 8, "", 14, "100"), 10), "id"));
		// DID_YOU_MEAN and the PROGRESSIVE retry also return nothing on an unclosed parenthesis.
		assertEquals(0, index.request(cles(SeniorWebIndexBooleanQueries.DID_YOU_MEAN, "(volcan")).length);
		assertEquals(0, index.request(cles(SeniorWebIndexBooleanQueries.PROGRESSIVE, "(vaulcans")).length);
	}
}
