/*
 * Builds the per-field token chains used for both indexing and searching, so documents and queries
 * are reduced the same way. The shared stop set is prepared once and folded to match the output of
 * the chain that checks it.
 */
package com.zensanex.indexation.analyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.util.ElisionFilter;
import org.apache.lucene.util.Version;

/**
 * Analyzer of every index writer, query parser and highlighter. Words are split on spaces, hyphens
 * and punctuation, elided articles are dropped ("l'eau" gives "eau"), then words are lower-cased,
 * their accents folded ("être" gives "etre", "bœuf" gives "boeuf") and the stop words dropped.
 * There is no stemming: stems go to the *_stem fields, from FlexList. The "id" field is kept whole
 * and lower-cased, so that new Term("id", id.toLowerCase()) finds an id such as "x_01.jpg".
 */
public class EuAnalyzer extends Analyzer
{
	/**
	 * Lucene's French stop words, folded like the words they are compared with.
	 */
	public static final CharArraySet STOP_WORDS_SET = new CharArraySet(200, true);

	/**
	 * Folds each French stop word, so "être" is stored as "etre" and can match tokens that
	 * ASCIIFoldingFilter has already folded before StopFilter sees them.
	 */
	static
	{
		for (Object mot : FrenchAnalyzer.getDefaultStopSet())
		{
			char[] lettres = (char[]) mot;
			// foldToASCII may write up to four chars for each input char, so the buffer is four
			// times the word length; its return value is the folded length used to build the
			// String.
			char[] pliees = new char[4 * lettres.length];
			STOP_WORDS_SET.add(new String(pliees, 0, ASCIIFoldingFilter.foldToASCII(lettres, 0, pliees, 0, lettres.length)));
		}
	}

	private final CharArraySet stopWords;

	/**
	 * Any set passed here meets tokens that are already lower-cased and folded, so its words must
	 * be folded too.
	 */
	public EuAnalyzer(Version version, CharArraySet stopWords)
	{
		// "id" has its own chain, so each field keeps its own components.
		super(PER_FIELD_REUSE_STRATEGY);
		setVersion(version);
		this.stopWords = stopWords;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName)
	{
		// KeywordTokenizer emits the whole value as one token, so "X_01.JPG" is indexed as the
		// single term "x_01.jpg".
		if (fieldName.equals("id"))
		{
			Tokenizer id = new KeywordTokenizer();
			return new TokenStreamComponents(id, new LowerCaseFilter(id));
		}
		Tokenizer source = new StandardTokenizer();
		// Order matters. Elision runs on the raw token, so "l'être" gives "être"; lower-casing and
		// folding then give "etre", and only after that is the token compared with the stop set.
		TokenStream result = new ElisionFilter(source, FrenchAnalyzer.DEFAULT_ARTICLES);
		result = new LowerCaseFilter(result);
		result = new ASCIIFoldingFilter(result);
		result = new StopFilter(result, stopWords);
		return new TokenStreamComponents(source, result);
	}
}
