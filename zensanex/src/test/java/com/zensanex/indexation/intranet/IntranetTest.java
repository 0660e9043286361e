package com.zensanex.indexation.intranet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zensanex.indexation.IndexBuilder;
import com.zensanex.indexation.intranet.senior.ArticleSeniorIntranetFactory;
import com.zensanex.indexation.intranet.senior.ArticleSeniorIntranetUpdater;
import com.zensanex.indexation.intranet.senior.MediaSeniorIntranetDao;
import com.zensanex.indexation.intranet.senior.MediaSeniorIntranetFactory;
import com.zensanex.recherche.intranet.junior.JuniorIntranetFullText;
import com.zensanex.recherche.intranet.junior.JuniorIntranetIndexSearch;
import com.zensanex.recherche.intranet.senior.SeniorIntranetFullText;
import com.zensanex.recherche.intranet.senior.SeniorIntranetIndexSearch;
import com.zensanex.recherche.intranet.senior.SeniorIntranetReferences;
import com.zensanex.recherche.toolkit.SearchToolkit;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.FlexList;
import com.zensanex.utils.XmlLib2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.FSDirectory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The intranet jobs on the database zx_intranet and the database basis, both loaded with the
 * shipped schema and the test rows, and on the test folder of article files. The incremental
 * updates change the senior full-text index, so they run last (names starting with "update").
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntranetTest {

	static final String SERVER = "jdbc:mariadb://127.0.0.1:3306/";
	static final String BASE = "zx_intranet";

	@ClassRule
	public static TemporaryFolder dossier = new TemporaryFolder();

	static String articles, flexion, seniorFullText, seniorIndex, juniorFullText, juniorIndex;

	@BeforeClass
	public static void setUp() throws Exception {
		articles = new File(IntranetTest.class.getResource("/intranet/articles").toURI()).getPath() + "/";
		flexion = new File(IntranetTest.class.getResource("/intranet/flexion.txt").toURI()).getPath();
		tearDown();
		try (Connection c = DriverManager.getConnection(SERVER, "root", "")) {
			c.createStatement().execute("CREATE DATABASE " + BASE);
		}
		for (String statement : script("/intranet-schema.sql"))
			sql(statement);
		for (String statement : script("/intranet/rows.sql"))
			sql(statement);
		sql("UPDATE refer SET fichier = CONCAT(?, fichier)", articles);
		System.setProperty("zensanex.intranet.url", SERVER + BASE);
		System.setProperty("zensanex.intranet.login", "root");
		System.setProperty("zensanex.intranet.password", "");
		System.setProperty("zensanex.flexion", flexion);
		System.setProperty("zensanex.junior.articles", articles);
		// the flexion table is loaded once per run: this one, whatever an earlier test loaded
		FlexList.load(new File(flexion));
		seniorFullText = dossier.newFolder("senior-fulltext").getPath();
		seniorIndex = dossier.newFolder("senior-index").getPath();
		juniorFullText = dossier.newFolder("junior-fulltext").getPath();
		juniorIndex = dossier.newFolder("junior-index").getPath();
		IndexBuilder builder = new IndexBuilder();
		builder.buildIntranetSeniorFullText(seniorFullText);
		builder.buildIntranetSeniorIndex(seniorIndex, flexion);
		builder.buildIntranetJuniorIndex(juniorFullText, juniorIndex);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + BASE);
			s.execute("DROP DATABASE IF EXISTS basis");
		}
	}

	/** Runs one statement on the test database, with its parameters. */
	static void sql(String statement, String... parameters) throws Exception {
		try (Connection c = DriverManager.getConnection(SERVER + BASE, "root", ""); PreparedStatement p = c.prepareStatement(statement)) {
			for (int i = 0; i < parameters.length; i++)
				p.setString(i + 1, parameters[i]);
			p.execute();
		}
	}

	static String[] script(String resource) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(IntranetTest.class.getResource(resource).toURI())), StandardCharsets.UTF_8);
		return text.replaceAll("(?m)^--.*$", "").trim().split(";\\s*(\\n|$)");
	}

	static Hashtable<Integer, String> query(Object... keysAndTexts) {
		Hashtable<Integer, String> fields = new Hashtable<>();
		for (int i = 0; i < keysAndTexts.length; i += 2)
			fields.put((Integer) keysAndTexts[i], (String) keysAndTexts[i + 1]);
		return fields;
	}

	/** The stored field of each hit, in order. */
	static List<String> values(IndexSearcher searcher, ScoreDoc[] hits, String field) throws Exception {
		List<String> values = new ArrayList<>();
		for (ScoreDoc hit : hits)
			values.add(searcher.doc(hit.doc).get(field));
		return values;
	}

	static List<String> list(String... values) {
		return Arrays.asList(values);
	}

	static int count(String index) throws Exception {
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get(index)))) {
			return reader.numDocs();
		}
	}

	static String main(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	static SeniorIntranetFullText senior() {
		return new SeniorIntranetFullText(seniorFullText, false);
	}

	/** An index that could not be opened is not kept: a later call with the right path opens it. */
	@Test
	public void badIndexPathIsNotKeptByReferences() throws Exception {
		SeniorIntranetReferences.getInstance(dossier.getRoot() + "/none");
		SeniorIntranetReferences references = SeniorIntranetReferences.getInstance(seniorFullText);
		assertEquals(list("MI100", "CI200"), values(references.getSearcher(), references.requestReferences("1001", "ARTICLE"), "id"));
	}

	@Test
	public void buildIntranetSeniorFullText() throws Exception {
		// A second build in the same run: articles, media and the author are all written again.
		new IndexBuilder().buildIntranetSeniorFullText(seniorFullText);
		SeniorIntranetFullText search = senior();
		assertEquals(list("MI100", "CI200", "NT501", "NT500"), values(search.getSearcher(), search.request(query(6, ""), 10), "id"));
		assertEquals(list("ASM1", "M200", "CMP1"), values(search.getSearcher(), search.request(query(4, ""), 10), "id"));
		assertEquals(list("AU01"), values(search.getSearcher(), search.request(query(7, ""), 10), "id"));
		// the spans of the title's typographic tags: "Le cheval de <IT>Troie</>"
		assertEquals("troie", search.getSearcher().doc(search.request(query(10, "mi100"), 1)[0].doc).get("it"));
	}

	@Test
	public void buildIntranetSeniorIndex() throws Exception {
		assertEquals(2, count(seniorIndex));
	}

	@Test
	public void buildIntranetJuniorIndex() throws Exception {
		assertEquals(4, count(juniorFullText));
		assertEquals(2, count(juniorIndex));
	}

	@Test
	public void seniorIntranetFullText() throws Exception {
		SeniorIntranetFullText search = senior();
		// key 0: the one-word title "Troie" first (first-word boost); 11: the author's identifiant,
		// indexed as id; 13: the orphan component CMP1 is in no project
		Object[][] cases = {
			{0, "troie", "NT500 NT501 MI100"}, {1, "fortifiee", "MI100"}, {2, "melies", "CI200"}, {3, "iliade", "MI100"},
			{8, "4774", "M200 MI100"}, {9, "a_classer", "CI200"}, {10, "mi100", "MI100"}, {11, "au01", "AU01"},
			{12, "larousse", "CI200"}, {13, "senior", "ASM1 M200"}, {14, "cinema", "CI200"}, {15, "assemblage", "ASM1"},
			{18, "med", "MI100"}, {19, "o", "M200"}, {20, "1002", "MI100"}, {21, "afp", "ASM1 M200 CMP1"},
			{22, "jpeg", "M200 CMP1"}, {23, "chevaux", "M200"}, {24, "troie", "M200"}, {25, "mi100", "M200"},
			{26, "grecs", "MI100"}, {27, "o", "ASM1 M200"}, {28, "shefal", "MI100"}};
		for (Object[] c : cases)
			assertEquals("key " + c[0], list(((String) c[2]).split(" ")),
					values(search.getSearcher(), search.request(query(c[0], c[1]), 10), "id"));
		assertEquals(list("M200"), values(search.getSearcher(), search.request("cheval", "all", "MEDIA_EDU", "title", 10), "id"));
		ScoreDoc[] hits = search.request("bois", "all", "ARTICLE", "all", 10);
		assertEquals(list("MI100"), values(search.getSearcher(), hits, "id"));
		assertTrue(search.getHighlight(search.getHighlighter("bois"), hits[0].doc, search.getSearcher().doc(hits[0].doc))
				.contains("<span class=\"highlight\">bois</span>"));
		// the fallback's id filter takes the tag type, as request does
		assertEquals(list("MI100"), values(search.getSearcher(), search.requestWildcard("troie", "mi100", "ARTICLE", "title", 10), "id"));
		// a field query on the field it names
		SearchToolkit toolkit = SearchToolkitFactory.getIntranetSeniorArticleSearchToolkit(seniorFullText, false);
		assertEquals(list("CI200"), values(search.getSearcher(), search.getSearcher().search(toolkit.getFieldQuery("type", "cinema"), 10).scoreDocs, "id"));
		assertTrue(main(() -> SeniorIntranetFullText.main(new String[] {seniorFullText, "troie"})).contains("MI100"));
	}

	@Test
	public void seniorIntranetIndexSearch() throws Exception {
		SeniorIntranetIndexSearch search = new SeniorIntranetIndexSearch(seniorIndex, flexion);
		for (String[] c : new String[][] {{"cheval", "1001"}, {"ville", "1002"}, {"1002", "1002"}, {"chev*", "1001"}, {"troi", "1002"}})
			assertEquals(c[0], list(c[1]), values(search.getSearcher(), search.request(query(0, c[0]), 10), "num_ap"));
		assertTrue(main(() -> SeniorIntranetIndexSearch.main(new String[] {seniorIndex, flexion, "troie"})).contains("1002"));
	}

	@Test
	public void seniorIntranetReferences() throws Exception {
		SeniorIntranetReferences references = SeniorIntranetReferences.getInstance(seniorFullText);
		assertEquals(list("MI100", "CI200"), values(references.getSearcher(), references.requestReferences("1001", "ARTICLE"), "id"));
		assertEquals(0, references.requestReferences("1001", "MEDIA").length);
		assertTrue(main(() -> SeniorIntranetReferences.main(new String[] {seniorFullText, "1002"})).contains("MI100"));
	}

	@Test
	public void juniorIntranetFullText() throws Exception {
		JuniorIntranetFullText search = new JuniorIntranetFullText(juniorFullText);
		assertEquals(list("JM1", "JM3", "1", "J300"), values(search.getSearcher(), search.request(query(2, "volcan"), 10), "id"));
		assertEquals(list("J300"), values(search.getSearcher(), search.request(query(2, "volcan", 4, ""), 10), "id"));
		assertEquals(list("JM1", "JM3"), values(search.getSearcher(), search.request(query(2, "volcan", 3, ""), 10), "id"));
		assertEquals(list("1"), values(search.getSearcher(), search.request(query(2, "volcan", 5, ""), 10), "id"));
		// a title search needs every word in the title: "Lave" with "volcan" in its caption is no hit
		assertEquals(0, search.request(query(0, "lave volcan"), 10).length);
		assertTrue(main(() -> JuniorIntranetFullText.main(new String[] {juniorFullText, "lave"})).contains("JM1"));
	}

	@Test
	public void juniorTitleWithMarkup() throws Exception {
		// a title phrase is found across the title's typographic tags
		sql("INSERT INTO basis.commandes VALUES (3, 'J300', 'Volcan <IT>Vésuve</>')");
		try {
			String fullText = dossier.newFolder().getPath();
			new IndexBuilder().buildIntranetJuniorIndex(fullText, dossier.newFolder().getPath());
			// the search keeps the index it opened first, so its query runs on this one here
			try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get(fullText)))) {
				assertEquals(1, new IndexSearcher(reader).search(new JuniorIntranetFullText(juniorFullText).getQuery(query(0, "\"volcan vésuve\"")), 10).totalHits);
			}
		} finally {
			sql("DELETE FROM basis.commandes WHERE id = 3");
		}
	}

	@Test
	public void highlightRepair() throws Exception {
		XmlLib2 xmlLib = SearchToolkitFactory.getIntranetSeniorArticleSearchToolkit(seniorFullText, false).getXmlLib();
		// an excerpt cut inside two tags that open before it
		assertEquals("<it><b>x</b> y</it> z", xmlLib.parseAndFixTag("x</b> y</it> z"));
		// an excerpt of several lines that ends in a cut tag keeps its first lines
		assertEquals("a\nb ", xmlLib.parseAndFixTag("a\nb <sp"));
		// the demo's excerpt is repaired and found well formed
		assertTrue(main(() -> XmlLib2.main(new String[0])).trim().endsWith("true"));
	}

	@Test
	public void mediaQueriesCloseTheirStatement() throws Exception {
		MediaSeniorIntranetDao dao = new MediaSeniorIntranetDao();
		for (ResultSet rs : new ResultSet[] {dao.getMedias(), dao.getMedia("M200")}) {
			Statement statement = rs.getStatement();
			rs.close();
			assertTrue(statement.isClosed());
		}
	}

	@Test
	public void juniorIntranetIndexSearch() throws Exception {
		JuniorIntranetIndexSearch search = new JuniorIntranetIndexSearch(juniorIndex, flexion);
		assertEquals(list("10"), values(search.getSearcher(), search.request(query(0, "volcans"), 10), "entree_index_id"));
		assertTrue(main(() -> JuniorIntranetIndexSearch.main(new String[] {juniorIndex, flexion, "seisme"})).contains("11"));
	}

	@Test
	public void emptyQueryGivesNoHit() throws Exception {
		assertEquals(0, senior().request(query(2, ""), 10).length);
		assertEquals(0, senior().request("", "all", "ARTICLE", "all", 10).length);
		assertEquals(0, new SeniorIntranetIndexSearch(seniorIndex, flexion).request(query(0, ""), 10).length);
		assertEquals(0, new JuniorIntranetFullText(juniorFullText).request(query(2, ""), 10).length);
		assertEquals(0, new JuniorIntranetIndexSearch(juniorIndex, flexion).request(query(2, ""), 10).length);
		assertEquals(0, SeniorIntranetReferences.getInstance(seniorFullText).requestReferences("", "ARTICLE").length);
	}

	@Test
	public void updateArticleSeniorIntranetFactory() throws Exception {
		SeniorIntranetFullText search = senior();
		SearchToolkit toolkit = SearchToolkitFactory.getIntranetSeniorArticleSearchToolkit(seniorFullText, false);
		ArticleSeniorIntranetFactory factory = new ArticleSeniorIntranetFactory();
		sql("INSERT INTO refer VALUES ('BI400', 'Les chevaux de course', 'CHEVAUX DE COURSE', CONCAT(?, 'MI100.xml'), 'ACTUEL', 'CLASSE', 10)", articles);
		factory.addDocument(toolkit, "BI400");
		assertEquals(list("BI400"), values(search.getSearcher(), search.request(query(0, "course"), 10), "id"));
		sql("UPDATE refer SET intitule = 'Les chevaux de trait' WHERE num_ref = 'BI400'");
		factory.updateDocument(toolkit, "BI400");
		search.refreshReader();
		assertEquals(list("BI400"), values(search.getSearcher(), search.request(query(0, "trait"), 10), "id"));
		factory.deleteDocument(toolkit, "BI400");
		assertEquals(0, search.request(query(10, "bi400"), 10).length);
	}

	@Test
	public void updateMediaSeniorIntranetFactory() throws Exception {
		SeniorIntranetFullText search = senior();
		SearchToolkit toolkit = SearchToolkitFactory.getIntranetSeniorArticleSearchToolkit(seniorFullText, false);
		MediaSeniorIntranetFactory factory = MediaSeniorIntranetFactory.getInstance();
		sql("INSERT INTO media VALUES ('M500', 'SENIOR', 'Poulain', 'Un poulain', 'AFP', 'PHOTO', 'O', 'O')");
		factory.addDocument(toolkit, "M500");
		search.refreshReader();
		assertEquals(list("M500"), values(search.getSearcher(), search.request(query(0, "poulain"), 10), "id"));
		sql("UPDATE media SET intitule = 'Jument' WHERE idmed = 'M500'");
		IndexReader before = toolkit.getReader();
		factory.updateDocument(toolkit, "M500");
		assertEquals(list("M500"), values(search.getSearcher(), search.request(query(0, "jument"), 10), "id"));
		// the reader that the refresh replaced is closed, by refreshSearcher and by init
		assertEquals(0, before.getRefCount());
		before = toolkit.getReader();
		factory.deleteDocument(toolkit, "M500");
		search.refreshReader();
		assertEquals(0, before.getRefCount());
		assertEquals(0, search.request(query(10, "m500"), 10).length);
		factory.addOrUpdateDocument(toolkit, "M500");
		search.refreshReader();
		assertEquals(list("M500"), values(search.getSearcher(), search.request(query(0, "jument"), 10), "id"));
	}

	@Test
	public void updateWithArticleSeniorIntranetUpdater() throws Exception {
		SeniorIntranetFullText search = senior();
		SearchToolkit toolkit = SearchToolkitFactory.getIntranetSeniorArticleSearchToolkit(seniorFullText, false);
		sql("UPDATE refer SET intitule = 'Le cheval de bois' WHERE num_ref = 'MI100'");
		new ArticleSeniorIntranetUpdater(toolkit.getSearcher(), toolkit.getWriter()).update("MI100");
		search.refreshReader();
		ScoreDoc[] hits = search.request(query(0, "cheval bois"), 10);
		assertEquals(list("MI100"), values(search.getSearcher(), hits, "id"));
		assertEquals("CHEVAL DE TROIE", search.getSearcher().doc(hits[0].doc).get("sort_title"));
	}
}
