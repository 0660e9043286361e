/*
 * Searches the junior web index with a second try when nothing matches. request builds a
 * BooleanQuery from the hashtable and keeps the top maxResults hits by score. When there are none
 * and key 1 is present, getDidYouMeanQuery rewrites the same hashtable, moving that term to the
 * DID_YOU_MEAN key in sound-normalized form, and the rebuilt query is run instead.
 */
package com.zensanex.recherche.web.junior;

import com.zensanex.recherche.BooleanQueries.JuniorWebIndexBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.util.Hashtable;
import java.util.Optional;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ScoreDoc;

public class JuniorWebIndexSearch extends Recherche {
	
	/**
	 * The fallback in request reads key 1 (PROGRESSIVE) and writes key 2, the DID_YOU_MEAN of
	 * JuniorWebIndexBooleanQueries.
	 */
	public final static int INDEX = 0;
	public final static int PROGRESSIVE = 1;
	
	private FlexList flexList;
	
	public JuniorWebIndexSearch(String indexPath, String flexListPath){
		try {
			
			searchToolkit = SearchToolkitFactory.getWebJuniorIndexSearchToolkit(indexPath);
			flexList = new FlexList(flexListPath);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public ScoreDoc[] request(Hashtable<Integer, String> fields, int maxResults) {
		
		BooleanQuery.setMaxClauseCount(10000); 
		BooleanQuery query = getQuery(fields);
		try {
			// Returns at most maxResults hits ranked by score; main asks for 20000.
			ScoreDoc[] hits = getSearcher().search(query, maxResults).scoreDocs;
			// The sound-normalized retry runs only when the first search finds nothing and key 1
			// is given; otherwise the empty hits are returned.
			if(hits != null && hits.length == 0 && fields.containsKey(PROGRESSIVE)) {
				// The Optional is always present here because the key was checked just above; this
				// call rewrites the caller's hashtable, which afterwards holds key 2 instead of
				// key 1.
				query = getDidYouMeanQuery(fields, maxResults).orElseThrow(IllegalStateException::new);
				ScoreDoc[] didYouMeanHits = getSearcher().search(query, maxResults).scoreDocs;
				if(didYouMeanHits != null) {
					// The retry hits replace the first result even when they are also empty, so a
					// miss on both searches yields an empty array.
					hits = didYouMeanHits;
				}
			}
			return hits;
		}
		catch (Exception e) {
			e.printStackTrace();		
			return null;
	    }
	}
	
	
	/**
	 * moves the term of field 1 to field 2 in its sound-normalized form and rebuilds the query
	 */
	private Optional<BooleanQuery> getDidYouMeanQuery(Hashtable<Integer, String> fields, int maxResults) {
		Optional<BooleanQuery> optQuery = Optional.empty();
		BooleanQuery.setMaxClauseCount(10000);
		if(fields != null && fields.containsKey(PROGRESSIVE)){
			String requete = fields.get(PROGRESSIVE);
			requete = TextLib.normalizeSound(requete);
			// Removing key 1 keeps the original spelling out of the hashtable handed to getQuery,
			// so only the normalized form is searched.
			fields.remove(PROGRESSIVE);
			fields.put(JuniorWebIndexBooleanQueries.DID_YOU_MEAN, requete);			
			BooleanQuery query = searchToolkit.getQuery(fields);
			optQuery = Optional.of(query);
		}
		return optQuery;
	}
	
	
	
	public static void main(String args[]) {
		
		JuniorWebIndexSearch s = new JuniorWebIndexSearch(args.length > 0 ? args[0] : "c:/Index Lucene/web/junior/index", args.length > 1 ? args[1] : "//fileserver.example/work/flexion/flexion.txt");
		try {
			Hashtable<Integer,String> parameters = new Hashtable<Integer, String>();
			String queryString = args.length > 2 ? args[2] : " balafon";			
			// The default query goes under INDEX rather than PROGRESSIVE, so the sound-normalized
			// retry never runs for it.
			parameters.put(INDEX, queryString);
			ScoreDoc[] scoreDocs = s.request(parameters, 20000);
			
			int i = 0;
			for (ScoreDoc scoreDoc : scoreDocs) {
				Document doc = s.getSearcher().doc(scoreDoc.doc);
				if (i < 30) 
					System.out.println(doc.get("display_title") + " "
							+ scoreDoc.score
							+ " " 
							+ doc.get("entree_index_id")  
							+ " " 
							+ doc.get("article_id")  
							+ " " 
							+ doc.get("nbArticles")
							+ " " 
							+ doc.get("nbMedias") 
							+ " " 
							+ doc.get("nbDocs"));
				i++;
			}
			System.out.println(scoreDocs.length + " total matching documents");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
