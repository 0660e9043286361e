/*
 * Searches a full-text index for documents matching a napp value, optionally limited by a MEDIA,
 * MEDIA_EDU or ARTICLE filter. Queries are assembled with SeniorFullTextBooleanQueries over a
 * StandardAnalyzer and run on one IndexSearcher. Each search returns at most 1000 hits, ordered by
 * score and then sort_title. The two requestReferences forms differ in how they build the query
 * and in which similarity they set, EuSimilarityNoTf or EuSimilarity.
 */
package com.zensanex.recherche.intranet.senior;

import com.zensanex.recherche.BooleanQueries.SeniorFullTextBooleanQueries;
import com.zensanex.utils.EuSimilarity;
import com.zensanex.utils.EuSimilarityNoTf;
import com.zensanex.utils.XmlLib2;

import java.nio.file.Paths;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Lazily created singleton with its own searcher on one index path. Each requestReferences call
 * sets the searcher's similarity before searching, and that similarity stays in force until the
 * next call changes it. The two calls are synchronized, so one does not change the similarity
 * while the other searches.
 */
public class SeniorIntranetReferences {
	/**
	 * Built with an empty stop-word set, so no words are dropped as stop words; the query builder
	 * receives this same analyzer.
	 */
	private Analyzer analyzer;
	/**
	 * Null when the index could not be opened; getInstance checks this field to decide whether to
	 * build a new instance.
	 */
	public IndexSearcher searcher;
	private XmlLib2 xmlLib;
	private SeniorFullTextBooleanQueries seniorFullTextQueryBuilder;
	/**
	 * Set on the searcher at construction, so any search made before the first requestReferences
	 * call scores with it.
	 */
	private EuSimilarity euSimilarity;
	private EuSimilarityNoTf noTfSmilarity;

	/**
	 * volatile, so a thread that skips the synchronized block in getInstance still sees a fully
	 * constructed instance.
	 */
	private static volatile SeniorIntranetReferences instance = null;

	private SeniorIntranetReferences(String path) {

		try{

			searcher = getSearcher(path);
			euSimilarity = new EuSimilarity();
			noTfSmilarity = new EuSimilarityNoTf();
			searcher.setSimilarity(euSimilarity);
			analyzer = new StandardAnalyzer(CharArraySet.EMPTY_SET);
			xmlLib = new XmlLib2();
			seniorFullTextQueryBuilder = new SeniorFullTextBooleanQueries(analyzer);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	//SingleTon Getter
	public static final SeniorIntranetReferences getInstance(String path){
		// The path only counts on the first call that opens its index. Later calls get the existing
		// instance whatever path they pass; an instance whose index could not be opened is built
		// again.
		if (instance == null || instance.searcher == null) {
			synchronized (SeniorIntranetReferences.class) {
				if (instance == null || instance.searcher == null) {
					instance = new SeniorIntranetReferences(path);
				}
			}
		}
		return instance;
	}

	/**
	 * Opens a point-in-time reader that nothing here reopens, so index changes made after opening
	 * stay invisible to this instance. Returns null on failure.
	 */
	private IndexSearcher getSearcher(String path) {

		try {

			Directory directory = FSDirectory.open(Paths.get(path));
			//Open a DirectoryReader for the directory
			DirectoryReader ireader = DirectoryReader.open(directory);
			//Create Index Searcher for subsequent searches on the target directory
			return new IndexSearcher(ireader);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public IndexSearcher getSearcher(){
		return searcher;
	}
	
	/**
	 * Falls back to the stored snippet field both when no fragment matches and when the repaired
	 * markup is not well formed inside <p>; the snippet itself is not checked.
	 */
	protected  String getHighlight(Highlighter highlighter, int docId, Document doc) throws Exception{

		String highlight = "";
		TokenStream tokenStream = TokenSources.getAnyTokenStream(searcher.getIndexReader() , docId, "content_typo", analyzer);
		highlight = highlighter.getBestFragment(tokenStream, doc.get("content_typo"));

		if(null==highlight||highlight.isEmpty()){
			highlight = doc.get("snippet");
		}

		highlight = this.xmlLib.parseAndFixTag(highlight);
		if(!this.xmlLib.isWellFormed("<p>"+highlight+"</p>"))
			highlight = doc.get("snippet");

		return highlight;

	}

	/**
	 * Matches on napp alone under EuSimilarityNoTf, and a type other than MEDIA, MEDIA_EDU or
	 * ARTICLE adds no filter. Returns at most 1000 hits, by score and then sort_title ascending,
	 * or null if the search throws.
	 */
	public synchronized ScoreDoc[] requestReferences(String napp, String type){

		

		BooleanQuery.Builder query = new BooleanQuery.Builder();
		// The filters get empty text here.
		query = seniorFullTextQueryBuilder.addQuery(query, SeniorFullTextBooleanQueries.NAPP, napp);


		if(type.equals("MEDIA")) {
			query = seniorFullTextQueryBuilder.addQuery(query, SeniorFullTextBooleanQueries.MEDIA_FILTER, "");
		}else if(type.equals("MEDIA_EDU")) {
			query = seniorFullTextQueryBuilder.addQuery(query, SeniorFullTextBooleanQueries.MEDIA_EDU_FILTER, "");
		}else if(type.equals("ARTICLE")) {
			query = seniorFullTextQueryBuilder.addQuery(query, SeniorFullTextBooleanQueries.ARTICLE_FILTER, "");
		}

		try {

			System.out.println(query);
			searcher.setSimilarity(noTfSmilarity);
			int limit = 1000;
			Sort sort = new Sort(SortField.FIELD_SCORE, new SortField("sort_title", SortField.Type.STRING));
			TopFieldCollector tfc = TopFieldCollector.create(sort, limit, true, true, true);
			//Search the index
			searcher.search(query.build(), tfc);
			return tfc.topDocs().scoreDocs;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Calls the addQuery overload that takes napp in place of a key constant, with content as its
	 * text. The chosen filter also gets content, and scoring switches back to EuSimilarity.
	 */
	public synchronized ScoreDoc[] requestReferences(String napp, String content, String type){

		

		BooleanQuery.Builder query = new BooleanQuery.Builder();
		query = seniorFullTextQueryBuilder.addQuery(query, napp, content);


		if(type.equals("MEDIA")) {
			query = seniorFullTextQueryBuilder.addQuery(query, SeniorFullTextBooleanQueries.MEDIA_FILTER, content);
		}else if(type.equals("MEDIA_EDU")) {
			query = seniorFullTextQueryBuilder.addQuery(query, SeniorFullTextBooleanQueries.MEDIA_EDU_FILTER, content);
		}else if(type.equals("ARTICLE")) {
			query = seniorFullTextQueryBuilder.addQuery(query, SeniorFullTextBooleanQueries.ARTICLE_FILTER, content);
		}

		try {

			System.out.println(query);
			searcher.setSimilarity(euSimilarity);
			int limit = 1000;
			Sort sort = new Sort(SortField.FIELD_SCORE, new SortField("sort_title", SortField.Type.STRING, false));
			TopFieldCollector tfc = TopFieldCollector.create(sort, limit, true, true, true);
			//Search the index
			searcher.search(query.build(), tfc);
			return tfc.topDocs().scoreDocs;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Uses the private constructor instead of getInstance, so it opens its own reader; prints the
	 * first 30 ARTICLE hits for the given or default napp.
	 */
	public static void main(String[] args) {

		SeniorIntranetReferences s = new SeniorIntranetReferences(args.length > 0 ? args[0] : "c:/Index Lucene/intranet/senior/fulltext");
		try {

			ScoreDoc[] scoreDocs = s.requestReferences(args.length > 1 ? args[1] : "2990", "ARTICLE");
			int i=0;
			for(ScoreDoc scoreDoc : scoreDocs){
				Document doc = s.getSearcher().doc(scoreDoc.doc);
				if(i<30)
					System.out.println(doc.get("id")+ "\t"+ scoreDoc.score + "\t" + doc.get("display_title") + "\t"+doc.get("sort_title"));
				i++;
			}
			System.out.println(scoreDocs.length + " total matching documents");


		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
