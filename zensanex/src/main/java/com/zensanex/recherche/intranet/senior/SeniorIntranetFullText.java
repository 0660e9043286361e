/*
 * Runs full-text searches over an article index through a SearchToolkit and builds highlighted
 * excerpts for the hits. A search is a Hashtable from the int keys below to text, which the
 * toolkit turns into a BooleanQuery whose hits are ordered by score, then sort_title. A search
 * that returns no hits is retried once with the title-and-content text passed through
 * TextLib.normalizeSound. getHighlighter builds a highlighter from the query text, and
 * getHighlight applies it to each hit's content_typo field.
 */
package com.zensanex.recherche.intranet.senior;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkit;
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

public class SeniorIntranetFullText extends Recherche {
	
	/**
	 * Keys of the Hashtable given to request; the toolkit's getQuery decides which clause each key
	 * yields.
	 */
	public static final int TITRE = 0;
	public static final int CONTENU = 1;
	public static final int TITRE_ET_CONTENU = 2;
	public static final int SOURCE = 3;
	public static final int MEDIA_FILTER = 4;
	public static final int MEDIA_EDU_FILTER = 5;
	public static final int ARTICLE_FILTER = 6;
	public static final int AUTEUR_FILTER = 7;
	public static final int CATEGORY = 8;
	public static final int ETAT_CLASSIFICATION = 9;
	public static final int ID = 10;
	public static final int AUTEUR = 11;
	public static final int EDITEUR = 12;
	public static final int PROJET = 13;
	public static final int TYPE = 14;
	public static final int TYPE_TECHNIQUE = 15;
	public static final int INDEXE = 16;
	public static final int COMPOSANT_ORPHELIN = 17;
	public static final int BALISES_SEULEMENT = 18;
	public static final int AUTONOME = 19;
	public static final int INDEX = 20;
	public static final int COPYRIGHT = 21;
	public static final int EXTENSION = 22;
	public static final int APPELS = 23;
	public static final int ARTICLES = 24;
	public static final int NREFS = 25;
	public static final int CUSTOM = 26;
	public static final int LIVRABLE = 27;
	public static final int DID_YOU_MEAN = 28;

	/**
	 * If the factory throws, the trace is printed and searchToolkit is left unassigned.
	 */
	public SeniorIntranetFullText(String path, boolean reloadQueryParser) {
		// Getting an instance of our custom search toolkit
		try{
			this.searchToolkit = SearchToolkitFactory.getIntranetSeniorArticleSearchToolkit(path,reloadQueryParser);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void refreshReader() {
		searchToolkit.init();
	}
	
	/**
	 * Static form of the instance getHighlight for callers holding only a SearchToolkit; unlike
	 * that one, it does not trim its result.
	 */
	public static String getHighlight(Highlighter highlighter, int docId, Document doc, SearchToolkit searchToolkit) throws Exception{

		String highlight = "";
		// Uses the stored term vector if there is one, else re-analyzes the stored text;
		// getBestFragment gives null when no query term occurs.
		TokenStream tokenStream = TokenSources.getAnyTokenStream(searchToolkit.getSearcher().getIndexReader() , docId, "content_typo", searchToolkit.getAnalyzer());
		highlight = highlighter.getBestFragment(tokenStream, doc.get("content_typo"));

		// Fallback to the first 300 stored characters plus "...": a 450-character text gives 303
		// characters, a 120-character one gives 123.
		if(null==highlight||highlight.isEmpty()){
			highlight = doc.get("content_typo");
			if(highlight.length()>=300){
				highlight = highlight.substring(0,300);
			}
			highlight += "...";
		}

		if(null==highlight||highlight.isEmpty())
			highlight = "";

		// Text that is still not well formed inside a single <p> element is dropped, and an empty
		// string is returned.
		highlight = searchToolkit.getXmlLib().parseAndFixTag(highlight);
		if(!searchToolkit.getXmlLib().isWellFormed("<p>"+highlight+"</p>"))
			highlight = "";

		return highlight;
	}
	
	public String getHighlight(Highlighter highlighter, int docId, Document doc) throws Exception{

		String highlight = "";
		TokenStream tokenStream = TokenSources.getAnyTokenStream(getSearcher().getIndexReader() , docId, "content_typo", getAnalyzer());
		highlight = highlighter.getBestFragment(tokenStream, doc.get("content_typo"));

		if(null==highlight||highlight.isEmpty()){
			highlight = doc.get("content_typo");
			if(highlight.length()>=300){
				highlight = highlight.substring(0,300);
			}
			highlight += "...";
		}

		if(null==highlight||highlight.isEmpty())
			highlight = "";

		highlight = xmlLib.parseAndFixTag(highlight);
		if(!xmlLib.isWellFormed("<p>"+highlight+"</p>"))
			highlight = "";

		return highlight.trim();
	}
	
	public Highlighter getHighlighter(String queryString){

		Query query = searchToolkit.getFieldQuery("content",queryString);
		QueryScorer queryScorer = new QueryScorer(query);
		// Setting highlighter to expand wildcard queries
		queryScorer.setExpandMultiTermQuery(true);
		// Matched terms are wrapped in span tags, which is the markup that getHighlight later
		// repairs and checks.
		Highlighter highlighter = new Highlighter(new SimpleHTMLFormatter("<span class=\"highlight\">", "</span>"), queryScorer);
		// Fragments of 300 characters
		highlighter.setTextFragmenter(new SimpleFragmenter(300));

		return highlighter;

	}

	/**
	 * Unlike request, both "all" and "title" put the text under TITRE, so there is no
	 * TITRE_ET_CONTENU key for the did-you-mean retry to rewrite. Returns null if the search
	 * throws.
	 */
	public ScoreDoc[] requestWildcard(String queryStr, String typesBalise, String type, String what, int maxRows){
		// The clause limit is a static Lucene setting shared by the whole JVM; the 1024 set below
		// is Lucene's default.
		BooleanQuery.setMaxClauseCount(10000);
		Hashtable<Integer, String> requestType = new Hashtable<>();
		if(what.equals("all"))
			requestType.put(TITRE, queryStr);
		else if(what.equals("title"))
			requestType.put(TITRE, queryStr);
		else if(what.equals("src"))
			requestType.put(SOURCE, queryStr);
		if(type.equals("MEDIA"))
			requestType.put(MEDIA_FILTER, queryStr);
		else if(type.equals("MEDIA_EDU"))
			requestType.put(MEDIA_EDU_FILTER, queryStr);
		else if(type.equals("ARTICLE"))
			requestType.put(ARTICLE_FILTER, queryStr);
		if(!typesBalise.equals("all"))
			requestType.put(ID, typesBalise);

		try {
			ScoreDoc[] hits = request(requestType,maxRows);
			BooleanQuery.setMaxClauseCount(1024);
			return hits;

		} catch (Exception e) {	
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps the form arguments to keys, and type picks at most one filter, valued with the query
	 * text. For example, request("cheval", "all", "ARTICLE", "all", 20) searches
	 * {TITRE_ET_CONTENU: cheval, ARTICLE_FILTER: cheval}.
	 */
	public ScoreDoc[] request(String queryStr, String typesBalise, String type, String what, int maxRows){

		Hashtable<Integer, String> requestType = new Hashtable<>();
		if(what.equals("all"))
			requestType.put(TITRE_ET_CONTENU, queryStr);
		else if(what.equals("title"))
			requestType.put(TITRE, queryStr);
		else if(what.equals("src"))
			requestType.put(SOURCE, queryStr);
		if(type.equals("MEDIA"))
			requestType.put(MEDIA_FILTER, queryStr);
		else if(type.equals("MEDIA_EDU"))
			requestType.put(MEDIA_EDU_FILTER, queryStr);
		else if(type.equals("ARTICLE"))
			requestType.put(ARTICLE_FILTER, queryStr);
		if(!typesBalise.equals("all"))
			requestType.put(ID, typesBalise);

		try {
			return request(requestType,maxRows);
		} catch (Exception e) {
			// Any exception while building or running the query leads to one retry through
			// requestWildcard.
			return requestWildcard(queryStr, typesBalise, type, what, maxRows);
		}
	}

	/**
	 * A zero-hit result triggers the did-you-mean search, whose hits replace it only when they are
	 * non-null; a null result, from a failed search, skips the retry.
	 */
	@Override
	public ScoreDoc[] request(Hashtable<Integer, String> fields, int maxRows){

		BooleanQuery.setMaxClauseCount(10000);

		BooleanQuery query = searchToolkit.getQuery(fields);
		System.out.println(query.toString());
		ScoreDoc[] hits = request(query, maxRows);

		if(hits!=null && hits.length==0){
			// May rewrite fields in place, so afterwards the caller's map holds DID_YOU_MEAN
			// instead of TITRE_ET_CONTENU.
			ScoreDoc[] didYouMeanHits = requestDidYouMean(fields, maxRows);
			if(didYouMeanHits!=null)
				hits = didYouMeanHits;
		}

		return hits;
	}

	/**
	 * nbRecord must be positive, because Lucene rejects smaller collector sizes; that error, like
	 * any search error, is printed and gives null.
	 */
	private ScoreDoc[] request(BooleanQuery query, int nbRecord){

		ScoreDoc[] hits = null;
		try {
			Sort sort = new Sort(SortField.FIELD_SCORE, new SortField("sort_title", SortField.Type.STRING, false));
			TopFieldCollector tfc = TopFieldCollector.create(sort, nbRecord, true, true, true);
			getSearcher().search(query, tfc);		
			hits = tfc.topDocs().scoreDocs;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hits;

	}

	/**
	 * Returns null unless fields has a TITRE_ET_CONTENU entry. Other entries, such as filters,
	 * stay in the map, so the retry keeps the same restrictions.
	 */
	private ScoreDoc[] requestDidYouMean(Hashtable<Integer, String> fields, int nbRecord) {

		BooleanQuery.setMaxClauseCount(10000);
		ScoreDoc[] hits = null;

		try {

			if(fields!=null && fields.containsKey(TITRE_ET_CONTENU)){
				String requete = fields.get(TITRE_ET_CONTENU);
				requete = TextLib.normalizeSound(requete);
				fields.remove(TITRE_ET_CONTENU);
				fields.put(DID_YOU_MEAN, requete);

				BooleanQuery query = searchToolkit.getQuery(fields);
				hits = request(query, nbRecord);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return hits;

	}

	public static void main(String[] args) {
		
		SeniorIntranetFullText s = new SeniorIntranetFullText(args.length > 0 ? args[0] : "c:/Index Lucene/intranet/senior/fulltext",false);
		try {

			Hashtable<Integer, String> parameters = new Hashtable<>();
			String queryString = args.length > 1 ? args[1] : "cheval";
			parameters.put(TITRE_ET_CONTENU,queryString);
			// On filtre les projets WEB et preweb seulement
			parameters.put(PROJET,"WEB,preweb");
			parameters.put(CATEGORY,"4774");
			// Only the first 50 of up to 200000 hits are printed with their highlights; the total
			// count is printed last.
			ScoreDoc[] scoreDocs = s.request(parameters,200000);
			Highlighter highlighter = s.getHighlighter(queryString);
			int i=0;
			for(ScoreDoc scoreDoc : scoreDocs){

				Document doc = s.getSearcher().doc(scoreDoc.doc);
				if(i<50){
					System.out.println(doc.get("id")+ "\t"+ scoreDoc.score + "\t" + doc.get("display_title") + "\t"+scoreDoc.doc + "\t" + doc.get("copyright"));
					System.out.println(s.getHighlight(highlighter, scoreDoc.doc, doc));}
				i++;
			}
			System.out.println(scoreDocs.length + " total matching documents");

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
