/*
 * Runs junior web full-text searches on the toolkit shared through SearchToolkitFactory. request
 * turns a hashtable keyed by the integer constants into a BooleanQuery through the inherited
 * getQuery, then collects up to 10000 hits sorted by score and then title. getHighlighter builds a
 * highlighter from a query on the content field for a query string, and getHighlight applies it to
 * each hit's stored content_typo, falling back to the stored snippet. main chains these steps on a
 * sample query.
 */
package com.zensanex.recherche.web.junior;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;

import java.util.Hashtable;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.TokenSources;

/**
 * 
 *  see abstract Recherche class for usage
 * 
 *
 */
public class JuniorWebFullText extends Recherche 
{

	/**
	 * Integer keys of the hashtable passed to request; JuniorWebReferences also hands the three
	 * filter keys to the full-text query builder's addQuery. main, for example, puts the same text
	 * under TITRE_ET_CONTENU and ARTICLE_FILTER.
	 */
	public static final int TITRE = 0;
	public static final int TITRE_ET_CONTENU = 1;
	public static final int MEDIA_FILTER = 2;
	public static final int ARTICLE_FILTER = 3;
	public static final int DOCUMENT_LIE_FILTER = 4;
	public static final int TEXT_FILTER = 5;
	public static final int CUSTOM = 6;
	
		
	public JuniorWebFullText(String indexPath)
	{
		// A failure here is only printed, so the object is still created and later searches rely
		// on whatever searchToolkit then holds.
		try {
			searchToolkit = SearchToolkitFactory.getWebJuniorFullTextSearchToolkit(indexPath);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * finds the best fragment of content for a given document, falling back to its snippet
	 * when there is none or when it is not well-formed
	 */
	public String getHighlight(Highlighter highlighter,int docId, Document doc) throws Exception {
		String highlight = "";
		// getAnyTokenStream reuses term vectors when the field has them and otherwise re-analyses
		// the stored content_typo text with the same analyzer.
		TokenStream tokenStream = TokenSources.getAnyTokenStream(getSearcher().getIndexReader(), docId, "content_typo", getAnalyzer());
		highlight = highlighter.getBestFragment(tokenStream, doc.get("content_typo"));
		if(highlight == null || highlight.isEmpty() ) highlight = doc.get("snippet");
		highlight = xmlLib.parseAndFixTag(highlight) ;
		// Wrapping in <p> checks the fragment as one element, so text with several top-level
		// pieces passes while an unbalanced tag sends the result back to the snippet.
		if ( !xmlLib.isWellFormed("<p>"+highlight+"</p>")) highlight = doc.get("snippet");
		return highlight;
	}

	public Highlighter getHighlighter(String queryString) {
		Highlighter highlighter;
		Query query = searchToolkit.getFieldQuery("content", queryString);
		QueryScorer queryScorer = new QueryScorer(query);
		// Expanding multi-term queries lets prefix or wildcard terms be highlighted as well.
		queryScorer.setExpandMultiTermQuery(true);
		highlighter = new Highlighter(
				new SimpleHTMLFormatter("<span class=\"highlight\">", "</span>"), queryScorer);
		// Fragments are cut at roughly 300 characters.
		highlighter.setTextFragmenter(new SimpleFragmenter(300));
		return highlighter;
	}

	/**
	 * Builds the query from a hashtable and runs it, sorted by score then title.
	 * @param fields Map having as key the attributes we are looking for and the value the research term.
	 * @param maxResults not used; at most 10000 hits are collected.
	 * @return the matching documents, or null on error.
	 */
	@Override
	public ScoreDoc[] request(Hashtable<Integer,String> fields, int maxResults) {
		
		// Sets Lucene's global clause limit, shared by every BooleanQuery in the JVM, before
		// getQuery builds one that may need many clauses.
		BooleanQuery.setMaxClauseCount(10000); 
		System.out.println("parametre donnes par le WS : "+fields.toString());
		Sort sort;
		BooleanQuery query = getQuery(fields);
		System.out.println("query : "+query);
		try {
			// Ties in score are broken by sort_title in ascending order, since reverse is false.
			sort = new Sort(SortField.FIELD_SCORE, new SortField("sort_title", SortField.Type.STRING, false));

			// Keeps the best 10000 hits; the three flags fill the sort values and track each hit's
			// score and the maximum score, so scoreDoc.score is set even though results are sorted
			// by field.
			TopFieldCollector tfc = TopFieldCollector.create(sort,
			        10000, true, true, true);
			getSearcher().search(query, tfc);
			return tfc.topDocs().scoreDocs;
		}
		catch (Exception e) {
			e.printStackTrace();		
			return null;
	    }
	}
	

	
	
	public static void main(String args[]) {
		JuniorWebFullText s = new JuniorWebFullText(args.length > 0 ? args[0] : "c:/Index Lucene/web/junior/fullText");
		
		try {
			Hashtable<Integer,String> parameters = new Hashtable<Integer, String>();
			String queryString = args.length > 1 ? args[1] : "albert i";
			parameters.put(JuniorWebFullText.TITRE_ET_CONTENU,queryString);
			parameters.put(JuniorWebFullText.ARTICLE_FILTER,queryString);
			ScoreDoc[] scoreDocs = s.request(parameters, 20000);
			s.getHighlighter(queryString);
			int i = 0;
			// A null result from request makes this loop throw, and the catch below only prints
			// it.
			for (ScoreDoc scoreDoc : scoreDocs) {
				Document doc = s.getSearcher().doc(scoreDoc.doc);
				if (i < 300) 
					System.out.println(doc.get("id") + "\t"
					 + scoreDoc.score + "\t" + 
					 doc.get("display_title") + "\t" + 
					 scoreDoc.doc + "\t"
					 + doc.get("firstMedia"));
				i++;
			}
			System.out.println(scoreDocs.length + " total matching documents");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
