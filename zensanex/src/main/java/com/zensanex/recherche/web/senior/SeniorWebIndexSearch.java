/*
 * Searches the senior web index and, when a search finds nothing, retries once with the phonetic
 * form of the text stored under the PROGRESSIVE key. request builds the query through getQuery. On
 * zero hits, getDidYouMeanQuery rewrites the caller's field table, moving the text from
 * PROGRESSIVE to DID_YOU_MEAN in normalized form, before a second search. toString and main format
 * and print the hits.
 */
package com.zensanex.recherche.web.senior;

import com.zensanex.recherche.BooleanQueries.SeniorWebIndexBooleanQueries;
import com.zensanex.recherche.Recherche;
import com.zensanex.recherche.toolkit.SearchToolkitFactory;
import com.zensanex.utils.FlexList;
import com.zensanex.utils.TextLib;

import java.util.Hashtable;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.ScoreDoc;

/**
 *
 * Classe de recherche sur l'index de la version web senior
 *
 */
public class SeniorWebIndexSearch extends Recherche {

    private FlexList flexList;

    /**
     * The toolkit is built first; if it throws, the FlexList file is not loaded, and either
     * failure is only printed.
     */
    public SeniorWebIndexSearch(String indexPath, String flexListPath) {
        try {
            searchToolkit = SearchToolkitFactory.getWebSeniorIndexSearchToolkit(indexPath);
            flexList = new FlexList(flexListPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScoreDoc[] request(Hashtable<Integer, String> fields, int maxResults) {
        BooleanQuery.setMaxClauseCount(10000);
        BooleanQuery query = getQuery(fields);
        try {

            System.out.println(query.toString());

            // search(query, n) keeps the n best hits by relevance alone, with no secondary sort.
            ScoreDoc[] hits = getSearcher().search(query, maxResults).scoreDocs;

            if ( hits!=null && hits.length==0 ) {

                // Returns null when the table has no PROGRESSIVE text, as with the INDEX key used
                // in main, and then the empty hits are returned.
                query = getDidYouMeanQuery(fields, maxResults);

                if ( query != null ) {

                    ScoreDoc[] didYouMeanHits = getSearcher().search(query, maxResults).scoreDocs;
                    if ( didYouMeanHits!=null ) hits = didYouMeanHits;
                }

            }

            return hits;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null rather than an empty array.
            return null;
        }
    }

    private BooleanQuery getDidYouMeanQuery(Hashtable<Integer, String> fields, int maxResults) {
        // On remplace l'expression recherchée par sa forme phonétique
        BooleanQuery query = null;
        BooleanQuery.setMaxClauseCount(10000);
        if (fields != null && fields.containsKey(SeniorWebIndexBooleanQueries.PROGRESSIVE)) {
            String requete = fields.get(SeniorWebIndexBooleanQueries.PROGRESSIVE);
            requete = TextLib.normalizeSound(requete);
            // The caller's table is changed in place, so after a zero-hit search it no longer
            // holds PROGRESSIVE, and a second request with the same table skips the retry.
            fields.remove(SeniorWebIndexBooleanQueries.PROGRESSIVE);
            fields.put(SeniorWebIndexBooleanQueries.DID_YOU_MEAN, requete);
            query = searchToolkit.getQuery(fields);
        }
        return query;
    }

    @Override
    public String toString(ScoreDoc[] resultats) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < resultats.length; i++) {
            try {
                Document doc = getSearcher().doc(resultats[i].doc);

                // One line per hit: position, napp and display_title_web; a docId that cannot be
                // loaded gets a not-found line instead.
                sb.append(i).append("\t").
                        append(doc.get("napp")).append("\t").
                        append(doc.get("display_title_web")).
                        append("\n");
            } catch (Exception e) {
                sb.append(i).append("\t").
                        append("le docId ").append(resultats[i].doc).
                        append(" est introuvable dans l'index").
                        append("\n");

            }
        }
        return sb.toString();
    }

    /**
     * Optional arguments, in order: index path, FlexList file path and query text; the first 30
     * hits are printed with their scores.
     */
    public static void main(String[] args) {
        SeniorWebIndexSearch s = new SeniorWebIndexSearch(args.length > 0 ? args[0] : "c:/Index Lucene/dvd/index", args.length > 1 ? args[1] : "//fileserver.example/work/flexion/flexion.txt");
        try {
            Hashtable<Integer, String> parameters = new Hashtable<Integer, String>();
            String queryString = args.length > 2 ? args[2] : "SCIENCES PO ou I.E.P.";


            parameters.put(SeniorWebIndexBooleanQueries.INDEX, queryString);
            ScoreDoc[] scoreDocs = s.request(parameters, 20000);
            int i = 0;
            for (ScoreDoc scoreDoc : scoreDocs) {
                Document doc = s.getSearcher().doc(scoreDoc.doc);
                if (i < 30) {
                    System.out.println(doc.get("display_title") + " /// " + scoreDoc.score);
                }
                i++;
            }
            System.out.println(scoreDocs.length + " total matching documents");
        } catch (Exception io) {
            io.printStackTrace();
        }
    }

}
