package com.zensanex.indexation.analyzer;

import static org.junit.Assert.assertEquals;

import com.zensanex.indexation.LuceneObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.junit.Test;

public class EuAnalyzerTest
{
	private final Analyzer analyzer = new EuAnalyzer(Version.LUCENE_6_6_0, EuAnalyzer.STOP_WORDS_SET);

	private List<String> mots(String texte) throws Exception
	{
		List<String> mots = new ArrayList<String>();
		try (TokenStream flux = analyzer.tokenStream("content", texte))
		{
			CharTermAttribute mot = flux.addAttribute(CharTermAttribute.class);
			flux.reset();
			while (flux.incrementToken())
				mots.add(mot.toString());
			flux.end();
		}
		return mots;
	}

	@Test
	public void testMots() throws Exception
	{
		// lower case, accents and ligature folded, elision and stop words ("ou", "ne", "pas", "à") dropped, hyphen split
		assertEquals(Arrays.asList("etre", "etre", "eau", "boeuf", "sous", "marin", "1989"),
				mots("ÊTRE ou ne pas Être, l'eau à Bœuf sous-marin 1989"));
		// the accented query and the unaccented one give the same words
		assertEquals(mots("etre a ete"), mots("être à été"));
		assertEquals(Arrays.asList("emptynull", "emptyneant"), mots("emptynull emptyneant"));
	}

	@Test
	public void testId() throws Exception
	{
		RAMDirectory dir = new RAMDirectory();
		IndexWriter writer = new IndexWriter(dir, new IndexWriterConfig(analyzer));
		writer.addDocument(new LuceneObject().addIndexedAndStoredText("id", "Maunu_Torjusen_01.JPG").getDocument());
		writer.close();

		IndexSearcher searcher = new IndexSearcher(DirectoryReader.open(dir));
		assertEquals(1, searcher.count(new TermQuery(new Term("id", "Maunu_Torjusen_01.JPG".toLowerCase()))));
	}
}
