package com.zensanex.recherche.web.junior;

import com.zensanex.recherche.BooleanQueries.JuniorWebFullTextBooleanQueries;
import com.zensanex.recherche.BooleanQueries.JuniorWebReferencesBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.EuSimilarityNoTf;

import java.util.Hashtable;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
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
 * Search in Juniors notices Index to find related or references resources
 *
 */
public class JuniorWebReferences extends Recherche
{
	private JuniorWebFullTextBooleanQueries juniorWebFullTextBooleanQueries;
	/**
	 * Each requestReferences searches the toolkit's reader through a searcher of its own, set with
	 * the similarity it needs, so calls at the same time do not change each other's. The
	 * one-argument-type lookup uses this no-tf similarity, and the overload with a query string
	 * uses the toolkit's EuSimilarity.
	 */
	private EuSimilarityNoTf noTfSmilarity;
		
	public JuniorWebReferences(String indexPath)
	{
		try {
			noTfSmilarity= new EuSimilarityNoTf();
			searchToolkit = SearchToolkitFactory.getWebJuniorReferenceSearchToolkit(indexPath);
			// Filter clauses come from the full-text query builder, fed with this toolkit's
			// analyzer. The NAPP clause comes from this toolkit's own queries.
			juniorWebFullTextBooleanQueries = new JuniorWebFullTextBooleanQueries(getAnalyzer());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * retrieves all the resources related to a NAPP
	 * @param napp the NAPP
	 * @param resourceType the kind of resources to return (document,article ou image)
	 */
	public ScoreDoc[] requestReferences(String napp,String resourceType)
	{
		// The NAPP clause is MUST and the filter is added on top. A resourceType other than MEDIA,
		// ARTICLE or DOC_LIE adds no filter, so every resource linked to napp is returned.
		// resourceType must not be null.
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		query.add(searchToolkit.getQuery(JuniorWebReferencesBooleanQueries.REFERENCES_SORT_BY_CLE_CLASS,napp,""), BooleanClause.Occur.MUST);
		if (resourceType.equals("MEDIA"))
			query = juniorWebFullTextBooleanQueries.addQuery(query,JuniorWebFullText.MEDIA_FILTER,"");
		else if (resourceType.equals("ARTICLE"))
			query = juniorWebFullTextBooleanQueries.addQuery(query,JuniorWebFullText.ARTICLE_FILTER,"");
		else if(resourceType.equals("DOC_LIE"))
			query = juniorWebFullTextBooleanQueries.addQuery(query,JuniorWebFullText.DOCUMENT_LIE_FILTER,"");
		try {
			System.out.println(query);
			IndexSearcher searcher = new IndexSearcher(getSearcher().getIndexReader());
			searcher.setSimilarity(noTfSmilarity);
			// The String sort defaults to ascending, the same order as the explicit false in the
			// overload.
			Sort sort = new Sort(SortField.FIELD_SCORE, new SortField("sort_title", SortField.Type.STRING));
			// At most 1000 related resources are returned, ranked by score and then title.
			TopFieldCollector tfc = TopFieldCollector.create(sort,
                    1000, true, true, true);
			searcher.search(query.build(), tfc);
			return tfc.topDocs().scoreDocs;
		}
		catch (Exception e) {
			e.printStackTrace();		
			return null;
	    }
	}
	
	
	/**
	 * retrieves all the ressources of a given type that are related to a NAPP and that match a query
	 * @param napp the NAPP
	 * @param queryString
	 * @param resourceType the kind of resources to return (document,article ou image)
	 */
	public ScoreDoc[] requestReferences(String napp,String queryString,String resourceType)
	{
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		// Unlike the overload above, queryString is passed both to the NAPP clause and to the type
		// filter, so both narrow the match.
		query.add(searchToolkit.getQuery(JuniorWebReferencesBooleanQueries.REFERENCES,napp,queryString), BooleanClause.Occur.MUST);
		if (resourceType.equals("MEDIA"))
			query = juniorWebFullTextBooleanQueries.addQuery(query,JuniorWebFullText.MEDIA_FILTER,queryString);
		else if (resourceType.equals("ARTICLE"))
			query = juniorWebFullTextBooleanQueries.addQuery(query,JuniorWebFullText.ARTICLE_FILTER,queryString);
		else if(resourceType.equals("DOC_LIE"))
			query = juniorWebFullTextBooleanQueries.addQuery(query,JuniorWebFullText.DOCUMENT_LIE_FILTER,queryString);
		try {
			IndexSearcher searcher = new IndexSearcher(getSearcher().getIndexReader());
			searcher.setSimilarity(searchToolkit.getEuSimilarity());
			Sort sort = new Sort(SortField.FIELD_SCORE, new SortField("sort_title", SortField.Type.STRING, false));
			TopFieldCollector tfc = TopFieldCollector.create(sort,
			        1000, true, true, true);
			searcher.search(query.build(), tfc);
			return tfc.topDocs().scoreDocs;
		}
		catch (Exception e) {
			e.printStackTrace();		
			return null;
	    }
	}
	
	/**
	 * finds the best fragment of content for a given document, falling back to its snippet
	 * when there is none or when it is not well-formed
	 */
	public String getHighlight(Highlighter highlighter,int docId, Document doc) throws Exception {
		String highlight = "";
		TokenStream tokenStream = TokenSources.getAnyTokenStream(getSearcher().getIndexReader(), docId, "content_typo", getAnalyzer());
		highlight = highlighter.getBestFragment(tokenStream, doc.get("content_typo"));
		if(highlight == null || highlight.isEmpty() ) highlight = doc.get("snippet");
		// The fragment is checked the same way as in JuniorWebFullText: it is repaired, then
		// tested inside <p>, and the snippet is used if it fails.
		highlight = xmlLib.parseAndFixTag(highlight) ;
		if ( !xmlLib.isWellFormed("<p>"+highlight+"</p>")) highlight = doc.get("snippet");
		return highlight;
	}
	/**
	 * Same scorer setup and 300-character fragments as JuniorWebFullText.getHighlighter.
	 */
	public Highlighter getHighlighter(String queryString) {
		Highlighter highlighter;
		Query query = searchToolkit.getFieldQuery("content", queryString);
		QueryScorer queryScorer = new QueryScorer(query);
		queryScorer.setExpandMultiTermQuery(true);
		highlighter = new Highlighter(
				new SimpleHTMLFormatter("<span class=\"highlight\">", "</span>"), queryScorer);
		highlighter.setTextFragmenter(new SimpleFragmenter(300));
		return highlighter;
	}

	@Override
	public String toString(ScoreDoc[] resultats) {
		StringBuilder sb = new StringBuilder();
		// One line per hit, numbered from 0. A docId that cannot be loaded yields a "not found"
		// line instead of aborting the whole listing.
		for(int i=0;i < resultats.length;i++) {
			try {
				Document doc = getSearcher().doc(resultats[i].doc);
				sb.append(i).append("\t")
				.append(doc.get("resource_type")).append("\t")
				.append(doc.get("id")).append("\t")
				.append(doc.get("display_title")).append("\n");
			}
			catch (Exception e) {
				sb.append(i).append("\t").append("le docId ").append(resultats[i].doc).append(" est introuvable dans l'index").append("\n");
			}
		}
		return sb.toString();
	}

	public static void main(String args[]) {
		JuniorWebReferences s = new JuniorWebReferences(args.length > 0 ? args[0] : "c:/Index Lucene/web/junior/fullText");

		try {
			@SuppressWarnings("unused")
			Hashtable<Integer,String> parameters = new Hashtable<Integer, String>();
			String queryString = args.length > 1 ? args[1] : "73";
			ScoreDoc[] scoreDocs = s.requestReferences(queryString, args.length > 2 ? args[2] : "amérique de nord","ARTICLE");
			s.getHighlighter(queryString);
			int i = 0;
			for (ScoreDoc scoreDoc : scoreDocs) {
				Document doc = s.getSearcher().doc(scoreDoc.doc);
				if (i < 30) 
					System.out.println(doc.get("id") + "\t"
                            + scoreDoc.score + "\t" +
                            doc.get("type") + "\t" +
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
