/*
 * Searches a second index, whose toolkit comes from SearchToolkitFactory, with a map holding the
 * query text under INTITULE_OU_NAPP. Hits are ordered by score and then sort_title. A search that
 * returns no hits is retried once, with that text passed through TextLib.normalizeSound and put
 * under DID_YOU_MEAN. The constructor also loads a FlexList from its own path.
 */
package com.zensanex.recherche.intranet.senior;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopFieldCollector;

public class SeniorIntranetIndexSearch extends Recherche {
	
	/**
	 * These keys are read by this class's own toolkit; their values coincide with keys of
	 * SeniorIntranetFullText but belong to a different map.
	 */
	public static final int INTITULE_OU_NAPP = 0;
	public static final int DID_YOU_MEAN = 1;
	private FlexList flexList;

	/**
	 * A failure in the toolkit factory also skips the FlexList; the trace is printed and both
	 * fields stay unset.
	 */
	public SeniorIntranetIndexSearch(String path, String flexListPath) {
		// Getting an instance of our custom search toolkit
		try{
			this.searchToolkit = SearchToolkitFactory.getIntranetSeniorIndexSearchToolkit(path);
			this.flexList= new FlexList(flexListPath);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshReader() {
		searchToolkit.init();		
	}

	/**
	 * Returns null if the search fails; a zero-hit result is replaced by the retry's hits only
	 * when those are non-null.
	 */
	@Override
	public ScoreDoc[] request(Hashtable<Integer, String> requestType, int nbRows) {

		BooleanQuery.setMaxClauseCount(10000);

		BooleanQuery query = searchToolkit.getQuery(requestType);
		System.out.println(query.toString());
		ScoreDoc[] hits = request(query, nbRows);

		if(hits!=null && hits.length==0){
			ScoreDoc[] didYouMeanHits = requestDidYouMean(requestType, nbRows);
			if(didYouMeanHits!=null)
				hits = didYouMeanHits;
		}

		return hits;
	}

	private ScoreDoc[] request(BooleanQuery query, int nbRecord){

		ScoreDoc[] hits = null;
		try {
			// Equal scores are ordered by cle_class ascending, which the index holds as sort_title.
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
	 * Changes the caller's map in place, moving the normalized text from INTITULE_OU_NAPP to
	 * DID_YOU_MEAN; without an INTITULE_OU_NAPP entry it returns null.
	 */
	private ScoreDoc[] requestDidYouMean(Hashtable<Integer, String> requestType, int nbRecord) {

		ScoreDoc[] hits = null;
		try {

			if(requestType!=null && requestType.containsKey(INTITULE_OU_NAPP)){
				String requete = requestType.get(INTITULE_OU_NAPP);
				requete = TextLib.normalizeSound(requete);
				requestType.remove(INTITULE_OU_NAPP);
				requestType.put(DID_YOU_MEAN, requete);

				BooleanQuery query = searchToolkit.getQuery(requestType);
				System.out.println(query.toString());
				hits = request(query, nbRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hits;

	}

	public static void main(String[] args) {

		SeniorIntranetIndexSearch s = new SeniorIntranetIndexSearch(args.length > 0 ? args[0] : "c:/Index Lucene/intranet/senior/index", args.length > 1 ? args[1] : "c:/Index Lucene/flexion.txt");
		try {

			Hashtable<Integer, String> parameters = new Hashtable<>();
			String queryString = args.length > 2 ? args[2] : "art";
			parameters.put(INTITULE_OU_NAPP,queryString);

			// Only the first 35 hits are printed; the count of all returned hits follows.
			ScoreDoc[] scoreDocs = s.request(parameters, 200000);

			int i=0;
			for(ScoreDoc scoreDoc : scoreDocs){

				Document doc = s.getSearcher().doc(scoreDoc.doc);

					if(i<35){
					System.out.println(doc.get("num_ap")+ "\t"+ scoreDoc.score + "\t" +doc.get("display_title") + "\t"+scoreDoc.doc + "\t" + doc.get("search_title") );
					
					}


				i++;
			}
			System.out.println(scoreDocs.length + " total matching documents");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
