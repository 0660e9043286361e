/*
 * Searches the junior intranet entry index. request builds a BooleanQuery from integer-keyed
 * criteria through the inherited getQuery and returns up to maxResults hits. A FlexList is also
 * loaded from a file at construction.
 */
package com.zensanex.recherche.intranet.junior;

import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.FlexList;

import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ScoreDoc;

public class JuniorIntranetIndexSearch extends Recherche {

	public final static int INDEX = 0;
	public final static int PROGRESSIVE = 1;
	public final static int CUSTOM = 2;
	public final static int INDEX_DID_YOU_MEAN = 3;
	
	private FlexList flexList;
	
	/**
	 * Failures from either the toolkit lookup or the FlexList load are printed, not thrown.
	 */
	public JuniorIntranetIndexSearch(String indexPath, String flexListPath) {
		
		try {
			
			searchToolkit = SearchToolkitFactory.getIntranetJuniorIndexSearchToolkit(indexPath);
			flexList = new FlexList(flexListPath);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public ScoreDoc[] request(Hashtable<Integer, String> fields, int maxResults) {
		
		// This raises the JVM-wide BooleanQuery clause limit, a setting shared by every search in
		// the process.
		BooleanQuery.setMaxClauseCount(10000);
		
		BooleanQuery query = getQuery(fields);
		
		try {
			
			// Hits come in plain relevance order, with no title tie-break and no retry; null is
			// returned if the search throws.
			return getSearcher().search(query, maxResults).scoreDocs;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}

	public static void main(String args[]) {

		JuniorIntranetIndexSearch s = new JuniorIntranetIndexSearch(args.length > 0 ? args[0] : "c:/Index Lucene/intranet/junior/index", args.length > 1 ? args[1] : "//files.example/work/flexion/flexion.txt");

		try {
			
			Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
			
			String queryString = args.length > 2 ? args[2] : "denis";
			
			// The sample query goes under the INDEX key. For the first 30 hits, main prints the
			// title, score, reference count and entry id.
			parameters.put(JuniorIntranetIndexSearch.INDEX, queryString);
			
			ScoreDoc[] scoreDocs = s.request(parameters, 20000);

			
			int i = 0;
			for(ScoreDoc scoreDoc : scoreDocs) {
			
				Document doc = s.getSearcher().doc(scoreDoc.doc);
				
				if(i < 30) {
					System.out.println(doc.get("entry_title")+" "+scoreDoc.score);
					System.out.println(doc.get("reference_count")+" "+doc.get("entree_index_id"));
				}

				i++;
			}
			
			System.out.println(scoreDocs.length + " total matching documents");
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}
	
}
