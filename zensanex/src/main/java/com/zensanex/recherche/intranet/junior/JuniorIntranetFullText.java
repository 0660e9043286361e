/*
 * Runs full-text searches over the junior intranet index and builds highlighted extracts for hits.
 * request turns integer-keyed criteria into a BooleanQuery through the search toolkit and sorts
 * matches by score, then by title. When nothing matches, it retries once with the TITRE_ET_CONTENU
 * text normalised by TextLib.normalizeSound under DID_YOU_MEAN. getHighlighter builds a
 * Highlighter from the query text, and getHighlight applies it to one hit's stored content.
 */
package com.zensanex.recherche.intranet.junior;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.TextLib;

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

public class JuniorIntranetFullText extends Recherche {
	
	/**
	 * These are keys of the criteria map given to request. DID_YOU_MEAN is filled in by
	 * requestDidYouMean.
	 */
	public final static int TITRE = 0;
	public final static int CONTENU = 1;
	public final static int TITRE_ET_CONTENU = 2;
	public final static int MEDIA_FILTER = 3;
	public final static int ARTICLE_FILTER = 4;
	public final static int DOCUMENT_LIE_FILTER = 5;
	public final static int NREF = 6;
	public final static int AUTEUR = 7;
	public final static int INDEXE = 8;
	public final static int CUSTOM = 9;
	public final static int DID_YOU_MEAN = 10;
	
	/**
	 * Failures while looking up the toolkit are printed, not thrown.
	 */
	public JuniorIntranetFullText(String indexPath) {
		
		try {
			searchToolkit = SearchToolkitFactory.getIntranetJuniorSearchToolkit(indexPath);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds the highlighted extract of the "content_typo" field to be displayed for a hit.
	 */
	public String getHighlight(Highlighter highlighter, int docId, Document doc) throws Exception {
		
		String highlight = "";

		// The tokens for content_typo come from the reader for this docId, so docId must be the
		// internal Lucene id of doc.
		TokenStream tokenStream  = TokenSources.getAnyTokenStream(getSearcher().getIndexReader(), docId, "content_typo", getAnalyzer());

		// extract matches hits fragments
		highlight = highlighter.getBestFragment(tokenStream , doc.get("content_typo"));
		
		// nothing got highlighted
		if(highlight == null || highlight.isEmpty()) {
			
			highlight = doc.get("content_typo");
			
			// With no matching fragment, the raw content is cut and marked with an ellipsis: a
			// 450-character text gives 300 characters plus "...", and a 120-character text keeps
			// all 120 plus "...".
			if(highlight.length() >= 300) {
				highlight = highlight.substring(0, 300);
			}
			
			highlight += "...";
		}
		
		// cleans tags
		highlight = TextLib.cleanTags(highlight);
		// removes \n in highlight
		highlight = highlight.replaceAll("\n", " ");
		
		// Tags left unbalanced by the fragment cut are repaired first. The wrapped well-formedness
		// test below then decides whether the repaired text is kept.
		highlight = xmlLib.parseAndFixTag(highlight);
		
		// falls back to the stored snippet when the highlight is not well-formed
		if(!xmlLib.isWellFormed("<p>"+highlight+"</p>")) {
			highlight = doc.get("snippet");
		}
		
		return highlight;
		
	}
	
	public Highlighter getHighlighter(String queryString) {
				
		// The scorer's terms come from a content-field query on the raw text. Multi-term expansion
		// lets prefix or wildcard terms highlight the words they match.
		Query query = searchToolkit.getFieldQuery("content", queryString);
		
		QueryScorer queryScorer = new QueryScorer(query);
		queryScorer.setExpandMultiTermQuery(true);
		
		Highlighter highlighter = new Highlighter(
				new SimpleHTMLFormatter("<span class=\"highlight\">", "</span>"), queryScorer);
		highlighter.setTextFragmenter(new SimpleFragmenter(300));
		
		return highlighter;
	}
	
	@Override
	public ScoreDoc[] request(Hashtable<Integer, String> fields, int maxResults) {
		
		ScoreDoc[] hits = null;
		
		// This limit is a JVM-wide static. It is raised so that criteria expanding to many clauses
		// do not make Lucene throw TooManyClauses.
		BooleanQuery.setMaxClauseCount(10000);
		
		BooleanQuery query = searchToolkit.getQuery(fields);
		
		try {
			
			System.out.println(query.toString());
			
			hits = request(query, maxResults);
			
			// no result: retry with the "did you mean" query, which gives null without a TITRE_ET_CONTENU entry
			if(hits.length == 0) {
				
				ScoreDoc[] didYouMeanHits = requestDidYouMean(fields, maxResults);
				if(didYouMeanHits != null)
					hits = didYouMeanHits;

			}
			
		} catch (Exception e) {

			e.printStackTrace();
			
		}
		
		return hits;
	
	}
	
	private ScoreDoc[] request(BooleanQuery query, int maxResults) {
		
		ScoreDoc[] hits = null;
		
		try {
			
			System.out.println(query.toString());
			
			// Hits come in descending score order, and ties are broken by sort_title in ascending
			// order.
			Sort sort = new Sort(new SortField[] { SortField.FIELD_SCORE, new SortField("sort_title", SortField.Type.STRING, false) });
			
		    // The flags fill sort values and track per-hit and maximum scores; without score
		    // tracking, ScoreDoc.score would be NaN, yet main prints it.
		    TopFieldCollector tfc = TopFieldCollector.create(sort, maxResults, true, true, true);
		    
		    getSearcher().search(query, tfc);
		    
		    hits = tfc.topDocs().scoreDocs;
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hits;
	}
	
	private ScoreDoc[] requestDidYouMean(Hashtable<Integer, String> fields, int maxResults) {
		
		BooleanQuery.setMaxClauseCount(10000);
		
		ScoreDoc[] hits = null;
		
		try {
			
			if(fields != null && fields.containsKey(TITRE_ET_CONTENU)) {
				
				String requete = fields.get(TITRE_ET_CONTENU);
				requete = TextLib.normalizeSound(requete);
				
				// The caller's map is changed in place: the normalised text moves from
				// TITRE_ET_CONTENU to DID_YOU_MEAN, so after a retry the original entry is gone.
				fields.remove(TITRE_ET_CONTENU);
				fields.put(DID_YOU_MEAN, requete);
				
				BooleanQuery query = searchToolkit.getQuery(fields);
				
				hits = request(query, maxResults);
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return hits;
	}
	
	public static void main(String args[]) {

		JuniorIntranetFullText s = new JuniorIntranetFullText(args.length > 0 ? args[0] : "c:/Index Lucene/intranet/junior/fullText");

		try {
			
			Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
			
			String queryString = args.length > 1 ? args[1] : "einstein";
			
			parameters.put(JuniorIntranetFullText.TITRE_ET_CONTENU, queryString);
			
			ScoreDoc[] scoreDocs = s.request(parameters, 20000);

			s.getHighlighter(queryString);
			
			int i = 0;
			// Every hit is counted, but only the first 30 are printed.
			for(ScoreDoc scoreDoc : scoreDocs) {
			
				Document doc = s.getSearcher().doc(scoreDoc.doc);
				
				if(i < 30) {
					System.out.println(doc.get("id")+"\t"+scoreDoc.score+"\t"+doc.get("display_title")+"\t"+scoreDoc.doc);
				}

				i++;
			}
			
			System.out.println(scoreDocs.length + " total matching documents");
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}

}
